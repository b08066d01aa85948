/*
 * Checks NotificationsActivity against a history file and preference values written before the
 * activity starts. It covers the list order, a refresh on the app's notification broadcast, and
 * the switch that turns the alarm off and on. The titles() helper reduces each row to its last
 * word, so assertions do not depend on any prefix the row puts before the title.
 */
package pl.calnovik.uamevents.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import pl.calnovik.uamevents.R;
import pl.calnovik.uamevents.ServedApp;
import pl.calnovik.uamevents.utils.FileIO;
import pl.calnovik.uamevents.utils.PreferencesHelper;
import pl.calnovik.uamevents.utils.notifications.NotificationsBroadcastReceiver;

@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest {

    @Rule
    public ServedApp mServed = new ServedApp();

    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Builds each row through the adapter and keeps the text after the last space. A row reading
     * "… Second" yields "Second"; a title with no space is kept whole, because lastIndexOf gives
     * -1 and substring then starts at 0.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String title = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_title)).getText().toString();
            titles.add(title.substring(title.lastIndexOf(' ') + 1));
        }
        return titles;
    }

    @Test
    public void listsTheHistoryNewestFirstWithArrivalsAndSwitchesTheAlarm() throws Exception {
        FileIO.writeToFile(mApp, "notifications_history", "[{\"id\": 1, \"create_date\": 1600000000, \"title_en\": \"First\"},"
                + " {\"id\": 2, \"create_date\": 1600100000, \"title_en\": \"Second\"}]", false);
        // The date and id of the last seen notification point at the newest stored entry, id 2,
        // before the activity reads them.
        PreferencesHelper.setLastNotificationDate(mApp, 1600150000);
        PreferencesHelper.setLastNotificationId(mApp, 2);
        NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_notifications);
        assertEquals(List.of("Second", "First"), titles(list));

        // The broadcast makes the activity fetch again, and idling lets the served answer put
        // "Third" on top.
        mApp.sendBroadcast(new Intent(NotificationsBroadcastReceiver.NOTIFI_INTENT_NAME));
        mServed.idle();
        assertEquals(List.of("Third", "Second", "First"), titles(list));

        AlarmManager alarms = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
        Switch enabled = (Switch) activity.findViewById(R.id.sw_notifications);
        // One click disables notifications and cancels the scheduled alarm, and the second click
        // schedules it again, so the switch starts in the enabled state.
        enabled.performClick();
        assertFalse(PreferencesHelper.getNotificationEnabled(mApp));
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        enabled.performClick();
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
    }
}
