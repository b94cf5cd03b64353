/*
 * Immutable event record passed between logging, storage and sending; the timestamp is whatever
 * the caller supplies, System.currentTimeMillis in AnalyticsApiImpl.log, and storage orders rows
 * by it.
 */
package com.ironsource.analyticssdkeventsmodule;

/**
 * One logged event: its id, the time it was logged and its data.
 */
public class EventData {
    private final int eventId;
    private final long timeStamp;
    /**
     * The event's data as JSON object text.
     */
    public final String additionalData;

    public EventData(int eventId, long timeStamp, String additionalData) {
        this.eventId = eventId;
        this.timeStamp = timeStamp;
        this.additionalData = additionalData;
    }

    public int getEventId() {
        return eventId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
