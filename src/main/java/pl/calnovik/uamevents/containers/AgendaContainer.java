/*
 * Keeps the agenda and events lists from the base class and turns them into mActive, the display
 * list behind the adapter. mActive holds only what the active type (AGENDA, EVENTS or FAV) and the
 * search query select, sorted by start time and split into day sections by separator entries.
 * Setting a list calls onPostSetList, which calls refreshActiveList. Changing the type or the
 * query also calls it. refreshActiveList runs performMatching, then sortActive, then
 * groupActiveIntoSections, and then notifies the adapter. Favourite flags live on the items
 * themselves and are saved through PreferencesHelper as ids for each list.
 */
package pl.calnovik.uamevents.containers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import pl.calnovik.uamevents.R;
import pl.calnovik.uamevents.net.retrofit.gson.items.AgendaItem;
import pl.calnovik.uamevents.utils.PreferencesHelper;
import pl.calnovik.uamevents.utils.StringUtils;

public class AgendaContainer extends BaseAgendaContainer {


    private static final float MAX_ALPHA = 1.0f;
    /**
     * Entries whose start time has passed are drawn at this opacity. The rest use MAX_ALPHA.
     */
    private static final float OLD_ITEM_ALPHA = 0.4f;
    /**
     * These tags are set on row views so that getView can tell whether a recycled convertView
     * holds the separator layout or the item layout.
     */
    public static final String TAG_ITEM = "item";
    public static final String TAG_SEPARATOR = "separator";

    /**
     * Matched items with separator entries placed before each new day. The adapter indexes
     * straight into this list, so adapter positions count separators too.
     */
    protected volatile List<AgendaItem> mActive = new ArrayList<>();
    private static final String TAG = AgendaContainer.class.getSimpleName();

    private AgendaAdapter mAdapter;

    /**
     * Null means no filter. Otherwise it holds the normalised query, whose space-separated words
     * must each be found in an item's keywords.
     */
    private String mSearchQuery;

    private ItemType mActiveItemType = ItemType.AGENDA;

    public AgendaContainer() {
    }

    /**
     * Uses the given map as is, then restores saved favourite flags on both lists. mActive stays
     * empty until a list is set, the type changes or refreshActiveList is called.
     */
    public AgendaContainer(Context context, HashMap<ItemType, ArrayList<AgendaItem>> listHashMap) {
        setListHashMap(listHashMap);
        checkFavourites(ItemType.AGENDA, context);
        checkFavourites(ItemType.EVENTS, context);
    }

    @Override
    protected void onPostSetList(ItemType itemType) {
        // FAV has no list of its own and draws from both lists, so setting either one also
        // rebuilds a FAV view.
        if (mActiveItemType == itemType || mActiveItemType == ItemType.FAV) {
            refreshActiveList();
        }
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds only on a real change. Setting the type that is already active keeps the current
     * list, which is why the constructor's default AGENDA alone builds nothing.
     */
    public void setActiveItemType(ItemType itemType) {
        if (mActiveItemType != itemType) {
            mActiveItemType = itemType;
            refreshActiveList();
        }
    }

    public ItemType getActiveItemType() {
        return mActiveItemType;
    }

    /**
     * Flips the flag on the stored item found by id and type, then saves all favourite ids.
     * mActive is not rebuilt here, so in the FAV view an item that was unmarked stays listed until
     * the next refresh.
     */
    public void toggleFavourite(ItemIdType itemIdType, Context context) {
        AgendaItem agendaItem = getAgendaItem(itemIdType);
        agendaItem.toggleFavourite();
        updateFavourites(context);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the whole saved set from the current flags of both lists instead of adding or
     * removing one id. The stored ids therefore match the in-memory flags after each call.
     */
    public void updateFavourites(Context context) {
        HashMap<AgendaContainer.ItemType, ArrayList<Long>> favouriteConfirmed = new HashMap<>();

        favouriteConfirmed.put(ItemType.AGENDA, new ArrayList<Long>());
        for (AgendaItem item : mListHashMap.get(ItemType.AGENDA)) {
            if (item.isFavourite()) {
                favouriteConfirmed.get(ItemType.AGENDA).add(item.getId());
            }
        }

        favouriteConfirmed.put(ItemType.EVENTS, new ArrayList<Long>());
        for (AgendaItem item : mListHashMap.get(ItemType.EVENTS)) {
            if (item.isFavourite()) {
                favouriteConfirmed.get(ItemType.EVENTS).add(item.getId());
            }
        }

        PreferencesHelper.setAgendaFavIds(context, favouriteConfirmed);
    }

    /**
     * Created once, on the first call. Later calls return the same adapter and ignore their
     * context.
     */
    public AgendaAdapter getAdapter(Context context) {
        if (mAdapter == null) {
            mAdapter = new AgendaAdapter(context);
        }
        return mAdapter;
    }

    /**
     * An empty string counts as no query. Any other query is normalised by
     * StringUtils.toLatinLowerCase before it is compared with the stored one.
     */
    public void setSearchQuery(String searchQuery) {
        boolean changed = true;

        if (searchQuery != null && searchQuery.isEmpty()) {
            searchQuery = null;
        } else if (searchQuery != null) {
            searchQuery = StringUtils.toLatinLowerCase(searchQuery);
        }

        // Both non-null: compare by equals. Exactly one null: changed stays true. Both null: no
        // change. For example, going from null to "" normalises to null, so no rebuild happens.
        if (searchQuery != null && mSearchQuery != null) {
            changed = !mSearchQuery.equals(searchQuery);
        } else if (searchQuery == mSearchQuery) {
            changed = false;
        }
        mSearchQuery = searchQuery;
        if (changed) {
            refreshActiveList();
        }
    }

    /**
     * Clears and rebuilds from the base lists on each call. FAV pulls favourites from both lists
     * into one list, so after sorting agenda and event favourites mix by start time.
     */
    public void refreshActiveList() {
        mActive.clear();
        switch (mActiveItemType) {
            case EVENTS:
                performMatching(mSearchQuery, false, mListHashMap.get(ItemType.EVENTS));
                break;
            case FAV:
                performMatching(mSearchQuery, true, mListHashMap.get(ItemType.AGENDA));
                performMatching(mSearchQuery, true, mListHashMap.get(ItemType.EVENTS));
                break;
            default:
                performMatching(mSearchQuery, false, mListHashMap.get(ItemType.AGENDA));
                break;
        }
        sortActive();
        groupActiveIntoSections();
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * With a query, pickFav first keeps only favourites. Then every space-separated word must pass
     * getKeywords().contains, or the labelled continue drops the item; a query "aula 2" needs both
     * "aula" and "2". Without a query, favourite filtering depends on mActiveItemType rather than
     * on pickFav.
     */
    private void performMatching(String searchQuery, boolean pickFav, List<AgendaItem> addMatchingFrom) {
        if (searchQuery != null) {
            mainLoop: for (AgendaItem agendaItem : addMatchingFrom) {
                boolean matching = true;
                if (pickFav) {
                    if (matching && agendaItem.isFavourite()) {
                        matching = true;
                    } else {
                        matching = false;
                    }
                }
                if (matching) {
                    String[] queryWords = searchQuery.split(" ");
                    for (String str : queryWords) {
                        if (!agendaItem.getKeywords().contains(str)) {
                            continue mainLoop;
                        }
                    }
                    mActive.add(agendaItem);
                }
            }
        } else if (mActiveItemType == ItemType.FAV) {
            for (AgendaItem agendaItem : addMatchingFrom) {
                if (agendaItem.isFavourite()) {
                    mActive.add(agendaItem);
                }
            }
        } else {
            for (AgendaItem agendaItem : addMatchingFrom) {
                mActive.add(agendaItem);
            }
        }
    }

    /**
     * Ascending start time. Collections.sort is stable, so items with equal times keep their
     * matching order, with agenda items ahead of events in FAV.
     */
    private void sortActive() {
        Collections.sort(mActive, new Comparator<AgendaItem>() {
            @Override
            public int compare(AgendaItem leftElement, AgendaItem rightElement) {
                return (leftElement.getStartTime() < rightElement.getStartTime()) ? -1 : (leftElement.getStartTime() == rightElement.getStartTime()) ? 0 : 1;
            }
        });
    }

    /**
     * Puts a separator before the first item and before each item whose day is later than the
     * previous item's day. isOddSections starts true and flips at each separator, so the first
     * section is false, the second true, and so on. Each separator and its items share the flag
     * that getView uses for the background colour.
     */
    private void groupActiveIntoSections() {
        if (mActive != null && !mActive.isEmpty()) {
            ArrayList<AgendaItem> sortedAndGroupedList = new ArrayList<>();

            boolean isOddSections = true;
            for (int i = 0; i < mActive.size(); i++) {
                AgendaItem agendaSection = mActive.get(i);
                boolean insertSeparator = i == 0 || (i > 0 && shouldInsertSection(agendaSection, mActive.get(i - 1)));
                if (insertSeparator) {
                    isOddSections = (isOddSections) ? false : true;
                    /* Add section title */
                    AgendaItem separatorItem = AgendaItem.getAgendaSeparator(agendaSection.getStartTime());
                    separatorItem.setOddSection(isOddSections);
                    sortedAndGroupedList.add(separatorItem);
                }
                agendaSection.setOddSection(isOddSections);
                sortedAndGroupedList.add(agendaSection);
            }
            // The grouped result is copied back into the same list object rather than assigned as
            // a new one.
            mActive.clear();
            mActive.addAll(sortedAndGroupedList);
        }
    }

    /**
     * Start times are in seconds. A new section begins only when this item's day is later than
     * the previous item's: a later year, or a later day of the same year.
     */
    private boolean shouldInsertSection(AgendaItem secondItem, AgendaItem firstItem) {
        boolean insert = true;
        if (secondItem != null && mActive != null && !mActive.isEmpty()) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(secondItem.getStartTime() * 1000L);
            // Calendar.getInstance uses the device's default time zone, so days break at local
            // midnight. The key is year*1000 + day-of-year: year Y, day 33 gives Y*1000+33.
            // Day-of-year never exceeds 366, so the keys sort like the days they stand for.
            int day = cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR);

            cal.setTimeInMillis(firstItem.getStartTime() * 1000L);
            int lastDay = cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR);

            insert = day > lastDay;
        }
        return insert;
    }

    /**
     * Start times are in seconds and the clock in milliseconds, hence the factor of 1000. An entry
     * counts as old once it has started, not once it has ended.
     */
    private boolean isOld(AgendaItem item) {
        return System.currentTimeMillis() > item.getStartTime() * 1000L;
    }

    /**
     * Returns the adapter index of the first entry that has not started yet, with separators
     * checked by their own start time. If every entry is old it returns the last index, so an
     * empty list gives 0 - 1 = -1, the same as having no adapter.
     */
    public int getPositionOfFirstActive() {
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                AgendaItem item = (AgendaItem) mAdapter.getItem(i);
                if (!isOld(item)) {
                    return i;
                }
            }
            return mAdapter.getCount() - 1;
        } else {
            return -1;
        }
    }

    /**
     * Reads the outer mActive directly, so it reflects each rebuild once notifyDataSetChanged is
     * called.
     */
    public class AgendaAdapter extends BaseAdapter {

        private Context mContext;

        public AgendaAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return mActive.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null past the end of the list. getItemId and getView have no such guard.
            return mActive.size() <= position ? null : mActive.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mActive.get(position).getId();
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.d(TAG, "getView " + position);
            View view;
            AgendaItem agendaItem = mActive.get(position);
            // Inflates a new view when there is no convertView, or when its tag marks the other
            // kind of row. Otherwise the recycled view is reused and rebound below.
            if (agendaItem.isSeparator() && (convertView == null || convertView.getTag() == TAG_ITEM)) {
                view = LayoutInflater.from(mContext).inflate(R.layout.agenda_list_separator, parent, false);
            } else if (!agendaItem.isSeparator() && (convertView == null || convertView.getTag() == TAG_SEPARATOR)) {
                view = LayoutInflater.from(mContext).inflate(R.layout.agenda_list_item, parent, false);
            } else {
                view = convertView;
            }
            view.setFocusable(false);

            if (agendaItem.isSeparator()) {
                view.setTag(TAG_SEPARATOR);
                TextView sectionTitle = (TextView) view.findViewById(R.id.tv_section_title);
                sectionTitle.setText(agendaItem.getTitle());
            } else {
                view.setTag(TAG_ITEM);
                ((TextView) view.findViewById(R.id.tv_title)).setText(agendaItem.getTitle());
                ((TextView) view.findViewById(R.id.tv_start_end)).setText(StringUtils.getReadableTimeTime(agendaItem.getStartTime(), agendaItem.getEndTime()));
                ((TextView) view.findViewById(R.id.tv_author)).setText(agendaItem.getAuthor());
            }

            // Separators are dimmed by the same start-time test as items.
            if (isOld(agendaItem)) {
                view.setAlpha(OLD_ITEM_ALPHA);
            } else {
                view.setAlpha(MAX_ALPHA);
            }

            // Stripes follow the section flag, not the position, so a separator and its items
            // share one colour. API 23 and up use the getColor overload that takes a theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (agendaItem.isOddSection()) {
                    view.setBackgroundColor(mContext.getResources().getColor(R.color.colorSectionAlt, null));
                } else {
                    view.setBackgroundColor(mContext.getResources().getColor(R.color.colorSection, null));
                }
            } else {
                if (agendaItem.isOddSection()) {
                    view.setBackgroundColor(mContext.getResources().getColor(R.color.colorSectionAlt));
                } else {
                    view.setBackgroundColor(mContext.getResources().getColor(R.color.colorSection));
                }
            }

            return view;
        }
    }

}
