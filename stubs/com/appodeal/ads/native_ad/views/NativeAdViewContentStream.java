package com.appodeal.ads.native_ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.appodeal.ads.NativeAd;

/** Stand-in for the Appodeal SDK's native ad view, which is not to be had here: plain text. */
public class NativeAdViewContentStream extends FrameLayout {

    /** For inflation from a layout. */
    public NativeAdViewContentStream(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the ad's title as plain text. */
    public NativeAdViewContentStream(Context context, NativeAd ad) {
        super(context);
        // Unlike Appodeal's view, this one reports no show or click to NativeCallbacks.
        TextView title = new TextView(context);
        title.setText(ad.title);
        addView(title);
    }
}
