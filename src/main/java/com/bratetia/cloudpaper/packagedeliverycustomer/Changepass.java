/*
 * Changes the user's password either by checking the old password or, when the "act" extra is
 * "phone", through a phone-based reset that needs no old password. onCreate reads the intent
 * extras and the stored credentials, initial, language and server URL from the appvariables
 * application object. It picks the English or Arabic layout and chooses the endpoint in baseUrl
 * from the action. changepass validates the fields, hashes the passwords as hex SHA-256 and builds
 * a query string. If online, it hands the query to PasswordChangeTask, which sends a request and
 * reads one response line. The task's onPostExecute clears the cache and returns to MainActivity
 * on success, and always reports the localized result.
 */
package com.bratetia.cloudpaper.packagedeliverycustomer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Changepass extends Activity {
    EditText newPassword,oldPassword,confirmPassword;
    /**
     * Static and set in onCreate according to the action. It is read later from the background
     * thread in sendRequest, so onCreate must run before any request.
     */
    private static String baseUrl;
    private String empId;
    private String oldPasswordHash;
    private String newPasswordHash;
    private ProgressDialog progressDialog;
    /**
     * language is "English" or "Arabic" and selects the layout and message text. action comes from
     * the "act" extra, and "phone" switches to the reset flow.
     */
    private String language,storedUsername,storedPassword,userInitial,action,forgotPassPhone;
    private String serverUrl;

    /**
     * Each byte is masked with 0xFF to read it as unsigned, then padded to two lowercase hex
     * digits. For example, byte -1 gives "ff" and byte 10 gives "a", padded to "0a". A 32-byte
     * SHA-256 digest therefore becomes 64 characters.
     */
    private static String toHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }
    /**
     * Deletes depth-first: all children go before their directory, and the first failed delete
     * stops the walk with false. Null, or a path that is neither a directory nor a file, also
     * gives false.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory!=null && fileOrDirectory.isDirectory()) {
        String[] children = fileOrDirectory.list();
        for (int i = 0; i < children.length; i++) {
            if (!deleteRecursive(new File(fileOrDirectory, children[i]))) {
                return false;
            }
        }
        return fileOrDirectory.delete();

    } else if(fileOrDirectory!=null&&fileOrDirectory.isFile())
        return fileOrDirectory.delete();
        else return false;
    }
    /**
     * Every check runs even after one fails, so each bad field gets its own error, and valid ends
     * true only if all pass. The old-password check is skipped in the phone flow because that
     * field is hidden.
     */
    public void changepass(View v) {
        //checking constraints to the fields
        boolean valid=FieldValidator.isNoSpaceAlphanumeric(newPassword);
        if(!FieldValidator.isNoSpaceAlphanumeric(oldPassword)&&!action.equals("phone"))
            valid=false;
        if(!FieldValidator.isNoSpaceAlphanumeric(confirmPassword))
            valid=false;
        // A new password shorter than 6 characters fails. In Arabic only the field error is set,
        // while in English a toast is shown as well.
        if(newPassword.getText().toString().length()<6) {
            if(language.equals("Arabic")) {
                newPassword.setError(("كلمة السر قصيرة يجب أن تكون على الأقل 6 أحرف"));
            }
            else{
            newPassword.setError(("Password is too short it should be al least 6 characters."));
                Toast.makeText(Changepass.this, "Password is too short it should be al least 6 characters.", Toast.LENGTH_LONG).show();

            }
            valid=false;
        }
        // Confirmation must match the new password exactly, case included.
        if(!confirmPassword.getText().toString().equals(newPassword.getText().toString())) {
            Toast.makeText(Changepass.this, "Password confirmation doesnot match.", Toast.LENGTH_LONG).show();
            valid=false;
        }
        if(valid) {
            Toast.makeText(Changepass.this, language.equals("English")?"Submitting form...":"جاري التحميل...", Toast.LENGTH_LONG).show();

            String result=newPassword.getText().toString();

            // only the SHA-256 hash of the password is sent
            MessageDigest digest= null;
            try {
                digest = MessageDigest.getInstance("SHA-256");
                // getBytes uses the platform default charset, so the hash depends on that
                // encoding. The hex digest replaces the plain text in result.
                digest.update(result.getBytes());
                result=toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            if (isOnline() == true) {

                newPasswordHash = result;
                // The old password is hashed the same way so the server can compare hashes. In the
                // phone flow it is computed but not put into the query.
                oldPasswordHash = oldPassword.getText().toString();

                MessageDigest digest1= null;
                try {
                    digest1 = MessageDigest.getInstance("SHA-256");
                    digest1.update(oldPasswordHash.getBytes());
                    oldPasswordHash=toHex(digest1.digest());
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }

                // Values are concatenated as they stand, and sendRequest later escapes only
                // spaces. For example, initial " AB " is trimmed to "AB" before it is added.
                String parameters = "?empname=" + empId+"&emppass=" + newPasswordHash+
                        "&oldpass="+ oldPasswordHash+"&storedusername="+ storedUsername+"&storedpassword="+ storedPassword+"&initial="+ userInitial.trim();
                // The phone flow replaces the whole query and sends only the new hash, the initial
                // and the trimmed phone, with no username or old password.
                if(action.equals("phone")) {
                    parameters ="?emppass=" + (newPasswordHash) +
                            "&initial=" + userInitial.trim() + "&forgotpassphone=" + forgotPassPhone.trim()
                    ;
                }

                new PasswordChangeTask().execute(parameters);
            } else {
                //you're offline
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                EditText edtRegion = new EditText(Changepass.this);


                alert.setMessage(language.equals("English")?"Check your Internet Connection and try again":"تأكد من اتصالك في الانترنت");
                alert.setTitle("Internet Connection");



                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                alert.show();

            }
        }
    }



    // check phone online status
    private boolean isOnline() {
        boolean wifi;
        boolean mobile;
        ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        wifi = mobile = false;
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    wifi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    mobile = true;
        }
        return wifi || mobile;
    }
    /**
     * Finishing after starting MainActivity keeps this screen from coming back on back-press.
     */
    public void home (View view){
        Intent myIntent = new Intent(this,MainActivity.class);
        startActivity(myIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The English layout is set first as the default. It is replaced below only for "Arabic",
        // so any other language value keeps the English screen.
        int layout=R.layout.activity_changepass;
        setContentView(layout);
        Bundle extras = getIntent().getExtras();
        // Extras keys are "empid", "act" and "forgotpassphone". Without extras these fields stay
        // null.
        if (extras != null) {

            empId = extras.getString("empid");
            action = extras.getString("act");
            forgotPassPhone = extras.getString("forgotpassphone");

            //The key argument here must match that used in the other activity
        }
        userInitial = ((appvariables) this.getApplication()).getinitial();

        storedUsername = ((appvariables) this.getApplication()).getusername();
        storedPassword = ((appvariables) this.getApplication()).getpassword();
        language=((appvariables) this.getApplication()).getLanguage();
        if(language.equals("English")){
            layout=R.layout.activity_changepass;
            setContentView(layout);
        }
        else if (language.equals("Arabic")){
            layout=R.layout.activity_changepass_arabic;
            setContentView(layout);
        }
        //hiding the password
        EditText thePass=(EditText)findViewById(R.id.editText3);
        thePass.setTransformationMethod(new PasswordTransformationMethod());
        EditText thePass1=(EditText)findViewById(R.id.editText);
        thePass1.setTransformationMethod(new PasswordTransformationMethod());
        EditText thePass2=(EditText)findViewById(R.id.editText2);
        thePass2.setTransformationMethod(new PasswordTransformationMethod());
         serverUrl = ((appvariables) this.getApplication()).geturl();
        // The endpoint is fixed here for the activity's lifetime, so the query built in changepass
        // must match the flow chosen now.
        if(action.equals("phone")) {
            baseUrl = serverUrl + "/php/changepassphonecomp.php";
        }
        else{
            baseUrl = serverUrl+ "/php/changepasscomp.php";
        }


        //check fields for validity
        newPassword = (EditText) findViewById(R.id.editText);
        // Re-running the validator after each edit shows field errors while typing. The return
        // value is ignored here, and changepass checks again before submitting.
        newPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                FieldValidator.isNoSpaceAlphanumeric(newPassword);


            }
        });
        confirmPassword = (EditText) findViewById(R.id.editText2);
        confirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                FieldValidator.isNoSpaceAlphanumeric(confirmPassword);


            }
        });
        oldPassword = (EditText) findViewById(R.id.editText3);
        oldPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                FieldValidator.isNoSpaceAlphanumeric(oldPassword);


            }
        });
        // INVISIBLE hides the old-password field but keeps its space in the layout, so the other
        // fields do not shift.
        if(action.equals("phone")){
            oldPassword.setVisibility(View.INVISIBLE);
        }
    }

// sends the password change request to the server
    final class PasswordChangeTask extends AsyncTask<String, Integer, String> {

        /**
         * Sends the request to the server using a URL connection. and returns
         * response
         *
         * @param params
         * @return
         */
        private String sendRequest(final String... params) {
            // params[0] is the query string, such as "?emppass=…&initial=…". Spaces become %20, so
            // "A B" is sent as "A%20B". Only the first response line is read, and any exception,
            // including a network failure, returns null.
            final String data = params[0];
            String result = null;
            try {
                final String urlString = (baseUrl + data).replaceAll(" ", "%20");
                final URL url = new URL(urlString);
                final HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                final BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                result = in.readLine();
                in.close();
                conn.disconnect();
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected final String doInBackground(final String... params) {

            return sendRequest(params);
        }


        /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected final void onPostExecute(String result) {

            super.onPostExecute(result);
            // Dismisses the spinner shown by onPreExecute before the result is handled.
            progressDialog.dismiss();
            // no answer from the server
            if (result == null) {
                // A missing reply becomes "", so the equals checks below work and, in Arabic, it
                // maps to the generic retry message.
                result = "";
            }
            // On success the cache directory is wiped, and any failure is only logged.
            // MainActivity is then started and this activity finished, but the toast below still
            // appears.
            if (result.equals("successfully changed")) {
                    Context ctx=Changepass.this;
                try {
                    deleteRecursive(ctx.getCacheDir());
                } catch (Exception e) {
                e.printStackTrace();
                }
                Intent mainIntent = new Intent(Changepass.this, MainActivity.class);

                startActivity(mainIntent);
                Changepass.this.finish();
            }
                // Arabic maps the two known server replies to Arabic text and any other reply to a
                // generic retry message. English shows the server's reply unchanged.
                if(language.equals("Arabic")){
                    if (result.equals("successfully changed")) {
                        result="تم التعديل بنجاح";

                    }
                    else if (result.equals("error old password")) {
                        result="خطأ في كلمة السر القديمة يرجى التحقق";

                    }
                    else{
                        result="خطأ حاول مرة أخرى";

                    }
                }
                    Toast.makeText(getApplicationContext(),
                            result, Toast.LENGTH_LONG).show();
AlertDialog.Builder alert = new AlertDialog.Builder(Changepass.this);
                    EditText edtRegion = new EditText(Changepass.this);


                    alert.setMessage(result);
                    alert.setTitle(language.equals("English")?"Change pass":"تغيير كلمة السر");



                    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
                    // After a successful finish() above, isFinishing is true, so only the toast is
                    // shown and the dialog is not.
                    if (!Changepass.this.isFinishing())
                        alert.show();
        }




        @Override
        protected final void onPreExecute() {

            super.onPreExecute();
            // Same transparent spinner dialog as the ad screen, shown while the request runs.
            progressDialog = new ProgressDialog(Changepass.this, R.style.CustomDialog);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressDialog.show();

        }

    }
}
