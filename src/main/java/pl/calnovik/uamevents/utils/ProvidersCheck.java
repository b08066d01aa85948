package pl.calnovik.uamevents.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;

import pl.calnovik.uamevents.R;

/**
 * Static helpers that show at most one GPS dialog and one network dialog at a time.
 */
public abstract class ProvidersCheck {

    /**
     * A non-null value means that dialog is currently showing. The onDismiss listeners reset it to
     * null so a later check can show it again; a dialog whose activity is gone counts as null.
     */
    private static Dialog gpsDialog;
    private static Dialog networkDialog;

    private ProvidersCheck() {
        // this class can't be instanced
    }

    public static boolean isNetworkOn(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo() returns null when there is no default network, which counts as
        // offline.
        return cm.getActiveNetworkInfo()!=null && cm.getActiveNetworkInfo().isConnected();
    }

    public static boolean isGPSOn(Activity context) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Check if GPS is ENABLED. When not ENABLED, shows dialog requiring going to settings
     * @param context activity from which it is called (dialog's service context)
     * @return false if is not ENABLED, true if is ENABLE
     */
    public static boolean checkGPS(Activity context) {
        return checkGPS(context, null);
    }

    /**
     * Check if GPS is ENABLED. When not ENABLED, shows dialog requiring going to settings
     * @param context activity from which it is called (dialog's service context)
     * @return false if is not ENABLED, true if is ENABLE
     */
    public static boolean checkGPS(Activity context, DialogAnswersListener listener) {
        final boolean answer = isGPSOn(context);
        if(!answer) {
            // While a GPS dialog is already open, a repeated check just reports false without
            // opening another.
            if(gpsDialog == null || isOwnerGone(gpsDialog)) {
                showAlertMessageNoGps(context, listener);
            }
        }
        return answer;
    }

    /**
     * Check if network is ENABLED. When not ENABLED, shows dialog requiring going to settings
     * @param context activity from which it is called (dialog's service context)
     * @return false if is not ENABLED, true if is ENABLE
     */
    public static boolean checkNetwork(Activity context) {
        return checkNetwork(context, null);
    }

    /**
     * Same as checkGPS, but for connectivity. The dialog offers mobile network settings, Wi-Fi
     * settings or no.
     */
    public static boolean checkNetwork(Activity context, DialogAnswersListener listener) {
        final boolean answer = isNetworkOn(context);
        if(!answer) {
            if(networkDialog == null || isOwnerGone(networkDialog)) {
                showAlertMessageNoNetwork(context, listener);
            }
        }
        return answer;
    }

    /**
     * A dialog still open when its activity is destroyed, e.g. on rotation, is never dismissed, so
     * its onDismiss listener doesn't run and it counts as gone.
     */
    private static boolean isOwnerGone(Dialog dialog) {
        Activity owner = dialog.getOwnerActivity();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return owner.isDestroyed();
        }
        return owner.isFinishing();
    }

    private static void showAlertMessageNoGps(final Activity context, final DialogAnswersListener
            listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.gps_off)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // The listener runs before the settings screen opens. The button then
                        // closes the dialog, which triggers onDismiss.
                        if(listener != null) {
                            listener.onPositiveSelected();
                        }
                        context.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        if(listener != null) {
                            listener.onNegativeSelected();
                        }
                        dialog.dismiss();
                    }
                });
        gpsDialog = builder.create();
        gpsDialog.setOwnerActivity(context);
        gpsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                gpsDialog = null;
            }
        });
        gpsDialog.show();
    }

    private static void showAlertMessageNoNetwork(final Activity context, final
    DialogAnswersListener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.network_off)
                .setCancelable(false)
                .setPositiveButton(R.string.phone_network, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        if(listener != null) {
                            listener.onPositiveSelected();
                        }
                        context.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                    }
                })
                .setNeutralButton(R.string.wifi, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(listener != null) {
                            listener.onPositiveSelected();
                        }
                        context.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        if(listener != null) {
                            listener.onNegativeSelected();
                        }
                        dialog.dismiss();
                    }
                });
        networkDialog = builder.create();
        networkDialog.setOwnerActivity(context);
        networkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                networkDialog = null;
            }
        });
        networkDialog.show();
    }

    /**
     * Both callbacks must be implemented. Each one fires at most once for each dialog shown.
     */
    public static abstract class DialogAnswersListener {
        public abstract void onPositiveSelected();
        public abstract void onNegativeSelected();
    }
}
