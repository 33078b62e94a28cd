/*
 * Shows a splash screen. An image zooms in while a background thread waits 1.5 s, then opens Ads
 * and finishes this activity. Meanwhile a tap toggles full-screen controls: hiding removes the
 * action bar and controls at once and the system bars 300 ms later, and showing reverses that. All
 * delayed work runs on one Handler, and each show or hide cancels the opposite pending runnable,
 * so the latest request wins. The controls are auto-hidden 100 ms after creation.
 */
package com.bratetia.cloudpaper.packagedeliverycustomer;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class NameActivity  extends Activity {

    private View fullscreenContent;
    private View fullscreenContentControls;
    /**
     * Tracks whether the controls are shown; the click handler reads it to choose between hiding
     * and showing.
     */
    private boolean visible;
    private final Handler handler = new Handler();
    /**
     * Hides the status and navigation bars. With the sticky immersive flag, a swipe reveals them
     * only briefly.
     */
    private final Runnable hideSystemUiRunnable =
            new Runnable() {
                @SuppressLint("InlinedApi")
                @Override
                public void run() {
                    fullscreenContent.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LOW_PROFILE
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            };
    private View imageEnd;
    /**
     * Shows the action bar and the control panel, and runs after the system bars have been made
     * visible again.
     */
    private final Runnable showActionBarRunnable =
            new Runnable() {
                @Override
                public void run() {
                    ActionBar actionBar = getActionBar();
                    if (actionBar != null) {
                        actionBar.show();
                    }
                    fullscreenContentControls.setVisibility(View.VISIBLE);
                }
            };
    private final Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };
    private final View.OnTouchListener touchListener =
            new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (AUTO_HIDE) {
                        hideControlsDelayed(AUTO_HIDE_DELAY_MILLIS);
                    }
                    return false;
                }
            };

    private static final boolean AUTO_HIDE = true;

    private static final int AUTO_HIDE_DELAY_MILLIS = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name);
        visible = true;
        fullscreenContentControls = findViewById(R.id.fullscreen_content_controls);
        fullscreenContent = findViewById(R.id.fullscreen_content);
        imageEnd = findViewById(R.id.imageend);
        Animation animZoomIn = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        imageEnd.startAnimation(animZoomIn);

        // The finally block starts Ads and finishes this activity even if the sleep is
        // interrupted, unless the screen was closed or replaced (as on rotation).
        Thread td = new Thread() {
            public void run() {
                try { super.run();
                    sleep(1500);
                }
                catch (Exception e)
                { }
                finally {
                    if (!isFinishing() && !isDestroyed()) {
                        Intent mainIntent= new Intent(NameActivity.this, Ads.class);
                        startActivity(mainIntent);
                        finish();
                    }
                }
            }
        };
        td.start();

        fullscreenContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (visible) {
                    hideControls();
                }
                else
                {
                    // The bars return, but the layout flags keep the content laid out as if they
                    // were absent, so it does not jump.
                    fullscreenContent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                    visible = true;


                    // A pending hide is cancelled so it cannot hide the bars again right after
                    // showing them.
                    handler.removeCallbacks(hideSystemUiRunnable);
                    handler.postDelayed(showActionBarRunnable, UI_ANIMATION_DELAY);
                }
            }
        });


    }

    /**
     * Hides the action bar and controls immediately. It cancels any pending show, then hides the
     * system bars after UI_ANIMATION_DELAY.
     */
    private void hideControls() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        fullscreenContentControls.setVisibility(View.GONE);
        visible = false;


        handler.removeCallbacks(showActionBarRunnable);
        handler.postDelayed(hideSystemUiRunnable, UI_ANIMATION_DELAY);
    }

    @SuppressLint("InlinedApi")
    private static final int UI_ANIMATION_DELAY = 300;

    /**
     * Restarts the countdown: earlier pending hides are dropped, so only the last call's delay
     * counts. For example, calls at 0 ms and 1000 ms, each with 3000, hide at 4000 ms.
     */
    private void hideControlsDelayed(int delayMillis) {
        handler.removeCallbacks(hideControlsRunnable);
        handler.postDelayed(hideControlsRunnable, delayMillis);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Hides the controls 100 ms after creation has finished.
        hideControlsDelayed(100);
    }
}
