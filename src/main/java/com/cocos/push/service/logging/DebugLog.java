package com.cocos.push.service.logging;

import android.util.Log;

/**
 * The push SDK's warnings: to the Android log and to the day's file under sdkCache/push.
 */
public final class DebugLog {
    private static final String TAG = "CCPush";
    private static LogWriter writer;

    private DebugLog() {
    }

    /**
     * Synchronized so the writer is created once and messages are not interleaved. If creating the
     * writer fails, the next call tries again.
     */
    public synchronized static void warn(String message) {
        Log.w(TAG, message);
        // The Android log line is already written, so a file error loses only the file copy.
        try {
            if (writer == null) {
                writer = new LogWriter("/sdkCache/push/");
            }
            writer.writeLog(message);
        } catch (Exception e) {
            Log.w(TAG, "log file not written: " + e);
        }
    }
}
