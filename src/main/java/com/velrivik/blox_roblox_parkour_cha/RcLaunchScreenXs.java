/*
 * Splash screen that starts the ad SDKs and App Center, requires that encryptor.a, after
 * encryptor.b received the package name, returns that same package name, and after a fixed delay
 * replaces itself with the mod list. The mods URL is decoded once from Base64 when the class is
 * first used and read later by RcBityXs.
 */
package com.velrivik.blox_roblox_parkour_cha;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.appodeal.ads.Appodeal;
import com.ironsource.analyticssdk.IronSourceAnalytics;
import com.ironsource.mediationsdk.IronSource;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

import java.util.Timer;
import java.util.TimerTask;

public class RcLaunchScreenXs extends AppCompatActivity {

    /**
     * Static initializer: decoded when this class loads, before RcBityXs reads it.
     */
    public static String modsUrl = AdManager.decodeBase64("aHR0cHM6Ly9pYTgwMjUwMS51cy5hcmNoaXZlLm9yZy8xOC9pdGVtcy9wYXJrV2FsbE1hMjIwZmVmNS9QYXJrb3VyLmpzb24=");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kdlaunxercf);
        // IronSource starts for the interstitial and rewarded units only; loads begin right away
        // so ads can be ready when the list appears.
        IronSource.init(this, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
        IronSourceAnalytics.init(this, "YOUR_IRONSOURCE_APP_KEY");
        IronSource.loadInterstitial();
        IronSource.loadRewardedVideo();

        Appodeal.initialize(this, "YOUR_APPODEAL_APP_KEY", Appodeal.INTERSTITIAL | Appodeal.REWARDED_VIDEO | Appodeal.NATIVE);
        AppCenter.start(getApplication(), "YOUR_APPCENTER_APP_SECRET", Analytics.class, Crashes.class);

        // Unity loads start only after initialization completes; on failure nothing loads, both
        // flags stay false and AdManager skips Unity.
        UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", false, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
            AdManager.loadUnityInterstitial();
            AdManager.loadUnityRewarded();
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String s) {

            }
        });
         // Passes the package name to b, then compares the result of a on a fixed string with it;
         // a mismatch throws IllegalStateException out of onCreate, before the timer is scheduled.
         h.a.h.a.a encryptor = new h.a.h.a.a();
        encryptor.b(getPackageName());

        String decryptedPackageName = encryptor.a("6uTBUy2EimNDN1U4LJafb35kdC3E0NxL3ftFIFF80hwfeR03SjWZdBpmwb1nYouJEIUEDAnZ5yk=");
        if (!decryptedPackageName.equals(getPackageName())) {
            throw new IllegalStateException("Error: decrypted package name does not match");
        }

        Timer timer = new Timer();

        // Runs once, 2865 ms later, on the Timer's own thread. finish() drops the splash from the
        // back stack, and cancel() ends the timer thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent(RcLaunchScreenXs.this, RcBityXs.class);
                startActivity(intent);
                finish();
                timer.cancel();
            }
        }, 2865);


    }
}
