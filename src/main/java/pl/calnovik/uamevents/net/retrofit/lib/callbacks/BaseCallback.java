package pl.calnovik.uamevents.net.retrofit.lib.callbacks;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

import pl.calnovik.uamevents.net.retrofit.RetrofitSingleton;
import pl.calnovik.uamevents.net.retrofit.lib.WSResponse;
import pl.calnovik.uamevents.net.retrofit.lib.WSResponseContainer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;

/**
 * Bazowa implementacja interfejsu {@link Callback}
 * <p>
 * Przy tworzeniu potrzebny jest kontekst, oraz flaga <b>showErrorMsg</b>, gdy
 * ta jest ustawiona na true, a wystąpi błąd, wtedy żądanie utworzy w oparciu o
 * kontekst Toast wyświetlający informację o tym błędzie. <br>
 * Metody:
 * <ul>
 * <li>onStart() - wywoływana w konstruktorze</li>
 * <li>onSuccessResponse - wywoływana w przypadku otrzymania odpowiedzi z
 * prawidłowym rezultatem</li>
 * <li>onFailResponse - wywoływana w przypadku otrzymania odpowiedzi z błędem</li>
 * <li>onEnd - wywoływana zawsze, jako zakończenie</li>
 * </ul>
 *
 * Błędy OAuth (HTTP 401) są obsługiwane przez ponowną autoryzację, po której
 * pierwotne zapytanie jest wykonywane ponownie.
 *
 * @param <T> klasa domyślnego parsowania
 */
public abstract class BaseCallback<T> implements Callback<T> {
    @SuppressWarnings("unused")
    private static final String TAG = BaseCallback.class.getSimpleName();
    private boolean mShowErrorMsg;
    /**
     * Set only after onEnd has run, so isEnded() is still false inside onEnd.
     */
    private boolean mEnded;
    protected final Context mContext;

    /**
     * Domyślny konstruktor
     * @param context kontekst aktywności/fragmentu
     * @param showErrorMsg jeśli true, to po wystąpieniu błędu wywoływany jest Toast z komunikatem
     */
    public BaseCallback(Context context, boolean showErrorMsg) {
        this.mContext = context;
        this.mShowErrorMsg = showErrorMsg;
        mEnded = false;

        // Called from the constructor, so subclass overrides run before subclass fields are
        // initialised.
        this.onStart();
    }

    /**
     * Konstruktor
     * Pozwala wywoływać tylko tę linijkę: {@code super(context);}
     *
     * @param context kontekst aktywności/fragmentu
     */
    public BaseCallback(Context context) {
        this(context, true);
    }

    /**
     * Metoda, która jest używana do obsługi odpowiedzi serwera.
     * <p>
     * Domyślnie przekazuje parsowaną zawartość ciała json do metody
     * {@link #onSuccessResponse} <b>ALE</b> jeśli potrzebujemy czegoś więcej, niż jest
     * w kodzie body (np. nagłówków), to możemy nadpisać
     * ją.
     * <p>
     * Należy zwrócić uwagę, że ta metoda nie jest wywoływana, jeśli odpowiedź
     * nie była udana (nie wywoływane są wtedy {@link #onSuccessResponse} ani {@link
     * #onSuccessResponseFull(Call, Response, Object)}), zamiast nich wywoływane jest {@link #onFailResponse}
     *
     * @param call     {@link Call} w oparciu, o który przyszła ta odpowiedź. Może posłużyć przy
     *                 tworzeniu nowego requesta (np. do auth) itp.
     * @param response {@link Response} przekazywany z odpowiedzi z serwera
     * @param body     ciało odpowiedzi sparsowane domyślnie
     */
    public void onSuccessResponseFull(Call<T> call, Response<T> response, T body) {
        this.onSuccessResponse(body);
    }

    /**
     * Metoda wywoływana w wypadku błędów jak np. 404 lub niepowodzenia połączenia
     *
     * @param call     {@link Call} w oparciu, o który przyszła ta odpowiedź. Może posłużyć przy
     *                 tworzeniu nowego requesta (np. do auth) itp.
     * @param response {@link Response} przekazywana z serwera, null przy niepowodzeniu połączenia
     * @param callback odniesienie do instancji Callbacka
     */
    public void onFailResponse(Call<T> call, @Nullable Response<T> response, Callback<T> callback) {
    }

    /**
     * Metoda wywoływana w konstruktorze.
     */
    public void onStart() {
    }

    /**
     * Metoda wywoływana zawsze, bez wzgledu na rezultat wykonywania zapytania
     * asynchronicznego
     */
    public void onEnd() {
    }

    public boolean isEnded(){
        return this.mEnded;
    }

    /**
     * Ciało metody wywoływane po otrzymaniu odpowiedzi z serwera, zarówno udanej,
     * jak i z kodem błędu
     *
     * @param call     {@link Call} w oparciu, o który przyszła ta odpowiedź. Może posłużyć przy
     *                 tworzeniu nowego requesta (np. do auth) itp.
     * @param response {@link Response} przekazywany z serwera
     */
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A 2xx response with a WSResponseContainer body still passes through the status check.
        if (response.isSuccessful()) {
            T body = response.body();
            if (body instanceof WSResponseContainer) {
                WSResponseContainer<?> wsr = (WSResponseContainer<?>) body;
                // When the status check fails, neither onSuccessResponse nor onFailResponse is
                // called. Only the log and onEnd follow.
                if (wsr.handleError(mContext, mShowErrorMsg)) {
                    onSuccessResponseFull(call, response, body);
                } else {
                    Log.e(TAG, "Server responded with error: " + wsr.getStatus() + " - " + wsr.getError());
                }
            } else {
                // Other bodies go straight through, and a null body is passed as it is.
                onSuccessResponseFull(call, response, body);
            }
        } else {
            // The error body is parsed as a plain WSResponse using the shared RetrofitSingleton
            // converter, whatever T is.
            Converter<ResponseBody, WSResponse> converter = RetrofitSingleton.getInstance(this.mContext).getRetrofit()
                    .responseBodyConverter(WSResponse.class, new Annotation[0]);
            boolean handleFailResponse = false;

            try {
                WSResponse wsResponse = converter.convert(response.errorBody());

                handleFailResponse = wsResponse.handleHttpErrorCodes(
                        this.mContext,
                        this.mShowErrorMsg,
                        call,
                        response,
                        this
                );

            } catch (IOException | JsonSyntaxException ignore) {
            }

            // When the OAuth path took over, the failure is not reported. The retried clone
            // reports to this same instance later.
            if (!handleFailResponse) {
                Log.e(TAG, "FailResponse code: " + response.code());
                onFailResponse(call, response, this);
            }
        }

        this.onEnd();
        mEnded = true;
    }

    /**
     * Wywoływana przy niepowodzeniu połączenia; przekazuje null jako odpowiedź do
     * {@link #onFailResponse}
     */
    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // No response exists here, so onFailResponse overrides must accept a null response.
        t.printStackTrace();
        onFailResponse(call, null, this);
        this.onEnd();
        mEnded = true;
    }

    /**
     * Wywoływana w przypadku pomyślnego wykonania w oparciu o domyślny parser
     *
     * @param response obiekt sparsowany z odpowiedzi systemu
     */
    public abstract void onSuccessResponse(T response);
}
