/*
 * Stand-in for the Twitter Kit (no registry serves it, and Twitter's API can't be had here): a
 * user timeline read from the stand-in web service at http://localhost:18080/. See the README.
 */
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class Tweet {

    @SerializedName("id")
    public final long id;

    @SerializedName("created_at")
    public final String createdAt;

    @SerializedName("text")
    public final String text;

    public Tweet(long id, String createdAt, String text) {
        this.id = id;
        this.createdAt = createdAt;
        this.text = text;
    }
}
