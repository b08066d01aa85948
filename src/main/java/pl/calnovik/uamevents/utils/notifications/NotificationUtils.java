/*
 * Builds one system notification whose tap opens the given activity and posts it through the
 * system notification service.
 */
package pl.calnovik.uamevents.utils.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Locale;

public class NotificationUtils {

	public static void showNotification(Context ctx, String title, String text, int iconRes, Class exitClazz) {
		Intent intent = new Intent(ctx, exitClazz);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every call for the same activity reuse one
		// PendingIntent, updating it instead of creating another.
		PendingIntent pIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification.Builder builder = new Notification.Builder(ctx);
		builder.setContentTitle(title);
		builder.setContentText(text);
		builder.setContentIntent(pIntent);
		builder.setSmallIcon(iconRes);

		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// The tag is the English-lowercased title with fixed id 1, so a new notification whose
		// title differs only in case replaces the earlier one.
		nm.notify(title.toLowerCase(Locale.ENGLISH), 1, builder.build());
	}

}
