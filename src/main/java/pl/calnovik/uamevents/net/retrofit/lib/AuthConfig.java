/*
 * Holds the credentials for one of three authorization modes, fixed by the constructor used;
 * fields that constructor does not take stay null. RetrofitCustomized reads getAuthType to choose
 * its interceptor. For WS_PASS it adds ws_ver and ws_pass form fields to each request body, and
 * for both OAuth types it adds an Authorization header from stored OAuth data.
 */
package pl.calnovik.uamevents.net.retrofit.lib;

/**
 * Stores configuration of authorization used by Retrofit adapters.
 */
public class AuthConfig {


    private String mWsPass;
    private String mWsVer;

    private String mClientId;
    private String mClientSecret;
    private String mWsUsername;

    private AuthType mAuthType;

    public enum AuthType{
        WS_PASS,
        OAUTH_APP,
        OAUTH_LOGIN
    }

    public AuthConfig(String wsPass, int wsVer) {
        mWsPass = wsPass;
        // Stored as a decimal string because form fields take text, so 3 becomes "3".
        mWsVer = Integer.toString(wsVer);
        mAuthType = AuthType.WS_PASS;
    }

    /**
     * Login mode keeps the app credentials plus a user name and password, and getWsVer stays null.
     */
    public AuthConfig(String clientId, String clientSecret, String wsUsername, String wsPass) {
        mClientId = clientId;
        mClientSecret = clientSecret;
        mWsUsername = wsUsername;
        mWsPass = wsPass;
        mAuthType = AuthType.OAUTH_LOGIN;
    }

    public AuthConfig(String clientId, String clientSecret) {
        mClientId = clientId;
        mClientSecret = clientSecret;
        mAuthType = AuthType.OAUTH_APP;
    }

    public AuthType getAuthType() {
        return mAuthType;
    }

    public String getWsPass() {
        return mWsPass;
    }

    public String getWsVer() {
        return mWsVer;
    }

    public String getClientId() {
        return mClientId;
    }

    public String getClientSecret() {
        return mClientSecret;
    }

    public String getWsUsername() {
        return mWsUsername;
    }
}
