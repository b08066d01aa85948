/*
 * Shows the conference landing screen: an event image and four social-media buttons. On creation
 * it applies the stored notification setting, runs the network check, and loads the image URL
 * cached in preferences from an earlier run. Until a response has arrived, every resume requests
 * conference info sized to the screen width. Success stores the image and logo URLs in
 * preferences, reloads the image, refreshes the action bar and wires the link buttons. Picasso
 * loads are tagged with the activity and cancelled in onPause.
 */
package pl.calnovik.uamevents.activities;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import pl.calnovik.uamevents.R;
import pl.calnovik.uamevents.activities.parents.BaseActivity;
import pl.calnovik.uamevents.net.retrofit.RetrofitSingleton;
import pl.calnovik.uamevents.net.retrofit.endpoints.Conference;
import pl.calnovik.uamevents.net.retrofit.gson.ConferenceResponse;
import pl.calnovik.uamevents.net.retrofit.lib.RetrofitCustomized;
import pl.calnovik.uamevents.net.retrofit.lib.callbacks.NetIndicatorCallback;
import pl.calnovik.uamevents.utils.PreferencesHelper;
import pl.calnovik.uamevents.utils.ProvidersCheck;
import pl.calnovik.uamevents.utils.StringUtils;
import pl.calnovik.uamevents.utils.notifications.ServerNotifications;

import retrofit2.Call;

public class LandingActivity extends BaseActivity {

    private static final String TAG = LandingActivity.class.getSimpleName();

    private ImageView mIvEventLogo;
    private ImageButton mIbFacebook;
    private ImageButton mIbTwitter;
    private ImageButton mIbInstagram;
    private ImageButton mIbYoutube;
    /**
     * Set true only in the success callback, so a failed request is tried again on the next
     * onResume.
     */
    private boolean mLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.landing_activity);

        mIvEventLogo = (ImageView) findViewById(R.id.iv_event_logo);
        mIbFacebook = (ImageButton) findViewById(R.id.ib_facebook);
        mIbTwitter = (ImageButton) findViewById(R.id.ib_twitter);
        mIbInstagram = (ImageButton) findViewById(R.id.ib_instagram);
        mIbYoutube = (ImageButton) findViewById(R.id.ib_youtube);

        // Pushes the stored notification preference into ServerNotifications each time this screen
        // is created.
        boolean notifications = PreferencesHelper.getNotificationEnabled(this);

        ServerNotifications.getInstance(this).setNotificationsEnabled(notifications);

        ProvidersCheck.checkNetwork(this);

        String url = PreferencesHelper.getImage(this);

        // saveConferenceInfo stores "" when the server sends an empty image URL, so both null and
        // empty mean there is no image to load.
        if( url != null && !url.isEmpty()){
            // Tagged with this activity so onPause can cancel the load as a group.
            RetrofitSingleton.getInstance(this).getPicasso().load(url).tag(this).into(mIvEventLogo);
        }
    }

    @Override
    protected void onPause() {
        // Cancels every Picasso request tagged with this activity, so no image is delivered into
        // the view while the activity is paused.
        RetrofitSingleton.getInstance(this).getPicasso().cancelTag(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mLoaded) {
            getConferenceInfo();
        }
    }

    /**
     * Each URL is passed through StringUtils.checkUrl before use. A button gets a click listener
     * only when its raw URL is non-null; otherwise any listener it already has stays.
     */
    private void setLinks(String urlFb, String urlTw, String urlIns, String urlYt) {
        final String finalUrlFb = StringUtils.checkUrl(urlFb);
        final String finalUrlTw = StringUtils.checkUrl(urlTw);
        final String finalUrlIns = StringUtils.checkUrl(urlIns);
        final String finalUrlYt = StringUtils.checkUrl(urlYt);
        if (urlFb != null) {
            mIbFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_VIEW with the parsed URL lets whatever app handles that link open it.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrlFb));
                    startActivity(browserIntent);
                }
            });
        }
        if (urlTw != null) {
            mIbTwitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrlTw));
                    startActivity(browserIntent);
                }
            });

        }
        if (urlIns != null) {
            mIbInstagram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrlIns));
                    startActivity(browserIntent);
                }
            });
        }
        if (urlYt != null) {
            mIbYoutube.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrlYt));
                    startActivity(browserIntent);
                }
            });
        }
    }

    /**
     * For both image and logo: a null URL leaves the stored value unchanged, an empty one stores
     * "" without touching the view, and a non-empty one is stored and applied.
     */
    private void saveConferenceInfo(ConferenceResponse conferenceInfo) {
        if (conferenceInfo.getImageUrl() != null) {
            if (!conferenceInfo.getImageUrl().isEmpty()) {
                PreferencesHelper.setImage(this, conferenceInfo.getImageUrl());
                RetrofitSingleton.getInstance(this).getPicasso().load(conferenceInfo.getImageUrl()).tag(this).into(mIvEventLogo);
            } else {
                PreferencesHelper.setImage(this, "");
            }
        }
        if (conferenceInfo.getLogoUrl() != null) {
            if (!conferenceInfo.getLogoUrl().isEmpty()) {
                PreferencesHelper.setLogo(this, conferenceInfo.getLogoUrl());
                // Runs after the new logo URL has been written to preferences.
                setActionBarBackground();
            } else {
                PreferencesHelper.setLogo(this, "");
            }
        }
        Log.d(TAG, conferenceInfo.getName());
        setLinks(conferenceInfo.getFacebookUrl(),
                conferenceInfo.getTwitterUrl(),
                conferenceInfo.getIstagramUrl(),
                conferenceInfo.getYoutubeUrl());
    }

    private void getConferenceInfo() {
        // Reset before the request, so the flag becomes true only after this request succeeds.
        mLoaded = false;
        RetrofitCustomized retrofitSingleton =  RetrofitSingleton.getInstance(this);
        Conference conference = retrofitSingleton.createService(Conference.class);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // getSize fills the point with the display width and height in pixels; only the width is
        // sent, as a decimal string, e.g. 1080 becomes "1080".
        display.getSize(size);
        int width = size.x;

        Call<ConferenceResponse> call = conference.getConference(String.valueOf(width));
        call.enqueue(new NetIndicatorCallback<ConferenceResponse>(this) {

            @Override
            public void onSuccessResponse(ConferenceResponse body) {
                // Set before validation and saving, so a later resume does not request the info
                // again once any successful response has arrived.
                mLoaded = true;
                body.validate();
                saveConferenceInfo(body);
            }
        });
    }
}
