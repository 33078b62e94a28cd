/* Stand-in for HttpClient's BasicHttpParams (named a.a.a.a.l.b in the code): the app sets none. */
package a.a.a.a.l;

public class b {
}
