/*
 * Mediation names; updateImpressionData writes the chosen name beside the impression object.
 */
package com.ironsource.analyticssdk.impressionData;

/**
 * Mediation provider that gave the impression data.
 */
public enum ISAnalyticsMediationName {
    IRONSOURCE, OTHER
}
