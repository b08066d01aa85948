/*
 * Immutable holder for one drawer row: a tag, a title resource id and an icon resource id. NO_DATA
 * marks a missing title or icon, which DrawerArrayAdapter then hides.
 */
package pl.calnovik.uamevents.utils;

/**
 * Data Bean
 */
public class CustomDrawerItem {

    public final static int NO_DATA = -1;

    public final int mTag;
    public final int mTitle;
    public final int mIcoId;

    public CustomDrawerItem(int tag, int title, int ico) {
        mTag = tag;
        mTitle = title;
        mIcoId = ico;
    }

    public CustomDrawerItem(int tag, int title) {
        mTag = tag;
        mTitle = title;
        mIcoId = NO_DATA;
    }

}
