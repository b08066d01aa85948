package pl.calnovik.uamevents.net.retrofit.lib;

import android.content.Context;
import android.util.Log;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Cache;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import pl.calnovik.uamevents.net.retrofit.lib.oauth.OAuthData;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit customization that is used as singleton for all single network daos(api endpoints group)
 */
public class RetrofitCustomized {
    private static final String TAG = RetrofitCustomized.class.getSimpleName();
    private static final int MOCK_DELAY_MS = 1000;

    private static final String WS_VER = "ws_ver";
    private static final String WS_PASS = "ws_pass";

    private AuthConfig mAuthConfig;
    private OAuthData mOAuth;
    private Context mAppContext;
    private Retrofit mRetrofit;
    private Gson mGson;
    private Picasso mPicasso;

    private boolean mMockResponsesEnabled = false;
    private HashMap<String, String> mMockResponses;
    private HashMap<Pattern, String> mMockPatternResponses;

    /**
     * Registers itself in RetrofitManager under the host of apiBaseUrl, replacing any earlier
     * instance for that host. A malformed URL throws IllegalArgumentException.
     */
    public RetrofitCustomized(Context context, AuthConfig authConfig, boolean debug, long httpCacheSizeBytes, String apiBaseUrl) {

        mAuthConfig = authConfig;
        mAppContext = context.getApplicationContext();

        // Create the Picasso library for image handling - internal cache, caching settings..
        mPicasso = new Picasso.Builder(mAppContext).build();
        // Enable debug indicators for Debug builds
        mPicasso.setLoggingEnabled(debug);
        mPicasso.setIndicatorsEnabled(debug);
        // Specify the global picasso instance for the Loaders to work
        try {
            // Only the first instance becomes the global Picasso. Later instances keep their own
            // mPicasso, and callers reach it through getPicasso().
            Picasso.setSingletonInstance(mPicasso);
        } catch (IllegalStateException e) {
            // Singleton is already set, skip re-setting it
        }

        // Initialize the OAuth settings from shared preferences
        mOAuth = OAuthData.initFromShared(context);

        // Init gson builder with skipping fields configuration
        mGson = new GsonBuilder()
                .setDateFormat("dd-MM-yyyy HH:mm:ssZ")
                .setExclusionStrategies(new ExclusionStrategy() {
                    // Applies to both serialisation and parsing, so an annotated field is neither
                    // written nor filled.
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        //skip all fields with annotation ExcludeGson
                        return f.getAnnotation(ExcludeGson.class) != null;
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .create();

        // Retrofit customization - set communication protocol details
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

        //enable cache
        httpClientBuilder.cache(new Cache(mAppContext.getCacheDir(), httpCacheSizeBytes));

        // Add authorization to requests
        httpClientBuilder.addInterceptor(getAuthorization(authConfig));

        // Interceptors run in the order added: auth, then mock, then logging. A mocked response
        // returns before logging runs, so mocks are logged only by the Log.d lines.
        if (debug){
            // Add mock response support using Retrofit interceptors - json responses will be hardcoded here
            // That way mock responses process can be encapsulated in API layer, and the entire application
            // can test different data models without changing anything in the base code.
            httpClientBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // Read on every request, so setMockResponses can switch mocks on and off
                    // without rebuilding the client. The flag only becomes true through
                    // setMockResponses, which allocates the maps.
                    if (mMockResponsesEnabled){
                        String requestUrl = chain.request().url().toString();
                        String mockResponse = getMockResponseForEndpoint(requestUrl);
                        if (mockResponse != null) {
                            Log.d(TAG, "Responding with mock data for url: " + requestUrl);
                            Log.d(TAG, "Mock data: " + mockResponse);
                            // Simulate internet delay
                            try {
                                // An interrupt only shortens the delay; the mock is still
                                // returned.
                                Thread.sleep(MOCK_DELAY_MS);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Respond with intercepted OK response JSON
                            return new Response.Builder()
                                    .code(200)
                                    .message(mockResponse)
                                    .request(chain.request())
                                    .protocol(Protocol.HTTP_1_0)
                                    .body(ResponseBody.create(MediaType.parse("application/json"),
                                            mockResponse.getBytes()))
                                    .addHeader("content-type", "application/json")
                                    .build();
                        }
                    }

                    // Raw processing if mock not found
                    return chain.proceed(chain.request());
                }
            });

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpClientBuilder.addInterceptor(logging);

        }

        Retrofit.Builder builder =
                new Retrofit.Builder();
        builder.baseUrl(apiBaseUrl);
        builder.addConverterFactory(GsonConverterFactory.create(mGson));
        builder.client(httpClientBuilder.build());

        mRetrofit = builder.build();

        // Retrieve the domain name of the api address
        try {
            URL domainUrl = new URL(apiBaseUrl);
            RetrofitManager.registerInstance(domainUrl.getHost(), this);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Based on authData and authType, creates suitable interceptor relying on them.
     */
    private Interceptor getAuthorization(AuthConfig authConfig) {

        Interceptor interceptor = null;
        switch (authConfig.getAuthType()){
            // Every request leaves as a POST whose form body starts with ws_ver and ws_pass.
            // Original form fields follow. A body that is not a form body is not carried over.
            case WS_PASS: {
                interceptor = new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        RequestBody body = chain.request().body();
                        FormBody.Builder newBodyBuilder = new FormBody.Builder();

                        newBodyBuilder.add(WS_VER, authConfig.getWsVer());
                        newBodyBuilder.add(WS_PASS, authConfig.getWsPass());

                        if (body instanceof FormBody) {
                            FormBody formBody = (FormBody) chain.request().body();
                            for (int i = 0; i < formBody.size(); i++) {
                                // Values are already encoded, so addEncoded keeps them from being
                                // encoded a second time.
                                newBodyBuilder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
                            }
                        }

                        Request newRequest = chain.request().newBuilder()
                                .post(newBodyBuilder.build())
                                .build();
                        return chain.proceed(newRequest);
                    }
                };
                break;
            }
            case OAUTH_APP:
            case OAUTH_LOGIN:{
                interceptor = new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {

                        okhttp3.Response response;

                        // mOAuth is read on each request, so tokens changed through setOAuth apply
                        // to later calls.
                        if (mOAuth == null)
                        {
                            Log.w(TAG, "No OAuth");

                            // No token - proceed with original request
                            response = chain.proceed(chain.request());
                        } else
                        {
                            // Add the access token as the Authorization header
                            Request.Builder builder = chain.request().newBuilder();
                            // Header value is the token type, a space, then the token, for example
                            // "Bearer abc123".
                            builder.addHeader("Authorization", mOAuth.getTokenType() + " " + mOAuth.getAccessToken());

                            // Proceed with the updated request containing the token
                            response = chain.proceed(builder.build());
                        }

                        return response;
                    }
                };
                break;
            }
            // Reached only if AuthType gains a value that is not handled above.
            default:
                throw new RuntimeException("Unknown auth type: "+authConfig.getAuthType());
        }

        return interceptor;
    }

    /**
     * Returns the Retrofit object
     */
    public Retrofit getRetrofit() {
        return mRetrofit;
    }

    /**
     * Returns the Picasso image fetching library instance
     */
    public Picasso getPicasso() {
        return mPicasso;
    }

    /**
     * return an authorization object
     */
    public AuthConfig getAuthConfig() {
        return mAuthConfig;
    }

    /**
     * Returns OAuth object related to this api endpoint group
     */
    public OAuthData getOAuth() {
        return mOAuth;
    }

    /**
     * Stores new OAuth data and writes it to preferences
     */
    public void setOAuth(OAuthData oAuth) {
        // An existing object is updated in place, so references obtained from getOAuth see the new
        // tokens. When nothing is stored yet, oAuth must be non-null because it is saved right
        // after.
        if  ( mOAuth == null){
            mOAuth = oAuth;
        } else{
            mOAuth.set(oAuth);
        }
        mOAuth.saveInShared(mAppContext);
    }

    /**
     * Shortcut for using DAO's in the application, creates DAO off this class Retrofit.
     * This way user is independent from internal setup of the retrofit (user does not have to
     * care about interceptors, adapters, etc.)
     */
    public <T> T createService(Class<T> service){
        return getRetrofit().create(service);
    }

    /**
     * Set mock responses for all endpoints with one short method
     */
    public void setMockResponses(boolean status) {
        // Must run before addMock or addMockPattern, which need these maps. Mocks only answer in
        // debug builds, where the mock interceptor exists.
        if (mMockResponses == null){
            mMockResponses = new HashMap<String, String>();
            mMockPatternResponses = new HashMap<Pattern, String>();
        }
        mMockResponsesEnabled = status;
    }

    /**
     * Add json mock response for an endpoint
     */
    public void addMock(String endpointPath, Object objectResponse) {
        addMock(endpointPath, mGson.toJson(objectResponse));
    }

    /**
     * Add json mock response for an endpoint
     */
    public void addMock(String endpointPath, String jsonResponse) {
        String endpointUrl = mRetrofit.baseUrl().toString() + endpointPath;
        Log.w(TAG, "Added mock: " + endpointUrl);
        Log.w(TAG, "Mock response: " + jsonResponse);
        mMockResponses.put(endpointUrl, jsonResponse);
    }

    /**
     * Add json mock response for all endpoints whose complete URL matches the given pattern
     */
    public void addMockPattern(String endpointPathPattern, Object objectResponse){
        addMockPattern(endpointPathPattern, mGson.toJson(objectResponse));
    }

    /**
     * Add json mock response for all endpoints whose complete URL matches the given pattern
     */
    public void addMockPattern(String fullUrlPattern, String jsonResponse){

        // Must match the whole request URL, not a part of it.
        Pattern pattern = Pattern.compile(fullUrlPattern);

        Log.w(TAG, "Added mock pattern: " + pattern.toString());
        Log.w(TAG, "Mock response: " + jsonResponse);

        mMockPatternResponses.put(pattern, jsonResponse);
    }

    /**
     * Returns mock response if its setup, validates using patterns and raw urls
     */
    private String getMockResponseForEndpoint(String url) {
        // Exact URLs are checked before patterns. Pattern iteration order is not fixed, so
        // patterns that overlap may answer differently between runs.
        if (mMockResponses.containsKey(url)){
            return mMockResponses.get(url);
        }

        for (Pattern pattern : mMockPatternResponses.keySet()) {
            Matcher matcher = pattern.matcher(url);

            if (matcher.matches()){
                return mMockPatternResponses.get(pattern);
            }
        }

        return null;
    }
}
