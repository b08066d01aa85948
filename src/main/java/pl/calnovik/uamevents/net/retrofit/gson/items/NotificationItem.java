/*
 * Holds one notification as Gson reads it from JSON, with Polish and English title and description
 * chosen by the current language on each read. validate runs all four texts through
 * StringUtils.checkNull, and identity rests on the id alone.
 */
package pl.calnovik.uamevents.net.retrofit.gson.items;

import com.google.gson.annotations.SerializedName;

import pl.calnovik.uamevents.net.retrofit.gson.ValidateInterface;
import pl.calnovik.uamevents.utils.LanguageUtils;
import pl.calnovik.uamevents.utils.StringUtils;

public class NotificationItem implements ValidateInterface{
    @SerializedName("id")
    private long mId;

    @SerializedName("create_date")
    private long mCreateDate;

    @SerializedName("title_pl")
    private String mTitlePl;

    @SerializedName("title_en")
    private String mTitleEn;

    @SerializedName("description_pl")
    private String mDescriptionPl;

    @SerializedName("description_en")
    private String mDescriptionEn;

    /**
     * Copies the one title and description into both languages.
     */
    public NotificationItem(long id, long createDate, String title, String description) {
        this.mId = id;
        this.mCreateDate = createDate;
        mTitlePl = title;
        mTitleEn = title;
        mDescriptionPl = description;
        mDescriptionEn = description;
    }

    public long getId() {
        return mId;
    }

    public long getCreateDate() {
        return mCreateDate;
    }

    public String getTitle() {
        return (LanguageUtils.getLanguageCode() == LanguageUtils.LangCode.PL) ? mTitlePl : mTitleEn;
    }

    public String getDescription() {
        return (LanguageUtils.getLanguageCode() == LanguageUtils.LangCode.PL) ? mDescriptionPl : mDescriptionEn;
    }

    @Override
    public void validate() {
        mTitlePl = StringUtils.checkNull(mTitlePl);
        mTitleEn = StringUtils.checkNull(mTitleEn);
        mDescriptionPl = StringUtils.checkNull(mDescriptionPl);
        mDescriptionEn = StringUtils.checkNull(mDescriptionEn);
    }

    /**
     * Items are the same notification when their ids are equal, whatever their texts.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof NotificationItem && ((NotificationItem) o).mId == mId;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones, as Long.hashCode does, so equal ids give equal
        // hashes as equals requires. Example: id 4294967301 (high word 1, low word 5) hashes to 1
        // XOR 5 = 4.
        return (int) (mId ^ (mId >>> 32));
    }
}
