/*
 * Tests the navigation drawer shared by the app's screens. The first test starts the launcher
 * activity from the package's launch intent, reads the seven drawer rows and taps Agenda to see
 * which activity starts. The second opens the drawer on NotificationsActivity and checks that
 * tapping the current screen or pressing back only closes it. Because Robolectric draws no frames,
 * slide() steps the drawer's animation by hand after each open and close.
 */
package pl.calnovik.uamevents.activities.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import pl.calnovik.uamevents.MainApplication;
import pl.calnovik.uamevents.R;
import pl.calnovik.uamevents.ServedApp;
import pl.calnovik.uamevents.activities.AgendaActivity;
import pl.calnovik.uamevents.activities.LandingActivity;
import pl.calnovik.uamevents.activities.NotificationsActivity;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Rule
    public ServedApp mServed = new ServedApp();

    @Test
    public void drawerListsTheScreensAndOpensTheTappedOne() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        // Resolving the launch intent checks that the manifest makes LandingActivity the launcher.
        // The activity is built with that intent, so it starts as it would from the home screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LandingActivity.class.getName(), launch.getComponent().getClassName());
        LandingActivity activity = Robolectric.buildActivity(LandingActivity.class, launch).setup().get();

        ListView drawer = (ListView) activity.findViewById(R.id.lv_drawer);
        ListAdapter adapter = drawer.getAdapter();
        String[] expected = {"Home", "Agenda", "Maps", "Info", "News", "Notifications", "Partners"};
        assertEquals(expected.length, adapter.getCount());
        View agendaRow = null;
        for (int i = 0; i < expected.length; i++) {
            View row = adapter.getView(i, null, drawer);
            assertEquals(expected[i], ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
            // Index 1 is the Agenda row, and its view is kept for the click below.
            if (i == 1) {
                agendaRow = row;
            }
        }

        // The click passes the kept view, position 1 and the adapter's id, so the drawer's item
        // listener receives a full tap.
        drawer.performItemClick(agendaRow, 1, adapter.getItemId(1));

        // Robolectric only records started activities, so the check reads the next started intent
        // from the shadow.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AgendaActivity.class.getName(), started.getComponent().getClassName());
    }

    /**
     * Robolectric draws no frames, so the drawer's slide is stepped here as drawing would.
     */
    private static void slide(DrawerLayout drawer) {
        // Thirty steps of 50 ms give 1.5 s of looper time. Each computeScroll moves the drawer one
        // step, and the idle lets its posted callbacks run.
        for (int i = 0; i < 30; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void currentScreenAndBackOnlyCloseTheDrawerAndTheBundledLogoShows() {
        NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        ListView list = (ListView) activity.findViewById(R.id.lv_drawer);

        ImageView logo = (ImageView) activity.findViewById(R.id.iv_top_logo);
        // The logo is checked by the resource id its drawable was created from.
        assertEquals(R.drawable.uam_logo, shadowOf(logo.getDrawable()).getCreatedFromResId());

        drawer.openDrawer(GravityCompat.START, false);
        slide(drawer);
        // Position 5 is Notifications, the screen already shown, so no activity should start and
        // the drawer should just close.
        list.performItemClick(list.getAdapter().getView(5, null, list), 5, 5);
        slide(drawer);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        drawer.openDrawer(GravityCompat.START, false);
        slide(drawer);
        // With the drawer open, back is expected to close it rather than finish the activity.
        activity.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
    }
}
