/*
 * Lets a user register a new company account (name, address, phone, password, city, map
 * coordinates) with the server of a company picked from a list. On creation it chooses a layout by
 * language, refills the form from intent extras, loads the company list with FetchDomainsTask, and
 * on each company selection fetches that company's details with Volley, storing its domain and
 * initial in the appvariables application object. The submit handler addcompanybutton validates
 * every field, hashes the password with SHA-256 and passes a query string to RegisterCompanyTask.
 * On the reply "successfully registered" it sends a welcome message through SendWhatsAppTask and
 * opens verifiactionphonenum. A company must be selected before submitting, because the
 * registration address and the initial both come from values that selection sets.
 */
package com.bratetia.cloudpaper.packagedeliverycustomer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity behind the add-company form; the layout wires its buttons to addcompanybutton,
 * backtoSignin and home through their View parameter.
 */
public class AddACompanyActivity extends Activity {
    /**
     * Starts as the appvariables serverUrl and is overwritten with the selected company's
     * customerdomain (or "" when that reply cannot be parsed); addcompanybutton builds the
     * registration address from it. Being static, the last value persists across instances of this
     * activity.
     */
    static String serverUrl = null;
    String customerName;
    /**
     * Filled only from the extras Longitudefinal and Latitudefinal; with no extras they stay null,
     * and string concatenation then writes "null" into the registration query.
     */
    private Double longitudeFinal;
    private Double latitudeFinal;
    /**
     * initial mirrors the appvariables field of the same name and is read again just before each
     * registration, so a company selected in the meantime is taken into account.
     */
    private String addressFinal, cityFinal, initial;
    EditText nameField;
    private AutoCompleteTextView addressField;
    EditText phoneField;
    EditText passwordField;
    private EditText confirmField;
    private Spinner citySpinner;

    /**
     * One dialog field is shared by the company-details request and RegisterCompanyTask;
     * showProgressDialog replaces it each time, so dismiss only closes the most recently shown
     * dialog.
     */
    ProgressDialog progressDialog;
    String companyName;
    String fullAddress;
    String companyPhone;
    String companyPassword;
    String currentCompany;
    /**
     * Raw text of the company-list response; null when the background fetch failed.
     */
    String domainsJson;
    String language;
    Spinner companySpinner;
    JSONArray domainArray = null;
    /**
     * One map per company holding its classname, filled in the same order as companyNames.
     */
    ArrayList<HashMap<String, String>> companyList;
    /**
     * Labels for companySpinner, built in onPostExecute; index 0 is the entry that the Arabic
     * layout relabels.
     */
    List<String> companyNames;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    /**
     * Company name stored in the "MyPref" preferences under "companyname"; empty on first use,
     * which skips restoring a selection after the list loads.
     */
    String savedCompanyName;

    private String previousCompany;
    private Intent mapIntent;
    /**
     * Static registration address, rebuilt before every registration because SendWhatsAppTask
     * reassigns this same field to its own endpoint.
     */
    private static String addCompanyUrl;
    /**
     * customerPhone and customerAddress come from the company-details reply and are only displayed
     * in the information dialog.
     */
    String customerPhone;
    String customerAddress;

    /**
     * Reads app-wide settings, inflates the form, restores any values passed in the intent, then
     * installs the city and company listeners and starts the company-list download when a
     * connection exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Language is read first because it decides the layout; only "English" and "Arabic" select
        // one.
        language = ((appvariables) this.getApplication()).language;
        Bundle bundle = getIntent().getExtras();
        initial = ((appvariables) this.getApplication()).initial;
        previousCompany = ((appvariables) this.getApplication()).footerText;
        if (language.equals("English"))
            setContentView(R.layout.activity_add_acompany);
        else if (language.equals("Arabic"))
            setContentView(R.layout.activity_add_acompany_arabic);
        // Private preferences file "MyPref" holds the last chosen company and cached customer
        // fields cleared on a company change.
        preferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        savedCompanyName = preferences.getString("companyname", "");
        companyList = new ArrayList<>();
        companySpinner = (Spinner) findViewById(R.id.spinner3);
        nameField = (EditText) findViewById(R.id.editTextName);
        addressField = (AutoCompleteTextView) findViewById(R.id.editTextaddress);
        phoneField = (EditText) findViewById(R.id.editTextphone);
        passwordField = (EditText) findViewById(R.id.editTextpass);
        // Both password fields mask their input; the confirmation field is the view with id
        // spinnerjobtitle.
        passwordField.setTransformationMethod(new PasswordTransformationMethod());
        confirmField = (EditText) findViewById(R.id.spinnerjobtitle);
        confirmField.setTransformationMethod(new PasswordTransformationMethod());
        serverUrl = ((appvariables) this.getApplication()).serverUrl;
        currentCompany = ((appvariables) this.getApplication()).footerText;
        // Provisional registration address from the app-wide server; replaced after a company is
        // picked.
        addCompanyUrl = serverUrl + "/php/addcompcustomer.php";
        citySpinner = (Spinner) findViewById(R.id.cityspin);

        // Extras are present when this screen is started with form values such as cityfinal and
        // addressfinal; without them the form starts empty.
        if (bundle != null) {
            cityFinal = bundle.getString("cityfinal");
            addressFinal = bundle.getString("addressfinal");
            // Punctuation, including the Arabic comma, becomes spaces; for example "Street 5,
            // Bldg-3" turns into "Street 5  Bldg 3" with a double space where ", " stood.
            addressFinal = addressFinal.replaceAll("[-.,';_|?*<\":>+\\[\\]/'،]", " ");
            addressField.setText(addressFinal);
            companyPhone = bundle.getString("companyphone");
            phoneField.setText(companyPhone);
            companyName = bundle.getString("companyname");
            nameField.setText(companyName);
            companyPassword = bundle.getString("companypassword");
            passwordField.setText(companyPassword);
            // The password is written to both fields so the match check in addcompanybutton passes
            // without retyping.
            confirmField.setText(companyPassword);
            // getDouble yields 0.0 when a key is missing from the extras.
            latitudeFinal = bundle.getDouble("Latitudefinal");
            longitudeFinal = bundle.getDouble("Longitudefinal");

            // Restores the city by exact, trimmed string match against the spinner items; no match
            // leaves the selection unchanged.
            selectSpinnerItem(citySpinner, cityFinal.toString().trim());
        }

        // Installs the live validators so errors clear as soon as a field is corrected.
        setupTextWatchers();

        // Each city choice swaps the address autocomplete list: positions 1 to 12 map to a
        // region's area names, English or the _ar array, and any other position, including 0,
        // falls back to city_arrays. Any language other than "English" takes the Arabic arrays
        // here.
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Replaced on every selection; the adapter built below wraps whichever list was chosen
            // last.
            List<String> cityNames;

            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

                if (citySpinner.getSelectedItemPosition() == 1) {
                    if (language.equals("English"))
                        cityNames = Arrays.asList(getResources().getStringArray(R.array.Amman_view));
                    else
                        cityNames = Arrays.asList(getResources().getStringArray(R.array.Amman_view_ar));
                } else if (citySpinner.getSelectedItemPosition() == 8) {
                    if (language.equals("English"))
                        cityNames = Arrays.asList(getResources().getStringArray(R.array.Zarqa_view));
                    else
                        cityNames = Arrays.asList(getResources().getStringArray(R.array.Zarqa_view_ar));
                } else if (citySpinner.getSelectedItemPosition() == 2) {
                    if (language.equals("English"))
                        cityNames = Arrays.asList(getResources().getStringArray(R.array.Irbid_view));
                    else
                        cityNames = Arrays.asList(getResources().getStringArray(R.array.Irbid_view_ar));
                } else if (citySpinner.getSelectedItemPosition() == 3) {
                    if (language.equals("English"))
                        cityNames = Arrays.asList(getResources().getStringArray(R.array.Ajloun_view));
                    else
                        cityNames = Arrays.asList(getResources().getStringArray(R.array.Ajloun_view_ar));
                } else if (citySpinner.getSelectedItemPosition() == 4) {
                    if (language.equals("English"))
                        cityNames = Arrays.asList(getResources().getStringArray(R.array.Jerash_view));
                    else
                        cityNames = Arrays.asList(getResources().getStringArray(R.array.Jerash_view_ar));
                } else if (citySpinner.getSelectedItemPosition() == 5) {
                    if (language.equals("English"))
                        cityNames = Arrays.asList(getResources().getStringArray(R.array.Mafraq_view));
                    else
                        cityNames = Arrays.asList(getResources().getStringArray(R.array.Mafraq_view_ar));
                } else if (citySpinner.getSelectedItemPosition() == 7) {
                    if (language.equals("English"))
                        cityNames = Arrays.asList(getResources().getStringArray(R.array.Madaba_view));
                    else
                        cityNames = Arrays.asList(getResources().getStringArray(R.array.Madaba_view_ar));
                } else if (citySpinner.getSelectedItemPosition() == 6) {
                    if (language.equals("English"))
                        cityNames = Arrays.asList(getResources().getStringArray(R.array.Balqa_view));
                    else
                        cityNames = Arrays.asList(getResources().getStringArray(R.array.Balqa_view_ar));

                } else if (citySpinner.getSelectedItemPosition() == 9) {
                    if (language.equals("English"))
                        cityNames = Arrays.asList(getResources().getStringArray(R.array.Karak_view));
                    else
                        cityNames = Arrays.asList(getResources().getStringArray(R.array.Karak_view_ar));

                } else if (citySpinner.getSelectedItemPosition() == 10) {
                    if (language.equals("English"))
                        cityNames = Arrays.asList(getResources().getStringArray(R.array.Tafila_view));
                    else
                        cityNames = Arrays.asList(getResources().getStringArray(R.array.Tafila_view_ar));

                } else if (citySpinner.getSelectedItemPosition() == 11) {
                    if (language.equals("English"))
                        cityNames = Arrays.asList(getResources().getStringArray(R.array.Maan_view));
                    else
                        cityNames = Arrays.asList(getResources().getStringArray(R.array.Maan_view_ar));

                } else if (citySpinner.getSelectedItemPosition() == 12) {
                    if (language.equals("English"))
                        cityNames = Arrays.asList(getResources().getStringArray(R.array.Aqaba_view));
                    else
                        cityNames = Arrays.asList(getResources().getStringArray(R.array.Aqaba_view_ar));

                } else {
                    if (language.equals("English"))
                        cityNames = Arrays.asList(getResources().getStringArray(R.array.city_arrays));
                    else
                        cityNames = Arrays.asList(getResources().getStringArray(R.array.city_arrays_ar));

                }
                final ArrayAdapter<String> areaAdapter = new ArrayAdapter<>(AddACompanyActivity.this, android.R.layout.simple_spinner_item, cityNames);

                // Focusing or tapping the address field opens the map screen; both listeners are
                // reinstalled on every city selection, each replacing the previous one.
                addressField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            openMap();
                        }
                    }
                });
                addressField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMap();
                    }
                });

                // Suggestions appear after a single typed character.
                addressField.setThreshold(1);
                addressField.setAdapter(areaAdapter);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // The company list is fetched only when a connection exists; otherwise companySpinner
        // stays without an adapter and an alert is shown.
        if (hasInternet()) {
            // request the list of companies
            new FetchDomainsTask().execute();
        } else {
            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(AddACompanyActivity.this);
            EditText edt = new EditText(AddACompanyActivity.this);
            dlgAlert.setMessage("Check your Internet Connection and try again");
            dlgAlert.setTitle("Internet Connection");

            dlgAlert.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            dlgAlert.show();
        }

        final String previousCompanyName = savedCompanyName;
        companySpinner = (Spinner) findViewById(R.id.spinner3);
        // Android also calls onItemSelected when the adapter is first attached and when
        // selectSpinnerItem restores the saved company, so a details request and a preferences
        // write can happen without a user tap.
        companySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                if (hasInternet()) {
                    //spinner validation
                    if (FieldValidator.isSpinnerValid(companySpinner)) {
                        String name = null;
                        try {
                            // Both branches encode in UTF-8, so "Fast Co" becomes "Fast+Co" and
                            // the later space replacement finds nothing in the name.
                            if (language.equals("English"))
                                name = URLEncoder.encode(companySpinner.getSelectedItem().toString().trim(), "UTF-8");
                            else
                                name = URLEncoder.encode(companySpinner.getSelectedItem().toString().trim(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        showProgressDialog();

                        // random value appended to the request URL
                        Random rn =new Random();
                        // nextInt(999999) gives 0 to 999998, zero-padded to six digits, e.g. 42
                        // becomes "000042"; each URL therefore differs, so Volley's URL-keyed
                        // cache cannot answer from an earlier response.
                        String rnd = String.format("%06d",rn.nextInt(999999));

                        // The details lookup uses a fixed host rather than serverUrl, since
                        // serverUrl is exactly what this reply sets.
                        String getDataAndLogoURL = "https://www.parcelhub.example/delivery/php/getlogoanddata.php?companyname="
                                + name.toString().trim()+"&prandom="+rnd.trim();

                        getDataAndLogoURL = getDataAndLogoURL.replaceAll(" ", "%20");
                        // The two-argument StringRequest sends a GET; its listeners run on the
                        // main thread, where the dialogs are built.
                        StringRequest request = new StringRequest(getDataAndLogoURL,
                                new Response.Listener<String>() {

                                    @Override
                                    public void onResponse(String response) {
                                        // Dismissed first so the spinner disappears whether or not
                                        // parsing succeeds.
                                        progressDialog.dismiss();
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                                            // Only the first element of "result" is read; an empty
                                            // array throws JSONException and takes the reset
                                            // branch.
                                            JSONObject c = jsonArray.getJSONObject(0);
                                            customerPhone = c.getString("customerphone");
                                            customerAddress = c.getString("customeraddress");
                                            customerName = c.getString("customername");
                                            // customerdomain becomes the base server address used
                                            // for registration; customerName holds the initial
                                            // sent with it.
                                            serverUrl = c.getString("customerdomain");
                                            customerName = c.getString("customername");

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // no domain and initial rather than the previous company's
                                            serverUrl = "";
                                            customerName = "";
                                        }

                                        ((appvariables) AddACompanyActivity.this.getApplication()).serverUrl = serverUrl;
                                        ((appvariables) AddACompanyActivity.this.getApplication()).footerText = companySpinner.getSelectedItem().toString();
                                        ((appvariables) AddACompanyActivity.this.getApplication()).initial = customerName;

                                        // The information dialog shows the company name as a
                                        // custom title with its phone and address beneath,
                                        // labelled in the chosen language.
                                        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(AddACompanyActivity.this);

                                        LinearLayout ll=new LinearLayout(AddACompanyActivity.this);

                                        final LinearLayout.LayoutParams tvparams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                                        ll.setOrientation(LinearLayout.VERTICAL);
                                        ll.setLayoutParams(tvparams);
                                        ll.setGravity(Gravity.CLIP_VERTICAL);
                                        ll.setPadding(2,2,2,2);

                                        TextView tv = new TextView(AddACompanyActivity.this);
                                        tv.setText(""+companySpinner.getSelectedItem().toString());
                                        tv.setPadding(40, 40, 40, 20);
                                        tv.setGravity(Gravity.CENTER);
                                        tv.setTextSize(20);
                                        tv.setTextColor(Color.parseColor("#79c144"));

                                        TextView taxitvctv=new TextView(AddACompanyActivity.this);
                                        taxitvctv.setPadding(40, 20, 40, 20);
                                        taxitvctv.setGravity(Gravity.CENTER);
                                        taxitvctv.setTextSize(15);
                                        taxitvctv.setTextColor(Color.parseColor("#79c144"));
                                        if (language.equals("English"))
                                            taxitvctv.setText("Phone: "+customerPhone);
                                        else
                                            taxitvctv.setText("هاتف رقم: "+customerPhone);

                                        // Create TextView
                                        TextView addresstv=new TextView(AddACompanyActivity.this);
                                        addresstv.setPadding(40, 20, 40, 20);
                                        addresstv.setGravity(Gravity.CENTER);
                                        addresstv.setTextSize(15);

                                        if (language.equals("English"))
                                            addresstv.setText("Address: "+customerAddress);
                                        else
                                            addresstv.setText("العنوان: "+customerAddress);
                                        addresstv.setTextColor(Color.parseColor("#79c144"));

                                        // An empty TextView with a 5-pixel bottom margin acts as a
                                        // spacer above the phone line.
                                        TextView hrtv44=new TextView(AddACompanyActivity.this);
                                        final LinearLayout.LayoutParams hrtv44params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        hrtv44params.bottomMargin=5;
                                        ll.addView(hrtv44,hrtv44params);

                                        ll.addView(taxitvctv,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                                        ll.addView(addresstv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                        dlgAlert.setView(ll);

                                        dlgAlert.setTitle("Information");

                                        // The custom title view replaces the plain "Information"
                                        // title set just before.
                                        dlgAlert.setCustomTitle(tv);
                                        // Not cancelable, so back and outside taps are ignored;
                                        // only the Cancel button closes it.
                                        dlgAlert.setCancelable(false);
                                        if (language.equals("English")) {
                                            dlgAlert.setNegativeButton(
                                                    Html.fromHtml("<font color='#79c144'>Cancel</font>"),
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {

                                                            dialog.cancel();
                                                        }
                                                    });

                                        } else {
                                            dlgAlert.setNegativeButton(
                                                    Html.fromHtml("<font color='#79c144'>إلغاء</font>"),
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {

                                                            dialog.cancel();
                                                        }
                                                    });

                                        }
                                        final AlertDialog alertDialog = dlgAlert.create();
                                        // show can throw if the activity has already finished when
                                        // the reply arrives; the exception is printed and ignored.
                                        try {
                                            alertDialog.show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // String.valueOf turns a null error message into the text "null"
                                // rather than failing.
                                progressDialog.dismiss();
                                Toast toast = Toast.makeText(AddACompanyActivity.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG);
                                toast.show();
                            }

                        });

                        // add the request object to the queue to be executed
                        Volley.newRequestQueue(AddACompanyActivity.this).add(request);

                        // The selection is stored right away, before the reply arrives, and apply
                        // writes it asynchronously.
                        preferencesEditor.putString("companyname", companySpinner.getSelectedItem().toString());
                        // a different company invalidates the stored customer data
                        if (!previousCompanyName.equals(companySpinner.getSelectedItem().toString())) {
                            preferencesEditor.putString("customername", "");
                            preferencesEditor.putString("customerphone", "");
                            preferencesEditor.putString("customeraddress", "");
                            preferencesEditor.putString("customerid", "");
                            preferencesEditor.putString("customerpassword", "");
                        }
                        preferencesEditor.apply();
                    }
                } else {
                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(AddACompanyActivity.this);
                    EditText edt = new EditText(AddACompanyActivity.this);
                    if (language.equals("English"))
                        dlgAlert.setMessage("Check your Internet Connection and try again");
                    else
                        dlgAlert.setMessage("تأكد من اتصالك في الانترنت");

                    dlgAlert.setTitle("Internet Connection");

                    dlgAlert.setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    dlgAlert.show();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }

    /**
     * Returns true when any network reported as WIFI or MOBILE is connected; other network types
     * count as offline.
     */
    private boolean hasInternet() {
        boolean WIFI = false;
        boolean MOBILE = false;
        ConnectivityManager CM = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = CM.getAllNetworkInfo();

        for (NetworkInfo netInfo : networkInfo) {
            if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if (netInfo.isConnected())
                    WIFI = true;
            if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if (netInfo.isConnected())
                    MOBILE = true;
        }

        if (WIFI == true) {
            return true;
        } else if (MOBILE == true) {
            return true;
        } else return false;
    }

    /**
     * Called from onCreate and again on every submit; each call adds a fresh set of watchers to
     * the five fields.
     */
    private void setupTextWatchers() {
        // needed so that errors will show when user submits form
        // and will be gone once user corrects corresponding field

        nameField = (EditText) findViewById(R.id.editTextName);
        nameField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Runs after every edit so the validator's result for the name field is refreshed
                // on each keystroke.
                FieldValidator.isAlphanumericRequired(nameField);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        addressField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                FieldValidator.isAlphanumericRequired(addressField);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        phoneField = (EditText) findViewById(R.id.editTextphone);
        phoneField.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // Phone and password fields use their own FieldValidator checks; only
                // afterTextChanged does work in these watchers.
                FieldValidator.isPhoneValid(phoneField);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        passwordField = (EditText) findViewById(R.id.editTextpass);
        passwordField.addTextChangedListener(new TextWatcher() {
            String previousText = "";
            String currentText = "";

            public void afterTextChanged(Editable s) {
                FieldValidator.isNoSpaceAlphanumeric(passwordField);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        confirmField = (EditText) findViewById(R.id.spinnerjobtitle);
        confirmField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                FieldValidator.isNoSpaceAlphanumeric(confirmField);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Builds a new spinner dialog each call; the transparent window background leaves only the
     * spinner visible.
     */
    private void showProgressDialog() {

        this.progressDialog = new ProgressDialog(this, R.style.CustomDialog);

        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        progressDialog.show();

    }

    /**
     * Downloads the company list off the main thread, then fills companySpinner and restores the
     * saved company on the main thread.
     */
    final class FetchDomainsTask extends AsyncTask<Object, Void, Object> {
        @Override
        protected Object doInBackground (Object... inputs){

            String result = null;
            String urlDomainsWS = "https://www.parcelhub.example/delivery/php/getdomaincustomes.php";
            // Apache DefaultHttpClient with default parameters sends a plain GET to the fixed list
            // endpoint.
            final DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());

            HttpGet httpRequest = new HttpGet(urlDomainsWS);
            // Set Content-Type
            httpRequest.setHeader("Content-type", "application/json");

            InputStream is = null;
            try {
                // Get Response
                is = httpClient.execute(httpRequest).getEntity().getContent();
                // The whole body is read line by line with a newline re-added after each, using a
                // small 8-character buffer.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();

                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                result = sb.toString();

            } catch (Exception e) {

            } finally {
                // The stream is closed in finally so it is released on both success and failure;
                // close errors are ignored.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception squish) {
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute (Object result){
            //update the domainsJson param
            domainsJson = (String) result;
            if (domainsJson == null) {
                return;
            }
            try {
                // Getting JSON Array node
                domainArray = new JSONObject(domainsJson).getJSONArray("result");
                companyNames = new ArrayList<String>();

                for (int i = 0; i < domainArray.length(); i++) {
                    JSONObject c = domainArray.getJSONObject(i);

                    String classname = c.getString("classname");

                    // tmp hashmap for single company
                    HashMap<String, String> contact = new HashMap<String, String>();

                    // adding a company to the company list
                    contact.put("classname", classname);
                    companyList.add(contact);
                    companyNames.add(classname);
                    // In Arabic the entry at index 0 shows a fixed Arabic label instead of its
                    // classname, e.g. server names [X, A, B] display as [label, A, B].
                    if (language.equals("Arabic"))
                        companyNames.set(0, "اختر الشركة");

                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(AddACompanyActivity.this, android.R.layout.simple_spinner_item, companyNames);

                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                // Attaching the adapter itself triggers onItemSelected for the first position.
                companySpinner.setAdapter(dataAdapter);

                // With a saved company, preferences are reread and that company is selected, which
                // fires the selection listener and its details request.
                if (!savedCompanyName.equals("")) {
                    preferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
                    preferencesEditor = preferences.edit();
                    savedCompanyName = preferences.getString("companyname", "");
                    selectSpinnerItem(companySpinner, savedCompanyName.toString().trim());
                }

            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Hands the current name, phone, city label and password to MapActivity with an empty "loc";
     * the address is not passed and this activity stays open.
     */
    public final void openMap() {

        mapIntent = new Intent(AddACompanyActivity.this, MapActivity.class);

        mapIntent.putExtra("companyname", nameField.getText().toString());
        mapIntent.putExtra("companyphone", phoneField.getText().toString());
        mapIntent.putExtra("companycity", citySpinner.getSelectedItem().toString());
        mapIntent.putExtra("companypassword", passwordField.getText().toString());
        mapIntent.putExtra("loc", "");
        startActivity(mapIntent);

    }

    /**
     * Linear scan selecting the first item whose equals matches, so strings must agree exactly,
     * including case; without a match the selection is unchanged.
     */
    static void selectSpinnerItem(Spinner spinner, Object selectedItem) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(selectedItem)) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Every check runs, without stopping at the first failure, so all invalid fields show their
     * errors together; registration starts only if all pass.
     */
    public void addcompanybutton(View view) {

        boolean valid = true;
        setupTextWatchers();

        //Password field validation: letters and digits, no spaces
        if (!FieldValidator.isNoSpaceAlphanumeric(passwordField)) {
            valid = false;

        }
        //minimum length of password validator
        if (passwordField.getText().toString().length() < 6) {

            if(language.equals("English")){
                passwordField.setError("the password is too short it should contain at least 6 digits");
            }else
                passwordField.setError("كلمة السر قصيرة يجب أن تكون على الأقل 6 خانات");
            valid = false;

        }
        if (!FieldValidator.isPhoneValid(phoneField)) {
            valid = false;

        }
        if (!FieldValidator.isNoSpaceAlphanumeric(confirmField)) {
            valid = false;

        }

        // Exact string comparison; "Secret1" and "secret1" count as a mismatch.
        if (!confirmField.getText().toString().equals(passwordField.getText().toString())) {
            if(language.equals("English"))
                Toast.makeText(this, "Password confirmation doesnot match." , Toast.LENGTH_LONG).show();
            else    Toast.makeText(this, "كلمة المرور يجب أن تتوافق مع تأكيد كلمة المرور يرجى التحقق" , Toast.LENGTH_LONG).show();
            valid = false;

        }
        if (!FieldValidator.isAlphanumericRequired(nameField)) {
            valid = false;
        }
        if (!FieldValidator.isAlphanumericRequired(addressField)) {
            valid = false;
        }
        if (!FieldValidator.isSpinnerValid(citySpinner)) {
            valid = false;
        }
        if (!FieldValidator.isSpinnerValid(companySpinner)) {
            valid = false;

        }
        // The toast shows before hashing and the network check, so it appears even when the device
        // turns out to be offline.
        if (valid) {if(language.equals("English"))
                    Toast.makeText(this, "Submitting form..." , Toast.LENGTH_LONG).show();
                else    Toast.makeText(this, "جاري التحميل..." , Toast.LENGTH_LONG).show();
            String result = "";
            String passwVerified = passwordField.getText().toString();
            MessageDigest md;
            try {
                // The password bytes in the platform default charset are hashed, and only the hash
                // is sent in the registration query.
                md = MessageDigest.getInstance("SHA-256");
                md.update(passwVerified.getBytes());
                byte byteData[] = md.digest();

                //convert the byte to hex format method
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < byteData.length; i++) {
                    // Masking with 0xff gives the unsigned value: byte -1 becomes "ff", while byte
                    // 10 becomes "a" and is padded to "0a", so 32 bytes always yield 64 hex
                    // characters.
                    String hex = Integer.toHexString(0xff & byteData[i]);
                    if (hex.length() == 1) sb.append('0');
                    sb.append(hex);
                }
                result = sb.toString();
                passwVerified = result;
                Log.i("PasswordHash", "password hash computed");
            } catch (NoSuchAlgorithmException e1) {
                e1.printStackTrace();
            }
            if (hasInternet()) {

                companyName = nameField.getText().toString().trim();
                String city = "";
                // Same position-to-city mapping as the city listener; any other position,
                // including 0, leaves city empty so the address starts with a space. For example
                // position 8 with "Street 5" gives "Zarqa Street 5".
                if (citySpinner.getSelectedItemPosition() == 1) {
                    city = "Amman";
                }else if (citySpinner.getSelectedItemPosition() == 8) {
                    city = "Zarqa";
                }else if (citySpinner.getSelectedItemPosition() == 2) {
                city = "Irbid";}
                else if (citySpinner.getSelectedItemPosition() == 3) {
                    city = "Ajloun";}
                else if (citySpinner.getSelectedItemPosition() == 4) {
                    city = "Jerash";}
                else if (citySpinner.getSelectedItemPosition() == 5) {
                    city = "Mafraq";}
                else if (citySpinner.getSelectedItemPosition() == 7) {
                    city = "Madaba";}
                else if (citySpinner.getSelectedItemPosition() == 6) {
                    city = "Balqa";}
                else if (citySpinner.getSelectedItemPosition() == 9) {
                    city = "Karak";}
                else if (citySpinner.getSelectedItemPosition() == 10) {
                    city = "Tafila";}
                else if (citySpinner.getSelectedItemPosition() == 11) {
                    city = "Maan";}
                else if (citySpinner.getSelectedItemPosition() == 12) {
                    city = "Aqaba";}

                fullAddress = city.toString() + " " + addressField.getText().toString();
                companyPhone = phoneField.getText().toString();
                companyPassword = passwVerified;

                String cname = companyName;
                String caddress = fullAddress;
                String cphone = companyPhone;
                String cpassword = companyPassword;

                try {
                    // Rebuilt from the serverUrl set by the last company selection; after a failed
                    // details parse that is "" and the address becomes only the path.
                    addCompanyUrl = serverUrl + "/php/addcompcustomer.php";

                    // Only name and address are encoded here; the hex hash consists of 0-9 and a-f
                    // and needs no encoding.
                    cname = URLEncoder.encode(cname, "UTF-8");
                    caddress = URLEncoder.encode(caddress, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // The initial comes from the company-details reply, via the application object;
                // the query fails with NullPointerException if it was never set.
                initial = ((appvariables) AddACompanyActivity.this.getApplication()).initial;
                // Coordinates are appended with Double.toString, e.g. "&Latitudefinal=31.95".
                String urlParameters = "?companyname=" + cname + "&companyaddress=" + caddress + "&companyphone=" + cphone + "&companypassword=" + cpassword + "&initial=" + initial.trim() + "&Latitudefinal=" + latitudeFinal + "&Longitudefinal=" + longitudeFinal;

                // The task receives the raw phone and the URL-encoded name; that encoded name
                // later travels to the verification screen as "compid".
                new RegisterCompanyTask(cphone, cname).execute(urlParameters);
            } else {
                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(AddACompanyActivity.this);
                EditText edt2 = new EditText(AddACompanyActivity.this);
                if(language.equals("English"))
                    dlgAlert.setMessage("Check your Internet Connection and try again");
                else    dlgAlert.setMessage("تأكد من اتصالك في الانترنت");

                dlgAlert.setTitle("Internet Connection");

                dlgAlert.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                dlgAlert.show();
            }
        }

    }

    /**
     * Sends the registration GET, reports the server's one-line reply, and on "successfully
     * registered" queues the welcome message and moves on to phone verification.
     */
    final class RegisterCompanyTask extends AsyncTask<String, Void, String> {

        final String phone;
        final String compId;

        RegisterCompanyTask(final String compPhone, final String compId) {
            this.phone = compPhone;
            this.compId = compId;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // The shared progress dialog is shown before the request and dismissed in
            // onPostExecute.
            AddACompanyActivity.this.showProgressDialog();

        }

        @Override
        protected String doInBackground(final String... params) {

            final String queryString = params[0];
            try {
                String urlWithQueryString = addCompanyUrl + queryString;
                // Literal spaces left in the unencoded parts become %20; the encoded parts already
                // carry "+" for spaces.
                urlWithQueryString = urlWithQueryString.replaceAll(" ", "%20");
                final URL url = new URL(urlWithQueryString);
                final HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                final BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                // Only the first line of the reply is used as the status message; any exception
                // yields null.
                final String responseMsg = in.readLine();
                in.close();
                urlConnection.disconnect();
                return responseMsg;
            } catch (final Exception e) {

                return null;
            }
        }

        @Override
        protected void onPostExecute(String responseMsg) {
            super.onPostExecute(responseMsg);
            progressDialog.dismiss();
            Toast.makeText(getApplicationContext(), responseMsg , Toast.LENGTH_LONG).show();
            // x becomes 1 only after a successful registration and is copied into f for the button
            // listeners.
            int x = 0;

            // Success is recognised by an exact, case-sensitive match on the reply text.
            if ("successfully registered".equals(responseMsg)) {

                String whatsmessage = null;
                try {
                    // The message is assembled already URL-encoded, with each line break sent as
                    // %0D%0A, and includes the name-field username and the typed password rather
                    // than its hash.
                    whatsmessage = "Hello This message is from "+URLEncoder.encode(companySpinner.getSelectedItem().toString(), "UTF-8") + URLEncoder.encode("\r\n") + " You are now one of our customers  " +
                            URLEncoder.encode("\r\n") + "Your username is :  "+ URLEncoder.encode(nameField.getText().toString(), "UTF-8")+URLEncoder.encode("\r\n")+"Your Password is  "+URLEncoder.encode(passwordField.getText().toString(), "UTF-8")+URLEncoder.encode("\r\n")+
                            URLEncoder.encode("\r\n");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // the Arabic welcome is for users who chose Arabic
                if (!language.equals("English"))
                try {
                    whatsmessage = URLEncoder.encode("مرحباً .", "UTF-8") + URLEncoder.encode("\r\n") + URLEncoder.encode(" هذه الرسالة من شركة", "UTF-8")+URLEncoder.encode(companySpinner.getSelectedItem().toString(), "UTF-8") + URLEncoder.encode("\r\n") +
                            URLEncoder.encode(" أنت الان واحد من زبائنا  ", "UTF-8")+URLEncoder.encode("\r\n")+URLEncoder.encode("\r\n")+URLEncoder.encode("كلمة السر الخاصة بك :  ", "UTF-8") +
                            URLEncoder.encode(passwordField.getText().toString(), "UTF-8") +URLEncoder.encode("اسم المستخدم الخاص بك هو:  ", "UTF-8") + URLEncoder.encode(nameField.getText().toString(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if(language.equals("English"))
                    Toast.makeText(AddACompanyActivity.this, "Submitting form..." , Toast.LENGTH_LONG).show();
                else    Toast.makeText(AddACompanyActivity.this, "جاري التحميل..." , Toast.LENGTH_LONG).show();

                if (hasInternet()) {

                    // The first character of the raw phone decides the prefix handling.
                    String newphone = phone;
                    String firstDigit = phone.toString().substring(0,1);

                    // local numbers drop the leading zero before the country code
                    if(firstDigit.equals("0")) {
                        newphone = newphone.toString().substring(1);
                    }

                    // For example "0791234567" loses its leading zero and becomes "962791234567",
                    // while "791234567" becomes "962791234567" directly.
                    newphone = "962" + newphone.toString();

                    // The message is appended as is because it was encoded when built; initial is
                    // trimmed as in the registration query.
                    String urlParameters = "?phonewhats=" + newphone + "&messagewhats=" + whatsmessage + "&initial=" + initial.trim();

                    new SendWhatsAppTask().execute(urlParameters);
                } else {
                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(AddACompanyActivity.this);
                    EditText edt3 = new EditText(AddACompanyActivity.this);
                    if(language.equals("English"))
                        dlgAlert.setMessage("Check your Internet Connection and try again");
                    else    dlgAlert.setMessage("تأكد من اتصالك في الانترنت");

                    dlgAlert.setTitle("Internet Connection");

                    dlgAlert.setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    dlgAlert.show();
                }
                x = 1;
            }
            // f is never reassigned, so the anonymous listeners below can capture it.
            int f = x;
            // In Arabic, known server replies are swapped for fixed Arabic texts, and any other
            // reply, including null, gets a generic Arabic text; in English the raw reply is
            // shown.
            if(language.equals("Arabic")) {
                if ("Company already exist".equals(responseMsg))
                    responseMsg = "اسم المستخدم موجود ";
                else if("successfully registered".equals(responseMsg))
                    responseMsg = "تمت العملية بنجاح";
                else if ("please Login again".equals(responseMsg))
                    responseMsg = "الرجاء تسجيل الدخول";
                else if ("oops! Please try again!".equals(responseMsg))
                    responseMsg = "حاول مرة أخرى هناك مشكلة";
                else if ("This phone number is already used".equals(responseMsg))
                    responseMsg = "رقم الهاتف مستخدم من قبل";
                else

                    responseMsg = "سجل الدخول مرة أخرى";
            }
            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(AddACompanyActivity.this);
            EditText edt4 = new EditText(AddACompanyActivity.this);
            dlgAlert.setMessage(responseMsg);
            // Only "English" and "Arabic" set a title; any other language shows the dialog
            // untitled.
            if(language.equals("English"))
                dlgAlert.setTitle("AddCompany");
            else if(language.equals("Arabic"))
                dlgAlert.setTitle("أضف شركة");


            if(language.equals("English"))
                dlgAlert.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // On success, OK opens verifiactionphonenum with the name field,
                                // password, phone and compid and finishes this screen.
                                if (f == 1) {
                                    Intent i1 = new Intent(AddACompanyActivity.this, verifiactionphonenum.class);

                                    i1.putExtra("companyname", nameField.getText().toString());
                                    i1.putExtra("companypassword", passwordField.getText().toString());
                                    i1.putExtra("compid", compId);
                                    i1.putExtra("mobile", phoneField.getText().toString());

                                    startActivity(i1);
                                    AddACompanyActivity.this.finish();

                                }
                            }
                        });
            else
                dlgAlert.setPositiveButton("حسناً ",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (f == 1) {
                                    Intent i1 = new Intent(AddACompanyActivity.this, verifiactionphonenum.class);

                                    // The Arabic branch passes compId, the URL-encoded name, under
                                    // "companyname" instead of the name field's text.
                                    i1.putExtra("companyname", compId);
                                    i1.putExtra("companypassword", passwordField.getText().toString());
                                    i1.putExtra("mobile", phoneField.getText().toString());
                                    i1.putExtra("compid", compId);
                                    startActivity(i1);
                                    AddACompanyActivity.this.finish();

                                }
                            }
                        });
            dlgAlert.show();

            // Success does not wait for OK: the verification screen opens and this activity
            // finishes as soon as the dialog is shown.
            if (f == 1) {
                Intent i = new Intent(AddACompanyActivity.this, verifiactionphonenum.class);

                i.putExtra("companyname", nameField.getText().toString());
                i.putExtra("companypassword", passwordField.getText().toString());
                i.putExtra("mobile", phoneField.getText().toString());
                i.putExtra("compid", compId);
                startActivity(i);
                AddACompanyActivity.this.finish();

            }
        }

    }

    /**
     * Sends the prepared welcome message to the messaging endpoint and finishes this activity when
     * the reply arrives.
     */
    final class SendWhatsAppTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected  String doInBackground(final String... params) {

            final String queryString = params[0];
            try {
                // Reassigns the shared static addCompanyUrl, which is why addcompanybutton
                // rebuilds the registration address before every submit.
                addCompanyUrl = "https://www.parcelhub.example/delivery/php/whatsapp.php";
                String urlWithQueryString = addCompanyUrl + queryString;
                urlWithQueryString = urlWithQueryString.replaceAll(" ", "%20");
                final URL url = new URL(urlWithQueryString);
                final HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                final BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                // As with registration, only the first line of the reply is returned, or null on
                // any exception.
                final String responseMsg = in.readLine();
                in.close();
                urlConnection.disconnect();
                return responseMsg;
            } catch (final Exception e) {

                return null;
            }
        }

        @Override
        protected void onPostExecute(final String responseMsg) {
            super.onPostExecute(responseMsg);
            AlertDialog.Builder dlgAlert;

            dlgAlert = new AlertDialog.Builder(AddACompanyActivity.this);
            EditText edt3 = new EditText(AddACompanyActivity.this);

            dlgAlert.setMessage(responseMsg);
            if(language.equals("English")){
                dlgAlert.setTitle("Send message");}
            else if(language.equals("Arabic")){
                dlgAlert.setTitle("ارسال رسالة");}

            dlgAlert.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            // A background thread sleeps ten seconds and then calls finish again in its finally
            // block, whether or not the sleep completes.
            final Thread t = new Thread() {
                @Override
                public void run() {
                    try {
                        super.run();
                        sleep(10000);
                    } catch (final Exception e) {

                    } finally {
                        AddACompanyActivity.this.finish();

                    }
                }
            };
            t.start();

            // finish is also called immediately, so the screen closes as soon as the reply is
            // handled.
            AddACompanyActivity.this.finish();
        }
    }

    /**
     * Opens OrderCarActivity and keeps this activity on the back stack.
     */
    public void backtoSignin(View view) {
        startActivity(new Intent(this, OrderCarActivity.class));
    }

    /**
     * Opens MainActivity and finishes this activity so back does not return to the form.
     */
    public void home(View view) {
        startActivity(new Intent(this, MainActivity.class));
        finish();

    }

}
