/*
 * Exercises sign-in against the backend replacement. Success opens the dashboard with the name and
 * formatted balance. A wrong password gets a toast while Login stays open, and an empty field is
 * refused before any request.
 */
package com.lorbeRix;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;

public class LoginTest extends WalletTestBase {

    /**
     * Fills both fields and clicks, then returns the Login screen so tests can check whether it
     * finished.
     */
    static Login signIn(String username, String password) {
        Login login = start(Login.class);
        login.textInputEditTextUsername.setText(username);
        login.textInputEditTextPassword.setText(password);
        click(login, R.id.buttonLogin);
        return login;
    }

    @Test
    public void signingInOpensTheDashboardWithNameAndBalance() throws Exception {
        signIn("ana", "ana123");
        MainFirst main = follow(MainFirst.class);
        assertEquals("ana", ((TextView) main.findViewById(R.id.PersonName)).getText().toString());
        TextView wallet = main.findViewById(R.id.wallet);
        waitUntil(() -> wallet.length() > 0);
        assertEquals(main.currency.format(balance("ana")), wallet.getText().toString());
    }

    @Test
    public void aWrongPasswordIsRefused() {
        Login login = signIn("ana", "nope");
        assertEquals("Invalid username or password", toast());
        // Login finishes only on "Login Success", so a refused sign-in must leave it open.
        assertEquals(false, login.isFinishing());
    }

    @Test
    public void anEmptyFieldIsRequired() {
        signIn("ana", "");
        assertEquals("All fields required", toast());
    }
}
