// Stand-in for the support library's AppCompatActivity: a framework Activity using the framework action bar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {
    public void setSupportActionBar(Toolbar toolbar) {
        // A theme that already gives the window an action bar keeps it (the framework would throw).
        if (getActionBar() == null) {
            setActionBar(toolbar);
        }
    }
}
