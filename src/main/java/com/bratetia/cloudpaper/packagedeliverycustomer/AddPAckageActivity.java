/*
 * Collects one parcel order on a form, checks its fields and sends it as a GET query to the order
 * script under the base link stored in preferences. onCreate rebuilds the form from intent extras,
 * which openMap and scanbarcode fill when they launch MapActivity or Justscan. When no barcode
 * extra arrives, onCreate asks the server for a new one. order() validates every field and the
 * barcode check digit, starts the company-number lookup and calls submitOrder, which hands the
 * query to AddOrderTask. After a successful registration, AddOrderTask builds notification texts
 * and sends them through WhatsAppTask to the customer's phone and to the fetched company number.
 */
package com.bratetia.cloudpaper.packagedeliverycustomer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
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
import java.util.Random;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AsyncTask inner classes read and write this activity's fields directly, so each of them
 * depends on the values set in onCreate. The same holds for submitOrder and fetchData. The back
 * key does nothing, so the screen is left only by starting MapActivity, Justscan, OrderCarActivity
 * or a fresh copy of itself.
 */
public class AddPAckageActivity extends AppCompatActivity {
    /**
     * Static, so all instances and tasks share one value. onCreate sets it to the order script,
     * and each task overwrites it with its own endpoint just before building its URL. Only that
     * freshly assigned value is ever used to connect.
     */
    private static String scriptUrl;

    EditText barcodeField;
    AutoCompleteTextView customerField;
    AutoCompleteTextView addressField;
    Spinner citySpinner;
    EditText costField;
    EditText numOfPackagesField;
    EditText notesField;
    Spinner statusSpinner;
    /**
     * phoneField is bound to the view with id notesedit, and everything in the code treats it as
     * the recipient phone number.
     */
    EditText phoneField, destinationField;
    EditText Manifestnum;

    ArrayList<HashMap<String, String>> mapItems;

    /**
     * Overwritten by each completed fetchData task. Only the most recent parsed response is kept.
     */
    JSONArray resultArray = null;
    List<String> classNames;
    String response;

    /**
     * These strings mirror the form. openMap, scanbarcode and submitOrder refresh them from the
     * views, so between those calls they hold the last copied values, not the live text.
     */
    String customerName = "";
    String barcode = "";
    /**
     * longitude and latitude start empty so submitOrder can trim them. onCreate replaces them with
     * the Latitudefinal and Longitudefinal extras whenever extras are present.
     */
    String notes, phone, longitude = "", latitude = "";
    String destination, cost, address = "", city, status, manifestNum;
    /**
     * storedPassword is set only from a non-empty companypassword extra. deliveryDates is written
     * by fetchData("date") and later placed into the notification text by AddOrderTask.
     */
    String storedPassword, deliveryDates = "";

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * companyNumber stays null until fetchData("companynumber") parses a result. AddOrderTask
     * sends the company message only when it is non-null.
     */
    String companyNumber, numOfPackages, companyName;
    private String companyPassword;

    String employeeName, baseUrl;
    /**
     * Starts as a four-character marker, which no six-character prefix can equal. As a result, the
     * first barcode of six or more characters always triggers a company lookup.
     */
    String barcodePrefix = "temp";
    /**
     * Read from the "initial" preference and appended, trimmed, to every server query this
     * activity builds.
     */
    String initial;
    String language;

    /**
     * Linear search using equals, so a String item is selected only if the spinner holds an equal
     * item, and the match is case-sensitive. The first match wins. If nothing matches, the current
     * selection is left unchanged.
     */
    private static void selectSpinnerItem(Spinner spinner, Object item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) {
                spinner.setSelection(i);
                break;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language comes from the application object and picks one of two layouts. Later code
        // compares against "English", so any other value takes the Arabic text branches.
        language = ((appvariables) this.getApplication()).language;
        if (language.equals("English")) {
            setContentView(R.layout.activity_add_package);
        } else if (language.equals("Arabic")) {
            setContentView(R.layout.activity_add_package_arabic);
        }

        // The private "MyPref" store supplies initial, link and companyname. Without a link or a
        // company name, the user is sent to OrderCarActivity.
        prefs = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        initial = prefs.getString("initial", "");

        baseUrl = prefs.getString("link", "");
        if (baseUrl != null && !baseUrl.isEmpty()) {
            // Initial endpoint. The tasks below reassign scriptUrl before each request, so this
            // value matters only until the first task runs.
            scriptUrl = baseUrl + "/php/addordercustomer.php";
        } else {
            Intent intent = new Intent(this, OrderCarActivity.class);
            startActivity(intent);
            finish();
        }


        Manifestnum = (EditText) findViewById(R.id.Manifestnum);
        // Defaults to "00" and cannot be edited. A Manifestnum extra replaces the value below,
        // which keeps the manifest number across trips to the map or scanner.
        Manifestnum.setText("00");
        Manifestnum.setEnabled(false);

        // companyName is later URL-encoded into both notification messages that AddOrderTask
        // sends.
        companyName = prefs.getString("companyname", "");
        if (companyName == null || companyName.isEmpty()) {
            Intent intent = new Intent(this, OrderCarActivity.class);
            startActivity(intent);
            finish();
        }


        barcodeField = (EditText) findViewById(R.id.barcode);
        destinationField = (EditText) findViewById(R.id.editText3);
        // The customer field is bound to the view with id statusspinner. order() validates it as
        // an auto-complete field.
        customerField = (AutoCompleteTextView) findViewById(R.id.statusspinner);
        phoneField = (EditText) findViewById(R.id.notesedit);
        addressField = (AutoCompleteTextView) findViewById(R.id.customeraddress);
        citySpinner = (Spinner) findViewById(R.id.city);
        costField = (EditText) findViewById(R.id.cost);
        notesField = (EditText) findViewById(R.id.notes);
        statusSpinner = (Spinner) findViewById(R.id.status);
        numOfPackagesField = (EditText) findViewById(R.id.numofpackages);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // employeeName and customerName are both read from the "customername" key, so the
            // entry name and the customer name are always the same value.
            employeeName = extras.getString("customername");

            companyPassword = extras.getString("companypassword");
            // An empty or missing password extra leaves storedPassword untouched. It stays null if
            // no earlier value was set.
            if (companyPassword != null && !companyPassword.isEmpty()) {
                storedPassword = companyPassword;
            }
            customerName = extras.getString("customername");


            // A barcode extra means the form is returning from MapActivity or Justscan and already
            // has a code. If it is absent, a new code is requested from the server.
            barcode = extras.getString("barcode");
            if (barcode != null) {
                barcodeField.setText(barcode);
            } else {
                CharSequence text = "Submitting form...";
                int duration = Toast.LENGTH_LONG;
                if (!language.equals("English")) {
                    text = "جاري التحميل...";
                }
                Toast toast = Toast.makeText(this, text, duration);
                toast.show();
                if (isOnline()) {
                    GenerateBarcodeTask generateBarcodeTask = new GenerateBarcodeTask();
                    String barcodeQuery = null;
                    try {
                        Random rn = new Random();
                        // nextInt(999999) yields 0 to 999998, and %06d pads it to six digits. For
                        // example, 4217 becomes "004217", which is sent as prandom.
                        int answer = rn.nextInt(999999);
                        String ss = String.format("%06d", answer);
                        // Only the customer name is URL-encoded; the password and initial go in
                        // as-is. numberofbarcodes is fixed at 1, so one code is expected back.
                        // Java guarantees UTF-8 support, so the catch is not reached in practice.
                        barcodeQuery = "?customername=" + URLEncoder.encode(customerName, "UTF-8") +
                                "&storedusername=" + URLEncoder.encode(customerName, "UTF-8") +
                                "&storedpassword=" + storedPassword +
                                "&numberofbarcodes=" + 1 + "&initial=" + initial.trim() +
                                "&prandom=" + ss.trim();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // The request runs in the background. GenerateBarcodeTask writes the result
                    // into the barcode field and disables it.
                    generateBarcodeTask.execute(barcodeQuery);

                } else {

                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(AddPAckageActivity.this);
                    EditText editText = new EditText(AddPAckageActivity.this);
                    String str = "Check your Internet Connection and try again";
                    if (!language.equals("English")) {
                        str = "تأكد من اتصالك في الانترنت";
                    }
                    builder.setMessage(str);
                    builder.setTitle("Internet Connection");

                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    builder.show();
                }
            }
            // A customer name that arrived by extra is locked, so the lookups and the order use
            // the name the form was opened with.
            if (customerName != null) {
                customerField.setText(customerName.toString());
                customerField.setEnabled(false);
            }
            cost = extras.getString("cost");
            // TextView treats null as empty text, so a missing cost or package-count extra leaves
            // its field blank.
            costField.setText(cost);
            numOfPackages = extras.getString("numofpackages");
            numOfPackagesField.setText(numOfPackages);
            address = extras.getString("address");
            if (address != null && !address.isEmpty()) {
                // Each listed punctuation character becomes a space. For example, "Street 5,
                // Bldg-3" becomes "Street 5  Bldg 3", which yields a double space where ", "
                // stood.
                String regex = "[-.,';_|?*<\":>+\\[\\]/'،]";
                address = address.replaceAll(regex, " ");
            }
            addressField.setText(address);

            city = extras.getString("city");
            if (city != null) {
                // The city extra holds the spinner's display text, which openMap and scanbarcode
                // store. It is matched back to a position by equality.
                selectSpinnerItem(citySpinner, city.toString());
            }
            status = extras.getString("status");
            notes = extras.getString("notes");
            notesField.setText(notes);
            phone = extras.getString("phone");
            phoneField.setText(phone);
            manifestNum = extras.getString("Manifestnum");
            if (manifestNum != null) {
                Manifestnum.setText(manifestNum);
            }
            destination = extras.getString("to");
            destinationField.setText(destination);
            // The coordinates are read only here. submitOrder sends them trimmed as Latitudefinal
            // and Longitudefinal.
            longitude = extras.getString("Longitudefinal");
            latitude = extras.getString("Latitudefinal");


        }


        // findViewById returns the same view bound above. Only the reference is refreshed, and the
        // listener attaches to the same widget.
        barcodeField = (EditText) findViewById(R.id.barcode);
        barcodeField.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void afterTextChanged(Editable s) {
                // The validator's result is discarded here. order() calls the same check again and
                // acts on its result.
                FieldValidator.isBarcodeValid(barcodeField);
                // The length guard makes substring(0, 6) valid. A lookup runs only when the first
                // six characters differ from the last looked-up prefix. For example, after
                // "123456" has been looked up, typing "1234567" starts no new request.
                if (barcodeField.getText().toString().length() > 5) {
                    if (!barcodeField.getText().toString().substring(0, 6).equals(barcodePrefix)) {
                        CharSequence text = "Submitting form...";
                        int duration = Toast.LENGTH_LONG;
                        if (!language.equals("English")) {
                            text = "جاري التحميل...";
                        }

                        Toast toast = Toast.makeText(AddPAckageActivity.this, text, duration);
                        toast.show();
                        if (isOnline()) {
                            barcode = barcodeField.getText().toString();
                            // The prefix is recorded before the request starts, so further typing
                            // within the same six leading characters never sends a duplicate
                            // lookup.
                            barcodePrefix = barcode.substring(0, 6);
                            CompanyByBarcodeTask companyByBarcodeTask = new CompanyByBarcodeTask();
                            // Only the six-character prefix is sent as the barcode.
                            // CompanyByBarcodeTask puts the returned company name into the
                            // customer field.
                            String query = "?barcode=" + barcodePrefix + "&storedusername="
                                    + URLEncoder.encode(customerName) + "&storedpassword="
                                    + storedPassword + "&initial=" + initial.trim();

                            companyByBarcodeTask.execute(query);
                        } else {
                            AlertDialog.Builder builder;
                            builder = new AlertDialog.Builder(AddPAckageActivity.this);
                            EditText editText = new EditText(AddPAckageActivity.this);
                            String str = "Check your Internet Connection and try again";
                            if (!language.equals("English")) {
                                str = "تأكد من اتصالك في الانترنت";
                            }
                            builder.setMessage(str);
                            builder.setTitle("Internet Connection");

                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.show();
                        }


                    }
                }

            }

        });


        phoneField = (EditText) findViewById(R.id.notesedit);
        phoneField.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void afterTextChanged(Editable s) {
                // The phone check runs on every edit. Its result is ignored here, and order()
                // makes the binding decision.
                FieldValidator.isPhoneValid(phoneField);

            }

        });


        addressField.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void afterTextChanged(Editable s) {
                // The address uses the Required variant, while notes and destination below use the
                // plain one. order() applies the same split.
                FieldValidator.isAlphanumericRequired(addressField);
            }

        });

        Manifestnum = (EditText) findViewById(R.id.Manifestnum);
        Manifestnum.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void afterTextChanged(Editable s) {
                // Manifestnum is disabled, but programmatic setText in onCreate still fires this
                // watcher.
                FieldValidator.isNumber(Manifestnum);
            }

        });


        numOfPackagesField = (EditText) findViewById(R.id.numofpackages);
        numOfPackagesField.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void afterTextChanged(Editable s) {
                // Like the other watchers, this one gives feedback only. Nothing here stops the
                // user from pressing order with a bad count.
                FieldValidator.isNumber(numOfPackagesField);
            }

        });

        costField = (EditText) findViewById(R.id.cost);
        costField.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void afterTextChanged(Editable s) {
                FieldValidator.isRequired(costField);
            }

        });

        notesField = (EditText) findViewById(R.id.notes);
        notesField.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void afterTextChanged(Editable s) {
                FieldValidator.isAlphanumeric(notesField);
            }

        });


        destinationField.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void afterTextChanged(Editable s) {
                FieldValidator.isAlphanumeric(destinationField);
            }

        });


        mapItems = new ArrayList<>();
        // If the device is offline at start-up, a dialog offers a retry.
        if (!isOnline()) {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(AddPAckageActivity.this);
            EditText editText = new EditText(AddPAckageActivity.this);
            String str = "Check your Internet Connection and try again";
            if (!language.equals("English")) {
                str = "تأكد من اتصالك في الانترنت";
            }
            builder.setMessage(str);
            builder.setTitle("Internet Connection");

            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // Restart the current activity
                    finish();
                    // Finishing and then starting with getIntent() relaunches the screen with the
                    // same extras, so the restored form values survive the retry.
                    startActivity(getIntent());
                }
            });
            builder.show();

        }


        // Android reports the initial selection through onItemSelected once the spinner is laid
        // out. Because of that, the address field's map listeners and suggestion adapter are
        // installed on the first layout and replaced on each later selection.
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Keeps the last loaded list when a position without areas is selected
            List<String> resultAddress;

            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int i, long l) {
                // Position numbers map to the same cities as getSelectedCity. Reordering the
                // spinner's entries requires changing both places together.
                if (citySpinner.getSelectedItemPosition() == 1) {
                    if (language.equals("English")) {
                        resultAddress = Arrays.asList(getResources().getStringArray(R.array.Amman_view));
                    } else {
                        resultAddress = Arrays.asList(getResources().getStringArray(R.array.Amman_view_ar));
                    }

                } else if (citySpinner.getSelectedItemPosition() == 8) {
                    if (language.equals("English")) {
                        resultAddress = Arrays.asList(getResources().getStringArray(R.array.Zarqa_view));
                    } else {
                        resultAddress = Arrays.asList(getResources().getStringArray(R.array.Zarqa_view_ar));
                    }

                } else if (citySpinner.getSelectedItemPosition() == 2) {
                    if (language.equals("English")) {
                        resultAddress = Arrays.asList(getResources().getStringArray(R.array.Irbid_view));
                    } else {
                        resultAddress = Arrays.asList(getResources().getStringArray(R.array.Irbid_view_ar));
                    }

                } else if (citySpinner.getSelectedItemPosition() == 3) {
                    if (language.equals("English")) {
                        resultAddress = Arrays.asList(getResources().getStringArray(R.array.Ajloun_view));
                    } else {
                        resultAddress = Arrays.asList(getResources().getStringArray(R.array.Ajloun_view_ar));
                    }

                } else if (citySpinner.getSelectedItemPosition() == 4) {
                    if (language.equals("English")) {
                        resultAddress = Arrays.asList(getResources().getStringArray(R.array.Jerash_view));
                    } else {
                        resultAddress = Arrays.asList(getResources().getStringArray(R.array.Jerash_view_ar));
                    }

                } else if (citySpinner.getSelectedItemPosition() == 5) {
                    if (language.equals("English")) {
                        resultAddress = Arrays.asList(getResources().getStringArray(R.array.Mafraq_view));
                    } else {
                        resultAddress = Arrays.asList(getResources().getStringArray(R.array.Mafraq_view_ar));
                    }

                } else if (citySpinner.getSelectedItemPosition() == 7) {
                    if (language.equals("English")) {
                        resultAddress = Arrays.asList(getResources().getStringArray(R.array.Madaba_view));
                    } else {
                        resultAddress = Arrays.asList(getResources().getStringArray(R.array.Madaba_view_ar));
                    }

                } else if (citySpinner.getSelectedItemPosition() == 6) {
                    if (language.equals("English")) {
                        resultAddress = Arrays.asList(getResources().getStringArray(R.array.Balqa_view));
                    } else {
                        resultAddress = Arrays.asList(getResources().getStringArray(R.array.Balqa_view_ar));
                    }

                } else if (citySpinner.getSelectedItemPosition() == 9) {
                    if (language.equals("English")) {
                        resultAddress = Arrays.asList(getResources().getStringArray(R.array.Karak_view));
                    } else {
                        resultAddress = Arrays.asList(getResources().getStringArray(R.array.Karak_view_ar));
                    }

                } else if (citySpinner.getSelectedItemPosition() == 10) {
                    if (language.equals("English")) {
                        resultAddress = Arrays.asList(getResources().getStringArray(R.array.Tafila_view));
                    } else {
                        resultAddress = Arrays.asList(getResources().getStringArray(R.array.Tafila_view_ar));
                    }

                } else if (citySpinner.getSelectedItemPosition() == 11) {
                    if (language.equals("English")) {
                        resultAddress = Arrays.asList(getResources().getStringArray(R.array.Maan_view));
                    } else {
                        resultAddress = Arrays.asList(getResources().getStringArray(R.array.Maan_view_ar));
                    }

                } else if (citySpinner.getSelectedItemPosition() == 12) {
                    if (language.equals("English")) {
                        resultAddress = Arrays.asList(getResources().getStringArray(R.array.Aqaba_view));
                    } else {
                        resultAddress = Arrays.asList(getResources().getStringArray(R.array.Aqaba_view_ar));
                    }

                }

                // The adapter wraps whichever list resultAddress currently holds. A selected
                // position with no case below reuses the previous city's list.
                ArrayAdapter<String> addressAdapter = new ArrayAdapter<String>(AddPAckageActivity.this,
                        android.R.layout.simple_spinner_item, resultAddress);


                // Whenever the address field gains focus, the app leaves for MapActivity with the
                // whole form packed into extras.
                addressField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            // openMap copies every field into extras, so returning through
                            // onCreate restores the form, including the chosen city by its display
                            // text.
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


                // A threshold of 1 makes suggestions appear after the first typed character.
                addressField.setThreshold(1);
                addressField.setAdapter(addressAdapter);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }


    /**
     * Walks every network the ConnectivityManager reports. It returns true if any WIFI or MOBILE
     * network is connected; other network types never count. An empty array gives false.
     */
    final boolean isOnline() {

        ConnectivityManager cm =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        boolean wifiConnected = false;
        boolean mobileConnected = false;
        for (NetworkInfo ni : netInfo) {
            // Type names are compared without regard to case, so "wifi" and "WIFI" both match.
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    wifiConnected = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    mobileConnected = true;
        }
        if (wifiConnected) {
            return true;
        }
        return mobileConnected;
    }

    /**
     * Copies the current view contents into the mirror fields and then into extras, using the same
     * keys onCreate reads back, before starting MapActivity.
     */
    public final void openMap() {

        Intent intent = new Intent(this, MapActivity.class);

        barcode = barcodeField.getText().toString();
        customerName = customerField.getText().toString();
        cost = costField.getText().toString();
        numOfPackages = numOfPackagesField.getText().toString();
        // City is stored as the spinner's display text, as selectSpinnerItem expects. submitOrder,
        // in contrast, sends the English name from getSelectedCity.
        city = citySpinner.getSelectedItem().toString();
        address = addressField.getText().toString();
        status = statusSpinner.getSelectedItem().toString();
        notes = notesField.getText().toString();
        phone = phoneField.getText().toString();
        destination = destinationField.getText().toString();
        manifestNum = Manifestnum.getText().toString();
        city = citySpinner.getSelectedItem().toString();

        // Of these keys, onCreate does not read loc, empname, customerdomaind or activityname. All
        // the others round-trip back into the form.
        intent.putExtra("loc", "package");
        intent.putExtra("to", destination);
        intent.putExtra("barcode", barcode);
        intent.putExtra("customername", customerName);
        intent.putExtra("cost", cost);
        intent.putExtra("numofpackages", numOfPackages);
        intent.putExtra("city", city);
        intent.putExtra("address", address);
        intent.putExtra("status", status);
        intent.putExtra("notes", notes);
        intent.putExtra("phone", phone);
        intent.putExtra("empname", employeeName);
        intent.putExtra("Manifestnum", manifestNum);
        intent.putExtra("customerdomaind", baseUrl);
        intent.putExtra("activityname", "AddPackageActivity");
        intent.putExtra("companypassword", companyPassword);

        startActivity(intent);


    }

    /**
     * Intentionally empty: the back key does nothing while this form is shown.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Fetches one value from the server for loc "date" or "companynumber" and stores it in a
     * field. The result arrives asynchronously, so callers cannot read it right after calling.
     */
    private void fetchData(String loc) {

        // A local class, so it captures loc and reads the activity's fields, including the city
        // selected at the moment the task runs.
        class FetchDataTask extends AsyncTask<String, Void, String> {

            HttpGet request;

            private String loadResponse() {
                InputStream in = null;
                DefaultHttpClient client = new DefaultHttpClient(new BasicHttpParams());
                // The delivery-date request sends the English city name from getSelectedCity. Only
                // the customer name is encoded, and the later replaceAll turns the remaining
                // spaces into %20.
                if (loc.equals("date")) {
                    String url = baseUrl + "/php/getdeliverydatescustomer.php?" +
                            "deliverycity=" + getSelectedCity().toString() +
                            "&storedusername=" + URLEncoder.encode(customerName) +
                            "&storedpassword=" + storedPassword + "&initial=" + initial.trim();
                    url = url.replaceAll(" ", "%20");
                    request = new HttpGet(url);
                } else if (loc.equals("companynumber")) {
                    try {
                        // The company-number request sends the customer field's current text both
                        // as companyname and as the stored username. It also refreshes
                        // customerName from the view.
                        customerName = customerField.getText().toString();
                        String url = baseUrl + "/php/getcompanyphonecustomer.php?" +
                                "companyname=" + URLEncoder.encode(customerName, "UTF-8") +
                                "&storedusername=" + URLEncoder.encode(customerName, "UTF-8") +
                                "&storedpassword=" + storedPassword + "&initial=" + initial.trim();
                        url = url.replaceAll(" ", "%20");
                        request = new HttpGet(url);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                request.setHeader("Content-type", "application/json");
                String text = null;
                // Every response line is read and joined with "\n". Any exception is swallowed,
                // which leaves text null. onPostExecute treats null as an empty response.
                try {
                    in = client.execute(request).getEntity().getContent();
                    BufferedReader reader = new BufferedReader
                            (new InputStreamReader(in, "UTF-8"), 8);

                    StringBuilder getresponse = new StringBuilder();
                    String line = "";

                    while ((line = reader.readLine()) != null) {
                        getresponse.append(line + "\n");

                    }
                    text = getresponse.toString();

                } catch (Exception e) {


                } finally {
                    try {
                        if (in != null) in.close();
                    } catch (Exception e) {
                    }
                }


                return text;


            }


            @Override
            protected String doInBackground(String... params) {
                return loadResponse();
            }

            @Override
            protected void onPostExecute(String s) {
                response = s;
                // An empty response makes the JSONObject constructor throw JSONException. The
                // catch below then leaves deliveryDates and companyNumber unchanged.
                if (response == null) response = "";


                try {
                    // The expected shape is {"result":[{"classname":"..."}]}. A response without a
                    // result array also lands in the catch.
                    resultArray = new JSONObject(response).getJSONArray("result");
                    classNames = new ArrayList<String>();
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject ValueObject = resultArray.getJSONObject(i);

                        String classname = ValueObject.getString("classname");
                        classNames.add(classname);
                        // When loc is empty and the language is Arabic, the first list entry is
                        // overwritten with Arabic prompt text on every loop pass.
                        if (loc.equals("") && language.equals("Arabic")) {
                            classNames.set(0, "اختر الشركة");
                        }

                        // Each array element overwrites the target field, so the last element
                        // wins. For example, [{"classname":"A"},{"classname":"B"}] leaves "B".
                        if (loc.equals("date")) {
                            deliveryDates = classname;
                        } else if (loc.equals("companynumber")) {
                            companyNumber = classname.toString();

                        }


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        FetchDataTask fetchDataTask = new FetchDataTask();
        fetchDataTask.execute();

    }

    /**
     * Maps spinner positions 1 to 12 to the English city names sent to the server. Position 0, or
     * any position above 12, yields the empty string.
     */
    public final String getSelectedCity() {
        String cityName = "";
        if (citySpinner.getSelectedItemPosition() == 1) {
            return "Amman";
        } else if (citySpinner.getSelectedItemPosition() == 8) {
            return "Zarqa";
        } else if (citySpinner.getSelectedItemPosition() == 2) {
            return "Irbid";
        } else if (citySpinner.getSelectedItemPosition() == 3) {
            return "Ajloun";
        } else if (citySpinner.getSelectedItemPosition() == 4) {
            return "Jerash";
        } else if (citySpinner.getSelectedItemPosition() == 5) {
            return "Mafraq";
        } else if (citySpinner.getSelectedItemPosition() == 7) {
            return "Madaba";
        } else if (citySpinner.getSelectedItemPosition() == 6) {
            return "Balqa";
        } else if (citySpinner.getSelectedItemPosition() == 9) {
            return "Karak";
        } else if (citySpinner.getSelectedItemPosition() == 10) {
            return "Tafila";
        } else if (citySpinner.getSelectedItemPosition() == 11) {
            return "Maan";
        } else if (citySpinner.getSelectedItemPosition() == 12) {
            return "Aqaba";
        } else {
            return cityName;
        }

    }

    /**
     * Copies the form into fields, starts the delivery-date lookup, builds the order query and
     * hands it to AddOrderTask. When offline, it shows only the connection dialog.
     */
    private void submitOrder() {
        String str = "Submitting form...";
        if (!language.equals("English")) {
            str = "جاري التحميل...";
        }
        CharSequence text = str;
        int duration = Toast.LENGTH_LONG;

        Toast toast = Toast.makeText(AddPAckageActivity.this, text, duration);
        toast.show();


        if (isOnline()) {
            barcode = barcodeField.getText().toString();
            customerName = customerField.getText().toString();
            cost = costField.getText().toString();
            numOfPackages = numOfPackagesField.getText().toString();
            city = getSelectedCity().toString();
            address = addressField.getText().toString();


            // The status is always sent as NotShipped. The status spinner is validated in order()
            // but its value is not used here.
            status = "NotShipped";
            notes = notesField.getText().toString();
            phone = phoneField.getText().toString();
            manifestNum = Manifestnum.getText().toString();
            destination = destinationField.getText().toString();

            // Runs in the background. deliveryDates changes only when that task finishes on the UI
            // thread.
            fetchData("date");


            String barcodeTemp = barcode;
            String customerNameTemp = customerName;

            String costTemp = cost;
            String numOfPackagesTemp = numOfPackages;
            String cityTemp = city;

            // Address and destination are combined into one address value separated by a space.
            // The combined value is what gets encoded and sent.
            String addressTemp = address + " " + destination;
            String statusTemp = status;
            String notesTemp = notes;
            String phoneTemp = phone;
            String manifestNumTemp = manifestNum;

            try {
                // Only name, address and notes are URL-encoded. Cost, package count, phone,
                // manifest number, password, initial and coordinates are inserted as typed.
                customerNameTemp = URLEncoder.encode(customerNameTemp, "UTF-8");
                addressTemp = URLEncoder.encode(addressTemp, "UTF-8");
                notesTemp = URLEncoder.encode(notesTemp, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


            // The encoded customer name fills customername, dataentryname and storedusername. The
            // city is the English name from getSelectedCity, not the displayed text.
            String query = "?barcode=" + barcodeTemp +
                    "&customername=" + customerNameTemp +
                    "&cost=" + costTemp +
                    "&numofpackages" + "=" + numOfPackagesTemp +
                    "&city" + "=" + cityTemp +
                    "&address" + "=" + addressTemp +
                    "&status" + "=" + statusTemp +
                    "&notes" + "=" + notesTemp +
                    "&phone" + "=" + phoneTemp +
                    "&dataentryname" + "=" + customerNameTemp +
                    "&Manifestnum" + "=" + manifestNumTemp +
                    "&storedusername" + "=" + customerNameTemp +
                    "&storedpassword" + "=" + storedPassword +
                    "&initial" + "=" + initial.trim() +
                    "&Latitudefinal" + "=" + latitude.trim() +
                    "&Longitudefinal" + "=" + longitude.trim();

            // The task keeps its own copies of the already encoded name and address, plus the raw
            // barcode and phone. It uses these in the notification text after a successful order.
            AddOrderTask addOrderTask = new AddOrderTask(customerNameTemp, addressTemp, barcodeTemp, phoneTemp);
            addOrderTask.execute(query);
        } else {

            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(AddPAckageActivity.this);
            EditText editText = new EditText(AddPAckageActivity.this);
            str = "Check your Internet Connection and try again";
            if (!language.equals("English")) {
                str = "تأكد من اتصالك في الانترنت";
            }
            builder.setMessage(str);
            builder.setTitle("Internet Connection");

            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        // For request code 0, when the first permission is granted, a fixed greeting is sent by
        // SMS to the phone value last copied from the form. Any failure is shown as a toast.
        switch (requestCode) {
            case 0: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        SmsManager smsManager = SmsManager.getDefault();
                        smsManager.sendTextMessage(phone, null, "Hello ", null, null);
                        Toast.makeText(getApplicationContext(), "Message Sent to " + phone,
                                Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(),
                                e.getMessage().toString(),
                                Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
                return;
            }
        }
    }


    /**
     * Bound to the order button. The form is submitted only if every check passes and the barcode
     * check digit matches.
     */
    public void order(View view) {

        boolean isValid = true;

        // The checks are separate ifs, not a short-circuit chain, so every validator runs and each
        // field can show its own problem in one pass.
        if (!FieldValidator.isSpinnerValid(statusSpinner))
            isValid = false;
        if (!FieldValidator.isAlphanumeric(notesField))
            isValid = false;
        if (!FieldValidator.isAlphanumericRequired(addressField))
            isValid = false;
        if (!FieldValidator.isAutoCompleteValid(customerField))
            isValid = false;
        if (!FieldValidator.isSpinnerValid(citySpinner))
            isValid = false;
        if (!FieldValidator.isAlphanumericRequired(destinationField))
            isValid = false;
        if (!FieldValidator.isPhoneValid(phoneField))
            isValid = false;
        if (!FieldValidator.isRequired(costField))
            isValid = false;
        if (!FieldValidator.isNumber(numOfPackagesField))
            isValid = false;
        if (!FieldValidator.isBarcodeValid(barcodeField))
            isValid = false;
        if (!FieldValidator.isNumber(Manifestnum))
            isValid = false;
        // Treats the first twelve characters as digits, so it relies on isBarcodeValid having
        // accepted the text. Digits at even indexes 0 to 10 are weighted by 3, and digits at odd
        // indexes 1 to 9 by 1.
        if (FieldValidator.isBarcodeValid(barcodeField)) {
            String input = barcodeField.getText().toString();
            int odd_result = Integer.parseInt(String.valueOf(input.charAt(0))) + Integer.parseInt(String.valueOf(input.charAt(2)))
                    + Integer.parseInt(String.valueOf(input.charAt(4)))
                    + Integer.parseInt(String.valueOf(input.charAt(6)))
                    + Integer.parseInt(String.valueOf(input.charAt(8)))
                    + Integer.parseInt(String.valueOf(input.charAt(10)));
            // Example: for "123456789012", the even-index digits are 1, 3, 5, 7, 9 and 1, summing
            // to 26, and the odd-index digits are 2, 4, 6, 8 and 0, summing to 20. The total is
            // 3*26 + 20 = 98.
            int total_digits_sum = 3 * odd_result + Integer.parseInt(String.valueOf(input.charAt(1)))
                    + Integer.parseInt(String.valueOf(input.charAt(3)))
                    + Integer.parseInt(String.valueOf(input.charAt(5)))
                    + Integer.parseInt(String.valueOf(input.charAt(7)))
                    + Integer.parseInt(String.valueOf(input.charAt(9)));
            boolean checkDigitMatches = true;
            if (total_digits_sum % 10 != 0) {
                // This equals 10 minus total modulo 10. For a total of 98 it gives 90 + 10 - 98 =
                // 2, which matches the last character of "123456789012", so that code passes.
                int check_digit = total_digits_sum / 10 * 10 + 10 - total_digits_sum;
                if (Integer.parseInt(String.valueOf(input.charAt(11))) != check_digit) {
                    checkDigitMatches = false;
                }
            } else if (input.charAt(11) != '0') {
                checkDigitMatches = false;
            }
            if (!checkDigitMatches) {
                // A failed check digit blocks submission even if every validator passed. The field
                // error and the dialog carry the same localized message.
                isValid = false;
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(AddPAckageActivity.this);
                EditText editText = new EditText(AddPAckageActivity.this);
                String str = "You entered invalid barcode please try again";
                if (language.equals("English")) {
                    barcodeField.setError("You entered invalid barcode please try again");
                } else {
                    barcodeField.setError("لقد قمت بادخال باركود خاطئ حاول مرة أخرى");
                    str = "لقد قمت بادخال باركود خاطئ حاول مرة أخرى";

                }
                builder.setMessage(str);
                builder.setTitle("Error Barcode");

                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();


            }
        }
        if (isValid) {
            // Both calls only start background work. The company-number lookup and the
            // delivery-date lookup started in submitOrder each fill their fields when they
            // complete.
            fetchData("companynumber");
            submitOrder();
        }


    }

    /**
     * Works like openMap but starts Justscan. It passes the same form keys except companypassword
     * and loc, so the form can be rebuilt when onCreate runs again.
     */
    public void scanbarcode(View view) {
        Intent intent2 = new Intent(this, Justscan.class);

        barcode = barcodeField.getText().toString();
        customerName = customerField.getText().toString();
        cost = costField.getText().toString();
        numOfPackages = numOfPackagesField.getText().toString();
        city = citySpinner.getSelectedItem().toString();
        address = addressField.getText().toString();
        status = statusSpinner.getSelectedItem().toString();
        notes = notesField.getText().toString();
        phone = phoneField.getText().toString();
        destination = destinationField.getText().toString();
        manifestNum = Manifestnum.getText().toString();
        city = citySpinner.getSelectedItem().toString();
        intent2.putExtra("to", destination);
        intent2.putExtra("barcode", barcode);
        intent2.putExtra("customername", customerName);
        intent2.putExtra("cost", cost);
        intent2.putExtra("numofpackages", numOfPackages);
        intent2.putExtra("city", city);
        intent2.putExtra("address", address);
        intent2.putExtra("status", status);
        intent2.putExtra("notes", notes);
        intent2.putExtra("phone", phone);
        intent2.putExtra("empname", employeeName);
        intent2.putExtra("Manifestnum", manifestNum);
        intent2.putExtra("customerdomaind", baseUrl);
        intent2.putExtra("activityname", "AddPackageActivity");

        startActivity(intent2);

    }

    /* Class to generate a new barcode */
    final class GenerateBarcodeTask extends AsyncTask<String, Void, String> {

        /**
         * Shown in onPreExecute and dismissed in onPostExecute. Its last argument lets the user
         * cancel the dialog, but that does not stop the request.
         */
        ProgressDialog progressDialog;

        /**
         * Returns only the first response line. Any failure, including a bad URL or a connection
         * error, returns null.
         */
        private String generateBarcode(String... params) {
            String query = params[0];
            try {
                scriptUrl = baseUrl + "/php/generatebacodecustomer.php";
                // Only spaces are escaped, so the rest of the query must already be URL-safe, as
                // the encoded customer name is.
                final String urlScript = (scriptUrl + query).replaceAll(" ", "%20");
                final URL url = new URL(urlScript);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String line = bufferedReader.readLine();
                bufferedReader.close();
                urlConnection.disconnect();
                return line;

            } catch (Exception e) {
                return null;
            }


        }

        @Override
        protected String doInBackground(String... params) {
            return generateBarcode(params);
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // A null result becomes "" and is shown in the dialog. Splitting it below gives one
            // empty segment, which leads to the limit message.
            if (result == null) result = "";
            AlertDialog.Builder builder = new AlertDialog.Builder(AddPAckageActivity.this);
            builder.setMessage(result);
            builder.setTitle(language.equals("English") ? "Generate Barcode" : "باركود جديد");
            // The raw response is stored in the barcode field before it is split.
            barcode = result;
            final AlertDialog alert1 = builder.create();
            alert1.show();
            // A separate thread sleeps three seconds and then dismisses the result dialog, so the
            // dialog closes by itself.
            final Thread timer = new Thread() {
                public void run() {
                    try {
                        super.run();
                        sleep(3000);  //Delay of 3 seconds
                    } catch (Exception e) {

                    } finally {
                        alert1.dismiss();
                    }
                }
            };
            timer.start();

            // The response may be comma separated. Each segment is handled on its own. For
            // example, "12345678901" gives one segment of length 11.
            String[] barcodes = barcode.split(",");
            for (int i = 0; i < barcodes.length; i++) {
                String s = barcodes[i];
                // Only an 11-character segment is rendered as UPC-A. The image is then read back
                // with the Vision detector, and the first detected code's display value goes into
                // the field.
                if (s.length() == 11) {
                    MultiFormatWriter writer = new MultiFormatWriter();
                    try {
                        // A width and height of 0 make the writer use the symbol's own minimum
                        // size, which is enough for the detector pass below.
                        BitMatrix bitMatrix = writer.encode(s, BarcodeFormat.UPC_A, 0, 0);

                        BarcodeEncoder encoder = new BarcodeEncoder();
                        Bitmap bitmap = encoder.createBitmap(bitMatrix);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 3, baos);
                        byte[] barcodeImageData = baos.toByteArray();
                        String encodedImage = Base64.encodeToString(barcodeImageData, Base64.DEFAULT);

                        BarcodeDetector detector =
                                new BarcodeDetector.Builder(getApplicationContext()).allFormats().build();
                        Frame.Builder frameBuilder = new Frame.Builder();
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        frameBuilder.frame.bitmap = bitmap;
                        Frame.Metadata frameMetadata = frameBuilder.frame.metadata;
                        frameMetadata.width = width;
                        frameMetadata.height = height;
                        Barcode barcodeData =
                                detector.detect(frameBuilder.build()).valueAt(0);
                        // Setting the text fires the barcode watcher, which starts a company
                        // lookup because the first six characters differ from the stored prefix.
                        // Disabling the field keeps the generated code from being edited.
                        barcodeField.setText(barcodeData.displayValue.toString());
                        barcodeField.setEnabled(false);

                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any segment whose length is not 11 reuses the result dialog's builder and
                    // shows the limit message in the chosen language.
                    EditText editText = new EditText(AddPAckageActivity.this);
                    String str = "you exceeded the barcodes limit Please contact Parcelworks company to solve this problem";
                    if (!language.equals("English")) {
                        str = "لقد تجاوزت الحد المسموح به من الباركودات الرجاء الاتصال بشركة Parcelworks لحل المشكله";
                    }
                    builder.setMessage(str);

                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                }


            }


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            String str = "Please Wait";
            if (!language.equals("English")) {
                str = "جاري التحميل...";
            }
            progressDialog = ProgressDialog.show(AddPAckageActivity.this, str,
                    null, true, true);
        }
    }


    /* Class to look up the company that owns a barcode */
    final class CompanyByBarcodeTask extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog;

        /**
         * Returns the first response line as the company name, or null on any failure.
         */
        private String retfromBarcode(String... params) {
            String query = params[0];
            try {
                scriptUrl = baseUrl + "/php/retcompfrombarcustomer.php";
                final String urlScript = (scriptUrl + query).replaceAll(" ", "%20");
                final URL url = new URL(urlScript);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String line = bufferedReader.readLine();
                bufferedReader.close();
                urlConnection.disconnect();
                return line;

            } catch (Exception e) {
                return null;
            }


        }

        @Override
        protected String doInBackground(String... params) {
            return retfromBarcode(params);
        }

        /**
         * The server's fixed reply "company is not exist" marks an unknown prefix. Any other text,
         * including "" from a failed request, is shown as the company name.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (result == null) result = "";
            if (result.equals("company is not exist")) {
                if (language.equals("English")) {
                    // The error text is also written into the customer field. That field therefore
                    // no longer holds a real name, and order() validates whatever it contains.
                    customerField.setError("company is not exist for this barcode");
                    customerField.setText("company is not exist for this barcode");
                    barcodeField.setError("company is not exist for this barcode");
                } else {
                    customerField.setError("الشركة غير موجودة لهذا الباركود");
                    customerField.setText("الشركة غير موجودة لهذا الباركود");
                    barcodeField.setError("الشركة غير موجودة لهذا الباركود");
                }


            } else {
                customerField.setText(result);
                customerField.setError(null);
                barcodeField.setError(null);
            }
            // The customer field is locked whatever the outcome, so the name can change only
            // through another barcode lookup.
            customerField.setEnabled(false);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(AddPAckageActivity.this, "Please Wait",
                    null, true, true);
        }
    }

    /* Class to send the new order to the server */
    final class AddOrderTask extends AsyncTask<String, Void, String> {

        /**
         * The name and address arrive already URL-encoded from submitOrder, and the message text
         * below inserts them without re-encoding.
         */
        final String customerName;
        final String address;
        final String barcode;
        final String phone;
        ProgressDialog progressDialog;

        AddOrderTask(String customerName, String address, String barcode, String phone) {
            this.customerName = customerName;
            this.address = address;
            this.barcode = barcode;
            this.phone = phone;
        }

        /**
         * Returns the first response line. Any exception becomes the fixed text "oops! Please try
         * again!", which onPostExecute recognises as one of its known replies.
         */
        private String addOrder(String... params) {
            String query = params[0];
            try {
                scriptUrl = baseUrl + "/php/addordercustomer.php";
                final String urlScript = (scriptUrl + query).replaceAll(" ", "%20");
                final URL url = new URL(urlScript);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String line = bufferedReader.readLine();
                bufferedReader.close();
                urlConnection.disconnect();
                return line;

            } catch (Exception e) {
                return "oops! Please try again!";
            }


        }

        @Override
        protected String doInBackground(String... params) {
            return addOrder(params);
        }

        protected void onPostExecute(final String response) {
            super.onPostExecute(response);
            progressDialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(AddPAckageActivity.this);
            // English shows the server reply unchanged. Other languages map four known replies to
            // Arabic text, and any other reply leaves the message empty.
            if (language.equals("English")) {
                builder.setMessage(response);
            } else {
                String m = "";
                if (response.equals("please Login again")) {
                    m = "الرجاء تسجيل الدخول";
                } else if (response.equals("Order already exist")) {
                    m = "هذه الطلبية مضافة من قبل";
                } else if (response.equals("successfully registered")) {
                    m = "تم اضافة الطلبية بنجاح";
                } else if (response.equals("oops! Please try again!")) {
                    m = "الرجاء المحاولة مرة أخرى";
                }
                builder.setMessage(m);
            }

            builder.setTitle(language.equals("English") ? "Add Order" : "أضف طلبية");


            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // Open a new order form after a successful order
                    if (response.equals("successfully registered")) {
                        Intent refresh = new Intent(AddPAckageActivity.this, AddPAckageActivity.class);
                        startActivity(refresh);

                    }

                }
            });
            // Only a successful registration builds and sends the notifications. The result dialog
            // is shown after them in every case.
            if (response.equals("successfully registered")) {
                String hi = "Hello This message is from ";
                try {
                    hi += URLEncoder.encode(companyName, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // customerName here is the task's own encoded copy, which shadows the activity
                // field.
                hi += " You have package from " + customerName;


                String m = " delivery dates for your city are " + deliveryDates +
                        " delivery address is ";
                try {
                    m += URLEncoder.encode(citySpinner.getSelectedItem().toString(), "UTF-8") + " " + address +
                            " your bar code is " + barcode;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                String messge2 = hi + " " + m;

                // A limit of -1 keeps trailing empty parts. For example, "Sunday-Tuesday-" splits
                // into "Sunday", "Tuesday" and "". A name other than the seven days leaves a null
                // entry.
                String[] StringsArray = deliveryDates.split("-", -1);
                String[] stringsArrayArabic = new String[StringsArray.length];
                for (int i = 0; i < StringsArray.length; i++) {
                    if (StringsArray[i].equals("Saturday")) {
                        stringsArrayArabic[i] = "السبت";
                    } else if (StringsArray[i].equals("Sunday")) {
                        stringsArrayArabic[i] = "الأحد";
                    } else if (StringsArray[i].equals("Monday")) {
                        stringsArrayArabic[i] = "الاثنين";
                    } else if (StringsArray[i].equals("Tuesday")) {
                        stringsArrayArabic[i] = "الثلاثاء";
                    } else if (StringsArray[i].equals("Wednesday")) {
                        stringsArrayArabic[i] = "الأربعاء";
                    } else if (StringsArray[i].equals("Thursday")) {
                        stringsArrayArabic[i] = "الخميس";
                    } else if (StringsArray[i].equals("Friday")) {
                        stringsArrayArabic[i] = "الجمعة";
                    }

                }
                String daysArabic = "";
                // Joins every entry except the last, each followed by two spaces. With
                // "Sunday-Tuesday-" this covers both day names and skips the trailing empty part.
                for (int i = 0; i < stringsArrayArabic.length - 1; i++) {
                    daysArabic += stringsArrayArabic[i] + "  ";
                }

                String m2 = "";
                String m2_2 = "";
                try {

                    // The fixed Arabic phrases and the company name are encoded here because
                    // WhatsAppTask escapes only spaces. The customer name and address were encoded
                    // earlier, while the barcode is raw.
                    m2 = URLEncoder.encode("مرحبا .", "UTF-8") +
                            URLEncoder.encode(" هذه الرسالة من شركة", "UTF-8") +
                            URLEncoder.encode(companyName, "UTF-8") +
                            URLEncoder.encode(" لديك طلبية من شركة", "UTF-8")
                            + customerName;
                    m2_2 = URLEncoder.encode(" أيام التوصيل لمنطقتك ", "UTF-8") +
                            URLEncoder.encode(daysArabic, "UTF-8") +
                            URLEncoder.encode(" إلى العنوان ", "UTF-8") +
                            URLEncoder.encode(citySpinner.getSelectedItem().toString(), "UTF-8") + " " + address +
                            URLEncoder.encode("  و الرّقم المتسلسل للطّرد  ", "UTF-8") + barcode;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String messge2Arabic = m2 + m2_2;


                messge2 = hi + " " + m + " " + m2 + " " + m2_2;
                if (isOnline()) {
                    // When online, the customer receives only the Arabic message m2 + m2_2. The
                    // mixed-language text assigned just above is replaced before it is sent.
                    messge2 = m2 + m2_2;
                    String str = "Submitting form...";
                    if (!language.equals("English")) {
                        str = "جاري التحميل...";
                    }
                    CharSequence text = str;
                    int duration = Toast.LENGTH_LONG;

                    Toast toast = Toast.makeText(AddPAckageActivity.this, text, duration);
                    toast.show();

                    String phoneNumberS = phone;
                    // A leading 0 is removed and the 962 country code is prepended. For example,
                    // "0712345678" becomes "962712345678". An empty phone has no first character,
                    // so this line depends on the phone check in order().
                    if (phone.charAt(0) == '0') {
                        phoneNumberS = phoneNumberS.substring(1);
                    }
                    phoneNumberS = "962" + phoneNumberS;
                    // The message goes into messagewhats as is, relying on the encoding done above
                    // for everything except spaces.
                    String query = "?phonewhats" + "=" + phoneNumberS + "&messagewhats=" + messge2 + "&initial=" + initial.trim();
                    new WhatsAppTask().execute(query);
                } else {

                    String str = "Submitting form...";
                    if (!language.equals("English")) {
                        str = "جاري التحميل...";
                    }
                    CharSequence text = str;
                    int duration = Toast.LENGTH_LONG;

                    Toast toast = Toast.makeText(AddPAckageActivity.this, text, duration);
                    toast.show();
                    AlertDialog.Builder connectionBuilder;
                    connectionBuilder = new AlertDialog.Builder(AddPAckageActivity.this);
                    EditText editText = new EditText(AddPAckageActivity.this);
                    str = "Check your Internet Connection and try again";
                    if (!language.equals("English")) {
                        str = "تأكد من اتصالك في الانترنت";
                    }
                    connectionBuilder.setMessage(str);
                    connectionBuilder.setTitle("Internet Connection");

                    connectionBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    connectionBuilder.show();

                }
                // The company receives the same Arabic text, but only when a company number has
                // been fetched. A null number falls through to the connection dialog.
                messge2 = messge2Arabic;
                if (isOnline() && companyNumber != null) {
                    String str = "Submitting form...";
                    if (!language.equals("English")) {
                        str = "جاري التحميل...";
                    }
                    CharSequence text = str;
                    int duration = Toast.LENGTH_LONG;

                    Toast toast = Toast.makeText(AddPAckageActivity.this, text, duration);
                    toast.show();

                    String phoneNumberS = companyNumber;
                    // The company number gets the same treatment: any leading 0 is removed and 962
                    // is prepended.
                    if (companyNumber.charAt(0) == '0') {
                        phoneNumberS = phoneNumberS.substring(1);
                    }
                    phoneNumberS = "962" + phoneNumberS;
                    String query = "?phonewhats" + "=" + phoneNumberS + "&messagewhats=" + messge2 + "&initial=" + initial.trim();

                    new WhatsAppTask().execute(query);
                } else {
                    String str = "Submitting form...";
                    if (!language.equals("English")) {
                        str = "جاري التحميل...";
                    }
                    CharSequence text = str;
                    int duration = Toast.LENGTH_LONG;

                    Toast toast = Toast.makeText(AddPAckageActivity.this, text, duration);
                    toast.show();
                    AlertDialog.Builder connectionBuilder;
                    connectionBuilder = new AlertDialog.Builder(AddPAckageActivity.this);
                    EditText editText = new EditText(AddPAckageActivity.this);
                    str = "Check your Internet Connection and try again";
                    if (!language.equals("English")) {
                        str = "تأكد من اتصالك في الانترنت";
                    }
                    connectionBuilder.setMessage(str);
                    connectionBuilder.setTitle("Internet Connection");

                    connectionBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    connectionBuilder.show();

                }
            }


            // The result dialog can be dismissed by touch. On success, its OK button starts a
            // fresh copy of the form without extras.
            AlertDialog alert1 = builder.create();
            alert1.setCancelable(true);
            alert1.show();

        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(AddPAckageActivity.this, "Please Wait",
                    null, true, true);
        }
    }

    /* Class to send a WhatsApp message through the server */
    final class WhatsAppTask extends AsyncTask<String, Void, String> {

        /**
         * Shown in onPreExecute and dismissed in onPostExecute, as in the other tasks.
         */
        ProgressDialog progressDialog;

        /**
         * Sends to a fixed messaging endpoint that does not depend on baseUrl. Returns the first
         * response line, or null on failure.
         */
        private String sendWhatsApp(String... params) {
            String query = params[0];
            try {
                scriptUrl = "https://www.parcel-portal.example/parcels/php/whatsapp.php";
                final String urlScript = (scriptUrl + query).replaceAll(" ", "%20");
                final URL url = new URL(urlScript);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String line = bufferedReader.readLine();
                bufferedReader.close();
                urlConnection.disconnect();
                return line;

            } catch (Exception e) {
                return null;
            }


        }

        @Override
        protected String doInBackground(String... params) {
            return sendWhatsApp(params);
        }

        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(AddPAckageActivity.this);
            EditText editText = new EditText(AddPAckageActivity.this);
            // The first line of the server's reply is shown as the message. The dialog gets a
            // title only when the language is English or Arabic.
            builder.setMessage(result);
            if (language.equals("English")) {
                builder.setTitle("Send message");
            } else if (language.equals("Arabic")) {
                builder.setTitle("ارسال رسالة");
            }


            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();

        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This dialog's title is localized, whereas CompanyByBarcodeTask and AddOrderTask
            // always title their wait dialogs "Please Wait".
            String str = "Please Wait";
            if (!language.equals("English")) {
                str = "جاري التحميل...";
            }
            progressDialog = ProgressDialog.show(AddPAckageActivity.this, str,
                    null, true, true);
        }
    }


}
