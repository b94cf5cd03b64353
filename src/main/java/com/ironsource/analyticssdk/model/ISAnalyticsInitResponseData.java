package com.ironsource.analyticssdk.model;

/**
 * What the init answer gives.
 */
public class ISAnalyticsInitResponseData {
    /**
     * The events URL.
     */
    public String eventsUrl;
}
