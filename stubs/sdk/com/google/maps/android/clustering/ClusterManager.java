/*
 * Stand-in for the Google Maps Android utility library (it needs the Maps SDK, which no registry
 * serves in a form that runs here): one marker per item, no clustering. See the README.
 */
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraChangeListener,
        GoogleMap.OnMarkerClickListener {

    private final List<T> mItems = new ArrayList<>();
    private DefaultClusterRenderer<T> mRenderer;

    public ClusterManager(Context context, GoogleMap map) {
        mRenderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        mRenderer = renderer;
    }

    public void addItems(Collection<T> items) {
        mItems.addAll(items);
    }

    public void clearItems() {
        mItems.clear();
    }

    /**
     * Puts one marker per item on the map through the renderer.
     */
    public void cluster() {
        mRenderer.render(mItems);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public boolean onMarkerClick(MarkerOptions marker) {
        return false;
    }
}
