/*
 * Checks RetrofitCustomized's authorisation flows and debug mocks against the ServedApp rule, with
 * DOMAIN as the base address given to custom instances. Every request goes through answer(), which
 * enqueues the call with a BaseCallback as the app does and idles the rule up to five times until
 * a body arrives. info() wraps this for the info endpoint, so a call that never succeeds comes
 * back as null. The tests cover the app-token grant, the password grant, refreshing or replacing
 * stale tokens, a ws-pass form, and mock answers that skip the server.
 */
package pl.calnovik.uamevents.net.retrofit.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.calnovik.uamevents.ServedApp;
import pl.calnovik.uamevents.net.retrofit.RetrofitSingleton;
import pl.calnovik.uamevents.net.retrofit.endpoints.Info;
import pl.calnovik.uamevents.net.retrofit.endpoints.Notifications;
import pl.calnovik.uamevents.net.retrofit.gson.InfoResponse;
import pl.calnovik.uamevents.net.retrofit.lib.callbacks.BaseCallback;
import pl.calnovik.uamevents.net.retrofit.lib.oauth.OAuthData;

import retrofit2.Call;

@RunWith(RobolectricTestRunner.class)
public class RetrofitCustomizedTest {

    private static final String DOMAIN = "http://localhost:18080/";
    private static final String INFO = "<p>Test information</p>";

    @Rule
    public ServedApp mServed = new ServedApp();

    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Enqueues the call as the app does and idles until its answer is in; null if none came.
     */
    @SuppressWarnings("unchecked")
    private <T> T answer(Call<T> call) throws Exception {
        // A one-element array lets the anonymous callback hand the body back, since a captured
        // local must be effectively final.
        final Object[] body = new Object[1];
        call.enqueue(new BaseCallback<T>(mApp, false) {
            @Override
            public void onSuccessResponse(T response) {
                body[0] = response;
            }
        });
        // Up to five idles leave room for a token request and a repeated call, and the loop stops
        // as soon as a body is set.
        for (int i = 0; i < 5 && body[0] == null; i++) {
            mServed.idle();
        }
        return (T) body[0];
    }

    private String info(RetrofitCustomized retrofit) throws Exception {
        InfoResponse info = answer(retrofit.createService(Info.class).getInfo());
        return info == null ? null : info.getHtml();
    }

    @Test
    public void anUnauthorisedCallGetsAnAppTokenAndIsRepeatedWithIt() throws Exception {
        RetrofitCustomized retrofit = RetrofitSingleton.getInstance(mApp);

        assertEquals(INFO, info(retrofit));
        // The app token fetched for the first call is also saved in shared preferences.
        assertNotNull(OAuthData.initFromShared(mApp).getAccessToken());
        assertEquals("Bearer", retrofit.getOAuth().getTokenType());
    }

    @Test
    public void aLoginConfigAsksForThePasswordGrant() throws Exception {
        RetrofitCustomized wrongPassword = new RetrofitCustomized(mApp,
                new AuthConfig("conference-app", "conference-secret", "attendee", "wrong"), false, 1 << 20, DOMAIN);
        // A rejected password grant leaves the call without a successful answer, so info() returns
        // null.
        assertEquals(null, info(wrongPassword));

        RetrofitCustomized login = new RetrofitCustomized(mApp,
                new AuthConfig("conference-app", "conference-secret", "attendee", "attendee-pass"), false, 1 << 20, DOMAIN);
        assertEquals(INFO, info(login));
    }

    @Test
    public void aRejectedTokenIsRefreshedAndAnExpiredOneWithoutRefreshIsReplaced() throws Exception {
        RetrofitCustomized retrofit = RetrofitSingleton.getInstance(mApp);
        info(retrofit);
        String refresh = retrofit.getOAuth().getRefreshToken();

        // The access token is unknown but the refresh token is live. The server rejects "stale",
        // the client refreshes, and both tokens change.
        retrofit.setOAuth(new Gson().fromJson("{\"access_token\": \"stale\", \"expires_in\": 3600,"
                + " \"token_type\": \"bearer\", \"refresh_token\": \"" + refresh + "\"}", OAuthData.class));
        assertEquals(INFO, info(retrofit));
        assertNotEquals("stale", retrofit.getOAuth().getAccessToken());
        assertNotEquals(refresh, retrofit.getOAuth().getRefreshToken());

        // Without expires_in or a refresh token, the token counts as expired, so a new one is
        // fetched in its place.
        retrofit.setOAuth(new Gson().fromJson("{\"access_token\": \"stale\", \"token_type\": \"bearer\"}", OAuthData.class));
        assertEquals(INFO, info(retrofit));
        assertNotEquals("stale", retrofit.getOAuth().getAccessToken());
    }

    @Test
    public void aWsPassConfigPostsItsFormWithEveryCall() throws Exception {
        RetrofitCustomized wsPass = new RetrofitCustomized(mApp, new AuthConfig("test-ws-pass", 3), false, 1 << 20, DOMAIN);

        assertEquals(INFO, info(wsPass));
    }

    @Test
    public void debugMocksAnswerTheirUrlsAndPatternsAndOthersGoToTheServer() throws Exception {
        RetrofitCustomized debug = new RetrofitCustomized(mApp, new AuthConfig("conference-app", "conference-secret"), true, 1 << 20, DOMAIN);
        debug.setMockResponses(true);
        // Exact mocks are given as a path relative to DOMAIN, while patterns are regular
        // expressions over the full URL, here any numeric notifications id such as 5.
        debug.addMock("api/v1/info", "{\"description_en\": \"mocked\"}");
        debug.addMockPattern(DOMAIN + "api/v1/notifications/\\d+", "{\"notifications\": []}");
        int calls = mServed.getRequestCount();

        assertEquals("mocked", info(debug));
        assertEquals(0, answer(debug.createService(Notifications.class).getNotifications(5)).getNotificationItems().size());
        // The request count is unchanged, so neither mocked call reached the server.
        assertEquals(calls, mServed.getRequestCount());

        // With mocks switched off, the same call goes to the server.
        debug.setMockResponses(false);
        assertEquals(INFO, info(debug));
    }
}
