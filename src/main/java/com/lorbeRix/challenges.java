/*
 * Shows the user's name from the USERNAME extra and offers only a way back to the dashboard,
 * through either the home button or the back key. Both paths start MainFirst with the name and
 * finish this activity; the back key reads the name from MemberName2, which holds the same value
 * set in onCreate.
 */
package com.lorbeRix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class challenges extends AppCompatActivity {

    TextView MemberName2;
    ImageButton btnhome1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getSupportActionBar().hide();

        setContentView(R.layout.activity_challenges);

        MemberName2 = (TextView) findViewById(R.id.MemberName2);
        btnhome1 = (ImageButton) findViewById(R.id.btnhome1);

        final String username = getIntent().getStringExtra("USERNAME");
        MemberName2.setText(username);

        btnhome1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // go to dashboard
                Intent gohome = new Intent(getApplicationContext(), MainFirst.class);
                gohome.putExtra("USERNAME", username);
                startActivity(gohome);
                finish();

            }
        });

    }

    /**
     * Replaces the default back behaviour. A missing extra leaves MemberName2 empty, and in that
     * case an empty name is forwarded.
     */
    public void onBackPressed() {

        String username =MemberName2.getText().toString();

        Intent go2home = new Intent(getApplicationContext(), MainFirst.class);
        go2home.putExtra("USERNAME", username);
        startActivity(go2home);

        finish();
    }


}
