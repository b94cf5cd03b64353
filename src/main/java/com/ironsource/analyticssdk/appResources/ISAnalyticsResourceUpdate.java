/*
 * Immutable record of one change to a user resource; updateUserResources writes its type name,
 * resource id and amount as one event, and a NaN or infinite amount keeps it from being logged.
 */
package com.ironsource.analyticssdk.appResources;

/**
 * An update of one user resource: its type, id and amount.
 */
public class ISAnalyticsResourceUpdate {
    public final ISAnalyticsResourceType type;
    public final String resourceId;
    public final double amount;

    public ISAnalyticsResourceUpdate(ISAnalyticsResourceType type, String resourceId, double amount) {
        this.type = type;
        this.resourceId = resourceId;
        this.amount = amount;
    }
}
