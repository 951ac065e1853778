/*
 * Shows one raffle's details from values passed in the launching Intent, loads that raffle's
 * poster page into a WebView, and lets the user post an entry for it. onCreate binds the views and
 * fills the labels from the extras, then checks for an active network. With a network it builds
 * the poster URL from the raffle id; without one it starts Login and finishes. The entry button
 * reads the username and raffle id back from their labels, posts them to the server and shows the
 * reply as a toast. Both the home button and the back key start raffle with the username.
 */
package com.lorbeRix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.vishnusivadas.advanced_httpurlconnection.PutData;

import java.text.DecimalFormat;

public class RaffleInfo extends AppCompatActivity {


    /**
     * Hidden in onCreate and shown only when an entry is about to be posted.
     */
    ProgressBar progressBar;
    /**
     * PersonName and rfl_id hold the bare username and raffle id with no prefix, because the entry
     * button and onBackPressed read them back as request values.
     */
    TextView PersonName,rlf_title,rfl_price,rfl_desc,rfl_start,rfl_end,rfl_draw,rfl_bet,rfl_entries,rfl_id;
    WebView raffle_poster;
    ImageButton btnhome1;
    Button add_entry;
    DecimalFormat currency = new DecimalFormat("###,###,###.##");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title request and fullscreen flags come before setContentView, since window features
        // requested after content is set raise an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_raffle_info);

        PersonName = (TextView) findViewById(R.id.PersonName);
        btnhome1   = (ImageButton) findViewById(R.id.btnhome1);
        rlf_title  = (TextView) findViewById(R.id.rlf_title);
        rfl_price  = (TextView) findViewById(R.id.rfl_price);
        rfl_desc   = (TextView) findViewById(R.id.rfl_desc);
        rfl_start  = (TextView) findViewById(R.id.rfl_start);
        rfl_end    = (TextView) findViewById(R.id.rfl_end);
        rfl_draw   = (TextView) findViewById(R.id.rfl_draw);
        rfl_bet    = (TextView) findViewById(R.id.rfl_bet);
        rfl_entries= (TextView) findViewById(R.id.rfl_entries);
        rfl_id     = (TextView) findViewById(R.id.rfl_id);
        raffle_poster =  (WebView)findViewById(R.id.raffle_poster);
        add_entry = (Button) findViewById(R.id.add_entry);





        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        // A missing extra comes back as null, so a prefixed label would read, for example, "Start
        // Date : null", and the poster URL would carry name=null.
        Intent intent = getIntent();

        String username = intent.getStringExtra("USERNAME");
        String raffleid = intent.getStringExtra("RAFFLEID");
        String title   = intent.getStringExtra("KEY_RAF_TITLE");
        String price   = intent.getStringExtra("KEY_RAF_PRICE");
        String desc   = intent.getStringExtra("KEY_RAF_DESC");
        String start = intent.getStringExtra("KEY_RAF_START");
        String end   = intent.getStringExtra("KEY_RAF_END");
        String draw  = intent.getStringExtra("KEY_RAF_DRAW");
        String amount  = intent.getStringExtra("KEY_RAF_AMOUNT");
        String entries  = intent.getStringExtra("KEY_RAF_ENTRY");


        PersonName.setText(username);
        rlf_title.setText(title);
        rfl_price.setText(price);
        rfl_desc.setText(desc);

        rfl_start.setText("Start Date : "+start);
        rfl_end.setText("End Date : "+end);
        rfl_draw.setText("Draw Date : "+draw);
        rfl_bet.setText("Amount : "+amount);
        rfl_entries.setText("Entries : "+entries);
        rfl_id.setText(raffleid);


        // The username goes forward so raffle keeps the same user, and finish() takes this screen
        // off the back stack.
        btnhome1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent goraffle = new Intent(getApplicationContext(), raffle.class);
                goraffle.putExtra("USERNAME", username);
                startActivity(goraffle);
                finish();
            }
        });

        // A plain WebViewClient keeps page navigation inside this WebView instead of handing links
        // to an outside browser.
        raffle_poster.setWebViewClient(new WebViewClient());

        // getActiveNetworkInfo() returns null when no network is active, so the null check must
        // run before isConnectedOrConnecting().
        ConnectivityManager connMgr = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if(networkInfo != null && networkInfo.isConnectedOrConnecting()){

            // The raffle id goes into the query string exactly as received, and the server picks
            // the poster by it.
            raffle_poster.loadUrl("http://walletapp.example/apps/apps_fetch_raffle_poster.php?name="+raffleid+"");
            raffle_poster.setVisibility(View.VISIBLE);

        }else{
            Intent gologin = new Intent(getApplicationContext(), Login.class);
            startActivity(gologin);
            finish();
        }



        add_entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Values come from the labels rather than the extras, so the request matches what
                // the screen shows; String.valueOf turns each CharSequence into a String.
                final String name  = String.valueOf(PersonName.getText());
                final String raffle_id  = String.valueOf(rfl_id.getText());

                // A TextView given null text shows empty text, so a missing username or raffle id
                // ends up in the "All fields required" branch.
                if(!name.equals("") && !raffle_id.equals("")){

                    progressBar.setVisibility(View.VISIBLE);
                    // The Runnable is posted to the main looper, so it runs on the UI thread after
                    // this click handler returns; that is why it can touch the progress bar and
                    // show toasts directly.
                    Handler handler = new Handler(Looper.getMainLooper());

                    handler.post(new Runnable() {
                        @SuppressLint("StaticFieldLeak")
                        @Override
                        public void run() {
                            //Starting Write and Read data with URL
                            //Creating array for parameters
                            String[] field = new String[2];
                            field[0] = "username";
                            field[1] = "raffleid";


                            //Creating array for data
                            String[] data = new String[2];

                            data[0] = name;
                            data[1] = raffle_id;


                            PutData putData = new PutData("https://walletapp.example/apps/add_raffle_entry.php", "POST", field, data);

                            // The reply is read only when both startPut and onComplete return
                            // true; if either returns false, nothing is shown and the progress bar
                            // stays visible.
                            if (putData.startPut()) {
                                if (putData.onComplete()) {
                                    // do UI Thread work here
                                    progressBar.setVisibility(View.GONE);
                                    String result = putData.getResult();
                                    // Only the exact reply "Entry Success" becomes the fixed
                                    // confirmation; any other reply text is shown to the user as
                                    // it came.
                                    if(result.equals("Entry Success")){
                                        Toast.makeText(getApplicationContext(), "Entry Submitted",Toast.LENGTH_SHORT).show();

                                    }
                                    else{
                                        Toast.makeText(getApplicationContext(), result,Toast.LENGTH_SHORT).show();

                                    }
                                }
                            }
                        }
                    });
                }
                else{
                    Toast.makeText(getApplicationContext(), "All fields required",Toast.LENGTH_SHORT).show();
                }


            }
        });
    }

    @Override
    public void onBackPressed() {






        // PersonName holds the bare username, so it can be passed on without trimming.
        String value_username    = PersonName.getText().toString();

        Intent goraffle = new Intent(getApplicationContext(), raffle.class);
        goraffle.putExtra("USERNAME", value_username);
        startActivity(goraffle);
        finish();

    }
}
