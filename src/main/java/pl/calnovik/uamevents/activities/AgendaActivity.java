/*
 * Shows the agenda in one fragment slot that switches between a list, a single item's details and
 * a map, with back and home stepping from map to item to list. On creation the shared
 * AgendaContainer is filled from a file cache, and then a server request for agenda and events
 * starts. On success the two lists replace the container contents, item keywords are built on a
 * background task, and the data is written back to the cache. The search view filters the same
 * container on every query change and is shown only with the list. Fragments reach the container
 * and the current item through the public getters.
 */
package pl.calnovik.uamevents.activities;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.calnovik.uamevents.R;
import pl.calnovik.uamevents.activities.parents.BaseActivity;
import pl.calnovik.uamevents.containers.AgendaContainer;
import pl.calnovik.uamevents.containers.BaseAgendaContainer;
import pl.calnovik.uamevents.containers.ItemIdType;
import pl.calnovik.uamevents.fragments.AgendaFragment;
import pl.calnovik.uamevents.fragments.AgendaItemFragment;
import pl.calnovik.uamevents.fragments.MapFragment;
import pl.calnovik.uamevents.net.retrofit.RetrofitSingleton;
import pl.calnovik.uamevents.net.retrofit.endpoints.Agenda;
import pl.calnovik.uamevents.net.retrofit.gson.AgendaResponse;
import pl.calnovik.uamevents.net.retrofit.gson.items.AgendaItem;
import pl.calnovik.uamevents.net.retrofit.lib.RetrofitCustomized;
import pl.calnovik.uamevents.net.retrofit.lib.callbacks.NetIndicatorCallback;
import pl.calnovik.uamevents.utils.FileIO;

import retrofit2.Call;

public class AgendaActivity extends BaseActivity {

    private static final String TAG = AgendaActivity.class.getSimpleName();

    /**
     * The view last requested through setFragmentType, which is the only place that changes it
     * after onCreate; back and home navigation branch on it.
     */
    private FragType mCurrentFragmentType;
    /**
     * Item shown by the LIST_ITEM view, kept while the map is open so that leaving the map reopens
     * the same item; the LIST view is always paired with ItemIdType.getShowAll().
     */
    private ItemIdType mCurrentItem;
    /**
     * Read on the CreateKeywords background thread as well as on the main thread; volatile makes a
     * reference assigned on one thread visible to the other.
     */
    private volatile AgendaContainer mAgendaContainer;

    private MenuItem mSearchMenuItem;
    private SearchView mSearchView;

    public enum FragType {
        LIST, LIST_ITEM, LIST_ITEM_MAP
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agenda_activity);
        mCurrentItem = ItemIdType.getShowAll();
        mCurrentFragmentType = FragType.LIST;
        // On a new activity instance this field is still null, so the cache is always read before
        // the network refresh is started, and the container exists before fragments or the
        // response callback use it.
        if (mAgendaContainer == null) {
            loadFromLocal();
            getAgenda();
        }
        setFragmentType(mCurrentFragmentType, mCurrentItem);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home steps back one level: map to item, and item to list with the show-all
                // marker; in the list view it falls through to the default case.
                if (mCurrentFragmentType == FragType.LIST_ITEM_MAP) {
                    setFragmentType(FragType.LIST_ITEM, mCurrentItem);
                    break;
                }
                if (mCurrentFragmentType == FragType.LIST_ITEM) {
                    setFragmentType(FragType.LIST, ItemIdType.getShowAll());
                    break;
                }
                // nothing to go back to inside the activity: let the parent handle it
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d(TAG, "onCreateOptionsMenu");
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.agenda, menu);

        // mSearchMenuItem stays null until the menu is built, so earlier calls to
        // setSearchViewVisible do nothing.
        mSearchMenuItem = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) mSearchMenuItem.getActionView();
        mSearchView.setQueryHint(getString(R.string.search_hint));
        mSearchView.setBackgroundColor(Color.WHITE);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) {
                // On submit, only the soft keyboard is hidden, because filtering already happened
                // on each text change; returning true marks the submit as handled.
                if (mSearchView != null) {
                    // hide keyboard
                    InputMethodManager imm = (InputMethodManager) AgendaActivity.this
                            .getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                }
                return true;
            }

            public boolean onQueryTextChange(String newText) {
                // Every keystroke re-filters the container, including an empty string when the
                // field is cleared; returning false leaves the SearchView's default handling in
                // place.
                mAgendaContainer.setSearchQuery(newText); // apply filter on container
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Back is consumed in this order: close an open drawer, map back to item, item back to
        // list, and only from the list does the default back handling run.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            // drawer is open -> close
            drawer.closeDrawer(GravityCompat.START);
        } else if (mCurrentFragmentType == FragType.LIST_ITEM_MAP) {
            setFragmentType(FragType.LIST_ITEM, mCurrentItem);
        } else if (mCurrentFragmentType == FragType.LIST_ITEM) {
            setFragmentType(FragType.LIST, ItemIdType.getShowAll());
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Creates an empty container on first use, so callers never get null even before loadFromLocal
     * has run.
     */
    public AgendaContainer getAgendaContainer() {
        if (mAgendaContainer == null)
            mAgendaContainer = new AgendaContainer();
        return mAgendaContainer;
    }

    public ItemIdType getCurrentItem() {
        if (mCurrentItem == null) {
            mCurrentItem = ItemIdType.getShowAll();
        }
        return mCurrentItem;
    }

    /**
     * Finds which fragment fills R.id.fragment_main by its class and builds a new fragment only
     * when the requested type differs. So asking for LIST_ITEM while an item is already shown
     * keeps the old fragment and only changes mCurrentItem. Drawer toggle and search visibility
     * are set on every call.
     */
    public void setFragmentType(FragType type, ItemIdType itemIdType) {
        Log.d(TAG, "setFragmentType " + type + " " + itemIdType.getId() + " " + itemIdType.getItemType());
        FragType currentType = null;
        // Null when the slot is still empty, so currentType stays null and the first call always
        // creates a fragment.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_main);
        if (currentFragment instanceof AgendaFragment) {
            currentType = FragType.LIST;
        } else if (currentFragment instanceof AgendaItemFragment) {
            currentType = FragType.LIST_ITEM;
        } else if (currentFragment instanceof MapFragment) {
            currentType = FragType.LIST_ITEM_MAP;
        }
        Log.d(TAG, "currentType " + currentType);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment frag = null;
        switch (type) {
            case LIST:
                if (type != currentType) {
                    frag = new AgendaFragment();
                }
                // Only the list view offers the drawer toggle and the search field; both detail
                // views turn them off.
                setDrawerToggleEnabled(true);
                setSearchViewVisible(true);
                break;
            case LIST_ITEM:
                if (type != currentType) {
                    AgendaItemFragment agendaItemFragment = new AgendaItemFragment();
                    agendaItemFragment.setCurrentItem(itemIdType);
                    frag = agendaItemFragment;
                }
                setDrawerToggleEnabled(false);
                setSearchViewVisible(false);
                break;
            case LIST_ITEM_MAP:
                if (type != currentType) {
                    // The map fragment gets no item here; the selected item is still available
                    // through mCurrentItem.
                    MapFragment mapFragment = new MapFragment();
                    frag = mapFragment;
                }
                setDrawerToggleEnabled(false);
                setSearchViewVisible(false);
                break;
            default:
                throw new RuntimeException("unknown type: " + type);
        }
        // commit() schedules the replacement rather than running it at once; nothing is committed
        // when the requested view is already shown.
        if (frag != null) {
            fragmentTransaction.replace(R.id.fragment_main, frag);
            fragmentTransaction.commit();
        }
        // The state is updated even when no transaction was made, so later back and home presses
        // follow the requested type.
        mCurrentFragmentType = type;
        mCurrentItem = itemIdType;
    }

    protected void setSearchViewVisible(boolean visible) {
        if (mSearchMenuItem != null) {
            mSearchMenuItem.setVisible(visible);
            if (!visible) {
                // Hiding the item alone would leave the field expanded and focused, so it is
                // collapsed and its focus cleared.
                mSearchMenuItem.collapseActionView();
                mSearchView.clearFocus();
            }
        }
    }

    /**
     * Goes through getAgendaContainer so the list is stored even if the container has not been
     * created yet.
     */
    public void setList(List<AgendaItem> list, BaseAgendaContainer.ItemType type) {
        getAgendaContainer().setList(type, list, getApplicationContext());
    }

    private void createKeywords() {
        CreateKeywords createKeywords = new CreateKeywords();
        createKeywords.execute();
    }

    /**
     * Only the success path is handled here. It runs in a fixed order: validate, fill both lists,
     * build keywords from the filled lists, then save them to the cache.
     */
    private void getAgenda() {
        Log.d(TAG, "getAgenda");
        RetrofitCustomized retrofitSingleton =  RetrofitSingleton.getInstance(getApplicationContext());
        Agenda agenda = retrofitSingleton.createService(Agenda.class);
        Call<AgendaResponse> call = agenda.getAgenda();
        call.enqueue(new NetIndicatorCallback<AgendaResponse>(this) {

            @Override
            public void onSuccessResponse(AgendaResponse body) {
                body.validate();
                setList(body.getAgenda(), BaseAgendaContainer.ItemType.AGENDA);
                setList(body.getEvents(), BaseAgendaContainer.ItemType.EVENTS);
                // Started only after both setList calls, because the task iterates the AGENDA and
                // EVENTS lists from the container.
                createKeywords();
                saveToLocal();
            }
        });
    }

    private void saveToLocal(){

        // Saved under BaseAgendaContainer.FILE_NAME, the same name MapActivity reads and writes,
        // so both activities share one cache file.
        FileIO.writeToFile(getApplicationContext(), BaseAgendaContainer.FILE_NAME, mAgendaContainer.getListHashMap());
    }

    private void loadFromLocal(){
        // The anonymous TypeToken subclass keeps the full generic type HashMap<ItemType,
        // ArrayList<AgendaItem>>, which erasure would otherwise lose, so the reader can rebuild
        // the nested lists.
        Type listType = new TypeToken<HashMap<BaseAgendaContainer.ItemType, ArrayList<AgendaItem>>>() {}.getType();

        HashMap<BaseAgendaContainer.ItemType, ArrayList<AgendaItem>> list = (HashMap) FileIO.readFromFile(getApplicationContext(), BaseAgendaContainer.FILE_NAME, listType);

        // When readFromFile returns null, an empty container is created instead, so
        // mAgendaContainer is non-null after this method.
        if(list!= null){
            mAgendaContainer = new AgendaContainer(getApplicationContext(), list);
        } else{
            mAgendaContainer = new AgendaContainer();
        }
    }



    /**
     * Calls getKeywords() on every agenda and event item off the main thread and discards the
     * results.
     */
    class CreateKeywords extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... params) {
            Log.d(TAG, "CreateKeywords:doInBackground");
            // Both keys were filled by the two setList calls made just before the task was started
            // in onSuccessResponse.
            for (AgendaItem item : mAgendaContainer.getListHashMap().get(BaseAgendaContainer.ItemType.AGENDA)) {
                item.getKeywords();
            }
            for (AgendaItem item : mAgendaContainer.getListHashMap().get(BaseAgendaContainer.ItemType.EVENTS)) {
                item.getKeywords();
            }
            Log.d(TAG, "CreateKeywords:doInBackground:END");
            return null;
        }
    }
    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
    }
}
