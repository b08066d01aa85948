/*
 * Exercises AgendaContainer's filtering, sorting and adapter rows without starting an activity.
 * item() builds a one-hour entry from a local date string, container() fills the agenda and event
 * lists, and rows() renders the adapter as separator marks and titles. rows() must run before
 * getPositionOfFirstActive gives a position, since the adapter is built there. The tests also show
 * that setList changes what later rows() calls see.
 */
package pl.calnovik.uamevents.containers;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.calnovik.uamevents.ServedApp;
import pl.calnovik.uamevents.containers.BaseAgendaContainer.ItemType;
import pl.calnovik.uamevents.net.retrofit.gson.items.AgendaItem;

@RunWith(RobolectricTestRunner.class)
public class AgendaContainerTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    private static AgendaItem item(long id, String start, String title, String author) throws Exception {
        long time = ServedApp.unixTime(start);
        // The end is the start plus 3600 s, one hour; the remaining fields are left empty or zero
        // because the tests do not read them.
        return new AgendaItem(id, time, time + 3600, title, author, "", "", 0, 0);
    }

    private static AgendaContainer container(List<AgendaItem> agenda, List<AgendaItem> events) {
        AgendaContainer container = new AgendaContainer();
        container.setList(ItemType.AGENDA, agenda);
        container.setList(ItemType.EVENTS, events);
        return container;
    }

    /**
     * Set by each rows() call.
     */
    private AgendaContainer.AgendaAdapter mAdapter;

    /**
     * The shown rows: "-" for the separator of an even section, "=" for one of an odd section,
     * else the title.
     */
    private List<String> rows(AgendaContainer container) {
        mAdapter = container.getAdapter(mApp);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            AgendaItem row = (AgendaItem) mAdapter.getItem(i);
            // A separator row opens each day, and alternating sections give "-", "=", "-", as the
            // sort test shows.
            rows.add(row.isSeparator() ? (row.isOddSection() ? "=" : "-") : row.getTitle());
        }
        return rows;
    }

    @Test
    public void searchKeepsItemsWithEveryWordOfTheQuery() throws Exception {
        AgendaContainer container = container(Arrays.asList(
                item(1, "2099-05-17 09:00", "Żółte łąki", "Anna Łęcka"),
                item(2, "2099-05-17 11:00", "Historia Poznania", "Piotr Nowak")), new ArrayList<AgendaItem>());

        // The second query replaces the first, so only the latest one filters. "Nowak historia"
        // matches item 2 because both words occur across its author and title, whatever their case
        // and order.
        container.setSearchQuery("łąki");
        container.setSearchQuery("Nowak historia");
        assertEquals(Arrays.asList("-", "Historia Poznania"), rows(container));
        // "anna" appears only with item 1 and "historia" only with item 2, so no single item holds
        // both words. Nothing is left, not even a separator.
        container.setSearchQuery("anna historia");
        assertEquals(new ArrayList<String>(), rows(container));
    }

    @Test
    public void sortsByStartWithASeparatorBeforeEachDayAndAlternatingSections() throws Exception {
        AgendaContainer container = container(Arrays.asList(
                item(1, "2099-05-18 09:00", "C", ""),
                item(2, "2099-05-17 15:00", "B", ""),
                item(3, "2099-05-17 09:00", "A", ""),
                item(4, "2099-05-19 09:00", "D", "")), new ArrayList<AgendaItem>());

        // Days 17, 18 and 19 each get a separator and the mark alternates, so the third day goes
        // back to "-". Within 17 May, A at 09:00 comes before B at 15:00.
        assertEquals(Arrays.asList("-", "A", "B", "=", "C", "-", "D"), rows(container));
    }

    @Test
    public void myEventsListsTheFavouritesOfBothListsAndFollowsNewLists() throws Exception {
        AgendaItem lecture = item(1, "2099-05-17 09:00", "Lecture", "");
        // Both items have id 1 but sit in different lists, and the FAV view still shows both.
        AgendaItem event = item(1, "2099-05-17 19:00", "Event", "");
        lecture.setFavourite(true);
        event.setFavourite(true);
        AgendaContainer container = container(Arrays.asList(lecture, item(2, "2099-05-17 10:00", "Other", "")),
                Arrays.asList(event));

        container.setActiveItemType(ItemType.FAV);
        // Both favourites fall on 17 May, so a single separator precedes them. They are ordered by
        // start, the 09:00 lecture before the 19:00 event, and the non-favourite "Other" is left
        // out.
        assertEquals(Arrays.asList("-", "Lecture", "Event"), rows(container));

        // Replacing the agenda with one non-favourite item leaves only the event in the FAV view,
        // without setting the active type again.
        container.setList(ItemType.AGENDA, Arrays.asList(item(3, "2099-05-17 08:00", "New", "")));
        assertEquals(Arrays.asList("-", "Event"), rows(container));
    }

    @Test
    public void firstUpcomingPositionSkipsPastRows() throws Exception {
        AgendaContainer container = container(Arrays.asList(
                item(1, "2020-03-10 10:00", "Past", ""),
                item(2, "2099-05-17 09:00", "Upcoming", "")), new ArrayList<AgendaItem>());
        // No adapter has been built yet, so the result is -1.
        assertEquals(-1, container.getPositionOfFirstActive());

        rows(container);
        // The rows are the separator, Past, the separator of 17 May 2099, then Upcoming. Position
        // 2 is that day's separator, so the first upcoming day opens at its heading.
        assertEquals(2, container.getPositionOfFirstActive());

        container.setList(ItemType.AGENDA, Arrays.asList(item(1, "2020-03-10 10:00", "Past", "")));
        assertEquals(Arrays.asList("-", "Past"), rows(container));
        // When only a past row exists, the result is 1, the Past row, not -1.
        assertEquals(1, container.getPositionOfFirstActive());
    }
}
