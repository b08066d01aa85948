/*
 * Stand-in for the Google Maps Android SDK (no registry serves one that runs here): a plain map
 * that keeps what the app gives it and shows its markers as rows of text. See the README.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /**
     * Shows the bounds in a view of width x height pixels, padding pixels from each edge.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height,
                                               final int padding) {
        return new CameraUpdate() {
            @Override
            void apply(GoogleMap map) {
                map.showBounds(bounds, width, height, padding);
            }
        };
    }

    /**
     * Zooms about the centre of what is shown.
     */
    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            void apply(GoogleMap map) {
                map.zoomTo(zoom);
            }
        };
    }
}
