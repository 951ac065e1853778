/*
 * Shows the wallet site's account page through WalletPage's shared web screen.
 */
package com.lorbeRix;

public class Account extends WalletPage {

    @Override
    protected String page() {
        return "account.php";
    }
}
