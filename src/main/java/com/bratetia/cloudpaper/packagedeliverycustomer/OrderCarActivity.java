/*
 * Lets a user choose a company from a server-supplied list, sign in against that company's domain,
 * or recover a password by phone. onCreate copies shared values from the application object and
 * the "MyPref" preferences, loads the company list into the spinner, and attaches a selection
 * listener. That listener fetches the chosen company's domain row and stores it in both places.
 * Login and the forgot-password lookup build their requests from the domain URL and initial stored
 * this way; before any selection they use the values the application object held at startup.
 * Forgot-password is a chain: a lookup task, a code-entry dialog, then a message-sending task,
 * linked through the scriptURL, resetcode and initialvalue fields.
 */
package com.bratetia.cloudpaper.packagedeliverycustomer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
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
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the screen's views, one shared preference editor, and values passed between network
 * callbacks. Every callback here runs on the main thread except the doInBackground methods.
 */
public class OrderCarActivity extends Activity {

        /**
         * Name field: Login sends its trimmed, URL-encoded text as the companyname parameter, and
         * an incoming companyname extra is URL-decoded into it.
         */
        EditText textDisplay;

        /**
         * Password field, masked in onCreate; an incoming companypassword extra is placed here
         * unchanged.
         */
        EditText textDisplay2;
        private Button button;
        /**
         * Shows Login and forgot-password validation and failure messages in the chosen language.
         */
        TextView result;
        /**
         * Receives one single-entry map, keyed "classname", per company row each time GetCompanies
         * parses a list.
         */
        ArrayList<HashMap<String, String>> contactList;
        /**
         * Parsed "result" array of the last company list response.
         */
        JSONArray contacts = null;
        /**
         * Raw body of the last company list fetch, or null when that fetch failed.
         */
        String response;

        Spinner companyspiner;
        /**
         * Company name read from preferences at startup; when it is non-empty, GetCompanies
         * restores that selection once the list arrives.
         */
        String savedcompname="";
        /**
         * Base URL for the Login and forgot-password scripts. It starts as the application's
         * serverUrl; the spinner response then replaces it with the selected company's
         * customerdomain, or with an empty string when the response cannot be parsed.
         */
        String ServerURL ;
        /**
         * Latest dialog from showProgressBar; the Volley callbacks dismiss whatever this holds
         * when they run.
         */
        ProgressDialog prgDialog;

    /**
     * Spinner entries, one per company row, rebuilt on each list load.
     */
    List<String> descriptionlist;
        /**
         * Private "MyPref" store. myeditor is a single editor kept for the activity's life, so
         * puts from different callbacks are committed together by whichever apply runs next.
         */
        SharedPreferences myPrefs ;
        SharedPreferences.Editor myeditor ;
        /**
         * Value of "lang". Only "English" and "Arabic" choose a layout, and most messages treat
         * any value other than "English" as Arabic.
         */
        String language ;
        /**
         * Holds the trimmed password text, then its SHA-256 hex digest once hashed. The login
         * response compares the returned companypassword with this digest.
         */
        String passwordvalue="";

        /**
         * Endpoint prefix for the two text-fetch tasks. forgotpass sets it before starting
         * ForgotpasswordCostumer, and SendWhatsApp overwrites it in its background step.
         */
        private String scriptURL;
        private String companydescription;
    /**
     * These three fields receive the selected company's contact row in the spinner response, and
     * customername becomes the stored initial. Login's response uses locals with the same names
     * instead.
     */
    String customername;

    String customerphone,customeraddress ;


         /**
          * Setup order: shared values first, then the layout chosen by language, the company list,
          * an optional prefill from the launching intent, and finally the spinner listener.
          */
         @Override

        protected void onCreate(Bundle savedInstanceState) {
             // Login and forgotpass re-read initial from the application object right before use,
             // so the copy made here is only a starting value.
             ServerURL = ((appvariables) this.getApplication()).serverUrl;
             companydescription = ((appvariables) this.getApplication()).footerText;
             initialvalue = ((appvariables) this.getApplication()).initial;

         super.onCreate(savedInstanceState);
          // MODE_PRIVATE limits "MyPref" to this app; the editor created here is reused by every
          // later write.
          myPrefs = this.getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
          myeditor = myPrefs.edit();
            language = myPrefs.getString("lang", "");

         // Read before any spinner callback can overwrite "companyname", so it holds the choice
         // made on an earlier visit.
         savedcompname=myPrefs.getString("companyname", "");
    ((appvariables) this.getApplication()).language = language;
    // Passes the same language string to FieldValidator before any of its checks run below.
    FieldValidator.setLanguage(language);


          // Picks the English or Arabic layout. Both layouts must define the same view ids,
          // because everything below looks views up by id.
          if (language.equals("English")) {


              setContentView(R.layout.activity_order_car);

          } else if (language.equals("Arabic")) {

              setContentView(R.layout.activity_order_car_arabic);

          }

          // The spinner must be found before LoadCompany, since its onPostExecute sets the adapter
          // on this reference.
          companyspiner = (Spinner) findViewById(R.id.spinner);


         // Created before LoadCompany, because GetCompanies appends to it when its result arrives.
         contactList = new ArrayList<HashMap<String, String>>();
             // The list is fetched only when Wi-Fi or mobile data is connected; otherwise a notice
             // is shown instead.
             if (hasConnection()==true) {

                 LoadCompany();

             }

             else{
                 // Plain notice whose Ok button does nothing; it offers no retry.
                 AlertDialog.Builder adb = new AlertDialog.Builder(this);
                 EditText et = new EditText(this);

                 adb.setMessage("Check your Internet Connection and try again");
                 adb.setTitle("Internet Connection");

                 adb.setPositiveButton("Ok", new AlertDialog.OnClickListener() {
                     public void onClick(DialogInterface dialog, int which) {


                     }
                 });
                 adb.show();

             }


         textDisplay= (EditText) findViewById(R.id.editText);
          textDisplay2= (EditText) findViewById(R.id.editText2);
         // Masks the password characters on screen.
         textDisplay2.setTransformationMethod(new PasswordTransformationMethod());


        button= (Button) findViewById(R.id.button);
        result= (TextView) findViewById(R.id.result);
    // When the screen is started with extras, the list is loaded again and both fields are
    // prefilled from companyname and companypassword.
    Bundle extras = getIntent().getExtras();
     if (extras != null) {
         // This load runs whether or not a connection was found. With no connection its fetch
         // fails and onPostExecute returns early.
         LoadCompany();


         try {

             // URLDecoder turns both "+" and "%20" into spaces, so "Acme+Co" or "Acme%20Co" is
             // shown as "Acme Co".
             textDisplay.setText( URLDecoder.decode(extras.getString("companyname"), "UTF-8"));
         } catch (UnsupportedEncodingException e) {
             e.printStackTrace();
         }
         // The password extra is shown as given, without decoding.
         textDisplay2.setText(extras.getString("companypassword"));
     }
     // company name that was saved before this screen opened
     final String previouscompname = savedcompname;
        companyspiner = (Spinner) findViewById(R.id.spinner);

              // Every selection fetches the company's domain data and records the choice in
              // preferences. That includes the selection Android reports after the adapter is set
              // and the one made by selectSpinnerItemByValue.
              companyspiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                  @Override
                  public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                      // Connectivity is checked again for each selection. Without a connection
                      // only a notice is shown and nothing is stored.
                      if (hasConnection() == true) {
                          // When the validator rejects the selection, nothing is fetched or
                          // stored.
                          if(!FieldValidator.isSpinnerValid(companyspiner)){

                          }
                          else{

                              String strCompanyName = null;

                              try {

                                  // URLEncoder already turns spaces into "+" ("Acme Co" becomes
                                  // "Acme+Co"), so the later %20 replacement finds none in this
                                  // value.
                                  strCompanyName = URLEncoder.encode(companyspiner.getSelectedItem().toString().trim(), "UTF-8");
                              } catch (UnsupportedEncodingException e) {
                                  e.printStackTrace();
                              }

                                  // Shown before the request is queued; both the success and the
                                  // error listener dismiss it.
                                  showProgressBar();
                                  String url = "https://www.delivery-portal.example/Delivery/php/getlogoanddata.php?companyname=" + strCompanyName.toString().trim();
                                  url = url.replaceAll(" ", "%20");

                                  // Initialize a new request to download the company's domain data
                                  StringRequest stringRequest = new StringRequest(
                                          url,
                                          new Response.Listener<String>() {

                                              @Override
                                              public void onResponse(String response) {
                                                  // These key names are placeholders set before
                                                  // parsing; a successful parse replaces them with the
                                                  // row's values.
                                                  customerphone = "customerphone";
                                                  customeraddress = "customeraddress";
                                                  customername = "customername";
                                                  prgDialog.dismiss();
                                                  // Reads only row 0 of "result". An empty array or a
                                                  // missing key jumps to the catch, and a missing "id"
                                                  // still leaves link, domainphone and domainaddress
                                                  // queued in the editor.
                                                  try {

                                                      //Create a JSON object hierarchy from the results
                                                      JSONObject jsonEmployees = new JSONObject(response.toString());

                                                      JSONArray jArr = jsonEmployees.getJSONArray("result");

                                                      JSONObject obj = jArr.getJSONObject(0);
                                                      customerphone = obj.getString("customerphone");
                                                      customeraddress = obj.getString("customeraddress");
                                                      customername = obj.getString("customername");

                                                      // customerdomain becomes the base URL for Login and
                                                      // forgotpass, and is also stored as "link".
                                                      ServerURL = obj.getString("customerdomain");
                                                      myeditor.putString("link", ServerURL.toString());
                                                      myeditor.putString("domainphone", customerphone.toString());
                                                      myeditor.putString("domainaddress", customeraddress.toString());
                                                      myeditor.putString("domainid", obj.getString("id"));
                                                  } catch (JSONException e) {
                                                      e.printStackTrace();
                                                      // no domain and initial rather than the previous company's or the key's name
                                                      ServerURL = "";
                                                      customername = "";
                                                  }
                                                  ((appvariables) OrderCarActivity.this.getApplication()).serverUrl = ServerURL;
                                                  ((appvariables) OrderCarActivity.this.getApplication()).footerText = companyspiner.getSelectedItem().toString();
                                                  // Runs after success and after a parse failure
                                                  // alike, so a failed parse publishes an empty
                                                  // serverUrl and initial. footerText and
                                                  // "description" always take the spinner text, which
                                                  // the reset-code message later uses as the company
                                                  // name.
                                                  myeditor.putString("description", companyspiner.getSelectedItem().toString());
                                                  ((appvariables) OrderCarActivity.this.getApplication()).initial = customername;
                                                  myeditor.putString("initial", customername.toString());
                                                  // One apply commits every put above, plus any put
                                                  // still pending from the selection listener's own
                                                  // writes on the shared editor.
                                                  myeditor.apply();

                                              }
                                          }, new Response.ErrorListener() {

                                      @Override
                                      public void onErrorResponse(VolleyError error) {
                                          // On a network or HTTP error the stored domain data are
                                          // left unchanged. The toast shows VolleyError's message,
                                          // which String.valueOf turns into "null" when the
                                          // message is absent.
                                          prgDialog.dismiss();
                                          Toast.makeText(OrderCarActivity.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
                                      }
                                  }
                                  );

                                  // Initialize a new request queue
                                  RequestQueue requests = Volley.newRequestQueue(OrderCarActivity.this);

                                  // Add the request to request queue
                                  requests.add(stringRequest);


                                  // These writes run right after queuing and before any response,
                                  // so "companyname" changes even if the domain request fails.
                                  myeditor.putString("companyname", companyspiner.getSelectedItem().toString());
                                  // Compares against the name saved when the screen opened, not
                                  // the last selection. With "A" saved, choosing "B" clears the
                                  // stored customer login; choosing "A" again later clears nothing
                                  // more, since the keys are already empty.
                                  if (!previouscompname.equals(companyspiner.getSelectedItem().toString())) {
                                      myeditor.putString("customername","");
                                      myeditor.putString("customerphone","");
                                      myeditor.putString("customeraddress","");
                                      myeditor.putString("customerid","");
                                      myeditor.putString("customerpassword","");
                                  }
                                  // Commits the name and any cleared keys; the response's own
                                  // apply commits its puts later.
                                  myeditor.apply();

                          }
                          }
                      else {
                          // Same notice as in onCreate, using Arabic text for any language other
                          // than English.
                          AlertDialog.Builder adb = new AlertDialog.Builder((OrderCarActivity.this));
                          EditText et = new EditText (OrderCarActivity.this);
                          if (language.equals("English")) {
                              adb.setMessage("Please check your internet connection");
                              adb.setTitle("Internet Connection");
                          }
                          else{
                              adb.setMessage("تأكد من اتصالك في الانترنت");
                              adb.setTitle("الانترنت");
                          }
                          adb.setPositiveButton("Ok", new AlertDialog.OnClickListener() {
                              public void onClick(DialogInterface dialog, int which) {
                              }
                          });
                          adb.show();

                      }
                  }

                  @Override
                  public void onNothingSelected(AdapterView<?> adapterView) {

                  }
              });
    }
   /**
    * Starts a background fetch of the company list and fills the spinner on the main thread. It
    * returns at once, so the spinner stays empty until onPostExecute runs.
    */
   private void LoadCompany(){
       // Local AsyncTask: doInBackground only reads the body, and onPostExecute, which AsyncTask
       // runs on the main thread, does all view and field updates.
       class GetCompanies extends AsyncTask<Void,Void,String>{

             @Override
        protected String doInBackground(Void... params) {
                 // A fresh client with empty parameters is built for each load.
                 DefaultHttpClient client = new DefaultHttpClient (new BasicHttpParams());
                 HttpGet httpRequest = new HttpGet("https://www.delivery-portal.example/Delivery/php/getdomaincustomes.php");
                 httpRequest.setHeader("Content-type", "application/json");
                 String response=null;
                 InputStream is = null ;
                 try {
                     is = client.execute(httpRequest).getEntity().getContent();
                     // Reads the body as UTF-8 line by line and rejoins the lines with "\n"; the
                     // buffer size of 8 only affects read chunking.
                     BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                     StringBuilder sb = new StringBuilder();

                     String line = null;
                     while ((line = reader.readLine()) != null)
                     {
                         sb.append(line + "\n");
                     }
                     response = sb.toString();

                 }
                 catch (Exception e)
                 {
                     // Any failure, from connecting to reading, becomes null, which onPostExecute
                     // treats as no list.
                     response=null;
                 }
                 finally
                 {
                     // Closing in finally covers both paths. When execute failed before is was
                     // set, close throws and the empty catch swallows the exception.
                     try
                     {
                         is.close();
                     }
                     catch (Exception squish)
                     {
                     }
                 }
                 return response;
                }
            @Override
            protected void onPostExecute(String response) {
                 // Stored before the null check, so the field is null after a failed load.
                 OrderCarActivity.this.response=response;
                 // With no list, the spinner keeps its previous adapter, or has none.
                 if (response == null) {
                     return;
                 }

                try {
                    // Expects a top-level object with a "result" array whose rows each carry
                    // "classname". Any other shape throws JSONException, and the spinner is left
                    // as it was.
                    OrderCarActivity.this.contacts = new JSONObject(OrderCarActivity.this.response).getJSONArray("result");

                    OrderCarActivity.this.descriptionlist = new ArrayList<String>();
                    for (int i = 0; i < OrderCarActivity.this.contacts.length(); i++) {
                        JSONObject c = OrderCarActivity.this.contacts.getJSONObject(i);
                        String classname = c.getString("classname");
                        // tmp hashmap for single contact
                        HashMap<String, String> contacts = new HashMap<>();
                        // adding each child node to HashMap key => value
                            contacts.put("classname", classname);
                            // adding contact to contact list
                            contactList.add(contacts);
                            descriptionlist.add(classname);
                            // For Arabic, entry 0 is overwritten with an Arabic prompt and the
                            // other rows stay untouched: rows [X, A, B] show as [prompt, A, B].
                            // Inside the loop the same write simply repeats on every pass.
                            if(language.equals("Arabic")){
                             descriptionlist.set(0,"اختر الشركة");
                            }

                    }
                    // Standard platform layouts for the closed spinner and its drop-down.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(OrderCarActivity.this, android.R.layout.simple_spinner_item, descriptionlist);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    // Once laid out, the spinner reports position 0 as selected, which runs the
                    // listener set in onCreate.
                    companyspiner.setAdapter(adapter);
                    // When a company was saved at startup, the current stored name is re-read,
                    // because the listener may already have replaced it, and then selected. An
                    // empty saved name leaves position 0.
                    if (!savedcompname.equals("")) {
                        savedcompname = myPrefs.getString("companyname", "");
                        selectSpinnerItemByValue(companyspiner,savedcompname.toString().trim());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }


           GetCompanies getCompanies = new GetCompanies();
           getCompanies.execute();
        }
    /**
     * Linear search using equals on the adapter items; it selects the first match and stops. With
     * items [prompt, A, B] and value "B" it selects 2; with no match the selection is unchanged.
     * Moving to a new position triggers the selection listener.
     */
    static void selectSpinnerItemByValue(Spinner spnr, Object value) {
        for (int i = 0; i < spnr.getCount(); i++) {
            if (spnr.getItemAtPosition(i).equals(value)) {
                spnr.setSelection(i);
                break;
            }
        }
    }
        /**
         * True when any Wi-Fi or mobile network reports connected. Type names are compared without
         * case, and other network types are ignored. Wi-Fi off with mobile connected gives true;
         * both off gives false. Every call rescans all networks.
         */
        private boolean hasConnection() {
            boolean wifiOn = false ;
            boolean mobileOn = false;
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] infos = cm.getAllNetworkInfo();
            for (NetworkInfo ni: infos){
                if (ni.getTypeName().equalsIgnoreCase("WIFI")){
                    if(ni.isConnected())
                    {
                        wifiOn = true;
                    }
                }
                if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                {
                    if (ni.isConnected()){
                        mobileOn = true;
                    }
                }
            }
            if (wifiOn == false)
            {
                if (mobileOn == true )
                {
                    return true;

                }
                else{
                    return false;
                }
            }
            else{
                return true;
            }
        }

    /**
     * Builds a new spinner-style dialog, with the CustomDialog style and a transparent window
     * background, on every call; it does not dismiss the previous instance.
     */
    private void showProgressBar()
    {
        prgDialog = new ProgressDialog(OrderCarActivity.this,R.style.CustomDialog);
        prgDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        prgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        prgDialog.show();
    }

        /**
         * Login button handler. Steps run in this order: connection, company chosen, password not
         * empty, hashing, name not empty, then the request; each failing step shows a message and
         * stops. A successful response opens verifiactionphonenum or MainActivity and finishes
         * this screen.
         */
        public void Login(View view)
        {
            if (hasConnection() == true) {
                textDisplay = (EditText) findViewById(R.id.editText);
                // Reruns the validator on the name field after each edit.
                textDisplay.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {

                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                        FieldValidator.isAlphanumericRequired(textDisplay);
                    }
                });

                textDisplay2 = (EditText) findViewById(R.id.editText2);
                // Reruns the no-space validator on the password field after each edit.
                textDisplay2.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {

                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                        FieldValidator.isNoSpaceAlphanumeric(
                                textDisplay2
                        );
                    }
                });
                textDisplay = (EditText) findViewById(R.id.editText);
                textDisplay.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        FieldValidator.isAlphanumericRequired(textDisplay2);
                    }
                });
                // The remaining checks and the request run only when the validator accepts the
                // spinner's selection; otherwise the choose-company alert below is shown.
                if (FieldValidator.isSpinnerValid(companyspiner)) {

                    String Namevalue = textDisplay.getText().toString().trim();


                    passwordvalue = textDisplay2.getText().toString().trim();
                    // An empty password stops here, before hashing and before the name check, so
                    // with both fields empty only this message appears.
                    if (passwordvalue.equals("")) {
                        if (language.equals("English")) {
                            result.setText("Please fill the missing fields");
                        } else {
                            result.setText("الرجاء ادخال الحقول المطلوبة");

                        }
                        return;
                    }
                    try {
                        // SHA-256 over the string's bytes in the default charset. Each of the 32
                        // digest bytes becomes two lowercase hex digits, giving 64 characters.
                        java.security.MessageDigest md = java.security.MessageDigest.getInstance("SHA-256");
                        md .update(passwordvalue.getBytes());

                        byte byteData[] = md.digest();

                        //convert the byte to hex format
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < byteData.length; i++) {
                            // Masks the signed byte to 0..255 and pads one-digit values. Byte 0x0A
                            // gives "a", written "0a"; byte -1 gives 255, written "ff".
                            String hex=Integer.toHexString(0xff & byteData[i]);
                            if(hex.length()==1) sb.append('0');
                            sb.append(hex);
                        }

                        // From here the field holds the digest, and the response listener compares
                        // companypassword against it, not against the typed text.
                        passwordvalue=sb.toString();
                        Log.i("PasswordHash", "password hashed");
                    } catch (java.security.NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }

                    // The name is checked after hashing but before any network use; an empty name
                    // stops with its own message.
                    if (Namevalue.equals("")) {
                        if (language.equals("English")) {
                            result.setText("Please enter your username");


                        } else {
                            result.setText("الرجاء ادخال اسم المستخدم");

                        }
                        return;
                    }

                    showProgressBar();
                    String strCompanyName = "";
                    try {
                        // Spaces become "+" here, so the later %20 replacement only touches values
                        // appended raw, such as initial.
                        strCompanyName = URLEncoder.encode(textDisplay.getText().toString().trim(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Six-digit random value sent as prandom with each login request.
                    String randomval= randomstr();
                    // Re-read because the spinner response may have replaced initial after
                    // onCreate.
                    initialvalue = ((appvariables)OrderCarActivity.this.getApplication()).initial;
                    // The password goes out as its hex digest, and initial and prandom are
                    // trimmed. ServerURL is the domain stored by the last spinner response.
                    String url = ServerURL + "/php/Login1.php?companyname=" + strCompanyName+"&pass="+passwordvalue.trim()+"&initial="+ initialvalue.trim()+"&prandom="+randomval.trim();
                    url = url.replaceAll(" ", "%20");

                    // Initialize a new login request
                    StringRequest stringRequest = new StringRequest(
                            url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    prgDialog.dismiss();

                                    // These locals shadow the fields with the same names. They
                                    // stay "" and pass stays null when the response cannot be
                                    // parsed.
                                    String customername = "";
                                    String customerphone = "";
                                    String customeraddress = "";
                                        String userflag = "";
                                        String userid = "";
                                        String pass = null;
                                                String Latitudefinal="";
                                                String Longitudefinal="";
                                                try {
                                        // Reads only row 0 of "result"; a missing key skips the
                                        // remaining reads and keeps the values already read.
                                        JSONObject jsonEmployees = new JSONObject(response.toString());
                                        JSONArray jArr = jsonEmployees.getJSONArray("result");
                                                    JSONObject obj = jArr.getJSONObject(0);
                                            customername = obj.getString("companyname");
                                            customerphone = obj.getString("companyphone");
                                            customeraddress = obj.getString("companyaddress");
                                                    userflag = obj.getString("flag");
                                                    userid = obj.getString("companyid");
                                                    pass = obj.getString("companypassword");
                                                    Latitudefinal=obj.getString("Latitudefinal");
                                                    Longitudefinal=obj.getString("Longitudefinal");
                                                } catch (JSONException e ) {
                                                    e.printStackTrace();

                                        }
                                        // org.json returns the text "null" for a JSON null, so
                                        // this test catches an explicit null companyname. A parse
                                        // failure leaves "", which passes this test and reaches
                                        // the empty-name branch below.
                                        if(!customername.trim().equals("null")) {
                                                    // Flag "0" with a matching digest goes to phone
                                                    // verification with id, phone and raw name. userflag
                                                    // is tested first, so pass is only dereferenced when
                                                    // the flag already matched.
                                                    if (userflag.equals("0")&&pass.equals(passwordvalue)) {
                                                        Intent intent20 = new Intent(OrderCarActivity.this, verifiactionphonenum.class);
                                                        intent20.putExtra("empid", userid.toString());
                                                        intent20.putExtra("mobile", customerphone.toString());
                                                        intent20.putExtra("compid", customername.toString());
                                                        startActivity(intent20);
                                                        OrderCarActivity.this.finish();
                                                    } else if (userflag.equals("2")&&pass.equals(passwordvalue)) {
                                                        Intent intent20 = new Intent(OrderCarActivity.this, verifiactionphonenum.class);
                                                        try {
                                                            intent20.putExtra("compid", URLEncoder.encode(customername, "UTF-8"));
                                                        } catch (UnsupportedEncodingException e) {
                                                            e.printStackTrace();
                                                        }
                                                        intent20.putExtra("mobile", customerphone.toString());
                                                        startActivity(intent20);
                                                        OrderCarActivity.this.finish();
                                                    }else {

                                                // Any remaining case with a non-empty name opens
                                                // MainActivity and stores the customer's details,
                                                // including the returned companypassword. These are
                                                // the same keys the spinner listener clears when the
                                                // company changes.
                                                if (customername.length() != 0) {
                                    Intent intent = new Intent(OrderCarActivity.this, MainActivity.class);
                                                    intent.putExtra("companyname", customername.toString());
                                                    intent.putExtra("companyphone", customerphone.toString());
                                                    intent.putExtra("companyaddress", customeraddress.toString());
                                    intent.putExtra("companyid", userid.toString());
                                    intent.putExtra("companypassword", pass.toString());
                                                    // cityflag is always "1" when MainActivity is opened
                                                    // from this screen.
                                                    intent.putExtra("cityflag", "1");
                                                    intent.putExtra("Latitudefinal",Latitudefinal);
                                                    intent.putExtra("Longitudefinal",Longitudefinal);

                                                    myeditor.putString("customername", customername.toString());
                                                    myeditor.putString("customerphone", customerphone.toString());
                                                    myeditor.putString("customeraddress", customeraddress.toString());
                                    myeditor.putString("customerid", userid.toString());
                                                    myeditor.putString("customerpassword", pass.toString());
                                                    myeditor.putString("Latitudefinal", Latitudefinal.toString());
                                                    myeditor.putString("Longitudefinal", Longitudefinal.toString());
                                                    myeditor.apply();
                                    startActivity(intent);
                                    OrderCarActivity.this.finish();
                                            } else {
                                                // An empty name, for example after a parse failure,
                                                // shows a retry message and keeps the screen open.
                                                if (language.equals("English")) {
                                                    result.setText("Error Username or Password try again");
                                                } else {
                                                    result.setText("Error Username or Password try again");

                                                }
                                            }

                                                }
                                            }else {
                                                // For an explicit null companyname, the Arabic
                                                // message appears only when language is exactly
                                                // "Arabic".
                                                if (language.equals("Arabic")) {
                                                    result.setText("خطأ في اسم المستخدم أو كلمة المرور");
                                                } else {
                                                    result.setText("error user name or password");
                                                }
                                            }

                                }
                            }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A request failure only dismisses the dialog and shows a toast; the
                            // result text is left as it was.
                            prgDialog.dismiss();
                            Toast.makeText(OrderCarActivity.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();

                        }
                    }
                    );

                    // Initialize a new request queue
                    RequestQueue requests = Volley.newRequestQueue(this);

                    // Add the request to request queue
                    requests.add(stringRequest);
                } else {
                    // Reached when the validator rejects the spinner.
                    AlertDialog.Builder adb = new AlertDialog.Builder(this);
                    EditText et = new EditText(this);
                    if (language.equals("English")) {
                        adb.setMessage("Please Choose the Company first");

                    } else {
                        adb.setMessage("الرجاء اختيار الشركة");

                    }


                    adb.setTitle(" Company Name");
                    adb.setPositiveButton("Ok", new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {


                        }
                    });
                    adb.show();
                }

            } else {
                AlertDialog.Builder adb = new AlertDialog.Builder(this);
                EditText et = new EditText(this);
                if (language.equals("English")) {
                    adb.setMessage("Check your Internet Connection and try again");
                    adb.setTitle("Internet Connection");
                } else {
                    adb.setMessage("تأكد من اتصالك في الانترنت");

                    adb.setTitle("Internet Connection");
                }

                adb.setPositiveButton("Ok", new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                    }
                });
                adb.show();

            }
        }


        /**
         * Opens AddACompanyActivity on top of this screen without finishing it, so back returns
         * here.
         */
        public void SignUp(View view) {
            Intent intent = new Intent(OrderCarActivity.this, AddACompanyActivity.class);
            startActivity (intent);

        }
        String resetcode;
        /**
         * Returns a zero-padded six-digit string from SecureRandom.nextInt(999999), so values
         * range from "000000" to "999998"; 42 becomes "000042". Used both as the login nonce and
         * as the reset code.
         */
        public static String randomstr(){
            SecureRandom r =new SecureRandom();

            String s= String.format("%06d", r.nextInt(999999));
            return s;
        }
        /**
         * Phone typed into the forgot-password dialog, trimmed.
         */
        private String forgotpassPhone;
        /**
         * Read from the application object before each login or lookup, and reused later by the
         * reset-message request.
         */
        private String initialvalue;
        /**
         * Forgot-password handler: requires a selected company, then asks for a phone number in a
         * dialog built from the deny layout.
         */
        public void forgotpass(View view){
            if (!FieldValidator.isSpinnerValid(companyspiner)) {
                if (language.equals("English")) {
                    result.setText("Please Choose the Company first");
                } else {
                    result.setText("الرجاء اختيار الشركة");
                }
            }
            else {

                final Dialog dialog = new Dialog(OrderCarActivity.this);
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.deny);
                TextView text = (TextView) dialog.findViewById(R.id.title);
                final EditText input = (EditText) dialog.findViewById(R.id.input);
                if (language.equals("English")) {
                    text.setText("Please enter your phone number");
                } else {
                    text.setText("الرجاء ادخال رقم الهاتف");
                }


                Button ok = (Button) dialog.findViewById(R.id.ok);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        forgotpassPhone = input.getText().toString().trim();

                        // An empty entry does nothing and leaves the dialog open.
                        if (forgotpassPhone == null || forgotpassPhone.isEmpty()) {

                        } else if (!(FieldValidator.isPhoneValid(input) && FieldValidator.isSpinnerValid(companyspiner))) {
                            // When both checks fail, the company error is set last, so it replaces
                            // the phone error on the input.
                            if (!FieldValidator.isPhoneValid(input))
                                input.setError(language.equals("English") ? "Enter valid phone number" : "الرجاء ادخال رقم هاتف صحيح");
                            if (!FieldValidator.isSpinnerValid(companyspiner))
                                input.setError(language.equals("English") ? "Please Choose the Company first" : "الرجاء اختيار الشركة");
                        } else {
                            if (hasConnection() == true) {
                                String mobileno = forgotpassPhone;
                                // The lookup endpoint goes into the shared scriptURL before the
                                // task starts, and the task appends this query to it.
                                scriptURL = ServerURL+"/php/getforgotpasscustomer.php";
                                initialvalue = ((appvariables)OrderCarActivity.this.getApplication()).initial;
                                // Phone and initial are inserted without URL encoding; the task
                                // later turns spaces into %20.
                                String[] results = {"?forgotpassphone="+mobileno.toString()+"&initial="+ initialvalue.trim()};

                                // The task receives the phone directly, so its reset step keeps
                                // this number even if the field changes later.
                                new ForgotpasswordCostumer(mobileno).execute(results);
                            } else {

                                AlertDialog.Builder adb = new AlertDialog.Builder(OrderCarActivity.this);
                                EditText et = new EditText(OrderCarActivity.this);
                                if (language.equals("English")) {
                                    adb.setMessage("Check your Internet Connection and try again");
                                    adb.setTitle("Internet Connection");
                                } else {
                                    adb.setMessage("تأكد من اتصالك في الانترنت");

                                    adb.setTitle("Internet Connection");
                                }

                                adb.setPositiveButton("Ok", new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {


                                    }
                                });
                                adb.show();
                            }
                            // The phone dialog is hidden after any valid entry, whether or not the
                            // lookup was started.
                            dialog.hide();
                        }
                    }
                });

                Button no = (Button) dialog.findViewById(R.id.cancle);
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.hide();
                    }
                });

                // Centers the dialog by editing its window attributes before showing it.
                Window window = dialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();

                wlp.gravity = Gravity.CENTER;
                dialog.show();
            }
            }


        /**
         * Looks the phone up on the server. When it is found, the task creates a reset code, asks
         * the user to type it, and sends it to that phone through SendWhatsApp. Only the reply's
         * first line counts: "not found", "try again", or anything else, which means found.
         */
        final class ForgotpasswordCostumer extends AsyncTask<String, Void, String> {
            final String forgotpassPhone;
            ForgotpasswordCostumer( String phone){
            this.forgotpassPhone=phone;
            }
            /**
             * Calls scriptURL plus the query from urls[0], with spaces made %20, and returns the
             * first response line only; any exception returns null.
             */
            protected String doInBackground(String... urls) {
                String urlString = urls[0]; // URL to call
                String resultToDisplay = "";
                InputStream in = null;
                try {
                    urlString = scriptURL + urlString;
                    urlString = urlString.replaceAll(" ", "%20");
                    URL url = new URL(urlString);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    in = connection.getInputStream();
                    BufferedReader streamReader = new BufferedReader(new InputStreamReader(in));
                    resultToDisplay = streamReader.readLine();
                } catch (Exception e) {
                    return null;
                }
                return resultToDisplay;
            }


            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // A failed request is handled like a server "try again".
                if (s == null) s = "try again";
                if (s.equals("not found")) {
                    if (language.equals("English")) {
                        Toast.makeText(OrderCarActivity.this, "this phone number is not found", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(OrderCarActivity.this, "رقم الهاتف غير موجود", Toast.LENGTH_LONG).show();
                    }
                } else if (s.equals("try again")) {
                    if (language.equals("English")) {
                        Toast.makeText(OrderCarActivity.this, "try again", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(OrderCarActivity.this, "حاول مرة أخرى", Toast.LENGTH_LONG).show();
                    }
                } else {


                    // A new code replaces any earlier one, and the dialog compares against this
                    // field when clicked, so only the latest code opens Changepass.
                    resetcode= randomstr();


                    String re2;
                    try {
                        // The company name in the message is footerText, which the spinner
                        // response sets to the selected item's text.
                        String companyname = ((appvariables)OrderCarActivity.this.getApplication()).footerText;
                        // Each piece is URL-encoded so re2 can go straight into the query. Line
                        // breaks encode as %0D%0A, splitting the greeting, the company line and
                        // the code line.
                        re2=URLEncoder.encode("مرحباً ...", "UTF-8") +URLEncoder.encode("\r\n")+URLEncoder.encode(" هذه الرسالة من شركة","UTF-8") + URLEncoder.encode(companyname, "UTF-8")+URLEncoder.encode("\r\n")+URLEncoder.encode(" رمز استعادة كامة السر  :  ","UTF-8")+URLEncoder.encode(resetcode.toString(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        re2 = null;
                    }
                    final Dialog dialog = new Dialog(OrderCarActivity.this);
                    // Not cancelable by back or an outside touch; only its buttons close it.
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.deny);
                    TextView text = (TextView) dialog.findViewById(R.id.title);
                    final EditText input = (EditText) dialog.findViewById(R.id.input);

                    if (language.equals("English")) {
                        text.setText("Please enter your reset password code we will send it as a text message");
                    } else{
                        text.setText("الرجاء ادخال رمز كلمة السر سيتم ارساله كرسالة الى رقم هاتفك");
                    }


                    Button ok = (Button) dialog.findViewById(R.id.ok);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Compared without trimming, so "000042 " does not match "000042"; an
                            // empty entry does nothing.
                            String savedValue = input.getText().toString();

                            if (savedValue == null || savedValue.isEmpty()) {

                            } else if (savedValue.equals(resetcode)) {
                                // A match opens Changepass with the phone under two keys and act
                                // "phone"; this screen stays open underneath.
                                Intent intent = new Intent(OrderCarActivity.this, Changepass.class);
                                intent.putExtra("forgotpassphone", forgotpassPhone.toString());

                                intent.putExtra("empphone", forgotpassPhone.toString());
                                intent.putExtra("act","phone");
                                startActivity(intent);
                                dialog.hide();

                            } else {
                                Toast.makeText(OrderCarActivity.this, "Error code", Toast.LENGTH_LONG).show();
                            }

                        }
                    });

                    Button no = (Button) dialog.findViewById(R.id.cancle);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.hide();
                        }
                    });

                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams wlp = window.getAttributes();

                    wlp.gravity = Gravity.CENTER;
                    dialog.show();
                    if (language.equals("English")) {
                        Toast.makeText(OrderCarActivity.this, "Submitting form...", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(OrderCarActivity.this, "جاري التحميل...", Toast.LENGTH_LONG).show();
                    }
                    if (hasConnection() == true) {
                        // Drops one leading zero and prefixes "962": "0712" becomes "962712", and
                        // "712" also becomes "962712". forgotpass only starts this chain with a
                        // non-empty phone, so charAt(0) always has a character.
                        String phonenumber="962"+(forgotpassPhone.charAt(0) == '0' ? forgotpassPhone.substring(1) : forgotpassPhone);


                        // initialvalue is the value forgotpass read before starting the lookup.
                        String[] result2 = {"?phonewhats="+phonenumber.toString()+"&messagewhats="+re2+"&initial="+initialvalue.trim()};
                        // The code dialog is already showing, so the user can type the code while
                        // the message is being sent.
                        new SendWhatsApp().execute(result2);
                    } else {

                        AlertDialog.Builder adb = new AlertDialog.Builder(OrderCarActivity.this);
                        EditText et = new EditText(OrderCarActivity.this);
                        if (language.equals("English")) {
                            adb.setMessage("Check your Internet Connection and try again");
                            adb.setTitle("Internet Connection");
                        } else {
                            adb.setMessage("تأكد من اتصالك في الانترنت");

                            adb.setTitle("Internet Connection");
                        }

                        adb.setPositiveButton("Ok", new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {


                            }
                        });
                        adb.show();
                    }
                }
            }


            protected void onPreExecute() {
                super.onPreExecute();

            }
        }

        /**
         * Sends the prepared message query to the message script and shows the server's first
         * response line in an alert.
         */
        final class SendWhatsApp extends AsyncTask<String, Void, String> {
            ProgressDialog dialog;


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (language.equals("English")) {
                    // Indeterminate, cancelable progress dialog, kept in a field so onPostExecute
                    // can dismiss it.
                    dialog = ProgressDialog.show(OrderCarActivity.this, "Please Wait", null, true, true);
                } else {
                    dialog = ProgressDialog.show(OrderCarActivity.this, "جاري التحميل...", null, true, true);
                }
            }

            @Override
            protected String doInBackground(String... params) {
                String urlString = params[0]; // URL to call
                String resultToDisplay = "";
                try {
                    // Overwrites the shared scriptURL from the background thread. forgotpass sets
                    // it again before each lookup, so the lookup never uses this value.
                    scriptURL = "https://www.delivery-portal.example/Delivery/php/whatsapp.php";
                    String url = scriptURL + urlString;
                    url = url.replaceAll(" ", "%20");
                    URL urlobj = new URL(url);
                    HttpURLConnection urlConnection = (HttpURLConnection) urlobj.openConnection();


                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    // Only the first line is read; any failure returns null.
                    resultToDisplay = reader.readLine();
                } catch (Exception e) {
                    return null;
                }
                return resultToDisplay;

            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                dialog.dismiss();
                AlertDialog.Builder adb = new AlertDialog.Builder(OrderCarActivity.this);
                EditText et = new EditText(OrderCarActivity.this);
                // The alert body is the server's reply as given; a title is set only for English
                // or Arabic.
                adb.setMessage(result);
                if (language.equals("English")) {
                    adb.setTitle("Send message");
                } else if (language.equals("Arabic")) {
                    adb.setTitle("ارسال رسالة");
                }

                adb.setPositiveButton("Ok", new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                adb.show();

            }
        }

        /**
         * Returns to MainActivity and closes this screen.
         */
        public void home(View view) {
            Intent intent = new Intent(OrderCarActivity.this, MainActivity.class);
            startActivity(intent);
            OrderCarActivity.this.finish();
        }

        }
