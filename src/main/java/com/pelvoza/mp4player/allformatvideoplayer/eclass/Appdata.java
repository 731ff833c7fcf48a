/*
 * Holds app-wide static state (screen size, a shared Uri, flags and one interstitial ad) plus a
 * lazily created Appdata singleton. initAdMob builds and loads an interstitial and attaches a
 * listener that calls initAdMob again after a failed load or a close, so the static interstitial
 * is replaced by a fresh ad each cycle.
 */
package com.pelvoza.mp4player.allformatvideoplayer.eclass;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pelvoza.mp4player.allformatvideoplayer.R;

public class Appdata {
    public static Appdata instance = null;

    public static final String NEW_APP_INSTALL_DIALOG_BOX = "new_app_install_dialog_box";
    public static final String PASSWORD_CHECK_SCREEN = "password_check_screen";
    public static final String PASSWORD_RECOVERY_SCREEN = "password_recovery_screen";
    public static final String PASSWORD_RECOVER_SET_SCREEN = "password_recover_set_screen";
    public static InterstitialAd interstitial;
    /**
     * Both dimensions stay 0 until code assigns them.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static int RateDialogVariable = 0;
    public static Uri commonUri = null;
    public static boolean imageSaved = false;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static Appdata getInstance() {

        if (instance == null) {
            instance = new Appdata();
        }
        return instance;
    }

    /**
     * Each call overwrites interstitial, so callers must read the field again rather than keep an
     * earlier reference.
     */
    public static void initAdMob(String adUnitId, final Context mContext) {
        interstitial = new InterstitialAd(mContext);
        interstitial.setAdUnitId(adUnitId);
        interstitial.loadAd(new AdRequest.Builder().build());
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                // Try loading a new interstitial a minute after a failure
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Retries take the ad unit from R.string.inter_ad, not the adUnitId first
                        // passed in.
                        initAdMob(mContext.getResources().getString(R.string.inter_ad),mContext);
                    }
                }, 60000);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

                // Load the next interstitial once the current one is dismissed
                initAdMob(mContext.getResources().getString(R.string.inter_ad),mContext);
            }
        });

    }

}
