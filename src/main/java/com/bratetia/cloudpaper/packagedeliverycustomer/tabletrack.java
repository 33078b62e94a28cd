/*
 * Shows one shipment's details in a table screen. onCreate picks the English or Arabic layout from
 * the application-wide language. It then reads thirteen string extras from the launching Intent
 * and copies each into its TextView. In Arabic mode, status and city codes are mapped to Arabic
 * display text; in any other mode they are shown as received. home returns to MainActivity and
 * finishes this screen.
 */
package com.bratetia.cloudpaper.packagedeliverycustomer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

public class tabletrack extends AppCompatActivity {
    /**
     * Values copied from the Intent extras; each has a matching View field below that displays it.
     */
    private String barcode, customerName, cost, numOfPackages,
            city, address, status, notes, phone,
            orderDate, cashOnDelivery, manifestNum, deliveryCash;
    private TextView barcodeView, customerNameView, costView, numOfPackagesView,
            cityView, addressView, statusView, notesView, phoneView,
            orderDateView, cashOnDeliveryView, manifestNumView, deliveryCashView;

    private TableLayout tabs;

    /**
     * Read from the application object in onCreate. Only exact "English" selects the English
     * layout; any other value selects the Arabic one.
     */
    private String language;

    /**
     * Takes a View so it can act as a click handler. Finishing after the start keeps this screen
     * off the back stack.
     */
    public void home(View view){
        startActivity(new Intent(this, MainActivity.class));
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        language = ((appvariables) getApplication()).language;

        Bundle bundle = getIntent().getExtras();

        // The layout must be set before the findViewById calls below. Those lookups use one set of
        // ids for both layouts.
        if (language.equals("English")) {
            setContentView(R.layout.activity_tabletrack);
        } else {
            setContentView(R.layout.activity_tabletrack_arabic);
        }

        // With no extras, nothing is looked up or filled, so the views keep their layout text.
        if(bundle !=null){
            // Keys must match the sender exactly, including spelling and case, such as
            // "cashondeliverey" and "Manifestnum"; a key that is absent yields null.
            barcode = bundle.getString("barcode");
            customerName = bundle.getString("customername");
            cost = bundle.getString("cost");
            numOfPackages = bundle.getString("numofpackages");
            address = bundle.getString("address");
            status = bundle.getString("status");
            notes = bundle.getString("notes");
            phone = bundle.getString("phone");
            orderDate = bundle.getString("orderdate");
            cashOnDelivery = bundle.getString("cashondeliverey");
            manifestNum = bundle.getString("Manifestnum");
            deliveryCash = bundle.getString("deliverycash");
            city = bundle.getString("city");

            tabs = (TableLayout)findViewById(R.id.table1);

            cityView = (TextView) findViewById(R.id.tvcity);

            barcodeView= (TextView) findViewById(R.id.textviewbarcode);
            statusView= (TextView) findViewById(R.id.textviewstatus);
            addressView= (TextView) findViewById(R.id.textviewaddres);
            phoneView= (TextView) findViewById(R.id.textviewphone);
            customerNameView= (TextView) findViewById(R.id.textviewcustomername);
            notesView= (TextView) findViewById(R.id.textviewnotes);
            numOfPackagesView= (TextView) findViewById(R.id.textviewnumofpackages);
            costView= (TextView) findViewById(R.id.textviewcost);
            orderDateView= (TextView) findViewById(R.id.textvieworderdate);
            cashOnDeliveryView= (TextView) findViewById(R.id.textviewcashondelivery);
            manifestNumView= (TextView) findViewById(R.id.textviewManifestnum);
            deliveryCashView= (TextView) findViewById(R.id.textviewdeliverycash);


                // Every extra read above must be present, because each value is dereferenced with
                // toString before it is displayed.
                barcodeView.setText(barcode.toString());
                customerNameView.setText(customerName.toString());
                costView.setText(cost.toString());
                numOfPackagesView.setText(numOfPackages.toString());
                addressView.setText(address.toString());
                // Translation here tests for exact "Arabic", while the layout choice above tests
                // for exact "English".
                if(language.equals("Arabic")) {
                    // Status codes are compared exactly and case-sensitively; an unlisted code
                    // such as "Pending" is shown as an empty string.
                    statusView.setText(status.toString().equals("NotShipped")? "لم تشحن بعد" :
                            status.toString().equals("OutForDelivery")? "خرجت للتوصيل" :
                            status.toString().equals("Delivered")? "تم التوصيل" :
                            status.toString().equals("Rejected")? "مرفوضة" :
                            status.toString().equals("NoResponse")? "لا يوجد رد" : ""
                    );
                    // Twelve city names map to Arabic names; "Irbid" is translated, but "irbid" or
                    // an unlisted city shows blank.
                    cityView.setText(city.toString().equals("Amman") ? "عمان" :
                            city.toString().equals("Irbid") ? "اربد" :
                                    city.toString().equals("Ajloun") ? "عجلون" :
                                            city.toString().equals("Jerash") ? "جرش" :
                                                    city.toString().equals("Mafraq") ? "المفرق" :
                                                            city.toString().equals("Balqa") ? "البلقاء" :
                                                                    city.toString().equals("Madaba") ? "مادبا" :
                                                                            city.toString().equals("Zarqa") ? "الزرقاء" :
                                                                                    city.toString().equals("Karak") ? "الكرك" :
                                                                                            city.toString().equals("Tafila") ? "الطفيلة" :
                                                                                                    city.toString().equals("Maan") ? "معان" :
                                                                                                            city.toString().equals("Aqaba") ? "العقبة" : ""
                    );
                } else {
                    // Outside Arabic mode the stored codes are shown unchanged, for example
                    // "OutForDelivery".
                    statusView.setText(status.toString());
                    cityView.setText(city.toString());
                }
                notesView.setText(notes.toString());
                phoneView.setText(phone.toString());
                orderDateView.setText(orderDate.toString());
                cashOnDeliveryView.setText(cashOnDelivery.toString());
                manifestNumView.setText(manifestNum.toString());
                deliveryCashView.setText(deliveryCash.toString());
        }

    }
}
