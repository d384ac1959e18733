/*
 * Drives the three timed task screens, opened from the home cards for the first video list, the
 * second video list and the extra visit, against the seeded API. A tap opens the link for the
 * current position and starts a countdown. When the countdown ends, the screen sends the update,
 * the position drops by one and the points rise by 5. At position 1 the countdown lasts 15 seconds
 * and ends with the click call, after which the break holds the task. Tests change seed values
 * such as limit and break through Host.signIn's replacement pairs.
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
import android.os.Looper;
import android.widget.TextView;

import com.obvalia.bdmereward.views.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TaskScreensTest {

    /**
     * The toast expected once the last position's countdown ends and the click call is answered.
     */
    private static final String CLICK_MESSAGE = "Task completed, the next round starts after the break";

    // Opens a task screen from its card on the home screen
    private static Activity open(int card) throws Exception {
        return openWithLifecycle(card).get();
    }

    // The same, with the screen's lifecycle in the test's hands
    private static ActivityController<Activity> openWithLifecycle(int card) throws Exception {
        // Each call builds a new home, which loads its data from the server, before the card
        // starts the screen.
        MainActivity home = Host.home();
        home.findViewById(card).performClick();
        // Builds the screen from the intent home started; settle then waits for the screen's task
        // and link replies.
        ActivityController<Activity> screen = Host.started(home);
        Host.settle();
        return screen;
    }

    private static TextView view(Activity screen, int id) {
        return screen.findViewById(id);
    }

    // Taps the button and returns the link it opened
    private static String tap(Activity screen, int button) {
        view(screen, button).performClick();
        // Removes the intent as it reads it, so each tap's link is read only once.
        return shadowOf(screen).getNextStartedActivity().getDataString();
    }

    private static void waitSeconds(int seconds) throws Exception {
        // Moves the clock first so that timers fire, then settles so that any calls they made are
        // answered before the test asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        Host.settle();
    }

    private static String points() throws Exception {
        // A fresh home reloads the points from the server, so this shows what was credited, not
        // what an open screen displays.
        return view(Host.home(), R.id.tv_point).getText().toString();
    }

    @Test
    public void watchVideo1PlaysTheLinkOfItsPositionAndCreditsItsPoints() throws Exception {
        Host.signIn("token-rahim");
        // The main user stands at position 30 of a limit of 30.
        Activity screen = open(R.id.watchvideo);
        assertEquals("30 / 30", view(screen, R.id.tv_watchcount).getText().toString());
        assertEquals("Watch each video until the timer ends to earn points.", view(screen, R.id.tv_notice).getText().toString());
        assertEquals("https://example.com/video/30", tap(screen, R.id.tv_playnow));
        // The countdown lasts 10 seconds. At 9 nothing has changed; at 10 the update lowers the
        // position to 29 and credits 5, so 120 becomes 125.
        waitSeconds(9);
        assertEquals("30 / 30", view(screen, R.id.tv_watchcount).getText().toString());
        waitSeconds(1);
        assertEquals("29 / 30", view(screen, R.id.tv_watchcount).getText().toString());
        assertEquals("125", points());
    }

    @Test
    public void watchVideo2PlaysTheLinkFifteenAboveItsPosition() throws Exception {
        Host.signIn("token-karima");
        // The second user is at 15 of 15, yet plays the link fifteen higher, for position 30.
        // After the update, at position 14, the next link is the one for 29. Points go from 45 to
        // 50.
        Activity screen = open(R.id.watchvideo2);
        assertEquals("15 / 15", view(screen, R.id.tv_watchcount).getText().toString());
        assertEquals("Watch each video of the second list until the timer ends to earn points.",
                view(screen, R.id.tv_notice).getText().toString());
        assertEquals("https://example.com/video/30", tap(screen, R.id.tv_playnow));
        waitSeconds(10);
        assertEquals("14 / 15", view(screen, R.id.tv_watchcount).getText().toString());
        assertEquals("https://example.com/video/29", tap(screen, R.id.tv_playnow));
        assertEquals("50", points());
    }

    @Test
    public void visitTask2CountsDownOnItsButtonThenUpdatesAndAtOneClicks() throws Exception {
        // The limit is lowered from 15 to 2, so the second round is the last.
        Host.signIn("token-rahim", "\"limit\": 15", "\"limit\": 2");
        Activity screen = open(R.id.extravisit);
        TextView button = view(screen, R.id.tv_visitnow);
        assertEquals("2 / 2", view(screen, R.id.tv_visitcount).getText().toString());
        assertEquals("Stay on the visited page until the timer ends.", view(screen, R.id.tv_notice).getText().toString());
        assertEquals("https://example.com/visit", tap(screen, R.id.tv_visitnow));
        // The button shows the seconds left (10 minus 1 is 9) and stays disabled while it counts.
        waitSeconds(1);
        assertEquals("9", button.getText().toString());
        assertFalse(button.isEnabled());
        // At 10 seconds the position drops to 1 and the button gets its label back.
        waitSeconds(9);
        assertEquals("1 / 2", view(screen, R.id.tv_visitcount).getText().toString());
        assertEquals("Visit Now", button.getText().toString());
        assertEquals("https://example.com/visit", tap(screen, R.id.tv_visitnow));
        // At position 1 the countdown lasts 15 seconds and ends with the click call. The button
        // then stays disabled, and the two rounds took the points from 120 to 130.
        waitSeconds(15);
        assertEquals(CLICK_MESSAGE, ShadowToast.getTextOfLatestToast());
        assertFalse(button.isEnabled());
        assertEquals("130", points());
    }

    @Test
    public void thePositionLowersToTheClickThenTheBreakHoldsTheTask() throws Exception {
        // A limit of 2 gives one ordinary round, then the last one at position 1.
        Host.signIn("token-rahim", "\"limit\": 30", "\"limit\": 2");
        Activity screen = open(R.id.watchvideo);
        assertEquals("https://example.com/video/2", tap(screen, R.id.tv_playnow));
        waitSeconds(10);
        assertEquals("1 / 2", view(screen, R.id.tv_watchcount).getText().toString());
        assertEquals("https://example.com/video/1", tap(screen, R.id.tv_playnow));
        // The play button is still enabled at 14 seconds and is disabled only once the click is
        // answered at 15.
        waitSeconds(14);
        assertTrue(view(screen, R.id.tv_playnow).isEnabled());
        waitSeconds(1);
        assertEquals(CLICK_MESSAGE, ShadowToast.getTextOfLatestToast());
        assertFalse(view(screen, R.id.tv_playnow).isEnabled());
        assertEquals("130", points());

        // Reopening during the break shows a wait dialog instead of the task; OK finishes the
        // screen and starts home.
        Activity again = open(R.id.watchvideo);
        AlertDialog wait = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(wait).getMessage().toString().startsWith("Please Wait till : "));
        wait.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterTheBreakThePositionIsBackAtTheLimit() throws Exception {
        // With a limit of 1 and a zero-second break, the only round goes straight to the click,
        // and reopening shows the position back at the limit, 1 / 1.
        Host.signIn("token-rahim", "\"limit\": 30", "\"limit\": 1", "\"break\": 3600", "\"break\": 0");
        Activity screen = open(R.id.watchvideo);
        assertEquals("https://example.com/video/1", tap(screen, R.id.tv_playnow));
        waitSeconds(15);
        assertEquals(CLICK_MESSAGE, ShadowToast.getTextOfLatestToast());
        assertEquals("1 / 1", view(open(R.id.watchvideo), R.id.tv_watchcount).getText().toString());
    }

    @Test
    public void atZeroThereIsNothingToPlay() throws Exception {
        // A limit of 0 leaves no position to play, so a tap only shows a toast.
        Host.signIn("token-rahim", "\"limit\": 30", "\"limit\": 0");
        Activity screen = open(R.id.watchvideo);
        view(screen, R.id.tv_playnow).performClick();
        assertEquals("No More for Now,Wait for finish the timer", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theCountdownRunsOnWhileTheOpenedLinkCoversTheScreen() throws Exception {
        // For each screen this lists the card, the button, the counter and the count expected
        // after one round; the extra visit starts at 15 of 15.
        Object[][] screens = {{R.id.watchvideo, R.id.tv_playnow, R.id.tv_watchcount, "29 / 30"},
                {R.id.watchvideo2, R.id.tv_playnow, R.id.tv_watchcount, "14 / 15"},
                {R.id.extravisit, R.id.tv_visitnow, R.id.tv_visitcount, "14 / 15"}};
        for (Object[] task : screens) {
            Host.signIn("token-rahim");
            ActivityController<Activity> screen = openWithLifecycle((Integer) task[0]);
            tap(screen.get(), (Integer) task[1]);
            waitSeconds(1);
            // The screen is paused one second in, as when the opened link covers it. The remaining
            // 9 seconds pass while it is paused, and the update still happens.
            screen.pause();
            waitSeconds(9);
            screen.resume();
            assertEquals(task[3], view(screen.get(), (Integer) task[2]).getText().toString());
            assertEquals("125", points());
        }
    }

    @Test
    public void untilItsLinkHasComeATaskScreenOpensNothing() throws Exception {
        // The video screens wait for the links reply and the extra visit for app-update; each
        // reply is cancelled as its screen opens.
        Object[][] screens = {{R.id.watchvideo, "links", R.id.tv_playnow}, {R.id.watchvideo2, "links", R.id.tv_playnow},
                {R.id.extravisit, "app-update", R.id.tv_visitnow}};
        for (Object[] task : screens) {
            Host.signIn("token-rahim");
            MainActivity home = Host.home();
            home.findViewById((Integer) task[0]).performClick();
            // The screen is built inside dropping, so that the call it makes is the one cancelled.
            Activity screen = Host.dropping((String) task[1], () -> Host.next(home));
            view(screen, (Integer) task[2]).performClick();
            assertEquals("Please Wait...", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void backAndUpGoHomeAndCancelTheCountdown() throws Exception {
        // Each screen is left during a countdown, once by back and once by up.
        int[][] screens = {{R.id.watchvideo, R.id.tv_playnow, R.id.tv_watchcount},
                {R.id.watchvideo2, R.id.tv_playnow, R.id.tv_watchcount}, {R.id.extravisit, R.id.tv_visitnow, R.id.tv_visitcount}};
        for (int[] task : screens) {
            for (boolean up : new boolean[]{false, true}) {
                Host.signIn("token-rahim");
                Activity screen = open(task[0]);
                String count = view(screen, task[2]).getText().toString();
                tap(screen, task[1]);
                waitSeconds(1);
                if (up) {
                    shadowOf(screen).clickMenuItem(android.R.id.home);
                } else {
                    screen.onBackPressed();
                }
                assertTrue(screen.isFinishing());
                assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
                // Twenty seconds is longer than any countdown, yet no points were credited and the
                // count reopens unchanged, so leaving the screen cancelled the round.
                waitSeconds(20);
                assertEquals("120", points());
                assertEquals(count, view(open(task[0]), task[2]).getText().toString());
            }
        }
    }
}
