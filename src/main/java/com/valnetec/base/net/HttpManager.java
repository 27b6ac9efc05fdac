/*
 * Sends HTTP requests on one background thread, so they run in the order they were queued and
 * callbacks run on that thread, never the caller's. request queues a task. fetch opens the
 * connection, posts a body if there is one, and turns a non-200 status into a null body, which the
 * task reports through onFailure, as it does a caught IOException. The single instance is made
 * lazily under the class lock.
 */
package com.valnetec.base.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.util.Log;

/**
 * Runs requests one after another on its own thread. A 200 answer goes to onResponse with the
 * body; any other answer or an I/O error goes to onFailure.
 */
final public class HttpManager {
  private static final int TIMEOUT = 15000;
  private static HttpManager instance = null;

  final public static synchronized HttpManager getInstance() {
    if (instance == null) {
      instance = new HttpManager();
    }
    return instance;
  }

  private final ExecutorService executor = Executors.newSingleThreadExecutor();

  private HttpManager() {
  }

  final public void request(final HttpRequest request, final HttpCallback callback) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        String body = null;
        try {
          body = fetch(request);
        } catch (IOException e) {
          Log.w("HttpManager", request.getUrl() + ": " + e);
        }
        if (body != null) {
          callback.onResponse(body);
        } else {
          callback.onFailure();
        }
      }
    });
  }

  private static String fetch(HttpRequest request) throws IOException {
    HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
    try {
      conn.setConnectTimeout(TIMEOUT);
      conn.setReadTimeout(TIMEOUT);
      // Any non-null body, even an empty one, makes this a POST; otherwise the connection's
      // default GET is sent.
      if (request.getBody() != null) {
        byte[] data = request.getBody().getBytes("UTF-8");
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        // The length is the UTF-8 byte count, not the character count: a body "{}" sends 2 bytes,
        // and a body with one two-byte character in it counts that character as 2.
        conn.setFixedLengthStreamingMode(data.length);
        OutputStream out = conn.getOutputStream();
        try {
          out.write(data);
        } finally {
          out.close();
        }
      }
      // getResponseCode sends the request and waits for the status. Any status but 200, another
      // 2xx code included, gives null, and disconnect in the outer finally still runs.
      if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
        Log.w("HttpManager", request.getUrl() + " answered " + conn.getResponseCode());
        return null;
      }
      InputStream in = conn.getInputStream();
      try {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
          bytes.write(buf, 0, n);
        }
        return new String(bytes.toByteArray(), "UTF-8");
      } finally {
        in.close();
      }
    } finally {
      conn.disconnect();
    }
  }
}
