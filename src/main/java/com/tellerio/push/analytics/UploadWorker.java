/*
 * Sends stored analytics events and push feedback on one shared background thread. Two flags act
 * as busy markers: each upload clears its flag before queuing work, and the flag is set again only
 * when resultHandler receives message 18 (events) or 19 (feedback). While an upload of one kind is
 * pending, further requests of that kind are dropped. Both uploads are skipped when DeviceUtils
 * reports no network.
 */
package com.tellerio.push.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cocos.push.service.DeviceUtils;
import com.cocos.push.service.logging.EventStore;
import com.tellerio.push.http.HttpResult;
import com.tellerio.push.feedback.FeedbackStore;
import com.tellerio.push.feedback.PushMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class UploadWorker {
    private static ExecutorService executor;
    private static boolean eventUploading = true;
    private static boolean feedbackUploading = true;

    /**
     * The executor is created on first use and shared by both uploads, so event and feedback work
     * run one after another in submission order.
     */
    private static void submit(Runnable r) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(r);
    }

    public static void uploadEvents(final Context context) {
        if (DeviceUtils.isNetworkAvailable(context))
            if (eventUploading) {
                eventUploading = false;
                Runnable work = new Runnable() {
                    @Override
                    public void run() {
                        List<String> eventSources = EventStore.getInstance().fetchEvents(context);
                        if (null != eventSources && eventSources.size() > 0) {
                            HttpResult r = DeviceUtils.postData("http://t.analytics-host.example/p",
                                    EventRecorder.joinEvents(eventSources), "");
                            // On success, all fetched events are deleted with
                            // deleteEvents(context, true). On failure, resetEvents is called
                            // instead of deleting them.
                            if (r.isSuccess()) {
                                Logger.debug("Upload event sucess.");
                                EventStore.getInstance().deleteEvents(context, true);
                            } else {
                                Logger.debug("Upload event error. " + r.getError().getCode());
                                EventStore.getInstance().resetEvents(context);
                            }
                        }
                        // Sent after the work whether or not there were events, which releases the
                        // event flag on the handler's thread.
                        resultHandler.sendEmptyMessage(18);
                    }
                };
                submit(work);
            }
    }

    public static void uploadFeedback(final Context context) {
        if (DeviceUtils.isNetworkAvailable(context))
            if (feedbackUploading) {
                feedbackUploading = false;
                Runnable work = new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<String> feedbacks = FeedbackStore.getInstance().getSentFeedback(context);
                        if (feedbacks != null && feedbacks.size() != 0) {
                            String url = "http://feedback.analytics-host.example/api/push_gather";
                            // The list alternates msgid and content, so entry i uses positions 2i
                            // and 2i+1. With six entries, three feedback records are posted.
                            for (int i = 0; i < feedbacks.size() / 2; i++) {
                                String msgid = feedbacks.get(i * 2);
                                String content = feedbacks.get(i * 2 + 1);
                                // addTimeNow stamps the JSON with the send time in seconds and
                                // returns null for empty content, which is then skipped.
                                content = PushMessage.addTimeNow(content);
                                if (!TextUtils.isEmpty(content)) {
                                    HttpResult r = DeviceUtils.postJson(url, content, "");
                                    if (r.isSuccess()) {
                                        Logger.debug("Upload feedback sucess.");
                                        // Only feedback that was posted successfully is deleted.
                                        // Failed records are left in the table and can be picked
                                        // up by the next call.
                                        FeedbackStore.getInstance().deleteFeedback(context, msgid);
                                    } else {
                                        Logger.debug("Upload feedback error.msgId:" + msgid + "..code:" + r.getError().getCode());
                                    }
                                }
                            }
                            resultHandler.sendEmptyMessage(19);
                        } else {
                            resultHandler.sendEmptyMessage(19);
                        }
                    }
                };
                submit(work);
            }
    }

    /**
     * Handles messages on the looper of the thread that initialized the class. Message 18 resets
     * the event flag and message 19 resets the feedback flag.
     */
    private static Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 18) {
                eventUploading = true;
            } else if (msg.what == 19) {
                feedbackUploading = true;
            }
        }
    };
}
