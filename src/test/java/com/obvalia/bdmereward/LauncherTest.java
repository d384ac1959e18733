/*
 * Checks that the launcher screen hands over to home at once, that home's cards are visible before
 * its data arrives, and that the points label then fills in with the main seeded user's 120.
 */
package com.obvalia.bdmereward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.obvalia.bdmereward.views.MainActivity;
import com.obvalia.bdmereward.views.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherOpensHomeWithItsCards() throws Exception {
        Host.signIn("token-rahim");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The splash screen finishes within its own onCreate.
        assertTrue(splash.isFinishing());
        MainActivity home = Host.next(splash);
        int[] cards = {R.id.dailychecking, R.id.spinner, R.id.scratchcard, R.id.mathquiz, R.id.watchvideo,
                R.id.watchvideo2, R.id.visitandearn, R.id.extravisit};
        // Checked before waiting for any reply, so the cards' visibility cannot depend on the
        // replies.
        for (int card : cards) {
            assertEquals(View.VISIBLE, home.findViewById(card).getVisibility());
        }
        TextView point = home.findViewById(R.id.tv_point);
        // Idles the looper until the user reply fills the label; Host fails the test after ten
        // seconds.
        Host.waitFor(() -> point.getText().length() > 0);
        assertEquals("120", point.getText().toString());
    }
}
