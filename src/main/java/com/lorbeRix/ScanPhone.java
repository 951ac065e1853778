/*
 * Shows the signed-in user's member QR page and the page loaded into webTop, using two WebViews,
 * and routes between screens. Back and the home button go to MainFirst, and the merchant button
 * goes to ScanMerchant, each carrying the username. The username comes from the launching Intent
 * and is kept bare in PersonName so onBackPressed can read it back. With no active network the
 * screen starts Login and finishes instead of loading the pages.
 */
package com.lorbeRix;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ScanPhone extends AppCompatActivity {

    WebView memberqr,webTop;
    TextView PersonName;
    Button buttontomerchant;
    ImageButton backhome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_scan_phone);


        PersonName    = (TextView) findViewById(R.id.PersonName);
        backhome   =(ImageButton) findViewById(R.id.backhome) ;
        buttontomerchant = (Button) findViewById(R.id.buttontomerchant);



        Intent intent = getIntent();


        final String username = intent.getStringExtra("USERNAME");

        // Set without a prefix, so the label doubles as the source of the username for
        // onBackPressed.
        PersonName.setText(username);

        backhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent go2home = new Intent(getApplicationContext(), MainFirst.class);
                go2home.putExtra("USERNAME", username);
                startActivity(go2home);
                finish();
            }
        });

        // Because finish() follows, ScanMerchant replaces this screen, and ScanMerchant's back
        // button starts a fresh ScanPhone rather than returning to this instance.
        buttontomerchant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent gomerchant = new Intent(getApplicationContext(), ScanMerchant.class);
                gomerchant.putExtra("USERNAME", username);
                startActivity(gomerchant);
                finish();
            }
        });


        memberqr = (WebView) findViewById(R.id.memberqr);
        memberqr.setWebViewClient(new WebViewClient());

        webTop = (WebView) findViewById(R.id.webTop);
        webTop.setWebViewClient(new WebViewClient());

        // A null NetworkInfo means no active network, and that case goes to Login.
        ConnectivityManager connMgr = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if(networkInfo != null && networkInfo.isConnectedOrConnecting()){

            // The username is appended to the query unchanged, so the QR page is selected by that
            // value.
            memberqr.loadUrl("https://walletapp.example/apps/myqr1.php?username="+username+"");
            memberqr.setVisibility(View.VISIBLE);

            webTop.loadUrl("http://walletapp.example/apps/adstop.php");
            webTop.setVisibility(View.VISIBLE);

        }else{
            Intent gologin = new Intent(getApplicationContext(), Login.class);
            startActivity(gologin);
            finish();
        }




    }
    /**
     * Back is handled by starting MainFirst with the username instead of just popping this
     * activity off the stack.
     */
    @Override
    public void onBackPressed() {

        String value_username = PersonName.getText().toString();

        Intent go2home = new Intent(getApplicationContext(), MainFirst.class);
        go2home.putExtra("USERNAME",value_username);
        startActivity(go2home);
        finish();
    }
}
