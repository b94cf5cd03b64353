/*
 * Builds one JSON batch string from a list of events and app data, converting each event with the
 * base formatter's helpers and skipping events that convert to null.
 */
package com.ironsource.analyticssdk.eventsbatch;

import com.ironsource.analyticssdkeventsmodule.EventData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class JsonEventFormatter extends BaseEventFormatter {

    public JsonEventFormatter() {
    }

    @Override
    public String format(ArrayList<EventData> events, JSONObject appData) {
        // Null app data becomes an empty object, stored on the inherited field that formatBatch
        // uses.
        this.appData = appData == null ? new JSONObject() : appData;
        JSONArray eventsJson = new JSONArray();
        if (events != null && !events.isEmpty()) {
            for (EventData event : events) {
                JSONObject eventJson = this.eventToJson(event);
                if (eventJson != null) {
                    eventsJson.put(eventJson);
                }
            }
        }

        return this.formatBatch(eventsJson);
    }
}
