/*
 * Stand-in for the Twitter Kit (no registry serves it, and Twitter's API can't be had here): a
 * user timeline read from the stand-in web service at http://localhost:18080/. See the README.
 */
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per loaded tweet, with its text and date.
 */
public class TweetTimelineListAdapter extends BaseAdapter {

    private final Context mContext;
    private final UserTimeline mTimeline;
    private final List<Tweet> mTweets = new ArrayList<>();

    TweetTimelineListAdapter(Context context, UserTimeline timeline) {
        mContext = context;
        mTimeline = timeline;
    }

    /**
     * Loads the timeline off the main thread; back on it, replaces the rows and answers the
     * callback.
     */
    public void refresh(final Callback<TimelineResult<Tweet>> callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<Tweet> tweets = mTimeline.load();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mTweets.clear();
                            mTweets.addAll(tweets);
                            notifyDataSetChanged();
                            if (callback != null) {
                                callback.success(new Result<>(new TimelineResult<>(tweets)));
                            }
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.failure(new TwitterException(e.getMessage(), e));
                            }
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public int getCount() {
        return mTweets.size();
    }

    @Override
    public Tweet getItem(int position) {
        return mTweets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mTweets.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row is a plain TextView holding only the tweet text and its creation date, unlike
        // the Twitter Kit adapter, which draws each tweet in its own tweet view with the author
        // and avatar.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        Tweet tweet = mTweets.get(position);
        row.setText(tweet.text + "\n" + tweet.createdAt);
        row.setPadding(16, 16, 16, 16);
        return row;
    }

    public static class Builder {

        private final Context mContext;
        private UserTimeline mTimeline;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTimeline(UserTimeline timeline) {
            mTimeline = timeline;
            return this;
        }

        public TweetTimelineListAdapter build() {
            return new TweetTimelineListAdapter(mContext, mTimeline);
        }
    }
}
