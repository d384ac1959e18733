package com.obvalia.bdmereward;

import android.view.ViewGroup;
import android.widget.TextView;

import com.obvalia.bdmereward.views.MainActivity;
import com.obvalia.bdmereward.views.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Starts the app from its launcher under Robolectric, with the API stand-in running and a seeded user
// signed in, and prints what the home screen shows. Run: mvn -q test -Dtest=LaunchApp
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        Host.signIn(System.getProperty("token", "token-rahim"));
        MainActivity home = Host.next(Robolectric.buildActivity(SplashScreen.class).setup().get());
        TextView point = home.findViewById(R.id.tv_point);
        Host.waitFor(() -> point.getText().length() > 0);
        TextView name = home.findViewById(R.id.nametextid);
        TextView email = home.findViewById(R.id.emailtextid);
        System.out.println("Home screen: " + home.getTitle());
        System.out.println("Drawer header: " + name.getText() + " <" + email.getText() + ">");
        System.out.println("Points: " + point.getText());
        int[] cards = {R.id.dailychecking, R.id.spinner, R.id.scratchcard, R.id.mathquiz, R.id.watchvideo,
                R.id.watchvideo2, R.id.visitandearn, R.id.extravisit, R.id.redeem, R.id.rateuss, R.id.aboutus};
        for (int card : cards) {
            ViewGroup view = home.findViewById(card);
            System.out.println("Card: " + ((TextView) view.getChildAt(0)).getText());
        }
    }
}
