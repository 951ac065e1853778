/*
 * Collects a delivery address for the user named in the USERNAME extra and saves it on the server.
 * The save button refuses an empty field with a toast. Otherwise it posts username and address to
 * the update endpoint and shows the reply. On the exact reply "Address Updated" it moves on to the
 * checkout screen with the username and closes itself.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.vishnusivadas.advanced_httpurlconnection.PutData;

public class DeliveryAddress extends AppCompatActivity {

    TextInputEditText textInputEditTextAddress;
    Button btnsave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_delivery_address);

        textInputEditTextAddress = (TextInputEditText) findViewById(R.id.address);
        btnsave = (Button) findViewById(R.id.btnsave);

        final String username = getIntent().getStringExtra("USERNAME");

        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // String.valueOf turns a null Editable into the text "null", so the check below
                // always gets a string. Only the empty string is refused; an address made only of
                // spaces passes and is sent.
                final String address = String.valueOf(textInputEditTextAddress.getText());

                if (!address.equals("")) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @SuppressLint("StaticFieldLeak")
                        @Override
                        public void run() {
                            String[] field = {"username", "address"};
                            String[] data = {username, address};

                            PutData putData = new PutData("https://shop-portal.example/apps/update_address.php", "POST", field, data);

                            if (putData.startPut()) {
                                if (putData.onComplete()) {
                                    String result = putData.getResult();
                                    Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                                    // Any other reply, including a server error message, leaves
                                    // the user here with the text still in the field, so saving
                                    // can be tried again.
                                    if (result.equals("Address Updated")) {
                                        Intent checkout = new Intent(getApplicationContext(), activity_checkout.class);
                                        // Forwards the same username this screen received, then
                                        // finishes so this screen is removed from the back stack.
                                        checkout.putExtra("USERNAME", username);
                                        startActivity(checkout);
                                        finish();
                                    }
                                }
                            }
                        }
                    });
                } else {
                    Toast.makeText(getApplicationContext(), "All fields required", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
