/*
 * Stand-in for the Google Maps Android SDK (no registry serves one that runs here): a plain map
 * that keeps what the app gives it and shows its markers as rows of text. See the README.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap mBitmap;

    BitmapDescriptor(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
