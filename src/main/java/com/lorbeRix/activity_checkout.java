/*
 * Shows the checkout step for the user named by the USERNAME extra, using two WebViews. One is
 * filled at start with the checkout panel; the other gets the payment page only when the payment
 * button is pressed. The two image buttons lead to the delivery address screen and to the
 * dashboard, and each forwards the name and finishes this activity. If there is no active network
 * at start, it opens Login without a username and finishes.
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

public class activity_checkout extends AppCompatActivity {

    TextView MemberName2;
    ImageButton btnhome1,imageView2;
    WebView webgroup, webgroup_pay;
    Button btnpayment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getSupportActionBar().hide();
        setContentView(R.layout.activity_checkout);

        MemberName2 = (TextView) findViewById(R.id.MemberName2);
        // The control named btnhome1 opens DeliveryAddress, while imageView2 is the one that
        // returns to MainFirst.
        btnhome1 = (ImageButton) findViewById(R.id.btnhome1);
        btnpayment = (Button) findViewById(R.id.btnpayment);
        imageView2 = (ImageButton) findViewById(R.id.imageView2);

        final String username = getIntent().getStringExtra("USERNAME");
        MemberName2.setText("Hello "+username);

        btnhome1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            // change address
                Intent changeaddress = new Intent(getApplicationContext(), DeliveryAddress.class);
                changeaddress.putExtra("USERNAME", username);
                startActivity(changeaddress);
                finish();

            }
        });

        imageView2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Home
                Intent home = new Intent(getApplicationContext(), MainFirst.class);
                home.putExtra("USERNAME", username);
                startActivity(home);
                finish();

            }
        });

        // load checkout panel to webgroup
        webgroup = (WebView) findViewById(R.id.webgroup);
        webgroup.setWebViewClient(new WebViewClient());

        // payment page, loaded when the payment button is pressed
        webgroup_pay = (WebView) findViewById(R.id.webgroup_pay);
        webgroup_pay.setWebViewClient(new WebViewClient());


        ConnectivityManager connMgr = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, so the null test
        // must come before isConnectedOrConnecting.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {

            // Requests the store-list script with panel=Checkout appended after the username, so
            // the page shows its checkout panel for that user.
            webgroup.loadUrl("https://shop-site.example/apps/mystores.php?username="+ username+"&panel=Checkout");
            webgroup.setVisibility(View.VISIBLE);

        } else {

            // no network connection: back to login
            Intent gologin = new Intent(getApplicationContext(), Login.class);
            startActivity(gologin);

            finish();
        }


        // This listener is set after both network branches. Each press reloads the payment page
        // for the same username and makes its view visible, with no network check of its own.
        btnpayment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Payment
                webgroup_pay.loadUrl("https://shop-portal.example/apps/pay_order.php?username="+ username);
                webgroup_pay.setVisibility(View.VISIBLE);

            }
        });

    }
}
