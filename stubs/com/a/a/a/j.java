/*
 * Stand-in for Volley's RequestQueue (named com.a.a.a.j in the code): sends each request off the
 * main thread with HttpURLConnection and tells its listener the UTF-8 body, or the error, on the
 * main thread.
 */
package com.a.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.a.a.r;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class j {
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};
    private static final ExecutorService NETWORK = Executors.newCachedThreadPool(new ThreadFactory() {
        public Thread newThread(Runnable task) {
            Thread thread = new Thread(task, "volley-network");
            thread.setDaemon(true);
            return thread;
        }
    });

    /** A queue for the app. */
    public static j a(Context context) {
        return new j();
    }

    /** Sends request; its listener hears the answer on the main thread. */
    public void a(final i request) {
        NETWORK.execute(new Runnable() {
            public void run() {
                String body = null;
                r error = null;
                try {
                    body = fetch(request);
                } catch (IOException ex) {
                    error = new r(ex.getMessage() != null ? ex.getMessage() : ex.toString());
                }
                final String response = body;
                final r failure = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        if (failure == null) request.listener.a(response);
                        else request.errorListener.a(failure);
                    }
                });
            }
        });
    }

    private static String fetch(i request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            connection.setRequestMethod(METHODS[request.method]);
            int code = connection.getResponseCode();
            if (code / 100 != 2) throw new IOException("HTTP " + code + " for " + request.url);
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
