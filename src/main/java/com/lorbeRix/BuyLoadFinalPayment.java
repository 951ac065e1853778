/*
 * Shows the final payment screen after buying load. It displays the user name and the
 * PACKAGE_AMOUNT extra twice, once bare and once with " PHP" appended. It also loads a per-user
 * reference page in a WebView. Tapping done returns to MainFirst with the user name and closes
 * this activity.
 */
package com.lorbeRix;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class BuyLoadFinalPayment extends AppCompatActivity {
    TextView PersonName, referenceno, datetrans, amountmdp, done, amountbuy;
    WebView webload;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getSupportActionBar().hide();
        setContentView(R.layout.activity_buy_load_final_payment);

        amountmdp = (TextView) findViewById(R.id.amountmdp);
        amountbuy = (TextView) findViewById(R.id.amountbuy);
        PersonName = (TextView) findViewById(R.id.PersonName);
        done = (TextView) findViewById(R.id.done);



        Intent intent = getIntent();
        final String username = intent.getStringExtra("USERNAME");
        final String pack_amount = intent.getStringExtra("PACKAGE_AMOUNT");

        PersonName.setText(username);
        amountbuy.setText(pack_amount);
        // String concatenation turns a missing extra into the text "null PHP".
        amountmdp.setText(pack_amount+ " PHP");





        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(getApplicationContext(), MainFirst.class);
                intent1.putExtra("USERNAME", username);
                startActivity(intent1);
                finish();
            }
        });



        webload = (WebView)findViewById(R.id.webload);
        // Setting a WebViewClient keeps page loads inside this WebView instead of handing them to
        // another app.
        webload.setWebViewClient(new WebViewClient());
        // The user name is URI-encoded so characters such as spaces or & cannot break the query
        // string.
        webload.loadUrl("https://telcopay.example/apps/buyload_reference_client.php?username="+Uri.encode(username)+"&client=ejcash");

    }
}
