package com.lorbeRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;

public class SendCashTest extends WalletTestBase {

    static SendCash tapSend(String phone, String money) {
        SendCash send = start(SendCash.class, "USERNAME", "ana");
        send.textInputEditTextPhone.setText(phone);
        send.textInputEditTextMoney.setText(money);
        click(send, R.id.buttonSend);
        return send;
    }

    // taps send and waits for the answer
    static SendCash send(String phone, String money) throws Exception {
        SendCash send = tapSend(phone, money);
        waitUntil(() -> send.progressBar.getVisibility() != View.VISIBLE);
        return send;
    }

    @Test
    public void sendingCashMovesTheMoneyAndListsTheSend() throws Exception {
        double ana = balance("ana"), ben = balance("ben");
        System.setProperty("stub.hold", "sendmoney.php");
        SendCash send;
        try {
            send = tapSend("09170000002", "100");
            // the screen is not frozen while the server answers
            assertEquals(View.VISIBLE, send.progressBar.getVisibility());
        } finally {
            System.clearProperty("stub.hold");
        }
        waitUntil(send::isFinishing);
        assertEquals("Send Money Success", toast());
        assertEquals(ana - 100, balance("ana"), 0.001);
        assertEquals(ben + 100, balance("ben"), 0.001);

        MyTransactions transactions = follow(MyTransactions.class);
        assertTrue(get(shadowOf(transactions.webgroup).getLastLoadedUrl()).contains("Send money to ben"));
        assertTrue(get("https://walletapp.example/apps/messages.php?username=ben").contains("From ana"));
    }

    @Test
    public void theServersRefusalShows() throws Exception {
        double ana = balance("ana");
        SendCash unknown = send("09999999999", "10");
        assertEquals("Phone number not registered", toast());
        send("09170000002", "99999999");
        assertEquals("Insufficient balance", toast());
        assertEquals(ana, balance("ana"), 0.001);
        assertEquals(false, unknown.isFinishing());
    }

    @Test
    public void emptyFieldsAndNegativeAmountsAreNotSent() throws Exception {
        send("", "10");
        assertEquals("All fields required", toast());
        send("09170000002", "-5");
        assertEquals("Invalid value", toast());
        send("09170000002", ".");
        assertEquals("Invalid value", toast());
    }

    @Test
    public void aScannedMemberCodePaysThatMember() throws Exception {
        double ana = balance("ana"), ben = balance("ben");
        ScanQr scan = start(ScanQr.class, "USERNAME", "ana");
        click(scan, R.id.btngetcode);
        scannerView scanner = follow(scannerView.class);
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(scanner).getLastRequestedPermission().requestedPermissions[0]);
        scanner.handleResult(new Result("ben", null, null, BarcodeFormat.QR_CODE));
        assertEquals("ben", ScanQr.txtscan.getText().toString());
        assertTrue(scanner.isFinishing());

        scan.amount.setText("25");
        click(scan, R.id.SendPayment);
        waitUntil(scan::isFinishing);
        assertEquals("Send Money Success", toast());
        assertEquals("ana", started(MyTransactions.class).getStringExtra("USERNAME"));
        assertEquals(ana - 25, balance("ana"), 0.001);
        assertEquals(ben + 25, balance("ben"), 0.001);
    }

    @Test
    public void withoutAScannedCodeAllFieldsAreRequired() {
        ScanQr scan = start(ScanQr.class, "USERNAME", "ana");
        scan.amount.setText("25");
        click(scan, R.id.SendPayment);
        assertEquals("All fields required", toast());
    }
}
