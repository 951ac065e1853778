/*
 * Shows the signed-in user's merchant QR page and the page loaded into webTop, using two WebViews.
 * It also offers a button that opens the merchant web login outside the app and a back button to
 * ScanPhone. The username arrives as an Intent extra and is used both in a greeting and in the QR
 * page's query string. With no active network the screen starts Login and closes instead of
 * loading either page.
 */
package com.lorbeRix;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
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

public class ScanMerchant extends AppCompatActivity {

    WebView merchantqr,webTop;
    TextView PersonName;
    Button buttonmerchantlogin;
    ImageButton backhome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_scan_merchant);


        PersonName    = (TextView) findViewById(R.id.PersonName);
        backhome   =(ImageButton) findViewById(R.id.backhome) ;
        buttonmerchantlogin = (Button) findViewById(R.id.buttonmerchantlogin);



        Intent intent = getIntent();


        final String username = intent.getStringExtra("USERNAME");

        // The "Hello " prefix means this label cannot be read back as the bare username, unlike
        // the label in ScanPhone.
        PersonName.setText("Hello "+username);

        webTop = (WebView) findViewById(R.id.webTop);
        webTop.setWebViewClient(new WebViewClient());

        // Going back to ScanPhone with the username keeps the same user when switching between the
        // two QR screens.
        backhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent goscanphone = new Intent(getApplicationContext(), ScanPhone.class);
                goscanphone.putExtra("USERNAME", username);
                startActivity(goscanphone);
                finish();
            }
        });

        buttonmerchantlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The system resolves ACTION_VIEW with an https URI to a browser or other handler
                // outside this app, and this screen stays open beneath it.
                Intent intent =new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://walletapp.example/apps/loginweb.php"));
                startActivity(intent);
            }
        });



        merchantqr = (WebView) findViewById(R.id.merchantqr);
        merchantqr.setWebViewClient(new WebViewClient());

        // getActiveNetworkInfo() is null when nothing is active, and that case falls through to
        // Login.
        ConnectivityManager connMgr = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if(networkInfo != null && networkInfo.isConnectedOrConnecting()){

            // The username is placed in the query string as received, so a null extra gives
            // username=null.
            merchantqr.loadUrl("https://walletapp.example/apps/myqr1_merchant.php?username="+username+"");
            merchantqr.setVisibility(View.VISIBLE);

            webTop.loadUrl("http://walletapp.example/apps/adstop.php");
            webTop.setVisibility(View.VISIBLE);

        }else{
            Intent gologin = new Intent(getApplicationContext(), Login.class);
            startActivity(gologin);
            finish();
        }





    }
}
