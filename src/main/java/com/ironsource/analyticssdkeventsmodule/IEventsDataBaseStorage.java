/*
 * Storage contract for events waiting to be sent: append a list, read all, clear all.
 */
package com.ironsource.analyticssdkeventsmodule;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps events that are not sent yet.
 */
public interface IEventsDataBaseStorage {
    void logEvents(List<EventData> events);

    ArrayList<EventData> getAllEvents();

    void deleteAllEvents();
}
