package com.ironsource.mediationsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * Stand-in for the IronSource SDK, which is not to be had here: no ad network, so no ad unless a
 * test sets one. Events are posted on the main looper to the listener set by then.
 */
public class IronSource {

    /** Ad formats init may name. */
    public enum AD_UNIT { INTERSTITIAL, REWARDED_VIDEO }

    /** Set by a test to say an interstitial is ready. A show clears it. */
    public static boolean interstitialReady;

    /** Set by a test to say a rewarded video is available. A show clears it. */
    public static boolean rewardedVideoAvailable;

    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;

    /** Does nothing: there is no network to join. */
    public static void init(Context context, String appKey, AD_UNIT... units) {
    }

    /** Reports onInterstitialAdReady, or a load failure when no interstitial is ready. */
    public static void loadInterstitial() {
        post(new Runnable() {
            @Override
            public void run() {
                InterstitialListener l = interstitialListener;
                if (l == null) {
                    return;
                }
                if (interstitialReady) {
                    l.onInterstitialAdReady();
                } else {
                    // The code and message are fixed here, whereas IronSource passes the network's
                    // own error.
                    l.onInterstitialAdLoadFailed(new IronSourceError(1, "No fill"));
                }
            }
        });
    }

    /** Reports onRewardedVideoAvailabilityChanged with the current availability. */
    public static void loadRewardedVideo() {
        post(new Runnable() {
            @Override
            public void run() {
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAvailabilityChanged(rewardedVideoAvailable);
                }
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    /** Uses up the ready interstitial: opened, show succeeded, closed; or show failed. */
    public static void showInterstitial(String placement) {
        final boolean ready = interstitialReady;
        interstitialReady = false;
        post(new Runnable() {
            @Override
            public void run() {
                InterstitialListener l = interstitialListener;
                if (l == null) {
                    return;
                }
                if (!ready) {
                    l.onInterstitialAdShowFailed(new IronSourceError(2, "No ad ready"));
                    return;
                }
                l.onInterstitialAdOpened();
                l.onInterstitialAdShowSucceeded();
                // Closed follows at once here, whereas IronSource reports it only when the user
                // closes the ad.
                l.onInterstitialAdClosed();
            }
        });
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    /** Uses up the rewarded video: opened, started, ended, rewarded, closed; or show failed. */
    public static void showRewardedVideo(final String placement) {
        final boolean ready = rewardedVideoAvailable;
        rewardedVideoAvailable = false;
        post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoListener l = rewardedVideoListener;
                if (l == null) {
                    return;
                }
                if (!ready) {
                    l.onRewardedVideoAdShowFailed(new IronSourceError(2, "No ad ready"));
                    return;
                }
                // The whole sequence runs in one go here, with no video played between start and
                // end.
                l.onRewardedVideoAdOpened();
                l.onRewardedVideoAdStarted();
                l.onRewardedVideoAdEnded();
                // The listener gets a Placement built only from the name given to show, not from
                // any reward set up for it.
                l.onRewardedVideoAdRewarded(new Placement(placement));
                l.onRewardedVideoAdClosed();
            }
        });
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
