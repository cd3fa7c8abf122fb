// Stand-in for the Google Mobile Ads SDK, which is not served here: it loads no ads and reaches no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The banner's place in a layout, shown as a plain grey bar.
 */
public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
        setText("Ad");
    }

    /** No ad is fetched; the placeholder stays. */
    public void loadAd(AdRequest request) {
    }
}
