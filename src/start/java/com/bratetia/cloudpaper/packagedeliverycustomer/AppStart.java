/*
 * Runs the app from its launcher under Robolectric through AppHost and lets the first screens
 * settle. It then plays each step from the steps setting and lets the screen settle after each
 * one. Server steps bypass the app and call the server directly over HTTP.
 */
package com.bratetia.cloudpaper.packagedeliverycustomer;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The app's start: runs the app under Robolectric from its launcher and prints each screen until it
 * waits for the user. -Dsteps="..." then plays a user's steps, separated by ';':
 * tap ID|TEXT, type ID TEXT, search ID TEXT (types, then presses the keyboard's search key), pick ID ITEM,
 * open ACTIVITY [key=value ...], back, wait SECONDS,
 * code ID (types the code that ends the last WhatsApp message sent, as the user reads it on the phone),
 * server METHOD URL [BODY] (another program's call to the stand-in server, e.g. the drivers' side;
 * prints the answer).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws IOException {
        AppHost host = AppHost.launch();
        // The quiet setting may lengthen this first settle but never shortens it below 6000 ms.
        host.settle(Math.max(6000, Long.getLong("quiet", 0))); // the ad stays five seconds
        for (String step : System.getProperty("steps", "").split(";")) {
            // At most three parts: the step name, its first argument, and the rest, which may hold
            // spaces.
            String[] words = step.trim().split(" ", 3);
            // Empty steps, as from a trailing ';' or no steps setting at all, are skipped.
            if (words[0].isEmpty()) continue;
            System.out.println("> " + step.trim());
            switch (words[0]) {
                // The two arguments are joined back, so "tap Sign in" taps the text "Sign in".
                case "tap": host.tap(words.length > 2 ? words[1] + " " + words[2] : words[1]); break;
                case "type": host.type(words[1], words.length > 2 ? words[2] : ""); break;
                case "search": host.search(words[1], words[2]); break;
                case "pick": host.pick(words[1], words[2]); break;
                case "back": host.back(); break;
                case "code":
                    List<String> outbox = server.StandInServer.outbox();
                    // The code is the trimmed message's last six characters, and an empty outbox
                    // throws here.
                    String last = outbox.get(outbox.size() - 1).trim();
                    host.type(words[1], last.substring(last.length() - 6));
                    break;
                case "server": System.out.println("  " + call(words[1], words[2])); break;
                // continue skips the default settle below, since this step is itself a settle.
                case "wait": host.settle(Long.parseLong(words[1]) * 1000); continue;
                case "open":
                    Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                            getClass().getPackage().getName() + "." + words[1]);
                    if (words.length > 2) {
                        // Splits only before a space that starts a key=, so "a=1 b=x y" gives a=1
                        // and b=x y.
                        for (String pair : words[2].split(" (?=[^ =]+=)")) { // a value may hold spaces
                            intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                        }
                    }
                    host.open(intent);
                    break;
                default: throw new IllegalArgumentException("unknown step: " + step);
            }
            // Each step is followed by a settle of the quiet setting, 2000 ms by default.
            host.settle(Long.getLong("quiet", 2000));
        }
    }

    /** Another program's call to the stand-in server: METHOD to URL, with the body after a space; the answer. */
    static String call(String method, String urlAndBody) throws IOException {
        // The first space separates the URL from the body. With no body, nothing is written and
        // only the method and URL are sent.
        String[] parts = urlAndBody.split(" ", 2);
        HttpURLConnection connection = (HttpURLConnection) new URL(parts[0]).openConnection();
        connection.setRequestMethod(method);
        if (parts.length > 1) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(parts[1].getBytes(StandardCharsets.UTF_8));
        }
        // An error status makes getInputStream throw IOException, which fails start().
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
