package pl.calnovik.uamevents.net.retrofit.lib;

import android.util.Log;

import java.util.HashMap;

/**
 * Keeps RetrofitCustomized instances per API host name. As there are multiple API domains,
 * static multiton has been used, so each endpoint group can retrieve the instance of its domain.
 */
public class RetrofitManager {
    private static final String TAG = RetrofitManager.class.getSimpleName();

    /**
     *  Multiton storing all registered instances, keyed by host name
     */
    private static HashMap<String, RetrofitCustomized> instances = new HashMap<>();

    /**
     * Each API client is registered in this multiton
     */
    public static void registerInstance(String domain, RetrofitCustomized instance) {
        // A later registration for the same host replaces the earlier one.
        RetrofitCustomized prevInstance = instances.put(domain, instance);
        if (prevInstance != null){
            Log.w(TAG, "Overwriting previous instance for host name "+domain);
        }
    }

    /**
     * Static method retrieving Retrofit instance by a host name
     */
    public static RetrofitCustomized getInstance(String domain){
        // Returns null for a host that was never registered.
        return RetrofitManager.instances.get(domain);
    }

}
