/*
 * Builds one shared RetrofitCustomized client on first use, with a 10 MiB cache limit and the
 * production domain and OAuth client id and secret read from string resources. getInstance reads
 * the volatile field without locking and enters the synchronized createInstance only while it is
 * null. The Context is used only for that first build; later calls return the stored client.
 */
package pl.calnovik.uamevents.net.retrofit;

import android.content.Context;

import pl.calnovik.uamevents.R;
import pl.calnovik.uamevents.net.retrofit.lib.AuthConfig;
import pl.calnovik.uamevents.net.retrofit.lib.RetrofitCustomized;

public class RetrofitSingleton {

    /**
     * Volatile so a thread reading it outside the lock sees a fully built client.
     */
    private static volatile RetrofitCustomized instance;

    public static RetrofitCustomized getInstance(final Context context) {
        if (instance == null) {
            instance = createInstance(context);
        }
        return instance;
    }

    private static synchronized RetrofitCustomized createInstance(final Context context) {
        // Checked again under the lock so concurrent first callers build only one client.
        if (instance == null) {
            // define max cache limit
            long maxCacheSizeB = 10 * 1024 * 1024; // 10 MiB cache size
            String domainProduction = context.getString(R.string.ws_domain_production);
            String clientId = context.getString(R.string.oauth_client_id);
            String clientSecret = context.getString(R.string.oauth_client_secret);
            AuthConfig authConfig = new AuthConfig(clientId, clientSecret);
            // create RetrofitCustomized instance
            instance = new RetrofitCustomized(context, authConfig, false, maxCacheSizeB, domainProduction);
        }
        return instance;
    }
}
