/*
 * Lists the packages available to a user, fetched as JSON from a web script, and lets the user buy
 * one that is not yet purchased. onCreate shows the name, checks the network and calls
 * fetch_data_into_array, which reads the name back from PersonName and runs an AsyncTask. The
 * download happens off the main thread, and the parsed fields fill four parallel static arrays on
 * the main thread. A p_packages_listv adapter over those arrays draws each row with either a buy
 * button or a purchased mark. Buying opens BuyPackage with the row's details and finishes this
 * activity.
 */
package com.lorbeRix;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class packages extends AppCompatActivity {

    /**
     * Parallel arrays: index i in each holds the name, description, amount and purchased value of
     * the same package. Because they are static, every instance of this activity shares them, and
     * they are replaced each time a response parses as a JSON array.
     */
    private static String[] p_package;
    private static String[] p_desc;
    private static String[] p_amount;
    private static String[] p_purchased;
    /**
     * Two decimals with grouping. In a locale using comma grouping and dot decimals, 1234.5
     * formats as "1,234.50" and 0.5 as "0.50", since the ##0 part keeps at least one integer
     * digit.
     */
    DecimalFormat currency = new DecimalFormat("###,###,##0.00");
    private static final String apiurl2 = "https://shop-portal.example/apps/apps_fetch_packages.php?username=";


    /**
     * tv_description through checkmark hold the views of whichever row getView built most
     * recently; each call reassigns them.
     */
    TextView PersonName,tv_description,tv_amount,tv_purchased;
    ListView lvrowpackages;
    ImageButton btnhome1;
    Button tv_package_name,tv_package_name2;
    ImageView checkmark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getSupportActionBar().hide();
        setContentView(R.layout.activity_packages);

        // get id and display value
        PersonName = (TextView) findViewById(R.id.PersonName);
        btnhome1 = (ImageButton) findViewById(R.id.btnhome1);

        final String username = getIntent().getStringExtra("USERNAME");
        PersonName.setText(username);

        btnhome1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // go to dashboard
                Intent go2home = new Intent(getApplicationContext(), MainFirst.class);
                go2home.putExtra("USERNAME", username);
                startActivity(go2home);
                finish();

            }
        });

        ConnectivityManager connMgr = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {

        } else {

            // no network connection: back to login
            Intent gologin = new Intent(getApplicationContext(), Login.class);
            startActivity(gologin);

            finish();
        }

         lvrowpackages =(ListView) findViewById(R.id.lvrowpackages);

        fetch_data_into_array(lvrowpackages);

        lvrowpackages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the adapter's item, which is the package name because
                // the names array backs the ArrayAdapter.
                String name = lvrowpackages.getItemAtPosition(position).toString();
                Toast.makeText(getApplicationContext(), name,
                        Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Must run after PersonName is set, since the name comes from its text rather than from the
     * intent. It returns at once, and the list is filled later, when the task completes.
     */
    public void fetch_data_into_array(View v) {

        String username =PersonName.getText().toString();

        // A local AsyncTask: doInBackground runs on a worker thread, and its return value is
        // handed to onPostExecute on the main thread, where views may be touched.
        class dbManager extends AsyncTask<String, Void, String> {

            protected void onPostExecute(String result) {
                try {
                    // A body that is not a JSON array, including an exception message returned by
                    // doInBackground, throws here and is shown as a toast; the list's adapter is
                    // then not replaced.
                    JSONArray jsonArray = new JSONArray(result);
                    p_package = new String[jsonArray.length()];
                    p_desc = new String[jsonArray.length()];
                    p_amount = new String[jsonArray.length()];
                    p_purchased = new String[jsonArray.length()];

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        // getString throws if a key is missing, which abandons the whole list
                        // through the catch below; numbers in the JSON come back as their text.
                        p_package[i] = jo.getString("package");
                        p_desc[i] = jo.getString("description");
                        p_amount[i] = jo.getString("amount");
                        p_purchased[i] = jo.getString("purchased");

                    }

                    p_packages_listv adapter1 = new p_packages_listv(getApplicationContext(), p_package, p_desc,p_amount,p_purchased);
                    lvrowpackages.setAdapter(adapter1);
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), ex.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
            }

            /**
             * Reads the whole response line by line, rejoining the lines with newlines. On any
             * failure, such as no connection or an HTTP error status, it returns the exception's
             * message instead of a body.
             */
            protected String doInBackground(String... arg0) {
                try {
                    URL url = new URL(arg0[0]);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    StringBuffer jsonResults = new StringBuffer();
                    while ((line = reader.readLine()) != null) {
                        jsonResults.append(line + "\n");
                    }
                    reader.close();
                    return jsonResults.toString();
                } catch (Exception ex) {
                    return ex.getMessage();
                }
            }
        }

        dbManager getJSON = new dbManager();
        // Uri.encode percent-encodes the name; for example, a space becomes %20 and cannot break
        // the query string.
        getJSON.execute(apiurl2+ Uri.encode(username));

    }


    @Override
    public void onBackPressed() {

        String username =PersonName.getText().toString();

        Intent go2home = new Intent(getApplicationContext(), MainFirst.class);
        go2home.putExtra("USERNAME", username);
        startActivity(go2home);

        finish();
    }





    // list adapter for the package rows
    class p_packages_listv extends ArrayAdapter<String>
    {

        /**
         * Kept so getView can read all four parallel arrays by row position; these are the same
         * array objects the static fields refer to, not copies.
         */
        Context context;
        String[] package_s;
        String[] desc_s;
        String[] amount_s;
        String[] purchased_s;

        /**
         * Passing names to ArrayAdapter makes the row count and getItem follow the package names.
         * The other arrays must be at least as long, or getView indexes past their end.
         */
        p_packages_listv(Context c, String[] names, String[] descriptions,String[] amounts,String[] purchased)
        {
            super(c, R.layout.row_packages,R.id.tv_package_name,names);
            this.context=c;
            this.package_s=names;
            this.desc_s=descriptions;
            this.amount_s=amounts;
            this.purchased_s=purchased;

        }


        /**
         * Each call inflates a new row_packages view and fills it from index position. Both name
         * buttons and the checkmark start hidden, and then the purchased value decides which
         * appear: exactly "0" shows the buy button, and anything else shows the second button and
         * the checkmark.
         */
        public View getView(final int position, View convertView, ViewGroup parent)
        {

            LayoutInflater layoutInflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = layoutInflater.inflate(R.layout.row_packages,parent,false);

            tv_package_name =(Button) row.findViewById(R.id.tv_package_name);
            tv_package_name2 =(Button) row.findViewById(R.id.tv_package_name2);
            tv_description =(TextView) row.findViewById(R.id.tv_description);
            tv_amount =(TextView) row.findViewById(R.id.tv_amount);
            tv_purchased =(TextView) row.findViewById(R.id.tv_purchased);
            checkmark =(ImageView) row.findViewById(R.id.checkmark);

            checkmark.setVisibility(View.GONE);
            tv_package_name.setVisibility(View.GONE);
            tv_package_name2.setVisibility(View.GONE);

            tv_package_name.setText(package_s[position]);
            tv_package_name2.setText(package_s[position]);
            tv_description.setText(desc_s[position]);

            // Amounts arrive as text and are parsed here, so a value that is not a number throws
            // NumberFormatException from getView. For example, "1500" displays as "1,500.00".
            double av_double_amount = Double.parseDouble(amount_s[position]);
            String amnt_convert = currency.format(av_double_amount);
            tv_amount.setText(amnt_convert);

            // Compared as text, so only the exact string "0" counts as not purchased; "0.0" or an
            // empty value falls into the purchased branch.
            if(purchased_s[position].equals("0")) {
                tv_purchased.setText("Not Purchased");
                tv_package_name.setVisibility(View.VISIBLE);

                tv_package_name.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // go to purchase package
                        String package_purchased = package_s[position];
                        String acct_name =String.valueOf(PersonName.getText());
                        String package_amount = amount_s[position];
                        String description = desc_s[position];

                        Intent go2purchasepackage = new Intent(getApplicationContext(), BuyPackage.class);
                        go2purchasepackage.putExtra("USERNAME",acct_name);
                        go2purchasepackage.putExtra("PACKAGE", package_purchased);
                        go2purchasepackage.putExtra("PACKAGE_DECRIPTION", description);
                        go2purchasepackage.putExtra("PACKAGE_AMOUNT", package_amount);

                        startActivity(go2purchasepackage);
                        finish();

                    }
                });


            } else {
                // Any value other than "0" is shown after the label as received; for example, "2"
                // gives "Purchased : 2". The second button only reports that the package is
                // already bought.
                tv_purchased.setText("Purchased : " + purchased_s[position]);
                checkmark.setVisibility(View.VISIBLE);
                tv_package_name2.setVisibility(View.VISIBLE);

                tv_package_name2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                         Toast.makeText(getApplicationContext(), "Package already purchased",
                                 Toast.LENGTH_SHORT).show();
                    }
                });

            }




            return row;
        }

    }




}
