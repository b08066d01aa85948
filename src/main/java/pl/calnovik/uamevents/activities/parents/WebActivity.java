package pl.calnovik.uamevents.activities.parents;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import pl.calnovik.uamevents.R;
import pl.calnovik.uamevents.containers.WebContainer;
import pl.calnovik.uamevents.net.retrofit.RetrofitSingleton;
import pl.calnovik.uamevents.net.retrofit.gson.ValidateInterface;
import pl.calnovik.uamevents.net.retrofit.lib.RetrofitCustomized;
import pl.calnovik.uamevents.net.retrofit.lib.callbacks.NetIndicatorRetryCallback;

import retrofit2.Call;

/**
 * Screen showing one HTML page of the web service in a WebView. Subclasses give the call and
 * pick the HTML of the UI language from its answer.
 */
public abstract class WebActivity<T extends ValidateInterface> extends BaseActivity {

    private static final String TAG = WebActivity.class.getSimpleName();

    private WebView mWebView;
    private WebContainer mWebContainer;

    protected abstract Call<T> createCall(RetrofitCustomized retrofit);

    protected abstract String getHtml(T body);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);
        mWebView = (WebView) findViewById(R.id.wv_content);
        mWebContainer = new WebContainer();
        loadContent();
    }

    private void loadContent() {
        Call<T> call = createCall(RetrofitSingleton.getInstance(this));
        // A failed load leaves a retry button in the indicator's place.
        call.enqueue(new NetIndicatorRetryCallback<T>(this, R.string.retry) {

            @Override
            public void onSuccessResponse(T body) {
                body.validate();
                mWebContainer.setContent(getHtml(body));
                mWebView.loadDataWithBaseURL(null, mWebContainer.getContent(), "text/html", "UTF-8", null);
            }
        });
    }
}
