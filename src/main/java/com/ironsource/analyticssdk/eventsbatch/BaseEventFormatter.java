/*
 * Base for formatters that build the request body for one batch. Each event becomes its own data
 * object plus eventId and timestamp, and formatBatch wraps the array under events beside the
 * appData field. formatBatch reads the field, not the parameter of format, so a subclass must
 * assign it first.
 */
package com.ironsource.analyticssdk.eventsbatch;

import com.ironsource.analyticssdkeventsmodule.EventData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a batch of events and the app data into the text that is sent, to the URL kept here.
 */
abstract class BaseEventFormatter {
    protected JSONObject appData;
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public abstract String format(ArrayList<EventData> events, JSONObject appData);

    /**
     * @return the event's data with its id and timestamp, or null when the data is not a JSON object.
     */
    protected JSONObject eventToJson(EventData event) {
        try {
            // Null data becomes an empty object; an eventId or timestamp key already in the data
            // is overwritten by the event's own values.
            JSONObject json = event.additionalData == null ? new JSONObject() : new JSONObject(event.additionalData);
            json.put("eventId", event.getEventId());
            json.put("timestamp", event.getTimeStamp());
            return json;
        } catch (JSONException e) {
            return null;
        }
    }

    protected String formatBatch(JSONArray events) {
        try {
            return new JSONObject().put("appData", appData).put("events", events).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
