/*
 * Stand-in for the Google Maps Android utility library (it needs the Maps SDK, which no registry
 * serves in a form that runs here): one marker per item, no clustering. See the README.
 */
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {

    LatLng getPosition();
}
