/*
 * First-run intro: a ViewPager shows four slide layouts with a row of dot indicators, and the last
 * slide's button commits a language chosen in a spinner. The choice is written to the application
 * object, to the "MyPref" preferences and to FieldValidator. proceedToHome then marks the intro as
 * seen and routes by saved customer data. On later launches, the IsFirstTimeLaunch flag sends
 * onCreate straight to proceedToHome. The listener, the adapter and the buttons all read the
 * layouts array, so its length sets the dot count, the page count and which page is last.
 */
package com.bratetia.cloudpaper.packagedeliverycustomer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

public class welcome extends Activity {

    private ViewPager viewPager;
    private SlidePagerAdapter pagerAdapter;
    /**
     * On every page change it redraws the dots. On the last page it relabels the next button with
     * the start string and hides skip; on other pages it restores both.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateDots(position);

            if (position == layouts.length - 1) {
                nextButton.setText(getString(R.string.start));
                skipButton.setVisibility(View.GONE);
            } else {
                nextButton.setText(getString(R.string.next));
                skipButton.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    SharedPreferences prefs;
    private IntroPrefs firstLaunchPrefs;
    private String companyName = "";
    private TextView[] dots;
    private int[] layouts;
    private Button skipButton;
    private Button nextButton;
    private LinearLayout dotsLayout;
    SharedPreferences.Editor editor;
    /**
     * Takes a View so it can act as a click handler; it only delegates to Chooselan.
     */
    public void Choose(View v){
        Chooselan(v);
    }

    /**
     * Commits only when the spinner text is exactly "English" or "Arabic". Any other item gets an
     * error on the selected view, and the user stays on this screen. editor is created in
     * onCreate, so this must run after it.
     */
    public void Chooselan(View v){
        languageSpinner=(Spinner) findViewById(R.id.spinner);

        if(languageSpinner.getSelectedItem().toString().equals("English")) {
            ((appvariables) getApplication()).language = "English";
            // apply writes in the background; the application field set just above is what the
            // running app reads.
            editor.putString("lang", "English");
            editor.apply();
            FieldValidator.setLanguage("English");
            proceedToHome();
        } else if (languageSpinner.getSelectedItem().toString().equals("Arabic")) {
            ((appvariables) getApplication()).language = "Arabic";
            editor.putString("lang", "Arabic");
            editor.apply();
            FieldValidator.setLanguage("Arabic");
            proceedToHome();
        } else {
            TextView errorText = (TextView)languageSpinner.getSelectedView();
            errorText.setError("Please Choose an option");
        }
    }
    Spinner languageSpinner;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same preferences file holds the saved language and the customer data that
        // proceedToHome reads.
        prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = prefs.edit();
        companyName = prefs.getString("companyname", "");

        firstLaunchPrefs = new IntroPrefs(this);

        // A missing flag defaults to true, so a fresh install shows the intro.
        if (!firstLaunchPrefs.prefs.getBoolean("IsFirstTimeLaunch", true)) {
            proceedToHome();
            this.finish();
        }

        // Let the layout extend behind the status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }

        setContentView(R.layout.activity_welcome);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        skipButton = (Button) findViewById(R.id.btn_skip);
        nextButton = (Button) findViewById(R.id.btn_next);

        // layouts of all welcome sliders
        layouts = new int[]{
                R.layout.slide_screen1,
                R.layout.slide_screen2,
                R.layout.slide_screen3,
                R.layout.slide_screen4
        };

        // adding bottom dots
        updateDots(0);

        // Make notification bar transparent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        pagerAdapter = new SlidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        skipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Asks for one past the last index. ViewPager clamps this to the last page, and
                // the listener then shows the start button.
                viewPager.setCurrentItem(layouts.length);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // checking for sliders
                int currentScreen = viewPager.getCurrentItem() + 1;
                // On the last of four slides, getCurrentItem is 3, so currentScreen is 4 and the
                // language choice runs instead of paging.
                if (currentScreen < layouts.length) {
                    // move to next screen
                    viewPager.setCurrentItem(currentScreen);
                } else {
                    Chooselan(v);
                }
            }
        });
    }

    /**
     * commit writes synchronously, so the cleared flag is on disk before the next screen starts
     * and the next launch skips the intro.
     */
    private void proceedToHome() {
        firstLaunchPrefs.editor.putBoolean("IsFirstTimeLaunch", false);
        firstLaunchPrefs.editor.commit();
        // MainActivity needs both a saved customer name and a "link" value. If either is empty the
        // user goes to OrderCarActivity; otherwise the customer fields are passed as company
        // extras.
        String companyName = prefs.getString("customername", "");
        String companyPhone = prefs.getString("customerphone", "");
        String companyAddress = prefs.getString("customeraddress", "");
        String companyId = prefs.getString("customerid", "");
        String companyPassword = prefs.getString("customerpassword", "");
        String address = prefs.getString("link", "");
        if (companyName.equals("") || address.equals("")) {
            Intent intent = new Intent(welcome.this, OrderCarActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(welcome.this, MainActivity.class);
            intent.putExtra("companyname", companyName.toString());
            intent.putExtra("companyphone", companyPhone.toString());
            intent.putExtra("companyaddress", companyAddress.toString());
            intent.putExtra("companyid", companyId.toString());
            intent.putExtra("companypassword", companyPassword.toString());
            startActivity(intent);
        }
        // Finishes in both branches so back does not return to the intro.
        finish();
    }

    /**
     * Rebuilds all dots on every call. The page index picks both the inactive and the active
     * colour, so each resource array needs an entry for every slide.
     */
    private void updateDots(int currentPage) {
        dots = new TextView[layouts.length];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            // Html.fromHtml turns the entity into a bullet character.
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }

        // Guards against an empty layouts array, where there is no dot to highlight.
        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);
    }


    /**
     * View pager adapter
     */
    public final class SlidePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is inflated from layouts[position] and added to the container. The view
            // itself is returned as the key that isViewFromObject matches by identity.
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(layouts[position], container, false);
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            View view = (View) object;
            // Removes the page's view when ViewPager releases that position.
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
