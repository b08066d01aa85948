/*
 * A BaseCallback that shows a loading indicator from the moment it is built and hides it in onEnd,
 * whether the request succeeded or failed. The indicator goes into a FrameLayout with id
 * fl_net_indicator, found in a fragment's view or an activity. If there is no such frame, the
 * callback shows its own non-cancelable dialog. Several callbacks can share one container: the
 * indicator view's Integer tag counts how many of them currently use it. showNetIndicator raises
 * the count, and hideNetIndicator lowers it and removes the view only at zero. mShowingIndicator
 * keeps one callback from counting itself twice.
 */
package pl.calnovik.uamevents.net.retrofit.lib.callbacks;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import pl.calnovik.uamevents.R;

/**
 * Callback w stylu {@link BaseCallback}, z obsługą
 * automatycznego wyświetlania NetIndicatora (jego prostej postaci) oraz
 * chowający go po zakończeniu połączenia (nie ma znaczenia, czy błąd, czy
 * poprawne zakończenie).
 * <p>
 * Kontener wskaźnika jest wyszukiwany po ID fl_net_indicator; gdy go brak,
 * wskaźnik jest wyświetlany w oknie dialogowym.
 */
public abstract class NetIndicatorCallback<T> extends BaseCallback<T> {
    @SuppressWarnings("unused")
    private static final String TAG = NetIndicatorCallback.class.getSimpleName();

    private AlertDialog mDialog;
    protected boolean mShowingIndicator;

    protected final FrameLayout mNetContainer;
    protected final boolean mFrameForIndicatorPresent;


    // Konstruktory do bardziej zaawansowanego użycia
    public NetIndicatorCallback(Context context, boolean showErrorMsg) {
        // Only an Activity context can be searched for the container. Any other context gets null,
        // which selects the dialog mode.
        this(context, context instanceof Activity ? getContainerForActivity((Activity) context) : null, showErrorMsg);
    }

    public NetIndicatorCallback(Activity activity, boolean showErrorMsg) {
        this(activity, getContainerForActivity(activity), showErrorMsg);
    }

    public NetIndicatorCallback(Fragment fragment, boolean showErrorMsg) {
        // The fragment's own view is searched first, then its activity.
        this(fragment.getActivity(), getContainerForFragment(fragment), showErrorMsg);
    }

    // Konstruktory do szybkiego użycia, pola ustawione defaultowo
    public NetIndicatorCallback(Context context) {
        this(context, true);
    }

    public NetIndicatorCallback(Activity activity) {
        this(activity, true);
    }

    public NetIndicatorCallback(Fragment fragment) {
        this(fragment, true);
    }

    public NetIndicatorCallback(Context context, FrameLayout indicatorContainer, boolean showErrorMsg) {
        super(context, showErrorMsg);

        this.mNetContainer = indicatorContainer;
        // Fixed for the callback's lifetime: the indicator either lives in the container or in a
        // dialog.
        this.mFrameForIndicatorPresent = this.mNetContainer != null;

        // Shown during construction, so the indicator appears when the callback is created, before
        // the call is enqueued.
        this.showNetIndicator();
    }

    private static FrameLayout getContainerForFragment(Fragment fragment) {
        View fragView = fragment.getView();
        FrameLayout flContainer;

        if (fragView != null) {
            flContainer = (FrameLayout) fragView.findViewById(R.id.fl_net_indicator);
            if (flContainer != null) {
                return flContainer;
            }
        }

        return getContainerForActivity(fragment.getActivity());
    }

    private static FrameLayout getContainerForActivity(Activity activity) {
        return activity != null ? (FrameLayout) activity.findViewById(R.id.fl_net_indicator) : null;
    }

    /**
     * A standalone helper that does not take part in the counting: the inflated view gets no tag,
     * and the caller must dismiss the returned dialog.
     */
    public static AlertDialog showNetIndicator(Context context) {
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(context);

        View loadingView = LayoutInflater.from(context).inflate(R.layout.net_indicator_dialog, null, false);

        dlgBuilder.setView(loadingView);
        dlgBuilder.setCancelable(false); // odblokowanie ustawi się w tym miejscu jeśli będzie potrzebne

        AlertDialog dialog = dlgBuilder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();

        return dialog;
    }

    /**
     * Adds a new view with count 1, even if the container already holds an indicator.
     */
    public static void showNetIndicator(Context context, FrameLayout netIndicatorContainer) {
        netIndicatorContainer.addView(inflateAlertView(context));
    }

    private static View inflateAlertView(Context context) {
        View alertView = LayoutInflater.from(context).inflate(R.layout.net_indicator_dialog, null, false);
        // The count starts at 1 for the callback that created the view.
        alertView.setTag(1);
        return alertView;
    }

    @Override
    public void onEnd() {
        super.onEnd();

        // Runs after super.onEnd so the subclass hooks finish before the shared count is lowered.
        this.hideNetIndicator();
    }

    /**
     * @see #showNetIndicator(Context) showNetIndicator(Context context)
     */
    public void showNetIndicator() {
        // The guard stops a callback that is already showing from counting twice. After
        // hideNetIndicator it is false again, so a replay can show the indicator once more.
        if (!this.mShowingIndicator) {
            if (this.mFrameForIndicatorPresent) {
                // For example, a container whose first child has tag 2 gets tag 3 when a third
                // callback starts. A first child without an Integer tag is replaced by a new
                // indicator with count 1.
                if (this.mNetContainer.getChildCount() > 0) {

                    // tag wskaźnika liczy callbacki, które go aktualnie używają
                    View oldAlert = this.mNetContainer.getChildAt(0);
                    Object tag = oldAlert.getTag();
                    if (tag instanceof Integer) {
                        oldAlert.setTag(((int) tag) + 1);
                    } else {
                        this.mNetContainer.removeAllViews();
                        this.mNetContainer.addView(inflateAlertView(mContext));
                    }

                } else {
                    this.mNetContainer.addView(inflateAlertView(mContext));
                }
            } else {
                // In dialog mode each callback owns its own dialog, so nothing is shared or
                // counted across callbacks.
                if (this.mDialog == null) {
                    AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(mContext);
                    dlgBuilder.setView(inflateAlertView(mContext));
                    dlgBuilder.setCancelable(false); // odblokowanie ustawi się w tym miejscu jeśli będzie potrzebne

                    dlgBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Any dismissal drops the reference, so the next show builds a new
                            // dialog.
                            NetIndicatorCallback.this.mDialog = null;
                        }
                    });

                    this.mDialog = dlgBuilder.create();
                    this.mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    this.mDialog.show();
                }
            }

            this.mShowingIndicator = true;
        }
    }

    public void hideNetIndicator() {
        if (this.mShowingIndicator) {
            if (mFrameForIndicatorPresent) {
                if (mNetContainer.getChildCount() > 0) {
                    View oldAlert = this.mNetContainer.getChildAt(0);

                    if (this.subtractCallersFromIndicator(oldAlert)) {
                        mNetContainer.removeView(oldAlert);
                    }
                }

            } else {
                if ((this.mDialog != null)) {
                    // The count is kept on the tagged view found by id inside the dialog. The
                    // dialog is dismissed only when that count reaches zero.
                    View oldAlert = this.mDialog.findViewById(R.id.ll_net_indicator_view);

                    if (oldAlert != null) {
                        if (this.subtractCallersFromIndicator(oldAlert)) {
                            this.mDialog.dismiss();
                            this.mDialog = null;
                        }
                    }
                }
            }
        }

        // Cleared even when no view was found, so this callback can show the indicator again.
        this.mShowingIndicator = false;
    }

    /**
     * Lowers the view's count by one and reports whether no callback uses it any more: tag 2
     * becomes 1 and returns false, tag 1 becomes 0 and returns true.
     */
    private boolean subtractCallersFromIndicator(View view) {
        int tag = (int) view.getTag();
        tag--;
        view.setTag(tag);
        return tag == 0;
    }
}
