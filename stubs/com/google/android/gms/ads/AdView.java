package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/* Stand-in for the Google Mobile Ads SDK: ad services are not rebuilt here, and no ad ever loads. */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Requests a banner: none is ever served. */
    public void loadAd(AdRequest request) {
    }
}
