/*
 * Confirms and submits a load purchase for one package chosen on the options screen. onCreate
 * shows the user, telco, phone, package and amount from the launching Intent. A Volley request
 * then fills webMoney with the raw balance, which the Pay button parses and compares with the
 * package amount. When the balance covers the amount, a PutData POST goes to the load endpoint,
 * and on the reply Processing Purchase a second POST records the sale while BuyLoadFinalPayment
 * starts with the same details. A failed balance lookup restarts this screen with the same Intent.
 */
package com.lorbeRix;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.vishnusivadas.advanced_httpurlconnection.PutData;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyLoadPayment extends AppCompatActivity {

    TextView MemberName, webMoney, phone, telco_name, telco_package, paymenttop, telco_brand, title, amountdue;
    /**
     * Used only for the amount-due label; webMoney keeps the unformatted balance so that it can be
     * parsed later.
     */
    DecimalFormat currency = new DecimalFormat("###,###,###.##");

    ImageButton backone;
    Button proceed;
    ProgressBar progressBar;

    TextView itgenoload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Hide the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();

        // Inflate the layout from xml
        setContentView(R.layout.activity_buy_load_payment);

        MemberName = (TextView) findViewById(R.id.MemberName);
        webMoney = (TextView) findViewById(R.id.webMoney);
        backone = (ImageButton) findViewById(R.id.backone);
        amountdue = (TextView) findViewById(R.id.amountdue);
        proceed = (Button) findViewById(R.id.proceed);
        title = (TextView) findViewById(R.id.title);
        paymenttop = (TextView) findViewById(R.id.title);
        telco_name = (TextView) findViewById(R.id.telco_name);
        telco_brand = (TextView) findViewById(R.id.telco_brand);
        telco_package = (TextView) findViewById(R.id.telco_package);
        phone = (TextView) findViewById(R.id.phone);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Hidden until a purchase request is sent.
        progressBar.setVisibility(View.GONE);

        Intent intent = getIntent();

        final String username = intent.getStringExtra("USERNAME");
        final String telco = intent.getStringExtra("TELCO");
        final String telcoName = intent.getStringExtra("TELCO_NAME");
        final String phoneNumber = intent.getStringExtra("PHONE_NUMBER");
        final String packageCode = intent.getStringExtra("PACKAGE_CODE");




        final String packageAmount = intent.getStringExtra("PACKAGE_AMOUNT");
        // PACKAGE_AMOUNT must be plain numeric text such as 50 or 99.5; a missing or non-numeric
        // value makes parseDouble throw here and stops onCreate.
        final Double amountValue = Double.parseDouble(packageAmount);
        // With a value of 1000, this label shows 1,000, title shows the raw text with a PHP
        // suffix, and the button shows Double's own form, Pay 1000.0.
        amountdue.setText(currency.format(amountValue));



        MemberName.setText(username);
        telco_name.setText(telco);
        telco_brand.setText(telcoName);
        phone.setText(phoneNumber);
        telco_package.setText(packageCode);
        title.setText(packageAmount + " PHP");

        proceed.setText("Pay " + amountValue);


        // The back button and the top label both return to BuyLoad and pass the raw balance text
        // as Wallet.
        backone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), BuyLoad.class);
                intent.putExtra("USERNAME", username);
                intent.putExtra("Wallet", webMoney.getText().toString());
                startActivity(intent);
                finish();
            }
        });

        paymenttop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), BuyLoad.class);
                intent.putExtra("USERNAME", username);
                intent.putExtra("Wallet", webMoney.getText().toString());
                startActivity(intent);
                finish();
            }
        });


        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // webMoney must already hold a plain number from showJSON for this parse to
                // succeed.
                final Double mywallet = Double.parseDouble(webMoney.getText().toString());

                // The comparison is strict: an amount of 50 proceeds against a balance of 50 and
                // is refused against 49.5.
                if (amountValue > mywallet) {

                    Toast.makeText(getApplicationContext(), "Insufficient Load balance", Toast.LENGTH_SHORT).show();

                }else{

                    Toast.makeText(getApplicationContext(),"Order Submitted",Toast.LENGTH_SHORT).show();

                    ConnectivityManager cm = (ConnectivityManager) getApplication().getSystemService(CONNECTIVITY_SERVICE);
                    NetworkInfo info = cm.getActiveNetworkInfo();

                    // Nothing is sent without an active or connecting network; the Order Submitted
                    // toast has already been shown by this point.
                    if(info!=null && info.isConnectedOrConnecting()) {

                        String url = "https://www.telcohub.example/apps/check_load_balance_client24.php";

                        if (amountValue.equals("") || mywallet.equals("")){

                            Toast.makeText(getApplicationContext(),"Amount Missing",Toast.LENGTH_SHORT).show();

                        }else {

                            progressBar.setVisibility(View.VISIBLE);

                            // Posting to the main looper queues the runnable, so it runs after
                            // this click handler returns and the progress bar is already visible.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {


                                    String membername = MemberName.getText().toString();
                                    String phoneText = phone.getText().toString();
                                    String mytelcopackage = telco_package.getText().toString();
                                    String client_code = "ejcash";

                                    // fields and data are parallel: each value in data is sent
                                    // under the name at the same index in fields, so both keep the
                                    // same order and a length of six.
                                    String [] fields = new String[6];
                                    fields[0]="telco";
                                    fields[1]="amountbuy";
                                    fields[2]="username";
                                    fields[3]="phone";
                                    fields[4]="telco_package";
                                    fields[5]="client";

                                    String [] data = new String[6];
                                    // telco and the amount come from the launching Intent, while
                                    // the user, phone and package are read back from the views
                                    // filled in onCreate.
                                    data[0]=telco;
                                    data[1]=packageAmount;
                                    data[2]=membername;
                                    data[3]=phoneText;
                                    data[4]=mytelcopackage;
                                    data[5]=client_code;

                                    PutData putData = new PutData(url, "POST", fields, data);

                                    // Both calls must return true before the result is read; only
                                    // the exact reply Processing Purchase counts as accepted, and
                                    // any other reply is shown as a toast.
                                    if (putData.startPut() && putData.onComplete()) {
                                        progressBar.setVisibility(View.GONE);
                                        String result = putData.getResult();

                                        if (result.equals("Processing Purchase")){

                                            Toast.makeText(getApplicationContext(),"Loading Succesful",Toast.LENGTH_SHORT).show();

                                            // This runnable is only queued, so it runs after the
                                            // current one has started BuyLoadFinalPayment and
                                            // finished this activity; it reuses the same fields
                                            // and data.
                                            Handler handler = new Handler(Looper.getMainLooper());
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {

                                                    String urlRequest = "https://walletsite.example/apps/buyload_success.php";
                                                    PutData putData2 = new PutData(urlRequest, "POST", fields, data);

                                                    if (putData2.startPut() && putData2.onComplete()) {
                                                        progressBar.setVisibility(View.GONE);
                                                        String result2 = putData2.getResult();

                                                        if (result2.equals("Load Purchase Recorded")){

                                                        }

                                                    }
                                                }
                                            });

                                            //SUCCESS

                                            Intent intent = new Intent(getApplicationContext(), BuyLoadFinalPayment.class);
                                            // The next screen receives the same purchase details
                                            // that this one received.
                                            intent.putExtra("USERNAME", username);
                                            intent.putExtra("TELCO", telco);
                                            intent.putExtra("TELCO_NAME", telcoName);
                                            intent.putExtra("PHONE_NUMBER", phoneNumber);
                                            intent.putExtra("PACKAGE_CODE", packageCode);
                                            intent.putExtra("PACKAGE_AMOUNT", packageAmount);
                                            startActivity(intent);
                                            finish();

                                        }else{
                                            Toast.makeText(getApplicationContext(),result,Toast.LENGTH_SHORT).show();
                                        }

                                    }

                                }

                            });

                        }

                    }

                }

            }


        });

        // Looks up the balance by the user's email; the reply reaches showJSON on the main thread.
        String url = "https://walletsite.example/apps/search.php?email=" + Uri.encode(username);

        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                showJSON(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(BuyLoadPayment.this, "Connection Error... \n Reconnecting " + username, Toast.LENGTH_SHORT).show();
                // the same purchase again, in place of this screen
                Intent intent = new Intent(getIntent());
                // Copying getIntent() keeps every extra, so the restarted screen shows the same
                // package; this repeats for each failed lookup.
                startActivity(intent);
                finish();
            }
        });

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }

    /**
     * load_credits is stored exactly as received, without formatting, because the Pay button
     * parses this text; with several entries, the last one wins.
     */
    public void showJSON(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            for (int i = 0; i < result.length(); i++) {
                JSONObject jo = result.getJSONObject(i);
                String load_credits = jo.getString("load_credits");
                webMoney.setText(load_credits);
            }
        } catch (JSONException e) {
            // A malformed reply leaves webMoney unchanged and only logs the trace.
            e.printStackTrace();
        }
    }





}
