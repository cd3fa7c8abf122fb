// Stand-in for the Google Mobile Ads SDK, which is not served here: it loads no ads and reaches no network.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    /** There is no ad service to start, so the listener is never called. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
