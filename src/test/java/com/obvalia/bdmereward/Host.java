package com.obvalia.bdmereward;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obvalia.bdmereward.api.RetrofitClient;
import com.obvalia.bdmereward.views.MainActivity;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;

// The host's part: the API stand-in, a signed-in device, and the launcher following the screens' intents
public class Host {

    private static ApiServer server;

    // Starts the API stand-in once and points the app at it, seeds it anew from its data file with the
    // given (text, replacement) pairs, and stores the user's token where sign-in (a service not rebuilt
    // here) would have left it
    public static void signIn(String token, String... replacements) throws Exception {
        String data = new String(Files.readAllBytes(Paths.get(ApiServer.DATA_FILE)), StandardCharsets.UTF_8);
        for (int i = 0; i < replacements.length; i += 2) {
            data = data.replace(replacements[i], replacements[i + 1]);
        }
        Path dataFile = Files.write(Files.createTempFile("api-data", ".json"), data.getBytes(StandardCharsets.UTF_8));
        if (server == null) {
            server = new ApiServer(dataFile.toString());
            System.setProperty("bdmereward.api_url", server.url());
        }
        server.load(dataFile.toString());
        RuntimeEnvironment.getApplication().getSharedPreferences("userData", Context.MODE_PRIVATE)
                .edit().putString("token", token).commit();
    }

    // Opens the home screen, as the other screens do
    public static MainActivity home() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return home;
    }

    // Opens the screen that the given one started last
    public static <T extends Activity> T next(Activity from) throws Exception {
        return Host.<T>started(from).get();
    }

    // The same, with the screen's lifecycle left in the caller's hands
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> started(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    // Runs the step while the API stand-in holds its answers, fails the calls that the step made to the
    // given path, as a dropped connection would, then lets the other calls be answered
    public static <T> T dropping(String path, Callable<T> step) throws Exception {
        T result;
        synchronized (server) {
            result = step.call();
            for (Call call : dispatcher().runningCalls()) {
                if (call.request().url().encodedPath().equals("/api/" + path)) {
                    call.cancel();
                }
            }
        }
        settle();
        return result;
    }

    // Runs the main looper until the condition holds, while the API's replies come in
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    // Runs the main looper until every API call made so far has been answered and delivered
    public static void settle() throws InterruptedException {
        Dispatcher calls = dispatcher();
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dispatcher dispatcher() {
        return ((OkHttpClient) RetrofitClient.getRetrofitInstance().callFactory()).dispatcher();
    }
}
