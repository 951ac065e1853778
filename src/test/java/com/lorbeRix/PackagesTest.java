package com.lorbeRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class PackagesTest extends WalletTestBase {

    static View starter(String username) throws Exception {
        packages list = start(packages.class, "USERNAME", username);
        waitUntil(() -> list.lvrowpackages.getAdapter() != null);
        assertEquals(2, list.lvrowpackages.getAdapter().getCount());
        return row(list, R.id.lvrowpackages, 0);
    }

    @Test
    public void buyingAPackageMarksItPurchased() throws Exception {
        double ben = balance("ben");
        View starter = starter("ben");
        assertEquals("Not Purchased", ((TextView) starter.findViewById(R.id.tv_purchased)).getText().toString());
        starter.findViewById(R.id.tv_package_name).performClick();

        BuyPackage buy = follow(BuyPackage.class);
        assertEquals("Starter", buy.tv_package_name.getText().toString());
        assertEquals("100", buy.tv_amount.getText().toString());
        click(buy, R.id.btnbuy);
        assertEquals("Package Purchased", toast());
        assertEquals(ben - 100, balance("ben"), 0.001);
        assertEquals("ben", started(packages.class).getStringExtra("USERNAME"));

        View bought = starter("ben");
        assertTrue(((TextView) bought.findViewById(R.id.tv_purchased)).getText().toString().startsWith("Purchased : 20"));
        assertEquals(View.GONE, bought.findViewById(R.id.tv_package_name).getVisibility());
        assertEquals(View.VISIBLE, bought.findViewById(R.id.tv_package_name2).getVisibility());
        bought.findViewById(R.id.tv_package_name2).performClick();
        assertEquals("Package already purchased", toast());
    }

    @Test
    public void aShortBalanceRefusesThePackage() throws Exception {
        BuyPackage buy = start(BuyPackage.class, "USERNAME", "cora", "PACKAGE", "Gold",
                "PACKAGE_DECRIPTION", "Gold membership for a year", "PACKAGE_AMOUNT", "500");
        click(buy, R.id.btnbuy);
        assertEquals("Insufficient balance", toast());
        assertEquals(40, balance("cora"), 0.001);
        assertEquals(false, buy.isFinishing());
    }
}
