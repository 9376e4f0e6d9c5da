package com.google.android.gms.ads;

/* Stand-in for the Google Mobile Ads SDK: ad services are not rebuilt here, and no ad ever loads. */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
