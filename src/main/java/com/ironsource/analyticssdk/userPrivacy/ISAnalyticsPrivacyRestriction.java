/*
 * Restriction kinds; each name becomes a key in the privacy object of the app data.
 */
package com.ironsource.analyticssdk.userPrivacy;

/**
 * Kind of user data a privacy restriction applies to.
 */
public enum ISAnalyticsPrivacyRestriction {
    USER_DATA, DEVICE_ID
}
