/*
 * Passes each connectivity broadcast to one static listener as a single connected-or-not flag,
 * which NetworkCheck computes from the context.
 */
package com.dorvifen.kb_matka;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvifen.kb_matka.Utility.NetworkCheck;

/**
 * Hears connectivity changes and tells the registered listener whether the network is up.
 */
public class BroadcastListener extends BroadcastReceiver {

    /**
     * Static, so one listener serves every receiver instance; while it is null, broadcasts are
     * dropped.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(NetworkCheck.isConnected(context));
        }
    }
}
