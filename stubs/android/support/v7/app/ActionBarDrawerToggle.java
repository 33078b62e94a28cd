// Stand-in for the support library's ActionBarDrawerToggle: the toolbar's navigation icon shows the
// drawer arrow and opens or closes the drawer.
package android.support.v7.app;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    /** Sets the toolbar's navigation icon. */
    public static class Delegate {
        private final Toolbar toolbar;

        Delegate(Toolbar toolbar) {
            this.toolbar = toolbar;
        }

        /** Whether the navigation icon can show. */
        public boolean c() {
            return toolbar.getVisibility() == View.VISIBLE;
        }

        public void a(Drawable icon, int descriptionRes) {
            toolbar.setNavigationIcon(icon);
            toolbar.setNavigationContentDescription(descriptionRes);
        }
    }

    public final Delegate a;
    public final DrawerLayout b;
    public android.support.v7.d.a.b c_3;
    public boolean d = true;
    public int e = android.R.string.ok;
    public int f = android.R.string.cancel;
    public boolean h;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar) {
        a = new Delegate(toolbar);
        b = drawerLayout;
        c_3 = new android.support.v7.d.a.b(activity);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (b.c()) {
                    b.b();
                } else {
                    b.a();
                }
            }
        });
    }

    /** Sets the arrow's position: 0 closed, 1 open. */
    public void b(float position) {
        c_3.a(position);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        b(1.0f);
        if (d) {
            a.a(c_3, f);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        b(0.0f);
        if (d) {
            a.a(c_3, e);
        }
    }
}
