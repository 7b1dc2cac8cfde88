/*
 * Listens for loss of the system's default network and answers it on the main thread with a
 * one-button alert over whichever activity ActivityStackManager reports on top. register and
 * unregister bracket the callback's lifetime, while isNetworkAvailable is a separate one-shot
 * query of the active network. The last dialog and the activity it was shown on are kept, so
 * repeated losses do not stack alerts over one screen.
 */
package com.briverel.kids_dr.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.briverel.kids_dr.ActivityStackManager;

/**
 * Watches the default network and shows a dialog over the current screen when it is lost.
 */
public class NetworkMonitor {

    private final ConnectivityManager connectivityManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AlertDialog dialog;
    private Activity dialogActivity;

    private final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onLost(Network network) {
            // onLost is delivered off the main thread, so the dialog work is posted to the main
            // looper, which showNetworkDialog needs.
            handler.post(() -> showNetworkDialog());
        }
    };

    public NetworkMonitor(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void register() {
        connectivityManager.registerDefaultNetworkCallback(callback);
    }

    public void unregister() {
        connectivityManager.unregisterNetworkCallback(callback);
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Must run on the main thread. Shows nothing when no screen is alive or the dialog is already
     * showing over the current one.
     */
    public void showNetworkDialog() {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        // dialog is read only when activity equals dialogActivity, and dialogActivity is set only
        // together with dialog, so the first loss never dereferences a null dialog.
        if (activity == null || activity.isFinishing() || (activity == dialogActivity && dialog.isShowing())) {
            return;
        }
        dialogActivity = activity;
        dialog = new AlertDialog.Builder(activity)
                .setTitle("网络异常")
                .setMessage("网络未连接，请检查网络设置")
                .setPositiveButton("确定", null)
                .show();
    }
}
