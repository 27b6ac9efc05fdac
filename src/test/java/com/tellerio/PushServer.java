/*
 * Runs a local HTTP server that records each request and answers with a settable status, and
 * points the JVM's HTTP proxy at it so the push SDK's requests reach it. awaitUploads idles the
 * main looper until UploadWorker's two upload flags are both true.
 */
package com.tellerio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tellerio.push.analytics.UploadWorker;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** Answers the push SDK's given URLs on 127.0.0.1, reached through http.proxyHost/http.proxyPort. */
public class PushServer implements Closeable {
    /** Each request as "url body". */
    public final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    public volatile int status = 200;
    private final HttpServer server;

    public PushServer() throws Exception {
        // an upload an earlier test left unfinished must not hold UploadWorker's flags
        field("eventUploading").setBoolean(null, true);
        field("feedbackUploading").setBoolean(null, true);
        // Port 0 lets the system pick a free port, which is read back below for http.proxyPort.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            requests.add(ex.getRequestURI() + " " + new String(body, StandardCharsets.UTF_8));
            // A length of -1 sends the status with no response body.
            ex.sendResponseHeaders(status, -1);
            ex.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    }

    /** Idles the main looper until UploadWorker's running uploads have handed back their flags. */
    public static void awaitUploads() throws Exception {
        // Stops after about 10 seconds (1000 rounds of 10 ms) without failing, whatever the flags
        // hold.
        for (int i = 0; i < 1000 && !(field("eventUploading").getBoolean(null)
                && field("feedbackUploading").getBoolean(null)); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Field field(String name) throws Exception {
        Field f = UploadWorker.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Override
    public void close() {
        server.stop(0);
        System.setProperty("http.proxyPort", "9");
    }
}
