// Stand-in for the support library's FragmentActivity: a framework Activity whose fragments are framework ones.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    public FragmentManager getSupportFragmentManager() {
        // A new wrapper per call here; the library keeps one manager.
        return new FragmentManager(getFragmentManager());
    }
}
