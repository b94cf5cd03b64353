/*
 * Collects analytics events on a dedicated handler thread and filters them through opt-out, opt-in
 * and trigger ID lists. Events are buffered in memory and written to the events database storage.
 * Once enough events are counted or a trigger event arrives, sendEvents merges buffered and stored
 * events in timestamp order, caps the batch, formats it to JSON with the DAO's app data and hands
 * it to a single-thread executor for sending. The send result is posted back to the events thread,
 * which stores failed events and recounts, so that thread updates the pending list and counter
 * after construction.
 */
package com.ironsource.analyticssdk.eventsbatch;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.ironsource.analyticssdk.IInitResponseParamsListener;
import com.ironsource.analyticssdk.ISAnalyticsEventBaseDao;
import com.ironsource.analyticssdk.ISAnalyticsUtils;
import com.ironsource.analyticssdk.model.ISAnalyticsInitResponseData;
import com.ironsource.analyticssdkeventsmodule.EventData;
import com.ironsource.analyticssdkeventsmodule.EventsSenderRunnable;
import com.ironsource.analyticssdkeventsmodule.IEventsDataBaseStorage;
import com.ironsource.analyticssdkeventsmodule.IEventsManager;
import com.ironsource.analyticssdkeventsmodule.IEventsSenderResultListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ISAnalyticsBaseEventsManager implements IEventsManager, IInitResponseParamsListener {
    /**
     * When false, log() drops every event without counting it or checking triggers.
     */
    private boolean eventsEnabled = true;
    /**
     * Number of counted events at which the next log() call sends a batch; the setter only accepts
     * positive values.
     */
    private int maxEvents = 10;
    private int maxEventsPerBatch = 5000;
    /**
     * Pending list size at which log() writes pending events to storage; with the default of 1,
     * every logged event is persisted at once and the in-memory list is cleared.
     */
    private int backupThreshold = 1;
    /**
     * Set by a trigger event so that the same log() call sends a batch whatever eventCount is;
     * cleared at the start of each send.
     */
    private boolean triggerPending = false;
    /**
     * Guards the pending list and the storage reads and writes done while persisting and while
     * building a batch.
     */
    private final Object lock = new Object();
    private ArrayList<EventData> pendingEvents = new ArrayList<>();
    /**
     * Events counted since the last send; after a send result it is recomputed as stored plus
     * pending events.
     */
    private int eventCount = 0;
    private JsonEventFormatter formatter = new JsonEventFormatter();
    private ExecutorService executor;
    private EventsThread eventsThread;
    private int[] optOutEvents;
    private int[] optInEvents;
    private int[] triggerEvents;
    private ISAnalyticsEventBaseDao dao;

    private IEventsDataBaseStorage storage;

    /**
     * The HandlerThread is started before initHandler because the handler is built on that
     * thread's looper; posting before initHandler would find no handler.
     */
    public ISAnalyticsBaseEventsManager(Context context, IEventsDataBaseStorage eventsDBStorage, ISAnalyticsEventBaseDao eventBaseDao, ISAnalyticsInitResponseData initResponseData) {
        this.formatter.setUrl(initResponseData.eventsUrl);
        this.eventsThread = new EventsThread("ISAEventThread");
        this.eventsThread.start();
        this.eventsThread.initHandler();
        this.executor = Executors.newSingleThreadExecutor();
        this.storage = eventsDBStorage;
        this.persistPendingEvents();
        this.optOutEvents = ISAnalyticsUtils.getDefaultOptOutEvents(context, "");
        this.optInEvents = ISAnalyticsUtils.getDefaultOptInEvents(context, "");
        this.triggerEvents = ISAnalyticsUtils.getDefaultTriggerEvents(context, "");
        ISAnalyticsUtils.getDefaultNonConnectivityEvents(context, "");
        this.dao = eventBaseDao;
    }

    private void persistPendingEvents() {
        synchronized (this.lock) {
            this.storage.logEvents(this.pendingEvents);
            this.pendingEvents.clear();
        }
    }

    // Merges both lists sorted by timestamp; events beyond the batch limit are written back to storage.
    private ArrayList<EventData> mergeEvents(ArrayList<EventData> events, ArrayList<EventData> persistedEvents, int maxEventsPerBatch) {
        ArrayList<EventData> tempList = new ArrayList<>();
        try {
            ArrayList<EventData> mergedList = new ArrayList<>();
            mergedList.addAll(events);
            mergedList.addAll(persistedEvents);
            // Ascending timestamps put the oldest events first, so a capped batch sends the oldest
            // and writes back the newest; the sort is stable, so ties keep pending events ahead of
            // stored ones.
            Collections.sort(mergedList, new Comparator<EventData>() {
                @Override
                public int compare(EventData eventData, EventData eventData1) {
                    return Long.compare(eventData.getTimeStamp(), eventData1.getTimeStamp());
                }
            });
            // Storage is emptied only now that the merge holds its events, so that those beyond
            // the batch limit, written back below, stay stored.
            storage.deleteAllEvents();
            if (mergedList.size() <= maxEventsPerBatch) {
                tempList.addAll(mergedList);
            } else {
                // Example: with a limit of 5000 and 5003 merged events, the 5000 oldest form the
                // batch and the 3 newest go back to storage.
                List<EventData> sublist = mergedList.subList(0, maxEventsPerBatch);
                tempList.addAll(sublist);
                List<EventData> remains = mergedList.subList(maxEventsPerBatch, mergedList.size());
                storage.logEvents(remains);
            }
        } catch (Exception e) {
            // On failure the returned list holds whatever was copied before the exception, which
            // may be none, and sendEvents then sends nothing.
            e.printStackTrace();
        }
        return tempList;
    }

    /**
     * A null or empty ID list never matches.
     */
    private boolean containsEventId(int eventId, int[] eventIds) {
        if(hasEventIds(eventIds)) {
            for (int i = 0; i < eventIds.length; i++) {
                if (eventId == eventIds[i]) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean hasEventIds(int[] eventIds) {
        return eventIds != null && eventIds.length > 0;
    }

    private class EventsThread extends HandlerThread {

        private Handler handler;

        EventsThread(String name) {
            super(name);
        }

        void post(Runnable r) {
            handler.post(r);
        }

        void initHandler() {
            handler = new Handler(getLooper());
        }
    }

    private boolean isBackupNeeded(ArrayList<EventData> events) {
        return events != null && events.size() >= this.backupThreshold;
    }

    /**
     * Opt-out takes priority: when it has IDs, every event not in it is logged and the opt-in list
     * is ignored; otherwise a non-empty opt-in list logs only its IDs; with neither, every
     * non-null event is logged.
     */
    private boolean shouldLogEvent(EventData event) {
        boolean shouldLog = true;
        if (event != null) {
            if (hasEventIds(this.optOutEvents)) {
                shouldLog = !containsEventId(event.getEventId(), this.optOutEvents);
            } else if (hasEventIds(this.optInEvents)) {
                shouldLog = containsEventId(event.getEventId(), this.optInEvents);
            }
        } else {
            shouldLog = false;
        }
        return shouldLog;

    }

    /**
     * Consulted by log() only when no trigger ID list is set; returning true makes that call send
     * a batch.
     */
    protected abstract boolean shouldTriggerSend(EventData event);

    private boolean shouldSendBatch() {
        return (this.eventCount >= this.maxEvents || this.triggerPending);
    }

    private void sendEvents() {
        ArrayList<EventData> mergedEvents;
        // Reset before merging, so a trigger is consumed even when there turns out to be nothing
        // to send.
        this.triggerPending = false;
        synchronized (this.lock) {
            ArrayList<EventData> persistedEvents = this.storage.getAllEvents();
            mergedEvents = mergeEvents(this.pendingEvents, persistedEvents, this.maxEventsPerBatch);
            // Pending events are cleared only when something is actually sent; mergeEvents has
            // already left in storage just the events beyond the batch limit.
            if (mergedEvents.size() > 0) {
                this.pendingEvents.clear();
            }
        }
        if (mergedEvents.size() > 0) {
            // Counting restarts here; the sender's result callback later replaces it with the
            // stored plus pending total.
            this.eventCount = 0;
            String jsonData = this.formatter.format(mergedEvents, this.dao.getJson());
            this.executor.execute(new EventsSenderRunnable(new IEventsSenderResultListener() {
                @Override
                public synchronized void onEventsSenderResult(final ArrayList<EventData> failedEvents, final boolean shouldSaveToDataBase) {
                    eventsThread.post(new Runnable() {
                        @Override
                        public void run() {
                            if (shouldSaveToDataBase) {
                                ArrayList<EventData> events = storage.getAllEvents();
                                eventCount = events.size() + pendingEvents.size();
                            } else if (failedEvents != null) {
                                // Example: with maxEvents 10, storing 12 failed events with none
                                // pending gives eventCount 12, so the next log() call sends again.
                                storage.logEvents(failedEvents);
                                ArrayList<EventData> events = storage.getAllEvents();
                                eventCount = events.size() + pendingEvents.size();
                            }
                        }
                    });
                }
            }, jsonData, this.formatter.getUrl(), mergedEvents));
        }
    }

    @Override
    public void fetchInitParamsSucceeded(ISAnalyticsInitResponseData initResponse) {
        this.formatter.setUrl(initResponse.eventsUrl);
    }

    /**
     * Only enqueues work on the events thread, so it returns at once and events are handled in
     * call order; an event rejected by shouldLogEvent is neither stored nor counted but can still
     * trigger a send.
     */
    public synchronized void log(final EventData event) {
        this.eventsThread.post(new Runnable() {
            @Override
            public void run() {
                if (event != null && eventsEnabled) {
                    if (shouldLogEvent(event)) {
                        pendingEvents.add(event);
                        eventCount++;
                    }
                    boolean triggerEvent;
                    // A non-empty trigger ID list replaces the subclass's shouldTriggerSend
                    // decision entirely.
                    if(hasEventIds(triggerEvents)) {
                        triggerEvent = containsEventId(event.getEventId(), triggerEvents);
                    } else {
                        triggerEvent = shouldTriggerSend(event);
                    }
                    if (!triggerPending && triggerEvent) {
                        triggerPending = true;
                    }
                    // Without storage nothing is persisted or sent, and events only build up in
                    // the pending list.
                    if (storage != null) {
                        if (shouldSendBatch()) {
                            sendEvents();
                        } else if (isBackupNeeded(pendingEvents) || triggerEvent) {
                            persistPendingEvents();
                        }
                    }
                }
            }
        });
    }

    public void setBackupThreshold(int backupThreshold) {
        // Zero or negative values are ignored and the current threshold is kept.
        if (backupThreshold > 0) {
            this.backupThreshold = backupThreshold;
        }
    }

    public void setEventsUrl(String eventsUrl, Context context) {
        // A null or empty URL is ignored and the current one kept.
        if (!TextUtils.isEmpty(eventsUrl) && formatter != null) {
            formatter.setUrl(eventsUrl);
        }
    }

    public void setIsEventsEnabled(boolean isEnabled) {
        eventsEnabled = isEnabled;
    }

    public void setMaxEventsPerBatch(int maxEventsPerBatch) {
        if (maxEventsPerBatch > 0) {
            this.maxEventsPerBatch = maxEventsPerBatch;
        }
    }

    public void setMaxNumberOfEvents(int maxNumberOfEvents) {
        if (maxNumberOfEvents > 0) {
            this.maxEvents = maxNumberOfEvents;
        }
    }

    /**
     * A null or empty array turns opt-in filtering off; opt-in applies only while the opt-out list
     * is empty.
     */
    public void setOptInEvents(int[] eventTypes, Context context) {
        this.optInEvents = eventTypes;
    }

    /**
     * A non-empty array here overrides any opt-in list in shouldLogEvent.
     */
    public void setOptOutEvents(int[] eventTypes, Context context) {
        this.optOutEvents = eventTypes;
    }

    public void setNonConnectivityEvents(int[] eventIds, Context context) {
    }

    /**
     * With a null or empty array, log() falls back to shouldTriggerSend.
     */
    public void setTriggerEvents(int[] eventTypes, Context context) {
        this.triggerEvents = eventTypes;
    }

    public void triggerEventsSend() {
        // Posted, as log() is, so the events and counters are only changed on the events thread.
        this.eventsThread.post(new Runnable() {
            @Override
            public void run() {
                // Sends even when eventCount is below maxEvents; if nothing is pending or stored,
                // nothing is sent and eventCount keeps its value.
                sendEvents();
            }
        });
    }
}
