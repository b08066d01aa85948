/*
 * Shows agenda items as clustered markers on a hybrid Google Map. onActivityCreated picks a
 * MapContainer and the item to show according to the host activity, then requests the map
 * asynchronously. When the map is ready, the location controls and map settings are applied. Only
 * after the map has loaded is the cluster manager built, the markers loaded and the camera fitted
 * to them. In the show-all mode each camera move reloads markers for the visible region, and hosts
 * can swap data with setMapContainer followed by refreshMap.
 */
package pl.calnovik.uamevents.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import pl.calnovik.uamevents.R;
import pl.calnovik.uamevents.activities.AgendaActivity;
import pl.calnovik.uamevents.activities.MapActivity;
import pl.calnovik.uamevents.containers.ItemIdType;
import pl.calnovik.uamevents.containers.MapContainer;
import pl.calnovik.uamevents.net.retrofit.gson.items.AgendaItem;
import pl.calnovik.uamevents.utils.ProvidersCheck;
import pl.calnovik.uamevents.utils.StringUtils;

public class MapFragment extends Fragment {
    private static final String TAG = MapFragment.class.getSimpleName();
    private GoogleMap mGoogleMap;
    private ClusterManager<AgendaItem> mClusterManager;
    private ItemIdType mCurrentItem;
    private MapContainer mMapContainer;

    /**
     * Multiplies dp by the screen density and rounds to the nearest pixel: 15 dp at density 1.5
     * gives 22.5 + 0.5 = 23.0, cast to 23.
     */
    public static int getPixelsFromDp(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        return inflater.inflate(R.layout.map_fragment, container, false);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated ");
        super.onActivityCreated(savedInstanceState);
        // An AgendaActivity host gets a new container built from the agenda's lists and focused on
        // the activity's current item. A MapActivity host supplies its own container and shows all
        // items. Any other host gets an empty container that shows all items.
        if (getActivity() instanceof AgendaActivity) {
            mMapContainer = new MapContainer(((AgendaActivity) getActivity()).getAgendaContainer().getListHashMap());
            mCurrentItem = ((AgendaActivity) getActivity()).getCurrentItem();
        } else if (getActivity() instanceof MapActivity) {
            mMapContainer = ((MapActivity) getActivity()).getMapContainer();
            mCurrentItem = ItemIdType.getShowAll();
        } else {
            mMapContainer = new MapContainer();
            mCurrentItem = ItemIdType.getShowAll();
        }

        // Initialising the Maps API lets the BitmapDescriptorFactory and CameraUpdateFactory calls
        // used later work.
        MapsInitializer.initialize(getContext().getApplicationContext());


        // The map is a child fragment declared in map_fragment with the id google_map, so it is
        // found through the child manager.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.google_map);

        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                Log.d(TAG, "onMapReady");
                mGoogleMap = googleMap;
                // Clustering, marker loading and camera fitting all wait until the map reports
                // that it has loaded, not just that it is ready.
                mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        Log.d(TAG, "setOnMapLoadedCallback");
                        if (mGoogleMap != null) {
                            initMarkerCluster();
                            if (mMapContainer != null) {
                                loadData(true);
                                setCameraToBoundingBoxOnMarkers();
                            }
                        }
                    }
                });

                int permissionCheckCoarse = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
                int permissionCheckFine = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION);

                // The my-location layer and its button are turned on only when both coarse and
                // fine location permissions are granted; otherwise neither appears.
                if (permissionCheckCoarse == PackageManager.PERMISSION_GRANTED && permissionCheckFine == PackageManager.PERMISSION_GRANTED) {
                    mGoogleMap.setMyLocationEnabled(true);
                    mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);

                }
                mGoogleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                    @Override
                    public boolean onMyLocationButtonClick() {
                        // Returning false keeps the map's default behaviour of centring on the
                        // user after the GPS provider check.
                        ProvidersCheck.checkGPS(getActivity());

                        return false;
                    }
                });

                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                // Rotation gestures are off, so the map always stays north-up.
                mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);
            }
        });


    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // The network availability check is repeated every time the fragment resumes.
        ProvidersCheck.checkNetwork(getActivity());
    }

    /**
     * This only replaces the data source; markers and camera change after refreshMap is called.
     */
    public void setMapContainer(MapContainer mapContainer) {
        Log.d(TAG, "setMapContainer");
        this.mMapContainer = mapContainer;
    }

    /**
     * Reloads every active item with no region limit, then refits the camera to them.
     */
    public void refreshMap() {
        loadData(true);
        setCameraToBoundingBoxOnMarkers();
    }

    /**
     * first stays true when there are no active items; the camera is then left alone, since
     * LatLngBounds.Builder.build throws when no point was included.
     */
    private void setCameraToBoundingBoxOnMarkers() {
        boolean first = true;
        LatLngBounds.Builder boundBuilder = LatLngBounds.builder();
        for (AgendaItem item : mMapContainer.getActive()) {
            boundBuilder.include(item.getPosition());
            first = false;
        }
        if (!first) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            // Fits all markers into the full screen size with 15 dp of padding. It then caps the
            // zoom at 15, so a lone marker, whose bounds are a single point, is not shown at
            // maximum zoom.
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundBuilder.build(), width, height, getPixelsFromDp(getContext().getApplicationContext(), 15)));
            if (mGoogleMap.getCameraPosition().zoom > 15) {
                mGoogleMap.moveCamera(CameraUpdateFactory.zoomTo(15));
            }
        }
    }

    /**
     * allMap true passes null bounds to getRecalculatedActive, and false passes the currently
     * visible region. Nothing happens until both the map and the cluster manager exist.
     */
    private void loadData(boolean allMap) {
        Log.d(TAG, "loadData");
        if (mGoogleMap != null && mClusterManager != null) {
            LatLngBounds bounds = null;
            if (!allMap) {
                bounds = mGoogleMap.getProjection().getVisibleRegion().latLngBounds;
            }
            // Old items are cleared before adding and cluster() is called afterwards, so the
            // markers shown match only the latest recalculation.
            mClusterManager.clearItems();

            mClusterManager.addItems(mMapContainer.getRecalculatedActive(mCurrentItem, bounds));
            Log.d(TAG, "load Data" + " (" + mMapContainer.getActive().size() + ")");
            mClusterManager.cluster();
        }
    }

    /**
     * The cluster manager is created only while the activity is alive and not finishing and the
     * map exists. Its onCameraChange override adds region reloads on top of the library's
     * reclustering.
     */
    private void initMarkerCluster() {
        Log.d(TAG, "initMarkerCluster");
        if (getActivity() != null && !getActivity().isFinishing() && mGoogleMap != null) {
            mClusterManager = new ClusterManager<AgendaItem>(this.getContext().getApplicationContext(), mGoogleMap) {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    super.onCameraChange(cameraPosition);
                    // Only SHOW_ALL reloads on camera moves, which limits markers to the
                    // visible region. A single-item view keeps its set.
                    if (mCurrentItem.getId() == ItemIdType.SHOW_ALL) {
                        Log.d(TAG, "cameraPosition: " + cameraPosition.target.latitude + ":" + cameraPosition.target.longitude);
                        loadData(false);
                    }
                }
            };

            // Each single item marker gets the item's title, a start and end time snippet, and the
            // app's marker drawable, decoded from resources on every render.
            DefaultClusterRenderer<AgendaItem> clusterRenderer = new DefaultClusterRenderer<AgendaItem>(this.getContext().getApplicationContext(), mGoogleMap, mClusterManager) {
                @Override
                protected void onBeforeClusterItemRendered(AgendaItem item, MarkerOptions markerOptions) {
                    super.onBeforeClusterItemRendered(item, markerOptions);
                    markerOptions.title(item.getTitle());
                    markerOptions.snippet(StringUtils.getReadableDateTimeTime(item.getStartTime(), item.getStartTime(), item.getEndTime()));
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.marker)));
                }

            };


            mClusterManager.setRenderer(clusterRenderer);


            // Registering the cluster manager as the map's camera and marker listener makes it
            // recluster on zoom and pan and handle marker taps.
            mGoogleMap.setOnCameraChangeListener(mClusterManager);
            mGoogleMap.setOnMarkerClickListener(mClusterManager);
        }
    }

}
