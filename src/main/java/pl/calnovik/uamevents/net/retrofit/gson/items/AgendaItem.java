/*
 * Holds one agenda event as Gson reads it from JSON: Polish and English texts, start and end
 * times, author and coordinates. It also serves as a map cluster item and as a Parcelable. Text
 * getters choose the Polish or English field by the current language code on each call. The search
 * keywords and the LatLng position are built lazily, because Gson fills fields without running the
 * constructor and unparcelling skips them too.
 */
package pl.calnovik.uamevents.net.retrofit.gson.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.clustering.ClusterItem;

import pl.calnovik.uamevents.containers.BaseAgendaContainer;
import pl.calnovik.uamevents.net.retrofit.gson.ValidateInterface;
import pl.calnovik.uamevents.utils.LanguageUtils;
import pl.calnovik.uamevents.utils.StringUtils;

public class AgendaItem implements ClusterItem,ValidateInterface,Parcelable{

    @SerializedName("id")
    private long mId;

    /**
     * Not mapped from JSON and not parcelled; only setSeparator sets it, as getAgendaSeparator
     * does, to mark a date separator rather than an event.
     */
    private boolean mIsSeparator;

    private boolean mIsOddSection;

    @SerializedName("date_start")
    private long mStartTime;

    @SerializedName("date_end")
    private long mEndTime;

    @SerializedName("title_pl")
    private String mTitlePl;

    @SerializedName("title_en")
    private String mTitleEn;

    @SerializedName("description_pl")
    private String mDescriptionPl;

    @SerializedName("description_en")
    private String mDescriptionEn;

    @SerializedName("location_name_pl")
    private String mLocationPl;

    @SerializedName("location_name_en")
    private String mLocationEn;

    @SerializedName("author")
    private String mAuthor;

    @SerializedName("gps_lat")
    private float mLat;

    @SerializedName("gps_lng")
    private float mLng;

    /**
     * Cache for getPosition. It stays valid because mLat and mLng have no setters after
     * construction.
     */
    private LatLng mPosition;

    private boolean mIsFavourite;

    /**
     * Cached search text built from both titles and the author. It is null after Gson or
     * unparcelling until getKeywords fills it, and volatile so a value written on one thread is
     * seen by others.
     */
    private volatile String mKeywords;

    /**
     * Set only through setItemType and not parcelled, so a recreated item returns null here.
     */
    private BaseAgendaContainer.ItemType mItemType;

    /**
     * The single title, description and location go into both language fields, so the getters
     * return the same text whichever language is active.
     */
    public AgendaItem(long id, long dateStart, long dateEnd, String title, String author, String description,
                      String location, float latitude, float longtitude ) {
        mId = id;
        mTitlePl = title;
        mTitleEn = title;
        mDescriptionPl = description;
        mDescriptionEn = description;
        mLocationPl = location;
        mLocationEn = location;
        mLat = latitude;
        mLng = longtitude;
        mStartTime = dateStart;
        mEndTime = dateEnd;
        mAuthor = author;
        mKeywords = StringUtils.getSearchQuery(mTitlePl, mTitleEn, mAuthor);
        mIsFavourite = false;
        mIsOddSection = false;
    }

    /**
     * Creates separating AgendaItem, with redefined title field only, which contains date name.
     */
    public static AgendaItem getAgendaSeparator(long date){
        // Example: the separator gets id -1, start time equal to date, end time 0, and the
        // readable date as both titles. Author, description and location are empty, the position
        // is 0,0, and its keywords come from the date text.
        AgendaItem separator = new AgendaItem(-1, date, 0, StringUtils.getReadableDateLocal(date),
                "", "", "", 0.f, 0.f);
        separator.setSeparator(true);
        return separator;
    }

    /**
     * In case the object does not contain search query yet, create the field
     */
    public String getKeywords(){
        // Null when the object came from Gson or a Parcel, where the constructor's eager
        // computation did not run. It is built from whatever the title and author fields hold at
        // this moment.
        if (mKeywords == null){
            mKeywords = StringUtils.getSearchQuery( mTitlePl, mTitleEn, mAuthor);
        }
        return mKeywords;
    }

    public long getId() {
        return mId;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public String getTitle() {
        // Checked on every call, so a language change shows without rebuilding items; any
        // non-Polish code falls back to English.
        return (LanguageUtils.getLanguageCode() == LanguageUtils.LangCode.PL) ? mTitlePl : mTitleEn;
    }

    public String getDescription() {
        return (LanguageUtils.getLanguageCode() == LanguageUtils.LangCode.PL) ? mDescriptionPl : mDescriptionEn;
    }

    public String getLocation() {
        return (LanguageUtils.getLanguageCode() == LanguageUtils.LangCode.PL) ? mLocationPl : mLocationEn;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public float getLat() {
        return mLat;
    }

    public float getLng() {
        return mLng;
    }


    public boolean isFavourite() {
        return mIsFavourite;
    }

    public void setFavourite(boolean isFavourite) {
        this.mIsFavourite = isFavourite;
    }

    public void toggleFavourite(){
        mIsFavourite = !mIsFavourite;
    }

    public boolean isSeparator() {
        return mIsSeparator;
    }

    public void setSeparator(boolean isSeparator) {
        this.mIsSeparator = isSeparator;
    }

    @Override
    public LatLng getPosition() {
        // Built once from the float coordinates and reused on later calls by the clustering
        // library.
        if (mPosition == null){
            mPosition = new LatLng(mLat, mLng);
        }
        return mPosition;
    }

    public boolean isOddSection() {
        return mIsOddSection;
    }

    public void setOddSection(boolean isOddSection) {
        this.mIsOddSection = isOddSection;
    }

    public BaseAgendaContainer.ItemType getItemType() {
        return mItemType;
    }

    public void setItemType(BaseAgendaContainer.ItemType itemType) {
        this.mItemType = itemType;
    }

    @Override
    public void validate() {
        // Only the titles and the author, the fields getKeywords reads, go through checkNull;
        // descriptions and locations are left as received.
        mTitlePl = StringUtils.checkNull(mTitlePl);
        mTitleEn = StringUtils.checkNull(mTitleEn);
        mAuthor = StringUtils.checkNull(mAuthor);
    }

    @Override
    public String toString() {
        return "{mId=" + mId + "title=" + getTitle() + "}";
    }


    /**
     * Reads in exactly the order writeToParcel writes, so changing one side alone shifts every
     * later value. The separator and odd-section flags, the item type, the keywords and the
     * position keep their defaults here.
     */
    protected AgendaItem(Parcel in) {
        mId = in.readLong();
        mStartTime = in.readLong();
        mEndTime = in.readLong();
        mTitlePl = in.readString();
        mTitleEn = in.readString();
        mDescriptionPl = in.readString();
        mDescriptionEn = in.readString();
        mLocationPl = in.readString();
        mLocationEn = in.readString();
        mAuthor = in.readString();
        mLat = in.readFloat();
        mLng = in.readFloat();
        mIsFavourite = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeLong(mStartTime);
        dest.writeLong(mEndTime);
        dest.writeString(mTitlePl);
        dest.writeString(mTitleEn);
        dest.writeString(mDescriptionPl);
        dest.writeString(mDescriptionEn);
        dest.writeString(mLocationPl);
        dest.writeString(mLocationEn);
        dest.writeString(mAuthor);
        dest.writeFloat(mLat);
        dest.writeFloat(mLng);
        // One byte, 1 for true, read back as true when nonzero.
        dest.writeByte((byte) (mIsFavourite ? 1 : 0));
    }

    public static final Parcelable.Creator<AgendaItem> CREATOR = new Parcelable.Creator<AgendaItem>() {
        @Override
        public AgendaItem createFromParcel(Parcel in) {
            return new AgendaItem(in);
        }

        @Override
        public AgendaItem[] newArray(int size) {
            return new AgendaItem[size];
        }
    };



}
