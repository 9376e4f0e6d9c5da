package com.google.android.gms.ads;

/* Stand-in for the Google Mobile Ads SDK: ad services are not rebuilt here, and no ad ever loads. */
public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
