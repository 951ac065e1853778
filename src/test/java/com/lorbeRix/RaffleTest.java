package com.lorbeRix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

import org.junit.Test;

public class RaffleTest extends WalletTestBase {

    static View groceryRaffle() throws Exception {
        raffle list = start(raffle.class, "USERNAME", "ben");
        waitUntil(() -> list.lvraffle.getAdapter() != null);
        assertEquals(2, list.lvraffle.getAdapter().getCount());
        return row(list, R.id.lvraffle, 1);
    }

    @Test
    public void theListShowsDatesAndProgressAndAnEntryRaisesIt() throws Exception {
        View row = groceryRaffle();
        String start = DateFormat.getDateInstance(DateFormat.LONG).format(new Date(1767225600L * 1000));
        assertEquals("Start Date : " + start, ((TextView) row.findViewById(R.id.rfl_start)).getText().toString());
        assertEquals("Amount : 10", ((TextView) row.findViewById(R.id.rfl_bet)).getText().toString());
        int progress = ((ProgressBar) row.findViewById(R.id.progressBar2)).getProgress();

        row.findViewById(R.id.rlf_title).performClick();
        RaffleInfo info = follow(RaffleInfo.class);
        assertEquals("Grocery raffle", info.rlf_title.getText().toString());
        assertEquals("Start Date : " + start, info.rfl_start.getText().toString());
        assertEquals("http://walletapp.example/apps/apps_fetch_raffle_poster.php?name=2",
                shadowOf(info.raffle_poster).getLastLoadedUrl());

        click(info, R.id.add_entry);
        assertEquals("Entry Submitted", toast());
        assertEquals(progress + 25, ((ProgressBar) groceryRaffle().findViewById(R.id.progressBar2)).getProgress());
    }
}
