/*
 * Runs on each scheduled check broadcast and starts a download of server notifications, skipping
 * that tick when no network is available.
 */
package pl.calnovik.uamevents.utils.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import pl.calnovik.uamevents.utils.ProvidersCheck;

public class NotificationsBroadcastReceiver extends BroadcastReceiver {

	/**
	 * ServerNotifications builds its alarm intent from this action, so both must keep the same
	 * string.
	 */
	public static final String NOTIFI_INTENT_NAME = "pl.calnovik.uamevents.CHECK_NOTIFICATIONS";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ProvidersCheck.isNetworkOn(context)) {
			ServerNotifications serverNotifications = ServerNotifications.getInstance(context);
			serverNotifications.downloadNotifications();
		}
	}

}
