/*
 * Single entry point through which events reach the batching pipeline.
 */
package com.ironsource.analyticssdkeventsmodule;

/**
 * Takes the events to be sent.
 */
public interface IEventsManager {
    void log(EventData event);
}
