/*
 * Runs under Robolectric against a local HTTP server that parses each request body as JSON and
 * queues it, so a test can wait for the batches the SDK posts. The first test goes through the
 * public IronSourceAnalytics calls with the events URL put into the manifest meta-data. The rest
 * build an ISAnalyticsBaseEventsManager directly, joined as init joins it, and check opt-in and
 * opt-out lists, triggers, backup to storage, batch limits and retry after failure. Stored events
 * are counted through a second helper on the same database file, after idling the events thread's
 * looper.
 */
package com.ironsource.analyticssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.HandlerThread;

import com.ironsource.analyticssdk.appActivity.ISAnalyticsUserActivity;
import com.ironsource.analyticssdk.appProgress.ISAnalyticsUserProgress;
import com.ironsource.analyticssdk.appResources.ISAnalyticsResourceType;
import com.ironsource.analyticssdk.appResources.ISAnalyticsResourceUpdate;
import com.ironsource.analyticssdk.eventsbatch.ISAnalyticsBaseEventsManager;
import com.ironsource.analyticssdk.iap.ISAnalyticsInAppPurchase;
import com.ironsource.analyticssdk.iap.ISAnalyticsPurchasingType;
import com.ironsource.analyticssdk.impressionData.ISAnalyticsMediationName;
import com.ironsource.analyticssdk.model.ISAnalyticsInitResponseData;
import com.ironsource.analyticssdk.userInfo.ISAnalyticsMetadata;
import com.ironsource.analyticssdk.userPrivacy.ISAnalyticsPrivacyRestriction;
import com.ironsource.analyticssdk.userPrivacy.ISAnalyticsReason;
import com.ironsource.analyticssdkeventsmodule.EventData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK's public calls and its batching, with batches sent to a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * Filled on the server's threads and drained by the test thread, so it has to be a thread-safe
     * queue.
     */
    private final LinkedBlockingQueue<JSONObject> batches = new LinkedBlockingQueue<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String url;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which is read back for url after start.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    // A body that is not JSON makes the handler throw, so nothing is queued and
                    // nextBatch fails on its timeout.
                    batches.add(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                } catch (Exception e) {
                    throw new IOException(e);
                }
                // Length -1 means no response body; the 200 status is what the sender counts as
                // success.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
        url = "http://localhost:" + server.getAddress().getPort() + "/events";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private JSONObject nextBatch() throws InterruptedException {
        // A missing batch after ten seconds fails with a clear message rather than a null pointer
        // later.
        JSONObject batch = batches.poll(10, TimeUnit.SECONDS);
        if (batch == null) {
            throw new AssertionError("no batch arrived");
        }
        return batch;
    }

    private static int[] ids(JSONObject batch) throws Exception {
        JSONArray events = batch.getJSONArray("events");
        int[] ids = new int[events.length()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = events.getJSONObject(i).getInt("eventId");
        }
        // Sorting lets assertions compare the set of ids whatever order they reached the batch in.
        Arrays.sort(ids);
        return ids;
    }

    /** A manager joined as init joins it, sending to the given URL. */
    private ISAnalyticsBaseEventsManager manager(String eventsUrl) {
        ISAnalyticsInitResponseData initResponse = new ISAnalyticsInitResponseData();
        initResponse.eventsUrl = eventsUrl;
        // A fresh AnalyticsApiImpl without init supplies the app data, and shouldTriggerSend is
        // always false, so sends come only from trigger ids, limits or triggerEventsSend.
        return new ISAnalyticsBaseEventsManager(app, new ISAnalyticsEventsStorage(app), new AnalyticsApiImpl(), initResponse) {
            @Override
            protected boolean shouldTriggerSend(EventData event) {
                return false;
            }
        };
    }

    /** Waits until the newest manager's events thread has handled all that was logged. */
    private static void idleEvents() {
        // Takes the ISAEventThread with the highest id, the most recently created one, since
        // threads from earlier managers may still be alive.
        HandlerThread newest = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof HandlerThread && thread.getName().equals("ISAEventThread")
                    && (newest == null || thread.getId() > newest.getId())) {
                newest = (HandlerThread) thread;
            }
        }
        // idle returns once that looper has run everything queued on it so far.
        shadowOf(newest.getLooper()).idle();
    }

    private int stored() {
        // A separate helper on the same file sees the manager's rows; closing it releases the
        // handle it opened.
        ISAnalyticsEventsStorage storage = new ISAnalyticsEventsStorage(app);
        try {
            return storage.getAllEvents().size();
        } finally {
            storage.close();
        }
    }

    @Test
    public void settingsAndEventsReachTheServerInOneBatch() throws Exception {
        // The URL goes into the app's meta-data before init, which reads it there.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("com.ironsource.analyticssdk.EVENTS_URL", url);
        IronSourceAnalytics.init(app, "ap1");
        IronSourceAnalytics.setAppUserId("user-7");
        IronSourceAnalytics.setUserPrivacy(ISAnalyticsPrivacyRestriction.USER_DATA, true, ISAnalyticsReason.GDPR);
        IronSourceAnalytics.setUserInfo(Collections.singletonList(new ISAnalyticsMetadata("age", "30")));
        IronSourceAnalytics.setIAPSettings(ISAnalyticsPurchasingType.SUBSCRIPTION, Collections.singletonList("vip"));
        IronSourceAnalytics.setAppResources(ISAnalyticsResourceType.CURRENCY, Collections.singletonList("gold"));
        IronSourceAnalytics.updateProgress(new ISAnalyticsUserProgress("level", "3"));
        IronSourceAnalytics.updateCustomActivity(new ISAnalyticsUserActivity("jump", "1"));
        IronSourceAnalytics.updateUserResources(new ISAnalyticsResourceUpdate(ISAnalyticsResourceType.CURRENCY, "gold", 5));
        IronSourceAnalytics.updateImpressionData(ISAnalyticsMediationName.IRONSOURCE, new JSONObject().put("revenue", 0.1));
        // A purchase is sent at once, with the events logged before it.
        IronSourceAnalytics.updateUserPurchase(new ISAnalyticsInAppPurchase("coins", 0.99, "USD"));

        // One batch carries everything: the settings under appData and the five events logged
        // before the purchase, ids 1 to 5 once sorted.
        JSONObject batch = nextBatch();
        JSONObject appData = batch.getJSONObject("appData");
        assertEquals("ap1", appData.getString("appKey"));
        assertEquals("user-7", appData.getString("appUserId"));
        assertEquals("GDPR", appData.getJSONObject("privacy").getJSONObject("USER_DATA").getString("reason"));
        assertEquals("30", appData.getJSONObject("userInfo").getString("age"));
        assertEquals("vip", appData.getJSONObject("iap").getJSONArray("eventGroups").getString(0));
        assertEquals("gold", appData.getJSONObject("appResources").getJSONArray("CURRENCY").getString(0));
        assertEquals(Arrays.toString(new int[] {1, 2, 3, 4, 5}), Arrays.toString(ids(batch)));
    }

    @Test
    public void optOutOutranksOptInAndATriggerEventSendsTheBatch() throws Exception {
        ISAnalyticsBaseEventsManager manager = manager(url);
        // Event 2 is both opted in and opted out and is dropped; event 3, in no list, is still
        // sent; event 9 triggers the send, giving ids 1, 3 and 9.
        manager.setOptInEvents(new int[] {1, 2}, app);
        manager.setOptOutEvents(new int[] {2}, app);
        manager.setTriggerEvents(new int[] {9}, app);
        for (int id : new int[] {1, 2, 3, 9}) {
            manager.log(new EventData(id, id, "{}"));
        }
        assertEquals(Arrays.toString(new int[] {1, 3, 9}), Arrays.toString(ids(nextBatch())));
    }

    @Test
    public void eventsAreBackedUpAtTheThresholdAndSentOnRequest() throws Exception {
        ISAnalyticsBaseEventsManager manager = manager(url);
        // With a threshold of 3, two events stay in memory only and the third writes all three to
        // storage.
        manager.setBackupThreshold(3);
        manager.log(new EventData(1, 1, "{}"));
        manager.log(new EventData(2, 2, "{}"));
        idleEvents();
        assertEquals(0, stored());
        manager.log(new EventData(3, 3, "{}"));
        idleEvents();
        assertEquals(3, stored());

        // A requested send posts the three stored events and leaves the table empty.
        manager.triggerEventsSend();
        assertEquals(3, nextBatch().getJSONArray("events").length());
        assertEquals(0, stored());
    }

    @Test
    public void eventsBeyondTheBatchLimitWaitForTheNextBatch() throws Exception {
        ISAnalyticsBaseEventsManager manager = manager(url);
        // Two per batch and a limit of three: the third log sends ids 1 and 2 and leaves id 3
        // stored until the next send.
        manager.setMaxEventsPerBatch(2);
        manager.setMaxNumberOfEvents(3);
        for (int id = 1; id <= 3; id++) {
            manager.log(new EventData(id, id, "{}"));
        }
        assertEquals(Arrays.toString(new int[] {1, 2}), Arrays.toString(ids(nextBatch())));
        idleEvents();
        assertEquals(1, stored());
        manager.triggerEventsSend();
        assertEquals(Arrays.toString(new int[] {3}), Arrays.toString(ids(nextBatch())));
    }

    @Test
    public void eventsLoggedWithinTheSameMillisecondsAreSent() throws Exception {
        ISAnalyticsBaseEventsManager manager = manager(url);
        manager.setBackupThreshold(30);
        manager.setMaxNumberOfEvents(32);
        for (int id = 0; id < 32; id++) {
            // Ids 0 to 21 share timestamp 1000 and 22 to 31 share 1001; across the backup at 30
            // and the send at 32, all 32 must arrive in one batch.
            manager.log(new EventData(id, id < 22 ? 1000 : 1001, "{}"));
        }
        assertEquals(32, nextBatch().getJSONArray("events").length());
    }

    @Test
    public void aFailedSendIsStoredAndSentAgain() throws Exception {
        // Binding and then closing a socket gives a local port with nothing listening, so the send
        // is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        ISAnalyticsBaseEventsManager manager = manager("http://localhost:" + closed.getLocalPort() + "/events");
        manager.setTriggerEvents(new int[] {1}, app);
        manager.log(new EventData(1, 1, "{}"));
        // Polls up to 200 times 25 ms, about five seconds, until the failed event reaches storage.
        for (int i = 0; i < 200 && stored() == 0; i++) {
            Thread.sleep(25);
        }
        assertEquals(1, stored());

        ISAnalyticsInitResponseData initResponse = new ISAnalyticsInitResponseData();
        initResponse.eventsUrl = url;
        // A new init answer points the manager at the live server before the retried send.
        manager.fetchInitParamsSucceeded(initResponse);
        manager.triggerEventsSend();
        assertEquals(Arrays.toString(new int[] {1}), Arrays.toString(ids(nextBatch())));
        // No further batch: the retried event goes out once.
        assertNull(batches.poll());
    }
}
