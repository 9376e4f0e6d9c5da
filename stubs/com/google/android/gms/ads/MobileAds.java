package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/* Stand-in for the Google Mobile Ads SDK: ad services are not rebuilt here, and no ad ever loads. */
public class MobileAds {
    /** Initialises the SDK: there is nothing to initialise, and no ad will load. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
