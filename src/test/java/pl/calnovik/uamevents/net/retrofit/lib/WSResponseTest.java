/*
 * Tests how WSResponse handles HTTP error bodies and how WSResponseContainer checks status.
 * Outcomes are read from return values, the stored OAuth token and Robolectric's latest toast.
 * handled() parses an error body, builds a matching Retrofit error response for a real info call,
 * and asks handleHttpErrorCodes whether it dealt with it. unexpired() builds a token that counts
 * as live because set() stamps it.
 */
package pl.calnovik.uamevents.net.retrofit.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.ResponseBody;

import pl.calnovik.uamevents.R;
import pl.calnovik.uamevents.ServedApp;
import pl.calnovik.uamevents.net.retrofit.RetrofitSingleton;
import pl.calnovik.uamevents.net.retrofit.endpoints.Info;
import pl.calnovik.uamevents.net.retrofit.gson.InfoResponse;
import pl.calnovik.uamevents.net.retrofit.lib.callbacks.BaseCallback;
import pl.calnovik.uamevents.net.retrofit.lib.oauth.OAuthData;

import retrofit2.Call;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class WSResponseTest {

    @Rule
    public ServedApp mServed = new ServedApp();

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final Gson mGson = new Gson();

    private boolean handled(String errorBody, int code) {
        RetrofitCustomized retrofit = RetrofitSingleton.getInstance(mApp);
        Call<InfoResponse> call = retrofit.createService(Info.class).getInfo();
        // The error body has no media type; only the status code and the parsed body matter here.
        Response<InfoResponse> response = Response.error(code, ResponseBody.create(null, errorBody));
        BaseCallback<InfoResponse> callback = new BaseCallback<InfoResponse>(mApp) {
            @Override
            public void onSuccessResponse(InfoResponse body) {
            }
        };
        return mGson.fromJson(errorBody, WSResponse.class).handleHttpErrorCodes(mApp, true, call, response, callback);
    }

    private OAuthData unexpired() {
        OAuthData unexpired = mGson.fromJson("{\"access_token\": \"kept\", \"expires_in\": 3600, \"token_type\": \"bearer\","
                + " \"refresh_token\": \"r\"}", OAuthData.class);
        // Passing the data to its own set() starts its lifetime, which plain Gson parsing does
        // not, as OAuthDataTest shows.
        unexpired.set(unexpired);
        return unexpired;
    }

    @Test
    public void onlyAn401WithADescriptionIsLeftToOAuthAndAnUnexpiredRejectedTokenIsWiped() {
        RetrofitCustomized retrofit = RetrofitSingleton.getInstance(mApp);
        retrofit.setOAuth(unexpired());

        // A 403, or a 401 without error_description, is not handled and leaves the token alone.
        assertFalse(handled("{\"error\": \"invalid_token\", \"error_description\": \"No.\"}", 403));
        assertFalse(handled("{\"error\": \"invalid_token\"}", 401));
        assertEquals("kept", retrofit.getOAuth().getAccessToken());

        // A 401 with a description is handled: the unexpired token is wiped and the login error
        // toast is shown.
        assertTrue(handled("{\"error\": \"invalid_token\", \"error_description\": \"No.\"}", 401));
        assertNull(retrofit.getOAuth().getAccessToken());
        assertEquals(mApp.getString(R.string.error_oauth_cant_login), ShadowToast.getTextOfLatestToast());

        retrofit.setOAuth(unexpired());
        // The description alone is enough, and the error field need not be set.
        assertTrue(handled("{\"error_description\": \"No.\"}", 401));
        assertNull(retrofit.getOAuth().getAccessToken());
    }

    private String errorText(String json) {
        WSResponseContainer<?> container = mGson.fromJson(json, WSResponseContainer.class);
        // handleError returns false for an error and shows its text as a toast.
        assertFalse(container.handleError(mApp, true));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aContainerIsOkOnlyWithoutAnErrorAndShowsTheTextOfItsError() {
        // A status of OK, or no fields at all, passes and shows no toast.
        assertTrue(mGson.fromJson("{\"status\": \"OK\"}", WSResponseContainer.class).handleError(mApp, true));
        assertTrue(mGson.fromJson("{}", WSResponseContainer.class).handleError(mApp, true));
        assertNull(ShadowToast.getTextOfLatestToast());

        // Known error codes map to string resources, and matching ignores case, since
        // "Maintenance" is given capitalised.
        assertEquals(mApp.getString(R.string.error_server_maintenance), errorText("{\"status\": \"fail\", \"error\": \"Maintenance\"}"));
        assertEquals(mApp.getString(R.string.error_ws_wrong_version), errorText("{\"error\": \"ws_wrong_version\"}"));
        // Any other error is shown as the status and error in lower case, joined by " - ". A
        // missing or empty error leaves nothing after the dash, and status "ok" with an empty
        // error still fails.
        assertEquals("The server returned: fail - other", errorText("{\"status\": \"fail\", \"error\": \"Other\"}"));
        assertEquals("The server returned: ok - ", errorText("{\"status\": \"ok\", \"error\": \"\"}"));
        assertEquals("The server returned: fail - ", errorText("{\"status\": \"fail\"}"));
    }
}
