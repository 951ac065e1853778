/*
 * Shows the transactions page of the wallet site through WalletPage's shared web screen.
 */
package com.lorbeRix;

public class MyTransactions extends WalletPage {

    @Override
    protected String page() {
        return "mytransactions.php";
    }
}
