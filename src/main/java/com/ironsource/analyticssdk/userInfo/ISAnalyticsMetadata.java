/*
 * Immutable key and value pair; setUserInfo puts each into the user info object, and the last of
 * any duplicate keys wins.
 */
package com.ironsource.analyticssdk.userInfo;

/**
 * One user info entry: a key and its value.
 */
public class ISAnalyticsMetadata {
    public final String key;
    public final String value;

    public ISAnalyticsMetadata(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
