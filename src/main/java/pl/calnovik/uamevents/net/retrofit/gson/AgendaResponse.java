/*
 * Gson model holding two AgendaItem lists, lectures and accompanying events, both created empty.
 * validate walks both lists and calls validate on every item. getDummyAgendaResponse fills both
 * lists through generateList, which shares static counters across calls.
 */
package pl.calnovik.uamevents.net.retrofit.gson;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import pl.calnovik.uamevents.containers.BaseAgendaContainer;
import pl.calnovik.uamevents.net.retrofit.gson.items.AgendaItem;

public class AgendaResponse implements ValidateInterface {

    @SerializedName("lectures")
    private List<AgendaItem> mAgenda = new ArrayList<>();

    @SerializedName("accompanyingEvents")
    private List<AgendaItem> mEvents = new ArrayList<>();

    public List<AgendaItem> getAgenda() {
        return mAgenda;
    }

    public void setAgenda(List<AgendaItem> agenda) {
        this.mAgenda = agenda;
    }

    public List<AgendaItem> getEvents() {
        return mEvents;
    }

    public void setEvents(List<AgendaItem> events) {
        this.mEvents = events;
    }

    /**
     * Shared by every generateList call, so ids keep rising across lists and calls: the first
     * dummy response holds agenda ids 1 to 101 and event ids 102 to 202.
     */
    private static long id = 0;
    private static long date = 1450656000; // zalozenie: jest 2015-12-21 00:00:00
    private static float lat = 52.76105f;
    private static float lng = 16.859577f;

    private static long seed = 123456;

    private static ArrayList<AgendaItem> generateList(final BaseAgendaContainer.ItemType itemType) {
        // Reset to the current time in seconds on each call, so the initial value is replaced.
        date = System.currentTimeMillis() / 1000;
        // Same seed on every call, so the random sequence repeats, while lat and lng keep drifting
        // from where the previous call left them.
        Random r = new Random(seed);
        int count = 100;
        ArrayList<AgendaItem> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            id++;
            String title = itemType.name() + " tytuł " + id;
            String author = itemType.name() + " autor " + id;
            // r.nextInt(3) - 1 is -1, 0 or 1, so each step moves the coordinate by up to 0.01 in
            // either direction or not at all.
            lat += r.nextFloat() * 0.01f * (r.nextInt(3) - 1);
            lng += r.nextFloat() * 0.01f * (r.nextInt(3) - 1);
            // Shifts the base date by up to 199999 seconds back or forward; the start then lies up
            // to 39999 seconds later and the stop up to 39999 seconds after the start.
            date += r.nextInt(200000) * (r.nextInt(3) - 1);
            long dateStart = date + r.nextInt(40000);
            long dateStop = dateStart + r.nextInt(40000);
            AgendaItem item = new AgendaItem(id, dateStart, dateStop, title, author, "loc", "desc", lat, lng);
            list.add(item);
        }

        // Adds a 101st item that starts now and ends 20000 seconds later.
        id++;
        AgendaItem item = new AgendaItem(id, System.currentTimeMillis() / 1000, System.currentTimeMillis() / 1000 + 20000, "TEST", "TEST", "TEST", "TEST", lat, lng);
        list.add(item);

        return list;
    }

    public static AgendaResponse getDummyAgendaResponse() {
        AgendaResponse agendaResponse = new AgendaResponse();
        agendaResponse.setAgenda(generateList(BaseAgendaContainer.ItemType.AGENDA));
        agendaResponse.setEvents(generateList(BaseAgendaContainer.ItemType.EVENTS));
        return agendaResponse;
    }

    @Override
    public void validate() {
        for (AgendaItem item : mAgenda) {
            item.validate();
        }
        for (AgendaItem item : mEvents) {
            item.validate();
        }
    }
}
