package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Appodeal SDK, which is not to be had here: no ad network, so no ad unless a
 * test sets one. Events are posted on the main looper to the callbacks set by then.
 */
public class Appodeal {

    public static final int INTERSTITIAL = 1;
    public static final int REWARDED_VIDEO = 2;
    public static final int NATIVE = 4;

    /** Set by a test: the bits of the ad types loaded. A show clears that type's bit. */
    public static int loadedTypes;

    /** Set by a test: a show then fails even with the ad loaded, as when it has expired. */
    public static boolean showsFail;

    /** A test adds native ads on hand here. getNativeAds takes them. */
    public static final List<NativeAd> nativeAds = new ArrayList<NativeAd>();

    private static InterstitialCallbacks interstitialCallbacks;
    private static RewardedVideoCallbacks rewardedVideoCallbacks;
    private static NativeCallbacks nativeCallbacks;

    /** Does nothing: there is no network to join. */
    public static void initialize(Context context, String appKey, int adTypes) {
    }

    public static boolean isLoaded(int adType) {
        return (loadedTypes & adType) != 0;
    }

    /** Uses up the ad: shown then closed (rewarded: also finished); or show failed. */
    public static void show(Activity activity, final int adType) {
        // Unlike Appodeal's show, which returns whether an ad could be shown, this one returns
        // nothing, and it never reports a click or an expiry.
        final boolean loaded = isLoaded(adType) && !showsFail;
        loadedTypes &= ~adType;
        post(new Runnable() {
            @Override
            public void run() {
                InterstitialCallbacks i = interstitialCallbacks;
                RewardedVideoCallbacks r = rewardedVideoCallbacks;
                if (adType == INTERSTITIAL && i != null) {
                    if (!loaded) {
                        i.onInterstitialShowFailed();
                        return;
                    }
                    i.onInterstitialShown();
                    // Closed comes right after shown here, whereas Appodeal waits for the user to
                    // close the ad.
                    i.onInterstitialClosed();
                } else if (adType == REWARDED_VIDEO && r != null) {
                    if (!loaded) {
                        r.onRewardedVideoShowFailed();
                        return;
                    }
                    r.onRewardedVideoShown();
                    // The amount 1 and the name "reward" are fixed here, whereas Appodeal passes
                    // the reward set up for the app.
                    r.onRewardedVideoFinished(1, "reward");
                    r.onRewardedVideoClosed(true);
                }
            }
        });
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
        rewardedVideoCallbacks = callbacks;
    }

    /** Does nothing: this stand-in never caches on its own. */
    public static void setAutoCache(int adTypes, boolean autoCache) {
    }

    /**
     * Reports a load of each type asked for: loaded if the ad was on hand at this call (native: one
     * in nativeAds), else failed to load.
     */
    public static void cache(Activity activity, final int adTypes) {
        final boolean interstitialLoaded = isLoaded(INTERSTITIAL);
        final boolean nativeLoaded = !nativeAds.isEmpty();
        post(new Runnable() {
            @Override
            public void run() {
                InterstitialCallbacks i = interstitialCallbacks;
                // Only the interstitial and native bits get a load event here, so a REWARDED_VIDEO
                // bit is ignored, unlike in Appodeal.
                if ((adTypes & INTERSTITIAL) != 0 && i != null) {
                    if (interstitialLoaded) {
                        // isPrecache is always false here.
                        i.onInterstitialLoaded(false);
                    } else {
                        i.onInterstitialFailedToLoad();
                    }
                }
                NativeCallbacks n = nativeCallbacks;
                if ((adTypes & NATIVE) == 0 || n == null) {
                    return;
                }
                if (!nativeLoaded) {
                    n.onNativeFailedToLoad();
                } else {
                    n.onNativeLoaded();
                }
            }
        });
    }

    public static void setNativeCallbacks(NativeCallbacks callbacks) {
        nativeCallbacks = callbacks;
    }

    /** Takes at most count of the native ads on hand. */
    public static List<NativeAd> getNativeAds(int count) {
        List<NativeAd> taken = nativeAds.subList(0, Math.min(count, nativeAds.size()));
        List<NativeAd> result = new ArrayList<NativeAd>(taken);
        taken.clear();
        return result;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
