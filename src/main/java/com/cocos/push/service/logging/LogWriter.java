/*
 * Appends timestamped lines to one log file per day under the external storage root, doing the
 * file writes on a single background thread while only opening the file runs on the caller's
 * thread. The constructor creates the directory and sometimes prunes old day files. writeLog then
 * picks the day's path, swaps the writer when the day changes and queues the write. Closing the
 * old writer and every write go through the same executor, so they run in the order they were
 * queued.
 */
package com.cocos.push.service.logging;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LogWriter {
    private static final String storageRoot = Environment.getExternalStorageDirectory().getPath();
    /**
     * The constructor argument replaces this default. The value is concatenated directly between
     * storageRoot and the file name, so it needs leading and trailing separators.
     */
    private String logDir = "/sdkCache/push/";
    private SimpleDateFormat timeFormat;
    private Writer writer;
    private ExecutorService executor;

    public LogWriter(String dir) {
        executor = Executors.newSingleThreadExecutor();
        this.logDir = dir;
        File dirFile = new File(storageRoot + logDir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        cleanOldLogs();
    }

    /**
     * Runs on about one construction in ten, when nextInt(10) returns 0, and keeps only the ten
     * most recently modified day files. With 13 matching files, the 3 oldest are deleted.
     */
    private void cleanOldLogs() {
        Random rand = new Random();
        int i = rand.nextInt(10);
        if (i <= 0) {
            File statFolder = new File(storageRoot + logDir);
            if (!statFolder.isDirectory()) {
                return;
            }
            FilenameFilter filter = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    // Matches "yyyyMMdd.log": 8 date digits plus ".log" is 12 characters.
                    return filename.length() == 12
                            && filename.endsWith(".log");
                }
            };
            File[] logs = statFolder.listFiles(filter);
            int count = logs.length;
            int maxLog = 10;
            if (count > maxLog) {
                List<File> list = Arrays.asList(logs);
                // oldest first
                Collections.sort(list, new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        return (((Long) lhs.lastModified()).compareTo(rhs
                                .lastModified()));
                    }
                });
                for (i = 0; i < count - maxLog; i++) {
                    File f = list.get(i);
                    if (f != null) {
                        f.delete();
                    }
                }
            }
        }
    }

    public final void writeLog(final String message) throws IOException {
        // The day is computed in GMT+8, so the file name changes at midnight in that zone and not
        // at the device's local midnight.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
        fmt.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String date = fmt.format(new Date());
        // The full path is storageRoot + logDir + yyyyMMdd + ".log", which is the same
        // 12-character name that the cleanup filter matches.
        String fullpath = new File(storageRoot + logDir + date + ".log").getAbsolutePath();
        // When today's file does not exist yet, the previous day's writer is closed, after the
        // writes already queued for it, so a fresh one opens on the new path.
        if (!new File(fullpath).exists()) {
            if (writer != null) {
                final Writer old = writer;
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            old.close();
                        } catch (IOException e) {
                        }
                    }
                });
                // Cleared on the caller's thread right after the close is queued, so the next
                // block opens a new writer and later writes never go to the closed one.
                writer = null;
            }
        }

        if (null == writer) {
            // Opened for appending, so a day's file that already exists keeps its lines.
            writer = new BufferedWriter(new FileWriter(fullpath, true), 2 * 1024);
        }
        if (null == timeFormat) {
            // Created once and reused by every queued write. format is only called inside the
            // tasks, so only the executor thread uses it.
            timeFormat = new SimpleDateFormat("[yy-MM-dd HH:mm:ss.SSS]: ");
            timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        }

        //writes run in order on a single background thread
        final Writer out = writer;
        Runnable write = new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the executor thread with the writer that was current when the task
                    // was queued.
                    out.write(timeFormat.format(new Date()));
                    out.write(message);
                    out.write("\n");
                    out.flush();
                } catch (IOException e) {
                }
            }
        };
        if (null == executor) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(write);
    }
}
