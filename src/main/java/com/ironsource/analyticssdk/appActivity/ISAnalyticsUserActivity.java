/*
 * Immutable name and value pair for a custom activity; neither field is checked for null.
 */
package com.ironsource.analyticssdk.appActivity;

/**
 * A custom user activity: its name and value.
 */
public class ISAnalyticsUserActivity {
    public final String name;
    public final String value;

    public ISAnalyticsUserActivity(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
