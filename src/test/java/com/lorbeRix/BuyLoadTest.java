/*
 * Covers the buy-load flow against the backend replacement: choosing a telco and phone, listing
 * and searching its packages, paying, and two failure cases. Each test starts a screen with its
 * extras and checks the extras of the screen it opens next, so the chain BuyLoad, BuyLoadOptions,
 * BuyLoadPayment, BuyLoadFinalPayment is checked step by step. The payment helpers open
 * BuyLoadPayment and press proceed once its balance has loaded. Money tests compare balance()
 * before and after.
 */
package com.lorbeRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BuyLoadTest extends WalletTestBase {

    @Test
    public void choosingATelcoAndAPhoneLeadsToItsPackages() throws Exception {
        // Extras are given as key, value pairs: USERNAME "ana" and Wallet "5,000".
        BuyLoad buyLoad = start(BuyLoad.class, "USERNAME", "ana", "Wallet", "5,000");
        // The telco list loads asynchronously, so the test waits for an adapter before expecting
        // two entries.
        waitUntil(() -> buyLoad.lvtelco.getAdapter() != null);
        assertEquals(2, buyLoad.lvtelco.getAdapter().getCount());

        View globe = row(buyLoad, R.id.lvtelco, 0);
        assertEquals("Globe Telecom", ((Button) globe.findViewById(R.id.tv_telco_name)).getText().toString());
        ImageButton logo = globe.findViewById(R.id.telco_logo);
        // The logo also loads asynchronously; the test expects it to decode to a bitmap 400 pixels
        // wide.
        waitUntil(() -> logo.getDrawable() != null);
        assertEquals(400, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());

        // Choosing a telco swaps the list for the phone form: buyfor becomes visible and lvtelco
        // is hidden.
        globe.findViewById(R.id.tv_telco_name).performClick();
        assertEquals(View.VISIBLE, buyLoad.buyfor.getVisibility());
        assertEquals(View.GONE, buyLoad.lvtelco.getVisibility());
        buyLoad.phonenumber.setText("09175550000");
        click(buyLoad, R.id.btnnext);
        assertEquals(View.VISIBLE, buyLoad.confirminfo.getVisibility());
        assertEquals("Globe Telecom", buyLoad.telco_brand_chosen.getText().toString());

        click(buyLoad, R.id.proceed);
        Intent options = started(BuyLoadOptions.class);
        // The telco code "GLB" travels along with its display name and the phone number typed
        // earlier.
        assertEquals("GLB", options.getStringExtra("TELCO"));
        assertEquals("Globe Telecom", options.getStringExtra("TELCO_NAME"));
        assertEquals("09175550000", options.getStringExtra("PHONE_NUMBER"));
    }

    @Test
    public void theOptionsShowTheBalanceAndTheSearchNarrowsThePackages() throws Exception {
        BuyLoadOptions options = start(BuyLoadOptions.class, "USERNAME", "ana", "TELCO", "GLB",
                "TELCO_NAME", "Globe Telecom", "PHONE_NUMBER", "09175550000");
        // Waits for both the package list and the balance, because they arrive separately.
        waitUntil(() -> options.lvtelcopackages.getAdapter() != null && options.wallet.length() > 0);
        // Compares against the screen's own formatter, so the check holds whatever ana's balance
        // is.
        assertEquals(options.currency.format(balance("ana")), options.wallet.getText().toString());
        assertEquals(2, options.lvtelcopackages.getAdapter().getCount());

        click(options, R.id.search_panel_open);
        assertEquals(View.VISIBLE, options.search_panel.getVisibility());
        options.etsearch.setText("Surf");
        click(options, R.id.btnsearch);
        // The search opens a new BuyLoadOptions instead of filtering in place, so the rest of the
        // test works on that new screen.
        BuyLoadOptions narrowed = follow(BuyLoadOptions.class);
        ListView list = narrowed.lvtelcopackages;
        waitUntil(() -> list.getAdapter() != null);
        // "Surf" leaves one of the two packages, GOSURF99, which then goes to payment with the
        // amount "99".
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("GOSURF99", list.getAdapter().getItem(0));

        row(narrowed, R.id.lvtelcopackages, 0).findViewById(R.id.tv_package).performClick();
        Intent payment = started(BuyLoadPayment.class);
        assertEquals("GOSURF99", payment.getStringExtra("PACKAGE_CODE"));
        assertEquals("99", payment.getStringExtra("PACKAGE_AMOUNT"));
        assertEquals("09175550000", payment.getStringExtra("PHONE_NUMBER"));
    }

    static BuyLoadPayment open(String username, String code, String amount) {
        return start(BuyLoadPayment.class, "USERNAME", username, "TELCO", "GLB",
                "TELCO_NAME", "Globe Telecom", "PHONE_NUMBER", "09175550000", "PACKAGE_CODE", code, "PACKAGE_AMOUNT", amount);
    }

    static BuyLoadPayment payment(String username, String code, String amount) throws Exception {
        BuyLoadPayment payment = open(username, code, amount);
        // Proceed is pressed only after webMoney shows text, that is, after the screen has its
        // balance.
        waitUntil(() -> payment.webMoney.length() > 0);
        click(payment, R.id.proceed);
        return payment;
    }

    @Test
    public void payingChargesTheWalletAndShowsTheReceipt() throws Exception {
        double before = balance("ana");
        payment("ana", "GO50", "50");
        // Paying for GO50 takes exactly 50 off ana's balance; the 0.001 delta absorbs double
        // rounding.
        assertEquals(before - 50, balance("ana"), 0.001);

        BuyLoadFinalPayment receipt = follow(BuyLoadFinalPayment.class);
        assertEquals("50 PHP", receipt.amountmdp.getText().toString());
        String page = shadowOf(receipt.webload).getLastLoadedUrl();
        // The receipt page URL carries the username and a fixed client value, and fetching it must
        // show an LD reference marked Completed.
        assertEquals("https://telcopay.example/apps/buyload_reference_client.php?username=ana&client=ejcash", page);
        String reference = get(page);
        assertTrue(reference, reference.contains("Reference: LD") && reference.contains("Completed"));
    }

    @Test
    public void aShortBalanceIsRefused() throws Exception {
        // cora holds 40 and GOSURF99 costs 99, so the purchase must be refused.
        payment("cora", "GOSURF99", "99");
        assertEquals("Insufficient Load balance", toast());
        // The refused purchase leaves the balance at 40 and opens no further screen.
        assertEquals(40, balance("cora"), 0.001);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aFailedBalanceRequestOpensTheSamePurchaseAgain() throws Exception {
        // The property is JVM-wide, so it is cleared in finally to keep later tests from seeing a
        // failing search.php.
        System.setProperty("stub.down", "search.php");
        try {
            BuyLoadPayment payment = open("ana", "GO50", "50");
            waitUntil(() -> toast() != null);
            assertTrue(toast().startsWith("Connection Error"));
            // After the failed balance request, the screen is expected to start itself again with
            // the same package code and amount and to finish the old one.
            Intent again = started(BuyLoadPayment.class);
            assertEquals("50", again.getStringExtra("PACKAGE_AMOUNT"));
            assertEquals("GO50", again.getStringExtra("PACKAGE_CODE"));
            assertTrue(payment.isFinishing());
        } finally {
            System.clearProperty("stub.down");
        }
    }
}
