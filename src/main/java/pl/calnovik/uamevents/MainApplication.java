/*
 * Calls RetrofitSingleton.getInstance with the Application object as soon as the process starts.
 */
package pl.calnovik.uamevents;

import android.app.Application;

import pl.calnovik.uamevents.net.retrofit.RetrofitSingleton;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        RetrofitSingleton.getInstance(this);
    }
}
