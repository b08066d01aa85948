/*
 * A serializable pair of an item id and its ItemType that names one item in a container's lists.
 * The SHOW_ALL id names no single item.
 */
package pl.calnovik.uamevents.containers;

import java.io.Serializable;

import pl.calnovik.uamevents.containers.BaseAgendaContainer.ItemType;

public class ItemIdType implements Serializable {

    /**
     * MapContainer treats this id as a request for every item rather than for one.
     */
    public static final long SHOW_ALL = -1;

    private long mId;
    private ItemType mItemType;

    public ItemIdType(long id, ItemType type) {
        this.mId = id;
        this.mItemType = type;
    }

    public static ItemIdType getShowAll() {
        return new ItemIdType(SHOW_ALL, ItemType.AGENDA);
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public ItemType getItemType() {
        return mItemType;
    }

    public void setItemType(ItemType itemType) {
        this.mItemType = itemType;
    }
}
