/*
 * Stand-in for HttpClient's DefaultHttpClient (named a.a.a.a.i.b.k in the code): runs a request
 * with HttpURLConnection; as HttpClient does, an error status still gives its body.
 */
package a.a.a.a.i.b;

import a.a.a.a.b.c.h;
import a.a.a.a.l.b;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class k {
    public k(b params) {
    }

    /** Runs request and returns the answer; its body is read from b().f(). */
    public Response a(h request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        for (Map.Entry<String, String> header : request.headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        InputStream body = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
        return new Response(new Entity(body != null ? body : new ByteArrayInputStream(new byte[0])));
    }

    /** An answer: b() its entity. */
    public static final class Response {
        private final Entity entity;

        Response(Entity entity) {
            this.entity = entity;
        }

        public Entity b() {
            return entity;
        }
    }

    /** An answer's body: f() the stream to read it from. */
    public static final class Entity {
        private final InputStream content;

        Entity(InputStream content) {
            this.content = content;
        }

        public InputStream f() {
            return content;
        }
    }
}
