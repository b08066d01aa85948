/*
 * Lists past notifications and keeps a switch tied to the stored notification preference. onCreate
 * attaches the NotificationsContainer's adapter to the list, then sets the switch from
 * PreferencesHelper. Only after that does it attach the listener that forwards each later toggle
 * to ServerNotifications. onDestroy tells the container before the base class finishes its own
 * teardown, so each container made in onCreate is matched by one onDestroy call.
 */
package pl.calnovik.uamevents.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;

import pl.calnovik.uamevents.R;
import pl.calnovik.uamevents.activities.parents.BaseActivity;
import pl.calnovik.uamevents.containers.NotificationsContainer;
import pl.calnovik.uamevents.utils.PreferencesHelper;
import pl.calnovik.uamevents.utils.notifications.ServerNotifications;

/**
 * Notification history, newest first, with the switch that turns the notifications on and off.
 * Every system notification opens this screen.
 */
public class NotificationsActivity extends BaseActivity {

    private static final String TAG = NotificationsActivity.class.getSimpleName();

    private NotificationsContainer mNotificationsContainer;
    private ListView mListView;
    private Switch mSwEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifications_activity);
        // Both views come from notifications_activity, so this lookup must follow setContentView
        // or it returns null.
        mListView = (ListView) findViewById(R.id.lv_notifications);
        mSwEnabled = (Switch) findViewById(R.id.sw_notifications);

        // The container listens to ServerNotifications, so items that arrive now are added.
        mNotificationsContainer = new NotificationsContainer(this);
        mListView.setAdapter(mNotificationsContainer.getAdapter());

        // The switch is set before the listener is attached, so restoring the saved value does not
        // send it back to ServerNotifications.
        mSwEnabled.setChecked(PreferencesHelper.getNotificationEnabled(this));
        mSwEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only user toggles reach this point; the new state is passed to the shared
                // ServerNotifications instance as it is.
                ServerNotifications.getInstance(NotificationsActivity.this).setNotificationsEnabled(isChecked);
            }
        });
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        // The call is made before super.onDestroy, while the activity's fields are still set.
        mNotificationsContainer.onDestroy();
        super.onDestroy();
    }
}
