// Stand-in for the Google Mobile Ads SDK, which is not served here: it loads no ads and reaches no network.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(Object initializationStatus);
}
