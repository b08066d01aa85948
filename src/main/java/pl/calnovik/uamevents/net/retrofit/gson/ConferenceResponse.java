/*
 * Gson model for conference details: id, Polish and English names, an active flag, a creation date
 * string and several social and image URLs. getName chooses the name from LanguageUtils: the PL
 * code returns the Polish name and any other code the English one. validate passes the two names
 * and six URLs through StringUtils.checkNull in place. getDummyConferenceResponse builds an
 * instance with fixed values through the full constructor.
 */
package pl.calnovik.uamevents.net.retrofit.gson;

import com.google.gson.annotations.SerializedName;

import pl.calnovik.uamevents.utils.LanguageUtils;
import pl.calnovik.uamevents.utils.StringUtils;

public class ConferenceResponse implements ValidateInterface {

    @SerializedName("id")
    private long mId;
    @SerializedName("name_pl")
    private String mNamePl;
    @SerializedName("name_en")
    private String mNameEn;
    @SerializedName("active")
    private boolean mActive;
    @SerializedName("create_date")
    private String mCreateDate;
    @SerializedName("facebook_url")
    private String mFacebookUrl;
    @SerializedName("twitter_url")
    private String mTwitterUrl;
    @SerializedName("instagram_url")
    private String mIstagramUrl;
    @SerializedName("youtube_url")
    private String mYoutubeUrl;
    @SerializedName("image_url")
    private String mImageUrl;
    @SerializedName("logo_url")
    private String mLogoUrl;

    public long getId() {
        return mId;
    }

    /**
     * The language is checked on each call, so the result follows the language current at call
     * time rather than at parse time.
     */
    public String getName() {
        if (LanguageUtils.getLanguageCode() == LanguageUtils.LangCode.PL) {
            return mNamePl;
        } else {
            return mNameEn;
        }
    }

    /**
     * Plain read of the parsed flag; validate does not touch it.
     */
    public boolean getActive() {
        return mActive;
    }

    /**
     * Not passed through checkNull in validate, so it keeps whatever value was parsed.
     */
    public String getCreateDate() {
        return mCreateDate;
    }

    public String getFacebookUrl() {
        return mFacebookUrl;
    }

    public String getTwitterUrl() {
        return mTwitterUrl;
    }

    public String getIstagramUrl() {
        return mIstagramUrl;
    }

    public String getYoutubeUrl() {
        return mYoutubeUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getLogoUrl() {
        return mLogoUrl;
    }

    /**
     * Takes every field in the same order as the serialized names above; only the dummy factory
     * here calls it.
     */
    public ConferenceResponse(long id, String namePl, String nameEn, boolean active, String createDate, String facebookUrl, String twitterUrl, String istagramUrl, String youtubeUrl, String imageUrl, String logoUrl) {
        mId = id;
        mNamePl = namePl;
        mNameEn = nameEn;
        mActive = active;
        mCreateDate = createDate;
        mFacebookUrl = facebookUrl;
        mTwitterUrl = twitterUrl;
        mIstagramUrl = istagramUrl;
        mYoutubeUrl = youtubeUrl;
        mImageUrl = imageUrl;
        mLogoUrl = logoUrl;
    }

    public static ConferenceResponse getDummyConferenceResponse() {
        return new ConferenceResponse(1, "name PL", "name EN", true, "12-12-2016 12:00", "www.facebook.com", "www.twitter.com", "www.instagram.com", "www.youtube.com", "http://assets.example/logo.png", "http://assets.example/top_logo.png");
    }

    /**
     * Only the string fields except the creation date are reassigned; the id and active flag stay
     * as parsed.
     */
    @Override
    public void validate() {
        mNamePl = StringUtils.checkNull(mNamePl);
        mNameEn = StringUtils.checkNull(mNameEn);
        mFacebookUrl = StringUtils.checkNull(mFacebookUrl);
        mTwitterUrl = StringUtils.checkNull(mTwitterUrl);
        mIstagramUrl = StringUtils.checkNull(mIstagramUrl);
        mYoutubeUrl = StringUtils.checkNull(mYoutubeUrl);
        mImageUrl = StringUtils.checkNull(mImageUrl);
        mLogoUrl = StringUtils.checkNull(mLogoUrl);
    }

    /**
     * Prints both language names, unlike getName which returns only one.
     */
    @Override
    public String toString() {
        return "ConferenceResponse{" +
                "mId=" + mId +
                ", mNamePl='" + mNamePl + '\'' +
                ", mNameEn='" + mNameEn + '\'' +
                ", mActive=" + mActive +
                ", mCreateDate='" + mCreateDate + '\'' +
                ", mFacebookUrl='" + mFacebookUrl + '\'' +
                ", mTwitterUrl='" + mTwitterUrl + '\'' +
                ", mIstagramUrl='" + mIstagramUrl + '\'' +
                ", mYoutubeUrl='" + mYoutubeUrl + '\'' +
                ", mImageUrl='" + mImageUrl + '\'' +
                ", mLogoUrl='" + mLogoUrl + '\'' +
                '}';
    }
}
