/*
 * Shows the load packages a telco offers for a chosen phone number and lets the user pick one to
 * pay for. onCreate copies the user, telco, search text and phone number from the launching Intent
 * into TextViews, which then serve as shared state: fetch_data_into_array builds its query from
 * them and each row's button copies them into the payment Intent. The wallet balance arrives
 * through a Volley request and is shown formatted. The package list comes from an AsyncTask whose
 * JSON fills four static parallel arrays that are handed to myadapter.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyLoadOptions extends AppCompatActivity {

    ImageButton backone;

    TextView PersonName, wallet, phone_number, tv_telco_name, tv_telco, searchitem;
    /**
     * Groups thousands with commas and keeps at most two decimals, dropping trailing zeros: 1234.5
     * shows as 1,234.5 and 1000 as 1,000.
     */
    DecimalFormat currency = new DecimalFormat("###,###,###.##");

    ListView lvtelcopackages;
    EditText etsearch;
    Button btnsearch, search_panel_open, search_panel_close;
    RelativeLayout search_panel;

    WebView adsontop;

    /**
     * The telco code is appended directly after this base, and fetch_data_into_array adds the
     * search parameter after it.
     */
    private static final String apiurl2 = "https://telcohub.example/apps/apps_fetch_telco_packages.php?telco=";

    /**
     * Parallel arrays filled from the same JSON entry at each index, so all four have equal
     * length; being static, they are shared by every instance and replaced on each successful
     * parse.
     */
    private static String[] p_code;
    private static String[] p_name;
    private static String[] p_desc;
    private static String[] p_amount;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Hide the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();

        setContentView(R.layout.activity_buy_load_options);


        backone = (ImageButton) findViewById(R.id.backone);
        PersonName = (TextView) findViewById(R.id.PersonName);
        wallet = (TextView) findViewById(R.id.wallet);
        tv_telco_name = (TextView) findViewById(R.id.tv_telco_name);
        tv_telco = (TextView) findViewById(R.id.tv_telco);

        search_panel = (RelativeLayout) findViewById(R.id.search_panel);
        search_panel_open = (Button) findViewById(R.id.search_panel_open);
        search_panel_close = (Button) findViewById(R.id.search_panel_close);
        btnsearch = (Button) findViewById(R.id.btnsearch);
        etsearch = (EditText) findViewById(R.id.etsearch);
        searchitem = (TextView) findViewById(R.id.searchitem);
        phone_number = (TextView) findViewById(R.id.phone_number);

        search_panel.setVisibility(View.GONE);

        Intent intent = getIntent();

        final String username = intent.getStringExtra("USERNAME");
        final String telco = intent.getStringExtra("TELCO");
        final String telcoName = intent.getStringExtra("TELCO_NAME");
        final String search = intent.getStringExtra("SEARCH");
        final String phoneNumber = intent.getStringExtra("PHONE_NUMBER");


        // These views hold the screen's state: the fetch and the row buttons read telco, search
        // and phone back from them, so they must be set before the list is fetched; a missing
        // extra shows as empty text.
        PersonName.setText(username);
        tv_telco.setText(telco);
        tv_telco_name.setText(telcoName);

        searchitem.setText(search);
        phone_number.setText(phoneNumber);


        backone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), BuyLoad.class);
                intent.putExtra("USERNAME", username);
                startActivity(intent);
                finish();
            }
        });

        btnsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A search reloads the screen: a new copy of this activity starts with the same
                // user, telco and phone plus the new search text, and this one finishes, so
                // onCreate fetches again with the new filter.
                final String searchtpl = String.valueOf(etsearch.getText());
                final String phonenumber = String.valueOf(phone_number.getText());

                Intent intent = new Intent(getApplicationContext(), BuyLoadOptions.class);
                intent.putExtra("USERNAME", username);
                intent.putExtra("TELCO", telco);
                intent.putExtra("TELCO_NAME", telcoName);
                intent.putExtra("SEARCH", searchtpl);
                intent.putExtra("PHONE_NUMBER", phonenumber);
                startActivity(intent);
                finish();
            }
        });


        // Uri.encode escapes characters such as @ and spaces in the username so the query stays
        // valid.
        String url = "https://walletsite.example/apps/search.php?email=" + Uri.encode(username);

        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                showJSON(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getMessage() can be null; String.valueOf then yields the text "null" instead of
                // throwing.
                Toast.makeText(BuyLoadOptions.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
            }
        });

        // Volley delivers the response on the main thread, so showJSON can update the wallet view
        // directly.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

        search_panel_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search_panel.setVisibility(View.VISIBLE);
            }
        });

        search_panel_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search_panel.setVisibility(View.GONE);
            }
        });

        adsontop = (WebView) findViewById(R.id.adsontop);
        // A plain WebViewClient keeps page navigation inside this WebView instead of handing links
        // to a browser.
        adsontop.setWebViewClient(new WebViewClient());

        ConnectivityManager cm = (ConnectivityManager) getApplication().getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // The ad header loads only when a network is active or connecting; otherwise the WebView
        // keeps its layout visibility.
        if (info != null && info.isConnectedOrConnecting()){
            adsontop.loadUrl("http://walletsite.example/apps/ads_header.php");
            adsontop.setVisibility(View.VISIBLE);
        }

        lvtelcopackages = (ListView) findViewById(R.id.lvtelcopackages);
        // Must run after the telco and search views are filled, because the query is read from
        // them; the view argument is not used.
        fetch_data_into_array(lvtelcopackages);

        lvtelcopackages.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                // The adapter's items are the package codes, so this toast shows the tapped row's
                // code.
                String selected = lvtelcopackages.getItemAtPosition(position).toString();
                Toast.makeText(getApplicationContext(),selected, Toast.LENGTH_LONG).show();
            }
        });


    }

    /**
     * Each entry in the result array overwrites the wallet text, so with several entries the last
     * one is shown; a value of 1500 displays as 1,500.
     */
    public void showJSON(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            for (int i = 0; i < result.length(); i++) {
                JSONObject jo = result.getJSONObject(i);
                String load_credits = jo.getString("load_credits");
                Double mydouble = Double.parseDouble(load_credits);
                wallet.setText(currency.format(mydouble));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    public void ReconnectWebsite(View view) {
        getLoaderManager();
    }

    /**
     * doInBackground reads the whole response off the main thread; onPostExecute then parses it on
     * the main thread and installs a new adapter.
     */
    public void fetch_data_into_array(View view){

        final String telco = tv_telco.getText().toString();
        final String search = searchitem.getText().toString();

        class dbManager extends AsyncTask<String,Void,String> {

            @Override
            protected void onPostExecute(String s) {
                try{

                    // Expects a top-level JSON array of objects with code, name, description and
                    // amount; an empty array yields an empty list.
                    JSONArray jsonArray = new JSONArray(s);
                    p_code = new String[jsonArray.length()];
                    p_name = new String[jsonArray.length()];
                    p_desc = new String[jsonArray.length()];
                    p_amount = new String[jsonArray.length()];

                    for (int i=0; i<jsonArray.length(); i++){

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        p_code[i] = jsonObject.getString("code");
                        p_name[i] = jsonObject.getString("name");
                        p_desc[i] = jsonObject.getString("description");
                        p_amount[i] = jsonObject.getString("amount");
                    }

                    myadapter myadapter = new myadapter(getApplicationContext(), p_code, p_name, p_desc, p_amount);
                    lvtelcopackages.setAdapter(myadapter);

                }catch(Exception e){

                    // Any failure lands here, including the error text that doInBackground returns
                    // in place of JSON; its message is toasted and the list keeps its previous
                    // adapter.
                    Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(String... params) {
                try{
                    URL url = new URL(params[0]);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    BufferedReader bf = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    // readLine strips line endings, so a newline is added back; the JSON parser
                    // ignores the extra whitespace.
                    StringBuffer sb = new StringBuffer();

                    String line = "";
                    while ((line=bf.readLine()) != null){
                        sb.append(line+"\n");
                    }
                    bf.close();
                    return sb.toString();

                }catch(Exception e){

                    // On failure the exception message is returned instead of a body, so
                    // onPostExecute receives text that is not JSON.
                    return e.getMessage();
                }

            }
        }

        // The search text is typed by the user, so it is encoded before going into the query
        String encodedSearch = search;
        try {
            // UTF-8 is always supported by Java, and a search of smart 50 is sent as smart+50.
            encodedSearch = URLEncoder.encode(search, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        dbManager dbManager = new dbManager();
        dbManager.execute(apiurl2+telco+"&search="+encodedSearch);

    }


    /**
     * The code array passed to the superclass sets the row count, and position indexes all four
     * arrays, so they must be the same length.
     */
    class myadapter extends ArrayAdapter<String>{

        Context context;
        String [] code_s;
        String [] name_s;
        String [] desc_s;
        String [] amount_s;

        myadapter(Context c, String [] code, String [] name, String [] desc, String [] amount){


            super(c, R.layout.rowlist_telco_packages, R.id.tv_code, code);
            this.context = c;
            this.code_s = code;
            this.name_s = name;
            this.desc_s = desc;
            this.amount_s = amount;

        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

            // A fresh row is inflated on every call instead of reusing convertView, so each row's
            // listener is bound to that row's own code and amount views.
            LayoutInflater myInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = myInflater.inflate(R.layout.rowlist_telco_packages, parent, false);
            TextView tv_code = row.findViewById(R.id.tv_code);
            final Button tv_name = row.findViewById(R.id.tv_package);
            TextView tv_desc = row.findViewById(R.id.tv_description);
            TextView tv_amount = row.findViewById(R.id.tv_amount);

            tv_code.setText(code_s[position]);
            tv_name.setText(name_s[position]);
            tv_desc.setText(desc_s[position]);
            tv_amount.setText(amount_s[position]);

            tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Telco, phone and user come from the activity's views, while code and amount
                    // come from this row, so the payment screen receives the tapped package.
                    final String telco = String.valueOf(tv_telco.getText());
                    final String telcoName = String.valueOf(tv_telco_name.getText());
                    final String phoneNumber = String.valueOf(phone_number.getText());

                    final String username = String.valueOf(PersonName.getText());
                    final String package_code = String.valueOf(tv_code.getText());
                    final String package_amount = String.valueOf(tv_amount.getText());

                    // PACKAGE_AMOUNT is the row's raw text, which BuyLoadPayment parses as a
                    // number.
                    Intent intent = new Intent(getApplicationContext(), BuyLoadPayment.class);
                    intent.putExtra("USERNAME", username);
                    intent.putExtra("TELCO", telco);
                    intent.putExtra("TELCO_NAME", telcoName);
                    intent.putExtra("PHONE_NUMBER", phoneNumber);
                    intent.putExtra("PACKAGE_CODE", package_code);
                    intent.putExtra("PACKAGE_AMOUNT", package_amount);
                    startActivity(intent);
                    finish();
                }
            });



            return row;
        }

    }



}
