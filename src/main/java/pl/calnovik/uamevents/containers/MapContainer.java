/*
 * Picks which items a map should show: all items, those whose position lies inside a given
 * LatLngBounds, or one item by id and type. Results go into one reused mActive list that is
 * returned by reference, so each recalculation overwrites the list earlier callers were given.
 */
package pl.calnovik.uamevents.containers;

import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.HashMap;

import pl.calnovik.uamevents.net.retrofit.gson.items.AgendaItem;

public class MapContainer extends BaseAgendaContainer {

    private static final String TAG = MapContainer.class.getSimpleName();
    private ArrayList<AgendaItem> mActive;

    public MapContainer(HashMap<ItemType, ArrayList<AgendaItem>> listHashMap) {
        setListHashMap(listHashMap);
        mActive = new ArrayList<>();
    }

    public MapContainer() {
        mActive = new ArrayList<>();
    }

    /**
     * Agenda items are added first, then events, each kept only if LatLngBounds.contains its
     * position.
     */
    public void recalculateActive(LatLngBounds mapViewPort) {
        mActive.clear();
        for (AgendaItem item : getListHashMap().get(ItemType.AGENDA)) {
            if (mapViewPort.contains(item.getPosition())) {
                mActive.add(item);
            }
        }
        for (AgendaItem item : getListHashMap().get(ItemType.EVENTS)) {
            if (mapViewPort.contains(item.getPosition())) {
                mActive.add(item);
            }
        }
    }

    /**
     * Nothing is rebuilt when a list is set. The map's selection is computed only when
     * getRecalculatedActive or recalculateActive is called.
     */
    @Override
    protected void onPostSetList(ItemType itemType) {
    }

    /**
     * SHOW_ALL with a null viewport takes every item. With a viewport it filters by position. Any
     * other id ignores the viewport and yields that one item, or an empty list if the id isn't
     * found.
     */
    public ArrayList<AgendaItem> getRecalculatedActive(ItemIdType idType, LatLngBounds mapViewPort) {
        mActive.clear();
        if (idType.getId() == ItemIdType.SHOW_ALL) {
            if (mapViewPort == null) {
                mActive.addAll(getListHashMap().get(ItemType.AGENDA));
                mActive.addAll(getListHashMap().get(ItemType.EVENTS));
            } else {
                recalculateActive(mapViewPort);
            }
        } else {
            AgendaItem agendaItem = getAgendaItem(idType);
            if (agendaItem != null) {
                mActive.add(agendaItem);
            }
        }
        return mActive;
    }

    public ArrayList<AgendaItem> getActive() {
        return mActive;
    }
}
