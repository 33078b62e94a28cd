/*
 * Collects a phone number and passes it to VerifyPhoneActivity. The layout follows the
 * application-wide language, and a number passed in as the "mobile" extra is prefilled and locked.
 * The button handler checks the number, then starts the next screen with whichever identifier
 * extra this screen received. Back presses are ignored, so this screen is left only through the
 * button.
 */
package com.bratetia.cloudpaper.packagedeliverycustomer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

public class verifiactionphonenum extends AppCompatActivity {

    EditText phoneEditText;
    Intent intent;
    String compId, empId;
    private String language;

    /**
     * The empty body consumes the back press and keeps the user on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    String mobile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        language = ((appvariables) getApplication()).language;

        // Only exact "English" or exact "Arabic" sets a content view.
        if (language.equals("English")) {
            setContentView(R.layout.activity_verifiactionphonenum);
        } else if (language.equals("Arabic")) {
            setContentView(R.layout.activity_verifiactionphonenum_arabic);
        }

        phoneEditText = (EditText) findViewById(R.id.editTextPhone);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            compId = bundle.getString("compid");
            empId = bundle.getString("empid");
            mobile = bundle.getString("mobile");
        }
        // A supplied number is shown and the field disabled so it cannot be edited; if the extra
        // is absent or empty, the user types a number.
        if (mobile != null && !mobile.isEmpty()) {
            phoneEditText.setText(mobile);
            phoneEditText.setEnabled(false);
        }
        findViewById(R.id.buttonGetVerificationCode).setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //getting the user entered phone number
                        String phoneNumber = phoneEditText.getText().toString().trim();

                        //if the phone number is empty
                        if (phoneNumber.isEmpty()) {
                            phoneEditText.setError("Phone number is required");
                            phoneEditText.requestFocus();
                            return;
                        }

                        //if the phone number is shorter than 9 digits
                        if (phoneNumber.length() < 9) {
                            phoneEditText.setError("Please enter a valid phone");
                            phoneEditText.requestFocus();
                            return;
                        }

                        // empId takes precedence: if both ids arrived, only "empid" is forwarded,
                        // and if neither did, the next screen receives only the number.
                        if (empId != null && !empId.isEmpty()) {
                            intent = new Intent(verifiactionphonenum.this, VerifyPhoneActivity.class);
                            intent.putExtra("empid", empId);
                        } else if (compId != null && !compId.isEmpty()) {
                            intent = new Intent(verifiactionphonenum.this, VerifyPhoneActivity.class);
                            intent.putExtra("compid", compId);
                        } else {
                            intent = new Intent(verifiactionphonenum.this, VerifyPhoneActivity.class);
                        }
                        intent.putExtra("mobile", phoneNumber);
                        startActivity(intent);
                        // Finishing after the handoff removes this screen from the back stack.
                        finish();
                    }
                }
        );
    }
}
