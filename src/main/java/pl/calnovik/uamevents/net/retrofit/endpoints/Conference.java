/*
 * Retrofit service with one GET call whose width string is substituted into the path, giving a
 * ConferenceResponse.
 */
package pl.calnovik.uamevents.net.retrofit.endpoints;

import pl.calnovik.uamevents.net.retrofit.gson.ConferenceResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface Conference {

    @GET("api/v1/conference/{width}")
    Call<ConferenceResponse> getConference(@Path("width") String width);
}
