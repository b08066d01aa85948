/*
 * Stand-in for the Twitter Kit (no registry serves it, and Twitter's API can't be had here): a
 * user timeline read from the stand-in web service at http://localhost:18080/. See the README.
 */
package com.twitter.sdk.android.tweetui;

import com.google.gson.Gson;
import com.twitter.sdk.android.core.models.Tweet;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

/**
 * The tweets of one user, from GET 1.1/statuses/user_timeline.json?screen_name=NAME.
 */
public class UserTimeline {

    static final String API_URL = "http://localhost:18080/";

    private final String mScreenName;

    UserTimeline(String screenName) {
        mScreenName = screenName;
    }

    /**
     * Blocks until the answer is in: call it off the main thread.
     */
    List<Tweet> load() throws IOException {
        URL url = new URL(API_URL + "1.1/statuses/user_timeline.json?screen_name="
                + URLEncoder.encode(mScreenName, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                return Arrays.asList(new Gson().fromJson(reader, Tweet[].class));
            }
        } finally {
            connection.disconnect();
        }
    }

    public static class Builder {

        private String mScreenName;

        public Builder screenName(String screenName) {
            mScreenName = screenName;
            return this;
        }

        public UserTimeline build() {
            return new UserTimeline(mScreenName);
        }
    }
}
