/*
 * Renders a list of CustomDrawerItem into nav_list_item rows for the navigation drawer. The
 * adapter ignores ArrayAdapter's own storage and takes its count and data from the list passed in.
 * Each row view is reused when the list hands back a convertView.
 */
package pl.calnovik.uamevents.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pl.calnovik.uamevents.R;

/**
 * custom array adapter for user interface
 */
public class DrawerArrayAdapter extends ArrayAdapter<String> {

    private List<CustomDrawerItem> mCustomDrawerItems;
    private Context mContext;


    public DrawerArrayAdapter(Context context, ArrayList<CustomDrawerItem> customDrawerItems) {
        // The resource id is -1 because getView inflates its own layout. The superclass list stays
        // empty, which is why getCount is overridden.
        super(context, -1);
        // Keeps the caller's list by reference, so later changes to that list show up in getCount
        // and getView.
        mCustomDrawerItems = customDrawerItems;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mCustomDrawerItems.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates only when no recycled row is offered. The parent is passed for layout params,
        // and attach is false because the ListView adds the row itself.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.nav_list_item, parent, false);
        }
        // Stores the item's tag on the row, so code that receives the view can tell which item it
        // is.
        convertView.setTag(mCustomDrawerItems.get(position).mTag);


        final TextView textView = (TextView) convertView.findViewById(R.id.tv_title);
        final ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_ico);

        // Visibility is set on both branches because a recycled row may have been hidden for an
        // earlier item.
        if (mCustomDrawerItems.get(position).mTitle == CustomDrawerItem.NO_DATA) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(mCustomDrawerItems.get(position).mTitle);
            textView.setVisibility(View.VISIBLE);
        }

        if (mCustomDrawerItems.get(position).mIcoId == CustomDrawerItem.NO_DATA) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setImageResource(mCustomDrawerItems.get(position).mIcoId);
            imageView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
