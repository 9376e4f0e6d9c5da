package com.google.android.gms.ads.initialization;

/* Stand-in for the Google Mobile Ads SDK: ad services are not rebuilt here, and no ad ever loads. */
public interface InitializationStatus {
}
