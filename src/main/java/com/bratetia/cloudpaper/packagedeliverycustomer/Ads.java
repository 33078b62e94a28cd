/*
 * Shows a single ad image downloaded by id, then moves on to the welcome screen after a fixed
 * delay. onCreate installs the security provider, builds a TLSv1.2 context, hides the image and
 * starts AdLoadTask only when a Wi-Fi or mobile network is connected. The task shows a spinner,
 * downloads and decodes the bitmap off the main thread, and then reveals the image if decoding
 * succeeded. It then starts a timer thread that decides how to leave based on exitPressed, a flag
 * it shares with the exit button handler.
 */
package com.bratetia.cloudpaper.packagedeliverycustomer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

public class Ads extends Activity {
    private ProgressDialog progressDialog;
    private ImageView adImage;
    /**
     * Passed to AdLoadTask as params[0] and appended to the ad query as the id value.
     */
    String adId = "1";
    /**
     * Set to 1 by exit(). The timer thread reads it to decide whether welcome still has to be
     * started.
     */
    int exitPressed = 0;

    /**
     * Opens welcome at once and raises the flag, so when the timer ends it only finishes this
     * activity instead of starting welcome a second time.
     */
    public void exit(View view) {
        exitPressed = 1;
        startActivity(new Intent(this, welcome.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Provider installation failures are only logged, and the rest of onCreate runs either
        // way.
        super.onCreate(savedInstanceState);
        // make sure the security provider is up to date
        try {ProviderInstaller.installIfNeeded(getApplicationContext());
        }
        catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
        SSLContext sslcontext = null;
        try {
            sslcontext = SSLContext.getInstance("TLSv1.2");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            // Passing null for the key managers, the trust managers and the random source makes
            // SSLContext use the platform defaults.
            sslcontext.init(null, // No KeyManager required
                    null, // No TrustManager required
                    null);
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_ads);
        adImage = (ImageView) findViewById(R.id.imageView9);
        // The image stays invisible until onPostExecute gets a decoded bitmap, so a failed
        // download leaves the area blank.
        adImage.setVisibility(View.INVISIBLE);
        boolean isOnline = false;
        boolean wifi;
        boolean mobile;
        ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        wifi = mobile = false;
        // The device counts as online if any network reporting type name WIFI or MOBILE is
        // connected. For example, disconnected Wi-Fi plus connected mobile gives true. When
        // offline no task runs, so neither the image nor the timed switch to welcome happens.
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    wifi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    mobile = true;
        }
        isOnline = wifi || mobile;
        if(isOnline ==true){
        new AdLoadTask().execute(adId);
        }
    }


    /**
     * Runs in three steps: onPreExecute on the main thread, doInBackground on a worker thread,
     * then onPostExecute on the main thread with the bitmap or null.
     */
    final class AdLoadTask extends AsyncTask<String, Integer, Bitmap> {

        /**
         * Fetches an ad based on an ad id
         *
         * @param params
         * @return
         */
        private Bitmap fetchAdBitmap(final String... params) {
            final String urlString = "https://www.parcelapp.example/DeliveryApp/php/getAds.php?id=" + params[0];
            try {
                final URL url = new URL(urlString);
                final URLConnection conn = url
                        .openConnection();
                final InputStream in = conn.getInputStream();
                // decodeStream returns null when the response is not a decodable image, so callers
                // get null for bad data as well as for the exceptions below.
                final Bitmap bm = BitmapFactory.decodeStream(in);
                in.close();
                return bm;

            } catch (MalformedURLException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected final Bitmap doInBackground(final String... params) {
            return fetchAdBitmap(params);
        }

        /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected final void onPostExecute(final Bitmap result) {
            super.onPostExecute(result);
            // progressDialog is always assigned by onPreExecute, which runs before this method.
            progressDialog.dismiss();
            // With a null result the image stays hidden, but the timer below still runs so the
            // screen never stays on the ad.
            if (result != null) {
                adImage.setVisibility(View.VISIBLE);
                adImage.setImageBitmap(result);
            }
            // Sleeping on a separate thread keeps the 5000 ms delay from blocking the UI. The
            // navigation sits in finally, so it also happens if the sleep is interrupted.
            Thread timer = new Thread() {

                @Override
                public final void run() {
                    try {
                        super.run();
                        sleep(5000);
                    } catch (final Exception e) {
                    } finally {
                        final Intent welcomeIntent = new Intent(Ads.this, welcome.class);
                        // 0 means exit was never tapped, so welcome is started here. Otherwise
                        // exit() already started it, and this activity only needs to finish.
                        if (exitPressed == 0) {

                            startActivity(welcomeIntent);

                            finish();
                        }
                        else
                        {finish();
                        }
                    }
                }
            };

            timer.start();
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();

            // A spinner-style dialog with the custom style and a transparent window background,
            // shown while the ad downloads.
            progressDialog = new ProgressDialog(Ads.this, R.style.CustomDialog);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressDialog.show();

        }
    }
}
