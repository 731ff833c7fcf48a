package com.google.android.gms.ads;

/** Stand-in for the ads SDK's listener: its callbacks do nothing unless overridden. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
