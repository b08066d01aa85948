/*
 * Retrofit service with one GET call returning lectures and accompanying events as an
 * AgendaResponse.
 */
package pl.calnovik.uamevents.net.retrofit.endpoints;

import pl.calnovik.uamevents.net.retrofit.gson.AgendaResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface Agenda {

    @GET("api/v1/lectureAndAccompanyingEvents")
    Call<AgendaResponse> getAgenda();
}
