/*
 * Checks that purchase options refuse to work where billing is unavailable, as in these tests. The
 * subscription sheet of a locked VIP tier, a campaign package and the seven coin packs each show
 * the purchases-disabled toast. The related access flags and the balance stay unchanged.
 */
package com.dalnetra.btips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dalnetra.btips.app.App;
import com.dalnetra.btips.subfragments.SubsCorrect;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PurchaseTest extends AppTest {

    /**
     * Idles first, because a fragment transaction started by a click is committed later on the
     * main looper.
     */
    private static Fragment shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private static void assertDisabled(View option) {
        // Clears earlier toasts so each option has to raise its own message.
        ShadowToast.reset();
        option.performClick();
        assertEquals(option.getContext().getString(R.string.msg_purchases_disabled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vipCardWithoutAccessOffersItsSheet() {
        MainActivity main = startMain("novip@test.example");
        main.findViewById(R.id.cardview_viptips).performClick();
        Fragment vip = shown(main);
        vip.getView().findViewById(R.id.correct).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without access, the tier's card adds the sheet as a child fragment tagged
        // "subs_fragment" instead of opening a list. For the correct tier that sheet is
        // SubsCorrect.
        Fragment sheet = vip.getChildFragmentManager().findFragmentByTag("subs_fragment");
        assertTrue(sheet instanceof SubsCorrect);
        for (int id : new int[]{R.id.option1, R.id.option2, R.id.option3})
            assertDisabled(sheet.getView().findViewById(id));
        assertFalse(App.getInstance().isVip_correct());
    }

    @Test
    public void campaignPackagesAreDisabledWithoutBilling() {
        MainActivity main = startMain("campaign@test.example");
        main.findViewById(R.id.cardview_campaign).performClick();
        Fragment campaign = shown(main);
        assertTrue(campaign instanceof CampaignFragment);
        assertDisabled(campaign.getView().findViewById(R.id.option1));
        assertFalse(App.getInstance().isVip_1());
    }

    @Test
    public void buyCoinsShowsSevenPacksDisabledWithoutBilling() {
        MainActivity main = startMain("coins@test.example");
        shadowOf(main).clickMenuItem(R.id.buycoinbar);
        Fragment coins = shown(main);
        assertTrue(coins instanceof BuyCoinFragment);
        for (int id : new int[]{R.id.buy_coin1, R.id.buy_coin5, R.id.buy_coin10, R.id.buy_coin30, R.id.buy_coin50, R.id.buy_coin100, R.id.buy_coin999})
            assertDisabled(coins.getView().findViewById(id));
        // A fresh account starts with a balance of 0, and a refused pack must leave it there.
        assertEquals(0, App.getInstance().getBalance());
    }
}
