/*
 * Purchase kinds; setIAPSettings stores the chosen name as purchasingType in the app data.
 */
package com.ironsource.analyticssdk.iap;

/**
 * Kind of in-app purchase.
 */
public enum ISAnalyticsPurchasingType {
    CONSUMABLE, NON_CONSUMABLE, SUBSCRIPTION
}
