// Stand-in for the app's own API server, which can't be had here. It serves exactly the calls of
// com.obvalia.bdmereward.api.ApiInterface on the JDK's HttpServer, on a free port of this machine,
// with its state in memory, seeded from a data file (stubs/api/api-data.json).
package apistub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ApiServer {

    private static final Gson GSON = new Gson();
    public static final String DATA_FILE = "stubs/api/api-data.json";

    private final HttpServer server;
    private JsonObject users, settings, links, tasks;
    private int dailyPoint;
    // per user and task type: {position, end of the break in ms or 0}
    private final Map<String, long[]> progress = new HashMap<>();

    public ApiServer(String dataFile) throws IOException {
        load(dataFile);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    // (Re)seeds the whole state from a data file
    public synchronized void load(String dataFile) throws IOException {
        JsonObject data = GSON.fromJson(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8), JsonObject.class);
        users = data.getAsJsonObject("users");
        settings = data.getAsJsonObject("settings");
        links = data.getAsJsonObject("links");
        tasks = data.getAsJsonObject("tasks");
        dailyPoint = data.get("daily_point").getAsInt();
        progress.clear();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("bearer ") ? auth.substring("bearer ".length()) : "";
        JsonObject user = users.getAsJsonObject(token);
        if (user == null) {
            send(exchange, 401, message("Unauthenticated."));
            return;
        }
        JsonObject body = exchange.getRequestMethod().equals("POST")
                ? GSON.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class)
                : null;
        switch (path) {
            case "user":
                JsonObject data = new JsonObject();
                for (String key : new String[]{"name", "email", "point", "status", "server_date"}) {
                    data.addProperty(key, user.get(key).getAsString());
                }
                send(exchange, 200, withData(message("User data"), data));
                break;
            case "app-update":
                send(exchange, 200, withData(message("App data"), settings));
                break;
            case "links":
                send(exchange, 200, withData(message("Links"), links));
                break;
            case "daily-checking":
                int date = body.get("server_date").getAsInt();
                if (date <= user.get("server_date").getAsInt()) {
                    send(exchange, 422, message("Daily check-in already claimed"));
                } else {
                    user.addProperty("server_date", String.valueOf(date));
                    user.addProperty("point", user.get("point").getAsInt() + dailyPoint);
                    send(exchange, 200, message("Daily check-in claimed"));
                }
                break;
            case "task":
                String query = exchange.getRequestURI().getQuery();
                taskData(exchange, token, query == null ? "" : query.replace("task_type=", ""));
                break;
            case "task/update":
            case "task/click":
                taskDone(exchange, token, user, body.get("task_type").getAsString(), path.equals("task/click"));
                break;
            default:
                send(exchange, 404, message("Not found"));
        }
    }

    private long[] progress(String token, JsonObject task, String type) {
        long[] state = progress.computeIfAbsent(token + "/" + type, key -> new long[]{task.get("limit").getAsLong(), 0});
        if (state[1] != 0 && System.currentTimeMillis() >= state[1]) {
            state[0] = task.get("limit").getAsLong();
            state[1] = 0;
        }
        return state;
    }

    private void taskData(HttpExchange exchange, String token, String type) throws IOException {
        JsonObject task = tasks.getAsJsonObject(type);
        if (task == null) {
            send(exchange, 404, message("No such task"));
            return;
        }
        long[] state = progress(token, task, type);
        JsonObject data = new JsonObject();
        data.addProperty("break_time", state[1] != 0);
        if (state[1] != 0) {
            data.addProperty("end_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(state[1])));
            send(exchange, 200, withData(message("Break time"), data));
            return;
        }
        data.addProperty("task_current_position", String.valueOf(state[0]));
        data.addProperty("task_limit", task.get("limit").getAsString());
        data.addProperty("task_impressiontime", task.get("impression").getAsString());
        data.addProperty("task_clicktime", task.get("click").getAsString());
        data.addProperty("task_breaktime", task.get("break").getAsString());
        data.addProperty("task_point", task.get("point").getAsString());
        send(exchange, 200, withData(message("Task data"), data));
    }

    // An impression lowers the position by one down to 1; the click at 1 ends the round and starts the break
    private void taskDone(HttpExchange exchange, String token, JsonObject user, String type, boolean click) throws IOException {
        JsonObject task = tasks.getAsJsonObject(type);
        long[] state = task == null ? null : progress(token, task, type);
        if (state == null || state[1] != 0 || (click ? state[0] != 1 : state[0] < 2)) {
            send(exchange, 422, message("No task available now"));
            return;
        }
        user.addProperty("point", user.get("point").getAsInt() + task.get("point").getAsInt());
        state[0]--;
        if (click) {
            state[1] = System.currentTimeMillis() + 1000 * task.get("break").getAsLong();
            send(exchange, 200, message("Task completed, the next round starts after the break"));
        } else {
            JsonObject data = new JsonObject();
            data.addProperty("position", String.valueOf(state[0]));
            send(exchange, 200, withData(message("Task updated"), data));
        }
    }

    private static JsonObject message(String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty("message", text);
        return reply;
    }

    private static JsonObject withData(JsonObject reply, JsonElement data) {
        reply.add("data", data);
        return reply;
    }

    private static void send(HttpExchange exchange, int status, JsonObject reply) throws IOException {
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
