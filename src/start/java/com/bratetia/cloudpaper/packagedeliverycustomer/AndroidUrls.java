/*
 * Registers, once per JVM, a URL handler factory for http and https. Its handler rewrites the URL
 * text and then lets a URL bound to the JDK's default handler open the connection. Other protocols
 * stay with the JDK.
 */
package com.bratetia.cloudpaper.packagedeliverycustomer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;

/**
 * Plays the part of Android's HTTP stack in opening an http(s) URL: like Android's, it sends the
 * URL's spaces, control and non-ASCII characters percent-encoded as UTF-8, where the JDK's would
 * send them raw. The JDK's own handler does the rest. Installed once for the JVM.
 */
final class AndroidUrls extends URLStreamHandler {
    /**
     * Set before the factory is registered, so a failed registration is never tried again.
     */
    private static boolean installed;
    /** A URL carrying the JDK's own handler of the protocol. */
    private final URL plain;

    private AndroidUrls(URL plain) {
        this.plain = plain;
    }

    static synchronized void install() {
        if (installed) return;
        installed = true;
        try {
            // Created before the factory is set, so these URLs keep the JDK's default handlers,
            // while later http(s) URLs get this class.
            URL http = new URL("http://localhost/"), https = new URL("https://localhost/");
            // Returning null for any other protocol leaves it to the JDK's default handler.
            URL.setURLStreamHandlerFactory(protocol -> protocol.equals("http") ? new AndroidUrls(http)
                    : protocol.equals("https") ? new AndroidUrls(https) : null);
        } catch (MalformedURLException | Error alreadySet) {
            // another class loader of this JVM installed it
        }
    }

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        StringBuilder sent = new StringBuilder();
        for (byte b : url.toExternalForm().getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            // Works on UTF-8 bytes, so each byte of a multibyte character is escaped. A space
            // becomes %20 and é (C3 A9) becomes %C3%A9, while '%' passes unchanged, so existing
            // escapes are kept.
            if (c <= 0x20 || c >= 0x7f) sent.append('%').append(String.format("%02X", c));
            else sent.append((char) c);
        }
        // Resolving against plain, which has the same protocol, binds the new URL to the JDK's
        // handler, so opening it does not come back here.
        return new URL(plain, sent.toString()).openConnection();
    }
}
