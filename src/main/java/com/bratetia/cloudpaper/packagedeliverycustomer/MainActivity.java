/*
 * Runs the customer's home screen. It loads the saved company and customer details from the
 * "MyPref" preferences and fetches the company logo in the background. It also sets up a
 * navigation drawer whose Arabic and English switches relabel the buttons and menu items. Ordering
 * a car first sends a background login request. That request may refresh the stored customer
 * details or open phone verification, but the routing decision is made right away from whatever
 * the preferences already hold. Logout and change company clear the stored customer keys. The
 * progressDialog field is shared: LoadLogoTask creates it, and both that task and the login
 * response dismiss it.
 */
package com.bratetia.cloudpaper.packagedeliverycustomer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Copy of the application-wide language on appvariables. onCreate only checks for "Arabic" and
     * otherwise uses English labels. The dialogs only check for "English" and otherwise use Arabic
     * text. A value that is neither therefore mixes the two.
     */
    private String language;
    Button addCarButton;
    Button trackButton;
    private SwitchCompat arabicSwitch;
    private MenuItem orderCarItem;
    private MenuItem changeCompanyItem;
    private MenuItem trackItem;
    private MenuItem logoutItem;
    private MenuItem aboutItem;
    private MenuItem switchArabicItem;
    private MenuItem switchEnglishItem;
    private ImageView logoView;

    /**
     * Loaded from the "companyname" key in onCreate and used as the information dialog's title.
     * The logout and change-company branches reset it to empty.
     */
    private String companyName = "";
    SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Created by LoadLogoTask.onPreExecute and dismissed both when the logo task ends and when a
     * login response arrives.
     */
    private ProgressDialog progressDialog;
    /**
     * Read from preferences in onCreate. domainId is passed to the logo task, and the phone and
     * address are shown in the company information dialog.
     */
    String domainId, domainPhone, domainAddress;
    private String languageToggled = "yes";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The language has to be known before the labels are set further down in this method.
        language = ((appvariables) this.getApplication()).language;
        setContentView(R.layout.activity_main);
        logoView = (ImageView) findViewById(R.id.imageView8);
        this.addCarButton = (Button) findViewById(R.id.Addcar);
        this.trackButton = (Button) findViewById(R.id.track);

        // Every read and write in this activity goes through this one preferences file. The single
        // editor is reused for all writes, and each batch is committed with apply.
        prefs = getApplicationContext().getSharedPreferences("MyPref",
                MODE_PRIVATE);
        prefsEditor = prefs.edit();
        companyName = prefs.getString("companyname", "");
        domainPhone = prefs.getString("domainphone", "");
        domainAddress = prefs.getString("domainaddress", "");
        domainId = prefs.getString("domainid", "");
        // The spinner appears at once, and the logo replaces the layout image only if the download
        // decodes into a bitmap.
        new LoadLogoTask().execute(domainId);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);

        // The mailto data limits the chooser to email apps. If none is installed, startActivity
        // throws ActivityNotFoundException, which is caught and turned into a short toast.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

                emailIntent.setType("text/plain");

                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject of email");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Body of email");
                emailIntent.setData(Uri.parse("mailto:support@parcel-host.example"));
                emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(emailIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The toggle is linked to the drawer so that its arrow follows the drawer as it slides.
        // The lines below set its starting state by hand.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar);
        drawer.addDrawerListener(mDrawerToggle);
        // Position 1.0 draws the back arrow for an open drawer, and 0.0 draws the hamburger for a
        // closed one.
        mDrawerToggle.setPosition(mDrawerToggle.drawerLayout.isDrawerOpen() ? 1.0f : 0.0f);


        // When the indicator is enabled, the arrow is installed as the up indicator. Its content
        // description names the action a tap would perform: close if the drawer is open, open
        // otherwise.
        if (mDrawerToggle.drawerIndicatorEnabled) {
            DrawerArrowDrawable drawerArrow = mDrawerToggle.drawerArrow;
            int descriptionRes = mDrawerToggle.drawerLayout.isDrawerOpen()
                    ? mDrawerToggle.closeDrawerContentDescRes : mDrawerToggle.openDrawerContentDescRes;
            // The warning is logged at most once per toggle, because the flag is set right after
            // it is written.
            if (!mDrawerToggle.warnedForDisplayHomeAsUp && !mDrawerToggle.delegate.isNavigationVisible()) {
                Log.w("ActionBarDrawerToggle", "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
                mDrawerToggle.warnedForDisplayHomeAsUp = true;
            }
            mDrawerToggle.delegate.setActionBarUpIndicator(drawerArrow, descriptionRes);

        }

        NavigationView view = (NavigationView) findViewById(R.id.nav_view);
        // The switch is checked here and then corrected by the language branch below.
        this.arabicSwitch = (SwitchCompat) view.getMenu().findItem(R.id.switch_item_ar).getActionView();
        arabicSwitch.setChecked(true);
        Menu menu = view.getMenu();
        orderCarItem = menu.findItem(R.id.nav_ordercar);
        trackItem = menu.findItem(R.id.nav_manage);

        SwitchCompat englishSwitch = (SwitchCompat) view.getMenu().findItem(R.id.switch_item_en).getActionView();
        changeCompanyItem = menu.findItem(R.id.nav_changecompany);
        aboutItem = menu.findItem(R.id.nav_information);
        switchEnglishItem = menu.findItem(R.id.switch_item_en);
        switchArabicItem = menu.findItem(R.id.switch_item_ar);
        logoutItem = menu.findItem(R.id.logout);

        // Only the exact value "Arabic" selects the Arabic labels; every other value, including
        // null-free defaults, gets the English set.
        if (language.equals("Arabic")) {
            addCarButton.setText("اطلب سيارة");
            trackButton.setText(" تتبع طلبيتك");
            orderCarItem.setTitle("اطلب سيارة");
            trackItem.setTitle(" تتبع طلبيتك");
            changeCompanyItem.setTitle("تغيير الشركة");
            aboutItem.setTitle("معلومات الشركة");
            switchArabicItem.setTitle("العربية");
            logoutItem.setTitle("تسجيل الخروج");
            arabicSwitch.setChecked(true);
            englishSwitch.setChecked(false);
        } else {
            addCarButton.setText("Order a Car");
            trackButton.setText("Track Package");


            orderCarItem.setTitle("Order a Car");
            trackItem.setTitle("Track Package");
            changeCompanyItem.setTitle("Change Company");
            aboutItem.setTitle("About Company");
            switchArabicItem.setTitle("Arabic");
            arabicSwitch.setChecked(false);
            englishSwitch.setChecked(true);
            logoutItem.setTitle("logout");
        }
        arabicSwitch = (SwitchCompat) view.getMenu().findItem(R.id.switch_item_ar).getActionView();
        SwitchCompat abc = (SwitchCompat) view.getMenu().findItem(R.id.switch_item_en).getActionView();

        // The listener acts only when the English switch turns on; turning it off does nothing.
        // Setting the Arabic switch to false fires that switch's listener with isChecked false,
        // which it ignores, so the two switches do not loop. Calling setChecked(true) on an
        // already checked switch raises no new change event.
        abc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    // The choice is written to FieldValidator and to the shared application field
                    // so that other screens read the same language, and to the local field used by
                    // this activity's dialogs.
                    FieldValidator.setLanguage("English");
                    language = "English";
                    ((appvariables) MainActivity.this.getApplication()).language = "English";
                    addCarButton.setText("Order a Car");
                    trackButton.setText("Track Package");
                    orderCarItem.setTitle("Order a Car");
                    trackItem.setTitle("Track Package");
                    changeCompanyItem.setTitle("Change Company");
                    aboutItem.setTitle("About Company");
                    switchArabicItem.setTitle("Arabic");
                    arabicSwitch.setChecked(false);
                    abc.setChecked(true);
                    logoutItem.setTitle("logout");
                    languageToggled = "no";
                    languageToggled = "yes";
                }
            }
        });
        arabicSwitch = (SwitchCompat) view.getMenu().findItem(R.id.switch_item_ar).getActionView();


        // Mirror of the English listener, again only on being checked. Unchecking the English
        // switch fires that listener with false, which is ignored.
        arabicSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    FieldValidator.setLanguage("Arabic");
                    language = "Arabic";
                    ((appvariables) MainActivity.this.getApplication()).language = "Arabic";
                    addCarButton.setText("اطلب سيارة");
                    trackButton.setText(" تتبع طلبيتك");
                    orderCarItem.setTitle("اطلب سيارة");
                    trackItem.setTitle(" تتبع طلبيتك");
                    changeCompanyItem.setTitle("تغيير الشركة");
                    aboutItem.setTitle("معلومات الشركة");
                    switchArabicItem.setTitle("العربية");
                    arabicSwitch.setChecked(true);
                    abc.setChecked(false);
                    logoutItem.setTitle("تسجيل الخروج");
                    languageToggled = "no";
                    languageToggled = "yes";
                }
            }
        });

        // Drawer item taps are handled by onNavigationItemSelected below.
        view.setNavigationItemSelectedListener(this);
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean wifiAvailable = false;
        boolean mobileAvailable = false;
        // Only networks whose type name is WIFI or MOBILE and that report connected count. Any
        // other network type leaves both flags false.
        for (NetworkInfo ni : connectivityManager.getAllNetworkInfo()) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    wifiAvailable = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    mobileAvailable = true;
        }
        // The dialog only informs the user. Its Ok button just closes it, and the activity stays
        // open either way.
        if (!(wifiAvailable || mobileAvailable)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            EditText editText = new EditText(this);
            // The English message is used only when the language is exactly "English".
            builder.setMessage(language.equals("English") ? "Check your Internet Connection and try again" : "تأكد من اتصالك في الانترنت")
                    .setTitle("Internet Connection");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });
            builder.show();
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Back first closes an open drawer, and only leaves the activity when the drawer is
        // already closed.
        if (drawer.isDrawerOpen()) {
            drawer.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // No option items are handled here; every selection is passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Every branch falls through to close the drawer and return true, so the tap always counts
        // as consumed.
        int id = item.getItemId();
        Intent aboutActivity;

        if (id == R.id.nav_manage) {
            aboutActivity = new Intent(MainActivity.this, TrackActivity.class);
            startActivity(aboutActivity);
        } else if (id == R.id.nav_ordercar) {
            // The login request is asynchronous, so the reads just below see the values stored
            // before this call, not its reply.
            requestLogin();
            String companyName = prefs.getString("customername", "");
            String companyPhone = prefs.getString("customerphone", "");
            String companyAddress = prefs.getString("customeraddress", "");
            String companyId = prefs.getString("customerid", "");
            String companyPassword = prefs.getString("customerpassword", "");
            String lat = prefs.getString("Latitudefinal", "");
            String longi = prefs.getString("Longitudefinal", "");
            // An empty stored customer name sends the user to OrderCarActivity. Otherwise
            // AddcarActivity gets the stored details, the fixed "loc" and "cityflag"="1" extras,
            // and the saved coordinates.
            if (companyName.equals("")) {
                aboutActivity = new Intent(this, OrderCarActivity.class);
                startActivity(aboutActivity);
            } else {
                Intent intent = new Intent(this, AddcarActivity.class);
                intent.putExtra("companyname", companyName.toString());
                intent.putExtra("companyphone", companyPhone.toString());
                intent.putExtra("companyaddress", companyAddress.toString());
                intent.putExtra("companyid", companyId.toString());
                intent.putExtra("companypassword", companyPassword.toString());
                intent.putExtra("loc", "loc");
                intent.putExtra("cityflag", "1");
                intent.putExtra("Latitudefinal", lat);
                intent.putExtra("Longitudefinal", longi);
                startActivity(intent);
            }
            // This branch always finishes the activity, whichever screen it opened.
            finish();
        } else if (id == R.id.logout) {
            // Logout blanks the customer keys, the company name and the link. The coordinates, the
            // domain keys and "initial" are kept.
            prefsEditor.putString("companyname", "");
            prefsEditor.putString("customername", "");
            prefsEditor.putString("customerphone", "");
            prefsEditor.putString("customeraddress", "");
            prefsEditor.putString("customerid", "");
            prefsEditor.putString("customerpassword", "");
            prefsEditor.putString("link", "");
            companyName = "";
            // apply updates the in-memory preferences at once, so the next activity already reads
            // the blank values even though the disk write happens later.
            prefsEditor.apply();
            aboutActivity = new Intent(MainActivity.this, OrderCarActivity.class);
            startActivity(aboutActivity);
            finish();
        } else if (id == R.id.nav_changecompany) {
            prefsEditor.putString("companyname", "");
            prefsEditor.putString("customername", "");
            prefsEditor.putString("customerphone", "");
            prefsEditor.putString("customeraddress", "");
            prefsEditor.putString("customerid", "");
            prefsEditor.putString("customerpassword", "");
            prefsEditor.putString("link", "");
            companyName = "";
            prefsEditor.apply();
            aboutActivity = new Intent(this, OrderCarActivity.class);
            startActivity(aboutActivity);
            finish();
        } else if (id == R.id.nav_logout) {
            prefsEditor.putString("companyname", "");
            prefsEditor.putString("link", "");
            prefsEditor.putString("customername", "");
            prefsEditor.putString("customerphone", "");
            prefsEditor.putString("customeraddress", "");
            prefsEditor.putString("customerid", "");
            prefsEditor.putString("customerpassword", "");
            companyName = "";
            prefsEditor.apply();
            aboutActivity = new Intent(this, OrderCarActivity.class);
            startActivity(aboutActivity);
            finish();
        } else if (id == R.id.nav_information) {
            // The company information dialog is built in code: a vertical layout holding a spacer,
            // the phone and the address, plus the company name as a custom title.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.setGravity(Gravity.CLIP_VERTICAL);
            layout.setPadding(2, 2, 2, 2);

            // Company name as the dialog title
            TextView tv = new TextView(this);
            // This is the company name loaded in onCreate, so it is empty after a logout or a
            // change of company within this instance.
            tv.setText(companyName);
            tv.setPadding(40, 40, 40, 20);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(20);
            tv.setTextColor(Color.parseColor("#79c144"));

            TextView tv2 = new TextView(this);
            tv2.setPadding(40, 20, 40, 20);
            tv2.setGravity(Gravity.CENTER);
            tv2.setTextSize(15);
            tv2.setTextColor(Color.parseColor("#79c144"));
            // The prefix is English only when the language is exactly "English"; otherwise the
            // Arabic prefix is used.
            tv2.setText(language.equals("English") ? "Phone: " + domainPhone : "هاتف رقم: " + domainPhone);

            TextView tv3 = new TextView(this);
            tv3.setPadding(40, 20, 40, 20);
            tv3.setGravity(Gravity.CENTER);
            tv3.setTextSize(15);
            tv3.setText(language.equals("English") ? "Address: " + domainAddress : "العنوان: " + domainAddress);
            tv3.setTextColor(Color.parseColor("#79c144"));

            // tv4 stays empty and acts as a spacer. It is added first, with a 5-pixel bottom
            // margin.
            TextView tv4 = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = 5;

            layout.addView(tv4, params);
            layout.addView(tv2, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.addView(tv3, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            builder.setView(layout);

            // Set title
            builder.setTitle("Information");
            // The custom title view takes the place of the plain "Information" title set just
            // above.
            builder.setCustomTitle(tv);


            // Make the alertdialog not cancelable
            builder.setCancelable(false);

            // The Cancel label is chosen by language and coloured through an HTML font tag, so the
            // button text matches the green of the dialog's text.
            if (language.equals("English")) {

                builder.setNegativeButton(Html.fromHtml("<font color='#79c144'>Cancel</font>"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }

                });
            } else {
                builder.setNegativeButton(Html.fromHtml("<font color='#79c144'>إلغاء</font>"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }

                });
            }


            // create and show the alert dialog
            final AlertDialog dialog = builder.create();
            // A failure while showing the dialog is only printed, so the method still goes on to
            // close the drawer.
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // The drawer is closed after every item, including items that also finished the activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawers();
        return true;
    }

    /**
     * Click handler with an empty body; a tap on its view has no effect.
     */
    public void More(View view) {
    }
    /**
     * Click handler that opens the navigation drawer from a view in the layout.
     */
    public void opendrawer(View view) {

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.openDrawer();
    }

    /**
     * Same routing as the drawer's order-car item. Here the activity finishes only when it sends
     * the user to OrderCarActivity, so back from AddcarActivity returns to this screen.
     */
    public void addcar(View view) {
        requestLogin();
        String companyName = prefs.getString("customername", "");
        String companyPhone = prefs.getString("customerphone", "");
        String companyAddress = prefs.getString("customeraddress", "");
        String companyId = prefs.getString("customerid", "");
        String companyPassword = prefs.getString("customerpassword", "");
        String lat = prefs.getString("Latitudefinal", "");
        String longi = prefs.getString("Longitudefinal", "");
        Intent aboutActivity;
        if (companyName.equals("")) {
            aboutActivity = new Intent(this, OrderCarActivity.class);
            startActivity(aboutActivity);
            finish();
        } else {
            Intent intent = new Intent(this, AddcarActivity.class);
            intent.putExtra("companyname", companyName.toString());
            intent.putExtra("companyphone", companyPhone.toString());
            intent.putExtra("companyaddress", companyAddress.toString());
            intent.putExtra("companyid", companyId.toString());
            intent.putExtra("companypassword", companyPassword.toString());
            intent.putExtra("loc", "loc");
            intent.putExtra("cityflag", "1");
            intent.putExtra("Latitudefinal", lat);
            intent.putExtra("Longitudefinal", longi);
            startActivity(intent);
        }
    }


    /**
     * The activity is not finished, so back from TrackActivity returns here.
     */
    public void trackorder(View view) {
        Intent aboutActivity = new Intent(MainActivity.this, TrackActivity.class);
        startActivity(aboutActivity);
    }
   /**
    * Starts a fresh copy of this activity and finishes the current one. onCreate therefore reloads
    * the preferences, the labels and the logo.
    */
   public void home(View view) {
        Intent aboutActivity = new Intent(MainActivity.this, MainActivity.class);
        startActivity(aboutActivity);
        finish();
    }

    /**
     * Sends a login check built from the stored customer name, password, "initial" and base link.
     * The response handler either opens phone verification or saves the returned customer details.
     */
    private void requestLogin() {
        String companyName = prefs.getString("customername", "");
        String companyPassword = prefs.getString("customerpassword", "");
        String link = prefs.getString("link", "");
        String initial = prefs.getString("initial", "");

        String url = null;
        try {
            // The name is URL-encoded, but the password and initial are only trimmed. prandom is
            // always six digits: for example, nextInt returning 42 is formatted as "000042", and
            // nextInt(999999) keeps values between 0 and 999998.
            url = link + "/php/Login1.php?companyname="
                    + URLEncoder.encode(companyName, "utf-8") +
                    "&pass=" + companyPassword.trim() +
                    "&initial=" + initial.trim() +
                    "&prandom=" + String.format("%06d", (new Random().nextInt(999999))).trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // URLEncoder has already turned spaces in the name into '+', so this replacement only
        // affects spaces in the link, password or initial.
        url = url.replaceAll(" ", "%20");
        // A StringRequest built from just a URL uses GET. The reply is handled on the main thread,
        // which lets the listener touch views and start activities.
        StringRequest request = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        progressDialog.dismiss();
                        // companyPassword starts as null, so the store step below is skipped when
                        // parsing fails before the password is read.
                        String companyName = "", companyPhone = "", companyAddress = "", companyId = "", companyPassword = null, flag = "", lat = "", longi = "";

                        try {

                            // The reply is expected to be {"result":[{...}]}, and only the first
                            // element is read. A missing key throws JSONException, which leaves
                            // that key and every later one at its default.
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            JSONObject data = jsonArray.getJSONObject(0);
                            companyName = data.getString("companyname");
                            companyPhone = data.getString("companyphone");
                            companyAddress = data.getString("companyaddress");
                            flag = data.getString("flag");
                            companyId = data.getString("companyid");
                            companyPassword = data.getString("companypassword");
                            lat = data.getString("Latitudefinal");
                            longi = data.getString("Longitudefinal");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // A name of "null" means the server matched no customer, and nothing more
                        // happens. If parsing failed completely, the name is "" and the flag is
                        // "". That case reaches the last branch, where the empty name stops the
                        // save.
                        if (!companyName.trim().equals("null")) {
                            // Flag "0" together with a returned password equal to the stored one
                            // opens phone verification with the id, phone and name, then finishes
                            // this screen.
                            if (flag.equals("0") && prefs.getString("customerpassword", "").equals(companyPassword)) {
                                Intent intent = new Intent(MainActivity.this, verifiactionphonenum.class);
                                intent.putExtra("empid", companyId.toString());
                                intent.putExtra("mobile", companyPhone.toString());
                                intent.putExtra("compid", companyName.toString());
                                startActivity(intent);
                                finish();
                            } else if (flag.equals("2") && prefs.getString("customerpassword", "").equals(companyPassword)) {
                                Intent intent = new Intent(MainActivity.this, verifiactionphonenum.class);
                                try {
                                    intent.putExtra("compid", URLEncoder.encode(companyName, "UTF-8"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                intent.putExtra("mobile", companyPhone.toString());
                                startActivity(intent);
                                finish();
                            } else {
                                // a reply without the password is not read as the customer's data
                                if (companyName.length() != 0 && companyPassword != null) {
                                    // Any other flag with a non-empty name and a password present
                                    // overwrites the stored customer details. The next order tap
                                    // then reads these values.
                                    prefsEditor.putString("customername", companyName.toString());
                                    prefsEditor.putString("customerphone", companyPhone.toString());
                                    prefsEditor.putString("customeraddress", companyAddress.toString());
                                    prefsEditor.putString("customerid", companyId.toString());
                                    prefsEditor.putString("customerpassword", companyPassword.toString());
                                    prefsEditor.putString("Latitudefinal", lat.toString());
                                    prefsEditor.putString("Longitudefinal", longi.toString());
                                    prefsEditor.apply();
                                }
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // String.valueOf turns a null error message into the text "null", so the
                        // toast still shows.
                        Toast.makeText(MainActivity.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
                    }
                }
        );
        Volley.newRequestQueue(this).add(request);
    }

    /**
     * Downloads the company logo. onPreExecute shows the spinner on the UI thread, doInBackground
     * fetches and decodes the image off the UI thread, and onPostExecute dismisses the spinner and
     * shows the bitmap.
     */
    final class LoadLogoTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * Runs on the UI thread before {@link #doInBackground}.
         *
         * @see #onPostExecute
         * @see #doInBackground
         */
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // The dialog is stored in the activity field so that the login response can dismiss it
            // as well.
            progressDialog = new ProgressDialog(MainActivity.this, R.style.CustomDialog);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // A transparent window background leaves only the spinner visible.
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.show();
        }

        /**
         * <p>Runs on the UI thread after {@link #doInBackground}. The
         * specified result is the value returned by {@link #doInBackground}.</p>
         * <p/>
         * <p>This method won't be invoked if the task was cancelled.</p>
         *
         * @param bitmap The result of the operation computed by {@link #doInBackground}.
         * @see #onPreExecute
         * @see #doInBackground
         * @see #onCancelled(Object)
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {

            super.onPostExecute(bitmap);
            // The spinner is dismissed whether or not the download succeeded. A null bitmap leaves
            // the layout's own image in place.
            progressDialog.dismiss();
            if (null != bitmap) {
                logoView.setImageBitmap(bitmap);

            }

        }

        /**
         * Override this method to perform a computation on a background thread. The
         * specified parameters are the parameters passed to {@link #execute}
         * by the caller of this task.
         * <p/>
         * This method can call {@link #publishProgress} to publish updates
         * on the UI thread.
         *
         * @param params The parameters of the task.
         * @return A result, defined by the subclass of this task.
         * @see #onPreExecute()
         * @see #onPostExecute
         * @see #publishProgress
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            return loadBitmap(params);
        }

        private Bitmap loadBitmap(String... params) {

            String urlStr;
            // The id passed to execute is written back into the activity field from the background
            // thread.
            domainId = params[0];
            // The id is appended to the image URL as it is, without encoding.
            urlStr = "http://www.parcel-host.example/DeliveryService/php/getImage.php?id=" + domainId;
            Bitmap mIcon11 = null;
            try {
                InputStream in = new URL(urlStr).openConnection().getInputStream();
                // decodeStream returns null when the bytes are not a decodable image, and that
                // null is handed to onPostExecute.
                mIcon11 = BitmapFactory.decodeStream(in);
                in.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return mIcon11;
        }
    }
}
