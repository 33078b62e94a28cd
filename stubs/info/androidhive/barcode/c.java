/* Stand-in for a class of the androidhive barcode reader library: the app constructs it and uses nothing of it. */
package info.androidhive.barcode;

public class c {
}
