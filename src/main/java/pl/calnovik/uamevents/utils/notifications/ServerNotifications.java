/*
 * Keeps the app's notification polling in one process-wide instance. Enabling schedules a
 * repeating alarm whose broadcast reaches NotificationsBroadcastReceiver, which calls
 * downloadNotifications. That method asks the server for items since the stored date and treats
 * items with ids above the stored last id as new. It posts them as system notifications, except on
 * the first run, and saves both markers in preferences. The new items are then merged into a JSON
 * history file sorted newest first, and registered listeners receive them.
 */
package pl.calnovik.uamevents.utils.notifications;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.calnovik.uamevents.R;
import pl.calnovik.uamevents.activities.NotificationsActivity;
import pl.calnovik.uamevents.net.retrofit.RetrofitSingleton;
import pl.calnovik.uamevents.net.retrofit.endpoints.Notifications;
import pl.calnovik.uamevents.net.retrofit.gson.NotificationsResponse;
import pl.calnovik.uamevents.net.retrofit.gson.items.NotificationItem;
import pl.calnovik.uamevents.net.retrofit.lib.RetrofitCustomized;
import pl.calnovik.uamevents.net.retrofit.lib.callbacks.BaseCallback;
import pl.calnovik.uamevents.utils.FileIO;
import pl.calnovik.uamevents.utils.PreferencesHelper;
import pl.calnovik.uamevents.utils.notifications.listeners.NotificationsListener;

import retrofit2.Call;

public class ServerNotifications {

	public static final String NOTIFICATIONS_FILE = "notifications_history";
	private static final String TAG = ServerNotifications.class.getSimpleName();
	/**
	 * Passed as the interval to setInexactRepeating, so the system may shift or batch the actual
	 * checks around once a minute.
	 */
	private static final long REFRESH_RATE_MS = 60000;

	private static ServerNotifications instance;

	private Context mAppContext;
	private NotificationManager mManager;
	private ArrayList<NotificationsListener> mListeners;

	private ServerNotifications(Context context) {
		// Only the application context is kept, because the singleton outlives any activity or
		// receiver context passed in.
		mAppContext = context.getApplicationContext();
		mManager = (NotificationManager) mAppContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mListeners = new ArrayList<>();
	}

	/**
	 * Creation happens under the class lock, so concurrent first calls still build one instance;
	 * later callers' contexts are ignored.
	 */
	public static ServerNotifications getInstance(Context context) {
		synchronized (ServerNotifications.class) {
			if (instance == null) {
				instance = new ServerNotifications(context);
			}
		}
		return instance;
	}

	/**
	 * Calling this with true again restarts the schedule, and the first check fires at once
	 * because the alarm starts at the current time.
	 */
	public void setNotificationsEnabled(boolean enabled) {
		Log.d(TAG, "setNotificationsEnabled " + enabled);

		// first - remove timer always (in case if it was already set)
		removeTimer();

		// next - when it is to be enabled - set the timer
		if (enabled) {
			setTimer();
		}

		// last - save value to prefs
		PreferencesHelper.setNotificationEnabled(mAppContext, enabled);

		// additionally if disabled remove all notifications from notification bar (or screen)
		if (!enabled) {
			removeAllNotifications();
		}
	}

	///////////////////////////////
	// LISTENERS MANAGEMENT METHODS
	///////////////////////////////

	public void addNotificationListener(NotificationsListener listener) {
		// Listeners are held strongly until removed, and adding the same one twice makes it
		// receive each batch twice.
		mListeners.add(listener);
	}

	public void removeNotificationListener(NotificationsListener listener) {
		mListeners.remove(listener);
	}

	////////////////////
	// TIMER STUFF
	////////////////////

	private void setTimer() {
		Log.d(TAG, "setTimer");
		AlarmManager am = (AlarmManager) mAppContext.getSystemService(Context.ALARM_SERVICE);
		// An RTC alarm does not wake a sleeping device, so checks wait until it is awake.
		am.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(), REFRESH_RATE_MS, getTimerIntent());
	}

	private void removeTimer() {
		Log.d(TAG, "removeTimer");
		AlarmManager am = (AlarmManager) mAppContext.getSystemService(Context.ALARM_SERVICE);
		am.cancel(getTimerIntent());
	}

	/**
	 * Same action and request code 0 give an equal PendingIntent each call, which lets removeTimer
	 * cancel the alarm setTimer registered.
	 */
	private PendingIntent getTimerIntent() {
		final Intent intent = new Intent(NotificationsBroadcastReceiver.NOTIFI_INTENT_NAME);
		return PendingIntent.getBroadcast(mAppContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	////////////////////
	// REMOVE ALL NOTIFICATIONS METHODS
	////////////////////

	public void removeAllNotifications() {
		// Clears every notification this app has posted, not only those created from server items.
		mManager.cancelAll();
	}

	/////////////////////////
	// PROCESSING OF ANSWERS FROM REST SERVICE
	/////////////////////////

	private void processNewNotifications(List<NotificationItem> newNotifications) {
		// An empty batch neither touches the history file nor calls listeners.
		if (!newNotifications.isEmpty()) {
			saveToFile(newNotifications);

			for (NotificationsListener listener : mListeners) {
				listener.onNotificationReceived(newNotifications);
			}
		}
	}

	private void saveToFile(List<NotificationItem> newNotifications) {
		if (newNotifications == null || newNotifications.isEmpty()) {
			return;
		}

		Gson gson = new Gson();
		// An empty string is taken as no history yet, so the new items alone are sorted and
		// written.
		String current = FileIO.readFromFile(mAppContext, NOTIFICATIONS_FILE);
		if (!current.isEmpty()) {
			Type listType = new TypeToken<ArrayList<NotificationItem>>() {}.getType();
			ArrayList<NotificationItem> previousList = gson.fromJson(current, listType);
			for (NotificationItem item : newNotifications) {
				// Duplicates are detected with NotificationItem.equals, so an item already in
				// history is not added again.
				if (!previousList.contains(item)) {
					previousList.add(item);
				}
			}
			newNotifications = previousList;
		}

		// sort new list
		Collections.sort(newNotifications, new Comparator<NotificationItem>() {
			@Override
			public int compare(NotificationItem lhs, NotificationItem rhs) {
				// Sorts by descending create date, e.g. dates 100, 300, 200 become 300, 200, 100.
				return lhs.getCreateDate() < rhs.getCreateDate() ? 1 : (lhs.getCreateDate() == rhs.getCreateDate() ? 0 : -1);
			}
		});

		// finally - save sorted list
		String notifications = gson.toJson(newNotifications);
		FileIO.writeToFile(mAppContext, NOTIFICATIONS_FILE, notifications, false);
	}

	////////////////////////////////////////
	// RETROFIT SERVER COMMUNICATION METHODS
	////////////////////////////////////////

	public void downloadNotifications() {
		Log.d(TAG, "downloadNotifications");

		final RetrofitCustomized retrofitSingleton = RetrofitSingleton.getInstance(mAppContext);
		Notifications notifications = retrofitSingleton.createService(Notifications.class);
		// The server is asked for items since the last successful check, stored in seconds.
		long date = PreferencesHelper.getLastNotificationDate(mAppContext);
		// Captured before the request, so the next query also covers time spent waiting for this
		// answer.
		final long currentDate = System.currentTimeMillis() / 1000;
		Call<NotificationsResponse> call = notifications.getNotifications(date);

		call.enqueue(new BaseCallback<NotificationsResponse>(mAppContext, false) {

			@Override
			public void onSuccessResponse(NotificationsResponse body) {
				body.validate();
				Log.d(TAG, "onSuccessResponse");

				// An empty answer returns early and leaves the stored date unchanged, so the next
				// query reuses it.
				if (body.getNotificationItems() == null || body.getNotificationItems().isEmpty()) {
					return;
				}

				// Read before the date is updated below; a stored 0 means no earlier check, so
				// items are recorded silently instead of flooding the notification bar.
				boolean isFirstRun = PreferencesHelper.getLastNotificationDate(mAppContext) == 0;
				ArrayList<NotificationItem> newNotifications = new ArrayList<>();
				long lastId = PreferencesHelper.getLastNotificationId(mAppContext);
				long newLastId = lastId;
				for (NotificationItem item : body.getNotificationItems()) {
					// An item is new when its id exceeds the stored one, in whatever order the
					// answer lists them. E.g. stored 5 and items 8, 6 make both new and leave 8.
					if (item.getId() > lastId) {
						newLastId = Math.max(newLastId, item.getId());
						if (!isFirstRun) {
							NotificationUtils.showNotification(mAppContext, item.getTitle(), item.getDescription(), R.drawable.uam_logo_notif, NotificationsActivity.class);
						}
						newNotifications.add(item);
					}
				}

				// update values in prefs
				PreferencesHelper.setLastNotificationDate(mAppContext, currentDate);
				Log.d(TAG, "setLastNotificationDate: " + currentDate);
				PreferencesHelper.setLastNotificationId(mAppContext, newLastId);
				Log.d(TAG, "setLastNotificationId: " + newLastId);

				// save and send new dataset to all listeners
				processNewNotifications(newNotifications);
			}
		});
	}

}
