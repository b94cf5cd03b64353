/*
 * Resource kinds; their names become JSON keys and values through String.valueOf.
 */
package com.ironsource.analyticssdk.appResources;

/**
 * Kind of app resource.
 */
public enum ISAnalyticsResourceType {
    CURRENCY, ITEM
}
