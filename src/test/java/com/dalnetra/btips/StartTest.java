/*
 * Covers the launcher and the request plumbing. This includes the first-run intro and its return
 * to LoginActivity, and Google sign-in success, failure and a blocked account. It also covers
 * skipping sign-in when an account is saved, and CustomRequest sending a non-JSON reply to the
 * error listener. Robolectric starts each test with empty preferences, so signIn sets the
 * first_open flag itself to skip the intro.
 */
package com.dalnetra.btips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dalnetra.btips.app.App;
import com.dalnetra.btips.constants.Constants;
import com.dalnetra.btips.util.CustomRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {

    @Test
    public void firstStartShowsIntroOnceThenLogin() {
        // Without the first_open flag, the launcher starts SplashActivity.
        LoginActivity launcher = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent intro = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intro.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intro).setup().get();
        // Two markers, one per intro page.
        assertEquals(2, ((LinearLayout) splash.findViewById(R.id.layout_markers)).getChildCount());
        // The intro asks for POST_NOTIFICATIONS as soon as it is set up.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        Button next = splash.findViewById(R.id.button_next);
        // Next moves from page 0 to page 1, the last page, so the button switches to the finish
        // label.
        next.performClick();
        assertEquals(1, ((ViewPager) splash.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(splash.getString(R.string.action_finish), next.getText().toString());

        // The Telegram link arrives from the server. The lambda clicks again on every poll until a
        // started intent carries that link.
        waitFor(() -> {
            splash.findViewById(R.id.telegrambutton).performClick();
            Intent started = shadowOf(splash).getNextStartedActivity();
            return started != null && "https://t.me/test_tips".equals(started.getDataString());
        });
        next.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // A second launch after the intro does not finish the launcher, so the intro is shown only
        // once.
        assertFalse(Robolectric.buildActivity(LoginActivity.class).setup().get().isFinishing());
    }

    @Test
    public void signInOpensMainWithTheAccount() {
        MainActivity main = startMain("new@test.example");
        assertEquals("new@test.example", App.getInstance().getEmail());
        TextView mail = main.findViewById(R.id.usermail);
        TextView coins = main.findViewById(R.id.totalcoin);
        assertEquals("new@test.example", mail.getText().toString());
        assertEquals(main.getString(R.string.balance, "0"), coins.getText().toString());
    }

    @Test
    public void blockedAccountStaysOut() {
        LoginActivity login = signIn("blocked@test.example");
        // The test data marks this account as blocked. The expected result is a toast, no next
        // activity, and an id left at 0.
        assertEquals(login.getString(R.string.msg_account_blocked), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(0, App.getInstance().getId());
    }

    @Test
    public void failedGoogleSignInSaysSo() {
        RuntimeEnvironment.getApplication().getSharedPreferences("firstopen", 0).edit().putBoolean("first_open", true).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.sign_in_button).performClick();
        // A cancelled result with no account extras must give the failure toast and keep the
        // launcher open.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), android.app.Activity.RESULT_CANCELED, new Intent());
        assertEquals(login.getString(R.string.msg_sign_in_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void keptAccountGoesStraightOn() {
        signIn("kept@test.example");
        long id = App.getInstance().getId();
        // Clearing the id and then calling readData shows that the id is restored from storage.
        App.getInstance().setId(0L);
        App.getInstance().readData();
        assertEquals(id, App.getInstance().getId());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With a saved account, the launcher finishes on its own and starts MainActivity without
        // any click.
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReplyThatIsNotJsonGoesToTheErrorListener() {
        VolleyError[] error = new VolleyError[1];
        // The terms URL returns a page that isn't a JSON object. Null params mean the POST carries
        // no body.
        App.getInstance().addToRequestQueue(new CustomRequest(Request.Method.POST, Constants.METHOD_APP_TERMS, null,
                response -> fail("not JSON"), e -> error[0] = e));
        waitFor(() -> error[0] != null);
        assertTrue(error[0] instanceof ParseError);
    }
}
