/*
 * Shows the details of one agenda item, looked up in the activity's shared AgendaContainer.
 * onCreateView only finds the views. onActivityCreated then fetches the container and the
 * activity's current item, and passes that item to setCurrentItem, which fills the views and wires
 * the map and favourite buttons. setCurrentItem is public so the host can switch items, but it
 * changes the screen only after the container has been fetched.
 */
package pl.calnovik.uamevents.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import pl.calnovik.uamevents.R;
import pl.calnovik.uamevents.activities.AgendaActivity;
import pl.calnovik.uamevents.containers.AgendaContainer;
import pl.calnovik.uamevents.containers.ItemIdType;
import pl.calnovik.uamevents.net.retrofit.gson.items.AgendaItem;
import pl.calnovik.uamevents.utils.StringUtils;

public class AgendaItemFragment extends Fragment {
    private static final String TAG = AgendaItemFragment.class.getSimpleName();
    private AgendaContainer mAgendaContainer;
    private ItemIdType mCurrentItem;
    private TextView mTitle;
    private TextView mLoc;
    private TextView mDescription;
    private TextView mDate;
    private TextView mAuthor;
    private Button mShowOnMap;
    private ImageButton mFavourite;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.agenda_item_fragment, container, false);
        mTitle = (TextView) view.findViewById(R.id.tv_title);
        mLoc = (TextView) view.findViewById(R.id.tv_loc);
        mDescription = (TextView) view.findViewById(R.id.tv_desc);
        mDate = (TextView) view.findViewById(R.id.tv_start_end);
        mAuthor = (TextView) view.findViewById(R.id.tv_author);
        mShowOnMap = (Button) view.findViewById(R.id.bt_show_on_map);
        mFavourite = (ImageButton) view.findViewById(R.id.ib_fav);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        mAgendaContainer = ((AgendaActivity) getActivity()).getAgendaContainer();
        setCurrentItem(((AgendaActivity) getActivity()).getCurrentItem());
    }

    /**
     * Looks up the item by its id and type. An unknown item makes the whole view invisible while
     * keeping its layout space. Otherwise the text fields are filled and both buttons are re-bound
     * to this item. Location and description are written only when non-null, so those views
     * otherwise keep the text they already hold.
     */
    public void setCurrentItem(ItemIdType currentItem) {
        this.mCurrentItem = currentItem;
        if (mAgendaContainer != null) {
            // Final copies let the anonymous click listeners capture this item's id and the
            // looked-up object.
            final ItemIdType itemIdType = currentItem;
            final AgendaItem agendaItem = mAgendaContainer.getAgendaItem(itemIdType);
            if (agendaItem == null) {
                getView().setVisibility(View.INVISIBLE);
            } else {
                getView().setVisibility(View.VISIBLE);
                mTitle.setText(agendaItem.getTitle());
                if (agendaItem.getLocation() != null) {
                    mLoc.setText(agendaItem.getLocation());
                }

                if (agendaItem.getDescription() != null) {
                    mDescription.setText(agendaItem.getDescription());
                }
                // The same StringUtils time formatting is used for the marker snippets on the map.
                mDate.setText(StringUtils.getReadableDateTimeTime(agendaItem.getStartTime(), agendaItem.getStartTime(), agendaItem.getEndTime()));

                mAuthor.setText(agendaItem.getAuthor());
                // The map button asks the activity to switch to its map screen for this same id
                // and type.
                mShowOnMap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((AgendaActivity) getActivity()).setFragmentType(AgendaActivity.FragType.LIST_ITEM_MAP, itemIdType);
                    }
                });
                setFavButtonImage(agendaItem.isFavourite());
                mFavourite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The icon is redrawn from the same agendaItem object, so it shows the new
                        // state only if toggleFavourite changes that object's flag.
                        mAgendaContainer.toggleFavourite(itemIdType, getContext());
                        setFavButtonImage(agendaItem.isFavourite());
                    }
                });
            }
        }
    }

    /**
     * Chooses the filled or empty favourite drawable from the flag.
     */
    private void setFavButtonImage(boolean isFav) {
        if (isFav) {
            mFavourite.setImageResource(R.drawable.ic_fav_active);
        } else {
            mFavourite.setImageResource(R.drawable.ic_fav_inactive);
        }
    }

    /**
     * This and the other lifecycle overrides below only log and defer to Fragment.
     */
    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }

}
