/*
 * Drives the intro slides and the language choice through AppHost, which opens activities, taps
 * views by id or text, picks spinner entries and waits for screens. Each test starts with
 * server.StandInServer reset and a fresh device. The slide test checks that the highlighted dot
 * follows the pager and that skip lands on the last page. The language tests check that an empty
 * choice marks the spinner with an error and the screen stays put. Choosing Arabic opens sign-in
 * in Arabic and stores the choice under "lang" in MyPref.
 */
package com.bratetia.cloudpaper.packagedeliverycustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntroAndLanguageTest {
    private AppHost host;

    /**
     * Resetting before every test keeps data changed by an earlier test from being seen.
     */
    @Before
    public void device() {
        server.StandInServer.start();
        server.StandInServer.reset();
        host = AppHost.device();
    }

    /**
     * Returns the index of the dot drawn in the active colour for the pager's current page, using
     * the array_dot_active colour for that page. If several dots match, the last one is returned;
     * if none match, it returns -1.
     */
    private static int activeDot(welcome slides) {
        LinearLayout dots = slides.findViewById(R.id.layoutDots);
        int[] active = slides.getResources().getIntArray(R.array.array_dot_active);
        int page = ((ViewPager) slides.findViewById(R.id.view_pager)).getCurrentItem();
        int found = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (((TextView) dots.getChildAt(i)).getCurrentTextColor() == active[page]) found = i;
        }
        return found;
    }

    @Test
    public void nextWalksTheSlidesWithTheDotsAndSkipJumpsToTheLast() {
        welcome slides = host.open(welcome.class);
        ViewPager pager = slides.findViewById(R.id.view_pager);
        assertEquals(0, activeDot(slides));
        // Two taps on next move the pager from page 0 to page 2.
        host.tap("btn_next");
        host.tap("btn_next");
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, activeDot(slides));
        assertEquals(View.VISIBLE, slides.findViewById(R.id.btn_skip).getVisibility());
        // Skip jumps straight to page 3, where next is relabelled Start and skip is hidden.
        host.tap("btn_skip");
        assertEquals(3, pager.getCurrentItem());
        assertEquals(3, activeDot(slides));
        assertEquals("Start", ((TextView) slides.findViewById(R.id.btn_next)).getText().toString());
        assertEquals(View.GONE, slides.findViewById(R.id.btn_skip).getVisibility());
    }

    @Test
    public void startWithoutALanguageShowsAnErrorAndWithArabicOpensArabicSignIn() {
        welcome slides = host.open(welcome.class);
        // Skip and then next reach the last slide and tap Start with no language picked.
        host.tap("btn_skip");
        host.tap("btn_next");
        Spinner spinner = slides.findViewById(R.id.spinner);
        assertNotNull(((TextView) spinner.getSelectedView()).getError());
        assertTrue(host.current() instanceof welcome);

        host.pick("spinner", "Arabic");
        host.tap("btn_next");
        // waitForActivity returns null if the screen has not opened within 2000 ms, which fails
        // the assertion.
        assertNotNull(host.waitForActivity(OrderCarActivity.class, 2000));
        assertTrue(host.screen().contains("تسجيل الدخول"));
        // The choice is kept in shared preferences, not only on screen.
        assertEquals("Arabic", RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("lang", ""));
    }

    @Test
    public void theLanguageScreenOpensSignInInTheChosenLanguage() {
        ChooseLanguageActivity screen = host.open(ChooseLanguageActivity.class);
        // The standalone language screen gives the same result: the spinner gets an error and the
        // screen stays put.
        host.tap("Choose");
        assertNotNull(((TextView) ((Spinner) screen.findViewById(R.id.spinner)).getSelectedView()).getError());
        assertTrue(host.current() instanceof ChooseLanguageActivity);
        host.pick("spinner", "Arabic");
        host.tap("Choose");
        assertNotNull(host.waitForActivity(OrderCarActivity.class, 2000));
        assertTrue(host.screen().contains("تسجيل الدخول"));
    }
}
