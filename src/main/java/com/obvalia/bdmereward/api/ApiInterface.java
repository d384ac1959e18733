/*
 * Declares the app's HTTP endpoints, and Retrofit builds an implementation of them from the
 * RetrofitClient instance. Every method takes the token and sends it unchanged as the
 * Authorization header. The GET calls fetch the user data, the app update info, the links and one
 * task's state. The POST calls send JSON bodies that Gson builds from the request models. Paths
 * have no leading slash, so each one resolves under the configured base address, which ends in
 * api/.
 */
package com.obvalia.bdmereward.api;

import com.obvalia.bdmereward.models.AppUpdateResponse;
import com.obvalia.bdmereward.models.ClickRequest;
import com.obvalia.bdmereward.models.ClickResponse;
import com.obvalia.bdmereward.models.DailyCheckingRequest;
import com.obvalia.bdmereward.models.DailyCheckingResponse;
import com.obvalia.bdmereward.models.LinkResponse;
import com.obvalia.bdmereward.models.TaskResponse;
import com.obvalia.bdmereward.models.UpdateTaskRequest;
import com.obvalia.bdmereward.models.UpdateTaskResponse;
import com.obvalia.bdmereward.models.UserDataResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiInterface {

    @GET("user")
    Call<UserDataResponse> getUserData(@Header("Authorization") String token);

    @GET("app-update")
    Call<AppUpdateResponse> getAppUpdateInfo(@Header("Authorization") String token);

    @POST("daily-checking")
    Call<DailyCheckingResponse> updateDailyChecking(@Header("Authorization") String token, @Body DailyCheckingRequest request);

    @GET("links")
    Call<LinkResponse> getLinks(@Header("Authorization") String token);

    @GET("task")
    Call<TaskResponse> getTaskData(@Header("Authorization") String token, @Query("task_type") int taskType);

    @POST("task/update")
    Call<UpdateTaskResponse> updateTaskData(@Header("Authorization") String token, @Body UpdateTaskRequest request);

    @POST("task/click")
    Call<ClickResponse> updateClickData(@Header("Authorization") String token, @Body ClickRequest request);
}
