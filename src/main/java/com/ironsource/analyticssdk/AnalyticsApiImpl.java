/*
 * Holds the app-wide settings sent with every batch and turns each reported user action into an
 * event for the events pipeline. init must run first: it stores the key and builds a new events
 * manager backed by SQLite storage. It passes this object to the manager, which reads the app data
 * through getJson, so later setters change what the next batch carries. Setters replace or add
 * entries in fields; each update method builds a small JSON object, tags it with one of the five
 * event ids and hands it to log. Every access to the shared fields is synchronized on this
 * instance.
 */
package com.ironsource.analyticssdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shared instance behind {@link IronSourceAnalytics}: keeps the app data and logs the events.
 */
class AnalyticsApiImpl implements ISAnalyticsEventBaseDao {
    /**
     * Ids stored in each EventData; the manager built by init answers shouldTriggerSend with true
     * only for PURCHASE_EVENT_ID.
     */
    public static final int PURCHASE_EVENT_ID = 1;
    public static final int RESOURCES_EVENT_ID = 2;
    public static final int IMPRESSION_EVENT_ID = 3;
    public static final int PROGRESS_EVENT_ID = 4;
    public static final int CUSTOM_ACTIVITY_EVENT_ID = 5;

    /**
     * Null until init runs, and log drops events while it is null.
     */
    private ISAnalyticsBaseEventsManager eventsManager;
    private String appKey;
    private String appUserId;
    /**
     * Keyed by the restriction's name, so setting the same restriction again replaces its entry.
     */
    private final Map<String, JSONObject> privacy = new HashMap<>();
    private JSONObject userInfo;
    private JSONObject iap;
    /**
     * Keyed by the resource type's name; a later call for the same type replaces its id list.
     */
    private final Map<String, JSONArray> appResources = new HashMap<>();

    /**
     * Keeps the key and sets up the events pipeline anew, with the events URL from the manifest
     * meta-data "com.ironsource.analyticssdk.EVENTS_URL".
     */
    public synchronized void init(Context context, String appKey) {
        this.appKey = appKey;
        ISAnalyticsInitResponseData initResponseData = new ISAnalyticsInitResponseData();
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // If the package lookup fails or there is no meta-data, eventsUrl stays null and the
            // manager is still built.
            if (metaData != null) {
                initResponseData.eventsUrl = metaData.getString("com.ironsource.analyticssdk.EVENTS_URL");
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        ISAnalyticsEventsStorage storage = new ISAnalyticsEventsStorage(context);
        // Passing this makes getJson the source of the appData part of each batch.
        eventsManager = new ISAnalyticsBaseEventsManager(context, storage, this, initResponseData) {
            @Override
            protected boolean shouldTriggerSend(EventData event) {
                return event.getEventId() == PURCHASE_EVENT_ID;
            }
        };
    }

    public synchronized void setUserPrivacy(ISAnalyticsPrivacyRestriction privacyRestriction, boolean isRestricted, ISAnalyticsReason reason) {
        try {
            // For example USER_DATA, true, GDPR stores {restricted: true, reason: GDPR} under the
            // key USER_DATA.
            privacy.put(String.valueOf(privacyRestriction), new JSONObject().put("restricted", isRestricted).put("reason", String.valueOf(reason)));
        } catch (JSONException e) {
        }
    }

    public synchronized void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public synchronized void setUserInfo(List<ISAnalyticsMetadata> metadata) {
        JSONObject info = new JSONObject();
        // A new object replaces userInfo whole; a duplicate key keeps its last value, and if a put
        // throws, the entries added before it are still stored.
        try {
            for (ISAnalyticsMetadata entry : metadata) {
                info.put(entry.key, entry.value);
            }
        } catch (JSONException e) {
        }
        userInfo = info;
    }

    public synchronized void setIAPSettings(ISAnalyticsPurchasingType purchasingType, List<String> analyticsEventGroups) {
        try {
            // iap is assigned only after both puts succeed, so a JSONException leaves the previous
            // settings in place.
            iap = new JSONObject().put("purchasingType", String.valueOf(purchasingType)).put("eventGroups", new JSONArray(analyticsEventGroups));
        } catch (JSONException e) {
        }
    }

    public synchronized void setAppResources(ISAnalyticsResourceType type, List<String> ids) {
        appResources.put(String.valueOf(type), new JSONArray(ids));
    }

    /**
     * Built anew on each call; the parts kept in fields are never changed once stored.
     */
    @Override
    public synchronized JSONObject getJson() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so settings not made yet, such as
            // appUserId or iap, are left out rather than written as null.
            json.put("appKey", appKey);
            json.put("appUserId", appUserId);
            // Empty maps are skipped, so the key is absent rather than an empty object.
            if (!privacy.isEmpty()) {
                json.put("privacy", new JSONObject(privacy));
            }
            json.put("userInfo", userInfo);
            json.put("iap", iap);
            if (!appResources.isEmpty()) {
                json.put("appResources", new JSONObject(appResources));
            }
        } catch (JSONException e) {
        }
        return json;
    }

    /**
     * The update methods take no lock themselves; log does. A NaN or infinite price makes put
     * throw, and then the purchase is not logged at all.
     */
    public void updateUserPurchase(ISAnalyticsInAppPurchase purchase) {
        try {
            log(PURCHASE_EVENT_ID, new JSONObject().put("productId", purchase.productId).put("price", purchase.price).put("currency", purchase.currency));
        } catch (JSONException e) {
        }
    }

    public void updateUserResources(ISAnalyticsResourceUpdate resource) {
        try {
            log(RESOURCES_EVENT_ID, new JSONObject().put("type", String.valueOf(resource.type)).put("resourceId", resource.resourceId).put("amount", resource.amount));
        } catch (JSONException e) {
        }
    }

    public void updateImpressionData(ISAnalyticsMediationName mediationName, JSONObject impressionObject) {
        try {
            log(IMPRESSION_EVENT_ID, new JSONObject().put("mediationName", String.valueOf(mediationName)).put("impressionData", impressionObject));
        } catch (JSONException e) {
        }
    }

    public void updateProgress(ISAnalyticsUserProgress progress) {
        try {
            log(PROGRESS_EVENT_ID, new JSONObject().put("name", progress.name).put("value", progress.value));
        } catch (JSONException e) {
        }
    }

    public void updateCustomActivity(ISAnalyticsUserActivity activity) {
        try {
            log(CUSTOM_ACTIVITY_EVENT_ID, new JSONObject().put("name", activity.name).put("value", activity.value));
        } catch (JSONException e) {
        }
    }

    private synchronized void log(int eventId, JSONObject data) {
        if (eventsManager != null) {
            // The timestamp is the wall-clock time of this call, and the data travels as its JSON
            // text.
            eventsManager.log(new EventData(eventId, System.currentTimeMillis(), data.toString()));
        }
    }
}
