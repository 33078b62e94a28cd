// Stand-in for the support library's ActionBarDrawerToggle: the toolbar's navigation icon shows the
// drawer arrow and opens or closes the drawer.
package android.support.v7.app;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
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
        public boolean isNavigationVisible() {
            return toolbar.getVisibility() == View.VISIBLE;
        }

        public void setActionBarUpIndicator(Drawable icon, int descriptionRes) {
            toolbar.setNavigationIcon(icon);
            toolbar.setNavigationContentDescription(descriptionRes);
        }
    }

    public final Delegate delegate;
    public final DrawerLayout drawerLayout;
    public DrawerArrowDrawable drawerArrow;
    public boolean drawerIndicatorEnabled = true;
    /**
     * Fixed framework strings here; the library takes both descriptions as constructor arguments.
     */
    public int openDrawerContentDescRes = android.R.string.ok;
    public int closeDrawerContentDescRes = android.R.string.cancel;
    public boolean warnedForDisplayHomeAsUp;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar) {
        delegate = new Delegate(toolbar);
        this.drawerLayout = drawerLayout;
        drawerArrow = new DrawerArrowDrawable(activity);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles even when drawerIndicatorEnabled is false, where the library hands the
                // click to another listener instead.
                if (drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawers();
                } else {
                    drawerLayout.openDrawer();
                }
            }
        });
    }

    /** Sets the arrow's position: 0 closed, 1 open. */
    public void setPosition(float position) {
        drawerArrow.setProgress(position);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        setPosition(1.0f);
        if (drawerIndicatorEnabled) {
            // The toggle sets no icon until the first open or close, since there is no syncState
            // here, unlike the library.
            delegate.setActionBarUpIndicator(drawerArrow, closeDrawerContentDescRes);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        setPosition(0.0f);
        if (drawerIndicatorEnabled) {
            delegate.setActionBarUpIndicator(drawerArrow, openDrawerContentDescRes);
        }
    }
}
