/*
 * Stand-in for the Google Maps Android SDK (no registry serves one that runs here): a plain map
 * that keeps what the app gives it and shows its markers as rows of text. See the README.
 */
package com.google.android.gms.maps;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the markers and the region shown. The camera is the shown bounds in a view of mWidth x
 * mHeight pixels; the zoom is worked out from them as web Mercator does.
 */
public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    private static final float MAX_ZOOM = 21;
    private static final int TILE_SIZE = 256;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(MarkerOptions marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<MarkerOptions> mMarkers = new ArrayList<>();
    private final UiSettings mUiSettings = new UiSettings(this);
    private LatLngBounds mShown = new LatLngBounds(new LatLng(-85, -180), new LatLng(85, 180));
    private int mWidth;
    private int mHeight;
    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mMyLocationEnabled;
    private OnCameraChangeListener mCameraChangeListener;
    private OnMarkerClickListener mMarkerClickListener;
    private OnMyLocationButtonClickListener mMyLocationButtonClickListener;
    private LinearLayout mView;

    GoogleMap(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * The callback is posted to run once on the next turn of the main looper, with nothing drawn
     * first, unlike the SDK, which calls it when the map has finished rendering.
     */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mCameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        mMyLocationButtonClickListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // No location permission is checked here, unlike the SDK, which throws SecurityException
        // when the layer is enabled without one.
        mMyLocationEnabled = enabled;
        render();
    }

    public void setMapType(int type) {
        // The type is kept but changes nothing shown, unlike the SDK, which switches the tiles
        // drawn.
        mMapType = type;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /**
     * Nothing is returned, unlike the SDK, whose addMarker returns the Marker it places; click
     * listeners here get the MarkerOptions back instead of a Marker.
     */
    public void addMarker(MarkerOptions options) {
        mMarkers.add(options);
        if (mView != null) {
            addRow(options);
        }
    }

    public void clear() {
        mMarkers.clear();
        render();
    }

    public void moveCamera(CameraUpdate update) {
        update.apply(this);
        if (mCameraChangeListener != null) {
            mCameraChangeListener.onCameraChange(getCameraPosition());
        }
    }

    public CameraPosition getCameraPosition() {
        double lngSpan = mShown.northeast.longitude - mShown.southwest.longitude;
        float zoom = lngSpan <= 0 ? MAX_ZOOM
                : (float) Math.min(MAX_ZOOM, log2(360.0 * mWidth / (TILE_SIZE * lngSpan)));
        return new CameraPosition(mShown.getCenter(), zoom);
    }

    public Projection getProjection() {
        return new Projection(new VisibleRegion(mShown));
    }

    void showBounds(LatLngBounds bounds, int width, int height, int padding) {
        mWidth = width;
        mHeight = height;
        // The padding widens what is shown, so the bounds stand padding pixels inside each edge.
        double lngSpan = (bounds.northeast.longitude - bounds.southwest.longitude) * width / Math.max(1, width - 2 * padding);
        double latSpan = (bounds.northeast.latitude - bounds.southwest.latitude) * height / Math.max(1, height - 2 * padding);
        mShown = around(bounds.getCenter(), latSpan, lngSpan);
    }

    void zoomTo(float zoom) {
        double lngSpan = 360.0 * mWidth / (TILE_SIZE * Math.pow(2, zoom));
        // The latitude span is the longitude span scaled by height over width, with no Mercator
        // stretch, so away from the equator the shown latitudes differ from the SDK's.
        mShown = around(mShown.getCenter(), lngSpan * mHeight / mWidth, lngSpan);
    }

    private static LatLngBounds around(LatLng centre, double latSpan, double lngSpan) {
        return new LatLngBounds(
                new LatLng(centre.latitude - latSpan / 2, centre.longitude - lngSpan / 2),
                new LatLng(centre.latitude + latSpan / 2, centre.longitude + lngSpan / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    void setView(LinearLayout view) {
        mView = view;
        render();
    }

    /**
     * Shows the my-location button when it is on, then one row per marker: title and snippet.
     */
    void render() {
        if (mView == null) {
            return;
        }
        mView.removeAllViews();
        if (mMyLocationEnabled && mUiSettings.isMyLocationButtonEnabled()) {
            Button myLocation = new Button(mView.getContext());
            myLocation.setText("My location");
            myLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMyLocationButtonClickListener != null) {
                        mMyLocationButtonClickListener.onMyLocationButtonClick();
                    }
                }
            });
            mView.addView(myLocation);
        }
        for (MarkerOptions marker : mMarkers) {
            addRow(marker);
        }
    }

    private void addRow(final MarkerOptions marker) {
        TextView row = new TextView(mView.getContext());
        row.setText(marker.getTitle() + "\n" + marker.getSnippet());
        row.setPadding(16, 8, 16, 8);
        if (marker.getIcon() != null) {
            row.setCompoundDrawablesWithIntrinsicBounds(
                    new BitmapDrawable(mView.getResources(), marker.getIcon().getBitmap()), null, null, null);
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMarkerClickListener != null) {
                    mMarkerClickListener.onMarkerClick(marker);
                }
            }
        });
        mView.addView(row);
    }
}
