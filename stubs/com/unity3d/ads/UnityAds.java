package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Unity Ads SDK, which is not to be had here: no ad network, so no ad unless a
 * test sets one. Events are posted on the main looper.
 */
public class UnityAds {

    public enum UnityAdsInitializationError { INTERNAL_ERROR, INVALID_ARGUMENT }

    public enum UnityAdsLoadError { NO_FILL, INTERNAL_ERROR }

    public enum UnityAdsShowError { NOT_READY, INTERNAL_ERROR }

    public enum UnityAdsShowCompletionState { COMPLETED, SKIPPED }

    /** A test adds the placement ids that have an ad. A show uses the ad up. */
    public static final Set<String> placementsWithAd = new HashSet<String>();

    /** Always completes. */
    public static void initialize(Context context, String gameId, boolean testMode,
            final IUnityAdsInitializationListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                // gameId and testMode are ignored here, so init never fails, whereas Unity Ads
                // reports a failure for an invalid game id.
                listener.onInitializationComplete();
            }
        });
    }

    /** Reports the ad loaded if the placement has one, else NO_FILL. */
    public static void load(final String placementId, final IUnityAdsLoadListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (placementsWithAd.contains(placementId)) {
                    listener.onUnityAdsAdLoaded(placementId);
                } else {
                    listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "No fill");
                }
            }
        });
    }

    /** Uses up the placement's ad: show start, then completed; or NOT_READY. */
    public static void show(Activity activity, final String placementId,
            final IUnityAdsShowListener listener) {
        // A show needs no earlier load here, unlike in Unity Ads, and it always ends COMPLETED,
        // never SKIPPED.
        final boolean had = placementsWithAd.remove(placementId);
        post(new Runnable() {
            @Override
            public void run() {
                if (!had) {
                    listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "No ad ready");
                    return;
                }
                listener.onUnityAdsShowStart(placementId);
                listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
