/*
 * Lets the signed-in user send money to a phone number, and also links to several other screens.
 * The username comes in the launching Intent and is captured by every listener. Each navigation
 * listener starts its target screen with the username and then finishes this one. The send button
 * requires both fields and an amount that parses to a positive number. It then posts amount, phone
 * and username to the server on a worker thread, shows the reply on the UI thread and moves to
 * MyTransactions on success. With no active network the screen starts Login and finishes.
 */
package com.lorbeRix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.vishnusivadas.advanced_httpurlconnection.PutData;

public class SendCash extends AppCompatActivity {


    /**
     * Both fields are sent as the typed text; the amount is parsed only to validate it.
     */
    TextInputEditText textInputEditTextMoney,textInputEditTextPhone;
    ProgressBar progressBar;
    /**
     * backhome is a TextView made clickable, not a button.
     */
    TextView SenderName,backhome;
    ImageView btnhome ;
    Button buttonSend;
    /**
     * btnqr and payqr both lead to ScanQr, and buttonhome does the same as backhome by going to
     * MainFirst.
     */
    ImageButton btnqr,payqr,buttonhome,mail,btnTrans,btnprofile;
    WebView webTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendcash);


        textInputEditTextMoney = (TextInputEditText) findViewById(R.id.money);
        textInputEditTextPhone = (TextInputEditText) findViewById(R.id.phone);

        buttonSend =  (Button) findViewById(R.id.buttonSend);

        btnqr = (ImageButton) findViewById(R.id.btnqr);
        SenderName = (TextView) findViewById(R.id.SenderName);
        btnhome= (ImageView) findViewById(R.id.btnhome);
        buttonhome= (ImageButton) findViewById(R.id.buttonhome);

        mail     = (ImageButton) findViewById(R.id.mail);
        payqr    = (ImageButton) findViewById(R.id.payqr);
        btnTrans  = (ImageButton) findViewById(R.id.btnTrans);
        btnprofile    = (ImageButton) findViewById(R.id.btnprofile);

        backhome   = (TextView) findViewById(R.id.backhome);


        webTop = (WebView) findViewById(R.id.webTop);
        webTop.setWebViewClient(new WebViewClient());

        // When no network is active, NetworkInfo is null and the screen hands off to Login.
        ConnectivityManager connMgr = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if(networkInfo != null && networkInfo.isConnectedOrConnecting()){
            webTop.loadUrl("http://walletapp.example/apps/adstop.php");
            webTop.setVisibility(View.VISIBLE);

        }else{
            Intent gologin = new Intent(getApplicationContext(), Login.class);
            startActivity(gologin);
            finish();
        }


        // The progress bar keeps its layout visibility until a send begins.
        progressBar = (ProgressBar) findViewById(R.id.progress);
        Intent intent = getIntent();
        final String username = intent.getStringExtra("USERNAME");


        // Because of the "Sender " prefix, onBackPressed must strip it before passing the name on.
        SenderName.setText("Sender "+username);

        // backhome and buttonhome behave alike: each starts MainFirst with the username and then
        // calls finish().
        backhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent go2home = new Intent(getApplicationContext(), MainFirst.class);
                go2home.putExtra("USERNAME", username);
                startActivity(go2home);
                finish();
            }
        });
        buttonhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent go2home = new Intent(getApplicationContext(), MainFirst.class);
                go2home.putExtra("USERNAME", username);
                startActivity(go2home);
                finish();
            }
        });

        // Both QR buttons end this screen, and ScanQr's back button starts a new SendCash rather
        // than returning here.
        btnqr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent goscanqr = new Intent(getApplicationContext(), ScanQr.class);
                goscanqr.putExtra("USERNAME", username);
                startActivity(goscanqr);
                finish();
            }
        });


        payqr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent goscanqr = new Intent(getApplicationContext(), ScanQr.class);
                goscanqr.putExtra("USERNAME", username);
                startActivity(goscanqr);
                finish();
            }
        });

        mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent gomessages = new Intent(getApplicationContext(), Messages.class);
                gomessages.putExtra("USERNAME", username);
                startActivity(gomessages);
                finish();
            }
        });
        btnTrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent gomytrans = new Intent(getApplicationContext(), MyTransactions.class);
                gomytrans.putExtra("USERNAME", username);
                startActivity(gomytrans);
                finish();
            }
        });
        btnprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent goaccount = new Intent(getApplicationContext(), Account.class);
                goaccount.putExtra("USERNAME", username);
                startActivity(goaccount);
                finish();
            }
        });



        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // String.valueOf on an empty field gives "", which the check below treats as
                // missing.
                final String phone    = String.valueOf(textInputEditTextPhone.getText());
                final String money    = String.valueOf(textInputEditTextMoney.getText());

                if(!phone.equals("") && !money.equals("")){
                    double dtocheck;
                    try {
                        // Examples: "12.50" parses to 12.5 and passes, "0" and "-5" fail the check
                        // below, "abc" throws and falls back to 0, and "1e3" parses to 1000 and
                        // passes. The string sent is still the typed one, so "12.50" or "1e3" goes
                        // out as is.
                        dtocheck = Double.parseDouble(money);
                    } catch (NumberFormatException e) {
                        dtocheck = 0; // not a number, such as a lone "."
                    }

                    // Zero and negative amounts are refused before any request is made.
                    if(dtocheck <= 0){
                        Toast.makeText(getApplicationContext(), "Invalid value",Toast.LENGTH_SHORT).show();
                    }else {
                        //Start ProgressBar first (Set visibility VISIBLE)
                        progressBar.setVisibility(View.VISIBLE);

                        // the request is awaited on a thread of its own; the screen is updated on the UI thread
                        new Thread(new Runnable() {
                            @SuppressLint("StaticFieldLeak")
                            @Override
                            public void run() {
                                //Starting Write and Read data with URL
                                //Creating array for parameters
                                String[] field = new String[3];
                                field[0] = "money";
                                field[1] = "phone";
                                field[2] = "username";

                                //Creating array for data
                                String[] data = new String[3];
                                // Values pair with field by index, so money, phone and username go
                                // out under the same positions.
                                data[0] = money;
                                data[1] = phone;
                                data[2] = username;

                                PutData putData = new PutData("https://walletapp.example/apps/sendmoney.php", "POST", field, data);

                                // If startPut or onComplete returns false, the thread ends without
                                // touching the UI, so the progress bar stays visible.
                                if (putData.startPut()) {
                                    if (putData.onComplete()) runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                        // do UI Thread work here
                                        progressBar.setVisibility(View.GONE);
                                        String result = putData.getResult();
                                        // Only the exact reply "Send Money Success" leads to
                                        // MyTransactions; any other text is shown as a toast and
                                        // the form stays filled for another try.
                                        if(result.equals("Send Money Success")){
                                            Toast.makeText(getApplicationContext(), result,Toast.LENGTH_SHORT).show();

                                            Intent th_send = new Intent(getApplicationContext(), MyTransactions.class);
                                            // This is the Intent value captured earlier, not the
                                            // prefixed label text.
                                            th_send.putExtra("USERNAME", username);
                                            startActivity(th_send);
                                            finish();
                                        }
                                        else{
                                            Toast.makeText(getApplicationContext(), result,Toast.LENGTH_SHORT).show();
                                        }
                                    }});
                                }
                            }
                        }).start();
                    }

                }
                else{
                    Toast.makeText(getApplicationContext(), "All fields required",Toast.LENGTH_SHORT).show();
                }


            }
        });

    }
    @Override
    public void onBackPressed() {

        // Example: a label of "Sender user1" becomes "user1". A null extra shows as "Sender null",
        // which strips to "null".
        String value_username = SenderName.getText().toString();
        // the label shows "Sender <username>"; pass on only the username
        if (value_username.startsWith("Sender ")) {
            value_username = value_username.substring("Sender ".length());
        }

        // Back always starts MainFirst fresh rather than returning to whatever screen was below.
        Intent go2home = new Intent(getApplicationContext(), MainFirst.class);
        go2home.putExtra("USERNAME",value_username);
        startActivity(go2home);
        finish();
    }
}
