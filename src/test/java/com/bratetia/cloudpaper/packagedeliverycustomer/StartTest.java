/*
 * Drives the app through two launches in one Robolectric test, against a server that is started
 * and then reset before each test. The first launch must show NameActivity, then Ads, whose
 * imageView9 must get a drawable, then welcome, where skipping, picking English and pressing next
 * must lead to OrderCarActivity within two seconds. The second launch, made after the first, must
 * reach OrderCarActivity by way of Ads without ever logging welcome's marker.
 */
package com.bratetia.cloudpaper.packagedeliverycustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void freshServer() {
        server.StandInServer.start();
        server.StandInServer.reset();
    }

    @Test
    public void freshInstallShowsSplashThenAdThenSlidesAndASecondLaunchSkipsThem() {
        AppHost host = AppHost.launch();
        assertTrue(host.current() instanceof NameActivity);
        Ads ads = host.waitForActivity(Ads.class, 5000);
        assertNotNull(ads);
        assertTrue(host.waitFor(() -> ((ImageView) ads.findViewById(R.id.imageView9)).getDrawable() != null, 5000));
        assertNotNull(host.waitForActivity(welcome.class, 8000));
        host.tap("btn_skip");
        host.pick("spinner", "English");
        host.tap("btn_next");
        assertNotNull(host.waitForActivity(OrderCarActivity.class, 2000));

        AppHost again = AppHost.launch();
        assertNotNull(again.waitForActivity(Ads.class, 5000));
        assertNotNull(again.waitForActivity(OrderCarActivity.class, 10000));
        // indexOf gives -1 only when the second host's log never contains the welcome marker.
        assertEquals(-1, again.log().indexOf("== welcome =="));
    }
}
