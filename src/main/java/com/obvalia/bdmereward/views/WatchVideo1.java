/*
 * Runs a numbered link-visiting task for the signed-in user. It loads the task state and a set of
 * server-supplied links with the stored bearer token, opens the link whose index matches the
 * current position, and after a countdown reports progress back to the server. The two startup
 * requests run together in onCreate and share one blocking progress dialog, and the play button
 * does nothing useful until the link request has filled link1. Positions 30 down to 2 start the
 * impression countdown, whose finish posts a task update; the position in the reply replaces
 * watchcount, while position 1 starts the click countdown, whose finish posts a click report and
 * disables the button. One shared countDownTimer and the isRunning flag connect the countdowns to
 * the back, home and resume handlers, which cancel the timer.
 */
package com.obvalia.bdmereward.views;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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

/**
 * Activity for task type 5; every request it makes sends the token read in onCreate prefixed with
 * "bearer ". Retrofit delivers callbacks on the main thread, so fields are written by callbacks
 * and read by click handlers without locking.
 */
public class WatchVideo1 extends AppCompatActivity {

    private long watchtime = 100000;
    private long clicktime = 120000;
    private long breaktime;
    private String taskpoint;
    private String notice;
    private TextView tv_notice;
    private TextView tv_watchnow;
    private TextView tv_playnow;
    String token;
    ApiInterface apiInterface;
    private ProgressDialog progressDialog;

    /**
     * The one timer shared by both countdowns; each countdown cancels the previous instance before
     * replacing it, so two countdowns never run at once.
     */
    CountDownTimer countDownTimer;
    float dollarcount;
    float dollar_for_install;
    int pointcount;
    int watchcount;
    int watchLimit;
    /**
     * Set on each tick of a countdown and cleared in its onFinish; the back, home and resume
     * handlers read it to decide whether countDownTimer needs cancelling.
     */
    boolean isRunning = false;

    /**
     * Filled by getLinks. link1 stays null until that response arrives, which the play button uses
     * as its readiness check; links 2 to 30 are opened by position and link1 goes with the click
     * step.
     */
    private String link1, link2, link3, link4, link5, link6, link7, link8, link9, link10, link11, link12, link13, link14, link15, link16, link17, link18, link19, link20, link21, link22, link23, link24, link25, link26, link27, link28, link29, link30, link31, link32, link33, link34, link35;

    /**
     * Durations in seconds parsed from the task response; the countdowns multiply by 1000 to get
     * milliseconds, so a value of 45 becomes a 45000 ms timer.
     */
    long impression_time, click_time, break_time;

    TextView tv_watchcount, tv_dollar, tv_point;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_video_one);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true); // show back button
            actionBar.setHomeButtonEnabled(true);
        }

        tv_watchcount = findViewById(R.id.tv_watchcount);
        tv_watchnow = findViewById(R.id.tv_watchnow);
        tv_playnow = findViewById(R.id.tv_playnow);
        tv_notice = findViewById(R.id.tv_notice);

        // One non-cancelable dialog covers both startup requests; whichever response arrives first
        // dismisses it, and a later dismiss on the same dialog has no further effect.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        // If no token was saved under "userData", null is passed on and string concatenation turns
        // the header into "bearer null".
        SharedPreferences sharedPreferences = getSharedPreferences("userData", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", null);

        apiInterface = RetrofitClient.getRetrofitInstance().create(ApiInterface.class);

        // Both requests are enqueued at once and may complete in either order. The play handler
        // checks only link1, so a tap after the links load but before the task data arrives sees
        // watchcount still at 0 and gets the "No More" toast.
        getTaskData(token);
        getLinks(token);

        tv_playnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Readiness check: any tap before getLinks has stored link1 just shows a toast and
                // opens nothing.
                if (link1 == null) {    // the links have not come
                    Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The position checks below are separate ifs rather than else-if; at most one can
                // match because watchcount does not change while this handler runs, as it is
                // updated later from a server reply. A watchcount above 30 matches none of them,
                // so the tap does nothing.
                if (watchcount > 0){
                    if (watchcount > 1){
                        // Example: with watchcount 30, link30 is parsed and handed to whatever app
                        // handles ACTION_VIEW, then the impression countdown starts while that app
                        // is in front. The same pattern repeats for each position down to 2, each
                        // opening the link with the same number.
                        if (watchcount == 30) {
                            Uri linkurl = Uri.parse(link30);
                            Intent intent = new Intent(Intent.ACTION_VIEW, linkurl);
                            startActivity(intent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();

                        }
                        if (watchcount == 29) {
                            Uri linkurl = Uri.parse(link29);
                            Intent intent = new Intent(Intent.ACTION_VIEW, linkurl);
                            startActivity(intent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();

                        }
                        if (watchcount == 28) {
                            Uri linkurl = Uri.parse(link28);
                            Intent intent = new Intent(Intent.ACTION_VIEW, linkurl);
                            startActivity(intent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();

                        }
                        if (watchcount == 27) {
                            Uri linkurl = Uri.parse(link27);
                            Intent intent = new Intent(Intent.ACTION_VIEW, linkurl);
                            startActivity(intent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();

                        }
                        if (watchcount == 26) {
                            Uri linkurl = Uri.parse(link26);
                            Intent intent = new Intent(Intent.ACTION_VIEW, linkurl);
                            startActivity(intent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();

                        }
                        if (watchcount == 25) {
                            Uri linkurl = Uri.parse(link25);
                            Intent intent = new Intent(Intent.ACTION_VIEW, linkurl);
                            startActivity(intent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();

                        }
                        if (watchcount == 24) {
                            Uri linkurl = Uri.parse(link24);
                            Intent intent = new Intent(Intent.ACTION_VIEW, linkurl);
                            startActivity(intent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();

                        }
                        if (watchcount == 23) {
                            Uri linkurl = Uri.parse(link23);
                            Intent intent = new Intent(Intent.ACTION_VIEW, linkurl);
                            startActivity(intent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();

                        }
                        if (watchcount == 22) {
                            Uri linkurl = Uri.parse(link22);
                            Intent intent = new Intent(Intent.ACTION_VIEW, linkurl);
                            startActivity(intent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();

                        }
                        if (watchcount == 21) {
                            Uri linkurl = Uri.parse(link21);
                            Intent intent = new Intent(Intent.ACTION_VIEW, linkurl);
                            startActivity(intent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();

                        }
                        if (watchcount == 20) {
                            Uri linkurl = Uri.parse(link20);
                            Intent intent = new Intent(Intent.ACTION_VIEW, linkurl);
                            startActivity(intent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();

                        }
                        if (watchcount == 19) {
                            Uri linkurl = Uri.parse(link19);
                            Intent intent = new Intent(Intent.ACTION_VIEW, linkurl);
                            startActivity(intent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();

                        }
                        if (watchcount == 18) {
                            Uri linkurl = Uri.parse(link18);
                            Intent intent = new Intent(Intent.ACTION_VIEW, linkurl);
                            startActivity(intent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();

                        }
                        if (watchcount == 17) {
                            Uri linkurl = Uri.parse(link17);
                            Intent intent = new Intent(Intent.ACTION_VIEW, linkurl);
                            startActivity(intent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();

                        }
                        if (watchcount == 16) {
                            Uri linkurl = Uri.parse(link16);
                            Intent intent = new Intent(Intent.ACTION_VIEW, linkurl);
                            startActivity(intent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();

                        }
                        if (watchcount == 15) {
                            Uri linkurl = Uri.parse(link15);
                            Intent intent = new Intent(Intent.ACTION_VIEW, linkurl);
                            startActivity(intent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();

                        }
                        if (watchcount == 14) {
                            Uri linkurl = Uri.parse(link14);
                            Intent intent = new Intent(Intent.ACTION_VIEW, linkurl);
                            startActivity(intent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();

                        }
                        if (watchcount == 13) {
                            Uri linkurl = Uri.parse(link13);
                            Intent intent = new Intent(Intent.ACTION_VIEW, linkurl);
                            startActivity(intent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();

                        }
                        if (watchcount == 12) {
                            Uri linkurl = Uri.parse(link12);
                            Intent intent = new Intent(Intent.ACTION_VIEW, linkurl);
                            startActivity(intent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();

                        }
                        if (watchcount == 11) {
                            Uri linkurl = Uri.parse(link11);
                            Intent intent = new Intent(Intent.ACTION_VIEW, linkurl);
                            startActivity(intent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();

                        }
                        if (watchcount == 10) {
                            Uri linkurl = Uri.parse(link10);
                            Intent intent = new Intent(Intent.ACTION_VIEW, linkurl);
                            startActivity(intent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();

                        }
                        if (watchcount == 9) {
                            Uri linkurl = Uri.parse(link9);
                            Intent intent = new Intent(Intent.ACTION_VIEW, linkurl);
                            startActivity(intent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();

                        }
                        if (watchcount == 8) {
                            Uri linkurl = Uri.parse(link8);
                            Intent intent = new Intent(Intent.ACTION_VIEW, linkurl);
                            startActivity(intent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();

                        }
                        if (watchcount == 7) {
                            Uri linkurl = Uri.parse(link7);
                            Intent intent = new Intent(Intent.ACTION_VIEW, linkurl);
                            startActivity(intent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();

                        }
                        if (watchcount == 6) {
                            Uri linkurl = Uri.parse(link6);
                            Intent intent = new Intent(Intent.ACTION_VIEW, linkurl);
                            startActivity(intent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();

                        }
                        if (watchcount == 5) {
                            Uri linkurl = Uri.parse(link5);
                            Intent intent = new Intent(Intent.ACTION_VIEW, linkurl);
                            startActivity(intent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();

                        }
                        if (watchcount == 4) {
                            Uri linkurl = Uri.parse(link4);
                            Intent intent = new Intent(Intent.ACTION_VIEW, linkurl);
                            startActivity(intent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();

                        }
                        if (watchcount == 3) {
                            Uri linkurl = Uri.parse(link3);
                            Intent intent = new Intent(Intent.ACTION_VIEW, linkurl);
                            startActivity(intent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();

                        }
                        if (watchcount == 2) {
                            Uri linkurl = Uri.parse(link2);
                            Intent intent = new Intent(Intent.ACTION_VIEW, linkurl);
                            startActivity(intent);
                            Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                            countdownForvisittask();

                        }
                    }
                    // the last link is reported as a click instead of an impression
                    if (watchcount == 1) {
                        // Position 1 opens link1 but starts the click countdown, whose finish
                        // posts a ClickRequest instead of an UpdateTaskRequest.
                        Uri linkurl = Uri.parse(link1);
                        Intent intent = new Intent(Intent.ACTION_VIEW, linkurl);
                        startActivity(intent);
                        Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                        countdownForvisittaskclick();

                    }
                }
                else {
                    // Reached when watchcount is 0 or negative, which includes the state before
                    // getTaskData has stored a position.
                    MDToast.makeText(getApplicationContext(), "No More for Now,Wait for finish the timer", MDToast.LENGTH_SHORT).show();

                }
            }

        });

    }

    /**
     * Fetches the link set with the bearer header. On success it dismisses the shared dialog,
     * copies all 35 links from the response data into the fields and fills the notice label; on an
     * error status or a network failure it dismisses the dialog and shows an error toast.
     */
    private void getLinks(String token) {
        Call<LinkResponse> linkResponseCall = apiInterface.getLinks("bearer " + token);
        linkResponseCall.enqueue(new Callback<LinkResponse>() {
            @Override
            public void onResponse(@NonNull Call<LinkResponse> call, @NonNull Response<LinkResponse> response) {
                if (response.isSuccessful()) {
                    progressDialog.dismiss();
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

                    // The notice label is filled from link34 of the same response.
                    tv_notice.setText(linkResponse.getData().getLink34());

                } else {
                    progressDialog.dismiss();
                    // In this class every error toast passes 3 as the second argument and every
                    // success toast passes 1; how these are shown is decided in
                    // Common.showToastMessage.
                    Common.showToastMessage("Something went wrong!" + response.errorBody(), 3, getApplicationContext());
                }
            }

            @Override
            public void onFailure(@NonNull Call<LinkResponse> call, @NonNull Throwable t) {
                progressDialog.dismiss();
                Common.showToastMessage("Something went wrong!" + t, 3, getApplicationContext());
            }
        });
    }

    /**
     * Requests the user's data with the bearer header. On success it dismisses the shared dialog
     * and shows a success toast without reading the body; on an error status it shows the error
     * body; its failure callback does nothing.
     */
    private void getUserData(String token) {
        Call<UserDataResponse> userDataResponseCall = apiInterface.getUserData("bearer " + token);
        userDataResponseCall.enqueue(new Callback<UserDataResponse>() {
            @Override
            public void onResponse(@NonNull Call<UserDataResponse> call, @NonNull Response<UserDataResponse> response) {
                if (response.isSuccessful()) {
                    progressDialog.dismiss();


                    Common.showToastMessage("Successful", 1, getApplicationContext());


                } else {
                    progressDialog.dismiss();
                    Common.showToastMessage("Something went wrong!" + response.errorBody(), 3, getApplicationContext());
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserDataResponse> call, @NonNull Throwable t) {


            }
        });
    }

    /**
     * Asks the server for the state of task type 5. During a break the user gets a non-cancelable
     * dialog with the end time, whose only button returns to MainActivity; otherwise the position,
     * the limit and the three durations are parsed into the fields the play button and the
     * countdowns use.
     */
    private void getTaskData(String token) {
        Call<TaskResponse> taskResponseCall = apiInterface.getTaskData("bearer " + token, 5);
        taskResponseCall.enqueue(new Callback<TaskResponse>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(@NonNull Call<TaskResponse> call, @NonNull Response<TaskResponse> response) {
                if (response.isSuccessful()) {
                    progressDialog.dismiss();
                    TaskResponse taskResponse = response.body();

                    // The break dialog cannot be dismissed by tapping outside it, so the Ok
                    // button, which starts MainActivity and finishes this activity, is the way
                    // out.
                    if (taskResponse.getData().isBreakTime()) {

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(WatchVideo1.this);
                        alertDialogBuilder.setTitle("Info");
                        alertDialogBuilder.setMessage("Please Wait till : " + taskResponse.getData().getEndTime());
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                                finish();
                            }
                        });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();

                        Common.showToastMessage(taskResponse.getMessage(), 1, getApplicationContext());
                    } else {

                        // The label reads "position / limit" as sent by the server, for example
                        // "12 / 30".
                        tv_watchcount.setText(taskResponse.getData().getTaskCurrentPosition() + " / " + taskResponse.getData().getTaskLimit());
                        // Integer.parseInt and Long.parseLong throw NumberFormatException on a
                        // null or non-numeric string, so these values must arrive as plain
                        // numbers.
                        watchcount = Integer.parseInt(taskResponse.getData().getTaskCurrentPosition());
                        watchLimit = Integer.parseInt(taskResponse.getData().getTaskLimit());
                        impression_time = Long.parseLong(taskResponse.getData().getTaskImpressiontime());
                        click_time = Long.parseLong(taskResponse.getData().getTaskClicktime());
                        break_time = Long.parseLong(taskResponse.getData().getTaskBreaktime());
                        // taskpoint is kept as the server's string and sent back unchanged in each
                        // UpdateTaskRequest.
                        taskpoint = taskResponse.getData().getTaskPoint();
                    }
                } else {
                    progressDialog.dismiss();
                    Common.showToastMessage("Something went wrong!" + response.errorBody(), 3, getApplicationContext());
                    Log.d("tag", "onResponse: " + response.errorBody());
                }
            }

            @Override
            public void onFailure(@NonNull Call<TaskResponse> call, @NonNull Throwable t) {
                // Network failures end here with a generic toast.
                Common.showToastMessage("Failed", 3, getApplicationContext());

            }
        });
    }

    /**
     * Posts the result of an impression countdown. On success the position in the reply becomes
     * watchcount, so it picks the link the next tap opens; the label pairs it with the watchLimit
     * stored earlier. Example: a reply position of "11" with a limit of 30 gives "11 / 30", and
     * the next tap opens link11.
     */
    private void updateTaskData(String token, UpdateTaskRequest updateTaskRequest) {
        Call<UpdateTaskResponse> updateTaskResponseCall = apiInterface.updateTaskData("bearer " + token, updateTaskRequest);
        updateTaskResponseCall.enqueue(new Callback<UpdateTaskResponse>() {
            @Override
            public void onResponse(@NonNull Call<UpdateTaskResponse> call, @NonNull Response<UpdateTaskResponse> response) {
                if (response.isSuccessful()) {
                    progressDialog.dismiss();
                    UpdateTaskResponse updateTaskResponse = response.body();
                    // A non-numeric position in the reply makes parseInt throw here.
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
     * Posts the result of the click countdown. On success it shows the server's message and turns
     * off the play button, with both setEnabled and setClickable false so taps no longer reach its
     * listener; nothing in this class turns it back on, so the button stays off for the life of
     * this activity.
     */
    private void updateClickData(String token, ClickRequest clickRequest) {
        Call<ClickResponse> clickResponseCall = apiInterface.updateClickData("bearer " + token, clickRequest);
        clickResponseCall.enqueue(new Callback<ClickResponse>() {
            @Override
            public void onResponse(@NonNull Call<ClickResponse> call, @NonNull Response<ClickResponse> response) {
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
     * Impression countdown: runs for impression_time seconds with a tick every second, and each
     * tick toasts the remaining whole seconds by integer division, so 14999 ms shows as "14". When
     * the countdown finishes it posts an UpdateTaskRequest through updateTaskData.
     */
    void countdownForvisittask() {
        if (countDownTimer != null) countDownTimer.cancel();    // a second tap replaces the running countdown
        // impression_time is a long, so 1000 * impression_time is computed in long arithmetic.
        countDownTimer = new CountDownTimer(1000 * impression_time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String timer = String.valueOf(millisUntilFinished / 1000);
                Toast.makeText(getApplicationContext(), "Wait : " + timer, Toast.LENGTH_SHORT).show();
                // Setting the flag on every tick keeps it true for the whole run, including after
                // a restart of the countdown.
                isRunning = true;

            }

            @Override
            public void onFinish() {
                isRunning = false;
                // The request carries task type "5", the stored taskpoint and watchLimit as the
                // position, not watchcount; the server's reply then decides the new watchcount.
                // String.valueOf turns a null taskpoint into "null".
                UpdateTaskRequest updateTaskRequest = new UpdateTaskRequest();
                updateTaskRequest.setTask_type(String.valueOf(5));
                updateTaskRequest.setPoint(String.valueOf(taskpoint));
                updateTaskRequest.setPosition(String.valueOf(watchLimit));
                // The request is sent even if the opened link's app is still in front; its reply
                // updates watchcount and the label when it arrives.
                updateTaskData(token, updateTaskRequest);
                Toast.makeText(getApplicationContext(), "You Can Back Now", Toast.LENGTH_SHORT).show();

            }
        }.start();
    }
    /**
     * Click countdown: same timing and ticking as the impression countdown but for click_time
     * seconds; when it finishes it posts a ClickRequest that carries only task type "5".
     */
    void countdownForvisittaskclick() {
        if (countDownTimer != null) countDownTimer.cancel();
        countDownTimer = new CountDownTimer(1000 * click_time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String timer = String.valueOf(millisUntilFinished / 1000);
                Toast.makeText(getApplicationContext(), "Wait : " + timer, Toast.LENGTH_SHORT).show();
                isRunning = true;

            }

            @Override
            public void onFinish() {
                isRunning = false;
                ClickRequest clickRequest = new ClickRequest();
                clickRequest.setTask_type(String.valueOf(5));
                updateClickData(token, clickRequest);
                Toast.makeText(getApplicationContext(), "You Can Back Now", Toast.LENGTH_SHORT).show();

            }
        }.start();
    }


    /**
     * The home button returns to MainActivity and finishes this activity, cancelling the countdown
     * first when one is running; other menu items fall through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // isRunning is set only from a timer's tick, so countDownTimer is non-null
                // whenever this branch cancels it. cancel() still runs after finish() because
                // finish only schedules teardown.
                if (isRunning) {
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    finish();
                    countDownTimer.cancel();
                } else {
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    finish();
                }

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The default back behaviour is not invoked; leaving is done by starting MainActivity and
     * finishing, with a running countdown cancelled first so no report is posted from it
     * afterwards.
     */
    @Override
    public void onBackPressed() {
        if (isRunning) {
            countDownTimer.cancel();
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        } else {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }
    }

    /**
     * Runs on first start and again on each return to this activity, for example when the user
     * comes back from the opened link. A running countdown is cancelled here, so its onFinish and
     * the report it would post do not run.
     */
    @Override
    protected void onResume() {
        if (isRunning) {
            // isRunning is left true after this cancel, so a later back or home press calls cancel
            // again on the same timer, which has no further effect.
            countDownTimer.cancel();

        }
        super.onResume();


    }
}
