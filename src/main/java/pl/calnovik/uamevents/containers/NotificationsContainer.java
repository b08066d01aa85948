/*
 * Keeps notifications loaded from the saved JSON file, merges new ones that ServerNotifications
 * delivers to this listener, and shows them newest first through a BaseAdapter. The constructor
 * registers with the ServerNotifications instance, and onDestroy unregisters; until then the
 * instance keeps a reference to this container and its context. Each load or merge re-sorts the
 * list and notifies the adapter if it exists.
 */
package pl.calnovik.uamevents.containers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.calnovik.uamevents.R;
import pl.calnovik.uamevents.net.retrofit.gson.items.NotificationItem;
import pl.calnovik.uamevents.utils.FileIO;
import pl.calnovik.uamevents.utils.StringUtils;
import pl.calnovik.uamevents.utils.notifications.ServerNotifications;
import pl.calnovik.uamevents.utils.notifications.listeners.NotificationsListener;

public class NotificationsContainer extends NotificationsListener {

    private static final String TAG = NotificationsContainer.class.getSimpleName();

    /**
     * Sorted by creation date, newest first, after each load or merge.
     */
    protected volatile ArrayList<NotificationItem> mNotifications = new ArrayList<>();
    private Context mContext;
    private NotificationsAdapter mAdapter;

    public NotificationsContainer(Context context) {
        this.mContext = context;
        loadFromFile();
        ServerNotifications.getInstance(context).addNotificationListener(this);
    }

    private void loadFromFile() {
        mNotifications.clear();
        Gson gson = new Gson();
        String saved = FileIO.readFromFile(mContext, ServerNotifications.NOTIFICATIONS_FILE);
        // An empty read means no saved notifications, so the list stays cleared.
        if (!saved.isEmpty()) {
            // The TypeToken subclass keeps the generic element type, so Gson builds
            // NotificationItem objects instead of generic maps.
            Type listType = new TypeToken<ArrayList<NotificationItem>>() {
            }.getType();
            ArrayList<NotificationItem> list = gson.fromJson(saved, listType);
            mNotifications.addAll(list);
        }
        sortList();
    }

    /**
     * Skips items already present by equals, so the same notification arriving twice is added
     * once. A null or empty batch still re-sorts.
     */
    private void appendFromServer(List<NotificationItem> items) {
        if (items != null && !items.isEmpty()) {
            for (NotificationItem item : items) {
                if (!mNotifications.contains(item)) {
                    mNotifications.add(item);
                }
            }
        }
        sortList();
    }

    private void sortList() {
        Collections.sort(mNotifications, new Comparator<NotificationItem>() {
            @Override
            public int compare(NotificationItem lhs, NotificationItem rhs) {
                // Reversed order: a larger create date sorts first, so 200 comes before 100.
                return (lhs.getCreateDate() < rhs.getCreateDate()) ? 1 : (lhs.getCreateDate() == rhs.getCreateDate()) ? 0 : -1;
            }
        });
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public NotificationsAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new NotificationsAdapter(mContext);
        }
        return mAdapter;
    }

    /**
     * Must be called when the container is no longer needed. Otherwise it stays registered and
     * keeps receiving callbacks.
     */
    public void onDestroy() {
        ServerNotifications.getInstance(mContext).removeNotificationListener(this);
    }

    @Override
    public void onNotificationReceived(List<NotificationItem> notifications) {
        appendFromServer(notifications);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private class NotificationsAdapter extends BaseAdapter {

        private Context mContext;

        public NotificationsAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return mNotifications.size();
        }

        @Override
        public Object getItem(int position) {
            return mNotifications.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mNotifications.get(position).getId();
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // There is only one row layout, so any non-null convertView can be reused.
            View view = (convertView == null) ? LayoutInflater.from(mContext).inflate(R.layout.notification_list_item, parent, false) : convertView;
            NotificationItem notificationItem = mNotifications.get(position);

            view.setFocusable(false);
            ((TextView) view.findViewById(R.id.tv_title)).setText(StringUtils.getReadableDateTime(notificationItem.getCreateDate()) + " " + notificationItem.getTitle());
            ((TextView) view.findViewById(R.id.tv_content)).setText(notificationItem.getDescription());

            // Stripes follow the position: even rows use the alternate colour. Adding a newer
            // notification at the top therefore swaps the colours of the rows below it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (position % 2 == 0) {
                    view.setBackgroundColor(mContext.getResources().getColor(R.color.colorSectionAlt, null));
                } else {
                    view.setBackgroundColor(mContext.getResources().getColor(R.color.colorSection, null));
                }
            } else {
                if (position % 2 == 0) {
                    view.setBackgroundColor(mContext.getResources().getColor(R.color.colorSectionAlt));
                } else {
                    view.setBackgroundColor(mContext.getResources().getColor(R.color.colorSection));
                }
            }
            return view;
        }
    }
}
