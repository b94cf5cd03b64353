/*
 * Callback that hands a receiver the parameters of an init answer, such as the events URL.
 */
package com.ironsource.analyticssdk;

import com.ironsource.analyticssdk.model.ISAnalyticsInitResponseData;

/**
 * Told the parameters that the init answer gives.
 */
public interface IInitResponseParamsListener {
    void fetchInitParamsSucceeded(ISAnalyticsInitResponseData initResponse);
}
