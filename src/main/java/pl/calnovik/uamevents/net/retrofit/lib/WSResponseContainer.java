package pl.calnovik.uamevents.net.retrofit.lib;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

import pl.calnovik.uamevents.R;

/**
 * Klasa kontenera
 * Klasa odpowiedzi WS o zdefiniowanym statusie i kontenerze na dane
 * Pola:
 * status: typ odpowiedzi
 * data: kontener na dane
 *
 * @param <T> - typ odpowiedzi
 */
public class WSResponseContainer<T> extends WSResponse {

    public static final String STATUS_OK = "ok";
    private static final String TAG = WSResponseContainer.class.getSimpleName();
    public static final String ERROR_INTERNAL = "internal";

    private static final String STATUS_UNKNOWN = "unknown";
    private static final String STATUS_WS_ACCESS_DENIED = "ws_access_denied";
    private static final String STATUS_WS_WRONG_VERSION = "ws_wrong_version";
    private static final String STATUS_SERVER_MAINTENANCE = "maintenance";

    @SerializedName("status")
    private String mStatus;

    @SerializedName("data")
    private T mData;

    /**
     * Pobranie wartości pola status
     *
     * @return wartość pola status
     */
    public String getStatus() {
        return this.mStatus;
    }

    /**
     * Ustawienie pola status
     *
     * @param status wartość pola status
     */
    public void setStatus(String status) {
        this.mStatus = status;
    }

    /**
     * Pobranie wartości pola data
     *
     * @return instancja pola parametryzowana podanym typem
     */
    public T getData() {
        return this.mData;
    }

    /**
     * Ustawienie wartości pola data
     *
     * @param data instancja klasy parametryzowanej podanym typem
     */
    public void setData(T data) {
        this.mData = data;
    }

    /**
     * Returns "" instead of null so callers can lowercase and compare without a null check.
     */
    public String getError() {
        return mErrorType == null ? "" : mErrorType;
    }

    /**
     * Metoda sprawdzająca wystąpienie błędu w odpowiedzi WS.
     * @return True - nie wystąpił błąd; False - ustawione jest pole error lub status ma wartość inną niż STATUS_OK;
     */
    public boolean isStatusOK() {
        // A missing status counts as OK, and "OK" in any case passes. Any error value, even an
        // empty one, fails. Locale.ENGLISH keeps lowercasing independent of the device locale.
        return (mErrorType == null) && (mStatus == null || STATUS_OK.equals(mStatus.toLowerCase(Locale.ENGLISH)));
    }

    /**
     * Returns true when the response is OK. Otherwise it shows or logs a message and returns
     * false.
     */
    public boolean handleError(Context context, boolean showErrorMsg) {
        boolean isStatusOk = true;

        if(!isStatusOK()){
            String toastMsg;
            String errorName = this.getError().toLowerCase(Locale.ENGLISH);

            // Known messages are chosen by the error field, not by status.
            if(errorName.equals(STATUS_UNKNOWN)){
                toastMsg = context.getString(R.string.error_unknown);
            } else if (errorName.equals(ERROR_INTERNAL)){
                toastMsg = context.getString(R.string.error_internal);
            } else if (errorName.equals(STATUS_WS_ACCESS_DENIED)){
                toastMsg = context.getString(R.string.error_ws_access_denied);
            } else if (errorName.equals(STATUS_WS_WRONG_VERSION)){
                toastMsg = context.getString(R.string.error_ws_wrong_version);
            } else if (errorName.equals(STATUS_SERVER_MAINTENANCE)){
                toastMsg = context.getString(R.string.error_server_maintenance);
            } else {
                // Fallback text, e.g. status "fail" and error "" gives "<returned_msg> fail - ".
                toastMsg = context.getString(R.string.returned_msg) + ' ' + this.getStatus() + " - " + errorName;
            }

            if (showErrorMsg) {
                Toast.makeText(context, toastMsg, Toast.LENGTH_LONG).show();
            } else {
                Log.e(TAG, toastMsg);
            }

            isStatusOk = false;
        }

        return isStatusOk;
    }

}
