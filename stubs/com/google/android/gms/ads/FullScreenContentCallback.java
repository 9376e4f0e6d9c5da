package com.google.android.gms.ads;

/* Stand-in for the Google Mobile Ads SDK: ad services are not rebuilt here, and no ad ever loads. */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
