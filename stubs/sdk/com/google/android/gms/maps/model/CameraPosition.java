/*
 * Stand-in for the Google Maps Android SDK (no registry serves one that runs here): a plain map
 * that keeps what the app gives it and shows its markers as rows of text. See the README.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
