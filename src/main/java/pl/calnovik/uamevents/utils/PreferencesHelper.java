/*
 * Static accessors over three private SharedPreferences files. The default data file holds the
 * conference logo and banner and is also used by OAuthData. A second file holds favourite ids as
 * JSON arrays of Long per BaseAgendaContainer.ItemType, and a third holds notification state.
 * Every setter here writes with commit, which is synchronous.
 */
package pl.calnovik.uamevents.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import pl.calnovik.uamevents.containers.BaseAgendaContainer;

/**
 * getPrefEditor returns uncommitted editors, so lint's check is silenced. Callers must commit or
 * apply the editor themselves.
 */
@SuppressLint("CommitPrefEdits")
public abstract class PreferencesHelper {

    private static final String TAG = PreferencesHelper.class.getSimpleName();
    /**
     * The default file name. OAuthData also reads and writes this file through getPref and
     * getPrefEditor.
     */
    private static final String PREF_NAME = "pl.calnovik.uamevents.data";
    private static final String PREF_NOTIFICATIONS_NAME = "pl.calnovik.uam.notifications";
    private static final String PREF_FAV_NAME = "pl.calnovik.uam.favourite";


    private static final String PREF_USERNAME = "oauthUsername";
    private static final String PREF_PASSWORD = "oauthPassword";
    private static final String PREF_LOGO = "conferenceLogo";
    private static final String PREF_IMAGE = "conferenceBanner";

    private static final String PREF_AGENDA_IDS = "agendaIds";
    private static final String PREF_EVENTS_IDS = "eventsIds";

    private static final String PREF_LAST_DATE = "lastDate";
    private static final String PREF_LAST_ID = "lastId";
    private static final String PREF_NOTIF_ENABLED = "enabled";


    /**
     * Together with abstract, the private constructor prevents any instance. Only the static
     * methods are meant to be used.
     */
    private PreferencesHelper() {
        //abstract, hidden constructor
    }


    /**
     * Returns an editor on the default file. Nothing is stored until the caller commits or applies
     * it.
     */
    public static SharedPreferences.Editor getPrefEditor(Context context) {
        SharedPreferences pref = getPref(context);
        return pref.edit();
    }

    public static SharedPreferences.Editor getPrefEditor(Context context, String prefName) {
        SharedPreferences pref = getPref(context, prefName);
        return pref.edit();
    }

    public static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPref(Context context, String prefName) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when no banner has been saved.
     */
    public static String getImage(Context context) {
        return getPref(context).getString(PREF_IMAGE, null);
    }

    public static void setImage(Context context, String banner) {
        final SharedPreferences.Editor editor = getPrefEditor(context);
        editor.putString(PREF_IMAGE, banner).commit();
    }

    /**
     * Returns null when no logo has been saved.
     */
    public static String getLogo(Context context) {
        return getPref(context).getString(PREF_LOGO, null);
    }

    public static void setLogo(Context context, String logo) {
        final SharedPreferences.Editor editor = getPrefEditor(context);
        editor.putString(PREF_LOGO, logo).commit();
    }

    /**
     * Always returns a map with both the AGENDA and EVENTS keys. Each list is empty when nothing
     * was stored.
     */
    public static HashMap<BaseAgendaContainer.ItemType, ArrayList<Long>> getAgendaFavIds(final Context context) {

        final HashMap<BaseAgendaContainer.ItemType, ArrayList<Long>> favourite = new HashMap<>();
        favourite.put(BaseAgendaContainer.ItemType.AGENDA, new ArrayList<Long>());
        favourite.put(BaseAgendaContainer.ItemType.EVENTS, new ArrayList<Long>());

        final SharedPreferences prefs = getPref(context, PREF_FAV_NAME);
        final Gson gson = new Gson();

        // The "[]" default, like a stored empty array, skips parsing. Any other string is parsed
        // by Gson, and duplicate ids are kept as stored.
        String agendaJsonFavorites = prefs.getString(PREF_AGENDA_IDS, "[]");
        if (!agendaJsonFavorites.equals("[]")) {
            final Long[] favoriteItems = gson.fromJson(agendaJsonFavorites, Long[].class);
            Log.d(TAG, "Loaded (a): " + agendaJsonFavorites);
            favourite.get(BaseAgendaContainer.ItemType.AGENDA).addAll(Arrays.asList(favoriteItems));
        }

        String eventsJsonFavorites = prefs.getString(PREF_EVENTS_IDS, "[]");
        if (!eventsJsonFavorites.equals("[]")) {
            final Long[] favoriteItems = gson.fromJson(eventsJsonFavorites, Long[].class);
            Log.d(TAG, "Loaded (e): " + eventsJsonFavorites);
            favourite.get(BaseAgendaContainer.ItemType.EVENTS).addAll(Arrays.asList(favoriteItems));
        }

        return favourite;
    }

    /**
     * Serializes each type's list to a JSON array, for example [3,7], under its own key.
     */
    public static void setAgendaFavIds(final Context context, HashMap<BaseAgendaContainer.ItemType, ArrayList<Long>> ids) {

        final SharedPreferences.Editor editor = getPrefEditor(context, PREF_FAV_NAME);
        final Gson gson = new Gson();

        String agendaJsonFavorites = gson.toJson(ids.get(BaseAgendaContainer.ItemType.AGENDA));
        Log.d(TAG, "Saving (a): " + agendaJsonFavorites);
        String eventsJsonFavorites = gson.toJson(ids.get(BaseAgendaContainer.ItemType.EVENTS));
        Log.d(TAG, "Saving (e): " + eventsJsonFavorites);

        // Both keys go in one commit, so the agenda and events lists are updated together.
        editor.putString(PREF_AGENDA_IDS, agendaJsonFavorites)
                .putString(PREF_EVENTS_IDS, eventsJsonFavorites).commit();
    }

    public static long getLastNotificationDate(Context context) {
        // Returns 0 when no notification date has been recorded.
        return getPref(context, PREF_NOTIFICATIONS_NAME).getLong(PREF_LAST_DATE, 0);
    }

    public static void setLastNotificationDate(Context context, long date) {
        getPrefEditor(context, PREF_NOTIFICATIONS_NAME).putLong(PREF_LAST_DATE, date).commit();
    }

    public static long getLastNotificationId(Context context) {
        // Returns 0 when no notification id has been recorded.
        return getPref(context, PREF_NOTIFICATIONS_NAME).getLong(PREF_LAST_ID, 0);
    }

    public static void setLastNotificationId(Context context, long id) {
        getPrefEditor(context, PREF_NOTIFICATIONS_NAME).putLong(PREF_LAST_ID, id).commit();
    }

    public static boolean getNotificationEnabled(Context context) {
        // The default is true, so notifications count as enabled until they are explicitly turned
        // off.
        return getPref(context, PREF_NOTIFICATIONS_NAME).getBoolean(PREF_NOTIF_ENABLED, true);
    }

    public static void setNotificationEnabled(Context context, boolean enabled) {
        getPrefEditor(context, PREF_NOTIFICATIONS_NAME).putBoolean(PREF_NOTIF_ENABLED, enabled).commit();
    }

}
