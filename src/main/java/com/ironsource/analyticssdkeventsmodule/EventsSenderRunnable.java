/*
 * Runs one HTTP POST of an already formatted batch and ends by calling the listener once. Any
 * Exception, such as a malformed URL, a timeout or a refused connection, counts as a failure just
 * like a status outside 200 to 299.
 */
package com.ironsource.analyticssdkeventsmodule;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Posts one batch as JSON and reports the events back as failed unless the answer is 2xx.
 */
public class EventsSenderRunnable implements Runnable {
    /**
     * Used for both connecting and reading, so a stalled server can hold the runnable up to 15
     * seconds in each phase.
     */
    private static final int TIMEOUT_MS = 15000;
    private final IEventsSenderResultListener listener;
    private final String jsonData;
    private final String url;
    private final ArrayList<EventData> events;

    public EventsSenderRunnable(IEventsSenderResultListener listener, String jsonData, String url, ArrayList<EventData> events) {
        this.listener = listener;
        this.jsonData = jsonData;
        this.url = url;
        this.events = events;
    }

    @Override
    public void run() {
        boolean sent = false;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(jsonData.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            // getResponseCode waits for the answer; for example 204 counts as sent, while 301 or
            // 500 does not.
            sent = code >= 200 && code < 300;
        } catch (Exception e) {
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // The listener gets null on success and otherwise the same list it was given; the second
        // argument is always false here.
        listener.onEventsSenderResult(sent ? null : events, false);
    }
}
