/*
 * Full-screen camera view that scans a code and hands its text back. Camera permission is asked
 * for at creation if it has not been granted. The camera starts in onResume and stops in onPause,
 * so it runs only while the screen is in front. A result is written into the view ScanQr keeps in
 * a static field, and then the screen goes back.
 */
package com.lorbeRix;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

// The camera's scanner for ScanQr: the scanned code goes into ScanQr.txtscan
public class scannerView extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    ZXingScannerView zXingScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        zXingScannerView = new ZXingScannerView(this);
        setContentView(zXingScannerView);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 identifies this request in the permission result callback.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is set again on every resume, together with starting the camera, so results
        // reach handleResult each time the screen comes back to the front.
        zXingScannerView.setResultHandler(this);
        zXingScannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        zXingScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        // Writes into ScanQr's static txtscan view, so a ScanQr screen must have assigned it
        // before the scan.
        ScanQr.txtscan.setText(result.getText());
        onBackPressed();
    }
}
