/*
 * Application subclass that installs MultiDex before anything else loads and holds settings for
 * the whole process, which activities read by casting getApplication(). The fields live only in
 * memory, with empty defaults and "Arabic" as the language. The username and password are read
 * fresh from "MyPref" on each call, and setiLanguage also stores the language there.
 */
package com.bratetia.cloudpaper.packagedeliverycustomer;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class appvariables extends Application {
    String email;
    String phone;
    String serverUrl="";
    String footerText="";
    String language="Arabic";
    String initial="";
    String apiKey="";
    String firebaseEmail="";
    String firebasePassword="";
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This must run in attachBaseContext so classes from the secondary dex files can load
        // before onCreate.
        MultiDex.install(this);
    }
    public String getinitial() { return initial; }
    public String geturl() { return serverUrl; }
    public String getLanguage() { return language; }
    public String getusername() { return getSharedPreferences("MyPref", MODE_PRIVATE).getString("customername", ""); }
    public String getpassword() { return getSharedPreferences("MyPref", MODE_PRIVATE).getString("customerpassword", ""); }
    public void setiLanguage(String language) {
        this.language = language;
        // apply writes in the background. Nothing shown here reloads "lang" at startup, so each
        // new process starts with "Arabic" again.
        getSharedPreferences("MyPref", MODE_PRIVATE).edit().putString("lang", language).apply();
    }
}
