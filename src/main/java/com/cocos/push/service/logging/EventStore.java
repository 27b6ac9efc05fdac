/*
 * Keeps push events in the event4push table until they are uploaded. saveEvent adds each row as
 * pending, and fetchEvents returns the pending contents in insertion order and marks them as being
 * sent. deleteEvents(true) then removes that sent batch, and resetEvents puts an unfinished batch
 * back to pending. One shared instance serves all callers, and its four table methods are
 * synchronized on it, so a save cannot come between a fetch's read and its update. open also
 * remembers the application context that getNetworkType uses.
 */
package com.cocos.push.service.logging;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.cocos.push.service.database.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps recorded events until they are uploaded: status 0 is pending, 1 is being sent.
 */
public final class EventStore {
    private static final String table = "event4push";
    private static EventStore instance;
    /**
     * Set by every open call. Until the first table operation it is null, and getNetworkType then
     * reports NONE.
     */
    private Context context;

    private EventStore() {
    }

    public synchronized static EventStore getInstance() {
        if (instance == null) {
            instance = new EventStore();
        }
        return instance;
    }

    private SQLiteDatabase open(Context ctx) {
        context = ctx.getApplicationContext();
        return DatabaseManager.getInstance(ctx).getWritableDatabase();
    }

    public synchronized long saveEvent(Context ctx, String src) {
        try {
            ContentValues values = new ContentValues();
            values.put("content", src);
            values.put("status", 0);
            // insert returns the new row id, or -1 when SQLite refuses the row; an exception also
            // ends in -1.
            return open(ctx).insert(table, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns the pending events and marks them as being sent.
     */
    public synchronized List<String> fetchEvents(Context ctx) {
        List<String> events = new ArrayList<String>();
        try {
            SQLiteDatabase db = open(ctx);
            // Ordering by _id returns events in the order they were saved.
            Cursor cursor = db.query(table, new String[]{"content"}, "status=?",
                    new String[]{"0"}, null, null, "_id");
            try {
                while (cursor.moveToNext()) {
                    events.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
            // Under the instance lock no save can come between the query and this update, so the
            // rows marked here are exactly the ones just read.
            setStatus(db, "0", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return events;
    }

    /**
     * @param sentOnly true deletes the events being sent, false all of them
     */
    public synchronized void deleteEvents(Context ctx, boolean sentOnly) {
        try {
            if (sentOnly) {
                // Status-1 rows are the batch from the last fetch; rows saved since then stay
                // pending.
                open(ctx).delete(table, "status=?", new String[]{"1"});
            } else {
                // Removes pending rows and rows being sent alike.
                open(ctx).delete(table, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the events being sent back to pending.
     */
    public synchronized void resetEvents(Context ctx) {
        try {
            // Every row at status 1 goes back to 0, so the next fetchEvents returns it again.
            setStatus(open(ctx), "1", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets every row whose status equals from to the value to; the caller passes the open
     * database.
     */
    private static void setStatus(SQLiteDatabase db, String from, int to) {
        ContentValues values = new ContentValues();
        values.put("status", to);
        db.update(table, values, "status=?", new String[]{from});
    }

    /**
     * The network type of the context the store last worked with: WIFI, 2G, 3G, 4G, UNKNOW or NONE.
     */
    public String getNetworkType() {
        NetworkInfo info = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = cm.getActiveNetworkInfo();
        } catch (Exception e) {
        }
        // No active network, or one that is not connected yet, gives NONE.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Wi-Fi returns before the subtype is read; any other connected type goes to the subtype
        // switch.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Subtypes not listed here, such as 5G NR, give UNKNOW.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                return "UNKNOW";
        }
    }
}
