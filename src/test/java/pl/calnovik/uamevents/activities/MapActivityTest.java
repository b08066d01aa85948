/*
 * Robolectric tests of the map screen against the files served by ServedApp. start builds the
 * activity, waits for its calls, finds the map fragment inside the main fragment, and waits again
 * so the map callback can store the GoogleMap. Markers are read back as the text views under the
 * map fragment's view, skipping buttons. The tests cover the marker list and the camera before and
 * after a move, the dialog asking to turn on GPS on each new map, and destroying the screen
 * between two map callbacks.
 */
package pl.calnovik.uamevents.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.calnovik.uamevents.R;
import pl.calnovik.uamevents.ServedApp;
import pl.calnovik.uamevents.utils.FileIO;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @Rule
    public ServedApp mServed = new ServedApp();

    private final Application mApp = RuntimeEnvironment.getApplication();
    private ActivityController<MapActivity> mController;
    private SupportMapFragment mMapFragment;
    private GoogleMap mMap;

    private void start() throws Exception {
        mController = Robolectric.buildActivity(MapActivity.class).setup();
        MapActivity activity = mController.get();
        mServed.idle();
        // The map fragment is nested as a child of the fragment in fragment_main, so it has to be
        // found through that fragment's child manager.
        mMapFragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_main)
                .getChildFragmentManager().findFragmentById(R.id.google_map);
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;
            }
        });
        // The second idle lets onMapReady run, so mMap is set once start returns.
        mServed.idle();
    }

    private ViewGroup rows() {
        // The first child of the map fragment's view contains one view per marker plus any
        // buttons.
        return (ViewGroup) ((ViewGroup) mMapFragment.getView()).getChildAt(0);
    }

    /**
     * The marker titles, in the order the map shows them.
     */
    private List<String> markers() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows().getChildCount(); i++) {
            if (!(rows().getChildAt(i) instanceof Button)) {
                // A marker's text is the title, a newline and then the time, so only the first
                // part is kept.
                titles.add(((TextView) rows().getChildAt(i)).getText().toString().split("\n")[0]);
            }
        }
        return titles;
    }

    @Test
    public void showsEveryItemAsAMarkerAndOnlyTheVisibleOnesAfterAMove() throws Exception {
        start();

        // Items from both lists appear as markers, five in all.
        assertEquals(Arrays.asList("History of Poznań", "Opening of the conference", "Yellow meadows of Greater Poland",
                "Choir concert", "Campus walk"), markers());
        assertTrue(((TextView) rows().getChildAt(2)).getText().toString().endsWith("\n17-05-2099 09:00 - 10:00"));
        // The camera zoom must be at most 15 and the view must contain both given points, so the
        // screen fits the spread-out markers.
        assertTrue(mMap.getCameraPosition().zoom <= 15);
        LatLngBounds shown = mMap.getProjection().getVisibleRegion().latLngBounds;
        assertTrue(shown.contains(new LatLng(52.40795, 16.91481)) && shown.contains(new LatLng(52.46736, 16.92746)));
        // Loading the map also saves the agenda container's file, just as the agenda screen does.
        assertTrue(FileIO.readFromFile(mApp, "base_agenda_container").contains("Campus walk"));

        // Bounds that fill a 320 by 470 pixel view with no padding; afterwards only the markers
        // inside them are expected in the list.
        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
                new LatLngBounds(new LatLng(52.46, 16.92), new LatLng(52.47, 16.94)), 320, 470, 0));
        assertEquals(Arrays.asList("Yellow meadows of Greater Poland", "Campus walk"), markers());
    }

    @Test
    public void myLocationButtonAsksToTurnOnGps() throws Exception {
        // Location permissions are granted but GPS is off, so the my-location button should ask to
        // turn GPS on.
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager location = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        start();

        // Child 0 is expected to be the my-location button.
        rows().getChildAt(0).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(mApp.getString(R.string.gps_off), shadowOf(dialog).getMessage().toString());

        // The screen is left with the dialog still open; the next map asks again.
        mController.pause().stop().destroy();
        start();
        rows().getChildAt(0).performClick();

        // The second map shows a new dialog instead of reusing the one left open by the destroyed
        // screen.
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void leavingTheMapBeforeItHasLoadedIsNoCrash() throws Exception {
        // The lifecycle is driven by hand and not with setup, so the destroy can be posted to run
        // between the two map callbacks.
        final ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).create().start().resume();
        // Runs after onMapReady and before the onMapLoaded that onMapReady posts.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                controller.pause().stop().destroy();
            }
        });

        // The test passes when idle returns without the destroyed screen's callbacks throwing.
        mServed.idle();
    }
}
