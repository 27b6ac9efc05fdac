/*
 * Checks the feedback store and its upload. Feedback for a msgid is saved, replaced by a later
 * save under the same msgid, and marked sent with new content. UploadWorker.uploadFeedback posts
 * only sent rows to the feedback URL, adding timeNow. It deletes them on a 200 and leaves them as
 * they were on a 500.
 */
package com.tellerio.push.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cocos.CCPush;
import com.cocos.push.service.database.DatabaseManager;
import com.tellerio.PushServer;
import com.tellerio.push.analytics.UploadWorker;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedbackStoreTest {
    /**
     * Ends in a space, as PushServer joins the URL and the body with one.
     */
    private static final String URL = "http://feedback.analytics-host.example/api/push_gather ";
    private Context ctx;
    private final FeedbackStore store = FeedbackStore.getInstance();

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        DatabaseManager.getInstance(ctx).getWritableDatabase().delete("feedback4push", null, null);
    }

    @Test
    public void feedbackIsKeptOncePerMsgidSentWithTimeNowAndDeleted() throws Exception {
        String payload = PushMessage.buildStatsPayload(ctx, "m1");
        JSONObject stats = new JSONObject(payload);
        assertEquals("m1", stats.getString("msgid"));
        assertEquals(CCPush.getSDKVersion(), stats.getString("ver"));
        assertEquals(1, stats.getJSONObject("gather").getInt("operid"));
        store.saveFeedback(ctx, "m1", "{}");
        // The second save for m1 replaces the placeholder {}, so m1 then reads back as the
        // payload.
        store.saveFeedback(ctx, "m1", payload);
        assertEquals(payload, store.getFeedbackContent(ctx, "m1"));
        // With false, addOpenInfo records openType "browser" and the given URL as openTarget, as
        // checked after the upload.
        store.markFeedbackSent(ctx, "m1", PushMessage.addOpenInfo(payload, false, "http://x/"));
        try (PushServer server = new PushServer()) {
            // Called only after PushServer has set the proxy, so the upload reaches it.
            UploadWorker.uploadFeedback(ctx);
            PushServer.awaitUploads();
            String req = server.requests.poll(5, TimeUnit.SECONDS);
            assertTrue(req, req.startsWith(URL));
            // The body follows the URL prefix and its space, and parses as the JSON that was sent.
            JSONObject sent = new JSONObject(req.substring(URL.length()));
            assertTrue(sent.has("timeNow"));
            assertEquals("browser", sent.getJSONObject("gather").getString("openType"));
            assertEquals("http://x/", sent.getJSONObject("gather").getString("openTarget"));
            assertNull(store.getFeedbackContent(ctx, "m1"));
        }
    }

    @Test
    public void onlySentFeedbackIsUploadedAndRefusedFeedbackStays() throws Exception {
        store.saveFeedback(ctx, "a", "{\"n\":1}");
        store.saveFeedback(ctx, "b", "{\"n\":2}");
        store.markFeedbackSent(ctx, "b", "{\"n\":3}");
        // Sent feedback comes back as a flat list of msgid then content; a, never marked sent, is
        // absent.
        assertEquals(Arrays.asList("b", "{\"n\":3}"), store.getSentFeedback(ctx));
        try (PushServer server = new PushServer()) {
            server.status = 500;
            UploadWorker.uploadFeedback(ctx);
            PushServer.awaitUploads();
            // One request, for b alone.
            assertEquals(1, server.requests.size());
            assertEquals(Arrays.asList("b", "{\"n\":3}"), store.getSentFeedback(ctx));
            assertEquals("{\"n\":1}", store.getFeedbackContent(ctx, "a"));
        }
    }
}
