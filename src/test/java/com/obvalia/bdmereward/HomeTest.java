/*
 * Drives the home screen under Robolectric against the API server that Host starts and seeds from
 * its data file. Each test signs a user in and opens home, either through the splash screen or
 * directly, then uses Host.settle to deliver every reply. It then clicks cards, dialogs or drawer
 * items and checks the texts, toasts and intents that home started. The main seeded user starts at
 * 120 points and the second at 45. Timed steps advance the main looper's clock instead of really
 * waiting.
 */
package com.obvalia.bdmereward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.obvalia.bdmereward.views.MainActivity;
import com.obvalia.bdmereward.views.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Sign-in must come first: it seeds the server, sets the API address before RetrofitClient
     * first reads it, and stores the token. Only then is the splash screen run and the home it
     * started built, after which settle waits until home's calls are answered.
     */
    private static MainActivity home(String token) throws Exception {
        Host.signIn(token);
        MainActivity home = Host.next(Robolectric.buildActivity(SplashScreen.class).setup().get());
        Host.settle();
        return home;
    }

    private static String text(Activity activity, int id) {
        // Assumes the id names a TextView; the cast fails otherwise.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // Collects the daily check-in from the card's dialog and returns the link it opened
    private static String collect(MainActivity home) {
        home.findViewById(R.id.dailychecking).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.collectid).performClick();
        // getNextStartedActivity removes the intent it returns, so a later call sees only intents
        // started after this one.
        return shadowOf(home).getNextStartedActivity().getDataString();
    }

    private static void waitSeconds(int seconds) {
        // Fires every timer that falls due within the span, without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void homeShowsTheUsersDataFromTheApi() throws Exception {
        MainActivity home = home("token-karima");
        // Points, name and email all come from the user reply for the second seeded user.
        assertEquals("45", text(home, R.id.tv_point));
        assertEquals("Karima Akter", text(home, R.id.nametextid));
        assertEquals("karima@example.com", text(home, R.id.emailtextid));
        // The first dialog that home showed must be closed once the replies are in.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
    }

    @Test
    public void blockedUserIsWarnedAndOkClosesTheScreen() throws Exception {
        MainActivity home = home("token-blocked");
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You are Blocked By the Admin...Please connect with the Admin for more Details !!",
                shadowOf(warning).getMessage().toString());
        // Clicking OK posts its work, so the looper is idled before checking that home is
        // finishing.
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void unknownTokenIsRefused() throws Exception {
        home("token-nobody");
        // Only the start of the toast is checked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Something went wrong!"));
    }

    @Test
    public void dailyCheckInOpensTheLinkAndClaimsAfterAMinuteOnce() throws Exception {
        MainActivity home = home("token-rahim");
        // The link opens at once, but the points are claimed only after sixty seconds. At 59
        // seconds the label still shows 120; at 60 the claim is sent, and settle delivers 130, a
        // credit of 10.
        assertEquals("https://example.com/daily", collect(home));
        waitSeconds(59);
        Host.settle();
        assertEquals("120", text(home, R.id.tv_point));
        waitSeconds(1);
        Host.settle();
        assertEquals("130", text(home, R.id.tv_point));

        // A second tap on the same day shows a toast and opens nothing.
        home.findViewById(R.id.dailychecking).performClick();
        assertEquals("No more for Today...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void returningBeforeTheMinuteCancelsTheClaim() throws Exception {
        Host.signIn("token-rahim");
        // Home is built directly here so that its controller can pause and resume it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle();
        collect(controller.get());
        waitSeconds(30);
        // Coming back to home 30 seconds in cancels the claim. Sixty seconds later no points have
        // been credited, either on this screen or on a fresh home that reloads them from the
        // server.
        controller.pause().resume();
        waitSeconds(60);
        Host.settle();
        assertEquals("120", text(controller.get(), R.id.tv_point));
        assertEquals("120", text(Host.home(), R.id.tv_point));
    }

    @Test
    public void aSecondClaimForTheSameDayIsRefused() throws Exception {
        // Two homes load the same 120 points.
        MainActivity first = home("token-rahim");
        MainActivity second = Host.home();
        collect(first);
        waitSeconds(60);
        Host.settle();
        // The first home claims, and its label reaches 130.
        assertEquals("130", text(first, R.id.tv_point));
        collect(second);
        waitSeconds(60);
        Host.settle();
        // The second claim for the same day is refused by the server, so an error toast shows and
        // that screen keeps 120, while a fresh home still reads 130.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Something went wrong!"));
        assertEquals("120", text(second, R.id.tv_point));
        assertEquals("130", text(Host.home(), R.id.tv_point));
    }

    @Test
    public void cardsAndDrawerItemsOpenTheirScreens() throws Exception {
        // Pairs each card id with the simple name of the screen it must start.
        Object[][] cards = {{R.id.spinner, "SpinSelection"}, {R.id.scratchcard, "ScratchCard"},
                {R.id.mathquiz, "MathSelection"}, {R.id.watchvideo, "WatchVideo1"}, {R.id.watchvideo2, "WatchVideo2"},
                {R.id.visitandearn, "VisitTask1"}, {R.id.extravisit, "VisitTask2"}, {R.id.redeem, "Withdraw"}};
        for (Object[] card : cards) {
            // A new home is built for each card, because every card click finishes the home that
            // handled it.
            MainActivity home = home("token-rahim");
            home.findViewById((Integer) card[0]).performClick();
            // getShortClassName is relative to the app package, for example .views.Withdraw;
            // stripping .views. leaves Withdraw.
            assertEquals(card[1], opened(home).getComponent().getShortClassName().replace(".views.", ""));
            assertTrue(home.isFinishing());
        }
        // Drawer items start their screens too, but for them the test does not check that home
        // finishes.
        Object[][] items = {{R.id.wallet, "Withdraw"}, {R.id.spin, "SpinSelection"}, {R.id.share, "Invite"}};
        for (Object[] item : items) {
            MainActivity home = home("token-rahim");
            drawerItem(home, (Integer) item[0]);
            assertEquals(item[1], opened(home).getComponent().getShortClassName().replace(".views.", ""));
        }
    }

    @Test
    public void screensOpenedFromHomeShowTheirTitleAndGoHomeOnBackOrUp() throws Exception {
        // Runs once with the back key and once with the toolbar's up button; both must finish the
        // screen and start MainActivity.
        for (boolean up : new boolean[]{false, true}) {
            MainActivity home = home("token-rahim");
            home.findViewById(R.id.spinner).performClick();
            Activity screen = Host.next(home);
            // The title comes from the screen's label, since the screen's code sets none.
            assertEquals("Spin", screen.getTitle().toString());
            if (up) {
                shadowOf(screen).clickMenuItem(android.R.id.home);
            } else {
                screen.onBackPressed();
            }
            assertTrue(screen.isFinishing());
            assertEquals(MainActivity.class.getName(), opened(screen).getComponent().getClassName());
        }
    }

    @Test
    public void linkItemsOpenTheirLinks() throws Exception {
        MainActivity home = home("token-rahim");
        // Both rate items open the store page for this app's package id.
        String store = "https://play.google.com/store/apps/details?id=com.obvalia.bdmereward";
        home.findViewById(R.id.aboutus).performClick();
        // The about card and the channel drawer item open the same link.
        assertEquals("https://example.com/channel", opened(home).getDataString());
        home.findViewById(R.id.rateuss).performClick();
        assertEquals(store, opened(home).getDataString());
        drawerItem(home, R.id.channel);
        assertEquals("https://example.com/channel", opened(home).getDataString());
        drawerItem(home, R.id.howtowork);
        assertEquals("https://example.com/how-to-work", opened(home).getDataString());
        drawerItem(home, R.id.rateus);
        assertEquals(store, opened(home).getDataString());
        // Opening links keeps home alive, unlike clicking cards.
        assertFalse(home.isFinishing());
    }

    @Test
    public void visitTasksThatAreOffSaySo() throws Exception {
        // Each pair replaces text in the seed data, here turning the values under link3 and link4
        // from on to off.
        Host.signIn("token-rahim", "\"link3\": \"on\"", "\"link3\": \"off\"", "\"link4\": \"on\"", "\"link4\": \"off\"");
        MainActivity home = Host.home();
        // Both visit cards must then report that they are off and start nothing.
        for (int card : new int[]{R.id.visitandearn, R.id.extravisit}) {
            home.findViewById(card).performClick();
            assertEquals("Task is currently off ...!!!", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(home).getNextStartedActivity());
        }
    }

    @Test
    public void untilTheAppDataHasComeItsItemsOpenNothing() throws Exception {
        Host.signIn("token-rahim");
        // Home is built while the server holds its replies, so the app-update call made during
        // setup is cancelled and only the other calls are answered; the user data still arrives.
        MainActivity home = Host.dropping("app-update", () -> Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals("120", text(home, R.id.tv_point));
        // Without that reply, the visit cards behave as if switched off.
        for (int card : new int[]{R.id.visitandearn, R.id.extravisit}) {
            home.findViewById(card).performClick();
            assertEquals("Task is currently off ...!!!", ShadowToast.getTextOfLatestToast());
            assertNull(opened(home));
        }
        // The collect button shows a wait toast instead of opening the daily link.
        home.findViewById(R.id.dailychecking).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.collectid).performClick();
        assertEquals("Please Wait...", ShadowToast.getTextOfLatestToast());
        assertNull(opened(home));
        // The about card and the channel item do nothing at all, while how-to-work shows a wait
        // toast.
        home.findViewById(R.id.aboutus).performClick();
        assertNull(opened(home));
        drawerItem(home, R.id.channel);
        assertNull(opened(home));
        drawerItem(home, R.id.howtowork);
        assertEquals("Please Wait...", ShadowToast.getTextOfLatestToast());
        assertNull(opened(home));
    }

    /**
     * Returns and removes the next intent the activity started, or null when none is left.
     */
    private static Intent opened(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Runs the drawer menu item's action directly, without opening the drawer.
     */
    private static void drawerItem(MainActivity home, int id) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
    }
}
