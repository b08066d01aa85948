/*
 * Tests the background notification check that the repeating alarm triggers. Each test starts
 * LandingActivity so the app schedules its alarm, then fireAlarm() sends that alarm's pending
 * intent and idles the ServedApp rule for the fetch. The first run only records the served
 * notifications in the history file, newest first, and stores the last id. Later runs post a
 * system notification for each new id and merge it into the history without duplicates. Without an
 * active network, the alarm makes no request.
 */
package pl.calnovik.uamevents.utils.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import pl.calnovik.uamevents.ServedApp;
import pl.calnovik.uamevents.activities.LandingActivity;
import pl.calnovik.uamevents.activities.NotificationsActivity;
import pl.calnovik.uamevents.utils.FileIO;
import pl.calnovik.uamevents.utils.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class ServerNotificationsTest {

    @Rule
    public ServedApp mServed = new ServedApp();

    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Fires the repeating alarm that the app's start set, as the system would.
     */
    private void fireAlarm() throws Exception {
        AlarmManager alarms = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
        // Sending the operation runs the same broadcast the alarm manager would deliver.
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
        mServed.idle();
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void alarmPostsOnlyNewIdsAfterTheFirstRunAndKeepsTheHistoryNewestFirst() throws Exception {
        Robolectric.buildActivity(LandingActivity.class).setup();
        mServed.idle();

        // The first run posts nothing, even though the server has notifications; it only stores
        // their highest id, 3.
        fireAlarm();
        assertEquals(0, posted().size());
        assertEquals(3, PreferencesHelper.getLastNotificationId(mApp));
        String history = FileIO.readFromFile(mApp, "notifications_history");
        assertTrue(history.indexOf("Third") < history.indexOf("Second") && history.indexOf("Second") < history.indexOf("First"));

        // Id 2 is already known and id 4 is new, so only "Fourth" should be posted.
        mServed.write("notifications.json", "{\"notifications\": ["
                + "{\"id\": 2, \"create_date\": \"@2099-01-01 10:00\", \"title_en\": \"Second\", \"description_en\": \"Again\"},"
                + "{\"id\": 4, \"create_date\": \"@2099-01-01 09:00\", \"title_en\": \"Fourth\", \"description_en\": \"New\"}]}");
        fireAlarm();
        assertEquals(1, posted().size());
        Notification notification = posted().get(0);
        assertEquals("Fourth", shadowOf(notification).getContentTitle().toString());
        // Tapping the notification opens NotificationsActivity.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationsActivity.class.getName(), opens.getComponent().getClassName());
        history = FileIO.readFromFile(mApp, "notifications_history");
        assertTrue(history.indexOf("Fourth") < history.indexOf("Third"));
        // The first and last positions of "id":2 match, so id 2 appears only once in the history
        // after the merge.
        assertEquals(history.indexOf("\"id\":2"), history.lastIndexOf("\"id\":2"));
    }

    @Test
    public void alarmWithoutNetworkAsksNothing() throws Exception {
        Robolectric.buildActivity(LandingActivity.class).setup();
        mServed.idle();
        ConnectivityManager connectivity = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the check skip its request, as the unchanged request
        // count shows.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        int calls = mServed.getRequestCount();

        fireAlarm();

        assertEquals(calls, mServed.getRequestCount());
    }
}
