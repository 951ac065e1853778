/*
 * Checks that every dashboard button opens its screen with the username, using a copy of
 * MainFirst's button and screen arrays in the same order. It also checks that the Wallet extra
 * carries the balance label's text once that text has loaded.
 */
package com.lorbeRix;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;

public class DashboardTest extends WalletTestBase {

    @Test
    public void eachButtonOpensItsScreenWithTheUsername() throws Exception {
        MainFirst main = start(MainFirst.class, "USERNAME", "ben");
        TextView wallet = main.findViewById(R.id.wallet);
        waitUntil(() -> wallet.length() > 0);

        int[] buttons = {R.id.btnbuyload, R.id.btnsendcash, R.id.btnscanphone, R.id.btnraffle, R.id.btnpackages,
                R.id.btnplaces, R.id.btnstores, R.id.btntasker, R.id.btnchallenges, R.id.btnp2p};
        Class<?>[] screens = {BuyLoad.class, SendCash.class, ScanPhone.class, raffle.class, packages.class,
                Places.class, Stores.class, Tasker.class, challenges.class, p2p.class};
        for (int i = 0; i < buttons.length; i++) {
            click(main, buttons[i]);
            assertEquals("ben", started(screens[i].asSubclass(android.app.Activity.class)).getStringExtra("USERNAME"));
        }
        // Wallet is checked after the wait for the label, so it equals the formatted balance
        // rather than the layout's starting text.
        click(main, R.id.btnbuyload);
        assertEquals(wallet.getText().toString(), started(BuyLoad.class).getStringExtra("Wallet"));
    }
}
