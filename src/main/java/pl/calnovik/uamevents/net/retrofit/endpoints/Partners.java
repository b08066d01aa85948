/*
 * Retrofit service with one GET call returning a PartnersResponse.
 */
package pl.calnovik.uamevents.net.retrofit.endpoints;

import pl.calnovik.uamevents.net.retrofit.gson.PartnersResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface Partners {

    @GET("api/v1/partners")
    Call<PartnersResponse> getPartners();
}
