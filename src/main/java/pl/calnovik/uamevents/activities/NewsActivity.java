/*
 * Shows a Twitter user's timeline in a list inside the base activity's content frame, with a
 * network indicator while loading and an empty-state text when there are no tweets. onCreate
 * inflates the layout and builds the timeline adapter once through initTwitter. onResume then asks
 * for a refresh. Both the refresh callback and the adapter's data-set observer lead into onChange,
 * which clears the refreshing flag, removes the indicator and toggles the empty text. onDestroy
 * unregisters the observer and cancels pending image loads in the list.
 */
package pl.calnovik.uamevents.activities;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.TimelineResult;
import com.twitter.sdk.android.tweetui.TweetTimelineListAdapter;
import com.twitter.sdk.android.tweetui.UserTimeline;

import io.fabric.sdk.android.Fabric;

import pl.calnovik.uamevents.R;
import pl.calnovik.uamevents.activities.parents.BaseActivity;
import pl.calnovik.uamevents.net.retrofit.lib.callbacks.NetIndicatorCallback;
import pl.calnovik.uamevents.utils.AndroidMemoryLeakFix;

public class NewsActivity extends BaseActivity {
    private static final String TAG = NewsActivity.class.getSimpleName();
    private ListView mListView;
    private FrameLayout mIndicatorLayout;
    private TweetTimelineListAdapter mAdapter;
    private TextView mEmpty;
    /**
     * Set when a refresh is requested and cleared in onChange, so a second onResume before the
     * first refresh ends starts no overlapping request.
     */
    private boolean mRefreshing;
    private UserTimeline mUserTimeline;
    private DataSetObserver mDataSetObserver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Goes through BaseActivity's override, which inflates this layout into the base layout's
        // content frame; super.onCreate must run first so that frame exists.
        setContentView(R.layout.news_activity);
        mListView = (ListView) findViewById(R.id.lv_news);
        mEmpty = (TextView) findViewById(R.id.tv_empty);
        mIndicatorLayout = (FrameLayout) findViewById(R.id.fl_net_indicator);
        Log.d(TAG, "TRY initTwitter");
        if (mAdapter == null) {
            initTwitter();
        }
    }

    private void initTwitter() {
        Log.d(TAG, "initTwitter");
        if (mIndicatorLayout != null) {
            // The indicator stays until onChange removes every view from this layout.
            NetIndicatorCallback.showNetIndicator(this, mIndicatorLayout);
        }
        TwitterAuthConfig authConfig =
                new TwitterAuthConfig(getString(R.string.twitter_key),
                        getString(R.string.twitter_secret));
        // Fabric is set up with the Twitter kit, using the key and secret from string resources,
        // before the timeline and adapter that rely on it are built.
        Fabric.with(this, new Twitter(authConfig));
        mUserTimeline = new UserTimeline.Builder()
                .screenName(getString(R.string.twitter_user))
                .build();
        mAdapter = new TweetTimelineListAdapter.Builder(this)
                .setTimeline(mUserTimeline)
                .build();
        // Fires on every adapter change, including ones the adapter makes on its own, so the
        // indicator and empty text also update outside refreshList.
        mDataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                Log.d(TAG, "onChanged");
                onChange();
                super.onChanged();
            }
        };
        mAdapter.registerDataSetObserver(mDataSetObserver);
        mListView.setAdapter(mAdapter);

    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // onResume also runs right after onCreate, so the first load of the list is requested here
        // rather than in initTwitter.
        refreshList();
    }

    @Override
    protected void onDestroy() {
        // Stops later adapter changes from calling onChange on a destroyed activity.
        mAdapter.unregisterDataSetObserver(mDataSetObserver);
        memoryLeakFixes();
        super.onDestroy();
    }

    private void refreshList() {
        if (mAdapter != null && !mRefreshing) {
            Log.d(TAG, "refreshList");
            // Success and failure both call onChange, so a failed refresh still hides the
            // indicator and shows the empty text if the adapter holds no tweets.
            mAdapter.refresh(new Callback<TimelineResult<Tweet>>() {
                @Override
                public void success(Result<TimelineResult<Tweet>> result) {
                    Log.d(TAG, "refreshList success");
                    onChange();
                }

                @Override
                public void failure(TwitterException exception) {
                    Log.d(TAG, "refreshList failure " + exception.getMessage());
                    onChange();
                }
            });
            // Cleared in onChange, which runs after a refresh succeeds or fails, or after any
            // adapter change.
            mRefreshing = true;
        }
    }

    /**
     * Example: a refresh that returns zero tweets leaves getCount() at 0, so tv_empty becomes
     * visible over the list; once any tweet is loaded it is hidden again.
     */
    private void onChange() {
        mRefreshing = false;
        Log.d(TAG, "onChange: " + mAdapter.getCount());
        if (mIndicatorLayout != null) {
            mIndicatorLayout.removeAllViews();
        }
        if (mAdapter.getCount() > 0) {
            mEmpty.setVisibility(View.GONE);
        } else {
            mEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void memoryLeakFixes() {
        if (mListView != null) {
            clearPicassoRequests(mListView);
        }
        AndroidMemoryLeakFix.clearTextLineCache();
        // Runs after the list's image requests are cancelled and the text line cache is cleared,
        // so those references can already be collected.
        System.gc();
    }

    /**
     * Walks the view tree depth first: nested ViewGroups such as row layouts are descended, and
     * each ImageView found has its pending Picasso request cancelled.
     */
    private void clearPicassoRequests(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View item = viewGroup.getChildAt(i);
            if (item instanceof ViewGroup) {
                clearPicassoRequests((ViewGroup) item);
            } else if (item instanceof ImageView) {
                Picasso.with(this).cancelRequest((ImageView) item);
            }
        }
    }
}
