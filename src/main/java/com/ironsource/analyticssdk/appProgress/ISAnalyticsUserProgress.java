/*
 * Immutable name and value pair for a progress step, sent as an event by updateProgress.
 */
package com.ironsource.analyticssdk.appProgress;

/**
 * A user progress: its name and value.
 */
public class ISAnalyticsUserProgress {
    public final String name;
    public final String value;

    public ISAnalyticsUserProgress(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
