/*
 * Stores the AGENDA and EVENTS item lists in a map keyed by ItemType; FAV has no list of its own.
 * setList replaces one list's contents, stamps each item with its type, optionally restores saved
 * favourites, and then calls the subclass hook onPostSetList. Items are looked up by id within the
 * list of the given type.
 */
package pl.calnovik.uamevents.containers;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.calnovik.uamevents.net.retrofit.gson.items.AgendaItem;
import pl.calnovik.uamevents.utils.PreferencesHelper;

public abstract class BaseAgendaContainer {

    public enum ItemType implements Serializable {
        AGENDA, EVENTS, FAV;

        /**
         * FAV has no stored list, so it maps to AGENDA. The other types map to themselves.
         */
        public ItemType getBaseList() {
            return (this == FAV) ? AGENDA : this;
        }
    }

    public static final String FILE_NAME = "base_agenda_container";
    private static final String TAG = BaseAgendaContainer.class.getSimpleName();

    /**
     * The default constructor seeds empty AGENDA and EVENTS lists. setListHashMap swaps in a whole
     * map, and the code here and in the subclasses calls get for both keys directly, so a supplied
     * map needs both.
     */
    protected volatile HashMap<ItemType, ArrayList<AgendaItem>> mListHashMap = new HashMap<>();


    protected abstract void onPostSetList(ItemType itemType);

    public BaseAgendaContainer() {
        mListHashMap.put(ItemType.AGENDA, new ArrayList<AgendaItem>());
        mListHashMap.put(ItemType.EVENTS, new ArrayList<AgendaItem>());
    }

    /**
     * Returns false only when both lists exist and hold items. A missing or empty list of either
     * type makes it true.
     */
    public boolean isEmpty() {
        boolean empty = true;
        if (mListHashMap != null && !mListHashMap.isEmpty()) {
            if (mListHashMap.get(ItemType.AGENDA) == null || mListHashMap.get(ItemType.AGENDA).isEmpty()) {
                empty = true;
            } else if (mListHashMap.get(ItemType.EVENTS) == null || mListHashMap.get(ItemType.EVENTS).isEmpty()) {
                empty = true;
            } else {
                empty = false;
            }
        }

        return empty;
    }


    public void setList(ItemType itemType, List<AgendaItem> inputList) {
        setList(itemType, inputList, null);
    }

    /**
     * Calls for FAV are ignored. The contents are copied into the existing list object, so other
     * holders of that list see the new items.
     */
    public void setList(ItemType itemType, List<AgendaItem> inputList, Context favCheckContext) {
        if (itemType != ItemType.FAV) {
            mListHashMap.get(itemType).clear();
            mListHashMap.get(itemType).addAll(inputList);
            assignType(itemType);
            if (favCheckContext != null) {
                checkFavourites(itemType, favCheckContext);
            }
            onPostSetList(itemType);
        }
    }

    /**
     * Only sets flags to true and never clears them. Each matched id is removed from the loaded
     * copy, so a saved id marks at most one item. Passing a Long makes remove match by value
     * instead of by index.
     */
    protected void checkFavourites(ItemType itemType, Context context) {
        HashMap<ItemType, ArrayList<Long>> favouriteSaved = PreferencesHelper.getAgendaFavIds(context);
        for (AgendaItem item : mListHashMap.get(itemType)) {
            if (favouriteSaved.get(itemType).contains(item.getId())) {
                item.setFavourite(true);
                favouriteSaved.get(itemType).remove(new Long(item.getId()));
            }
        }
    }

    private void assignType(ItemType itemType) {
        for (AgendaItem agendaItem : mListHashMap.get(itemType)) {
            agendaItem.setItemType(itemType);
        }
    }

    public void setListHashMap(HashMap<ItemType, ArrayList<AgendaItem>> listHashMap) {
        mListHashMap = listHashMap;
    }

    public HashMap<ItemType, ArrayList<AgendaItem>> getListHashMap() {
        return mListHashMap;
    }

    /**
     * Returns the first item with a matching id in the list for the id's type, or null if there is
     * none.
     */
    public AgendaItem getAgendaItem(ItemIdType itemIdType) {
        AgendaItem result = null;
        for (AgendaItem tmpItem : mListHashMap.get(itemIdType.getItemType())) {
            if (tmpItem.getId() == itemIdType.getId()) {
                result = tmpItem;
                break;
            }
        }
        return result;
    }

}
