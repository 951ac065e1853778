package com.lorbeRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;

public class PagesTest extends WalletTestBase {

    // the page that a WebView loaded, fetched from the backend replacement
    static String page(WebView view, String url) throws Exception {
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        return get(url);
    }

    @Test
    public void myQrAndMerchantQrShowTheMembersCode() throws Exception {
        ScanPhone phone = start(ScanPhone.class, "USERNAME", "ana");
        String qr = "<img alt=\"ana\" src=\"data:image/png;base64,";
        assertTrue(page(phone.memberqr, "https://walletapp.example/apps/myqr1.php?username=ana").contains(qr));

        click(phone, R.id.buttontomerchant);
        ScanMerchant merchant = follow(ScanMerchant.class);
        assertEquals("Hello ana", merchant.PersonName.getText().toString());
        assertTrue(page(merchant.merchantqr, "https://walletapp.example/apps/myqr1_merchant.php?username=ana").contains(qr));

        click(merchant, R.id.buttonmerchantlogin);
        Intent browser = next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://walletapp.example/apps/loginweb.php", browser.getDataString());
        assertTrue(get(browser.getDataString()).contains("<form"));
    }

    @Test
    public void placesShowsThePlaces() throws Exception {
        Places places = start(Places.class, "USERNAME", "ana");
        assertEquals("Hello ana", places.MemberName2.getText().toString());
        assertTrue(page(places.webgroup, "https://portal.example/apps/myplaces.php?username=ana").contains("Rizal Park"));
    }

    @Test
    public void storesCheckoutPaysAndChangesTheDeliveryAddress() throws Exception {
        Stores stores = start(Stores.class, "USERNAME", "ben");
        assertTrue(page(stores.webgroup, "https://shop-portal.example/apps/mystores.php?username=ben").contains("Corner Mart"));
        click(stores, R.id.checkout);
        activity_checkout checkout = follow(activity_checkout.class);
        String panel = "https://shop-site.example/apps/mystores.php?username=ben&panel=Checkout";
        assertTrue(page(checkout.webgroup, panel).contains("8 Rizal Ave, Cebu"));
        click(checkout, R.id.btnpayment);
        assertEquals(View.VISIBLE, checkout.webgroup_pay.getVisibility());
        assertTrue(page(checkout.webgroup_pay, "https://shop-portal.example/apps/pay_order.php?username=ben").contains("Balance: "));

        click(checkout, R.id.btnhome1);
        DeliveryAddress address = follow(DeliveryAddress.class);
        click(address, R.id.btnsave);
        assertEquals("All fields required", toast());
        address.textInputEditTextAddress.setText("5 Bonifacio St, Taguig");
        click(address, R.id.btnsave);
        assertEquals("Address Updated", toast());
        checkout = follow(activity_checkout.class);
        assertTrue(page(checkout.webgroup, panel).contains("5 Bonifacio St, Taguig"));

        click(checkout, R.id.imageView2);
        assertEquals("ben", started(MainFirst.class).getStringExtra("USERNAME"));
    }

    @Test
    public void theMembersPagesShowTheirOwnData() throws Exception {
        MyTransactions transactions = start(MyTransactions.class, "USERNAME", "cora");
        assertEquals("cora", transactions.PersonName.getText().toString());
        assertTrue(page(transactions.webgroup, "https://walletapp.example/apps/mytransactions.php?username=cora").contains("Nothing yet"));
        Messages messages = start(Messages.class, "USERNAME", "cora");
        assertTrue(page(messages.webgroup, "https://walletapp.example/apps/messages.php?username=cora").contains("<h1>Messages"));
        Account account = start(Account.class, "USERNAME", "cora");
        assertTrue(page(account.webgroup, "https://walletapp.example/apps/account.php?username=cora").contains("Phone: 09170000003"));
    }
}
