/*
 * Parses the error and error_description fields that every web-service response shares. When a
 * failed HTTP 401 carries an OAuth error description, it recovers by getting new OAuth data and
 * replaying the failed request. handleHttpErrorCodes is called from BaseCallback.onResponse for
 * unsuccessful responses and hands off to handleOAuthError. That method picks an app-auth, login
 * or refresh-token request and enqueues it with a callback of the same kind as the original one.
 * On success, restartOriginalCallback stores the new OAuth data on the host's Retrofit instance
 * and enqueues a copy of the original call with the original callback.
 */
package pl.calnovik.uamevents.net.retrofit.lib;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.annotations.SerializedName;

import pl.calnovik.uamevents.R;
import pl.calnovik.uamevents.net.retrofit.lib.callbacks.BaseCallback;
import pl.calnovik.uamevents.net.retrofit.lib.callbacks.NetIndicatorCallback;
import pl.calnovik.uamevents.net.retrofit.lib.oauth.OAuth;
import pl.calnovik.uamevents.net.retrofit.lib.oauth.OAuthData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Klasa wspólna dla wszystkich odpowiedzi WebService
 */
public class WSResponse {
    @SuppressWarnings("unused")
    private static final String TAG = WSResponse.class.getSimpleName();

    /**
     * Wartość pola error w odpowiedzi OAuth, przy której token jest odświeżany.
     */
    private static final String OAUTH_INVALID_GRANT = "invalid_grant";

    /**
     * Filled from the JSON error field. handleOAuthError compares it with invalid_grant, and
     * WSResponseContainer treats any non-null value as a failed status.
     */
    @SerializedName("error")
    protected String mErrorType; // pole oznaczające error param w jsonie

    /**
     * Pole zwierające error_description w odpowiedzi http oznaczającej
     * nieudaną próbę logowania oauth
     */
    @SerializedName("error_description")
    private String mOAuthErrorDescription;


    /**
     * Returns true when the response is taken over as an OAuth error, so BaseCallback skips
     * onFailResponse. This needs both a non-null error_description and status 401; a 401 without
     * error_description returns false and goes to onFailResponse.
     */
    public <C> boolean handleHttpErrorCodes(Context ctx, boolean toast, Call<C> originalCall,
                                            Response<C> response, Callback<C> originalCallback) {

        boolean handled = false;

        // rozpoznanie czy to nie błąd OAuth
        if (this.mOAuthErrorDescription != null && response.code() == 401) {
            handled = true;
            handleOAuthError(ctx, toast, originalCall, originalCallback);
        }
        return handled;
    }

    private <C> void handleOAuthError(Context context, boolean showErrorMsg, Call<C> originalCall,
                                      Callback<C> originalCallback) {

        // The Retrofit setup is looked up by the host of the failed request, so the new token is
        // requested from that host's configuration and stored on it.
        final RetrofitCustomized retroInstance = RetrofitManager.getInstance(originalCall.request().url().host());
        if (retroInstance == null) {
            Log.e(TAG, "No instance registered for host: "
                    + originalCall.request().url().host()
                    + " can't handle OAuth error");

        } else {
            OAuth oAuth = retroInstance.createService(OAuth.class);
            OAuthData oAuthData = retroInstance.getOAuth();

            BaseCallback<OAuthData> oAuthCB;
            // Mirrors the kind of the original callback, so the auth request shows the net
            // indicator only when the original did. Constructing the NetIndicatorCallback shows
            // the indicator at once.
            if (originalCallback instanceof NetIndicatorCallback) {
                oAuthCB = new NetIndicatorCallback<OAuthData>(context, showErrorMsg) {

                    @Override
                    public void onSuccessResponse(OAuthData response) {
                        restartOriginalCallback(retroInstance, response, originalCallback, originalCall);
                    }
                };
            } else {
                oAuthCB = new BaseCallback<OAuthData>(context, showErrorMsg) {

                    @Override
                    public void onSuccessResponse(OAuthData response) {
                        restartOriginalCallback(retroInstance, response, originalCallback, originalCall);
                    }
                };
            }

            // A new token is needed when there is no stored data or the stored token has expired.
            // A fresh client-credential request is chosen when there is no data, or when the data
            // has expired and has a null or empty refresh token. For example, expired data with a
            // refresh token gives tryToLogIn true and authWithClientId false, so the refresh
            // branch runs.
            boolean tryToLogIn = oAuthData == null || oAuthData.isExpired();
            boolean authWithClientId = oAuthData == null
                    || (tryToLogIn && (oAuthData.getRefreshToken() == null || oAuthData
                    .getRefreshToken().isEmpty()));

            AuthConfig authConfig = retroInstance.getAuthConfig();
            final String clientId = authConfig.getClientId();

            if (authWithClientId) {
                Call<OAuthData> call;
                // OAUTH_APP sends only the client id and secret. Any other auth type logs in with
                // the web-service username and password as well.
                if(authConfig.getAuthType() == AuthConfig.AuthType.OAUTH_APP){
                    final String clientSecret = authConfig.getClientSecret();
                    call =  oAuth.authApp(clientId, clientSecret, OAuth.GRANT_APP);
                } else {
                    final String username = authConfig.getWsUsername();
                    final String pass = authConfig.getWsPass();
                    final String clientSecret = authConfig.getClientSecret();

                    call = oAuth.login(
                            username,
                            pass,
                            clientId,
                            clientSecret,
                            OAuth.GRANT_LOGIN
                    );
                }

                call.enqueue(oAuthCB);

            } else if (tryToLogIn || OAUTH_INVALID_GRANT.equals(mErrorType)) {
                // oAuthData is non-null here because authWithClientId is false. This branch is
                // also taken for a token that has not expired when the server answered
                // invalid_grant.
                final String refresh_token = oAuthData.getRefreshToken();

                Call<OAuthData> call = oAuth.refreshAuthorization(
                        refresh_token,
                        clientId,
                        authConfig.getClientSecret(),
                        OAuth.GRANT_REFRESH
                );

                call.enqueue(oAuthCB);
            } else {
                // A token that has not expired but was rejected for another reason cannot be
                // recovered here, so the stored OAuth data is cleared and the cleared state is
                // saved.
                oAuthData.clear();
                oAuthData.saveInShared(context);
                String toastMsg = context.getString(R.string.error_oauth_cant_login);

                if (showErrorMsg) {
                    Toast.makeText(context, toastMsg, Toast.LENGTH_LONG).show();
                } else {
                    Log.e(TAG, toastMsg);
                }
            }
        }
    }

    private <C> void restartOriginalCallback(RetrofitCustomized retroInstance, OAuthData response,
                                             Callback<C> originalCallback, Call<C> originalCall) {
        retroInstance.setOAuth(response);

        // The original callback's onEnd already hid its indicator after the 401, so the indicator
        // is shown again for the replay.
        if (originalCallback instanceof NetIndicatorCallback) {
            ((NetIndicatorCallback) originalCallback).showNetIndicator();
        }

        // Retrofit lets a Call run only once, so a clone with the same request is enqueued. The
        // original callback then receives the replayed response as if it were the first one.
        originalCall.clone().enqueue(originalCallback);
    }
}
