// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads): told as an ad loads, fails
// to load, opens, sends the user out of the app and closes.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
