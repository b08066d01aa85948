/*
 * Declares the Retrofit calls that fetch OAuth tokens. Each one posts a form-encoded body to the
 * same token path, and each returns the parsed response as OAuthData. Only the form fields differ
 * between the calls.
 */
package pl.calnovik.uamevents.net.retrofit.lib.oauth;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface OAuth {

    /**
     * These are the standard OAuth 2 grant_type values (client credentials, refresh token and
     * password). The caller passes one of them as the grant_type argument.
     */
    static final String GRANT_APP = "client_credentials";
    static final String GRANT_REFRESH = "refresh_token";
    static final String GRANT_LOGIN = "password";

    /**
     * Authenticates the app itself, with no user, using only the client credentials.
     */
    @POST("oauth/v2/token")
    @FormUrlEncoded
    Call<OAuthData> authApp(
            @Field("client_id") String client_id,
            @Field("client_secret") String client_secret,
            @Field("grant_type") String grant_type
    );

    /**
     * Adds the user's username and password to the client credentials.
     */
    @POST("oauth/v2/token")
    @FormUrlEncoded
    Call<OAuthData> login(
            @Field("username") String username,
            @Field("password") String password,
            @Field("client_id") String client_id,
            @Field("client_secret") String client_secret,
            @Field("grant_type") String grant_type
    );

    /**
     * Refresh goes to the token path too, with the client credentials.
     */
    @POST("oauth/v2/token")
    @FormUrlEncoded
    Call<OAuthData> refreshAuthorization(
            @Field("refresh_token") String refresh_token,
            @Field("client_id") String client_id,
            @Field("client_secret") String client_secret,
            @Field("grant_type") String grant_type
    );
}
