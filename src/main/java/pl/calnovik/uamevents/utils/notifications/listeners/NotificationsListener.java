/*
 * Abstract callback that receives each non-empty batch of newly downloaded notification items.
 */
package pl.calnovik.uamevents.utils.notifications.listeners;

import java.util.List;

import pl.calnovik.uamevents.net.retrofit.gson.items.NotificationItem;

public abstract class NotificationsListener {

	public abstract void onNotificationReceived(List<NotificationItem> items);

}
