/*
 * Exercises the tip lists against the test data. Free tips are switched by a date strip, and
 * results are paged twenty at a time. A paid tip is either unlocked with coins or leads to buying
 * coins. VIP cards show labels and respond to clicks according to each account's access. The
 * helpers read whichever fragment fills the container and wait until it shows a given text,
 * because lists fill only after server replies.
 */
package com.dalnetra.btips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnetra.btips.app.App;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TipsTest extends AppTest {

    /**
     * Returns null until a fragment fills the container, so showing can poll before the first
     * fragment is added.
     */
    private static View list(MainActivity main) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        return fragment == null ? null : fragment.getView();
    }

    private static View showing(MainActivity main, String text) {
        waitFor(() -> list(main) != null && shows(list(main), text));
        // Reads the container again, because the fragment may have changed while waiting.
        return list(main);
    }

    @Test
    public void freeTipsByDate() {
        MainActivity main = startMain("free@test.example");
        // The main screen opens on FreeFragment with today's free tips.
        View free = showing(main, "Free Home");
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof FreeFragment);

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Yesterday's cell is matched by both its short day name and its day of month. A name
        // alone repeats weekly, and a number alone repeats monthly.
        String dayname = new SimpleDateFormat("EEE").format(yesterday.getTime());
        String daynumber = new SimpleDateFormat("dd").format(yesterday.getTime());
        // The date strip keeps its days in a RecyclerView that is its first child, and only
        // laid-out cells are searched.
        RecyclerView days = (RecyclerView) ((ViewGroup) free.findViewById(R.id.calendar)).getChildAt(0);
        for (int i = 0; i < days.getChildCount(); i++) {
            View day = days.getChildAt(i);
            if (shows(day, dayname) && shows(day, daynumber))
                day.performClick();
        }
        showing(main, "Old Home");
        // Yesterday's tips must replace today's, not be added to them.
        assertTrue(!shows(list(main), "Free Home"));
    }

    @Test
    public void resultsLoadMoreByTwenty() {
        MainActivity main = startMain("results@test.example");
        main.findViewById(R.id.cardview_success).performClick();
        View results = showing(main, "Team 20");
        RecyclerView rows = results.findViewById(R.id.recycler_view);
        // The first page holds 20 rows, ending with "Team 20".
        assertEquals(20, rows.getAdapter().getItemCount());
        NestedScrollView scroll = results.findViewById(R.id.nested_view);
        // Scrolling far past the end asks for the next page. The count must then reach 21, one row
        // more.
        scroll.scrollTo(0, 100000);
        waitFor(() -> rows.getAdapter().getItemCount() == 21);
    }

    @Test
    public void paidTipUnlocksWithCoins() {
        MainActivity main = startMain("rich@test.example");
        main.findViewById(R.id.cardview_paid).performClick();
        // While locked, the paid tip shows its price of 10 coins.
        View paid = showing(main, main.getString(R.string.paidcoins, "10"));
        paid.findViewById(R.id.lockedview).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.messageTextView);
        assertEquals(main.getString(R.string.coinpay, "10"), message.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // Confirming spends the 10 coins. The balance must settle at 40, and the tip must show its
        // prediction and odds without the locked label.
        waitFor(() -> App.getInstance().getBalance() == 40);
        View unlocked = showing(main, "MS X - X");
        assertTrue(shows(unlocked, main.getString(R.string.odds, "3.20")));
        assertTrue(!shows(unlocked, main.getString(R.string.locked)));
        assertEquals(main.getString(R.string.balance, "40"), ((TextView) main.findViewById(R.id.totalcoin)).getText().toString());
    }

    @Test
    public void tooFewCoinsOffersToBuyCoins() {
        // This account cannot cover the 10 coins, so the dialog offers to buy coins and its yes
        // button opens BuyCoinFragment.
        MainActivity main = startMain("poor@test.example");
        main.findViewById(R.id.cardview_paid).performClick();
        showing(main, main.getString(R.string.paidcoins, "10")).findViewById(R.id.lockedview).performClick();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.titleTextView);
        assertEquals(main.getString(R.string.nocoinheader), title.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof BuyCoinFragment);
    }

    @Test
    public void vipCardWithAccessOpensItsList() {
        MainActivity main = startMain("vip@test.example");
        main.findViewById(R.id.cardview_viptips).performClick();
        View vip = showing(main, "ACTIVE");
        // An active tier shows ACTIVE, and clicking its card opens a MatchFragment list.
        assertEquals("ACTIVE", ((TextView) vip.findViewById(R.id.htfttext)).getText().toString());
        vip.findViewById(R.id.htft).performClick();
        showing(main, "Vip Home");
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof MatchFragment);
    }

    @Test
    public void vipLabelsAndListsFollowTheAccessRules() {
        MainActivity main = startMain("vip2@test.example");
        main.findViewById(R.id.cardview_viptips).performClick();
        View vip = showing(main, "ACTIVE");
        // For this account five tiers are active and three offer a subscription. Clicking an
        // active one opens its list.
        for (int id : new int[]{R.id.overtext, R.id.singletext, R.id.suretext, R.id.livetext, R.id.premiumtext})
            assertEquals("ACTIVE", ((TextView) vip.findViewById(id)).getText().toString());
        for (int id : new int[]{R.id.htfttext, R.id.correcttext, R.id.multitext})
            assertEquals(main.getString(R.string.subscribe), ((TextView) vip.findViewById(id)).getText().toString());
        vip.findViewById(R.id.sure).performClick();
        showing(main, "Sure Home");
    }
}
