/*
 * Covers OAuthData's expiry and its round trip through shared preferences. Data parsed by Gson
 * alone counts as expired, and set() copies another instance and starts its lifetime.
 * initFromShared reads the JSON stored under "oAuthJsonString" and returns null when neither an
 * access token nor a refresh token is usable.
 */
package pl.calnovik.uamevents.net.retrofit.lib.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.calnovik.uamevents.utils.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class OAuthDataTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    private static OAuthData parse(String json) {
        return new Gson().fromJson(json, OAuthData.class);
    }

    private OAuthData stored(String json) {
        PreferencesHelper.getPrefEditor(mApp).putString("oAuthJsonString", json).commit();
        return OAuthData.initFromShared(mApp);
    }

    @Test
    public void aTokenExpiresTenSecondsBeforeItsLifetimeEnds() {
        OAuthData data = parse("{\"access_token\": \"a\", \"expires_in\": 3600}");
        // It has not been set, so no issue time exists and the token counts as expired.
        assertTrue(data.isExpired());

        data.set(parse("{\"access_token\": \"a\", \"expires_in\": 3600}"));
        assertFalse(data.isExpired());
        // A 10 s lifetime is already inside the 10 s margin, so it expires at once, while 3600 s
        // does not.
        data.set(parse("{\"access_token\": \"a\", \"expires_in\": 10}"));
        assertTrue(data.isExpired());
    }

    @Test
    public void initFromSharedKeepsDataWithAnAccessOrARefreshToken() {
        assertNull(OAuthData.initFromShared(mApp));
        // An empty access token without a refresh token counts as no data.
        assertNull(stored("{\"access_token\": \"\", \"token_type\": \"bearer\"}"));
        assertEquals("r", stored("{\"refresh_token\": \"r\"}").getRefreshToken());

        OAuthData saved = parse("{\"access_token\": \"a\", \"expires_in\": 3600, \"token_type\": \"bearer\"}");
        saved.set(saved);
        saved.saveInShared(mApp);
        OAuthData loaded = OAuthData.initFromShared(mApp);
        assertEquals("a", loaded.getAccessToken());
        // The stored "bearer" comes back as "Bearer", and the expiry survives the save.
        assertEquals("Bearer", loaded.getTokenType());
        assertFalse(loaded.isExpired());
    }
}
