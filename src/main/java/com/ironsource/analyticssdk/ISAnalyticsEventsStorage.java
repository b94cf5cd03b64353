/*
 * Stores events that have not been sent in one SQLite table, one row per event with its id,
 * timestamp and data text. Each logEvents call writes its list in one transaction, getAllEvents
 * returns every row ordered by timestamp, and deleteAllEvents clears the table. All three are
 * synchronized on the helper, so one instance serializes its own access.
 */
package com.ironsource.analyticssdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ironsource.analyticssdkeventsmodule.EventData;
import com.ironsource.analyticssdkeventsmodule.IEventsDataBaseStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps events in the app's SQLite database, so they outlive the process.
 */
public class ISAnalyticsEventsStorage extends SQLiteOpenHelper implements IEventsDataBaseStorage {
    private static final String TABLE = "events";

    public ISAnalyticsEventsStorage(Context context) {
        // Version 1 of this database file; raising the version runs onUpgrade, which drops the
        // table together with any stored rows.
        super(context, "isanalytics_events.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (eventId INTEGER, timestamp INTEGER, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    @Override
    public synchronized void logEvents(List<EventData> events) {
        if (events.isEmpty()) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // The transaction makes the list all-or-nothing: if an exception escapes before
        // setTransactionSuccessful, endTransaction rolls every insert back.
        db.beginTransaction();
        try {
            for (EventData event : events) {
                ContentValues values = new ContentValues();
                values.put("eventId", event.getEventId());
                values.put("timestamp", event.getTimeStamp());
                values.put("data", event.additionalData);
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public synchronized ArrayList<EventData> getAllEvents() {
        ArrayList<EventData> events = new ArrayList<>();
        // Ascending by timestamp; rows with equal timestamps come back in whatever order SQLite
        // yields them.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[] {"eventId", "timestamp", "data"}, null, null, null, null, "timestamp");
        try {
            while (cursor.moveToNext()) {
                events.add(new EventData(cursor.getInt(0), cursor.getLong(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
        return events;
    }

    @Override
    public synchronized void deleteAllEvents() {
        getWritableDatabase().delete(TABLE, null, null);
    }
}
