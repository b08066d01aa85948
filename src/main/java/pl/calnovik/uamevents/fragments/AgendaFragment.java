/*
 * Shows the activity's shared AgendaContainer as a list, with three toggle buttons that switch
 * which item type the container presents. onCreateView only finds the views and sets listeners.
 * onActivityCreated then fetches the container and attaches its adapter, so onResume and onPause
 * rely on that adapter already being set. Scrolling fills a date header from the first visible
 * row, and tapping a real row asks the activity to open that item. On resume and on every adapter
 * data change, a 100 ms delayed task scrolls the list to the container's first active position.
 */
package pl.calnovik.uamevents.fragments;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import pl.calnovik.uamevents.R;
import pl.calnovik.uamevents.activities.AgendaActivity;
import pl.calnovik.uamevents.containers.AgendaContainer;
import pl.calnovik.uamevents.containers.BaseAgendaContainer;
import pl.calnovik.uamevents.containers.ItemIdType;
import pl.calnovik.uamevents.net.retrofit.gson.items.AgendaItem;
import pl.calnovik.uamevents.utils.StringUtils;

public class AgendaFragment extends Fragment {

    private static final String TAG = AgendaFragment.class.getSimpleName();
    private ListView mLvAgenda;
    private TextView mTvDate;
    private ToggleButton mTbAgenda;
    private ToggleButton mTbEvents;
    private ToggleButton mTbMyEvents;
    private AgendaContainer mAgendaContainer;
    private DataSetObserver mDataSetObserver;
    /**
     * Active positions up to 20 are reached by animated scrolling and farther ones by an instant
     * jump: position 12 scrolls smoothly, position 35 jumps with setSelection.
     */
    private static final int SMOOTH_POSITIONS_LIMIT=20;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.agenda_list_fragment, container, false);

        mTvDate = (TextView) view.findViewById(R.id.tv_date);
        mLvAgenda = (ListView) view.findViewById(R.id.lv_agenda);
        mLvAgenda.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG,"click "+id);
                // Separator rows carry AgendaContainer.TAG_SEPARATOR as their view tag, compared
                // by reference; only other rows are cast to AgendaItem and passed to the activity
                // as an id and type pair.
                if(view.getTag()!=AgendaContainer.TAG_SEPARATOR) {
                    AgendaItem agendaItem = (AgendaItem) mLvAgenda.getAdapter().getItem(position);

                    ((AgendaActivity) getActivity()).setFragmentType(AgendaActivity.FragType.LIST_ITEM, new ItemIdType(agendaItem.getId(), agendaItem.getItemType()));
                }
            }
        });
        mLvAgenda.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mLvAgenda.getAdapter() != null) {
                    // The row at the first visible position drives the date header; when the
                    // adapter returns null the header keeps its previous text.
                    AgendaItem item = (AgendaItem) mLvAgenda.getAdapter().getItem(firstVisibleItem);
                    if (item != null) {
                        setCurrentDateFromList(item);
                    }
                }
            }
        });

        mTbAgenda = (ToggleButton) view.findViewById(R.id.tbt_agenda);
        mTbAgenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeList(BaseAgendaContainer.ItemType.AGENDA);
            }
        });

        mTbEvents = (ToggleButton) view.findViewById(R.id.tbt_events);
        mTbEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeList(BaseAgendaContainer.ItemType.EVENTS);
            }
        });
        mTbMyEvents = (ToggleButton) view.findViewById(R.id.tbt_my_events);
        mTbMyEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeList(BaseAgendaContainer.ItemType.FAV);
            }
        });

        return view;
    }

    /**
     * Makes the date header visible the first time a row is reported and writes the item's start
     * time in local readable form; it does nothing before the view exists.
     */
    private void setCurrentDateFromList(AgendaItem item) {
        if (mTvDate != null) {
            mTvDate.setVisibility(View.VISIBLE);

            mTvDate.setText(StringUtils.getReadableDateTimeLocal(item.getStartTime()));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPause() {
        // The observer lives only from onResume to onPause; removing and clearing it stops data
        // changes from scheduling focus jumps while paused and avoids a second registration on the
        // next resume.
        if(mDataSetObserver!=null){
            mLvAgenda.getAdapter().unregisterDataSetObserver(mDataSetObserver);
            mDataSetObserver=null;
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG,"onDestroy");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG,"onResume");
        // The refresh comes first so that the first active position read by the delayed focus
        // reflects the current data.
        mAgendaContainer.refreshActiveList();
        focusRunable();
        // Every adapter change schedules another delayed focus, so the list follows the first
        // active item after each reload.
        mDataSetObserver=new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                focusRunable();
            }
        };
        mLvAgenda.getAdapter().registerDataSetObserver(mDataSetObserver);
    }

    /**
     * One shared Runnable is reused; each focusRunable call posts it again, so two calls within
     * 100 ms run focusActive twice.
     */
    private Runnable mDelayedFocus = new Runnable() {
        @Override
        public void run() {
            focusActive();
        }
    };

    private void focusRunable(){
        // The Handler uses the looper of the calling thread, and focusActive runs 100 ms later on
        // that thread rather than at once.
        Handler myHandler = new Handler();
        myHandler.postDelayed(mDelayedFocus, 100);
    }

    private void focusActive(){
        Log.d(TAG,"focusActive");
        int position=mAgendaContainer.getPositionOfFirstActive();
        // A negative position means the container has no active item, and the list is left where
        // it is.
        if(position>-1) {
            if(position<=SMOOTH_POSITIONS_LIMIT) {
                Log.d(TAG, "smooth " + position);
                mLvAgenda.smoothScrollToPosition(position);
            }else {
                Log.d(TAG, "instant " + position);
                mLvAgenda.setSelection(position);
            }
        }
    }

    /**
     * When the tapped type is already active, AGENDA is simply re-checked, because the click has
     * just unchecked it. EVENTS or FAV instead recurse once with AGENDA. Example: FAV is active
     * and FAV is tapped, so changeList(AGENDA) runs, AGENDA differs from FAV, and the buttons and
     * container switch to AGENDA. Any other tap updates the buttons and then the container.
     */
    private void changeList(BaseAgendaContainer.ItemType itemType) {
        Log.d(TAG,"changeList");
        if (mAgendaContainer.getActiveItemType() == itemType) {
            if (itemType == BaseAgendaContainer.ItemType.AGENDA) {
                mTbAgenda.setChecked(true);
            } else {
                changeList(BaseAgendaContainer.ItemType.AGENDA);
            }
        } else {
            setButtons(itemType);
            mAgendaContainer.setActiveItemType(itemType);
        }
    }

    /**
     * Makes the three toggles behave like a radio group, with exactly one checked for each known
     * type.
     */
    private void setButtons(BaseAgendaContainer.ItemType itemType) {
        switch (itemType) {
            case AGENDA:
                mTbAgenda.setChecked(true);
                mTbMyEvents.setChecked(false);
                mTbEvents.setChecked(false);
                break;
            case FAV:
                mTbAgenda.setChecked(false);
                mTbMyEvents.setChecked(true);
                mTbEvents.setChecked(false);
                break;
            case EVENTS:
                mTbAgenda.setChecked(false);
                mTbMyEvents.setChecked(false);
                mTbEvents.setChecked(true);
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The container belongs to the activity and is shared with the other fragments; its
        // adapter is built with the application context.
        mAgendaContainer = ((AgendaActivity) getActivity()).getAgendaContainer();

        if (mAgendaContainer != null) {
            AgendaContainer.AgendaAdapter adapter = mAgendaContainer.getAdapter(getActivity().getApplicationContext());
            mLvAgenda.setAdapter(adapter);
        }
        setButtons(mAgendaContainer.getActiveItemType());
        // Schedules the first scroll to the active item once the adapter is attached.
        focusRunable();
    }

}
