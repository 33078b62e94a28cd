/* Stand-in for HttpClient's HttpGet (named a.a.a.a.b.c.h in the code): a GET of a URL with headers. */
package a.a.a.a.b.c;

import java.util.LinkedHashMap;
import java.util.Map;

public class h {
    public final String url;
    public final Map<String, String> headers = new LinkedHashMap<>();

    public h(String url) {
        this.url = url;
    }

    /** Sets the header name to value. */
    public void b(String name, String value) {
        headers.put(name, value);
    }
}
