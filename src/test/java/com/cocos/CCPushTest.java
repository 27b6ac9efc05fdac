/*
 * Tests the push SDK under Robolectric against its SQLite tables and its day log files. One test
 * seeds an event and a feedback left from an earlier run and starts push against a local
 * PushServer. It checks that both are uploaded and then removed from the tables. The others read
 * LogWriter's storage root by reflection. They check that a warning reaches today's log, that a
 * new writer appends rather than overwrites, and that pruning keeps the ten newest day logs.
 * Today's log is named by the date in GMT+8.
 */
package com.cocos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.cocos.push.service.database.DatabaseManager;
import com.cocos.push.service.logging.EventStore;
import com.cocos.push.service.logging.LogWriter;
import com.tellerio.PushServer;
import com.tellerio.push.feedback.FeedbackStore;
import com.tellerio.push.feedback.PushMessage;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CCPushTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void startPushUploadsStoredEventsAndFeedback() throws Exception {
        // Both tables are emptied first, so the counts at the end see only this test's rows.
        SQLiteDatabase db = DatabaseManager.getInstance(ctx).getWritableDatabase();
        db.delete("event4push", null, null);
        db.delete("feedback4push", null, null);
        // an event a former run left being sent, and a feedback marked sent
        EventStore.getInstance().saveEvent(ctx, "old-event");
        EventStore.getInstance().fetchEvents(ctx);
        FeedbackStore.getInstance().saveFeedback(ctx, "m1", "{}");
        FeedbackStore.getInstance().markFeedbackSent(ctx, "m1", "{\"msgid\":\"m1\"}");
        // try-with-resources closes the server even when an assertion inside fails.
        try (PushServer server = new PushServer()) {
            CCPush.init(ctx, "aid-1", "999999");
            CCPush.startPush(ctx);
            PushServer.awaitUploads();
            String all = server.requests.toString();
            // Exactly two requests are expected, the stored event and the feedback. The whole
            // request list is the failure message.
            assertEquals(all, 2, server.requests.size());
            assertTrue(all, all.contains("http://t.analytics-host.example/p ") && all.contains("old-event"));
            // The feedback is sent again with a timeNow field added after msgid.
            assertTrue(all, all.contains("push_gather {\"msgid\":\"m1\",\"timeNow\""));
        }
        // Once uploaded, both the event and the feedback must be gone from their tables.
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "event4push"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "feedback4push"));
    }

    /** The external storage LogWriter took when its class was loaded, maybe in an earlier test. */
    private static String storageRoot() throws Exception {
        // storageRoot is a private static field, read by reflection so the test looks where
        // LogWriter writes.
        Field f = LogWriter.class.getDeclaredField("storageRoot");
        f.setAccessible(true);
        return (String) f.get(null);
    }

    @Test
    public void warningLandsInTheDaysLog() throws Exception {
        // An empty receiver list is what makes the push code write the warning checked below.
        new PushMessage().setReceivers(new ArrayList<String>());
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        day.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        File log = new File(storageRoot(), "sdkCache/push/" + day.format(new Date()) + ".log");
        String text = "";
        // Polls up to 500 × 10 ms without assuming the write is done when the call returns; a line
        // counts as complete once the text ends in a newline.
        for (int i = 0; i < 500 && !text.endsWith("\n"); i++) {
            Thread.sleep(10);
            text = log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
        }
        // The last line must be three two-digit date fields and a time with milliseconds in
        // brackets, then ": " and the message.
        assertTrue(text, text.matches("(?s).*\\[\\d\\d-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}\\]: 接受者列表为空\\.\\.\\.\n"));
    }

    @Test
    public void aNewLogWriterAppendsToTheDaysLog() throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        day.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        File log = new File(storageRoot(), "sdkCache/append/" + day.format(new Date()) + ".log");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "earlier\n".getBytes(StandardCharsets.UTF_8));
        // The constructor takes the folder under the storage root. The line written straight to
        // the file beforehand must survive.
        new LogWriter("/sdkCache/append/").writeLog("later");
        String text = "";
        for (int i = 0; i < 500 && !text.endsWith("later\n"); i++) {
            Thread.sleep(10);
            text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        }
        assertTrue(text, text.startsWith("earlier\n") && text.endsWith("]: later\n"));
    }

    @Test
    public void logWriterKeepsTheTenNewestDayLogs() throws Exception {
        File dir = new File(storageRoot(), "sdkCache/prune/");
        dir.mkdirs();
        // Thirteen day logs whose modification times are one day apart, so day 1 is the oldest.
        for (int d = 1; d <= 13; d++) {
            File f = new File(dir, String.format("201701%02d.log", d));
            f.createNewFile();
            f.setLastModified(d * 86400000L);
        }
        // A file that is not a .log must be left alone, which is why the loop stops at 11 entries,
        // not 10.
        new File(dir, "notes.txt").createNewFile();
        // it prunes about one construction in ten
        for (int i = 0; i < 500 && dir.list().length > 11; i++) {
            new LogWriter("/sdkCache/prune/");
        }
        // Days 1 to 3, the oldest by modification time, are the ones removed: 13 − 3 = 10 logs
        // remain beside notes.txt.
        assertEquals("[20170104.log, 20170105.log, 20170106.log, 20170107.log, 20170108.log, 20170109.log,"
                + " 20170110.log, 20170111.log, 20170112.log, 20170113.log, notes.txt]",
                new TreeSet<>(Arrays.asList(dir.list())).toString());
    }
}
