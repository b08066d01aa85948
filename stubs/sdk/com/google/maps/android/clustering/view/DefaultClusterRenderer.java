/*
 * Stand-in for the Google Maps Android utility library (it needs the Maps SDK, which no registry
 * serves in a form that runs here): one marker per item, no clustering. See the README.
 */
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.List;

public class DefaultClusterRenderer<T extends ClusterItem> {

    private final GoogleMap mMap;

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        mMap = map;
    }

    /**
     * Called for each item before its marker is added.
     */
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    /**
     * Replaces the map's markers with one per item.
     */
    public void render(List<T> items) {
        mMap.clear();
        for (T item : items) {
            MarkerOptions markerOptions = new MarkerOptions().position(item.getPosition());
            onBeforeClusterItemRendered(item, markerOptions);
            mMap.addMarker(markerOptions);
        }
    }
}
