/*
 * Robolectric tests of the agenda screen against the files served by ServedApp. The helpers start
 * the activity, wait for its calls with idle, and read the list back as text. A separator row
 * yields its day name and an item row its title, so every expected list alternates day and title.
 * The tests cover the saved list used when the server has no answer, the events tab, search, the
 * detail fragment with a favourite kept across a second activity, and the map view of a single
 * item.
 */
package pl.calnovik.uamevents.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import pl.calnovik.uamevents.R;
import pl.calnovik.uamevents.ServedApp;
import pl.calnovik.uamevents.containers.BaseAgendaContainer.ItemType;
import pl.calnovik.uamevents.fragments.AgendaFragment;
import pl.calnovik.uamevents.fragments.AgendaItemFragment;
import pl.calnovik.uamevents.fragments.MapFragment;
import pl.calnovik.uamevents.net.retrofit.gson.items.AgendaItem;
import pl.calnovik.uamevents.utils.FileIO;

@RunWith(RobolectricTestRunner.class)
public class AgendaActivityTest {

    /**
     * The served agenda as rows() returns it: each day separator followed by its item, in display
     * order.
     */
    private static final List<String> AGENDA = Arrays.asList("Tuesday", "Opening of the conference",
            "Sunday", "Yellow meadows of Greater Poland", "Monday", "History of Poznań");

    /**
     * A new rule instance for each test, so each test starts with reset singletons and freshly
     * copied served files.
     */
    @Rule
    public ServedApp mServed = new ServedApp();

    private final Application mApp = RuntimeEnvironment.getApplication();

    private AgendaActivity startLoaded() throws Exception {
        // setup runs the whole start lifecycle; idle then lets the network answers arrive before
        // the caller reads the list.
        AgendaActivity activity = Robolectric.buildActivity(AgendaActivity.class).setup().get();
        mServed.idle();
        return activity;
    }

    private static ListView list(AgendaActivity activity) {
        return (ListView) activity.findViewById(R.id.lv_agenda);
    }

    private static View row(AgendaActivity activity, int position) {
        // Each call builds a new, detached row from the adapter, so it reflects the adapter's data
        // at that moment.
        return list(activity).getAdapter().getView(position, null, list(activity));
    }

    /**
     * Each row's text: the day name of a separator, the title of an item.
     */
    private static List<String> rows(AgendaActivity activity) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list(activity).getAdapter().getCount(); i++) {
            View row = row(activity, i);
            // Separator rows are recognised by their tag and keep their text in a different view
            // id from item rows.
            TextView text = (TextView) row.findViewById(row.getTag() == "separator" ? R.id.tv_section_title : R.id.tv_title);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    private static String text(AgendaActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void open(AgendaActivity activity, int position) throws Exception {
        // performItemClick takes the row, its position and an id; the position is passed as the
        // id.
        list(activity).performItemClick(row(activity, position), position, position);
        mServed.idle();
    }

    private static Fragment shown(AgendaActivity activity) {
        // The fragment now in the main container, used to tell which screen a step ended on.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
    }

    @Test
    public void showsTheCacheThenTheServerListByDay() throws Exception {
        // Written to the same file name and map shape that the container saves, so the activity
        // reads it as if from an earlier run.
        HashMap<ItemType, ArrayList<AgendaItem>> cache = new HashMap<>();
        cache.put(ItemType.AGENDA, new ArrayList<>(Arrays.asList(
                new AgendaItem(9, 4070000000L, 4070003600L, "Cached lecture", "", "", "", 0, 0))));
        cache.put(ItemType.EVENTS, new ArrayList<AgendaItem>());
        FileIO.writeToFile(mApp, "base_agenda_container", cache);

        String answer = mServed.read("lectureAndAccompanyingEvents.json");
        // With the served file removed the load fails, so the one item shown comes from the saved
        // file; index 1 is the first item after its separator.
        mServed.write("lectureAndAccompanyingEvents.json", null);
        assertEquals("Cached lecture", rows(startLoaded()).get(1));

        mServed.write("lectureAndAccompanyingEvents.json", answer);
        AgendaActivity activity = startLoaded();
        assertEquals(AGENDA, rows(activity));
        // Rows 0 and 2 are separators, so rows 1 and 3 are both item rows; only row 1 is expected
        // to be dimmed and to have a different background.
        assertEquals(0.4f, row(activity, 1).getAlpha(), 0);
        assertEquals(1.0f, row(activity, 3).getAlpha(), 0);
        assertNotEquals(((ColorDrawable) row(activity, 1).getBackground()).getColor(),
                ((ColorDrawable) row(activity, 3).getBackground()).getColor());
        assertTrue(text(activity, R.id.tv_date).startsWith("10-03-2020 10:00"));
        // The successful answer is saved over the earlier file, which now holds an events item
        // from the server.
        assertTrue(FileIO.readFromFile(mApp, "base_agenda_container").contains("Campus walk"));

        // The events tab switches the list to the EVENTS items, each under its own day separator.
        activity.findViewById(R.id.tbt_events).performClick();
        assertEquals(Arrays.asList("Sunday", "Choir concert", "Monday", "Campus walk"), rows(activity));
    }

    @Test
    public void searchKeepsItemsWithEveryWordAndAnEmptyQueryShowsAll() throws Exception {
        AgendaActivity activity = startLoaded();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // The search view is the action view of the toolbar's search item, so setup must already
        // have inflated the menu.
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();

        // Upper-case Polish letters together with a lower-case word: the match ignores case, and
        // an item is kept only when it contains both words.
        search.setQuery("ŁĄKI anna", false);
        assertEquals(Arrays.asList("Sunday", "Yellow meadows of Greater Poland"), rows(activity));

        // An empty query brings back the full agenda.
        search.setQuery("", false);
        assertEquals(AGENDA, rows(activity));
    }

    @Test
    public void detailShowsTheItemAndItsStarIsKeptForMyEvents() throws Exception {
        AgendaActivity activity = startLoaded();
        // Position 3 is the second item row, the one whose details are checked below.
        open(activity, 3);

        assertTrue(shown(activity) instanceof AgendaItemFragment);
        assertEquals("Yellow meadows of Greater Poland", text(activity, R.id.tv_title));
        assertEquals("Faculty of Biology", text(activity, R.id.tv_loc));
        assertEquals("The nature of the region", text(activity, R.id.tv_desc));
        assertEquals("17-05-2099 09:00 - 10:00", text(activity, R.id.tv_start_end));
        assertEquals("Anna Łęcka", text(activity, R.id.tv_author));
        ImageButton star = (ImageButton) activity.findViewById(R.id.ib_fav);
        star.performClick();
        // The star's drawable is expected to switch to the active icon straight after the click.
        assertEquals(R.drawable.ic_fav_active, shadowOf(star.getDrawable()).getCreatedFromResId());

        activity.onBackPressed();
        mServed.idle();
        assertTrue(shown(activity) instanceof AgendaFragment);

        // A second activity from a new controller has to read the favourite back from storage; the
        // my-events tab then lists only the starred item.
        ActivityController<AgendaActivity> restarted = Robolectric.buildActivity(AgendaActivity.class).setup();
        mServed.idle();
        restarted.get().findViewById(R.id.tbt_my_events).performClick();
        assertEquals(Arrays.asList("Sunday", "Yellow meadows of Greater Poland"), rows(restarted.get()));
    }

    @Test
    public void showOnMapShowsTheItemAsOneMarker() throws Exception {
        AgendaActivity activity = startLoaded();
        // Position 5 is the last item row of the agenda.
        open(activity, 5);
        activity.findViewById(R.id.bt_show_on_map).performClick();
        mServed.idle();

        assertTrue(shown(activity) instanceof MapFragment);
        SupportMapFragment map = (SupportMapFragment) shown(activity).getChildFragmentManager().findFragmentById(R.id.google_map);
        // The first child of the map fragment's view holds one view per marker, so only this
        // item's marker is expected.
        ViewGroup markers = (ViewGroup) ((ViewGroup) map.getView()).getChildAt(0);
        assertEquals(1, markers.getChildCount());
        assertEquals("History of Poznań\n18-05-2099 12:00 - 13:00", ((TextView) markers.getChildAt(0)).getText().toString());

        // The toolbar's home item leads back to the detail fragment of the same item.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        mServed.idle();
        assertTrue(shown(activity) instanceof AgendaItemFragment);
        assertEquals("History of Poznań", text(activity, R.id.tv_title));
    }
}
