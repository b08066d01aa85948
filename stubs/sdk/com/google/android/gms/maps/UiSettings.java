/*
 * Stand-in for the Google Maps Android SDK (no registry serves one that runs here): a plain map
 * that keeps what the app gives it and shows its markers as rows of text. See the README.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    private final GoogleMap mMap;
    private boolean mMyLocationButtonEnabled = true;
    private boolean mRotateGesturesEnabled = true;

    UiSettings(GoogleMap map) {
        mMap = map;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
        mMap.render();
    }

    public boolean isMyLocationButtonEnabled() {
        return mMyLocationButtonEnabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        mRotateGesturesEnabled = enabled;
    }
}
