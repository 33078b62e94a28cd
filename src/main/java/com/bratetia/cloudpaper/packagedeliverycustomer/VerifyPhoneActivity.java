/*
 * Confirms a phone number with a six-digit code made on the device, sent in a message through an
 * HTTP GET, and checked against what the user types. onCreate reads the language, server URL,
 * initial and footer from the appvariables application object, sends the first code and starts a
 * 60-second countdown that re-enables resending. On a match it either forwards an employee to
 * Changepass, or for a company runs ChangeFlagTask and opens OrderCarActivity once the server
 * replies "successfully changed". SendMessageTask and ChangeFlagTask both write the static
 * changeFlagUrl before building their request.
 */
package com.bratetia.cloudpaper.packagedeliverycustomer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

public class VerifyPhoneActivity extends AppCompatActivity {

    /**
     * Back presses do nothing, so this screen closes only through the finish() calls below.
     */
    @Override
    public void onBackPressed() {
        return;
    }

    private TextView countDownTextView;
    /**
     * countDownTimer shows the seconds left and is restarted on every resend. resendTimer runs
     * once and only enables the resend button.
     */
    private CountDownTimer countDownTimer, resendTimer;
    private FirebaseAuth auth;
    /**
     * verificationCode is the only copy of the expected code, and each resend replaces it, so
     * older codes stop matching. message holds the URL-encoded text to send and is later reused
     * for the invalid-code toast.
     */
    private String initial,verificationCode,message;
    private EditText codeEditText;
    String companyId = "";
    /**
     * This field is static and both tasks overwrite it, so each task sets it just before reading
     * it.
     */
    private static String changeFlagUrl;
    Intent intent;
    private String language;
    Button resendButton;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone);
        language = ((appvariables) VerifyPhoneActivity.this.getApplication()).language;
        // Copies the server URL into a static field of AddACompanyActivity, which ChangeFlagTask
        // reads when it builds its URL.
        AddACompanyActivity.serverUrl = ((appvariables) this.getApplication()).serverUrl;
        changeFlagUrl = AddACompanyActivity.serverUrl+ "/php/changeverifyflag.php";
        initial = ((appvariables) this.getApplication()).initial;

        // Any language other than English or Arabic keeps the layout already set above.
        if (language.equals("English"))

        {
            setContentView(R.layout.activity_verify_phone);
        }
        else if(language.equals("Arabic"))

        {
            setContentView(R.layout.activity_verify_phone_arabic);
        }
        countDownTextView = findViewById(R.id.countDownTimerTextView);
        auth = FirebaseAuth.getInstance();
        codeEditText = findViewById(R.id.editTextCode);
        intent = getIntent();
        // mobile must be non-null and non-empty, because sendCode reads its first character.
        final String mobile = intent.getStringExtra("mobile");
        TextView phoneNo = (TextView)findViewById(R.id.Phone);
        phoneNo.setText(mobile);
        // The code is generated before the message is built, because the message embeds it.
        verificationCode = generateCode();

        try {
            String footer = ((appvariables) VerifyPhoneActivity.this.getApplication()).footerText;
            // Each piece is encoded separately because sendCode pastes the result into the query
            // string without encoding it again. The one-argument encode used for the line breaks
            // turns "\r\n" into "%0D%0A".
            message = URLEncoder.encode("مرحباً ...", "UTF-8") +
                    URLEncoder.encode("\r\n") +
                    URLEncoder.encode(" هذه الرسالة من شركة", "UTF-8") +
                    URLEncoder.encode(footer, "UTF-8") +
                    URLEncoder.encode("\r\n") +
                    URLEncoder.encode(" رمز التأكيد  :  ", "UTF-8") +
                    URLEncoder.encode(verificationCode.toString(), "UTF-8");


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        sendCode(message,mobile);

        // Shows only the seconds part of the time left. With 45,300 ms left, 45 - 0 gives "45". At
        // exactly 60,000 ms, 60 - 60 gives "00".
        countDownTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                countDownTextView.setBackgroundResource(R.drawable.circle);

                countDownTextView.setText(String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));

            }
            // resendButton is assigned only after start(), but onFinish runs 60 s later on the
            // main thread, so the field is already set by then.
            public void onFinish() {
                countDownTextView.setBackgroundColor(getResources().getColor(R.color.transparent));

                if (language.equals("English"))

                {
                    countDownTextView.setText("Resend the code");
                }

                if(language.equals("Arabic"))

                {
                    countDownTextView.setText("قم بإعادة ارسال الرمز");
                }

                resendButton.setEnabled(true);
                resendButton.setTextColor(getResources().getColor(R.color.black));

            }
        };
        countDownTimer.start();
        resendButton=(Button) findViewById(R.id.buttonResend);
        resendButton.setEnabled(false);

        // Enables the resend button once a minute has passed
        resendTimer = new CountDownTimer(60000, 10) {
            // The 10 ms tick interval has no effect because onTick is empty.
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                resendButton.setEnabled(true);
            }
        }.start();

        findViewById(R.id.buttonSignIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeEditText.getText().toString().trim();
                // Codes shorter than six characters are rejected before any comparison. For
                // Arabic, the notice goes to the countdown text, but the field error set just
                // after is English for every language.
                if (code.isEmpty() || code.length() < 6) {
                    if (language.equals("English"))
                    {
                        codeEditText.setError("Enter valid code");
                    }
                    if(language.equals("Arabic"))
                    {
                        countDownTextView.setText("الرمز غير صحيح  ");
                    }
                    codeEditText.setError("Enter valid code");
                    codeEditText.requestFocus();
                    return;
                }
                // Compares against the latest generated code, using the untrimmed text.
                if(verificationCode.equals(codeEditText.getText().toString()))
                {

                    intent = getIntent();
                    companyId = intent.getStringExtra("compid");
                    String employeeid = intent.getStringExtra("empid");
                    // An employee id takes priority over a company id. If neither extra is
                    // present, a correct code does nothing.
                    if (employeeid != null && !employeeid.isEmpty()) {
                        intent = new Intent(VerifyPhoneActivity.this, Changepass.class);
                        intent.putExtra("empid", employeeid);
                        intent.putExtra("act","ver");
                        finish();
                        startActivity(intent);
                    } else {
                        if (companyId != null && !companyId.isEmpty()) {
                            if (isNetworkAvailable()) {
                                Toast.makeText(VerifyPhoneActivity.this, language.equals("English") ? "Submitting form..." : "جاري التحميل...", Toast.LENGTH_LONG).show();
                                // This repeats the check above, so its else branch runs only if
                                // the connection drops between the two calls.
                                if (isNetworkAvailable()) {
                                    // The values go into the URL unencoded. fetchResponse later
                                    // replaces only spaces, with %20.
                                    String parameter="?compid=" + companyId +
                                            "&initial=" + initial.trim();

                                    ChangeFlagTask task = new ChangeFlagTask();
                                    task.execute(new String[]{parameter});

                                } else {
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(VerifyPhoneActivity.this);
                                    EditText editText = new EditText(VerifyPhoneActivity.this);
                                    String message = (language.equals("English") ? "Check your Internet Connection and try again" : "تأكد من اتصالك في الانترنت");
                                    dialog.setMessage(message);
                                    dialog.setTitle("Internet Connection");
                                    dialog.setPositiveButton("Ok",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            });

                                    dialog.show();

                                }
                            } else {
                                AlertDialog.Builder dialog = new AlertDialog.Builder(VerifyPhoneActivity.this);
                                EditText editText = new EditText(VerifyPhoneActivity.this);
                                String message = (language.equals("English") ? "Check your Internet Connection and try again" : "تأكد من اتصالك في الانترنت");
                                dialog.setMessage(message);
                                dialog.setTitle("Internet Connection");
                                dialog.setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });

                                dialog.show();

                            }

                        }
                    }
                }
                else{

                    // This overwrites the shared message field. Resending rebuilds it before
                    // sending, so the toast text is never sent.
                    if (language.equals("English"))
                    {
                        message = "Invalid code entered...";
                    }
                    else
                    {
                        message = "الرمز غير صحيح...";
                    }
                    Toast.makeText(
                            getApplicationContext(),
                            message,
                            Toast.LENGTH_LONG
                    ).show();
                }

            }
        });

        findViewById(R.id.buttonResend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new code is made first so that the message carries the code that will be
                // checked.
                verificationCode = generateCode();
                try
                {
                    String footer=((appvariables) VerifyPhoneActivity.this.getApplication()).footerText;
                    message = URLEncoder.encode("مرحباً ...", "UTF-8") +
                            URLEncoder.encode("\r\n") +
                            URLEncoder.encode(" هذه الرسالة من شركة", "UTF-8") +
                            URLEncoder.encode(footer, "UTF-8") +
                            URLEncoder.encode("\r\n") +
                            URLEncoder.encode(" رمز التفعيل  :  ", "UTF-8") +
                            URLEncoder.encode(verificationCode.toString(), "UTF-8");


                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
                sendCode(message,mobile);

                // The countdown restarts from 60 s. resendTimer is not restarted, so after a
                // resend only countDownTimer's onFinish re-enables the button.
                countDownTimer.start();
                resendButton.setEnabled(false);
                resendButton.setTextColor(getResources().getColor(R.color.Disable));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Both timers are cancelled so their callbacks cannot touch the views of a destroyed
        // activity.
        countDownTimer.cancel();
        resendTimer.cancel();
        super.onDestroy();
    }

    private void sendCode(String message, String mobile)
    {
        Toast.makeText(VerifyPhoneActivity.this, language.equals("English") ? "Submitting form..." : "جاري التحميل...", Toast.LENGTH_LONG).show();
        // Normalises the number to international form. A leading 0 is dropped and 962 is added, so
        // "07…" becomes "9627…", while "7…" also becomes "9627…".
        if (isNetworkAvailable()) {
            // Drop the leading zero and add the 962 country code
            char c=mobile.charAt(0);
            if(c=='0')
            {
                mobile=mobile.substring(1);
            }
            mobile="962"+mobile;
            // message is already URL-encoded, but mobile and initial are added raw.
            String parameter =
                    "?phonewhats=" + mobile +
                            "&messagewhats=" + message +
                            "&initial="+initial.trim();
            SendMessageTask sendMessage = new SendMessageTask();
            sendMessage.execute(new String[]{parameter});
        }
        else
        {
            AlertDialog.Builder dialog  = new AlertDialog.Builder(this);
            EditText editText = new EditText(this);
            String Messages = (language.equals("English") ? "Check your Internet Connection and try again" : "تأكد من اتصالك في الانترنت");
            dialog.setMessage(Messages);
            dialog.setTitle("Internet Connection");
            dialog.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            dialog.show();
        }
    }
    /**
     * nextInt(999999) returns 0 to 999998, and %06d pads it to six digits, so 42 becomes "000042".
     */
    public static String generateCode() {
        SecureRandom r = new SecureRandom();
        int _max = 999999;
        int n = r.nextInt(_max);
        String code = String.format("%06d", n);
        return code;
    }

    /**
     * Returns true if any network whose type is WIFI or MOBILE reports that it is connected. Any
     * other network type is ignored.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
        boolean connectedWifi = false;
        boolean connectedMobile = false;
        for (NetworkInfo ni : networkInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    connectedWifi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    connectedMobile = true;
        }
        if(connectedWifi==false)
        {
            if(connectedMobile==false)
            {
                return false;
            }
            return true;
        }
        else
        {
            return true;
        }
    }

    /**
     * This is a raw AsyncTask. doInBackground casts the varargs to String[], which works because
     * execute is always given a String[].
     */
    final class SendMessageTask extends AsyncTask {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            String str=(language.equals("English") ? "Please Wait" : "جاري التحميل...");
            // The dialog is indeterminate and cancelable. It is dismissed in onPostExecute whether
            // or not the request succeeded.
            progressDialog = ProgressDialog.show(VerifyPhoneActivity.this, str, null, true, true);
        }
        protected Object doInBackground(Object[] strings) {

            return fetchResponse((String[]) strings);
        }
        private String fetchResponse(String... params) {
            String query = params[0];
            String result = null;

            HttpURLConnection httpConn;

            try {
                // This points the shared static URL at the message endpoint. ChangeFlagTask resets
                // it before its own request.
                changeFlagUrl = "https://www.shipping-portal.example/service/php/whatsapp.php";
                URL url = new URL((changeFlagUrl + query).replaceAll(" ", "%20"));
                httpConn = (HttpURLConnection) url.openConnection();
                InputStream inputStream = httpConn.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                // Only the first line of the response is kept. Any exception leaves result null.
                result = bufferedReader.readLine();
                bufferedReader.close();
                httpConn.disconnect();

            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return result;
        }
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            progressDialog.dismiss();


            AlertDialog.Builder dialog  = new AlertDialog.Builder(VerifyPhoneActivity.this);
            EditText editText = new EditText(VerifyPhoneActivity.this);
            // Shows the server's first line as it is, or an English fallback when the request
            // failed.
            String mes=(String)result;
            if (mes == null)
                mes = "Something went wrong please check your connection";
            dialog.setMessage(mes);
            if(language.equals("English"))
            {
                dialog.setTitle("Send message");
            }
            else if(language.equals("Arabic"))
            {
                dialog.setTitle("ارسال رسالة");
            }
            dialog.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            dialog.show();

        }
    }


    /**
     * Marks the company as verified on the server. It is started only after a correct code was
     * entered for a company id.
     */
    final class ChangeFlagTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected Object doInBackground(Object[] strings) {

            return fetchResponse((String[]) strings);
        }

        private String fetchResponse(String... params) {
            String query = params[0];
            String result = null;

            HttpURLConnection httpConn;

            try {
                // Rebuilds the URL from AddACompanyActivity.serverUrl, which onCreate set.
                changeFlagUrl = AddACompanyActivity.serverUrl+ "/php/changeverifyflag.php";
                URL url = new URL((changeFlagUrl + query).replaceAll(" ", "%20"));
                httpConn = (HttpURLConnection) url.openConnection();
                InputStream inputStream = httpConn.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                result = bufferedReader.readLine();
                bufferedReader.close();
                httpConn.disconnect();

            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return result;
        }
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            Toast.makeText(
                    getApplicationContext(),
                    (String) result,
                    Toast.LENGTH_LONG
            ).show();
            // Only this exact reply moves on. Because the literal is on the left, a null result
            // falls to the else branch.
            if ("successfully changed".equals(result)) {
                Intent intent = new Intent(VerifyPhoneActivity.this,OrderCarActivity.class);
                VerifyPhoneActivity.this.startActivity(intent);
                // finish() after startActivity removes this screen from the back stack.
                VerifyPhoneActivity.this.finish();
            } else {
                Toast.makeText(VerifyPhoneActivity.this, "Something went wrong please check your connection", Toast.LENGTH_LONG).show();
            }

        }
    }
}
