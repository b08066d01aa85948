/*
 * Shows the conference info page: WebActivity sends the call built by createCall through the
 * shared Retrofit instance, validates the InfoResponse it gets back, and loads the HTML chosen by
 * getHtml into its WebView.
 */
package pl.calnovik.uamevents.activities;

import pl.calnovik.uamevents.activities.parents.WebActivity;
import pl.calnovik.uamevents.net.retrofit.endpoints.Info;
import pl.calnovik.uamevents.net.retrofit.gson.InfoResponse;
import pl.calnovik.uamevents.net.retrofit.lib.RetrofitCustomized;

import retrofit2.Call;

/**
 * Conference information page from api/v1/info.
 */
public class InfoActivity extends WebActivity<InfoResponse> {

    @Override
    protected Call<InfoResponse> createCall(RetrofitCustomized retrofit) {
        // The Info service is created from the same RetrofitCustomized instance on each load,
        // including a retry.
        return retrofit.createService(Info.class).getInfo();
    }

    @Override
    protected String getHtml(InfoResponse body) {
        // Whatever this returns is given unchanged to WebContainer.setContent and then shown.
        return body.getHtml();
    }
}
