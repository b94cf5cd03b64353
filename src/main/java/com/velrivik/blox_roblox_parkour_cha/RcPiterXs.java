/*
 * Detail screen for one mod. onCreate records the tapped position into RcBityXs.selectedIndex and
 * fills the view ickia with a native ad. The three public methods take a View, the form used for
 * onClick handlers set in a layout: CheckList runs the interstitial flow and returns to the list,
 * IsExist opens the game package when installed or offers its store page, and loade asks for
 * confirmation, shows a rewarded ad and then opens the mod's game URL.
 */
package com.velrivik.blox_roblox_parkour_cha;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class RcPiterXs extends AppCompatActivity {

    /**
     * Set in onCreate and read by IsExist.
     */
    PackageManager packageManager;

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent; that is caught and
     * reported as false.
     */
    private boolean isGameInstalled(PackageManager manager){
        try{
            return manager.getPackageInfo("com.roblox.client",0) != null;
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * finish() runs before startActivity so this screen leaves the back stack; the new list screen
     * starts its own fetch.
     */
    public void CheckList(View view) {
        AdManager.showInterstitialAd(this, new AdManager.AdCallback() {
            @Override
            public void onFinished() {
                finish();
                startActivity(new Intent(RcPiterXs.this, RcBityXs.class)
                        .putExtras(
                                new BundleBuilder()
                                        .putInt(AdManager.extraKey, 4).getBundle()
                        )
                );
            }
        });
    }

    public void IsExist(View view) {

        if (isGameInstalled(packageManager)) {
            // null when the package has no launcher entry; then the tap does nothing.
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.roblox.client");
            if (launchIntent != null) {
                startActivity(launchIntent);

            }
        } else {
            // Only the positive button leads on; ActivityNotFoundException, thrown when nothing
            // can open the store link, is caught and ignored.
            AdManager.showDownloadDialog(this, "Install Roblox game to play this mod", new AdManager.AdCallback() {
                @Override
                public void onFinished() {

                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.roblox.client"));
                        startActivity(intent);
                    } catch (android.content.ActivityNotFoundException anfe) {

                    }

                }
            });
        }

    }

    public void loade(View view) {
        // Dialog, then rewarded ad, then link: the game URL opens after the ad closes, fails or is
        // skipped, and is looked up in ModAdapter.items at RcBityXs.selectedIndex.
        AdManager.showDownloadDialog(this, "Раскройте этот мод Roblox с рекламой вознаграждения", new AdManager.AdCallback() {
            @Override
            public void onFinished() {

                AdManager.showRewardedAd(RcPiterXs.this, new AdManager.AdCallback() {
                    @Override
                    public void onFinished() {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ModAdapter.items.get(RcBityXs.selectedIndex).getGameUrl()));
                        startActivity(intent);

                    }
                });

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kdpitercf);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Remember which mod of the list was opened
        if (extras != null) {
            // The current value is the default, so a bundle without the key keeps the last index.
            RcBityXs.selectedIndex = extras.getInt(AdManager.extraKey, RcBityXs.selectedIndex);
        }
        packageManager = getPackageManager();

        // findViewById infers the container type, so the view ickia must be a
        // NativeAdViewContentStream or a ClassCastException follows.
        AdManager.loadNativeAd(this,findViewById(R.id.ickia));
    }
}
