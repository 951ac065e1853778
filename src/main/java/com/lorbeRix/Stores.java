/*
 * Shows a greeting and two web panels for the signed-in user, whose name arrives as the USERNAME
 * extra and is handed on to each screen it opens. onCreate hides the title and action bar and
 * wires the home and checkout buttons. It then checks for an active network: with one, it loads
 * the user's store list and a top banner page into the two WebViews; without one, it opens Login
 * with no username and closes itself. Every navigation from here finishes this activity, so it
 * does not stay on the back stack.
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
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Stores extends AppCompatActivity {

    TextView MemberName2;
    ImageButton btnhome1,checkout;
    WebView webgroup, webTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature has to be requested before setContentView, which is why these window
        // calls come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getSupportActionBar().hide();
        setContentView(R.layout.activity_stores);

        MemberName2 = (TextView) findViewById(R.id.MemberName2);
        btnhome1 = (ImageButton) findViewById(R.id.btnhome1);
        checkout = (ImageButton) findViewById(R.id.checkout);

        // Captured as final so the click listeners below can forward it; if the extra is absent,
        // the value is null and the greeting reads "Hello null".
        final String username = getIntent().getStringExtra("USERNAME");
        MemberName2.setText("Hello "+username);

        btnhome1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               // go to dashboard
                Intent dashboard = new Intent(getApplicationContext(), MainFirst.class);
                dashboard.putExtra("USERNAME", username);
                startActivity(dashboard);
                finish();

            }
        });

        checkout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // go to checkout
                Intent gocheckout = new Intent(getApplicationContext(), activity_checkout.class);
                gocheckout.putExtra("USERNAME", username);
                startActivity(gocheckout);
                finish();

            }
        });


        webgroup = (WebView) findViewById(R.id.webgroup);
        // Setting a WebViewClient keeps link navigation inside the WebView instead of handing it
        // to an external browser.
        webgroup.setWebViewClient(new WebViewClient());

        webTop = (WebView) findViewById(R.id.webTop);
        webTop.setWebViewClient(new WebViewClient());


        ConnectivityManager connMgr = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        // A null result from getActiveNetworkInfo means there is no default network, so it is
        // tested before isConnectedOrConnecting, which also accepts a connection that is still
        // being set up.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {

            webgroup.loadUrl("https://shop-portal.example/apps/mystores.php?username="+ username);
            webgroup.setVisibility(View.VISIBLE);

            webTop.loadUrl("https://shop-portal.example/apps/adstop.php");
            webTop.setVisibility(View.VISIBLE);

        } else {

            // no network connection: back to login
            Intent gologin = new Intent(getApplicationContext(), Login.class);
            startActivity(gologin);

            finish();
        }

    }


}
