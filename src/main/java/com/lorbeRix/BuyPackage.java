/*
 * Shows one package handed over by the previous screen and buys it for the user. onCreate fills
 * the labels from the intent extras. The buy button posts username, package and amount to the
 * purchase endpoint and shows the server's reply as a toast. The username is kept only in the
 * PersonName label; onBackPressed reads it back from there to reopen packages, both for the back
 * button and after a successful purchase.
 */
package com.lorbeRix;

import android.annotation.SuppressLint;
import android.content.Intent;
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

import com.vishnusivadas.advanced_httpurlconnection.PutData;

import java.text.DecimalFormat;

public class BuyPackage extends AppCompatActivity {

    ProgressBar progressBar;
    TextView PersonName, tv_package_name, tv_description, tv_amount;
    ImageButton backone;
    Button btnbuy;
    /**
     * Groups thousands and keeps at most two decimals, dropping trailing zeros: 5000 prints as
     * "5,000", 1234.5 as "1,234.5" and 99.999 rounds to "100".
     */
    DecimalFormat currency = new DecimalFormat("###,###,###.##");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_buy_package);

        PersonName      = (TextView) findViewById(R.id.PersonName);
        backone         = (ImageButton) findViewById(R.id.backone);
        tv_package_name = (TextView) findViewById(R.id.tv_package_name);
        tv_description  = (TextView) findViewById(R.id.tv_description);
        tv_amount       = (TextView) findViewById(R.id.tv_amount);
        btnbuy          = (Button) findViewById(R.id.btnbuy);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        Intent intent = getIntent();
        final String username = intent.getStringExtra("USERNAME");
        final String package_name = intent.getStringExtra("PACKAGE");
        final String description = intent.getStringExtra("PACKAGE_DECRIPTION");
        final String amount = intent.getStringExtra("PACKAGE_AMOUNT");

        PersonName.setText(username);
        tv_package_name.setText(package_name);
        tv_description.setText(description);
        // PACKAGE_AMOUNT must be a numeric string, because a missing extra or non-numeric text
        // makes Double.parseDouble throw during onCreate. The raw string, not this formatted text,
        // is what gets sent to the server.
        tv_amount.setText(currency.format(Double.parseDouble(amount)));

        backone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnbuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                progressBar.setVisibility(View.VISIBLE);
                Handler handler = new Handler(Looper.getMainLooper());

                handler.post(new Runnable() {
                    @SuppressLint("StaticFieldLeak")
                    @Override
                    public void run() {
                        String[] field = {"username", "package", "amount"};
                        String[] data = {username, package_name, amount};

                        PutData putData = new PutData("https://shop-portal.example/apps/buy_package.php", "POST", field, data);

                        // Only the exact reply "Package Purchased" leaves the screen. Any other
                        // text, such as an error message, is only shown, and the user stays here
                        // and can press buy again.
                        if (putData.startPut()) {
                            if (putData.onComplete()) {
                                progressBar.setVisibility(View.GONE);
                                String result = putData.getResult();
                                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                                if (result.equals("Package Purchased")) {
                                    onBackPressed();
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Opens the package list as a new screen instead of returning to whatever is below, and
        // finishes this one, so the username has to be passed on again; it comes from the label
        // set in onCreate.
        Intent go2packages = new Intent(getApplicationContext(), packages.class);
        go2packages.putExtra("USERNAME", PersonName.getText().toString());
        startActivity(go2packages);
        finish();
    }
}
