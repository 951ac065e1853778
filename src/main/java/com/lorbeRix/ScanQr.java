/*
 * Sends a payment to a receiver taken from txtscan, with the sender being the username passed in
 * the Intent. The scan button opens scannerView on top of this screen, and the back button returns
 * to SendCash. The send button checks that all three values are non-empty, then posts receiver,
 * amount and sender to the server on a worker thread. On the exact success reply it opens
 * MyTransactions. With no active network the screen starts Login and finishes.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.vishnusivadas.advanced_httpurlconnection.PutData;

public class ScanQr extends AppCompatActivity {

    /**
     * Being static, txtscan can be reached from any class without a reference to this activity. It
     * points at this screen's view from onCreate until onDestroy sets it to null, so reading it
     * outside that window gives null.
     */
    public static TextView txtscan;
    Button btngetcode,SendPayment;
    TextView SenderName;
    ImageButton backhome;
    EditText amount;
    WebView webTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title or fullscreen changes are made here, so the window keeps its default decor and
        // action bar.
        setContentView(R.layout.activity_scan_qr);

        txtscan         = (TextView) findViewById(R.id.txtscan);
        btngetcode      = (Button) findViewById(R.id.btngetcode);
        SenderName      = (TextView) findViewById(R.id.SenderName);
        amount          = (EditText) findViewById(R.id.amount);
        SendPayment     = (Button) findViewById(R.id.SendPayment);
        backhome        =(ImageButton) findViewById(R.id.backhome) ;


        Intent intent = getIntent();
        // The username is read once and captured by the listeners below; the request sends the
        // SenderName label text, while navigation uses this variable.
        final String username = intent.getStringExtra("USERNAME");
        SenderName.setText(username);



        webTop = (WebView) findViewById(R.id.webTop);
        webTop.setWebViewClient(new WebViewClient());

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


        btngetcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // There is no finish() here, so this activity and its txtscan stay on the back
                // stack under scannerView.
                Intent goscanner = new Intent(getApplicationContext(), scannerView.class);
                startActivity(goscanner);

            }
        });



        backhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent gosendcash = new Intent(getApplicationContext(), SendCash.class);
                gosendcash.putExtra("USERNAME", username);
                startActivity(gosendcash);
                finish();
            }
        });




        SendPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The receiver is whatever txtscan shows at click time, and the amount is sent as
                // typed; only the non-empty check below applies, with no numeric parse.
                final String sendtoreceiver    = String.valueOf(txtscan.getText());
                final String money             = String.valueOf(amount.getText());
                final String sendername        = String.valueOf(SenderName.getText());

                // If any of the three values is empty, a toast asks for all fields and no request
                // is made.
                if(!sendtoreceiver.equals("") && !money.equals("")&&!sendername.equals("")){

                    // the request is awaited on a thread of its own; the screen is updated on the UI thread
                    new Thread(new Runnable() {
                        @SuppressLint("StaticFieldLeak")
                        @Override
                        public void run() {
                            //Starting Write and Read data with URL
                            //Creating array for parameters
                            String[] field = new String[3];
                            field[0] = "sendtoreceiver";
                            field[1] = "money";
                            field[2] = "sendername";



                            //Creating array for data
                            String[] data = new String[3];
                            // Values line up by index with the names in field, so data[i] is sent
                            // under field[i].
                            data[0] = sendtoreceiver;
                            data[1] = money;
                            data[2] = sendername;

                            PutData putData = new PutData("https://walletapp.example/apps/sendmoney_qr.php", "POST", field, data);

                            // If startPut or onComplete returns false, the thread ends with no
                            // toast and no navigation.
                            if (putData.startPut()) {
                                if (putData.onComplete()) runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    // do UI Thread work here
                                    String result = putData.getResult();
                                    // Only the exact reply "Send Money Success" opens
                                    // MyTransactions and closes this screen; any other reply is
                                    // shown as a toast and the user stays here.
                                    if(result.equals("Send Money Success")){
                                        Toast.makeText(getApplicationContext(), result,Toast.LENGTH_SHORT).show();



                                        Intent th_send = new Intent(getApplicationContext(), MyTransactions.class);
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
                else{
                    Toast.makeText(getApplicationContext(), "All fields required",Toast.LENGTH_SHORT).show();
                }


            }
        });

    }

    /**
     * A view holds its Context, so leaving the static field set would keep the whole destroyed
     * activity reachable through the class.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        txtscan = null; // let the finished screen's views go
    }
}
