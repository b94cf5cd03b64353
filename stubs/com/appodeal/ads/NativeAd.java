package com.appodeal.ads;

/** Stand-in for the Appodeal SDK's native ad, which is not to be had here: just a title. */
public class NativeAd {

    /**
     * Appodeal's NativeAd gives its title through getTitle().
     */
    public final String title;

    public NativeAd(String title) {
        this.title = title;
    }
}
