/*
 * Reason names, stored as the reason text of a privacy entry.
 */
package com.ironsource.analyticssdk.userPrivacy;

/**
 * Reason for a privacy restriction.
 */
public enum ISAnalyticsReason {
    GDPR, CCPA, COPPA
}
