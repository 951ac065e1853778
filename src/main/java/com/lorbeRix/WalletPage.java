/*
 * Base screen for pages of the wallet site shown in a WebView. A subclass supplies only page().
 * When a network is active, onCreate builds the URL from page() and the USERNAME extra; when none
 * is, it sends the user to Login. The username is kept in the PersonName label, which
 * onBackPressed reads to reopen the dashboard, and the home button takes the same path.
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
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

// A screen like Places that shows one of the member's pages of the wallet site: MyTransactions, Messages, Account
public abstract class WalletPage extends AppCompatActivity {

    TextView PersonName;
    ImageButton btnhome1;
    WebView webgroup;

    // the page under https://walletapp.example/apps/
    protected abstract String page();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_wallet_page);

        PersonName = (TextView) findViewById(R.id.PersonName);
        btnhome1 = (ImageButton) findViewById(R.id.btnhome1);

        final String username = getIntent().getStringExtra("USERNAME");
        PersonName.setText(username);

        btnhome1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        webgroup = (WebView) findViewById(R.id.webgroup);
        // With a WebViewClient set, links are followed inside this WebView instead of being handed
        // to a browser.
        webgroup.setWebViewClient(new WebViewClient());

        ConnectivityManager cm = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the device has no active network; NavigationTest sets it to null to drive the
        // Login branch.
        NetworkInfo info = cm.getActiveNetworkInfo();

        if (info != null && info.isConnectedOrConnecting()) {
            webgroup.loadUrl("https://walletapp.example/apps/" + page() + "?username=" + Uri.encode(username));
            webgroup.setVisibility(View.VISIBLE);
        } else {
            // Login is opened with no extras and this screen finishes, so without a network the
            // user goes back to signing in.
            Intent i = new Intent(getApplicationContext(), Login.class);
            startActivity(i);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Only USERNAME is passed on; MainFirst fetches the balance again by itself.
        Intent i = new Intent(getApplicationContext(), MainFirst.class);
        i.putExtra("USERNAME", PersonName.getText().toString());
        startActivity(i);
        finish();
    }
}
