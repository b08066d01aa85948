/*
 * Robolectric tests of the launcher screen against the files served by ServedApp. launch first
 * checks that the manifest's launcher intent points at LandingActivity, then starts it with that
 * intent. The tests check the stored and shown conference image and logo, the links the social
 * buttons open, the handling of a cached image when the served one is empty, and the dialog shown
 * when there is no network at start.
 */
package pl.calnovik.uamevents.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import pl.calnovik.uamevents.R;
import pl.calnovik.uamevents.ServedApp;
import pl.calnovik.uamevents.utils.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class LandingActivityTest {

    /**
     * The event image URL that the served conference data is expected to give and that
     * PreferencesHelper then stores.
     */
    private static final String IMAGE = "http://localhost:18080/images/event.png";

    @Rule
    public ServedApp mServed = new ServedApp();

    private final Application mApp = RuntimeEnvironment.getApplication();

    private LandingActivity launch() {
        Intent launch = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
        // The launcher intent from the package manager must name LandingActivity, so the test
        // fails if the manifest's entry point changes.
        assertEquals(LandingActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(LandingActivity.class, launch).setup().get();
    }

    private static int shownWidth(ImageView view) {
        // The bitmap width tells the two generated images apart: 64 pixels for the event image and
        // 24 for the logo.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    private static String opened(LandingActivity activity, int button) {
        activity.findViewById(button).performClick();
        // Each click must start an ACTION_VIEW intent whose data is the link taken from the served
        // data.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        return started.getDataString();
    }

    @Test
    public void showsTheConferenceImageLogoAndLinks() throws Exception {
        LandingActivity activity = launch();
        AlarmManager alarms = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
        // The alarm is checked before idle, so it has to be scheduled during launch itself and not
        // in response to a call.
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());

        mServed.idle();

        assertEquals(IMAGE, PreferencesHelper.getImage(mApp));
        assertEquals("http://localhost:18080/images/logo.png", PreferencesHelper.getLogo(mApp));
        assertEquals(64, shownWidth((ImageView) activity.findViewById(R.id.iv_event_logo)));
        assertEquals(24, shownWidth((ImageView) activity.findViewById(R.id.iv_top_logo)));
        assertEquals("https://facebook.test/uam", opened(activity, R.id.ib_facebook));
        assertEquals("http://twitter.test/uam", opened(activity, R.id.ib_twitter));
        assertEquals("https://instagram.test/uam", opened(activity, R.id.ib_instagram));
        assertEquals("https://youtube.test/uam", opened(activity, R.id.ib_youtube));
    }

    @Test
    public void cachedImageShowsAndAnEmptyOneClearsIt() throws Exception {
        PreferencesHelper.setImage(mApp, IMAGE);
        // The served conference has an empty image_url, while an earlier image URL is already
        // stored.
        mServed.write("conference.json", "{\"name_en\": \"Test\", \"image_url\": \"\"}");

        LandingActivity activity = launch();
        mServed.idle();

        // The stored image is still shown at launch, yet after the answer the stored URL is
        // expected to be the empty string.
        assertEquals(64, shownWidth((ImageView) activity.findViewById(R.id.iv_event_logo)));
        assertEquals("", PreferencesHelper.getImage(mApp));
    }

    @Test
    public void offlineStartShowsTheNetworkDialog() {
        ConnectivityManager connectivity = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the app should treat the start as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        launch();

        // No idle is needed, because the dialog is expected to be showing when launch returns.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(mApp.getString(R.string.network_off), shadowOf(dialog).getMessage().toString());
    }
}
