/*
 * Gives the default event id lists for opt-in, opt-out, trigger and non-connectivity events. Every
 * method ignores its arguments and always returns the same shared empty array, so a caller that
 * applies these defaults gets no events in any list.
 */
package com.ironsource.analyticssdk;

import android.content.Context;

/**
 * Default event lists; with nothing configured there are no default events, so each is empty.
 */
public final class ISAnalyticsUtils {
    private static final int[] NO_EVENTS = new int[0];

    public static int[] getDefaultOptInEvents(Context context, String config) {
        return NO_EVENTS;
    }

    public static int[] getDefaultOptOutEvents(Context context, String config) {
        return NO_EVENTS;
    }

    public static int[] getDefaultTriggerEvents(Context context, String config) {
        return NO_EVENTS;
    }

    public static int[] getDefaultNonConnectivityEvents(Context context, String config) {
        return NO_EVENTS;
    }
}
