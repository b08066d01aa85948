/*
 * Gson model wrapping a NotificationItem list that starts empty. validate calls validate on each
 * item. getDummyNotificationsResponse fills the list through generateList, which draws from a
 * fixed-seed Random and advances static id and date counters shared across calls.
 */
package pl.calnovik.uamevents.net.retrofit.gson;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import pl.calnovik.uamevents.net.retrofit.gson.items.NotificationItem;

public class NotificationsResponse implements ValidateInterface {

    @SerializedName("notifications")
    private List<NotificationItem> mNotificationItems = new ArrayList<>();

    public List<NotificationItem> getNotificationItems() {
        return mNotificationItems;
    }

    public void setNotificationItems(List<NotificationItem> notificationItems) {
        this.mNotificationItems = notificationItems;
    }

    /**
     * id is incremented before each use, so the first generated item has id 2 and later calls
     * continue upward.
     */
    private static long id = 1;
    private static long date = 1450680100;

    private static long seed = 123456;

    private static ArrayList<NotificationItem> generateList() {
        // A new Random with the same seed each call yields the same count, between 0 and 5, every
        // time, while the static date keeps advancing.
        Random r = new Random(seed);
        int count = r.nextInt(6);
        ArrayList<NotificationItem> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            id++;
            String title = "tytuł " + id;
            String description = "opis " + id;
            // Each item moves the date forward by 0 to 99999 seconds, so dates never decrease
            // within or across calls.
            date += r.nextInt(100000);
            NotificationItem item = new NotificationItem(id, date, title, description);
            list.add(item);
        }
        return list;
    }

    public static NotificationsResponse getDummyNotificationsResponse() {
        NotificationsResponse notificationsResponse = new NotificationsResponse();
        notificationsResponse.setNotificationItems(generateList());
        return notificationsResponse;
    }

    @Override
    public void validate() {
        for (NotificationItem item : mNotificationItems) {
            item.validate();
        }
    }
}
