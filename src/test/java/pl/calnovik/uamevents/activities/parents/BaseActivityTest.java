package pl.calnovik.uamevents.activities.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.calnovik.uamevents.MainApplication;
import pl.calnovik.uamevents.R;
import pl.calnovik.uamevents.activities.AgendaActivity;
import pl.calnovik.uamevents.activities.LandingActivity;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void drawerListsTheScreensAndOpensTheTappedOne() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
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
            if (i == 1) {
                agendaRow = row;
            }
        }

        drawer.performItemClick(agendaRow, 1, adapter.getItemId(1));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AgendaActivity.class.getName(), started.getComponent().getClassName());
    }
}
