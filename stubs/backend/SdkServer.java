package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the channel SDK's backend server (not the real server): a small HTTP server on
 * 127.0.0.1 that decodes the form field "data" (base64 of the JSON parameters) and answers
 * {"code":200,"msg":"ok","data":{..}} from what it was sent and what it has kept (test users,
 * platform users, orders, roles), or a failure code when a request lacks what it needs. test/pay is
 * billing: unpaid unless a test calls setPaid(true). The hosting game (the start) or a test sets
 * what the backend's operators would: the agreement switch, the plugin config, an update and its
 * package, the pay data report mode and its plugins or total.
 */
public class SdkServer {
    public static final int PORT = 18631;
    private static SdkServer running;

    private final HttpServer server;
    /** Each request: path, then its parameters as JSON. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private static boolean paid;
    /** sdk/agreement: notShow. */
    public int agreementNotShow;
    /** sdk/sdkInit: "s" (apply the plugin config) and "c" (its suffix). */
    public int openConfig;
    public String pluginConfig = "";
    /** sdk/sdkInit: update info (update, foty, fode, sdkv, jump_to_web), package_addr added. */
    public JSONObject update;
    /** The package served at download/game.apk; null: not found. */
    public byte[] packageFile = new byte[0];
    /**
     * pay/getAmount, the operators' choices: the report mode ("ispu"), the plugins of mode 1
     * ("puid") and the total at which mode 3 reports the merged amounts. The amounts come from
     * the order.
     */
    public int amountMode;
    public String amountPlugins = "";
    public int mergeTotal;

    private int testUsers;
    private final Map<String, String> platformUsers = new HashMap<>();
    private final Map<String, Integer> orders = new HashMap<>();
    private final Set<String> roles = new HashSet<>();
    private int unreportedAmount;

    private SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server (stopping one already running). */
    public static synchronized SdkServer start() throws IOException {
        stop();
        paid = false;
        running = new SdkServer();
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    /** Billing's answer: only a test's own call sets it. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        try {
            if (path.equals("download/game.apk")) {
                serveFile(exchange);
                return;
            }
            JSONObject params = decode(exchange.getRequestBody());
            requests.add(path + " " + params);
            System.out.println("server <- " + path + " " + params);
            JSONObject answer;
            try {
                answer = new JSONObject().put("code", 200).put("msg", "ok").put("data", answer(path, params));
            } catch (Failure failure) {
                answer = new JSONObject().put("code", failure.code).put("msg", failure.getMessage());
            }
            send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | RuntimeException e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JSONObject decode(InputStream body) throws IOException, JSONException {
        String form = new String(readAll(body), StandardCharsets.UTF_8);
        for (String field : form.split("&")) {
            if (field.startsWith("data=")) {
                String data = URLDecoder.decode(field.substring(5), "UTF-8");
                return new JSONObject(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
            }
        }
        return new JSONObject();
    }

    private static final class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static String need(JSONObject params, String key) throws Failure {
        String value = params.optString(key);
        if (value.isEmpty()) {
            throw new Failure(400, "missing " + key);
        }
        return value;
    }

    private synchronized Object answer(String path, JSONObject params) throws Failure, JSONException {
        JSONObject data = new JSONObject();
        switch (path) {
            case "sdk/sdkInit":
                data.put("s", openConfig).put("ss", 0).put("c", pluginConfig);
                if (update != null) {
                    for (java.util.Iterator<String> keys = update.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        data.put(key, update.get(key));
                    }
                    data.put("package_addr", "http://127.0.0.1:" + PORT + "/download/game.apk");
                }
                return data;
            case "sdk/agreement":
                return data.put("notShow", agreementNotShow);
            case "test/login":
                testUsers++;
                return data.put("sdkUserId", "test" + testUsers).put("sdkUserName", "tester" + testUsers)
                        .put("sdkToken", UUID.randomUUID().toString()).put("extension", "{}");
            case "login/userLogin": {
                String pfuid = need(params, "pfuid");
                boolean register = !platformUsers.containsKey(pfuid);
                if (register) {
                    platformUsers.put(pfuid, String.valueOf(100000 + platformUsers.size() + 1));
                }
                String userId = platformUsers.get(pfuid);
                return data.put("ui", userId).put("un", "player" + userId).put("reg", register ? 1 : 0);
            }
            case "pay/orderInfo": {
                need(params, "pfuid");
                int amount = (int) Double.parseDouble(need(params, "amt"));
                if (params.optString("cpon").isEmpty()) {
                    return data; // no order of the game's to pay for
                }
                String orderNo = "MS" + (orders.size() + 1) + params.optString("cpon");
                orders.put(orderNo, amount);
                return data.put("msdk_orderno", orderNo);
            }
            case "test/pay": {
                String orderNo = need(params, "msdkOrderNo");
                if (!paid) {
                    throw new Failure(402, "unpaid");
                }
                Integer amount = orders.get(orderNo);
                unreportedAmount += amount == null ? 0 : amount;
                return data.put("msdkOrderNo", orderNo);
            }
            case "pay/getAmount": {
                Integer order = orders.get(need(params, "mno"));
                int amount = order == null ? 0 : order;
                data.put("ispu", amountMode);
                if (amountMode == 2) { // the order's amount in two parts
                    return data.put("amli", new JSONArray().put(amount / 2).put(amount - amount / 2).toString());
                }
                if (amountMode == 3) { // merged with the amount not yet reported ("loam")
                    int total = params.optInt("loam") + amount;
                    return data.put("amto", total).put("mest", total >= mergeTotal ? 1 : 2);
                }
                if (amountMode == 1) {
                    data.put("puid", amountPlugins);
                }
                return data.put("order_amt", amount);
            }
            case "game/enterGame":
                return data.put("ssid", UUID.randomUUID().toString())
                        .put("create_role", roles.add(need(params, "cprid")) ? "1" : "0");
            case "game/heartbeat":
                if (unreportedAmount > 0) {
                    data.put("order_amt", unreportedAmount);
                    unreportedAmount = 0;
                }
                return data;
            case "event/index":
                return params.has("fileName") ? data.put("fileName", params.getString("fileName")) : data;
            case "event/json":
            case "sdk/activation":
            case "sdk/updateStatistics":
                return JSONObject.NULL; // nothing to answer with
            default:
                throw new Failure(404, "unknown " + path);
        }
    }

    /** The package, from the offset a "Range: bytes=N-" header asks for. */
    private void serveFile(HttpExchange exchange) throws IOException {
        if (packageFile == null) {
            send(exchange, 404, "no package".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            from = Math.min(packageFile.length, Integer.parseInt(range.substring(6, range.indexOf('-'))));
        }
        requests.add("download/game.apk from " + from);
        byte[] part = java.util.Arrays.copyOfRange(packageFile, from, packageFile.length);
        send(exchange, from > 0 ? 206 : 200, part);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
