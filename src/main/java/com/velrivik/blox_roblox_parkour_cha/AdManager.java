/*
 * Shows full-screen ads through several ad SDKs and tells the caller, through
 * AdCallback.onFinished, when it may go on, so a screen change can wait for an ad to close.
 * Interstitials try IronSource, then Appodeal, then Unity Ads, and only on every third call.
 * Rewarded videos try IronSource, then Unity Ads, then Appodeal, on every call. Unity readiness
 * lives in two static flags that only the load listeners set, and every Unity show, completed or
 * failed, starts the next load. The class also builds a two-button prompt and fills a container
 * with one Appodeal native ad.
 */
package com.velrivik.blox_roblox_parkour_cha;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Base64;

import androidx.appcompat.app.AlertDialog;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.NativeAd;
import com.appodeal.ads.NativeCallbacks;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.appodeal.ads.native_ad.views.NativeAdViewContentStream;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AdManager {

    /**
     * Bundle key for the list position of a mod; ModAdapter writes it when an item is tapped and
     * RcPiterXs reads it back, so both sides must use this same field.
     */
    public static String extraKey = "iOiimat";

    /**
     * Unity Ads placement ids; the load and show calls for one ad type must use the same id, so
     * both read these fields.
     */
    public static String interstitialPlacement = "Interstitial_Android";
    public static String rewardedPlacement = "Rewarded_Android";

    /**
     * Written only by the Unity load listeners: true after a load succeeds, false after one fails.
     * Showing an ad does not clear them; the show listeners start a new load instead.
     */
    public static boolean unityInterstitialLoaded = false;
    public static boolean unityRewardedLoaded = false;

    /**
     * Called when an ad flow is over, whether the ad was closed, failed to show or was skipped
     * because none was ready; callers put their next step, such as starting an activity, in
     * onFinished.
     */
    public interface AdCallback {
        void onFinished();
    }

    /**
     * Counts calls of showInterstitialAd that skipped the ad since the last attempt; it runs 0, 1,
     * 2 and is reset to 0 when an ad is tried.
     */
    public static int interstitialCounter = 0;

    /**
     * Shows an interstitial on every third call. Starting from 0, calls one and two see 0 and 1,
     * call back at once and raise the counter to 1 and 2; call three sees 2, resets it and tries
     * IronSource, then Appodeal, then Unity, calling back at once if none is ready. The Appodeal
     * and Unity paths cast context to Activity, so a non-Activity context throws
     * ClassCastException there.
     */
    public static void showInterstitialAd(Context context, AdCallback callback) {
        if (interstitialCounter == 2) {
            interstitialCounter = 0;
            // IronSource path: close and show failure call back and the other events are ignored;
            // this listener is not cleared afterwards and stays registered until another one
            // replaces it.
            if (IronSource.isInterstitialReady()) {
                IronSource.showInterstitial("DefaultInterstitial");
                IronSource.setInterstitialListener(new InterstitialListener() {
                    @Override
                    public void onInterstitialAdReady() {
                    }

                    @Override
                    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                    }

                    @Override
                    public void onInterstitialAdOpened() {

                    }

                    @Override
                    public void onInterstitialAdClosed() {
                        callback.onFinished();
                    }

                    @Override
                    public void onInterstitialAdShowSucceeded() {

                    }

                    @Override
                    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                        callback.onFinished();
                    }

                    @Override
                    public void onInterstitialAdClicked() {

                    }

                });
            } else {
                // Here close, show failure and load failure call the callback, once: each first
                // detaches these callbacks, so later events of the next load don't reach it. The
                // other events are ignored.
                if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                    Appodeal.show((Activity) context, Appodeal.INTERSTITIAL);
                    Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
                        @Override
                        public void onInterstitialLoaded(boolean isPrecache) {

                        }

                        @Override
                        public void onInterstitialFailedToLoad() {
                            Appodeal.setInterstitialCallbacks(null);
                            callback.onFinished();
                        }

                        @Override
                        public void onInterstitialShown() {

                        }

                        @Override
                        public void onInterstitialShowFailed() {
                            Appodeal.setInterstitialCallbacks(null);
                            callback.onFinished();
                        }

                        @Override
                        public void onInterstitialClicked() {

                        }

                        @Override
                        public void onInterstitialClosed() {
                            Appodeal.setInterstitialCallbacks(null);
                            callback.onFinished();
                        }

                        @Override
                        public void onInterstitialExpired() {

                        }
                    });
                } else {
                    // Unity path: readiness comes from the flag, not from the SDK. Completion and
                    // show failure each call back and start a new load, which sets the flag again
                    // when it succeeds.
                    if (unityInterstitialLoaded) {
                        UnityAds.show((Activity) context, interstitialPlacement, new IUnityAdsShowListener() {
                            @Override
                            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                                callback.onFinished();
                                loadUnityInterstitial();
                            }

                            @Override
                            public void onUnityAdsShowStart(String placementId) {
                            }

                            @Override
                            public void onUnityAdsShowClick(String placementId) {
                            }

                            @Override
                            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                                callback.onFinished();
                                loadUnityInterstitial();
                            }
                        });
                    } else {
                        // No network has an ad ready: call back at once so the caller is not left
                        // waiting. The counter was already reset, so the next two calls skip
                        // again.
                        callback.onFinished();
                    }
                }
            }
        } else {
            // Skipped call: the caller goes on right away and the counter moves one step toward
            // the next attempt.
            callback.onFinished();
            interstitialCounter++;
        }
    }

    /**
     * Decodes Base64 text into bytes and reads them as UTF-8; input that is not valid Base64 makes
     * Base64.decode throw IllegalArgumentException.
     */
    public static String decodeBase64(String data) {
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * Shows a cancelable dialog with the given message. Only the positive button runs callback and
     * then closes the dialog; the negative button or the back key close it without calling back,
     * so callback runs at most once per dialog.
     */
    public static void showDownloadDialog(Context activity, String message, AdCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onFinished();
                dialog.cancel();
            }
        });
        builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Starts an asynchronous load; unityInterstitialLoaded changes only when the listener fires
     * later, so a show check made right after this call still sees the old value.
     */
    public static void loadUnityInterstitial() {
        UnityAds.load(interstitialPlacement, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                unityInterstitialLoaded = true;
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                unityInterstitialLoaded = false;
            }
        });
    }

    /**
     * Same as loadUnityInterstitial, for the rewarded placement and its flag.
     */
    public static void loadUnityRewarded() {
        UnityAds.load(rewardedPlacement, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                unityRewardedLoaded = true;
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                unityRewardedLoaded = false;
            }
        });
    }

    /**
     * Shows a rewarded video from the first network that has one, in the order IronSource, Unity,
     * Appodeal, or calls back at once when none has. The callback runs on close or show failure
     * whether or not the reward was earned, since the reward events are ignored. The Unity and
     * Appodeal paths cast context to Activity.
     */
    public static void showRewardedAd(Context context, AdCallback callback) {
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo("DefaultRewardedVideo");
            // Close and show failure call back; this listener stays registered until another one
            // replaces it.
            IronSource.setRewardedVideoListener(new RewardedVideoListener() {
                @Override
                public void onRewardedVideoAdClosed() {
                    callback.onFinished();
                }

                @Override
                public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                    callback.onFinished();
                }

                @Override
                public void onRewardedVideoAvailabilityChanged(boolean b) {

                }

                @Override
                public void onRewardedVideoAdOpened() {

                }

                @Override
                public void onRewardedVideoAdStarted() {

                }

                @Override
                public void onRewardedVideoAdEnded() {

                }

                @Override
                public void onRewardedVideoAdRewarded(Placement placement) {
                }

                @Override
                public void onRewardedVideoAdClicked(Placement placement) {

                }
            });
        } else if (unityRewardedLoaded) {
            // Both ways out call back and start a new rewarded load, so the flag reflects the next
            // ad.
            UnityAds.show((Activity) context, rewardedPlacement, new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowStart(String placementId) {
                }

                @Override
                public void onUnityAdsShowClick(String placementId) {
                }

                @Override
                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                    callback.onFinished();
                    loadUnityRewarded();
                }

                @Override
                public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                    callback.onFinished();
                    loadUnityRewarded();
                }
            });
        } else if (Appodeal.isLoaded(Appodeal.REWARDED_VIDEO)) {
            // Unlike the interstitial path, these callbacks are not detached, so they remain set
            // after the ad closes.
            Appodeal.show((Activity) context, Appodeal.REWARDED_VIDEO);
            Appodeal.setRewardedVideoCallbacks(new RewardedVideoCallbacks() {
                @Override
                public void onRewardedVideoLoaded(boolean isPrecache) {
                }

                @Override
                public void onRewardedVideoFailedToLoad() {
                }

                @Override
                public void onRewardedVideoShown() {
                }

                @Override
                public void onRewardedVideoShowFailed() {
                    callback.onFinished();
                }

                @Override
                public void onRewardedVideoFinished(double amount, String name) {
                }

                @Override
                public void onRewardedVideoClosed(boolean finished) {
                    callback.onFinished();
                }

                @Override
                public void onRewardedVideoExpired() {
                }

                @Override
                public void onRewardedVideoClicked() {
                }
            });
        } else {
            callback.onFinished();
        }
    }


    /**
     * Holds what the last native load returned; each loadNativeAd call first replaces it with an
     * empty list.
     */
    public static List<NativeAd> nativeAds;

    /**
     * Requests one native ad with auto-caching off, so Appodeal loads only when asked here. When
     * the load finishes, at most one ad view is added to container; a failed load leaves container
     * unchanged. The cast needs an Activity context.
     */
    public static void loadNativeAd(Context context, NativeAdViewContentStream container) {
        nativeAds = new ArrayList<>();
        Appodeal.setAutoCache(Appodeal.NATIVE, false);
        Appodeal.cache((Activity) context, Appodeal.NATIVE);

        Appodeal.setNativeCallbacks(new NativeCallbacks() {
            @Override
            public void onNativeLoaded() {
                // getNativeAds(1) asks for at most one ad. It returns none when the loaded ads were
                // already taken or have expired, and nothing is shown then.
                nativeAds = Appodeal.getNativeAds(1);
                if (!nativeAds.isEmpty()) {
                    NativeAdViewContentStream nativeAdView = new NativeAdViewContentStream(context, nativeAds.get(0));
                    container.addView(nativeAdView);
                }
            }

            @Override
            public void onNativeFailedToLoad() {
            }

            @Override
            public void onNativeShown(NativeAd nativeAd) {
            }

            @Override
            public void onNativeShowFailed(NativeAd nativeAd) {
            }

            @Override
            public void onNativeClicked(NativeAd nativeAd) {
            }

            @Override
            public void onNativeExpired() {
            }
        });
    }

}
