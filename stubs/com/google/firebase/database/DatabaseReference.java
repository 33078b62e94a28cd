/*
 * Stand-in for DatabaseReference: a place in the database. A listener on it hears of its children:
 * a background thread reads GET <base>/<path>.json every second and tells, on the main thread, what
 * was added, changed or removed since the last read.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.database.internal.DatabasePath;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class DatabaseReference {
    private final String server;
    private final DatabasePath path;
    private final Map<ChildEventListener, Thread> pollers = new ConcurrentHashMap<>();

    public DatabaseReference(String server, DatabasePath path) {
        this.server = server;
        this.path = path;
    }

    /** The key: the last part of the path. */
    public String getKey() {
        return path.path.substring(path.path.lastIndexOf('/') + 1);
    }

    /** Starts telling listener of the children, until a read fails. */
    public void addChildEventListener(final ChildEventListener listener) {
        Thread poller = new Thread(new Runnable() {
            public void run() {
                poll(listener);
            }
        }, "database-poll");
        poller.setDaemon(true);
        pollers.put(listener, poller);
        poller.start();
    }

    /** Stops telling listener: it hears nothing more. */
    public void removeEventListener(ChildEventListener listener) {
        Thread poller = pollers.remove(listener);
        if (poller != null) poller.interrupt();
    }

    private void poll(final ChildEventListener listener) {
        Handler mainThread = new Handler(Looper.getMainLooper());
        Map<String, Object> last = new HashMap<>();
        while (true) {
            Map<String, Object> now;
            try {
                now = children(read());
            } catch (IOException | JSONException ex) {
                final DatabaseError error = new DatabaseError(ex.getMessage() != null ? ex.getMessage() : ex.toString());
                mainThread.post(new Runnable() {
                    public void run() {
                        if (pollers.containsKey(listener)) listener.onCancelled(error);
                    }
                });
                return;
            }
            for (String key : last.keySet()) {
                if (!now.containsKey(key)) tell(mainThread, listener, 'c', child(key, last.get(key)));
            }
            for (Map.Entry<String, Object> entry : now.entrySet()) {
                DataSnapshot child = child(entry.getKey(), entry.getValue());
                if (!last.containsKey(entry.getKey())) tell(mainThread, listener, 'a', child);
                else if (!Objects.equals(last.get(entry.getKey()), entry.getValue())) tell(mainThread, listener, 'b', child);
            }
            last = now;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                return;
            }
        }
    }

    private DataSnapshot child(String key, Object value) {
        return new DataSnapshot(new DatabaseReference(server, new DatabasePath(path.path + "/" + key)), value);
    }

    /** Tells listener on the main thread: 'a' added, 'b' changed, 'c' removed. */
    private void tell(Handler mainThread, final ChildEventListener listener, final char what, final DataSnapshot child) {
        mainThread.post(new Runnable() {
            public void run() {
                if (!pollers.containsKey(listener)) return;
                if (what == 'a') listener.onChildAdded(child);
                else if (what == 'b') listener.onChildChanged(child);
                else listener.onChildRemoved(child);
            }
        });
    }

    private String read() throws IOException {
        String url = server + "/" + path.path + ".json";
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) throw new IOException("HTTP " + code + " for " + url);
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    /** The children of a JSON body; none for null or an empty body. */
    private static Map<String, Object> children(String body) throws JSONException {
        Object json = body.trim().isEmpty() ? null : new JSONTokener(body).nextValue();
        return json instanceof JSONObject ? map((JSONObject) json) : new HashMap<String, Object>();
    }

    /** A JSON object as the database gives it: a HashMap, objects in it as HashMaps too. */
    private static HashMap<String, Object> map(JSONObject object) throws JSONException {
        HashMap<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = object.get(key);
            map.put(key, value instanceof JSONObject ? map((JSONObject) value) : value == JSONObject.NULL ? null : value);
        }
        return map;
    }
}
