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
    String city="";
    String address="";
    String country="";
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
