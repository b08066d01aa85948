/*
 * Adds a retry button to NetIndicatorCallback. When a request fails, onFailResponse records the
 * call and sets a flag. onEnd first lets the parent hide the indicator, then places the button in
 * the indicator container. Clicking the button removes it, shows the indicator again and enqueues
 * a clone of the failed call with this same callback, so another failure adds a new button. The
 * button is used only in container mode; when the indicator runs as a dialog, no retry button
 * appears.
 */
package pl.calnovik.uamevents.net.retrofit.lib.callbacks;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import pl.calnovik.uamevents.net.retrofit.lib.RetryButtonStyle;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Rozszerzenie {@link NetIndicatorCallback} o przycisk ponowienia zapytania,
 * wyświetlany w kontenerze wskaźnika po nieudanym zapytaniu.
 *
 * @param <T> klasa modelu odpowiedzi
 */
public abstract class NetIndicatorRetryCallback<T> extends NetIndicatorCallback<T> {

    /**
     * Gives the button's text resource, text colour and the background colours for the normal and
     * the pressed or focused state.
     */
    private final RetryButtonStyle mButtonStyle;

    /**
     * The call that failed last, stored by onFailResponse so the button can replay it.
     */
    private Call<T> mOriginalCall;
    private boolean mShowButton = false;

    /**
     * Every constructor sets the style after the parent constructor has already shown the
     * indicator. The style is first needed only when the button is built after a failure.
     */
    public NetIndicatorRetryCallback(Context context, RetryButtonStyle buttonStyle) {
        super(context);
        this.mButtonStyle = buttonStyle;
    }

    public NetIndicatorRetryCallback(Context context, boolean toast, RetryButtonStyle buttonStyle) {
        super(context, toast);
        this.mButtonStyle = buttonStyle;
    }

    public NetIndicatorRetryCallback(Context context,
                                     FrameLayout indicatorContainer,
                                     boolean toast,
                                     RetryButtonStyle buttonStyle) {
        super(context, indicatorContainer, toast);
        this.mButtonStyle = buttonStyle;
    }

    public NetIndicatorRetryCallback(Activity activity, RetryButtonStyle buttonStyle) {
        super(activity);
        this.mButtonStyle = buttonStyle;
    }

    public NetIndicatorRetryCallback(Activity activity, boolean toast, RetryButtonStyle buttonStyle) {
        super(activity, toast);
        this.mButtonStyle = buttonStyle;
    }

    public NetIndicatorRetryCallback(Fragment fragment, RetryButtonStyle buttonStyle) {
        super(fragment);
        this.mButtonStyle = buttonStyle;
    }

    public NetIndicatorRetryCallback(Fragment fragment, boolean toast, RetryButtonStyle buttonStyle) {
        super(fragment, toast);
        this.mButtonStyle = buttonStyle;
    }

    // *** Konstruktory do szybkiego użycia z domyślnym stylem przycisku

    public NetIndicatorRetryCallback(Context context, int btnStringId) {
        // Shorthand that wraps a string resource id in a RetryButtonStyle.
        this(context, new RetryButtonStyle(btnStringId));
    }

    public NetIndicatorRetryCallback(Activity activity, int btnStringId) {
        this(activity, new RetryButtonStyle(btnStringId));
    }

    public NetIndicatorRetryCallback(Fragment fragment, int btnStringId) {
        this(fragment, new RetryButtonStyle(btnStringId));
    }

    public NetIndicatorRetryCallback(Context context, FrameLayout indicatorContainer,
                                     boolean toast,
                                     int btnStringId) {
        this(context, indicatorContainer, toast, new RetryButtonStyle(btnStringId));
    }


    // Tło przycisku z zaokrąglonymi rogami, osobny kolor dla stanu wciśnięcia/fokusu
    @SuppressWarnings("deprecation")
    private static StateListDrawable makeSelector(Context context, RetryButtonStyle buttonStyle) {
        // StateListDrawable uses the first state set that matches. The pressed and focused entries
        // must therefore come before the empty set, which matches every state and would otherwise
        // hide them.
        StateListDrawable res = new StateListDrawable();
        // A corner radius of 5 dp, e.g. 10 px at 320 dpi.
        float px = convertDpToPixel(5, context);

        GradientDrawable interactionBg = new GradientDrawable();
        interactionBg.setCornerRadius(px);
        interactionBg.setColor(buttonStyle.getInteractionColor());
        res.addState(new int[]{android.R.attr.state_pressed}, interactionBg);
        res.addState(new int[]{android.R.attr.state_focused}, interactionBg);

        GradientDrawable defaultBg = new GradientDrawable();
        defaultBg.setCornerRadius(px);
        defaultBg.setColor(buttonStyle.getDefaultColor());
        res.addState(new int[]{}, defaultBg);

        return res;
    }

    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // 160 dpi is the Android baseline for one dp. For example, 5 dp at 480 dpi gives 5 × 3 =
        // 15 px.
        return dp * (metrics.densityDpi / 160f);
    }


    @Override
    public void onFailResponse(Call<T> call, @Nullable Response<T> response, Callback<T> originalCallback) {
        // Also reached from onFailure with a null response, so connection failures offer a retry
        // as well as HTTP errors.
        super.onFailResponse(call, response, originalCallback);
        this.mShowButton = true;
        this.mOriginalCall = call;
    }

    @Override
    public void onEnd() {
        super.onEnd();
        // przycisk dodawany dopiero po schowaniu wskaźnika w super.onEnd()
        if(this.mShowButton){
            this.mShowButton = false;
            // The flag is reset first, so a later onEnd after a successful replay adds no button.
            showRetryButton(this, this.mOriginalCall);
        }
    }

    private <C> void showRetryButton(final Callback<C> originalCallback, final Call<C> originalCall) {
        if (this.mFrameForIndicatorPresent) {
            // Built with the container's context so the button belongs to the same window as the
            // indicator.
            final Button bt = new Button(this.mNetContainer.getContext());

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;

            bt.setLayoutParams(params);
            bt.setText(mButtonStyle.getStringId());
            bt.setTextColor(mButtonStyle.getTextColor());

            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button goes before the replay starts. The indicator is shown again
                    // because onEnd had hidden it and reset mShowingIndicator.
                    hideRetryButton(bt);
                    if (originalCallback instanceof NetIndicatorCallback) {
                        ((NetIndicatorCallback) originalCallback).showNetIndicator();
                    }

                    // A clone is needed because a Retrofit Call runs only once. Reusing this
                    // callback means its onResponse and onEnd run again, which may add a new
                    // button.
                    originalCall.clone().enqueue(originalCallback);
                }
            });

            // The background is set after the layout params and the text, just before the button
            // is added to the container.
            bt.setBackground(makeSelector(this.mContext, this.mButtonStyle));
            this.mNetContainer.addView(bt);
        }
    }

    private void hideRetryButton(View button) {
        if (this.mFrameForIndicatorPresent) {
            // Only the button goes; another callback's indicator in the container stays.
            this.mNetContainer.removeView(button);
        }
    }
}
