/*
 * Runs a server-counted sequence of link visits for task type 6 and reports each finished visit
 * back to the server. onCreate shows a blocking progress dialog and reads the bearer token. It
 * then enqueues getTaskData and getLinks, whose replies arrive in any order and fill the position,
 * limit, timing and link fields. Tapping tv_playnow opens the link chosen by watchcount in another
 * app and starts a countdown. When the countdown finishes, it calls updateTaskData or
 * updateClickData, and updateTaskData's reply replaces watchcount. The countdowns, back navigation
 * and onResume share countDownTimer and isRunning, so leaving or returning early cancels a running
 * countdown before it can report.
 */
package com.obvalia.bdmereward.views;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.obvalia.bdmereward.R;
import com.obvalia.bdmereward.api.ApiInterface;
import com.obvalia.bdmereward.api.RetrofitClient;
import com.obvalia.bdmereward.common.Common;
import com.obvalia.bdmereward.models.ClickRequest;
import com.obvalia.bdmereward.models.ClickResponse;
import com.obvalia.bdmereward.models.LinkResponse;
import com.obvalia.bdmereward.models.TaskResponse;
import com.obvalia.bdmereward.models.UpdateTaskRequest;
import com.obvalia.bdmereward.models.UpdateTaskResponse;
import com.obvalia.bdmereward.models.UserDataResponse;
import com.valdesekamdem.library.mdtoast.MDToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WatchVideo2 extends AppCompatActivity {

    /**
     * Shared by every network callback: shown once in onCreate, and dismissed by the success and
     * error-status branches of each reply.
     */
    private ProgressDialog progressDialog;

    // Declaring Your View and Variables

    TextView tv_dollar, tv_point, tv_watchcount;
    private TextView tv_watchnow, tv_playnow, tv_notice;
    ApiInterface apiInterface;
    String token;

    /**
     * Holds at most one countdown, because both countdown methods cancel the previous timer before
     * replacing it. isRunning turns true on each tick and false on finish, so whenever isRunning
     * is true this field is non-null.
     */
    CountDownTimer countDownTimer;
    /**
     * Durations in seconds as sent by the server; the countdowns multiply them by 1000 to get
     * milliseconds.
     */
    long impression_time, click_time, break_time;
    boolean isRunning = false;

    /**
     * Filled from the server's task limit; the play button only opens links for positions 2 and up
     * while watchcount is at most this value.
     */
    int watchLimit;
    /**
     * Current position as reported by the server, refreshed by getTaskData and by each
     * updateTaskData reply. It stays 0 until task data arrives, and while it is 0 the play button
     * only shows the "No More for Now" toast.
     */
    int watchcount;
    /**
     * link1 to link35 are filled together by getLinks. The play button reads only link16 to
     * link30, mapping position n to link n+15.
     */
    private String link1;
    private String link2;
    private String link3;
    private String link4;
    private String link5;
    private String link6;
    private String link7;
    private String link8;
    private String link9;
    private String link10;
    private String link11;
    private String link12;
    private String link13;
    private String link14;

    private String link15;
    private String link16;
    private String link17;
    private String link18;
    private String link19;
    private String link20;
    private String link21;
    private String link22;
    private String link23;
    private String link24;
    private String link25;
    private String link26;
    private String link27;
    private String link28;
    private String link29;
    private String link30;
    private String link31;
    private String link32;
    private String link33;
    private String link34;
    private String link35;

    private long watchtime = 100000, clicktime = 120000, breaktime;
    float dollarcount, dollar_for_install;
    int pointcount;
    /**
     * taskpoint is the task's point value as the server sent it, echoed back unchanged in every
     * UpdateTaskRequest.
     */
    private String notice, taskpoint;
    /**
     * Receives the interstitial delivered by the load started in onCreate; it stays null if
     * loading fails.
     */
    private AppLovinAd loadedAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_video_two);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        tv_watchcount = findViewById(R.id.tv_watchcount);
        tv_watchnow = findViewById(R.id.tv_watchnow);
        tv_playnow = findViewById(R.id.tv_playnow);
        tv_notice = findViewById(R.id.tv_notice);


        // Not cancelable, so the user cannot act before a reply arrives; either getTaskData or
        // getLinks dismissing it is enough.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        SharedPreferences sharedPreferencesUserData = this.getSharedPreferences(
                "userData", Context.MODE_PRIVATE);
        // If no token was saved this is null, and each request then carries the text "bearer
        // null".
        token = sharedPreferencesUserData.getString("token", null);

        // Both requests below are asynchronous, so the screen can briefly hold task data without
        // links or links without task data.
        apiInterface = RetrofitClient.getRetrofitInstance().create(ApiInterface.class);
        getTaskData(token);



        // Failure is ignored here, which leaves loadedAd null.
        AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                loadedAd = appLovinAd;
            }

            @Override
            public void failedToReceiveAd(int i) {

            }
        });

        getLinks(token);

        tv_playnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // link16 is the first link any position uses, so a null value means getLinks has
                // not succeeded yet.
                if (link16 == null) {    // the links have not come
                    Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A position of 0 or less, including the value before task data arrives, falls
                // through to the else toast.
                if (watchcount > 0) {
                    // Positions 2 to 15 each open one link and start the impression countdown. For
                    // example, watchcount 7 opens link22. A position within watchLimit but above
                    // 15 matches none of the checks below and opens nothing.
                    if (watchcount > 1 && watchcount <= watchLimit) {
                        if (watchcount == 15) {
                            Uri webpage = Uri.parse(link30);
                            Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                            startActivity(webIntent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();
                        }

                        if (watchcount == 14) {
                            Uri webpage = Uri.parse(link29);
                            Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                            startActivity(webIntent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();
                        }
                        if (watchcount == 13) {
                            Uri webpage = Uri.parse(link28);
                            Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                            startActivity(webIntent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();
                        }
                        if (watchcount == 12) {
                            Uri webpage = Uri.parse(link27);
                            Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                            startActivity(webIntent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();
                        }
                        if (watchcount == 11) {
                            Uri webpage = Uri.parse(link26);
                            Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                            startActivity(webIntent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();
                        }
                        if (watchcount == 10) {
                            Uri webpage = Uri.parse(link25);
                            Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                            startActivity(webIntent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();
                        }
                        if (watchcount == 9) {
                            Uri webpage = Uri.parse(link24);
                            Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                            startActivity(webIntent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();
                        }
                        if (watchcount == 8) {
                            Uri webpage = Uri.parse(link23);
                            Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                            startActivity(webIntent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();
                        }
                        if (watchcount == 7) {
                            Uri webpage = Uri.parse(link22);
                            Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                            startActivity(webIntent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();
                        }
                        if (watchcount == 6) {
                            Uri webpage = Uri.parse(link21);
                            Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                            startActivity(webIntent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();
                        }
                        if (watchcount == 5) {
                            Uri webpage = Uri.parse(link20);
                            Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                            startActivity(webIntent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();
                        }
                        if (watchcount == 4) {
                            Uri webpage = Uri.parse(link19);
                            Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                            startActivity(webIntent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();
                        }
                        if (watchcount == 3) {
                            Uri webpage = Uri.parse(link18);
                            Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                            startActivity(webIntent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();
                        }
                        if (watchcount == 2) {
                            Uri webpage = Uri.parse(link17);
                            Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                            startActivity(webIntent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();
                        }

                    }

                    // Position 1 bypasses the watchLimit check, opens link16 and uses the click
                    // countdown. That countdown reports through updateClickData instead of
                    // updateTaskData.
                    if (watchcount == 1) {
                        Uri webpage = Uri.parse(link16);
                        Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                        startActivity(webIntent);
                        Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                        countdownForvisittaskclick();
                    }

                } else {
                    // Shown when the server position is 0, or when task data never loaded.
                    MDToast.makeText(getApplicationContext(), "No More for Now,Wait for finish the timer", MDToast.LENGTH_SHORT).show();
                }

            }
        });


    }

    /**
     * Fetches every link in one call and stores them in the link fields. The "bearer " prefix plus
     * the saved token forms the authorization header used by every request here.
     */
    private void getLinks(final String accessToken) {
        Call<LinkResponse> call = apiInterface.getLinks("bearer " + accessToken);
        call.enqueue(new Callback<LinkResponse>() {
            @Override
            public void onResponse(Call<LinkResponse> call, Response<LinkResponse> response) {
                if (response.isSuccessful()) {
                    progressDialog.dismiss();
                    // The success branch assumes a non-null body with data; the getters are called
                    // on it directly.
                    LinkResponse linkResponse = response.body();
                    link1 = linkResponse.getData().getLink1();
                    link2 = linkResponse.getData().getLink2();
                    link3 = linkResponse.getData().getLink3();
                    link4 = linkResponse.getData().getLink4();
                    link5 = linkResponse.getData().getLink5();
                    link6 = linkResponse.getData().getLink6();
                    link7 = linkResponse.getData().getLink7();
                    link8 = linkResponse.getData().getLink8();
                    link9 = linkResponse.getData().getLink9();
                    link10 = linkResponse.getData().getLink10();
                    link11 = linkResponse.getData().getLink11();
                    link12 = linkResponse.getData().getLink12();
                    link13 = linkResponse.getData().getLink13();
                    link14 = linkResponse.getData().getLink14();
                    link15 = linkResponse.getData().getLink15();
                    link16 = linkResponse.getData().getLink16();
                    link17 = linkResponse.getData().getLink17();
                    link18 = linkResponse.getData().getLink18();
                    link19 = linkResponse.getData().getLink19();
                    link20 = linkResponse.getData().getLink20();
                    link21 = linkResponse.getData().getLink21();
                    link22 = linkResponse.getData().getLink22();
                    link23 = linkResponse.getData().getLink23();
                    link24 = linkResponse.getData().getLink24();
                    link25 = linkResponse.getData().getLink25();
                    link26 = linkResponse.getData().getLink26();
                    link27 = linkResponse.getData().getLink27();
                    link28 = linkResponse.getData().getLink28();
                    link29 = linkResponse.getData().getLink29();
                    link30 = linkResponse.getData().getLink30();
                    link31 = linkResponse.getData().getLink31();
                    link32 = linkResponse.getData().getLink32();
                    link33 = linkResponse.getData().getLink33();
                    link34 = linkResponse.getData().getLink34();
                    link35 = linkResponse.getData().getLink35();
                    // The same link35 value is also shown as the notice text on screen.
                    tv_notice.setText(linkResponse.getData().getLink35());

                } else {
                    progressDialog.dismiss();
                    // Type 3 selects Common's error styling; the success toasts elsewhere use type
                    // 1.
                    Common.showToastMessage("Something went wrong!" + response.errorBody(), 3, getApplicationContext());

                }
            }

            @Override
            public void onFailure(Call<LinkResponse> call, Throwable t) {
                progressDialog.dismiss();
                Common.showToastMessage("Something went wrong!" + t, 3, getApplicationContext());

            }
        });
    }

    /**
     * Requests the user's data and only reports the outcome as a toast; the reply body is not
     * read, and a transport failure does nothing.
     */
    private void getUserData(final String accessToken) {
        Call<UserDataResponse> call = apiInterface.getUserData("bearer " + accessToken);
        call.enqueue(new Callback<UserDataResponse>() {
            @Override
            public void onResponse(Call<UserDataResponse> call, Response<UserDataResponse> response) {
                if (response.isSuccessful()) {
                    progressDialog.dismiss();
                    Common.showToastMessage("Successful", 1, getApplicationContext());

                } else {
                    progressDialog.dismiss();
                    Common.showToastMessage("Something went wrong!" + response.errorBody(), 3, getApplicationContext());
                }
            }

            @Override
            public void onFailure(Call<UserDataResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Loads the position, limit, timings and point value for task type 6. The countdowns send the
     * same type back as the string "6".
     */
    private void getTaskData(final String accessToken) {
        Call<TaskResponse> call = apiInterface.getTaskData("bearer " + accessToken, 6);
        call.enqueue(new Callback<TaskResponse>() {
            @Override
            public void onResponse(Call<TaskResponse> call, Response<TaskResponse> response) {
                if (response.isSuccessful()) {
                    progressDialog.dismiss();
                    TaskResponse taskResponse = response.body();
                    // During a break the server sends an end time instead of usable counters. The
                    // dialog cannot be dismissed except by Ok, which returns to MainActivity and
                    // finishes this screen. The counters keep their defaults of 0.
                    if (taskResponse.getData().isBreakTime()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(WatchVideo2.this);
                        builder.setTitle("Info");
                        builder.setMessage("Please Wait till : " + taskResponse.getData().getEndTime());
                        builder.setCancelable(false);
                        builder.setPositiveButton(
                                "Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                                        startActivity(mainIntent);
                                        finish();
                                    }
                                });

                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();

                        Common.showToastMessage(taskResponse.getMessage(), 1, getApplicationContext());
                    } else {
                        // Position, limit and times arrive as strings and must be numeric, because
                        // parseInt and parseLong throw otherwise. For example, position "3" and
                        // limit "15" show "3 / 15", and the next tap opens link18.
                        tv_watchcount.setText(taskResponse.getData().getTaskCurrentPosition() + " / " + taskResponse.getData().getTaskLimit());
                        watchcount = Integer.parseInt(taskResponse.getData().getTaskCurrentPosition());
                        watchLimit = Integer.parseInt(taskResponse.getData().getTaskLimit());
                        impression_time = Long.parseLong(taskResponse.getData().getTaskImpressiontime());
                        click_time = Long.parseLong(taskResponse.getData().getTaskClicktime());
                        break_time = Long.parseLong(taskResponse.getData().getTaskBreaktime());
                        taskpoint = taskResponse.getData().getTaskPoint();
                    }

                } else {
                    progressDialog.dismiss();
                    Common.showToastMessage("Something went wrong!" + response.errorBody(), 3, getApplicationContext());
                    Log.d("tag", "onResponse: " + response.errorBody());
                }
            }

            // Unlike the other branches, a transport failure leaves the progress dialog showing.
            @Override
            public void onFailure(Call<TaskResponse> call, Throwable t) {
                Common.showToastMessage("Failed", 3, getApplicationContext());
            }
        });

    }

    /**
     * Reports a finished impression countdown. The server's returned position becomes the new
     * watchcount, which decides which link the next tap opens.
     */
    private void updateTaskData(final String accessToken, final UpdateTaskRequest updateTaskRequest) {
        Call<UpdateTaskResponse> call = apiInterface.updateTaskData("bearer " + accessToken, updateTaskRequest);
        call.enqueue(new Callback<UpdateTaskResponse>() {
            @Override
            public void onResponse(Call<UpdateTaskResponse> call, Response<UpdateTaskResponse> response) {
                if (response.isSuccessful()) {
                    progressDialog.dismiss();
                    UpdateTaskResponse updateTaskResponse = response.body();
                    // If the server returns "4" while watchLimit is 15, the label reads "4 / 15"
                    // and the next tap opens link19. The label reuses the cached limit rather than
                    // a value from this reply.
                    watchcount = Integer.parseInt(updateTaskResponse.getData().getPosition());
                    tv_watchcount.setText(updateTaskResponse.getData().getPosition() + " / " + watchLimit);


                    Common.showToastMessage("Successful", 1, getApplicationContext());
                } else {
                    progressDialog.dismiss();
                    Common.showToastMessage("Something went wrong!" + response.errorBody(), 3, getApplicationContext());
                    Log.d("tag", "onResponse: " + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<UpdateTaskResponse> call, Throwable t) {
                Common.showToastMessage("Failed", 3, getApplicationContext());
            }
        });
    }

    /**
     * Reports a finished click countdown. On success it disables the play button, so no further
     * taps work until this activity is created again.
     */
    private void updateClickData(final String accessToken, final ClickRequest clickRequest) {
        Call<ClickResponse> call = apiInterface.updateClickData("bearer " + accessToken, clickRequest);
        call.enqueue(new Callback<ClickResponse>() {
            @Override
            public void onResponse(Call<ClickResponse> call, Response<ClickResponse> response) {
                if (response.isSuccessful()) {
                    progressDialog.dismiss();
                    ClickResponse clickResponse = response.body();
                    Common.showToastMessage(clickResponse.getMessage(), 1, getApplicationContext());
                    tv_playnow.setEnabled(false);
                    tv_playnow.setClickable(false);
                } else {
                    progressDialog.dismiss();
                    Common.showToastMessage("Something went wrong!" + response.errorBody(), 3, getApplicationContext());
                    Log.d("tag", "onResponse: " + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<ClickResponse> call, Throwable t) {
                Common.showToastMessage("Failed", 3, getApplicationContext());
            }
        });
    }


    /**
     * Runs impression_time seconds after a link opens, toasting the remaining seconds on every
     * tick. When it completes, it sends task type 6, taskpoint and watchLimit as the position, and
     * the server's reply sets the next watchcount.
     */
    void countdownForvisittask() {
        if (countDownTimer != null) countDownTimer.cancel();    // a second tap replaces the running countdown
        // For an impression_time of 20 this gives 20000 ms with a tick every 1000 ms. The toasts
        // count down from about 20 seconds, and each one shows millisUntilFinished divided by 1000
        // with the remainder dropped.
        countDownTimer = new CountDownTimer(1000 * impression_time, 1000) {
            public void onTick(long millisUntilFinished) {
                String timer = String.valueOf(millisUntilFinished / 1000);
                Toast.makeText(getApplicationContext(), "Wait : " + timer, Toast.LENGTH_SHORT).show();
                // Set on every tick, so the back and resume handlers see a running countdown only
                // after the first tick.
                isRunning = true;
            }

            public void onFinish() {
                // Cleared before the network call, so a back press during the request does not try
                // to cancel a finished timer.
                isRunning = false;
                UpdateTaskRequest updateTaskRequest = new UpdateTaskRequest();
                updateTaskRequest.setTask_type(String.valueOf(6));
                updateTaskRequest.setPoint(String.valueOf(taskpoint));
                updateTaskRequest.setPosition(String.valueOf(watchLimit));

                updateTaskData(token, updateTaskRequest);
                Toast.makeText(getApplicationContext(), "You Can Back Now", Toast.LENGTH_SHORT).show();
            }
        }.start();

    }

    /**
     * Same flow as the impression countdown, but it lasts click_time seconds. Its request carries
     * only the task type, with no point value or position.
     */
    void countdownForvisittaskclick() {
        if (countDownTimer != null) countDownTimer.cancel();
        // With a click_time of 30 this runs 30000 ms, ticking each second.
        countDownTimer = new CountDownTimer(1000 * click_time, 1000) {
            public void onTick(long millisUntilFinished) {
                String timer = String.valueOf(millisUntilFinished / 1000);
                Toast.makeText(getApplicationContext(), "Wait : " + timer, Toast.LENGTH_SHORT).show();
                isRunning = true;
            }

            public void onFinish() {
                isRunning = false;
                ClickRequest clickRequest = new ClickRequest();
                clickRequest.setTask_type(String.valueOf(6));
                updateClickData(token, clickRequest);
                Toast.makeText(getApplicationContext(), "You Can Back Now", Toast.LENGTH_SHORT).show();
            }
        }.start();

    }

    // Option Item (Back Arrow)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {

            // Both branches go to MainActivity and finish. Cancelling the running timer stops its
            // onFinish from sending an update after the screen closes. The event is still passed
            // to the superclass afterwards.
            if (isRunning) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
                countDownTimer.cancel();
            } else {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Replaces the default back behaviour with an explicit return to MainActivity, and does not
     * call the superclass. A running countdown is cancelled first, so it never reports.
     */
    @Override
    public void onBackPressed() {
        if (isRunning) {
            countDownTimer.cancel();
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        // Opening a link pauses this activity while the countdown keeps ticking. If the user
        // returns before the countdown finishes, this cancels it and no update is sent, so a visit
        // only counts when the user stays away for the full duration. On first creation isRunning
        // is false and nothing is cancelled.
        if (isRunning) countDownTimer.cancel();
        super.onResume();
    }
}
