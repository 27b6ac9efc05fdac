package com.cocos;

import android.content.Context;
import android.text.TextUtils;

import com.cocos.push.service.DeviceUtils;
import com.cocos.push.service.logging.EventStore;
import com.tellerio.push.analytics.Analytics4Push;
import com.tellerio.push.analytics.UploadWorker;

/**
 * The push SDK's entry point for the game: it saves the app id for the event recorder and uploads
 * what the SDK has stored. The push server itself is not part of this program.
 */
public final class CCPush {
    private static final String SDK_VERSION = "1.0.0";

    private CCPush() {
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    public static void setDebugMode(boolean enabled) {
        Analytics4Push.setDebugMode(enabled);
    }

    public static void init(Context context, String appId, String channelId) {
        // A null or empty appId keeps any saved app info. When given, it is stored with the
        // manifest cocos_key, or with null if there is none.
        if (!TextUtils.isEmpty(appId)) {
            DeviceUtils.saveAppInfo(context, appId, DeviceUtils.getConfiguredAppKey(context));
        }
        // Events left "being sent" by an earlier run that ended mid-upload go back to pending.
        EventStore.getInstance().resetEvents(context);
    }

    /**
     * Uploads the stored events and the sent feedback; UploadWorker posts them on its own thread.
     */
    public static void startPush(Context context) {
        // The uploads are given only the application context, never the caller's activity.
        Context app = context.getApplicationContext();
        UploadWorker.uploadEvents(app);
        UploadWorker.uploadFeedback(app);
    }
}
