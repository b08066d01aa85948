/*
 * Shows a map fragment over agenda data held in a MapContainer. onCreate fills the container from
 * the cache file AgendaActivity also uses, puts a new MapFragment in the main slot, and requests
 * agenda and events from the server. On success both lists are set, the fragment is given the
 * container and redrawn, and the cache is rewritten. Back closes the navigation drawer first when
 * it is open.
 */
package pl.calnovik.uamevents.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.calnovik.uamevents.R;
import pl.calnovik.uamevents.activities.parents.BaseActivity;
import pl.calnovik.uamevents.containers.BaseAgendaContainer;
import pl.calnovik.uamevents.containers.MapContainer;
import pl.calnovik.uamevents.fragments.MapFragment;
import pl.calnovik.uamevents.net.retrofit.RetrofitSingleton;
import pl.calnovik.uamevents.net.retrofit.endpoints.Agenda;
import pl.calnovik.uamevents.net.retrofit.gson.AgendaResponse;
import pl.calnovik.uamevents.net.retrofit.gson.items.AgendaItem;
import pl.calnovik.uamevents.net.retrofit.lib.RetrofitCustomized;
import pl.calnovik.uamevents.net.retrofit.lib.callbacks.NetIndicatorCallback;
import pl.calnovik.uamevents.utils.FileIO;

import retrofit2.Call;

public class MapActivity extends BaseActivity {

    private static final String TAG = MapActivity.class.getSimpleName();

    private MapContainer mMapContainer;
    /**
     * Cleared in onDestroy, so a network response that arrives later skips the map refresh.
     */
    private MapFragment mMapFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Runs before the fragment is added, so mMapContainer is already assigned by the time
        // anything can call getMapContainer.
        loadFromLocal();
        setContentView(R.layout.map_activity);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        mMapFragment = new MapFragment();
        fragmentTransaction.replace(R.id.fragment_main, mMapFragment);
        fragmentTransaction.commit();
        // The server request starts only after the fragment transaction is committed, so
        // refreshMap normally finds mMapFragment set.
        getAgenda();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            // drawer is open -> close
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Dropping the reference makes refreshMap a no-op if the enqueued call completes after
        // destruction.
        mMapFragment = null;
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
    }

    /**
     * Non-null after onCreate, because loadFromLocal assigns a container on both of its branches.
     */
    public MapContainer getMapContainer() {
        return mMapContainer;
    }

    /**
     * The activity itself is passed as the context here, not the application context.
     */
    private void setList(List<AgendaItem> list, BaseAgendaContainer.ItemType type) {
        Log.d(TAG, "setting list: " + type.name() + " , " + list.size());
        mMapContainer.setList(type, list, this);
    }

    /**
     * The container is handed to the fragment again on each refresh before redrawing, so the
     * fragment works with the lists just set.
     */
    private void refreshMap() {
        Log.d(TAG, "refreshMap " + (mMapFragment != null));
        if (mMapFragment != null) {
            mMapFragment.setMapContainer(mMapContainer);
            mMapFragment.refreshMap();
        }
    }

    protected void getAgenda() {
        RetrofitCustomized retrofitSingleton =  RetrofitSingleton.getInstance(this);
        Agenda agenda = retrofitSingleton.createService(Agenda.class);
        Call<AgendaResponse> call = agenda.getAgenda();
        call.enqueue(new NetIndicatorCallback<AgendaResponse>(this) {

            @Override
            public void onSuccessResponse(AgendaResponse body) {
                body.validate();
                setList(body.getAgenda(), BaseAgendaContainer.ItemType.AGENDA);
                setList(body.getEvents(), BaseAgendaContainer.ItemType.EVENTS);
                refreshMap();
                saveToLocal();
            }
        });
    }

    private void saveToLocal(){
        // Writes the same map type under the same file name that loadFromLocal and AgendaActivity
        // read back.
        FileIO.writeToFile(getApplicationContext(), BaseAgendaContainer.FILE_NAME, mMapContainer.getListHashMap());
    }

    private void loadFromLocal(){
        // The TypeToken keeps the full generic map type for the reader; a null result falls back
        // to an empty MapContainer.
        Type listType = new TypeToken<HashMap<BaseAgendaContainer.ItemType, ArrayList<AgendaItem>>>() {}.getType();

        HashMap<BaseAgendaContainer.ItemType, ArrayList<AgendaItem>> list = (HashMap) FileIO.readFromFile(getApplicationContext(), BaseAgendaContainer.FILE_NAME, listType);

        if(list!= null){
            mMapContainer = new MapContainer(list);
        } else{
            mMapContainer = new MapContainer();
        }
    }

}
