/*
 * Immutable purchase record; updateUserPurchase sends its product id, price and currency as the
 * event that makes the manager from init send at once.
 */
package com.ironsource.analyticssdk.iap;

/**
 * An in-app purchase: product, price and currency.
 */
public class ISAnalyticsInAppPurchase {
    public final String productId;
    public final double price;
    public final String currency;

    public ISAnalyticsInAppPurchase(String productId, double price, String currency) {
        this.productId = productId;
        this.price = price;
        this.currency = currency;
    }
}
