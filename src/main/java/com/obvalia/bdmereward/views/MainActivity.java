/*
 * Runs the app's main menu: it reads a saved token, starts two concurrent Retrofit calls for the
 * user's profile and the app settings, and fills the drawer header and point display from the
 * replies. Task tiles and most drawer items open another screen and finish this one, while link
 * entries wait until the settings have arrived. A daily check-in is allowed only when the device's
 * yyyyMMdd number is greater than the server's stored date. It opens a link, runs a 60-second
 * timer that onResume cancels, and when the timer ends it posts the check-in and reloads the
 * profile.
 */
package com.obvalia.bdmereward.views;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import cn.iwgang.countdownview.CountdownView;

import com.applovin.sdk.AppLovinAd;
import com.obvalia.bdmereward.R;
import com.obvalia.bdmereward.api.ApiInterface;
import com.obvalia.bdmereward.api.RetrofitClient;
import com.obvalia.bdmereward.common.Common;
import com.obvalia.bdmereward.models.AppUpdateResponse;
import com.obvalia.bdmereward.models.DailyCheckingRequest;
import com.obvalia.bdmereward.models.DailyCheckingResponse;
import com.obvalia.bdmereward.models.UserDataResponse;
import com.google.android.material.navigation.NavigationView;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own drawer item listener, registered on the NavigationView in onCreate.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private ImageView menu, iv_notice;
    private DrawerLayout mNavDrawer;
    private CardView dailychecking, spinner, scratchcard, mathquiz, watchvideo, watchvideo2, visitandearn, extravisit;
    private LinearLayout redeem, rateuss, aboutus, home;
    TextView tv_name, tv_refercode, tv_point, tv_dollar, tv_email, tv_notice;

    float dollarcount, point_convert_rate;
    String name, email;
    TextView nametextid, emailtextid;
    int point, mathcount, spincount1, spincount2, watchvisittaskcomplete, daily_checking_point, daily_checking_dollar;
    /**
     * Both hold a calendar day packed as a yyyyMMdd integer, so a later day always compares as a
     * larger number; server_date stays 0 until getUserData succeeds.
     */
    int server_date, current_date;
    AlertDialog.Builder mBuilder;
    View mView;
    private ProgressDialog progressDialog;
    String token;
    ApiInterface apiInterface;
    /**
     * These stay null until getAppUpdateData succeeds, and every click handler that uses them
     * checks for that first.
     */
    String visit_onoff1, visit_onoff2, daily_checking_link;
    private String notice, telegram_link, how_to_work_link;
    /**
     * Built once in onCreate with the device date and sent unchanged when the countdown finishes.
     */
    DailyCheckingRequest dailyCheckingRequest;
    CountdownView mCountdownView;
    CountDownTimer countDownTimer;
    /**
     * Set only from onTick and cleared in onFinish, so onResume cancels the timer only while a
     * countdown is actually under way.
     */
    boolean isRunning = false;
    int currentScratch;
    private StartAppAd startAppAd;
    private AppLovinAd loadedAd;

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before the StartAppAd instance below is created and asked to
        // load.
        StartAppSDK.init(this, String.valueOf(SplashScreen.getStartapp_app_id()), true);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        this.startAppAd = new StartAppAd(this);
        this.startAppAd.loadAd();

        dailychecking = findViewById(R.id.dailychecking);
        spinner = findViewById(R.id.spinner);
        scratchcard = findViewById(R.id.scratchcard);
        mathquiz = findViewById(R.id.mathquiz);
        watchvideo = findViewById(R.id.watchvideo);
        watchvideo2 = findViewById(R.id.watchvideo2);

        visitandearn = findViewById(R.id.visitandearn);
        extravisit = findViewById(R.id.extravisit);

        redeem = findViewById(R.id.redeem);
        rateuss = findViewById(R.id.rateuss);
        aboutus = findViewById(R.id.aboutus);

        tv_name = findViewById(R.id.tv_name);
        tv_refercode = findViewById(R.id.tv_refercode);
        tv_point = findViewById(R.id.tv_point);

        mNavDrawer = findViewById(R.id.drawer_layout);

        NavigationView navigationView = findViewById(R.id.nav_view);
        // Links the drawer to the toolbar's navigation button; adding it as a drawer listener lets
        // the icon follow the drawer as it opens and closes.
        ActionBarDrawerToggle mToggle = new

                ActionBarDrawerToggle(MainActivity.this, mNavDrawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        mNavDrawer.addDrawerListener(mToggle);

        // Sets the toolbar icon to match the drawer's current open or closed state.
        mToggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps the menu icons in their own colours instead of a single tint.
        navigationView.setItemIconTintList(null);

        View header = navigationView.getHeaderView(0);

        nametextid = header.findViewById(R.id.nametextid);
        emailtextid = header.findViewById(R.id.emailtextid);

        progressDialog = new ProgressDialog(MainActivity.this);
        // Not cancelable by the user, so only the network callbacks below take it down, whichever
        // reply arrives first.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading..");
        progressDialog.show();

        SharedPreferences sp = getSharedPreferences("userData", MODE_PRIVATE);

        // The token is shared by all three API calls here as a bearer header.
        token = sp.getString("token", null);

        apiInterface = RetrofitClient.getRetrofitInstance().create(ApiInterface.class);

        // Both requests are queued at once and may finish in either order, so neither callback may
        // depend on data from the other.
        getUserData(token);
        getAppUpdateData(token);

        // Uses the device clock and the default time zone, so the day compared against the server
        // comes from the phone.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String dateto = format.format(new Date());

        // An eight-digit yyyyMMdd string fits easily in an int.
        current_date = Integer.parseInt(dateto);

        dailyCheckingRequest = new DailyCheckingRequest();
        dailyCheckingRequest.setServer_date(String.valueOf(current_date));

        dailychecking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (current_date > server_date) {    // daily check-in not yet claimed today
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

                    ViewGroup viewGroup = findViewById(android.R.id.content);

                    // The content view is passed only so layout parameters resolve; attachToRoot
                    // is false, so the view is given to the dialog rather than added to the
                    // screen.
                    View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_dailychecking, viewGroup, false);

                    TextView textView = dialogView.findViewById(R.id.wincointext);

                    Button collectid = dialogView.findViewById(R.id.collectid);

                    builder.setView(dialogView);
                    final AlertDialog alertDialog = builder.create();
                    // A transparent window background lets the inflated layout's own shape and
                    // corners show.
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog.show();
                    // Called after show, so back presses and outside taps cannot dismiss it; only
                    // the collect button closes it.
                    alertDialog.setCancelable(false);

                    collectid.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            alertDialog.dismiss();
                            if (daily_checking_link == null) {    // the app data has not come
                                Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // ACTION_VIEW hands the link to whichever app handles it, which puts
                            // this activity in the background while the timer started below runs.
                            Uri uri = Uri.parse(daily_checking_link);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            // The countdown starts only after the link is opened, so the full 60
                            // seconds are spent away from this screen.
                            countdown();
                        }
                    });
                } else {
                    MDToast mdToast = MDToast.makeText(getApplicationContext(), "No more for Today...", MDToast.LENGTH_SHORT);
                    mdToast.show();
                }
            }
        });

        spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), SpinSelection.class));
                // Finishing here keeps this screen from staying underneath the task screen; the
                // same pattern is used by every tile that opens a screen in this app.
                finish();
            }
        });

        scratchcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), ScratchCard.class));
                finish();
            }
        });

        mathquiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), MathSelection.class));
                finish();
            }
        });

        watchvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), WatchVideo1.class));
                finish();
            }
        });

        watchvideo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), WatchVideo2.class));
                finish();
            }
        });

        visitandearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Comparing with the literal first means a null value, before settings arrive,
                // counts as off instead of throwing.
                if ("on".equals(visit_onoff1)) {
                    startActivity(new Intent(getApplicationContext(), VisitTask1.class));
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Task is currently off ...!!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        extravisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("on".equals(visit_onoff2)) {
                    startActivity(new Intent(getApplicationContext(), VisitTask2.class));
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Task is currently off ...!!!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        redeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), Withdraw.class));
                finish();
            }
        });

        aboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same null guard as the check-in link: tapping before the settings reply only
                // shows a toast.
                if (telegram_link == null) {
                    Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                    return;
                }
                Uri uri = Uri.parse(telegram_link);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();

            }
        });

        rateuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the store listing address from this app's own package name, so it needs
                // no server data.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Waits 60 seconds after opening the check-in link before claiming the reward
    void countdown() {

        // Runs for 60000 ms, ticking every 1000 ms, and each tick shows a toast with the whole
        // seconds left.
        countDownTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division drops the remainder; for example, 59400 ms left shows as 59.
                String diff = String.valueOf(millisUntilFinished / 1000);
                Toast.makeText(getApplicationContext(), "wait " + diff + " Seconds", Toast.LENGTH_SHORT).show();
                isRunning = true;

            }

            public void onFinish() {
                isRunning = false;
                // Uses the token field and the request from onCreate, so the claim carries the
                // device date captured when the screen was created.
                updateDailycheckingData(token, dailyCheckingRequest);
            }
        }.start();
    }

    private void getUserData(String token) {
        // The server expects the token after a lowercase bearer prefix, and the same header form
        // is used by all three calls.
        apiInterface.getUserData("bearer " + token)
                .enqueue(new Callback<UserDataResponse>() {
                    @Override
                    public void onResponse(Call<UserDataResponse> call, Response<UserDataResponse> response) {
                        if (response.isSuccessful()) {
                            // Each branch and the failure path dismiss the dialog, so it closes
                            // whatever the outcome.
                            progressDialog.dismiss();
                            UserDataResponse object = response.body();

                            nametextid.setText(object.getData().getName());
                            emailtextid.setText(object.getData().getEmail());
                            // The point value arrives as text; it is shown as it is and then
                            // parsed into the point field, where parseInt throws on anything that
                            // is not a plain integer.
                            tv_point.setText(object.getData().getPoint());

                            point = Integer.parseInt(object.getData().getPoint());

                            // This value gates the check-in tile; after a successful check-in the
                            // reload from updateDailycheckingData sets it again from the server.
                            server_date = Integer.parseInt(object.getData().getServerDate());

                            // A status of "2" shows a dialog that cannot be cancelled, and its
                            // only button closes this screen.
                            if (object.getData().getStatus().equals("2")) {

                                android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(MainActivity.this);
                                alert.setTitle("Warning !!");
                                alert.setMessage("You are Blocked By the Admin...Please connect with the Admin for more Details !!");
                                alert.setCancelable(false);

                                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        // The dialog is dismissed before the activity is finished,
                                        // so the window does not outlive the screen that owns it.
                                        finish();
                                    }
                                });
                                android.app.AlertDialog AD = alert.create();

                                AD.show();
                            }

                        } else {
                            progressDialog.dismiss();
                            Common.showToastMessage("Something went wrong!" + response.errorBody(), 3, getApplicationContext());
                        }

                    }

                    @Override
                    public void onFailure(Call<UserDataResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        Common.showToastMessage("Something went wrong!" + t, 3, getApplicationContext());
                    }
                });
    }

    private void getAppUpdateData(String token) {
        // Loads the server-controlled settings that fill the link and switch fields used by the
        // click handlers.
        apiInterface.getAppUpdateInfo("bearer " + token)
                .enqueue(new Callback<AppUpdateResponse>() {
                    @Override
                    public void onResponse(Call<AppUpdateResponse> call, Response<AppUpdateResponse> response) {
                        if (response.isSuccessful()) {
                            progressDialog.dismiss();
                            AppUpdateResponse object = response.body();

                            // The check-in link is read from getFbLink exactly as the response
                            // names it.
                            daily_checking_link = object.getData().getFbLink();

                            // Link3 and Link4 are not opened as links; they are the on or off
                            // switches tested by the two visit tiles.
                            visit_onoff1 = object.getData().getLink3();
                            visit_onoff2 = object.getData().getLink4();

                            notice = object.getData().getNotice();
                            telegram_link = object.getData().getTelegram();
                            how_to_work_link = object.getData().getHowwork();

                        } else {
                            progressDialog.dismiss();
                            Common.showToastMessage("Something went wrong!" + response.errorBody(), 3, getApplicationContext());
                        }

                    }

                    @Override
                    public void onFailure(Call<AppUpdateResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        Common.showToastMessage("Something went wrong!" + t, 3, getApplicationContext());
                    }
                });
    }

    private void updateDailycheckingData(String token, DailyCheckingRequest dailyCheckingRequest) {
        // Sends the check-in only after the full countdown; the server reply decides whether it
        // counts.
        apiInterface.updateDailyChecking("bearer " + token, dailyCheckingRequest)
                .enqueue(new Callback<DailyCheckingResponse>() {
                    @Override
                    public void onResponse(Call<DailyCheckingResponse> call, Response<DailyCheckingResponse> response) {
                        if (response.isSuccessful()) {
                            progressDialog.dismiss();

                            Common.showToastMessage("Successful", 1, getApplicationContext());
                            // Reloading the profile refreshes the shown points and server_date, so
                            // a further tap on the check-in tile goes through the date test again.
                            getUserData(token);

                        } else {
                            progressDialog.dismiss();
                            Common.showToastMessage("Something went wrong!" + response.errorBody(), 3, getApplicationContext());
                        }

                    }

                    @Override
                    public void onFailure(Call<DailyCheckingResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        Common.showToastMessage("Something went wrong!" + t, 3, getApplicationContext());
                    }
                });
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Screen entries finish this activity, while link entries keep it open; ids not listed
        // here fall through and only close the drawer.
        switch (item.getItemId()) {


            case R.id.wallet:
                startActivity(new Intent(getApplicationContext(), Withdraw.class));
                finish();
                break;
            case R.id.spin:
                startActivity(new Intent(getApplicationContext(), SpinSelection.class));
                finish();
                break;
            case R.id.share:
                startActivity(new Intent(getApplicationContext(), Invite.class));
                finish();
                break;

            case R.id.howtowork:
                if (how_to_work_link == null) {
                    Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                    // This break only leaves the switch, so the drawer still closes below.
                    break;
                }
                Uri urih = Uri.parse(how_to_work_link);
                Intent intenth = new Intent(Intent.ACTION_VIEW, urih);
                startActivity(intenth);
                Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                break;

            case R.id.channel:
                if (telegram_link == null) {
                    Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                    break;
                }
                Uri uri = Uri.parse(telegram_link);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                break;

            case R.id.rateus:
                Uri urip = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                Intent intentp = new Intent(Intent.ACTION_VIEW, urip);
                startActivity(intentp);
                Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();

                break;

        }


        // Runs for every selection, including the early breaks and unmatched ids.
        mNavDrawer.closeDrawer(GravityCompat.START);

        // Returning true tells the NavigationView that the item was handled and should show as
        // selected.
        return true;
    }

    // Returning before the countdown ends cancels the pending reward
    @Override
    protected void onResume() {
        // Coming back to this screen while the timer is still running stops it, so onFinish never
        // fires and no check-in is sent.
        if (isRunning) {
            countDownTimer.cancel();
        }
        super.onResume();
    }
}
