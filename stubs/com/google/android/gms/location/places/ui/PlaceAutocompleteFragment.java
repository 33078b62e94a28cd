/*
 * Stand-in for the place search box (a framework Fragment placed by the layout): a plain text
 * field, the fragment's view, so it carries the fragment's id; submitting its text (search action or
 * Enter) hands a place of that name to the placeSelectionListener.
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
import com.google.android.gms.location.places.Place;

public class PlaceAutocompleteFragment extends Fragment {
    public View rootView;
    public EditText searchInput;
    public AutocompleteFilter filter;
    public PlaceSelectionListener placeSelectionListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Text is typed right here; in the library, tapping the box opens a separate search screen
        // and the chosen place comes back through onActivityResult.
        searchInput = new EditText(getActivity());
        searchInput.setSingleLine(true);
        searchInput.setHint("Search");
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) return true;
                String text = view.getText().toString().trim();
                if (placeSelectionListener != null && !text.isEmpty()) placeSelectionListener.onPlaceSelected(new Place(text));
                return true;
            }
        });
        rootView = searchInput;
        return searchInput;
    }

    /** Sets the search text. */
    public void setText(CharSequence text) {
        searchInput.setText(text);
    }
}
