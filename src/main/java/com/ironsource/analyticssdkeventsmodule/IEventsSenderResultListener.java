/*
 * Receives a sender's outcome; EventsSenderRunnable always passes false as shouldSaveToDataBase.
 */
package com.ironsource.analyticssdkeventsmodule;

import java.util.ArrayList;

/**
 * Told the outcome of a send; failedEvents is null when the send succeeded.
 */
public interface IEventsSenderResultListener {
    void onEventsSenderResult(ArrayList<EventData> failedEvents, boolean shouldSaveToDataBase);
}
