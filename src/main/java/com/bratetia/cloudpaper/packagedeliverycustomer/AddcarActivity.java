/*
 * Shows a customer's stored details, lets the customer edit address, city and phone, and orders a
 * car from the server. onCreate reads the server link and initial from shared preferences, fills
 * the fields from the launching intent's extras, starts a supervisor-number fetch, and sends a
 * first order check at once. OrderTask keeps re-sending that check while the server reports a
 * pending order; after confirm sets orderAction to "clicked", the next task places a real order,
 * messages every fetched supervisor through WhatsappTask, and moves on to DisplayActivity. Editing
 * toggles editState: the first tap unlocks the fields and the second sends them through
 * EditDetailsTask, which saves the result to preferences. All tasks read the activity's fields, so
 * onCreate must set serverLink, userInitial, language and the company fields before any request
 * runs.
 */
package com.bratetia.cloudpaper.packagedeliverycustomer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddcarActivity extends Activity {

    // Supervisor numbers
    private String currentSupervisorPhone;
    List<String> classNames;
    /**
     * Holds the "result" array from the last supervisor response that parsed; it stays null until
     * a fetch succeeds.
     */
    JSONArray resultArray = null;
    /**
     * Starts empty, so an order that completes before the supervisor fetch returns sends no
     * WhatsApp messages. SupervisorFetchTask replaces the whole list on each successful parse.
     */
    List<String> supervisorNumbers = new ArrayList<>();
    /**
     * One map per supervisor with the single key "classname". It is created in onCreate before the
     * fetch starts, because the task only appends to it.
     */
    ArrayList<HashMap<String, String>> supervisorList;
    /**
     * The raw supervisor response body, or an empty string when the request failed.
     */
    String supervisorResponse;


    String companyName;
    String companyAddress;
    String companyPhone;
    String companyPassword;
    String companyId;
    String cityName;
    private String cityDetail;
    String cityNameArabic;
    /**
     * The spinner entry to select when cityflag is not "1", matched by text against the spinner's
     * items.
     */
    private String finalCity;
    /**
     * Set to "" on create, then to "notyet" or "done" by check responses in OrderTask.
     */
    private String orderStatus;

    /**
     * The "initial" string from preferences, or "" when it is absent. Every request sends it as
     * the initial parameter after toString().trim(), so it must be set before the first request.
     */
    private Object userInitial;

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Static and shared by every task: OrderTask and WhatsappTask overwrite it before each
     * request, so it holds whatever the last request set.
     */
    private static String baseUrl;
    private static String editUrl;
    private TextView welcomeText;
    private TextView companyNameView;
    private AutoCompleteTextView addressField;
    private EditText phoneField;
    private Spinner citySpinner;
    private TextView companyIdView;
    private Button orderButton;
    private Button editButton;
    /**
     * Set to "true" or "false" when details are saved; EditDetailsTask reads it to decide whether
     * to leave for OrderCarActivity.
     */
    private String  phoneEdited = null;

    private String language;
    /**
     * 0 means the fields are locked and the edit button offers editing; 1 means the fields are
     * open and the next tap saves them. edit() sets it to 1, EditDetailsTask sets it back to 0 on
     * success, and onCreate starts at 1 when cityflag is not "1".
     */
    private int editState = 0;

    /**
     * Scans the adapter's items in order and selects the first one equal to item. Example: with
     * item "Irbid" at index 2, it calls setSelection(2). If nothing matches, the current selection
     * is left unchanged.
     */
    private static void  selectSpinnerItem (Spinner spinner, Object item)
    {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) {
                spinner.setSelection(i);
                break;
            }
        }

    }

    /**
     * "checking" sends OrderTask to the check endpoint, and "clicked" sends it to the order
     * endpoint. confirm sets "clicked" and nothing resets it, so every task created after a tap
     * places an order.
     */
    String orderAction = "checking";
    /**
     * Both come from the intent extras. They pass unchanged into the edit query, the
     * DisplayActivity intents and the saved preferences.
     */
    private String latitudeFinal,longitudeFinal;
    private Intent mapIntent;

    /**
     * True after onPause or onDestroy and false after onResume; OrderTask reads it to stop its
     * repeated checks while the screen is not in front.
     */
    private boolean isPaused = false;

    /**
     * Uses the URL-encoded company name as both companyname and storedusername; the password and
     * initial are only trimmed, and postOrder later turns their spaces into %20. If encoding
     * throws, the raw name is used. companyName, companyPassword and userInitial must be non-null
     * here. The encoded name also goes to the task, which later inserts it into the supervisor
     * message.
     */
    private void sendOrderRequest() {
        String encodedCompanyName = companyName;

        try {
            encodedCompanyName = URLEncoder.encode(encodedCompanyName.toString().trim(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // Gather the parameters for the query
        String queryParams = "?companyname=" + encodedCompanyName + "&storedusername=" + encodedCompanyName +
                "&storedpassword=" + companyPassword.trim() + "&initial=" + userInitial.toString().trim();

        // Execute the AsyncTask to post the data to the server
        new OrderTask(encodedCompanyName).execute(new String[]{queryParams});

    }

    /**
     * Returns true as soon as any network of type WIFI or MOBILE reports connected, compared
     * without case. Other network types are ignored, and with no networks listed the result is
     * false.
     */
    private boolean isNetworkAvailable() {
        boolean has3G = false;
        boolean hasWifi = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] ni = cm.getAllNetworkInfo();

        for (NetworkInfo info : ni) {
            if (info.getTypeName().equalsIgnoreCase("WIFI"))
                if (info.isConnected())
                    hasWifi = true;
            if (info.getTypeName().equalsIgnoreCase("MOBILE"))
                if (info.isConnected())
                    has3G = true;
        }
        return has3G || hasWifi;
    }

    /**
     * Passes the current company details to MapActivity. The city is the spinner's displayed text,
     * so it is English or Arabic depending on the layout in use.
     */
    public final void openMap() {

        mapIntent = new Intent(this, MapActivity.class);
        mapIntent.putExtra("companyname", companyName.toString());
        mapIntent.putExtra("companyphone", companyPhone.toString());
        mapIntent.putExtra("companyaddress", companyAddress.toString());
        mapIntent.putExtra("companyid", companyId.toString());
        mapIntent.putExtra("companypassword", companyPassword.toString());
        mapIntent.putExtra("companycity", citySpinner.getSelectedItem().toString());
        mapIntent.putExtra("loc", "loc");
        startActivity(mapIntent);
    }

    /**
     * Maps the spinner position to an English city name in either language, so addresses sent to
     * the server always start with the English name. Position 0 or any unlisted position gives "".
     * Example: position 2 gives "Irbid". This order of positions must match the spinner's entries
     * and the area lists chosen in the selection listener below.
     */
    public final String getSelectedCityName() {
        if (citySpinner.getSelectedItemPosition() == 1) {
            return "Amman";
        }
        if (citySpinner.getSelectedItemPosition() == 8) {
            return "Zarqa";
        }
        if (citySpinner.getSelectedItemPosition() == 2) {
            return "Irbid";
        }
        if (citySpinner.getSelectedItemPosition() == 3) {
            return "Ajloun";
        }
        if (citySpinner.getSelectedItemPosition() == 4) {
            return "Jerash";
        }
        if (citySpinner.getSelectedItemPosition() == 5) {
            return "Mafraq";
        }
        if (citySpinner.getSelectedItemPosition() == 7) {
            return "Madaba";
        }
        if (citySpinner.getSelectedItemPosition() == 6) {
            return "Balqa";
        }
        if (citySpinner.getSelectedItemPosition() == 9) {
            return "Karak";
        }
        if (citySpinner.getSelectedItemPosition() == 10) {
            return "Tafila";
        }
        if (citySpinner.getSelectedItemPosition() == 11) {
            return "Maan";
        }
        if (citySpinner.getSelectedItemPosition() == 12) {
            return "Aqaba";
        }
        return "";
    }

    /**
     * Sets orderAction before checking the network, so even an offline tap stops the check loop:
     * OrderTask.onPostExecute re-sends only while orderAction is not "clicked". Check tasks
     * already in flight stay checks, because each task copies the action when it is created.
     */
    public void confirm(View view) {
        orderAction = "clicked";
        if (isNetworkAvailable()) {
            sendOrderRequest();
        } else {
            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
            final EditText input = new EditText(this);
            if (language.equals("English")) {
                dlgAlert.setMessage("Check your Internet Connection and try again");
            } else {
                dlgAlert.setMessage("تأكد من اتصالك في الانترنت");
            }
            dlgAlert.setTitle("Internet Connection");

            dlgAlert.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            dlgAlert.show();
        }
    }

    /**
     * Works in two steps. With editState 0 it unlocks the three fields and hides the order button.
     * With editState 1 it validates the fields and, only if all pass, sends them to the edit
     * endpoint.
     */
    public void edit(View view ) {
        if (isNetworkAvailable()) {
            if (editState == 0) { // enable editing
                addressField.setEnabled(true);
                citySpinner.setEnabled(true);
                phoneField.setEnabled(true);
                if (language.equals("English")) {
                    editButton.setText("Save My Details");
                } else {
                    editButton.setText("حفظ معلوماتي");
                }
                orderButton.setVisibility(View.INVISIBLE);
                editState = 1;
            } else { // saving edited data
                // All three validators run even after one fails, because each result is OR-ed into
                // cancel rather than returning early.
                boolean cancel = false;
                boolean field_validity = FieldValidator.isAutoCompleteValid(addressField);
                cancel = !field_validity;
                field_validity = FieldValidator.isPhoneValid(phoneField);
                cancel = cancel || !field_validity;
                field_validity = FieldValidator.isSpinnerValid(citySpinner);
                cancel = cancel || !field_validity;
                // Check validity of all the fields
                if (!cancel) {

                    if (language.equals("English")) {
                        Toast.makeText(this, "Submitting form...", Toast.LENGTH_LONG)
                                .show();
                    } else {
                        Toast.makeText(this, "جاري التحميل...", Toast.LENGTH_LONG)
                                .show();
                    }
                    String companyNameEdit = companyName;
                    try {
                        companyNameEdit = URLEncoder.encode(companyNameEdit.toString().trim(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    try {
                        // Rebuilds the address as the English city name, a space and the typed
                        // detail, then URL-encodes it. Example: city position 2 with "Main St"
                        // gives "Irbid Main St", which is encoded to "Irbid+Main+St". The field
                        // keeps the encoded form after this step.
                        companyAddress = getSelectedCityName() + " " + addressField.getText();
                        companyAddress = URLEncoder.encode(companyAddress.toString().trim(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The phone goes into the query as typed, without URL encoding.
                    companyPhone = phoneField.getText().toString();
                    // originalPhone is set in onCreate and again after each successful save, so
                    // only a change since the last saved value counts as an edit.
                    if (!originalPhone.equals(companyPhone)) {
                        phoneEdited = "true";
                    } else {
                        phoneEdited = "false";
                    }

                    // Assign the parameters for posting to the server
                    String valuesEdit = "?companyname=" + companyNameEdit + "&storedusername=" + companyNameEdit + "&storedpassword=" + companyPassword.trim() + "&initial=" + userInitial.toString().trim() +
                            "&companyaddress=" + companyAddress + "&companyphone=" + companyPhone + "&editedphone=" + phoneEdited + "&Latitudefinal=" + latitudeFinal + "&Longitudefinal=" + longitudeFinal;
                    new EditDetailsTask().execute(new String[]{valuesEdit});
                }
            }
        }
        else {
            AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
            final EditText input = new EditText(this);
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

    /**
     * Opens MainActivity and finishes this screen, so Back does not return here.
     */
    public void home(View view) {
        Intent intent = new Intent( this,MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // "English" selects the English texts everywhere; any other value takes the Arabic
        // branches.
        language = ((appvariables)getApplication()).language;

        // Load the shared preferences to get the initial and the server link on the website
        prefs = getApplicationContext().getSharedPreferences(
                "MyPref", AddcarActivity.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // An empty or missing link sends the user to OrderCarActivity and ends this screen.
        // super.onCreate is still called before returning, because Android requires it in every
        // path through onCreate.
        serverLink = prefs.getString("link", "");
        if(serverLink != null && !serverLink.isEmpty()){
            // Set the URL for adding a car and editing customer data using the server link
            baseUrl = serverLink + "/php/addcar.php";
            editUrl = serverLink + "/php/editcustomerdata.php" ;
        }else {
            // Start the OrderCarActivity if the server link is empty
            Intent intent = new Intent( this,OrderCarActivity.class);
            startActivity(intent);
            finish();
            super.onCreate(savedInstanceState);
            return;
        }
        super.onCreate(savedInstanceState);

        // Only "English" and "Arabic" get a layout, and the findViewById calls below depend on one
        // of them being set.
        if (language.equals("English"))
            setContentView(R.layout.activity_addcar);
        else if (language.equals("Arabic"))
            setContentView(R.layout.activity_addcar_arabic);

        prefs = getApplicationContext().getSharedPreferences(
                "MyPref", AddcarActivity.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Defaults to "" when no initial is stored.
        userInitial = prefs.getString("initial","");


        // Get supervisor Phone Numbers
        supervisorList = new ArrayList<HashMap<String, String>>();
        // Starts before the views are looked up. The result is handled on the main thread later,
        // so supervisorList must already exist, as it does from the line above.
        new SupervisorFetchTask("supervisornumber").execute(new String[0]);

        // Initializing Data Fields
        welcomeText = (TextView) findViewById(R.id.textView4);
        companyNameView = (TextView) findViewById(R.id.textviewcompanyname);
        addressField = (AutoCompleteTextView) findViewById(R.id.textviewcompanyaddress);
        addressField.setEnabled(false);
        phoneField = (EditText) findViewById(R.id.textviewcompanyphone);
        phoneField.setEnabled(false);
        citySpinner = (Spinner) findViewById(R.id.textviewcompanycity);
        // The fields start locked; edit() unlocks them, or the cityflag branch below opens editing
        // at once.
        citySpinner.setEnabled(false);

        // Centers the selected city's text. The listener set further down replaces this one,
        // because a Spinner keeps only one selection listener.
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                  @Override
                                                  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                      ((TextView) parent.getChildAt(0)).setGravity(Gravity.CENTER);
                                                  }
                                                  @Override
                                                  public void onNothingSelected(AdapterView<?> parent) {
                                                  }
                                              }
        );

        companyIdView = (TextView) findViewById(R.id.textviewcompanyid);
        editButton = (Button) findViewById(R.id.button5);
        orderButton = (Button) findViewById(R.id.button3);

        Bundle extras = getIntent().getExtras();

        // Without extras every company field stays null, and the code below dereferences them.
        if (extras != null) {
            companyName = extras.getString("companyname");
            latitudeFinal = extras.getString("Latitudefinal");
            longitudeFinal = extras.getString("Longitudefinal");
            companyAddress = extras.getString("companyaddress");
            companyPhone = extras.getString("companyphone");
            companyId = extras.getString("companyid");
            companyPassword = extras.getString("companypassword");
            finalCity = extras.getString("cityfinal");
            cityFlag = extras.getString("cityflag");
            cityFlag = extras.getString("cityflag");

        }
        // Split the stored address into the city and the address detail
        if (cityFlag.equals("1")) {

            if (companyAddress.contains("Amman")) {
                cityDetail = companyAddress.substring(5);
                cityName = "Amman";
                cityNameArabic ="عمان";
            }
            else if (companyAddress.contains("Irbid")){
                cityDetail = companyAddress.substring(5);
                cityName = "Irbid";
                cityNameArabic ="اربد";
            } else if (companyAddress.contains("Ajloun")){
                cityDetail = companyAddress.substring(6);
                cityName = "Ajloun";
                cityNameArabic ="عجلون";
            } else if (companyAddress.contains("Jerash")){
                cityDetail = companyAddress.substring(6);
                cityName = "Jerash";
                cityNameArabic ="جرش";
            } else if (companyAddress.contains("Mafraq")){
                cityDetail = companyAddress.substring(6);
                cityName = "Mafraq";
                cityNameArabic ="المفرق";
            } else if (companyAddress.contains("Balqa")){
                cityDetail = companyAddress.substring(5);
                cityName = "Balqa";
                cityNameArabic ="البلقاء";
            } else if (companyAddress.contains("Madaba")){
                cityDetail = companyAddress.substring(6);
                cityName = "Madaba";
                cityNameArabic ="مادبا";
            }else if (companyAddress.contains("Zarqa")){
                cityDetail = companyAddress.substring(5);
                cityName = "Zarqa";
                cityNameArabic ="الزرقاء";
            } else if (companyAddress.contains("Karak")){
                cityDetail = companyAddress.substring(5);
                cityName = "Karak";
                cityNameArabic ="الكرك";
            } else if (companyAddress.contains("Tafila")){
                cityDetail = companyAddress.substring(6);
                cityName = "Tafila";
                cityNameArabic ="الطفيلة";
            } else if (companyAddress.contains("Maan")){
                cityDetail = companyAddress.substring(4);
                cityName = "Maan";
                cityNameArabic ="معان";
            } else if (companyAddress.contains("Aqaba")){
                cityDetail = companyAddress.substring(5);
                cityName = "Aqaba";
                cityNameArabic ="العقبة";
            }
            // Removes the space left between the city name and the detail.
            cityDetail =cityDetail.trim();
            // The spinner shows English or Arabic entries depending on the layout, so the city is
            // matched in the same language.
            if (language.equals("English")) {
                welcomeText.setText("Welcome " +companyName);
                selectSpinnerItem(citySpinner,cityName.toString());
            }else {
                welcomeText.setText("أهلاً وسهلاً "+companyName);
                selectSpinnerItem(citySpinner,cityNameArabic.toString());
            }
            addressField.setText(cityDetail.toString());
        }
        else {
            // Any other cityflag opens the screen in editing mode with the order button hidden, so
            // the user has to save before ordering. Punctuation, including the Arabic comma,
            // becomes spaces. Example: "Main St., Block-4" becomes "Main St   Block 4".
            selectSpinnerItem(citySpinner,finalCity);
            companyAddress = companyAddress.replaceAll("[-.,';_|?*<\":>+\\[\\]/'،]", " ");
            addressField.setText(companyAddress);
            orderButton.setVisibility(View.INVISIBLE);
            editState = 1;
            if (language.equals("English")) {
                editButton.setText("Save My Details");
            } else {
                editButton.setText("حفظ معلوماتي");
            }
        }

        companyNameView.setText(companyName.toString());
        phoneField.setText(companyPhone.toString());
        // The baseline that edit() compares against to decide whether the phone changed.
        originalPhone = companyPhone.toString();
        companyIdView.setText(companyId.toString());

        // Replaces the centering listener. For positions 1 to 12 it loads that city's area list in
        // the current language, using the same position order as getSelectedCityName, and then
        // redirects any focus or click on the address field to the map.
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            List<String> cities;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (citySpinner.getSelectedItemPosition() == 1) {
                    if (language.equals("English"))
                    cities = Arrays.asList(getResources().getStringArray(R.array.Amman_view));
                    else
                        cities = Arrays.asList(getResources().getStringArray(R.array.Amman_view_ar));
                }

                else if (citySpinner.getSelectedItemPosition() == 8) {
                    if (language.equals("English"))
                    cities = Arrays.asList(getResources().getStringArray(R.array.Zarqa_view));
                    else
                        cities = Arrays.asList(getResources().getStringArray(R.array.Zarqa_view_ar));
                }

                else if (citySpinner.getSelectedItemPosition() == 2) {
                    if (language.equals("English"))
                    cities = Arrays.asList(getResources().getStringArray(R.array.Irbid_view));
                    else
                        cities = Arrays.asList(getResources().getStringArray(R.array.Irbid_view_ar));
                }

                else if (citySpinner.getSelectedItemPosition() == 3) {
                    if (language.equals("English"))
                    cities = Arrays.asList(getResources().getStringArray(R.array.Ajloun_view));
                    else
                        cities = Arrays.asList(getResources().getStringArray(R.array.Ajloun_view_ar));
                }

                else if (citySpinner.getSelectedItemPosition() == 4) {
                    if (language.equals("English"))
                    cities = Arrays.asList(getResources().getStringArray(R.array.Jerash_view));
                    else
                        cities = Arrays.asList(getResources().getStringArray(R.array.Jerash_view_ar));
                }

                else if (citySpinner.getSelectedItemPosition() == 5) {
                    if (language.equals("English"))
                        cities = Arrays.asList(getResources().getStringArray(R.array.Mafraq_view));
                    else
                        cities = Arrays.asList(getResources().getStringArray(R.array.Mafraq_view_ar));
                }
                else if (citySpinner.getSelectedItemPosition() == 7) {
                    if (language.equals("English"))
                    cities = Arrays.asList(getResources().getStringArray(R.array.Madaba_view));
                    else
                        cities = Arrays.asList(getResources().getStringArray(R.array.Madaba_view_ar));
                }
                else if (citySpinner.getSelectedItemPosition() == 6) {
                    if (language.equals("English"))
                    cities = Arrays.asList(getResources().getStringArray(R.array.Balqa_view));
                    else
                        cities = Arrays.asList(getResources().getStringArray(R.array.Balqa_view_ar));
                }
                else if (citySpinner.getSelectedItemPosition() == 9) {
                    if (language.equals("English"))
                    cities = Arrays.asList(getResources().getStringArray(R.array.Karak_view));
                    else
                        cities = Arrays.asList(getResources().getStringArray(R.array.Karak_view_ar));
                }
                else if (citySpinner.getSelectedItemPosition() == 10) {
                    if (language.equals("English"))
                    cities = Arrays.asList(getResources().getStringArray(R.array.Tafila_view));
                    else
                        cities = Arrays.asList(getResources().getStringArray(R.array.Tafila_view_ar));
                }
                else if (citySpinner.getSelectedItemPosition() == 11) {
                    if (language.equals("English"))
                    cities = Arrays.asList(getResources().getStringArray(R.array.Maan_view));
                    else
                        cities = Arrays.asList(getResources().getStringArray(R.array.Maan_view_ar));
                }
                else if (citySpinner.getSelectedItemPosition() == 12) {
                    if (language.equals("English"))
                    cities = Arrays.asList(getResources().getStringArray(R.array.Aqaba_view));
                    else
                        cities = Arrays.asList(getResources().getStringArray(R.array.Aqaba_view_ar));
                }

                ArrayAdapter<String> citiesAdapter = new ArrayAdapter<String>(AddcarActivity.this,
                        android.R.layout.simple_spinner_item, cities);
                // The address is picked on the map
                addressField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (b)
                        openMap();
                    }
                });

                addressField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMap();
                    }
                });
                // Suggestions would start after one typed character.
                addressField.setThreshold(1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // orderAction is still "checking" here, so this first request only asks whether an order
        // is pending and never places one.
        orderStatus = "";
        sendOrderRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also stops the check loop after the screen is destroyed.
        isPaused =true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused =true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    /**
     * Sends a check or order request on a background thread, then updates the screen or moves to
     * DisplayActivity. A check that reports a pending order starts the next check, which forms a
     * polling loop.
     */
    final class OrderTask extends AsyncTask {
        final String companyName;
        // what the screen asked when the task started: a tap meanwhile does not make a check an order
        final String action = orderAction;

        OrderTask(String name) {
            super();
            companyName = name;
        }

        /**
         * Chooses the endpoint from the task's copied action, appends the query, and turns spaces
         * into %20. Only the first response line is read, and any exception, including a network
         * failure, returns null.
         */
        private  String postOrder(String... params) {
                String s = params[0];
            try {
                // Check the action label. If it is "clicked", then post to addcar.php , if not, then post to checkcarordered.php
                if (action.equals("clicked" )) {
                    baseUrl = serverLink + "/php/addcar.php";
                } else {
                    baseUrl = serverLink + "/php/checkcarordered.php";
                }
                // Example: a query of "?companyname=Acme&initial=A B" becomes
                // "...checkcarordered.php?companyname=Acme&initial=A%20B".
                s =  (baseUrl + s).replaceAll(" ", "%20");
                    URL url = new URL(s);
                HttpURLConnection  connection = (HttpURLConnection )url.openConnection();
                    BufferedReader  br = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                    String line = br.readLine();
                    br.close();
                    connection.disconnect();
                    return line;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * execute was given a String[], so the raw Object[] here can be cast back to String[].
         */
        protected final Object doInBackground(Object[] params) {
            return this.postOrder((String[]) params);
        }

        /**
         * Runs on the main thread. A null response becomes "", which matches none of the known
         * answers.
         */
        protected final void onPostExecute(Object result) {
            String response = (String)result;
            super.onPostExecute(response);
            // no answer from the server
            if (response == null) {
                response = "";
            }

            String title;
            AlertDialog.Builder builder;
            if (!action.equals("clicked")) {
                // The answer must match this text exactly. The next check is sent as soon as a
                // response arrives, with no delay, and it stops only when the screen pauses or the
                // user taps order.
                if ( response.equals("You already ordered a car we will contact you soon")){
                    orderStatus = "notyet";
                    if (language.equals("English"))
                        orderButton.setText("track your car");
                    else
                        orderButton.setText("تتبع سيارتك");
                    // keep checking the order while the screen is visible and the user has not asked for it
                    if (!isPaused && !orderAction.equals("clicked"))
                    sendOrderRequest();
                } else if ( response.equals("done")){
                    // No order is pending, so the button offers a new order and no further check
                    // is sent.
                    orderStatus ="done";
                    if (language.equals("English"))
                        orderButton.setText("Order Car");
                    else
                        orderButton.setText("تأكيد طلب سيارة");
                }

            }
            else {

                // The user tapped order. Both success and an existing order lead to
                // DisplayActivity, with "justdisplay" set to "" for a new order and to
                // "justdisplay" for an existing one.
                builder = new AlertDialog.Builder(AddcarActivity.this);
                final EditText input = new EditText(AddcarActivity.this);
                if (language.equals("English")) {
                    title = "Add a Car";
                    builder.setMessage(response);
                    if (response.equals("successfully ordered")) {
                        Intent intent = new Intent(AddcarActivity.this, DisplayActivity.class);
                        intent.putExtra("Latitudefinal", latitudeFinal);
                        intent.putExtra("Longitudefinal", longitudeFinal);
                        intent.putExtra("companyname",companyName);
                        intent.putExtra("comapnypassword", companyPassword);
                        intent.putExtra("justdisplay", "");
                        intent.putExtra("companyphone", companyPhone);
                        // finish comes first, so the isFinishing check below suppresses the dialog
                        // once the screen has moved on.
                        AddcarActivity.this.finish();
                        startActivity(intent);
                    }
                    else if (response.equals("You already ordered a car we will contact you soon")) {
                        Intent intent = new Intent(AddcarActivity.this, DisplayActivity.class);
                        intent.putExtra("Latitudefinal", latitudeFinal);
                        intent.putExtra("Longitudefinal", longitudeFinal);
                        intent.putExtra("companyname",companyName);
                        intent.putExtra("comapnypassword", companyPassword);
                        intent.putExtra("justdisplay", "justdisplay");
                        intent.putExtra("companyphone", companyPhone);
                        AddcarActivity.this.finish();
                        startActivity(intent);

                    }
                } else {
                    // The Arabic branch maps the known server answers to Arabic messages. Any
                    // other text, including the "" from a failed request, gets the final fallback
                    // message.
                    title = "طلب سيارة";
                    String message = "";
                    if (response.equals("You already ordered a car we will contact you soon")) {
                        message = "لقد طلبت سيارة من قبل سنتصل بك قريبًا";
                        Intent intent = new Intent(AddcarActivity.this, DisplayActivity.class);
                        intent.putExtra("Latitudefinal", latitudeFinal);
                        intent.putExtra("Longitudefinal", longitudeFinal);
                        intent.putExtra("companyname",companyName);
                        intent.putExtra("comapnypassword", companyPassword);
                        intent.putExtra("justdisplay", "justdisplay");
                        intent.putExtra("companyphone", companyPhone);
                        AddcarActivity.this.finish();
                        startActivity(intent);
                    }
                    else if (response.equals("successfully ordered")) {
                        Intent intent = new Intent(AddcarActivity.this, DisplayActivity.class);
                        intent.putExtra("Latitudefinal" ,latitudeFinal );
                        intent.putExtra("Longitudefinal" ,longitudeFinal );
                        intent.putExtra("companyname", companyName);
                        intent.putExtra("comapnypassword" , companyPassword);
                        intent.putExtra("justdisplay", "");
                        intent.putExtra("companyphone", companyPhone);
                        AddcarActivity.this.finish();
                        startActivity(intent);
                        message = "تم الطلب بنجاح";
                    } else if (response.equals("oops! Please try again!")) {
                        message = "حاول مرة أخرى";
                    } else {
                        message = "سجل الدخول مرة أخرى";
                    }
                    builder.setMessage(message);
                }



                builder.setTitle(title);
                // Only a new order notifies supervisors. Each message joins URL-encoded pieces
                // with companyName and companyPhone as they are; companyName here is the task's
                // field, which sendOrderRequest already URL-encoded.
                if (response.equals("successfully ordered")) {

                    String englishMessage = "Hello Supervisor. You have car order for  ";
                    try {
                        englishMessage = URLEncoder.encode(englishMessage, "UTF-8") + companyName.toString() +  URLEncoder.encode("\r\n") + URLEncoder.encode("Their address is:  ", "UTF-8") + URLEncoder.encode(companyAddress, "UTF-8") +  URLEncoder.encode("\r\n")+ URLEncoder.encode("Their phone number is:  ", "UTF-8") + companyPhone ;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();

                    }

                    String messageMobile = null;
                    try {
                        messageMobile = URLEncoder.encode("مرحبا .","UTF-8") +  URLEncoder.encode("لديك طلب سيارة لشركة ","UTF-8") + companyName.toString() + URLEncoder.encode("\r\n") +
                                URLEncoder.encode("عنوان الشركة:  ", "UTF-8") + URLEncoder.encode(companyAddress, "UTF-8") +  URLEncoder.encode("\r\n") + URLEncoder.encode("هاتف رقم:  ", "UTF-8") + companyPhone ;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }


                    // Send the order message to every supervisor over WhatsApp
                    for (int i = 0; i < supervisorNumbers.size(); i++){
                        currentSupervisorPhone= supervisorNumbers.get(i);
                        String supervisorPhone = currentSupervisorPhone;
                        if (language.equals("English")) {
                            Toast.makeText(AddcarActivity.this, "Submitting form...", Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            Toast.makeText(AddcarActivity.this, "جاري التحميل...", Toast.LENGTH_LONG)
                                    .show();
                        }
                        if (AddcarActivity.this.isNetworkAvailable()) {
                            // international format: drop the leading zero and prefix the country code
                            if (supervisorPhone.charAt(0) == '0') {
                                supervisorPhone = supervisorPhone.substring(1);
                            }
                            final String whatsappPhone = "962" + supervisorPhone;

                            final String whatsappQuery = "?phonewhats=" + whatsappPhone + "&messagewhats=" + messageMobile + "&initial=" + userInitial.toString().trim();
                            new WhatsappTask().execute(new String[]{whatsappQuery});

                        }
                        else {
                            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(AddcarActivity.this);
                            if (language.equals("English")) {
                                dlgAlert.setMessage("Check your Internet Connection and try again");
                            } else {
                                dlgAlert.setMessage("تأكد من اتصالك في الانترنت");
                            }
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

                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                // a screen that has given way to the live map shows no dialog
                if (!AddcarActivity.this.isFinishing())
                    builder.show();
            }
        }

        protected void onPreExecute() {

            super.onPreExecute();
        }
    }

    /**
     * Sends the edited details on a background thread. On success it locks the form again and
     * saves the new phone, address and coordinates to preferences.
     */
    final class EditDetailsTask extends AsyncTask {

        /**
         * Reads only the first line of the response. Any exception returns null, which
         * onPostExecute turns into "".
         */
        private  String postEdit(String... params) {
                String query = params[0];
                URL url = null;
                try {
                    query =  (editUrl + query).replaceAll(" ", "%20");
                    url = new URL(query);
                    // Spaces in the stored edit URL are replaced as well, so later requests start
                    // from the replaced form.
                    editUrl = editUrl.replaceAll(" ", "%20");
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String line = reader.readLine();
                    return line;
                } catch (Exception e) {
                }
            return  null;
        }

        protected final Object doInBackground(Object[] params) {
            return this.postEdit((String[]) params);
        }

        protected final void onPostExecute(Object result) {
            String response = (String)result;
            super.onPostExecute(response);
            // no answer from the server
            if (response == null) {
                response = "";
            }

            // Only this exact answer counts as success. Any other answer leaves the fields open
            // and editState at 1, so the user can correct the details and save again.
            if (response.equals("successfully updated")) {

                addressField.setEnabled(false);
                citySpinner.setEnabled(false);
                phoneField.setEnabled(false);

                if (language.equals("English"))
                    editButton.setText("Edit My Details");
                else
                    editButton.setText("تعديل معلوماتي");
                orderButton.setVisibility(View.VISIBLE);
                editState = 0;
                String cname = companyNameView.getText().toString();
                String address = addressField.getText().toString();
                String phone = phoneField.getText().toString();
                String city = getSelectedCityName();
                // Saved with the English city name first, matching the form the server was sent.
                // Example: "Irbid" and "Main St" give "Irbid Main St".
                String fullAddress = city + " " + address;
                prefsEditor.putString("customerphone",  phone.toString());
                prefsEditor.putString("customeraddress", fullAddress.toString());
                prefsEditor.putString("Latitudefinal", latitudeFinal);
                prefsEditor.putString("Longitudefinal", longitudeFinal);
                prefsEditor.apply();

                // A changed phone number ends this screen and opens OrderCarActivity; otherwise
                // the user stays here with the new phone as the baseline.
                if (AddcarActivity.this.phoneEdited.equals("true")){ // phone number changed: go back to the order screen
                    Intent newCarIntent = new Intent(AddcarActivity.this, OrderCarActivity.class);
                    startActivity(newCarIntent);
                    AddcarActivity.this.finish();
                }
                originalPhone = phone.toString();
            }

            final AlertDialog.Builder dlgAlert = new AlertDialog.Builder(AddcarActivity.this);
            final EditText input = new EditText(AddcarActivity.this);

            String title;
            if (language.equals("English")) {
                dlgAlert.setMessage(response);
                title = "Edit";
            } else {
                title = "تعديل";

                String message;
                // The Arabic dialog maps known answers, including the duplicate-phone answer, to
                // Arabic text; anything else gets the fallback message.
                if (response.equals("successfully updated")) {
                    message = "تم التعديل بنجاح";

                } else if (response.equals("oops! Please try again!")) {
                    message = "حاول مرة أخرى";
                } else if (response.equals("This phone number is already used")) {
                    message = "رقم الهاتف مستخدم من قبل";
                } else {
                    message = "سجل الدخول مرة أخرى";
                }

                dlgAlert.setMessage(message);
            }

            dlgAlert.setTitle(title);
            dlgAlert.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            dlgAlert.show();
        }

        protected void onPreExecute() {

            super.onPreExecute();
        }
    }

    /**
     * Posts one supervisor message to a fixed endpoint that does not depend on serverLink, and
     * overwrites the shared baseUrl on the way.
     */
    final class WhatsappTask extends AsyncTask {
        /**
         * The query already holds the URL-encoded message, so only remaining spaces become %20.
         * Only the first response line is returned, and failure returns null.
         */
        private  String requestWhatsapp(String... params) {
                String query = params[0];
            try {

                baseUrl = "https://www.delivery-service.example/DeliveryApp/php/whatsapp.php";
                query =  (baseUrl + query).replaceAll(" ", "%20");
                URL url = new URL(query);
                HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line = reader.readLine();
                return line;
            } catch (Exception e) {
            }
            return  null;

        }
        protected final Object doInBackground(Object[] params) {
            return this.requestWhatsapp((String[]) params);
        }

        protected final void onPostExecute(Object result) {
            String response = (String)result;
            super.onPostExecute(response);
            final AlertDialog.Builder dlgAlert = new AlertDialog.Builder(AddcarActivity.this);
            final EditText input = new EditText(AddcarActivity.this);
            String title;
            dlgAlert.setMessage(response);
            if (language.equals("English")) {
                title = "Send message";
                dlgAlert.setTitle(title);
            } else if (language.equals("Arabic")) {
                title = "ارسال رسالة";
                dlgAlert.setTitle(title);
            }
            dlgAlert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }

        protected void onPreExecute() {

            super.onPreExecute();
        }
    }

    /**
     * Fetches the supervisors' phone numbers for the current initial and stores them for
     * OrderTask's order messages.
     */
    final class SupervisorFetchTask extends AsyncTask {
        HttpGet request;
        final String requestType;
        private String fetchSupervisors() {
            final DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
            if (requestType.equals("supervisornumber")) {
                // A request is built only for the "supervisornumber" type, which is the only type
                // onCreate passes.
                request = new HttpGet(serverLink + "/php/getdrivernumbercustomer.php?drivername=supervisor&initial="+userInitial.toString().trim());
            }
            request.setHeader("Content-type", "application/json");
            InputStream inputStream = null;
            String result = null;
            try {
                inputStream = httpClient.execute(request).getEntity().getContent();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(inputStream, "UTF-8"), 8);
                StringBuilder stringbuilder = new StringBuilder();
                String line = null;
                // Reads the whole body, ending each line with a newline, so multi-line JSON parses
                // as one document.
                while ((line = reader.readLine()) != null) {
                    stringbuilder.append(line + "\n");

                }
                result = stringbuilder.toString();
                return result;

            } catch (Exception e) {
            } finally {
                try {
                    if (inputStream != null) inputStream.close();
                } catch (Exception squish) {
                }
            }
            return null;
        }
        SupervisorFetchTask(String type) {
            super();
            requestType = type;
        }

        protected final Object doInBackground(Object[] params) {
            return this.fetchSupervisors();
        }

        protected final void onPostExecute(Object result) {
            String response = (String)result;
            // no answer from the server
            if (response == null) {
                response = "";
            }
            supervisorResponse = response;
            try {
                // Expects an object whose "result" array holds objects with a "classname" string;
                // each classname is used as a supervisor phone number. An empty or invalid body
                // throws JSONException at this line and leaves supervisorNumbers as it was.
                resultArray = (new JSONObject(supervisorResponse)).getJSONArray("result");
                classNames = new ArrayList<>();

                supervisorNumbers = new ArrayList<>();
                for (int i = 0; i < resultArray.length() ; i++){
                    JSONObject c =  resultArray.getJSONObject(i);
                    String classname = c.getString("classname");
                    if (requestType.equals("supervisornumber")) {
                        HashMap<String, String> supervisors = new HashMap<String, String>();

                    supervisors.put("classname", classname);

                        supervisorList.add(supervisors);

                        supervisorNumbers.add(classname);
                    }

                } } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Read from preferences in onCreate and used to build every server URL except WhatsappTask's.
     */
    private String serverLink;

    /**
     * Comes from the "cityflag" extra, and only "1" selects splitting the stored address.
     */
    private String cityFlag ;
    String originalPhone;
}
