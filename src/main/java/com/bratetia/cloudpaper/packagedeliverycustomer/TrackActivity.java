/*
 * Lets a customer pick a delivery company and look up a parcel by barcode. onCreate chooses the
 * layout by language, prefills the barcode from the launching intent, and starts CompanyLoadTask,
 * which downloads the company list in the background and fills the spinner. Choosing a company
 * asks the server for that company's customer domain and name, stores them on the application
 * object, and records the choice in the "MyPref" preferences. A track click then queries that
 * domain for the barcode and, on a usable result, opens tabletrack with the parcel fields. The
 * preferences editor exists only after the company list has loaded, and the selection listener
 * depends on it.
 */
package com.bratetia.cloudpaper.packagedeliverycustomer;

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
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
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
import java.net.URLEncoder;
import java.util.ArrayList;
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
 * Holds the on-screen views, the company list state, and the domain and name of the selected
 * company, which the selection response and the track click share.
 */
public class TrackActivity extends AppCompatActivity implements View.OnClickListener{
	private Button trackButton ;
	TextView resultView;
	TextView barcodeView;
	TextView statusView;
	TextView addressView;
	TextView phoneView;
	JSONArray companyArray = null;
	TextView customerNameView;
	TextView notesView ;
	TextView numOfPackagesView ;
	TextView costView ;
	TextView orderDateView ;
	TextView cashOnDeliveryView ;
	TextView manifestNumView;
	TextView deliveryCashView;
	Spinner companySpinner;
	private String initialBarcode;
	private String selectedCompany;
	ProgressDialog progressDialog ;
	EditText barcodeInput;
	TableLayout tableLayout;
	ArrayList<HashMap<String, String>> companyMaps;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	List<String> companyNames;
	String language;
	private String customerInitial;
	String customerDomain;
	String savedCompany = "";
	String responseBody;
	String customerName;
	/**
	 * Scans the items in order and selects the first one equal to item. If nothing matches, for
	 * example an empty saved name, the selection is left as it is.
	 */
	static void selectSpinnerItem(Spinner spnr, Object item) {
		for (int i = 0; i < spnr.getCount(); i++) {
			if (spnr.getItemAtPosition(i).equals(item)) {
				spnr.setSelection(i);
				break;
			}
		}
	}
	/**
	 * Walks every network the ConnectivityManager reports and records whether any WIFI-type or any
	 * MOBILE-type network is connected.
	 */
	private boolean hasInternetConnection() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] nwInfos = cm.getAllNetworkInfo();
		boolean hasWifiCon = false;
		boolean hasMobileCon = false;
		for (NetworkInfo nwInfo:nwInfos) {
			if (nwInfo.getTypeName().equalsIgnoreCase("WIFI")) {
				if (nwInfo.isConnected())
					hasWifiCon = true;
			}
			if (nwInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
				if (nwInfo.isConnected())
					hasMobileCon = true;
			}
		}

		// True if a Wi-Fi network is connected, otherwise the mobile result. Any one connected
		// network of either type is enough.
		return hasWifiCon==true ? true : hasMobileCon;
	}
	/**
	 * Each call builds a new dialog and stores it in progressDialog. The response handlers dismiss
	 * whichever dialog was stored last.
	 */
	private void showProgressDialog(){
		progressDialog = new ProgressDialog(this, R.style.CustomDialog);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
		progressDialog.getWindow().setBackgroundDrawable(colorDrawable);
		progressDialog.show();
	}

	protected void onCreate(Bundle savedInstanceState) {
	    
		super.onCreate(savedInstanceState);
		// Starting values come from the application object. A company-selection response later
		// overwrites serverUrl and footerText there, and customerDomain in this activity.
		language = ((appvariables)this.getApplication()).language;
		customerDomain= ((appvariables)this.getApplication()).serverUrl;
		selectedCompany = ((appvariables)this.getApplication()).footerText;
		// Only "English" and "Arabic" choose a layout. Every later English check treats any other
		// value as Arabic.
		if (language.equals("English")){
			setContentView(R.layout.activity_track);
		}else if (language.equals("Arabic")){
			setContentView(R.layout.activity_track_arabic);
		}
		barcodeInput = (EditText) findViewById(R.id.Barcode);
		trackButton = (Button) findViewById(R.id.track);
		resultView = (TextView) findViewById(R.id.result);
		barcodeView = (TextView) findViewById(R.id.textviewbarcode);
		statusView = (TextView) findViewById(R.id.textviewstatus);
		addressView = (TextView) findViewById(R.id.textviewaddres);
		phoneView = (TextView) findViewById(R.id.textviewphone);
		customerNameView = (TextView) findViewById(R.id.textviewcustomername);
		notesView = (TextView) findViewById(R.id.textviewnotes);
		numOfPackagesView = (TextView) findViewById(R.id.textviewnumofpackages);
		costView = (TextView) findViewById(R.id.textviewcost);
		orderDateView = (TextView) findViewById(R.id.textvieworderdate);
		cashOnDeliveryView = (TextView) findViewById(R.id.textviewcashondelivery);
		manifestNumView = (TextView) findViewById(R.id.textviewManifestnum);
		deliveryCashView = (TextView) findViewById(R.id.textviewdeliverycash);
		trackButton.setOnClickListener(this);
		tableLayout=(TableLayout) findViewById(R.id.table1);
		// The result table is kept hidden on this screen. Parcel details are shown by the
		// tabletrack screen started after a lookup.
		tableLayout.setVisibility(View.INVISIBLE);
		Bundle extra = getIntent().getExtras();
		// When the activity is started with a "barcode" extra, the input field is prefilled with
		// it.
		if (extra!=null){
			initialBarcode = extra.getString("barcode");
			barcodeInput.setText(initialBarcode);
		}
		companySpinner = (Spinner) findViewById(R.id.spinner5);

		companyMaps= new ArrayList<HashMap<String, String>>();


		// The company list is loaded only when a network is connected. Otherwise the spinner never
		// gets an adapter, so no selection event can occur.
		if (this.hasInternetConnection()==true){

			new CompanyLoadTask().execute();
		}else{
			android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(TrackActivity.this);
			final EditText edittext = new EditText(TrackActivity.this);

			alert.setMessage("Check your Internet Connection and try again");
			alert.setTitle("Internet Connection");

			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			});
			alert.show();
		}
		// The company saved before this screen opened. Picking another one blanks the saved
		// customer below.
		final String finalSelectedCompany = getApplicationContext().getSharedPreferences("MyPref",
				MODE_PRIVATE).getString("companyname", "");

		companySpinner = (Spinner) findViewById(R.id.spinner5);
		companySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Besides user picks, this also runs when the adapter is first set and when
				// selectSpinnerItem restores the saved company, so restoring a company refetches
				// its data too.
				if (hasInternetConnection()==true){
					if(FieldValidator.isSpinnerValid(companySpinner)){
						String Cname = null;
						try {
							// The company name is trimmed and URL-encoded before it becomes the
							// companyname query parameter. UTF-8 is always supported, so the catch
							// is not expected to run.
							Cname= URLEncoder.encode(companySpinner.getSelectedItem().toString().trim(), "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						showProgressDialog();
						String url = "https://www.parcel-tracker.example/DeliveryService/php/getlogoanddata.php?companyname="+Cname.toString().trim();
						url = url.replaceAll(" ","%20");
						StringRequest stringRequest = new StringRequest(
								url,  new Response.Listener<String>() {
							@Override
							public void onResponse(String responseLogo) {
								// The dialog is dismissed before parsing, so it closes whether or
								// not the JSON is usable.
								progressDialog.dismiss();

								try {
									JSONObject jsonObj = new JSONObject(responseLogo);

									// Getting JSON Array node
									JSONArray resultArray = jsonObj.getJSONArray("result");

									// Only the first result object is used. An empty array throws
									// JSONException, which is caught: the company has no domain
									// and name, rather than the previous company's.
									JSONObject c = resultArray.getJSONObject(0);

									customerDomain = c.getString("customerdomain");
									customerName = c.getString("customername");

								} catch (JSONException e) {
									e.printStackTrace();
									customerDomain = "";
									customerName = "";
								}
								((appvariables)TrackActivity.this.getApplication()).serverUrl = customerDomain;
								((appvariables)TrackActivity.this.getApplication()).footerText = companySpinner.getSelectedItem().toString();
								((appvariables)TrackActivity.this.getApplication()).initial= customerName;


							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// A network error leaves the application object unchanged.
								// String.valueOf turns a null message into the text "null" instead
								// of throwing.
								progressDialog.dismiss();
								Toast.makeText(TrackActivity.this,String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
							}
						});


// Add the request to the RequestQueue.
						Volley.newRequestQueue(TrackActivity.this).add(stringRequest);
						// The company is saved as soon as the request is queued, without waiting
						// for its response. prefsEditor was created in CompanyLoadTask before the
						// adapter was set.
						prefsEditor.putString("companyname", companySpinner.getSelectedItem().toString());

						if (!finalSelectedCompany.equals(companySpinner.getSelectedItem().toString())){
							prefsEditor.putString("customername", "");
							prefsEditor.putString("customerphone", "");
							prefsEditor.putString("customeraddress", "");
							prefsEditor.putString("customerid", "");
							prefsEditor.putString("customerpassword", "");
						}
						// apply writes the preferences asynchronously. The saved customer fields
						// are blanked in the same write as the new company name.
						prefsEditor.apply();
					}


				}else{
					android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(TrackActivity.this);
					final EditText edittext = new EditText(TrackActivity.this);
					String msg =null;
					// Any language other than English gets the Arabic message.
					if (language.equals("English")){
						msg="Check your Internet Connection and try again";
						alert.setMessage(msg);
					}else{
						msg = "تأكد من اتصالك في الانترنت";
						alert.setMessage(msg);
					}

					alert.setTitle("Internet Connection");

					alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

						}
					});
					alert.show();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}
	@Override
	public void onClick(View v) {
		// Clears the previous message and hides the table before each attempt, so an old result
		// does not stay on screen while the new one loads.
		resultView.setText("");
		tableLayout.setVisibility(View.INVISIBLE);
		if(this.hasInternetConnection()==true) {


			barcodeInput = (EditText) findViewById(R.id.Barcode);

			// After a click, each later edit re-runs the barcode validator on the field.
			barcodeInput.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					FieldValidator.isBarcodeValid(barcodeInput);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {
				}
			});
			// both validators run so that each can mark its own input
			if((FieldValidator.isBarcodeValid(barcodeInput)&FieldValidator.isSpinnerValid(companySpinner))){
				// Input that is only spaces trims to empty and gets the enter-barcode message
				// without a request.
				if(barcodeInput.getText().toString().trim().equals("")){
					if (language.equals("English")){
						resultView.setText("Please enter your barcode");
					}else{
						resultView.setText("الرجاء ادخال الباركود");
					}

				}else{

					showProgressDialog();
					String url ="";
					// The lookup goes to the domain of the selected company, not to the fixed
					// server used for the company list.
					url=customerDomain+"/php/getbarcode.php?barcode=";
					// The initial comes from the application object, which the company-selection
					// response sets; null when no company data was read.
					customerInitial = ((appvariables)this.getApplication()).initial;
					if (customerInitial == null) customerInitial = "";
					int number=0;
					Random rn = new Random();
					// nextInt(999999) gives 0 to 999998. For example, 4217 is formatted below as
					// "004217".
					number = rn.nextInt(999999);

					// random six-digit value sent along with the request
					String prandom = String.format("%06d",number);
					// With barcode "AB12" and initial "K", the query becomes
					// ?barcode=AB12&initial=K&prandom=004217. The barcode is trimmed but not
					// URL-encoded.
					url += barcodeInput.getText().toString().trim()+"&initial="+customerInitial.trim()+"&prandom="+prandom.trim();

					StringRequest stringRequest = new StringRequest(
							url,  new Response.Listener<String>() {
						@Override
						public void onResponse(String responseB) {
							progressDialog.dismiss();
							// These locals shadow the customerName field, so a lookup never
							// changes the company name stored by the selection response.
							String barcode, customerName,cost,numOfPackages,city,address,phone,status,notes,orderdate,
									cashondeliverey,Manifestnum,deliverycash;
							// These defaults equal the key names. If parsing fails, the barcode is
							// blanked and the checks below report an error barcode.
							barcode="barcode";
							customerName="customername";
							cost="cost";
							numOfPackages="numofpackages";
							city="city";
							address="address";
							phone="phone";
							status="status";
							notes="notes";
							orderdate="orderdate";
							cashondeliverey="cashondeliverey";
							Manifestnum="Manifestnum";
							deliverycash="deliverycash";

							try {
								JSONObject jsonObj = new JSONObject(responseB);

								// Getting JSON Array node
								JSONArray resultArray  = jsonObj.getJSONArray("result");

								// Only the first result object is read. An empty array or a
								// missing key throws JSONException and takes the error path below.
								JSONObject b = resultArray.getJSONObject(0);

								barcode = b.getString("barcode");
								customerName = b.getString("customername");
								cost = b.getString("cost");
								numOfPackages = b.getString("numofpackages");
								city = b.getString("city");
								address = b.getString("address");
								phone = b.getString("phone");
								status = b.getString("status");
								notes = b.getString("notes");
								orderdate = b.getString("orderdate");
								cashondeliverey = b.getString("cashondeliverey");
								Manifestnum = b.getString("Manifestnum");
								deliverycash = b.getString("deliverycash");

							} catch (JSONException e) {
								e.printStackTrace();
								barcode = "";
							}
							// org.json returns the text "null" from getString for a JSON null, so
							// a null barcode from the server counts as not found.
							if(!(barcode.trim().equals("null"))){
								// An empty barcode means parsing failed in the catch above.
								if(barcode.length()!=0){
									tableLayout=(TableLayout) findViewById(R.id.table1);
									tableLayout.setVisibility(View.INVISIBLE);

									barcodeView.setText(barcode.toString());
									customerNameView.setText(customerName.toString());
									costView.setText(cost.toString());
									numOfPackagesView.setText(numOfPackages.toString());
									addressView.setText(address.toString());

									String statusText="";

									// Five known status codes map to Arabic labels in both
									// layouts. Any other code shows empty text, while the intent
									// below still carries the raw code.
									if(status.toString().equals("NotShipped")){
										statusText="لم تشحن بعد";
									}else if(status.toString().equals("OutForDelivery")){
										statusText="خرجت للتوصيل";
									}else if(status.toString().equals("Delivered")){
										statusText="تم التوصيل";
									}else if(status.toString().equals("Rejected")){
										statusText="مرفوضة";
									}else if(status.toString().equals("NoResponse")){
										statusText="لا يوجد رد";
									}

									statusView.setText(statusText);
									notesView.setText(notes.toString());
									phoneView.setText(phone.toString());
									orderDateView.setText(orderdate.toString());
									cashOnDeliveryView.setText(cashondeliverey.toString());
									manifestNumView.setText(Manifestnum.toString());
									deliveryCashView.setText(deliverycash.toString());
									// Every parsed field is passed on by its JSON key name,
									// including city, which this screen does not display.
									Intent myIntent = new Intent(TrackActivity.this, tabletrack.class);
									myIntent.putExtra("barcode", barcode);
									myIntent.putExtra("customername", customerName);
									myIntent.putExtra("cost", cost);
									myIntent.putExtra("numofpackages", numOfPackages);
									myIntent.putExtra("address", address);
									myIntent.putExtra("status", status);
									myIntent.putExtra("notes", notes);
									myIntent.putExtra("phone", phone);
									myIntent.putExtra("orderdate", orderdate);
									myIntent.putExtra("cashondeliverey",cashondeliverey);
									myIntent.putExtra("Manifestnum",Manifestnum);
									myIntent.putExtra("deliverycash", deliverycash);
									myIntent.putExtra("city",city);
									TrackActivity.this.startActivity(myIntent);
								}else{
									if(language.equals("English")){
										resultView.setText("Error barcode try again");
									}else{
										resultView.setText("خطأ في رقم الباركود حاول مرة أخرى");
									}

								}



							}else{
								if(language.equals("English")){
									resultView.setText("Error barcode try again");
								}else{
									resultView.setText("خطأ في رقم الباركود حاول مرة أخرى");
								}

							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On a network error only a toast appears, and resultView stays empty
							// from the start of the click.
							progressDialog.dismiss();
							Toast.makeText(TrackActivity.this,String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
						}
					});


// Add the request to the RequestQueue.
					Volley.newRequestQueue(this).add(stringRequest);



				}
			}


		}else{
			// Without a connection no validation or request happens, and only the alert is shown.
			android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(TrackActivity.this);
			final EditText edittext = new EditText(TrackActivity.this);
			String msg =null;
			if (language.equals("English")){
				msg="Check your Internet Connection and try again";
				alert.setMessage(msg);
			}else{
				msg = "تأكد من اتصالك في الانترنت";
				alert.setMessage(msg);
			}

			alert.setTitle("Internet Connection");

			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			});
			alert.show();
		}
	}


	/**
	 * Finishes this activity after starting MainActivity, so Back does not return to the tracking
	 * screen.
	 */
	public void home(View view ) {
		startActivity(new Intent(this, MainActivity.class));
		TrackActivity.this.finish();
	}
	/**
	 * Starts Justscan without finishing this activity, so it stays below on the back stack.
	 */
	public void scanbarcode(View view ) {
		startActivity(new Intent(this, Justscan.class));
	}
	/**
	 * Fetches the company list off the UI thread and builds the spinner adapter on it. It runs
	 * once per onCreate when a network is connected.
	 */
	final class CompanyLoadTask extends
			AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// Runs on a background thread, so the blocking HTTP call does not stall the UI.
			return (downloadCompanies());
		}

		@Override
		protected void onPostExecute(String companies) {
			// A failed download returns null, which becomes "". Parsing it throws JSONException,
			// so the spinner gets no adapter and no preferences editor is created.
			if (companies == null) companies = "";
			responseBody = companies;
			try {
				JSONObject jsonObj = new JSONObject(
						responseBody);

				// Getting JSON Array node
				companyArray = jsonObj.getJSONArray("result");
				companyNames = new ArrayList<String>();

				// looping through all companies
				for (int i = 0; i < companyArray.length(); i++) {
					JSONObject c = companyArray.getJSONObject(i);
					String classname = c.getString("classname");

					HashMap<String, String> b = new HashMap<String, String>();
					b.put("classname", classname);
					companyMaps.add(b);
					companyNames.add(classname);
					// In the Arabic layout, the first entry's text is replaced by a fixed Arabic
					// label, so that position no longer shows a company name.
					if (language.equals("Arabic")){
						companyNames.set(0,"اختر الشركة");
					}
				}

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						TrackActivity.this,
						android.R.layout.simple_spinner_item, companyNames);

				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// The editor is created before the adapter is set, because setting the adapter can
				// fire the selection listener, which writes through prefsEditor.
				prefs = getApplicationContext().getSharedPreferences("MyPref",
						MODE_PRIVATE);
				prefsEditor = prefs.edit();
				savedCompany = prefs.getString("companyname", "");
				companySpinner.setAdapter(adapter);
				// Restores the company saved in an earlier visit. If none was saved, or the name
				// is no longer in the list, the first entry stays selected.
				selectSpinnerItem(companySpinner,savedCompany.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}


		}

		/**
		 * Performs a blocking GET and returns the body as text, with a newline after each line, or
		 * null if any exception occurs during the request or the read.
		 */
		private String downloadCompanies() {
			String payload = null;
			HttpGet httpRequest = new HttpGet(
					"https://www.parcel-tracker.example/DeliveryService/php/getdomaincustomes.php");
			httpRequest.setHeader(
					"Content-type", "application/json");
			DefaultHttpClient httpClient = new DefaultHttpClient(
					new BasicHttpParams());
			InputStream inputStream = null;
			try {
				inputStream = httpClient.execute(
						httpRequest).getEntity().getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream, "UTF-8"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				payload = sb.toString();
			}catch(Exception e){

			} finally {
				// The stream is closed on both the success and failure paths, and errors while
				// closing are ignored, so cleanup cannot change the result.
				try {
					if (inputStream != null)
						inputStream.close();
				} catch (Exception e) {
				}
			}
			return payload;
		}
	}
}
