/* Stand-in for the Google AdMob SDK (com.google.ads), which no registry here serves: a plain placeholder that lets the app run; it shows no real ads. */
package com.google.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * Loading always succeeds: the listener hears onReceiveAd on the main thread, and show() opens a
 * placeholder dialog.
 */
public class InterstitialAd implements Ad {

    final Activity activity;
    AdListener listener;
    boolean ready;

    public InterstitialAd(Activity activity, String adUnitId) {
        this.activity = activity;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (listener != null) {
                    listener.onReceiveAd(InterstitialAd.this);
                }
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        new AlertDialog.Builder(activity).setTitle("Ad").setMessage("Interstitial ad")
                .setPositiveButton("Close", null).show();
    }
}
