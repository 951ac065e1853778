/*
 * Shows a places page and a top banner in two web views, greeting the user by the name passed in
 * the USERNAME extra. That name is carried onward: into the places page query, and back to
 * MainFirst when the home button or back is pressed. If no network is active or connecting, Login
 * opens instead and this screen closes.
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

public class Places extends AppCompatActivity{
    TextView MemberName2;
    ImageButton btnhome1;
    WebView webgroup;
    WebView webTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; requesting one after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_places);
        MemberName2 = (TextView) findViewById(R.id.MemberName2);

        btnhome1 = (ImageButton) findViewById(R.id.btnhome1);
        // Null if the launching screen did not set the extra, in which case the greeting reads
        // "Hello null".
        final String username = getIntent().getStringExtra("USERNAME");

        MemberName2.setText("Hello " + username);

        btnhome1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), MainFirst.class);
                i.putExtra("USERNAME", username);
                startActivity(i);
                // Finishing here means MainFirst replaces this screen instead of stacking on top
                // of it.
                finish();
            }
        });


        webgroup = (WebView)findViewById(R.id.webgroup);
        webgroup.setWebViewClient(new WebViewClient());
        webgroup.getSettings().setJavaScriptEnabled(true);
        webgroup.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webTop = (WebView)findViewById(R.id.webTop);
        webTop.setWebViewClient(new WebViewClient());
        webTop.getSettings().setJavaScriptEnabled(true);
        webTop.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        ConnectivityManager cm = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no default network, which the outer check treats the same as a
        // network that is not connecting.
        NetworkInfo info = cm.getActiveNetworkInfo();

        if (info != null) {
            if (info.isConnectedOrConnecting()) {
                // Uri.encode escapes the name, so spaces or symbols such as & cannot break the
                // query string.
                webgroup.loadUrl("https://portal.example/apps/myplaces.php?username=" + Uri.encode(username));
                webgroup.setVisibility(View.VISIBLE);
                webTop.loadUrl("http://portal.example/apps/adstop.php");
                webTop.setVisibility(View.VISIBLE);

            } else {
                Intent i = new Intent(getApplicationContext(), Login.class);
                startActivity(i);
                finish();
            }
        } else {
            Intent i = new Intent(getApplicationContext(), Login.class);
            startActivity(i);
            finish();
        }
    }

    @Override
    public void onBackPressed() {

        // The label shows "Hello <name>"; pass only the name back
        String username = MemberName2.getText().toString().replaceFirst("^Hello ", "");

        // For example, "Hello Ana" yields "Ana". Because super.onBackPressed is never called, back
        // always opens MainFirst rather than returning to the previous screen.
        Intent i = new Intent(getApplicationContext(), MainFirst.class);
        i.putExtra("USERNAME", username);
        startActivity(i);
        finish();

    }
}
