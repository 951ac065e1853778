/*
 * Checks the fixed routes between screens: the nav bars of Tasker and SendCash, each screen's home
 * or back button, the system back action, and the switch to Login when no network is active. Every
 * route is expected to carry USERNAME "ana". The opens helper clicks a button and checks that
 * extra.
 */
package com.lorbeRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NavigationTest extends WalletTestBase {

    static void opens(Activity screen, int button, Class<? extends Activity> target) {
        click(screen, button);
        // The failure message names both the source screen and the target, so a broken route among
        // the many checks can be told apart.
        assertEquals(screen + " -> " + target, "ana", started(target).getStringExtra("USERNAME"));
    }

    @Test
    public void theBarsOfTaskerAndSendCashOpenTheirScreens() {
        Tasker tasker = start(Tasker.class, "USERNAME", "ana");
        opens(tasker, R.id.btnhome, MainFirst.class);
        opens(tasker, R.id.mail, Messages.class);
        opens(tasker, R.id.payqr, ScanQr.class);
        opens(tasker, R.id.btnTrans, MyTransactions.class);
        opens(tasker, R.id.btnprofile, Account.class);

        SendCash send = start(SendCash.class, "USERNAME", "ana");
        // The sender label is expected to read "Sender ana" for the user "ana".
        assertEquals("Sender ana", send.SenderName.getText().toString());
        opens(send, R.id.buttonhome, MainFirst.class);
        opens(send, R.id.backhome, MainFirst.class);
        opens(send, R.id.mail, Messages.class);
        opens(send, R.id.payqr, ScanQr.class);
        opens(send, R.id.btnqr, ScanQr.class);
        opens(send, R.id.btnTrans, MyTransactions.class);
        opens(send, R.id.btnprofile, Account.class);
    }

    @Test
    public void homeButtonsReturnWithTheUsername() {
        opens(start(BuyLoad.class, "USERNAME", "ana"), R.id.btnhome1, MainFirst.class);
        opens(start(BuyLoadOptions.class, "USERNAME", "ana"), R.id.backone, BuyLoad.class);
        opens(start(BuyLoadFinalPayment.class, "USERNAME", "ana"), R.id.done, MainFirst.class);
        opens(start(ScanQr.class, "USERNAME", "ana"), R.id.backhome, SendCash.class);
        opens(start(ScanPhone.class, "USERNAME", "ana"), R.id.backhome, MainFirst.class);
        opens(start(ScanMerchant.class, "USERNAME", "ana"), R.id.backhome, ScanPhone.class);
        opens(start(RaffleInfo.class, "USERNAME", "ana"), R.id.btnhome1, raffle.class);
        // BuyPackage parses PACKAGE_AMOUNT in onCreate, so a numeric amount must be supplied for
        // the screen to open at all.
        opens(start(BuyPackage.class, "USERNAME", "ana", "PACKAGE_AMOUNT", "100"), R.id.backone, packages.class);
        // All of these use the same btnhome1 id to return to the dashboard; for Account this is
        // WalletPage's home button.
        for (Class<? extends Activity> screen : new Class[]{raffle.class, packages.class, Places.class, Stores.class,
                challenges.class, p2p.class, Account.class}) {
            opens(start(screen, "USERNAME", "ana"), R.id.btnhome1, MainFirst.class);
        }
    }

    @Test
    public void backReturnsToTheDashboardWithTheUsernameAlone() {
        for (Class<? extends Activity> screen : new Class[]{SendCash.class, Places.class, Tasker.class, ScanPhone.class,
                raffle.class, packages.class, challenges.class, p2p.class, Messages.class}) {
            // Back is called directly on each screen. For Messages this runs
            // WalletPage.onBackPressed, which reopens MainFirst with USERNAME taken from its
            // label.
            start(screen, "USERNAME", "ana").onBackPressed();
            assertEquals(screen.getName(), "ana", started(MainFirst.class).getStringExtra("USERNAME"));
        }
        // RaffleInfo differs: back leads to raffle, not the dashboard.
        start(RaffleInfo.class, "USERNAME", "ana").onBackPressed();
        assertEquals("ana", started(raffle.class).getStringExtra("USERNAME"));
    }

    @Test
    public void withoutANetworkTheScreensOpenLogin() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, getActiveNetworkInfo returns null; in WalletPage, used here by
        // MyTransactions, that is the branch that opens Login.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (Class<? extends Activity> screen : new Class[]{BuyLoad.class, SendCash.class, ScanQr.class, ScanPhone.class,
                ScanMerchant.class, raffle.class, RaffleInfo.class, packages.class, Places.class, Stores.class,
                activity_checkout.class, p2p.class, MyTransactions.class}) {
            Activity activity = start(screen, "USERNAME", "ana");
            started(Login.class);
            // Each screen must both start Login and finish itself, so going back from Login does
            // not return to it.
            assertTrue(screen.getName(), activity.isFinishing());
        }
    }
}
