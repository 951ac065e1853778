/*
 * Dashboard shown after login. onCreate shows the username from the USERNAME extra and wires each
 * dashboard button to its screen. It also asks the server for the user's balance with a Volley
 * request, and showJSON fills the wallet label when the reply arrives. Each button hands the next
 * screen the username and the wallet label's current text, then closes the dashboard.
 */
package com.lorbeRix;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFirst extends AppCompatActivity {

    TextView PersonName, wallet;
    /**
     * 5000 shows as "5,000" and 1234.5 as "1,234.5"; at most two decimals are kept.
     */
    DecimalFormat currency = new DecimalFormat("###,###,###.##");

    // each button of the dashboard and the screen it opens
    private static final int[] buttons = {R.id.btnbuyload, R.id.btnsendcash, R.id.btnscanphone, R.id.btnraffle,
            R.id.btnpackages, R.id.btnplaces, R.id.btnstores, R.id.btntasker, R.id.btnchallenges, R.id.btnp2p};
    /**
     * Must stay index-aligned with buttons and have the same length, since buttons[i] opens
     * screens[i]: R.id.btnraffle at index 3 opens raffle. DashboardTest keeps its own copy of both
     * arrays in the same order.
     */
    private static final Class<?>[] screens = {BuyLoad.class, SendCash.class, ScanPhone.class, raffle.class,
            packages.class, Places.class, Stores.class, Tasker.class, challenges.class, p2p.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_main_first);

        PersonName = (TextView) findViewById(R.id.PersonName);
        wallet = (TextView) findViewById(R.id.wallet);

        final String username = getIntent().getStringExtra("USERNAME");
        PersonName.setText(username);

        for (int i = 0; i < buttons.length; i++) {
            // Copied into a final local so each listener keeps its own class; the changing loop
            // index cannot be captured by the anonymous class.
            final Class<?> screen = screens[i];
            findViewById(buttons[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), screen);
                    intent.putExtra("USERNAME", username);
                    // Passes whatever the label shows at the moment of the click. That is the
                    // layout's initial text until the balance reply arrives, and afterwards
                    // formatted text such as "5,000", not a plain number.
                    intent.putExtra("Wallet", wallet.getText().toString());
                    startActivity(intent);
                    finish();
                }
            });
        }

        // Uri.encode escapes the username for the query, so "ana b" is sent as "ana%20b". The
        // parameter is named email but is given the username.
        String url = "https://walletsite.example/apps/search.php?email=" + Uri.encode(username);

        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                showJSON(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // String.valueOf makes a null error message show as the text "null" rather than
                // passing null to the toast.
                Toast.makeText(MainFirst.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
            }
        });

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Expects an object whose "result" array holds at least one object with a "load_credits"
     * value, and reads only the first element. A missing key or an empty array raises
     * JSONException, which is only printed and leaves the label as it was.
     */
    public void showJSON(String response) {
        try {
            JSONObject jo = new JSONObject(response).getJSONArray("result").getJSONObject(0);
            // A "load_credits" of "1234.5" shows as "1,234.5".
            wallet.setText(currency.format(Double.parseDouble(jo.getString("load_credits"))));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
