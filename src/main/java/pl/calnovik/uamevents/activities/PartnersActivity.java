/*
 * Shows the conference partners page: WebActivity sends the call built by createCall through the
 * shared Retrofit instance, validates the PartnersResponse, and loads the HTML chosen by getHtml
 * into its WebView.
 */
package pl.calnovik.uamevents.activities;

import pl.calnovik.uamevents.activities.parents.WebActivity;
import pl.calnovik.uamevents.net.retrofit.endpoints.Partners;
import pl.calnovik.uamevents.net.retrofit.gson.PartnersResponse;
import pl.calnovik.uamevents.net.retrofit.lib.RetrofitCustomized;

import retrofit2.Call;

/**
 * Conference partners page from api/v1/partners.
 */
public class PartnersActivity extends WebActivity<PartnersResponse> {

    @Override
    protected Call<PartnersResponse> createCall(RetrofitCustomized retrofit) {
        // A new Partners service is created from the shared RetrofitCustomized on each load,
        // including a retry.
        return retrofit.createService(Partners.class).getPartners();
    }

    @Override
    protected String getHtml(PartnersResponse body) {
        // The returned HTML goes to WebContainer.setContent and is then loaded into the WebView.
        return body.getHtml();
    }
}
