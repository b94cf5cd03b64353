/*
 * Supplies the app-level JSON that goes with each batch of events.
 */
package com.ironsource.analyticssdk;

import org.json.JSONObject;

/**
 * Gives the app data sent with every batch.
 */
public interface ISAnalyticsEventBaseDao {
    JSONObject getJson();
}
