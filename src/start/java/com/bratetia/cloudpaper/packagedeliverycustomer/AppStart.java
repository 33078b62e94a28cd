package com.bratetia.cloudpaper.packagedeliverycustomer;

import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: runs the app under Robolectric from its launcher and prints each screen until it
 * waits for the user. -Dsteps="..." then plays a user's steps, separated by ';':
 * tap ID|TEXT, type ID TEXT, pick ID ITEM, open ACTIVITY [key=value ...], back, wait SECONDS,
 * code ID (types the code that ends the last WhatsApp message sent, as the user reads it on the phone).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        AppHost host = AppHost.launch();
        long quiet = Long.getLong("quiet", 6000);
        host.settle(quiet);
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] words = step.trim().split(" ", 3);
            if (words[0].isEmpty()) continue;
            System.out.println("> " + step.trim());
            switch (words[0]) {
                case "tap": host.tap(words.length > 2 ? words[1] + " " + words[2] : words[1]); break;
                case "type": host.type(words[1], words.length > 2 ? words[2] : ""); break;
                case "pick": host.pick(words[1], words[2]); break;
                case "back": host.back(); break;
                case "code":
                    List<String> outbox = server.StandInServer.outbox();
                    String last = outbox.get(outbox.size() - 1).trim();
                    host.type(words[1], last.substring(last.length() - 6));
                    break;
                case "wait": host.settle(Long.parseLong(words[1]) * 1000); continue;
                case "open":
                    Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                            getClass().getPackage().getName() + "." + words[1]);
                    if (words.length > 2) {
                        for (String pair : words[2].split(" (?=[^ =]+=)")) { // a value may hold spaces
                            intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                        }
                    }
                    host.open(intent);
                    break;
                default: throw new IllegalArgumentException("unknown step: " + step);
            }
            host.settle(Long.getLong("quiet", 2000));
        }
    }
}
