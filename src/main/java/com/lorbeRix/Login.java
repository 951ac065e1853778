/*
 * Signs the user in. The button reads both fields and refuses if either is empty; otherwise it
 * posts them to the login endpoint. Only the exact reply "Login Success" opens the dashboard, with
 * the typed username as its USERNAME extra, and closes this screen. Any other reply is shown as a
 * toast and the user stays here.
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
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.vishnusivadas.advanced_httpurlconnection.PutData;

public class Login extends AppCompatActivity {

    TextInputEditText textInputEditTextUsername, textInputEditTextPassword;
    Button buttonLogin;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_login);

        textInputEditTextUsername = (TextInputEditText) findViewById(R.id.username);
        textInputEditTextPassword = (TextInputEditText) findViewById(R.id.password);
        buttonLogin = (Button) findViewById(R.id.buttonLogin);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The fields are read at click time, so their text at the moment of the press is
                // what gets checked and sent. If either is empty, "All fields required" appears
                // and no request is made.
                final String username = String.valueOf(textInputEditTextUsername.getText());
                final String password = String.valueOf(textInputEditTextPassword.getText());

                if (!username.equals("") && !password.equals("")) {
                    // Shown before the request and hidden again once it completes, before the
                    // reply is examined.
                    progressBar.setVisibility(View.VISIBLE);

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @SuppressLint("StaticFieldLeak")
                        @Override
                        public void run() {
                            String[] field = {"username", "password"};
                            String[] data = {username, password};

                            PutData putData = new PutData("https://walletapp.example/apps/login.php", "POST", field, data);

                            if (putData.startPut()) {
                                if (putData.onComplete()) {
                                    progressBar.setVisibility(View.GONE);
                                    String result = putData.getResult();
                                    // The reply is compared as exact text. A reply that differs in
                                    // case or whitespace counts as a failure and is toasted, like
                                    // "Invalid username or password".
                                    if (result.equals("Login Success")) {
                                        Intent intent = new Intent(getApplicationContext(), MainFirst.class);
                                        // MainFirst uses this extra both for display and for its
                                        // balance lookup, so it must be the name the server
                                        // accepted.
                                        intent.putExtra("USERNAME", username);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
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
