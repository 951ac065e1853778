/*
 * Shows a full-screen list of raffles for the user whose name arrives in the "USERNAME" extra. On
 * creation it checks connectivity, sending the user to Login when there is no network and
 * otherwise loading an ad page into a WebView, then starts a background download of a JSON array
 * from the raffle endpoint. The parsed fields fill nine parallel static arrays that the inner
 * adapter reads by row position; each row turns epoch-second dates into long-form dates and
 * formats the bet amount. Tapping a row title opens RaffleInfo with those values, while the home
 * button and Back both return to MainFirst carrying the displayed username.
 */
package com.lorbeRix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class raffle extends AppCompatActivity {

    private static final String apiurl2 = "https://raffle-app.example/apps/apps_fetch_raffle.php";
    /**
     * Parallel arrays: index x in every one of them describes the same raffle, in server order.
     * Being static they are shared by all instances and replaced together after each successful
     * parse.
     */
    private static String[] r_id, r_title, r_price, r_desc, r_start, r_end, r_draw, r_bet, r_entries;
    ListView lvraffle;
    Button rlf_title, see_raffle;
    /**
     * getView reassigns these row widgets for every row it builds, so they refer to whichever row
     * was inflated last.
     */
    TextView rfl_price, rfl_desc, rfl_start, rfl_end, rfl_draw, rfl_bet, rfl_entries, rfl_id;
    TextView PersonName;
    ImageButton btnhome1;
    ProgressBar progressBar2;

    /**
     * Groups thousands and keeps at most two decimals, dropping trailing zeros: 1234567.5 formats
     * as "1,234,567.5" and 2000 as "2,000".
     */
    DecimalFormat currency = new DecimalFormat("###,###,###.##");

    WebView raffle_updates;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();

        setContentView(R.layout.activity_raffle);

        PersonName= (TextView)findViewById(R.id.PersonName);
        btnhome1 = (ImageButton)findViewById(R.id.btnhome1);

        Intent intent = getIntent();
        // Final so the anonymous listener below can capture it.
        final String username = intent.getStringExtra("USERNAME");

        PersonName.setText(username);

        btnhome1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MainFirst.class);
                intent.putExtra("USERNAME", username);
                startActivity(intent);
                finish();
            }
        });

        raffle_updates = (WebView)findViewById(R.id.raffle_updates);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        raffle_updates.setWebViewClient(new WebViewClient());

        // Check Connectivity
        ConnectivityManager connectivityManager = (ConnectivityManager)getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means no active network at all; the fetch below sits outside this
        // branch, so it is started in both cases.
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()){
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        } else {
            raffle_updates.loadUrl("http://raffle-app.example/apps/ads_raffle.php");
        }

        lvraffle = (ListView) findViewById(R.id.lvraffle);

        // The method ignores its View argument and works on the lvraffle field, so the field must
        // be assigned first.
        fetch_data_into_array(lvraffle);

        lvraffle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The adapter is backed by the title array, so this is the bare title, without the
                // " >>" suffix shown in the row.
                String selectedFromList = lvraffle.getItemAtPosition(i).toString();
                Toast.makeText(getApplicationContext(), selectedFromList, Toast.LENGTH_LONG).show();
            }
        });

    }

    public void fetch_data_into_array(View v){
        // doInBackground runs off the UI thread; onPostExecute runs on the UI thread, which is why
        // the list is filled there.
        class dbManager extends AsyncTask<String, Void, String> {

            @Override
            protected void onPostExecute(String json_string) {
                try {
                    // A failed download yields an error message instead of JSON, so parsing throws
                    // and the catch shows it as a toast; the static arrays are only replaced once
                    // parsing has succeeded.
                    JSONArray jsonArray = new JSONArray(json_string);
                    // Every array gets the same length; an empty JSON array yields zero-length
                    // arrays and an empty list.
                    r_id = new String[jsonArray.length()];
                    r_title = new String [jsonArray.length()];
                    r_price = new String [jsonArray.length()];
                    r_desc = new String [jsonArray.length()];
                    r_start = new String [jsonArray.length()];
                    r_end = new String [jsonArray.length()];
                    r_draw = new String [jsonArray.length()];
                    r_bet = new String [jsonArray.length()];
                    r_entries = new String [jsonArray.length()];

                    for(int x =0;x<jsonArray.length();x++){
                        JSONObject jo = jsonArray.getJSONObject(x);
                        // getString throws if a key is absent, which abandons the whole list: no
                        // adapter is set and a toast shows the error.
                        r_id[x]= jo.getString("id");
                        r_title[x] = jo.getString("raffle_title");
                        r_price[x] = jo.getString("price");
                        r_desc[x] = jo.getString("raf_desc");
                        r_start[x] = jo.getString("raf_start");
                        r_end[x] = jo.getString("raf_end");
                        r_draw[x] = jo.getString("raf_draw");
                        r_bet[x] = jo.getString("bet_amount");
                        r_entries[x] = jo.getString("entry_percent");
                    }

                    // The adapter keeps these same array references rather than copies.
                    myadapter myadapter = new myadapter(getApplicationContext(), r_id, r_title, r_price, r_desc,
                            r_start, r_end, r_draw, r_bet, r_entries);
                    lvraffle.setAdapter(myadapter);

                }
                catch(Exception ex){
                    Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                try {
                    URL url = new URL(strings[0]);
                    HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
                    // Issues a default GET request; readLine strips line endings, so each line is
                    // re-terminated with "\n".
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));

                    StringBuffer buffer = new StringBuffer();
                    String temp;
                    while ((temp = bufferedReader.readLine())!=null){
                        buffer.append(temp + "\n");
                    }
                    bufferedReader.close();
                    return buffer.toString();

                }
                catch(Exception e){
                    // Returns the message (possibly null) in place of a body; onPostExecute then
                    // fails to parse it.
                    return e.getMessage();
                }
            }
        }
        dbManager obj = new dbManager();
        // The URL becomes strings[0] in doInBackground.
        obj.execute(apiurl2);
    }


    class myadapter extends ArrayAdapter<String>{
        Context context;
        String[] id_r, title_r, price_r, desc_r, start_r, end_r, draw_r, bet_r, entries_r;

        myadapter (Context c, String[] id_r,String[] title_r, String[] price_r, String[] desc_r,
                   String[] start_r, String[] end_r, String[] draw_r, String[] bet_r, String[] entries_r){
            // Titles are the adapter's items, so getCount equals the title array length and the
            // other arrays must be at least as long.
            super(c,R.layout.row_raffle, R.id.rlf_title,title_r);
            this.context= c;
            this.id_r= id_r;
            this.title_r = title_r;
            this.price_r = price_r;
            this.desc_r = desc_r;
            this.start_r = start_r;
            this.end_r = end_r;
            this.draw_r = draw_r;
            this.bet_r = bet_r;
            this.entries_r = entries_r;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Context context = getApplicationContext();
            LayoutInflater myLayout = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false so the ListView attaches the row itself.
            @SuppressLint("ViewHolder") View row = myLayout.inflate(R.layout.row_raffle,parent,false);

            rlf_title = row.findViewById(R.id.rlf_title);
            rfl_price = row.findViewById(R.id.rfl_price);
            rfl_desc = row.findViewById(R.id.rfl_desc);
            rfl_start = row.findViewById(R.id.rfl_start);
            rfl_end = row.findViewById(R.id.rfl_end);
            rfl_draw = row.findViewById(R.id.rfl_draw);
            rfl_bet = row.findViewById(R.id.rfl_bet);
            rfl_entries = row.findViewById(R.id.rfl_entries);
            rfl_id = row.findViewById(R.id.rfl_id);
            progressBar2 = row.findViewById(R.id.progressBar2);

            //convert long date
            long Long_start = Long.valueOf(start_r[position]) * 1000;
            Date date_start = new Date(Long_start);
            final String start_text = DateFormat.getDateInstance(DateFormat.LONG).format(date_start);

            long Long_end = Long.valueOf(end_r[position]) * 1000;
            Date date_end = new Date(Long_end);
            final String end_text = DateFormat.getDateInstance(DateFormat.LONG).format(date_end);

            long Long_draw = Long.valueOf(draw_r[position]) * 1000;
            Date date_draw = new Date(Long_draw);
            final String draw_text = DateFormat.getDateInstance(DateFormat.LONG).format(date_draw);

            double raf_amount = Double.parseDouble(bet_r[position]);
            // E.g. a bet of "2500" shows as "2,500".
            final String bet_text = currency.format(raf_amount);

            // The cast below truncates toward zero, so an entry of "45.9" sets the progress bar to
            // 45.
            double progress = Double.parseDouble(entries_r[position]);

            rlf_title.setText(title_r[position] + " >>");
            rfl_price.setText(price_r[position]);
            rfl_desc.setText(desc_r[position]);
            rfl_start.setText("Start Date : " + start_text);
            rfl_end.setText("End Date : " + end_text);
            rfl_draw.setText("Draw Date : " + draw_text);
            rfl_bet.setText("Amount : " + bet_text);
            // Shows the raw server string, so "45.9" appears as "45.9%".
            rfl_entries.setText("Entries : " + entries_r[position] + "%");
            rfl_id.setText(id_r[position]);
            progressBar2.setProgress((int) progress);

            // The listener captures position and the final formatted strings, so RaffleInfo
            // receives exactly what this row displays.
            rlf_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read at click time from the header TextView, which holds the username passed
                    // into this activity.
                    final String username = PersonName.getText().toString();

                    Intent intent = new Intent(getApplicationContext(), RaffleInfo.class);
                    intent.putExtra("USERNAME", username);
                    intent.putExtra("RAFFLEID", id_r[position]);
                    intent.putExtra("KEY_RAF_TITLE", title_r[position]);
                    intent.putExtra("KEY_RAF_PRICE", price_r[position]);
                    intent.putExtra("KEY_RAF_DESC", desc_r[position]);
                    // Dates go out as formatted text, not raw epoch seconds, so the receiver
                    // cannot recompute them.
                    intent.putExtra("KEY_RAF_START", start_text);
                    intent.putExtra("KEY_RAF_END", end_text);
                    intent.putExtra("KEY_RAF_DRAW", draw_text);
                    intent.putExtra("KEY_RAF_AMOUNT", bet_text);
                    intent.putExtra("KEY_RAF_ENTRY", entries_r[position]);
                    startActivity(intent);
                    // Finishing removes this list from the back stack; returning means recreating
                    // it and fetching again.
                    finish();
                }
            });
            return row;

        }
    }

    @Override
    public void onBackPressed() {
        // Taken from the displayed TextView because the intent's local variable exists only inside
        // onCreate.
        String username = PersonName.getText().toString();

        Intent intent = new Intent(getApplicationContext(), MainFirst.class);
        intent.putExtra("USERNAME", username);
        startActivity(intent);
        finish();
    }
}
