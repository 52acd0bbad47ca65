/*
 * Drives the main screen after sign-in. It covers the announcement bar and drawer links, and the
 * two-slide image slider with its auto-advance, menu toggle and click targets. It also checks that
 * the slider stops when the activity is destroyed, the daily review record, the about dialog and
 * privacy page, and logging out offline and online. Each test signs in a fresh account through
 * startMain and waits on the main looper for server replies.
 */
package com.dalnetra.btips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dalnetra.btips.app.App;
import com.dalnetra.btips.constants.Constants;
import com.google.android.material.navigation.NavigationView;

import java.io.IOException;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTest {

    /**
     * Fires a navigation drawer item as if it were tapped. It then idles the main looper so the
     * work it posts runs before the caller asserts.
     */
    private static void drawerItem(MainActivity main, int id) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void announcementSliderAndLinks() {
        MainActivity main = startMain("slider@test.example");
        // The announcement text, and the link opened by tapping it, come from the test data.
        assertTrue(shows(main.findViewById(R.id.duyuru), "Big match tonight"));
        main.findViewById(R.id.duyuru).performClick();
        assertEquals("https://example.com/news", shadowOf(main).getNextStartedActivity().getDataString());
        drawerItem(main, R.id.earn_coin);
        assertEquals("https://t.me/test_tips", shadowOf(main).getNextStartedActivity().getDataString());
        drawerItem(main, R.id.contact);
        assertEquals("mailto:help@example.com", shadowOf(main).getNextStartedActivity().getDataString());

        ViewPager2 pager = main.findViewById(R.id.viewPager_home);
        // Waits until the slider adapter holds the two slides from the server before checking
        // markers and visibility.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.sliderview).getVisibility());
        // One marker is expected per slide.
        assertEquals(2, ((LinearLayout) main.findViewById(R.id.layout_markers)).getChildCount());
        // Four seconds of looper time let the slider advance by itself from slide 0 to slide 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, pager.getCurrentItem());

        // The toolbar item hides the slider on the first click and shows it again on the second.
        shadowOf(main).clickMenuItem(R.id.action_toggle_image);
        assertEquals(View.GONE, main.findViewById(R.id.sliderview).getVisibility());
        shadowOf(main).clickMenuItem(R.id.action_toggle_image);
        assertEquals(View.VISIBLE, main.findViewById(R.id.sliderview).getVisibility());

        // the first slide opens the VIP section, the second its URL
        RecyclerView slides = (RecyclerView) pager.getChildAt(0);
        // ViewPager2 keeps its pages in an inner RecyclerView. Jumping without animation lets the
        // holder for the slide be found after the next layout pass.
        pager.setCurrentItem(0, false);
        waitFor(() -> slides.findViewHolderForAdapterPosition(0) != null);
        slides.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping slide 0 puts VipTipsFragment into the fragment container.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof VipTipsFragment);
        pager.setCurrentItem(1, false);
        waitFor(() -> slides.findViewHolderForAdapterPosition(1) != null);
        slides.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("https://example.com/b", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void sliderStopsWithTheScreen() {
        // Keeps the controller so the activity can be driven through pause, stop and destroy.
        ActivityController<MainActivity> gone = Robolectric.buildActivity(MainActivity.class,
                shadowOf(signIn("slides@test.example")).getNextStartedActivity()).setup();
        ViewPager2 pager = gone.get().findViewById(R.id.viewPager_home);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() == 2);
        gone.pause().stop().destroy();
        // Five seconds is past the four seconds that advanced the slider in
        // announcementSliderAndLinks. A position still at 0 shows the auto-advance ended with the
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void reviewIsAskedOnceADay() {
        startMain("review@test.example");
        // Idles eleven seconds of looper time, then checks that today's day of month was stored
        // under "day" in PREFS. The default of 0 never equals a real day.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        assertEquals(today, App.getInstance().getSharedPreferences("PREFS", 0).getInt("day", 0));
    }

    @Test
    public void aboutAndPrivacyPolicy() {
        MainActivity main = startMain("about@test.example");
        drawerItem(main, R.id.about);
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        // The about message is the about_version string filled with the version "1.0".
        assertEquals(main.getString(R.string.about_version, "1.0"), shadowOf(about).getMessage().toString());

        drawerItem(main, R.id.privacy_policy);
        Intent terms = shadowOf(main).getNextStartedActivity();
        // The privacy item starts WebViewActivity with the terms URL in the "url" extra.
        assertEquals(Constants.METHOD_APP_TERMS, terms.getStringExtra("url"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, terms).setup().get();
        assertEquals("settings_terms", web.getTitle().toString());
        // The WebView is read as the first child of the content view, so the activity must set it
        // directly as its content.
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Constants.METHOD_APP_TERMS, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void logOutClearsTheAccount() throws IOException {
        MainActivity main = startMain("leaving@test.example");
        // offline, the user is told and stays signed in
        server.stop(0);
        try {
            drawerItem(main, R.id.exit);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals(main.getString(R.string.msg_logout_failed), ShadowToast.getTextOfLatestToast());
            // A nonzero id means the account is still held.
            assertTrue(App.getInstance().getId() != 0);
        } finally {
            // startServer only starts a server when this field is null. Clearing it brings up a
            // new one on the same port with the same data, for the rest of this test and for later
            // tests.
            server = null;
            startServer();
        }
        drawerItem(main, R.id.exit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Online, logout must clear the id, the access token and the whole "account" preferences
        // file, then open LoginActivity.
        waitFor(() -> App.getInstance().getId() == 0);
        assertEquals("", App.getInstance().getAccessToken());
        assertTrue(App.getInstance().getSharedPreferences("account", 0).getAll().isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
