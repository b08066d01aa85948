/*
 * Holds one OAuth token response, mapped by Gson, and persists it as a single JSON string under
 * KEY_JSON_STRING in the default preferences file. initFromShared restores the stored copy and
 * saveInShared writes it back. set copies a fresh response into an existing instance and stamps
 * the current time as the creation date. isExpired compares that stamp with expires_in. An
 * instance whose creation date was never stamped counts as expired, so fresh data should pass
 * through set before expiry is checked.
 */
package pl.calnovik.uamevents.net.retrofit.lib.oauth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

import pl.calnovik.uamevents.utils.PreferencesHelper;

public class OAuthData {

    private static final String KEY_JSON_STRING = "oAuthJsonString";
    /**
     * Seconds taken off expires_in, so a token counts as expired a little before the server's
     * deadline.
     */
    private static final int EXPIRE_TOLERANCE_S = 10;

    @SerializedName("access_token")
    private String mAccessToken;

    @SerializedName("expires_in")
    private long mExpiresIn;

    @SerializedName("token_type")
    private String mTokenType;

    @SerializedName("scope")
    private String mScope;

    @SerializedName("refresh_token")
    private String mRefreshToken;

    /**
     * Creation time in epoch milliseconds. It is serialized with the rest, so a restored copy
     * keeps its real age.
     */
    @SerializedName("create_date")
    private long mCreateDate;

    /**
     * Initialize from SharedPreferences
     * returns initialized OAuthData or null
     **/
    public static OAuthData initFromShared(Context context) {

        final SharedPreferences prefs = PreferencesHelper.getPref(context);
        // An empty default means nothing was ever stored, and the method then returns null.
        final String jsonString = prefs.getString(KEY_JSON_STRING, "");
        OAuthData data = null;

        if (!jsonString.isEmpty()) {
            final Gson gson = new Gson();
            data = gson.fromJson(jsonString, OAuthData.class);
            // Keeps the restored data if either the access token or the refresh token is
            // non-empty, because a refresh token alone can still renew access. If both are null or
            // empty, the method returns null.
            if (!((data.getAccessToken() != null && !data.getAccessToken().isEmpty()) ||
                    (data.getRefreshToken() != null && !data.getRefreshToken().isEmpty()))) {
                data = null;
            }
        }

        return data;
    }

    /**
     * Returns the token type with its first letter capitalized
     */
    public String getTokenType() {

        // Rewrites the field in place, for example "bearer" becomes "Bearer". An empty type is
        // returned unchanged.
        if (!mTokenType.isEmpty()) {
            mTokenType = Character.toString(mTokenType.charAt(0)).toUpperCase() + mTokenType.substring(1);
        }

        return mTokenType;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    /**
     * Copies every token field except the creation date, which is set to now, so the expiry clock
     * restarts with the new token.
     */
    public void set(OAuthData other) {
        this.mAccessToken = other.mAccessToken;
        this.mExpiresIn = other.mExpiresIn;
        this.mTokenType = other.mTokenType;
        this.mScope = other.mScope;
        this.mRefreshToken = other.mRefreshToken;

        //refresh after new data
        final Calendar c = Calendar.getInstance();
        mCreateDate = c.getTimeInMillis();

    }

    public boolean isExpired() {

        // Zero means the data was never stamped by set or was cleared, so it counts as expired.
        if (mCreateDate == 0 || mExpiresIn == 0) {
            return true;
        } else {
            final Calendar c = Calendar.getInstance();
            final long currentDate = c.getTimeInMillis();

            // For example, with expires_in = 3600 and creation at T ms, the token is expired from
            // T + (3600 − 10) × 1000 = T + 3,590,000 ms.
            return currentDate >= mCreateDate + (mExpiresIn - EXPIRE_TOLERANCE_S) * 1000;
        }

    }

    public void saveInShared(Context context) {

        // Saves only when an access token is present. Otherwise the previously stored JSON stays
        // untouched. commit writes synchronously.
        if (mAccessToken != null && !mAccessToken.isEmpty()) {
            final Gson gson = new Gson();
            final SharedPreferences.Editor editor = PreferencesHelper.getPrefEditor(context);
            editor.putString(KEY_JSON_STRING, gson.toJson(this)).commit();
        }

    }

    /**
     * Resets the in-memory fields only. The stored JSON in preferences is left as it was.
     */
    public void clear() {

        this.mAccessToken = null;
        this.mExpiresIn = 0;
        this.mTokenType = null;
        this.mScope = null;
        this.mRefreshToken = null;
        this.mCreateDate = 0;

    }

    @Override
    public String toString() {
        return mAccessToken + " " + mExpiresIn + " " + mTokenType + " " + mScope + " " + mRefreshToken;
    }
}
