/*
 * Lets the user pick English or Arabic from a spinner. The choice is stored in both the
 * appvariables application object and FieldValidator, so later screens and validation messages use
 * it, then OrderCarActivity opens and this screen finishes. Any other selected item leaves the
 * user here with an error mark.
 */
package com.bratetia.cloudpaper.packagedeliverycustomer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

public class ChooseLanguageActivity extends AppCompatActivity {
    Spinner languageSpinner ;
    public void Choose(View v){
        if( languageSpinner.getSelectedItem().toString().equals("English")){
            ((appvariables) this.getApplication()).setiLanguage("English");
            FieldValidator.setLanguage("English");
            Intent myIntent = new Intent(this, OrderCarActivity.class);
            startActivity(myIntent);
            finish();
        }
        else if( languageSpinner.getSelectedItem().toString().equals("Arabic")){
            ((appvariables) this.getApplication()).setiLanguage("Arabic");
            FieldValidator.setLanguage("Arabic");
            Intent myIntent = new Intent(this, OrderCarActivity.class);
            startActivity(myIntent);
            finish();
        }
        else {
            // For any other item, the selected view is cast to TextView to show the error, and the
            // activity stays open.
            TextView errorText = (TextView)languageSpinner.getSelectedView();
            errorText.setError("Please Choose an option");
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slide_screen4);

        // Looked up once here. Choose depends on it, so the click can only happen after onCreate.
        languageSpinner = (Spinner) findViewById(R.id.spinner);
    }
}
