/*
 * Stand-in for the Google Maps Android SDK (no registry serves one that runs here): a plain map
 * that keeps what the app gives it and shows its markers as rows of text. See the README.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private final VisibleRegion mVisibleRegion;

    Projection(VisibleRegion visibleRegion) {
        mVisibleRegion = visibleRegion;
    }

    public VisibleRegion getVisibleRegion() {
        return mVisibleRegion;
    }
}
