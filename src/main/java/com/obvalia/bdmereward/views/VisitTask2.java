/*
 * Runs a timed visit task for task type 6. On creation it shows a blocking loading dialog, reads a
 * stored token and starts three independent asynchronous loads: task state, app-update data that
 * supplies the link to open, and an interstitial ad. Tapping the visit button opens that link in
 * an external viewer and starts a countdown whose length comes from the task response. When the
 * countdown ends, the result goes to the server as a task update, or as a click when the position
 * is 1. The task update's reply replaces visitcount, which decides what the next tap does, while
 * isRunning and countDownTimer let the navigation handlers cancel a running countdown.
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
import android.widget.LinearLayout;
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
import com.obvalia.bdmereward.models.AppUpdateResponse;
import com.obvalia.bdmereward.models.ClickRequest;
import com.obvalia.bdmereward.models.ClickResponse;
import com.obvalia.bdmereward.models.TaskResponse;
import com.obvalia.bdmereward.models.UpdateTaskRequest;
import com.obvalia.bdmereward.models.UpdateTaskResponse;
import com.obvalia.bdmereward.models.UserDataResponse;
import com.valdesekamdem.library.mdtoast.MDToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VisitTask2 extends AppCompatActivity {



    /**
     * Bearer token read from the "userData" preferences; it is null when none was stored, and is
     * then sent as "bearer null".
     */
    String token;
    ApiInterface apiInterface;
    private ProgressDialog progressDialog;
    /**
     * Current task position from the server; set by getTaskData and replaced by each successful
     * updateTaskData reply, and it picks the branch taken by the visit button.
     */
    int visitcount;
    int pointcount;
    float dollarcount;
    float dollar_for_install;
    CountDownTimer countDownTimer;
    /**
     * Durations in seconds as sent by the server; the timers multiply by 1000, so an
     * impression_time of 30 gives a 30000 ms countdown with one tick per second.
     */
    long impression_time,click_time,break_time;
    private String link1,link2,link3,link4,link5,link6,link7,link8,link9,link10,link11,link12,link13,link14,link15,link16,link17,link18,link19,link20;
    /**
     * Highest position for which the impression countdown runs; it is also the position sent in
     * every task update.
     */
    int visitLimit;
    TextView tv_dollar,tv_notice;
    TextView tv_point;
    TextView tv_visitcount;
    private long watchtime = 100000;
    private long clicktime = 120000;
    /**
     * Point value from the task response, passed through unchanged as the update request's point.
     */
    private String taskpoint;
    private long breaktime;
    private TextView tv_visitnow;
    private LinearLayout ll_visitnow;
    /**
     * True from the first timer tick until onFinish; the back and home handlers use it to decide
     * whether countDownTimer needs cancelling.
     */
    boolean isRunning= false;
    /**
     * Holds the interstitial handed to the load listener; it stays null when loading fails,
     * because failedToReceiveAd does nothing.
     */
    private AppLovinAd loadedAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_and_earn2);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }


        tv_visitcount = findViewById(R.id.tv_visitcount);
        tv_visitnow = findViewById(R.id.tv_visitnow);
        tv_notice = findViewById(R.id.tv_notice);


       // Start Loading Screen
       progressDialog = new ProgressDialog(this);
       // Not cancelable, so it stays up until a request callback dismisses it; every
       // getAppUpdateData callback does so.
       progressDialog.setCancelable(false);
       progressDialog.setMessage("Loading..");
       progressDialog.show();

       SharedPreferences sharedPreferences = getSharedPreferences ( "userData", Context.MODE_PRIVATE );
       // Null is the default when no token has been saved.
       token = sharedPreferences.getString("token",null);
       apiInterface = RetrofitClient.getRetrofitInstance().create(ApiInterface.class);
       // Task data and app-update data load in parallel and may return in either order, so the
       // click handler checks link2 and visitcount separately.
       getTaskData(token);

        AppLovinSdk.getInstance( this ).getAdService().loadNextAd( AppLovinAdSize.INTERSTITIAL,
                new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd appLovinAd) {
                        loadedAd= appLovinAd;
                    }

                    @Override
                    public void failedToReceiveAd(int i) {

                    }
               } );

        getAppUpdateData(token);



       // Example with visitLimit 10: position 4 opens link2 and runs the impression timer, 1 runs
       // the click timer, and 0 shows the finished message. Position 11 matches no branch, so the
       // tap does nothing.
       tv_visitnow.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // link2 is set only by a successful app-update response, so taps before it arrives
               // just show a toast.
               if (link2 == null){    // the app data has not come
                   Toast.makeText(getApplicationContext(),"Please Wait...",Toast.LENGTH_SHORT).show();
                   return;
               }
               if (visitcount > 0){

                   // Positions 2 through visitLimit inclusive; position 1 is handled separately
                   // below.
                   if (visitcount > 1 && visitcount <= visitLimit){
                       Uri uri = Uri.parse(link2);
                       Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                       startActivity(intent);
                       Toast.makeText(getApplicationContext(),"Please Wait...",Toast.LENGTH_SHORT).show();
                       countdownForvisittask();

                   }

                   // The first position uses click_time and reports through updateClickData
                   // instead of updateTaskData.
                   if (visitcount == 1){

                           Uri uri = Uri.parse(link2);
                           Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                           startActivity(intent);
                           Toast.makeText(getApplicationContext(),"Please Wait...",Toast.LENGTH_SHORT).show();
                           countdownForvisittaskclick();

                   }


               }else {
                   // Also reached before task data arrives, since visitcount starts at 0.
                   MDToast.makeText(getApplicationContext(),"No More for Now,Wait for finish the timer", MDToast.LENGTH_SHORT).show();
               }
           }
       });
    }

    /**
     * Fetches the link that the visit button opens; the notice text is taken from the response's
     * link6 field.
     */
    private void getAppUpdateData(String token) {
        Call<AppUpdateResponse> call = apiInterface.getAppUpdateInfo("bearer "+token);
        call.enqueue(new Callback<AppUpdateResponse>() {
            @Override
            public void onResponse(Call<AppUpdateResponse> call, Response<AppUpdateResponse> response) {

                if (response.isSuccessful()){
                    progressDialog.dismiss();
                    AppUpdateResponse resource = response.body();

                    link2 = resource.getData().getLink2();
                    tv_notice.setText(resource.getData().getLink6());
                    Common.showToastMessage("Successful",1,getApplicationContext());

                }else {
                    progressDialog.dismiss();
                    Common.showToastMessage("Something went wrong!"+response.errorBody(),3,getApplicationContext());
                }

            }

            @Override
            public void onFailure(Call<AppUpdateResponse> call, Throwable t) {
                progressDialog.dismiss();
                Common.showToastMessage("Something went wrong!"+t,3,getApplicationContext());
            }
        });
    }

    /**
     * Reports only success or failure of the user-data request; the body is not read, and
     * onFailure leaves the dialog and screen unchanged.
     */
    private void getUserData(String token) {
        Call<UserDataResponse> call = apiInterface.getUserData("bearer "+token);
        call.enqueue(new Callback<UserDataResponse>() {
            @Override
            public void onResponse(Call<UserDataResponse> call, Response<UserDataResponse> response) {

                if (response.isSuccessful()){
                    progressDialog.dismiss();

                    Common.showToastMessage("Successful",1,getApplicationContext());
                }else {
                    progressDialog.dismiss();
                    Common.showToastMessage("Something went wrong!"+response.errorBody(),3,getApplicationContext());
                }

            }

            @Override
            public void onFailure(Call<UserDataResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Counts down impression_time seconds, keeping the button disabled and showing the seconds
     * left, and then reports the visit as a task update.
     */
    void countdownForvisittask(){
         countDownTimer = new CountDownTimer(1000*impression_time,1000) {
         @Override
         public void onTick(long millisUntilFinished) {
            // Integer division rounds down, so 9999 ms left shows "9".
            String timer = String.valueOf( millisUntilFinished/1000 );
            tv_visitnow.setText(timer);
            Toast.makeText(getApplicationContext(), "Wait : " +timer,Toast.LENGTH_SHORT).show();
             // Set on every tick rather than before start(), so it stays false until the first
             // tick fires.
             isRunning = true;
            tv_visitnow.setEnabled(false);
            tv_visitnow.setClickable(false);
         }



         @Override
         public void onFinish() {
            isRunning = false;
            tv_visitnow.setText("Visit Now");
            tv_visitnow.setEnabled(true);
            tv_visitnow.setClickable(true);

            UpdateTaskRequest updateTaskRequest = new UpdateTaskRequest();
            updateTaskRequest.setTask_type(String.valueOf(6));
            updateTaskRequest.setPoint(String.valueOf(taskpoint));
            // The position sent is visitLimit rather than visitcount; the server's reply supplies
            // the new visitcount.
            updateTaskRequest.setPosition(String.valueOf(visitLimit));
            updateTaskData(token,updateTaskRequest);

            Toast.makeText(getApplicationContext(), "You Can Back Now",Toast.LENGTH_SHORT).show();

         }
          }.start();
    }

    /**
     * Same countdown, driven by click_time; on finish it sends only the task type, as a click.
     */
    void countdownForvisittaskclick(){
        countDownTimer = new CountDownTimer(1000*click_time,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String timer = String.valueOf( millisUntilFinished/1000 );
                tv_visitnow.setText(timer);
                Toast.makeText(getApplicationContext(), "Wait : " +timer,Toast.LENGTH_SHORT).show();
                isRunning = true;
                tv_visitnow.setEnabled(false);
                tv_visitnow.setClickable(false);
            }



            @Override
            public void onFinish() {
                isRunning = false;
                tv_visitnow.setText("Visit Now");

                ClickRequest clickRequest= new ClickRequest();
                clickRequest.setTask_type(String.valueOf(6));
                // The request is asynchronous, so the button is re-enabled below first; a
                // successful reply then disables it again in updateClickData.
                updateClickData(token,clickRequest);
                tv_visitnow.setEnabled(true);
                tv_visitnow.setClickable(true);
                Toast.makeText(getApplicationContext(), "You Can Back Now",Toast.LENGTH_SHORT).show();

            }
        }.start();
    }

    /**
     * Loads task type 6. During break time it shows a non-cancelable dialog with the end time,
     * whose OK returns to MainActivity; otherwise it loads the counters and durations used by the
     * visit button and timers.
     */
    private void getTaskData(String token) {
        Call<TaskResponse> call = apiInterface.getTaskData("bearer "+token,6);
        call.enqueue(new Callback<TaskResponse>() {
            @Override
            public void onResponse(Call<TaskResponse> call, Response<TaskResponse> response) {

                if (response.isSuccessful()){
                    progressDialog.dismiss();
                    TaskResponse resource = response.body();
                    if (resource.getData().isBreakTime()){
                        AlertDialog.Builder builder = new AlertDialog.Builder(VisitTask2.this);
                        builder.setTitle("Info");
                        builder.setMessage("Please Wait till : "+resource.getData().getEndTime());
                        builder.setCancelable(false);
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                startActivity(new Intent(getApplicationContext(),MainActivity.class));
                                finish();
                            }
                        });

                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        Common.showToastMessage(resource.getMessage(),1,getApplicationContext());
                    }else {
                        // Shows "position / limit", for example "3 / 10".
                        tv_visitcount.setText(resource.getData().getTaskCurrentPosition()+" / "+resource.getData().getTaskLimit());
                        // Server values are strings; a non-numeric one makes parseInt or parseLong
                        // throw NumberFormatException.
                        visitcount = Integer.parseInt(resource.getData().getTaskCurrentPosition());
                        visitLimit = Integer.parseInt(resource.getData().getTaskLimit());
                        impression_time = Long.parseLong(resource.getData().getTaskImpressiontime());
                        click_time = Long.parseLong(resource.getData().getTaskClicktime());
                        break_time = Long.parseLong(resource.getData().getTaskBreaktime());
                        taskpoint = resource.getData().getTaskPoint();

                    }

                }else {
                    progressDialog.dismiss();
                    Common.showToastMessage("Something went wrong!"+response.errorBody(),3,getApplicationContext());
                    Log.d("tag", "onResponse: "+response.errorBody());
                }

            }

            @Override
            public void onFailure(Call<TaskResponse> call, Throwable t) {
                // Shows a toast only; the loading dialog is not dismissed here.
                Common.showToastMessage("Failed",3,getApplicationContext());
            }
        });
    }

    /**
     * Sends a finished impression; a successful reply's position becomes the new visitcount and
     * label, paired with the locally held visitLimit.
     */
    private void updateTaskData(String token, UpdateTaskRequest updateTaskRequest) {
        Call<UpdateTaskResponse> call = apiInterface.updateTaskData("bearer "+token,updateTaskRequest);
        call.enqueue(new Callback<UpdateTaskResponse>() {
            @Override
            public void onResponse(Call<UpdateTaskResponse> call, Response<UpdateTaskResponse> response) {

                if (response.isSuccessful()){
                    progressDialog.dismiss();
                    UpdateTaskResponse resource = response.body();
                    visitcount = Integer.parseInt(resource.getData().getPosition());
                    tv_visitcount.setText(resource.getData().getPosition()+" / "+visitLimit);
                    Common.showToastMessage("Successful",1,getApplicationContext());
                }else {
                    progressDialog.dismiss();
                    Common.showToastMessage("Something went wrong!"+response.errorBody(),3,getApplicationContext());
                    Log.d("tag", "onResponse: "+response.errorBody());
                }

            }

            @Override
            public void onFailure(Call<UpdateTaskResponse> call, Throwable t) {
                Common.showToastMessage("Failed",3,getApplicationContext());
            }
        });
    }

    /**
     * Sends a finished click; on success it shows the server's message and leaves the visit button
     * disabled.
     */
    private void updateClickData(String token, ClickRequest clickRequest) {
        Call<ClickResponse> call = apiInterface.updateClickData("bearer "+token,clickRequest);
        call.enqueue(new Callback<ClickResponse>() {
            @Override
            public void onResponse(Call<ClickResponse> call, Response<ClickResponse> response) {

                if (response.isSuccessful()){
                    progressDialog.dismiss();
                    ClickResponse resource = response.body();

                    Common.showToastMessage(resource.getMessage(),1,getApplicationContext());
                    tv_visitnow.setEnabled(false);
                    tv_visitnow.setClickable(false);
                }else {
                    progressDialog.dismiss();
                    Common.showToastMessage("Something went wrong!"+response.errorBody(),3,getApplicationContext());
                    Log.d("tag", "onResponse: "+response.errorBody());
                }

            }

            @Override
            public void onFailure(Call<ClickResponse> call, Throwable t) {
                Common.showToastMessage("Failed",3,getApplicationContext());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home returns to MainActivity; a running countdown is cancelled, and because cancel()
        // does not call onFinish, no result is reported.
        if(item.getItemId() == android.R.id.home) {

            if (isRunning){
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    finish();
                   countDownTimer.cancel();

            }else {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {


        if (isRunning){
            countDownTimer.cancel();
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();

        }else {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }
    }

    @Override
    protected void onResume() {

        if (isRunning){
            countDownTimer.cancel();
        }
        super.onResume();
    }
}
