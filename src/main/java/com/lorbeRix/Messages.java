/*
 * Shows the wallet site's messages page through WalletPage's shared web screen.
 */
package com.lorbeRix;

public class Messages extends WalletPage {

    @Override
    protected String page() {
        return "messages.php";
    }
}
