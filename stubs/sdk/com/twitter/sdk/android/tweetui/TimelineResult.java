/*
 * Stand-in for the Twitter Kit (no registry serves it, and Twitter's API can't be had here): a
 * user timeline read from the stand-in web service at http://localhost:18080/. See the README.
 */
package com.twitter.sdk.android.tweetui;

import java.util.List;

public class TimelineResult<T> {

    public final List<T> items;

    public TimelineResult(List<T> items) {
        this.items = items;
    }
}
