/*
 * Drives the app's activities under Robolectric, with the mod catalogue served by a local HTTP
 * server and the ad SDK classes steered through static fields that the tests set and tearDown
 * resets. RcBityXs fetches the catalogue from RcLaunchScreenXs.modsUrl while a dialog shows, then
 * fills a RecyclerView. Tapping a row goes through AdManager's interstitial counter before opening
 * RcPiterXs with the chosen index, and RcPiterXs offers Back to list, Play and Get mod. Static
 * state is shared across tests, so tearDown clears the counters, ad flags, queued native ads and
 * Glide.
 */
package com.velrivik.blox_roblox_parkour_cha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.NativeAd;
import com.appodeal.ads.native_ad.views.NativeAdViewContentStream;
import com.bumptech.glide.Glide;
import com.ironsource.mediationsdk.IronSource;
import com.microsoft.appcenter.AppCenter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.ads.UnityAds;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's screens as the manifest joins them, with the catalogue served from this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Three entries with different images: the first a web URL, the second the decimal id of a
     * framework drawable, the third empty.
     */
    private static final String CATALOGUE = "{\"RobMods\":["
            + "{\"idRob\":1,\"ImgUrl\":\"http://localhost/a.png\",\"GameUrl\":\"https://example.org/a\"},"
            + "{\"idRob\":2,\"ImgUrl\":\"" + android.R.drawable.star_on + "\",\"GameUrl\":\"https://example.org/b\"},"
            + "{\"idRob\":3,\"ImgUrl\":\"\",\"GameUrl\":\"https://example.org/c\"}]}";

    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        // Static state outlives each test, so every test starts from a zero counter, no ready ads
        // and a fresh Glide.
        AdManager.interstitialCounter = 0;
        IronSource.interstitialReady = false;
        Appodeal.loadedTypes = 0;
        Appodeal.showsFail = false;
        Appodeal.nativeAds.clear();
        UnityAds.placementsWithAd.clear();
        Glide.tearDown();
    }

    /** Serves one answer for every request and points modsUrl at it. */
    private void serve(final int code, final String body) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(code, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        server.start();
        // The catalogue URL is a static field, so each list screen built afterwards fetches from
        // this server.
        RcLaunchScreenXs.modsUrl = "http://localhost:" + server.getAddress().getPort() + "/mods.json";
    }

    /** Opens the list and waits until the fetch has closed the dialog or shown a toast. */
    private RcBityXs openList() throws InterruptedException {
        RcBityXs activity = Robolectric.buildActivity(RcBityXs.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Up to about five seconds: each pass sleeps, then idles the main looper so the fetch's
        // result can dismiss the dialog or post a toast.
        for (int i = 0; i < 200 && dialog.isShowing() && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private RecyclerView.Adapter<?> rows(Activity activity) {
        // Null when the list never got an adapter, as with a malformed catalogue.
        return ((RecyclerView) activity.findViewById(R.id.ramsis)).getAdapter();
    }

    private ModAdapter.ModViewHolder bind(RcBityXs activity, int position) {
        ModAdapter adapter = (ModAdapter) rows(activity);
        // Builds and binds a row by hand so its views can be checked without a layout pass.
        ModAdapter.ModViewHolder holder = adapter.onCreateViewHolder((ViewGroup) activity.findViewById(R.id.ramsis), 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    private RcPiterXs openMod(int index) {
        // Replaces the shared item list with two entries, so the mod screen has items at index 0
        // and 1 without a fetch.
        ModAdapter.items = new ArrayList<>();
        ModAdapter.items.add(new ModItem(1, "", "https://example.org/a"));
        ModAdapter.items.add(new ModItem(2, "", "https://example.org/b"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RcPiterXs.class)
                .putExtras(new BundleBuilder().putInt(AdManager.extraKey, index).getBundle());
        return Robolectric.buildActivity(RcPiterXs.class, intent).setup().get();
    }

    /** Clicks the button of kdpitercf that shows this word. */
    private void click(RcPiterXs activity, String word) {
        // The first child of the content view is the root of kdpitercf; buttons are matched by
        // their text.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof Button && word.contentEquals(((Button) child).getText())) {
                child.performClick();
                return;
            }
        }
        fail("no button " + word);
    }

    private void pressDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Idles the main looper so whatever the button's handler posted has run before the test
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchStartsTheSdksThenStopsAtThePackageCheck() {
        // Points AppCenter at a local port so its start stays on this machine.
        AppCenter.setLogUrl("http://localhost:1");
        // Marks the interstitial placement as having an ad, so Unity's completed init can load it.
        UnityAds.placementsWithAd.add(AdManager.interstitialPlacement);
        AdManager.unityInterstitialLoaded = false;
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(RcLaunchScreenXs.class.getName(), launch.getComponent().getClassName());
        ActivityController<RcLaunchScreenXs> controller = Robolectric.buildActivity(RcLaunchScreenXs.class, launch);
        try {
            // setup is expected to throw at the package-name check; by then the content view holds
            // one child and AppCenter is already configured.
            controller.setup();
            fail("the package-name check let the launch through");
        } catch (IllegalStateException e) {
            assertEquals("Error: decrypted package name does not match", e.getMessage());
        }
        assertEquals(1, ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildCount());
        assertTrue(AppCenter.isConfigured());
        // Unity's completed init loads the interstitial.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdManager.unityInterstitialLoaded);
    }

    @Test
    public void listShowsOneRowPerCatalogueEntry() throws Exception {
        serve(200, CATALOGUE);
        RcBityXs activity = openList();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // One row per RobMods entry, including the one with an empty image.
        assertEquals(3, rows(activity).getItemCount());
    }

    @Test
    public void listFailuresShowAToastOrNoRows() throws Exception {
        // A 500 answer becomes a toast with the status message, and the dialog is still closed.
        serve(500, "");
        openList();
        assertEquals("Error: Internal Server Error", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ShadowToast.reset();
        // An entry lacking image and game fields leaves the list without an adapter while the
        // dialog still closes.
        serve(200, "{\"RobMods\":[{\"idRob\":1}]}");
        RcBityXs malformed = openList();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(rows(malformed));

        // A refused connection also ends in a toast starting with Error: and a closed dialog.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        RcLaunchScreenXs.modsUrl = "http://localhost:" + closed.getLocalPort() + "/mods.json";
        ShadowToast.reset();
        openList();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: "));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rowImagesComeFromGlideAResourceOrStayAsTheyAre() throws Exception {
        serve(200, CATALOGUE);
        RcBityXs activity = openList();
        // Row 0: Glide has attached its target tag to the image view. Row 1: the drawable is made
        // from the resource id in the text. Row 2: no drawable is set.
        assertNotNull(bind(activity, 0).image.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
        assertEquals(android.R.drawable.star_on, shadowOf(bind(activity, 1).image.getDrawable()).getCreatedFromResId());
        assertNull(bind(activity, 2).image.getDrawable());
    }

    @Test
    public void rowTapOpensTheModAfterTheInterstitialFlow() throws Exception {
        serve(200, CATALOGUE);
        RcBityXs activity = openList();
        // Row 1 with the counter at 0: no interstitial is due, so the tap opens RcPiterXs at once
        // with index 1 and raises the counter to 1.
        bind(activity, 1).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(RcPiterXs.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra(AdManager.extraKey, -1));
        assertEquals(1, AdManager.interstitialCounter);
    }

    @Test
    public void everyThirdTapShowsAReadyInterstitialFirst() throws Exception {
        serve(200, CATALOGUE);
        RcBityXs activity = openList();
        // With the counter at 2 the next tap is the third; with an IronSource interstitial ready
        // it is shown first, the mod opens only after the looper runs, and the counter goes back
        // to 0.
        AdManager.interstitialCounter = 2;
        IronSource.interstitialReady = true;
        bind(activity, 0).itemView.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RcPiterXs.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, AdManager.interstitialCounter);

        // Without an ad the third tap goes on at once.
        AdManager.interstitialCounter = 2;
        bind(activity, 0).itemView.performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void modScreenKeepsTheIndexAndShowsANativeAd() {
        // One queued native ad; opening the screen sets RcBityXs.selectedIndex from the extra, and
        // the ad lands in the ickia container once the looper runs.
        Appodeal.nativeAds.add(new NativeAd("An ad"));
        RcPiterXs activity = openMod(1);
        assertEquals(1, RcBityXs.selectedIndex);
        shadowOf(Looper.getMainLooper()).idle();
        NativeAdViewContentStream container = activity.findViewById(R.id.ickia);
        assertEquals(1, container.getChildCount());

        // Two loads in flight with one ad on hand: the second finds it taken.
        Appodeal.nativeAds.add(new NativeAd("Another ad"));
        AdManager.loadNativeAd(activity, container);
        AdManager.loadNativeAd(activity, container);
        shadowOf(Looper.getMainLooper()).idle();
        // The first load adds the ad and the second adds nothing, so the container goes from one
        // child to two.
        assertEquals(2, container.getChildCount());
    }

    @Test
    public void backReturnsToTheList() {
        RcPiterXs activity = openMod(0);
        click(activity, "Back to list");
        // Back finishes this screen and starts the list again.
        assertTrue(activity.isFinishing());
        assertEquals(RcBityXs.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAppodealInterstitialGoesOnOnceWhetherItShowsOrFails() {
        RcPiterXs activity = openMod(0);
        // Counter at 2 and an Appodeal interstitial loaded: Back to list shows it, and the list
        // opens after the looper runs.
        AdManager.interstitialCounter = 2;
        Appodeal.loadedTypes = Appodeal.INTERSTITIAL;
        click(activity, "Back to list");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        // A later reload that fails does not go on a second time.
        Appodeal.cache(activity, Appodeal.INTERSTITIAL);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        AdManager.interstitialCounter = 2;
        Appodeal.loadedTypes = Appodeal.INTERSTITIAL;
        // When showing fails, the flow still goes on, once.
        Appodeal.showsFail = true;
        click(activity, "Back to list");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void playWithoutTheGameOffersItsStorePage() {
        RcPiterXs activity = openMod(0);
        click(activity, "Play");
        // Without the game installed, Play asks first; the negative button starts nothing, the
        // positive one opens the game's store page.
        pressDialog(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(activity, "Play");
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.roblox.client", store.getDataString());
    }

    @Test
    public void playWithTheGameLaunchesIt() {
        // Registering a launcher activity for the game's package makes Play start it directly,
        // with no dialog.
        ComponentName game = new ComponentName("com.roblox.client", "com.roblox.client.Start");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(game, filter);
        RcPiterXs activity = openMod(0);
        click(activity, "Play");
        assertEquals(game, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void getModOpensTheSelectedGameUrlAfterTheRewardedFlow() {
        RcPiterXs activity = openMod(1);
        click(activity, "Get mod");
        // Confirming the dialog runs the rewarded flow, which here ends by opening the GameUrl of
        // the item at index 1.
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        Intent mod = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mod.getAction());
        assertEquals("https://example.org/b", mod.getDataString());
    }
}
