/*
 * Opens the private "intro_slider-welcome" preferences file and keeps one editor on it for
 * callers. Edits made through that editor take effect only after commit or apply.
 */
package com.bratetia.cloudpaper.packagedeliverycustomer;

import android.content.Context;
import android.content.SharedPreferences;

public final class IntroPrefs {
    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    public IntroPrefs(Context context) {
        this.context = context;
        prefs = this.context.getSharedPreferences("intro_slider-welcome",PRIVATE_MODE);
        editor = prefs.edit();
    }
}
