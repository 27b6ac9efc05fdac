/*
 * Checks that Analytics4Push stores each event in the event4push table and posts it with the app
 * id from the cocos_aid meta-data. A 200 answer deletes the event, while a refusal keeps it
 * pending with status "0". Bad input or a missing app id throws before anything is stored.
 * Requests go to a PushServer and are read from its queue.
 */
package com.tellerio.push.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.cocos.push.service.database.DatabaseManager;
import com.tellerio.PushServer;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Analytics4PushTest {
    /**
     * Ends in a space because PushServer records each request as the URL, a space and the body.
     */
    private static final String URL = "http://t.analytics-host.example/p ";
    private Context ctx;
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        db = DatabaseManager.getInstance(ctx).getWritableDatabase();
        // Empties the table so row counts start at zero in every test.
        db.delete("event4push", null, null);
    }

    private Bundle metaData() {
        // The mutable package info Robolectric holds for this app, so meta-data put here is what
        // the code under test sees.
        return shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName())
                .applicationInfo.metaData;
    }

    private void configureAppId() {
        metaData().putString("cocos_aid", "aid-7");
    }

    private long rows(String status) {
        return DatabaseUtils.queryNumEntries(db, "event4push", "status=?", new String[]{status});
    }

    @Test
    public void eventWithParamsIsStoredPostedAndDeleted() throws Exception {
        configureAppId();
        try (PushServer server = new PushServer()) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("level", 3);
            Analytics4Push.executeAnalytics(ctx, "level_up", params);
            PushServer.awaitUploads();
            String req = server.requests.poll(5, TimeUnit.SECONDS);
            assertTrue(req, req.startsWith(URL));
            assertTrue(req, req.contains("\u001Eaid-7\u001E") && req.contains("\u001Elevel_up\u001E{\"level\":3}\u001E"));
            assertEquals(0, DatabaseUtils.queryNumEntries(db, "event4push"));
        }
    }

    @Test
    public void refusedEventGoesBackToPendingAndLeavesWithTheNext() throws Exception {
        configureAppId();
        try (PushServer server = new PushServer()) {
            // A 500 answer must leave the event stored for a later upload.
            server.status = 500;
            Analytics4Push.executeAnalytics(ctx, "first");
            PushServer.awaitUploads();
            assertEquals(1, rows("0"));
            server.status = 200;
            Analytics4Push.executeAnalytics(ctx, "second");
            PushServer.awaitUploads();
            server.requests.take();
            String req = server.requests.poll(5, TimeUnit.SECONDS);
            assertTrue(req, req.contains("\u001Efirst\u001E") && req.contains("\u001D") && req.contains("\u001Esecond\u001E"));
            assertEquals(0, DatabaseUtils.queryNumEntries(db, "event4push"));
        }
    }

    @Test
    public void badEventsAndMissingAppIdAreRefused() {
        metaData().remove("cocos_aid");
        // Without cocos_aid, even a valid event throws.
        assertThrows(IllegalArgumentException.class, () -> Analytics4Push.executeAnalytics(ctx, "ok"));
        configureAppId();
        // Each map below breaks one limit: eleven params, a 51-character key, or a 1025-character
        // string value.
        HashMap<String, Object> eleven = new HashMap<>();
        for (int i = 0; i < 11; i++) {
            eleven.put("k" + i, i);
        }
        HashMap<String, Object> longKey = new HashMap<>();
        longKey.put("k".repeat(51), 1);
        HashMap<String, Object> longValue = new HashMap<>();
        longValue.put("k", "v".repeat(1025));
        // 17 three-byte characters: 51 bytes
        assertThrows(IllegalArgumentException.class, () -> Analytics4Push.executeAnalytics(ctx, "级".repeat(17)));
        assertThrows(IllegalArgumentException.class, () -> Analytics4Push.executeAnalytics(ctx, "ok", eleven));
        assertThrows(IllegalArgumentException.class, () -> Analytics4Push.executeAnalytics(ctx, "ok", longKey));
        assertThrows(IllegalArgumentException.class, () -> Analytics4Push.executeAnalytics(ctx, "ok", longValue));
        // None of the refused calls left a row behind.
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "event4push"));
    }
}
