package net.quavitra.vokal.apis;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import net.quavitra.vokal.R;

// this class is used to check internet connection.

class ConnectionDetector {

    /**
     * Static, so one dialog reference is shared by every caller, and a second no-internet dialog
     * is not stacked on a visible one.
     */
    private static AlertDialog.Builder builder;
    private static AlertDialog alert;

    // check mobile network and wifi networks connection status.
    private static boolean checkInternetConnection(Context mContext) {

        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {

            // CONNECTING counts as online. A network type the device lacks (no info, e.g. mobile
            // on a Wi-Fi-only device) is neither connected nor disconnected.
            if (getState(connectivityManager, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.CONNECTED ||
                    getState(connectivityManager, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.CONNECTING ||
                    getState(connectivityManager, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.CONNECTED ||
                    getState(connectivityManager, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.CONNECTING) {
                return true;
            } else if (getState(connectivityManager, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.DISCONNECTED ||
                    getState(connectivityManager, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.DISCONNECTED) {
                return false;
            }
        }
        return false;
    }

    private static NetworkInfo.State getState(ConnectivityManager connectivityManager, int networkType) {
        NetworkInfo info = connectivityManager.getNetworkInfo(networkType);
        return info == null ? NetworkInfo.State.UNKNOWN : info.getState();
    }

    // check the internet connection. If not connected then show an alert dialog.
    static boolean internetCheck(Activity context, boolean isDialog) {
        if (checkInternetConnection(context)) {
            return true;
        } else {
            // With isDialog false the check is silent, and the caller only gets false.
            if (isDialog) {
                showAlertDialog(context, context.getString(R.string.msg_no_internet_title), context.getString(R.string.msg_no_internet));
            }
            return false;
        }
    }

    // when user internet is not work then show an alert dialog
    private static void showAlertDialog(final Activity context, String pTitle, final String pMsg) {

        try {
            // alert dialog should not show repeatedly
            if (alert != null) if (alert.isShowing()) return;

            builder = new AlertDialog.Builder(context);
            builder.setTitle(pTitle);
            builder.setMessage(pMsg);
            // Not cancelable, so the settings button is the only way to close it.
            builder.setCancelable(false);
            builder.setPositiveButton(context.getString(R.string.msg_goto_settings), (dialog, which) -> {
                dialog.dismiss();
                context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            });

            alert = builder.create();
            if (!alert.isShowing()) alert.show();

        } catch (Exception e) {
            // Dialog errors are only printed, and internetCheck still returns false.
            e.printStackTrace();
        }
    }
}
