/*
 * Retrofit service fetching notifications, with the long date written into the path, e.g.
 * api/v1/notifications/1450680100.
 */
package pl.calnovik.uamevents.net.retrofit.endpoints;

import pl.calnovik.uamevents.net.retrofit.gson.NotificationsResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface Notifications {

    @GET("api/v1/notifications/{date}")
    Call<NotificationsResponse> getNotifications(@Path("date") long date);
}
