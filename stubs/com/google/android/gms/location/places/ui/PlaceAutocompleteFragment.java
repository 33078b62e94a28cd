/*
 * Stand-in for the place search box (a framework Fragment placed by the layout): a plain text
 * field, the fragment's view, so it carries the fragment's id; submitting its text (search action or
 * Enter) hands a place of that name to the listener d.
 */
package com.google.android.gms.location.places.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.a_2;

public class PlaceAutocompleteFragment extends Fragment {
    public View a;
    public EditText b_3;
    public AutocompleteFilter c_3;
    public b d;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        b_3 = new EditText(getActivity());
        b_3.setSingleLine(true);
        b_3.setHint("Search");
        b_3.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        b_3.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) return true;
                String text = view.getText().toString().trim();
                if (d != null && !text.isEmpty()) d.a(new a_2(text));
                return true;
            }
        });
        a = b_3;
        return b_3;
    }

    /** Sets the search text. */
    public void a(String text) {
        b_3.setText(text);
    }
}
