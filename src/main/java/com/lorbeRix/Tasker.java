/*
 * Acts as a menu screen that shows the user's name and sends it, as the USERNAME extra, to one of
 * five destinations: the dashboard, messages, QR scanner, transactions or account screen. Each
 * button starts its target and finishes this activity, so only the destination remains. The back
 * key does the same as the home button, but it reads the name back from the on-screen text rather
 * than from the launching intent.
 */
package com.lorbeRix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Tasker extends AppCompatActivity {

    TextView PersonName;
    ImageView btnhome,mail,payqr,btnTrans,btnprofile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Window features must be set before setContentView inflates the layout.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getSupportActionBar().hide();

        setContentView(R.layout.activity_tasker);

        PersonName = (TextView) findViewById(R.id.PersonName);

        // Read once here; the listeners capture this final copy, while onBackPressed works from
        // PersonName instead.
        final String username = getIntent().getStringExtra("USERNAME");

        PersonName.setText(username);

        // These lookups must follow setContentView, or findViewById returns null and the listener
        // calls below fail.
        btnhome =(ImageView) findViewById(R.id.btnhome);
         mail =(ImageView)findViewById(R.id.mail);
          payqr =(ImageView) findViewById(R.id.payqr);
          btnTrans =(ImageView) findViewById(R.id.btnTrans);
        btnprofile =(ImageView) findViewById(R.id.btnprofile);


        btnhome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // go to dashboard
                Intent go2home = new Intent(getApplicationContext(), MainFirst.class);
                go2home.putExtra("USERNAME", username);
                startActivity(go2home);
                finish();

            }
        });

        mail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // go to messages
                Intent gomessages = new Intent(getApplicationContext(), Messages.class);
                gomessages.putExtra("USERNAME", username);
                startActivity(gomessages);
                finish();

            }
        });

        payqr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // go to QR scanner
                Intent goscanqr = new Intent(getApplicationContext(), ScanQr.class);
                goscanqr.putExtra("USERNAME", username);
                startActivity(goscanqr);
                finish();

            }
        });

        btnTrans.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // go to transactions
                Intent gomytrans = new Intent(getApplicationContext(), MyTransactions.class);
                gomytrans.putExtra("USERNAME", username);
                startActivity(gomytrans);
                finish();

            }
        });

        btnprofile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // go to account
                Intent goaccount = new Intent(getApplicationContext(), Account.class);
                goaccount.putExtra("USERNAME", username);
                startActivity(goaccount);
                finish();

            }
        });



    }

    /**
     * Sends the back key to the dashboard instead of using the default back behaviour. PersonName
     * holds exactly what setText received, so the same name is forwarded; a missing extra shows as
     * empty text and is sent on as an empty string rather than null.
     */
    public void onBackPressed() {

        String username =PersonName.getText().toString();

        Intent go2home = new Intent(getApplicationContext(), MainFirst.class);
        go2home.putExtra("USERNAME", username);
        startActivity(go2home);

        finish();
    }

}
