/*
 * Stand-in for the Twitter Kit (no registry serves it, and Twitter's API can't be had here): a
 * user timeline read from the stand-in web service at http://localhost:18080/. See the README.
 */
package com.twitter.sdk.android.core;

public class Result<T> {

    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
