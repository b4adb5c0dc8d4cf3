// Stand-in for the Pesapal API, which can't be reached here: a plain HTTP server on this machine that
// answers the three calls the app makes with values it generates. It marks no order paid.
package pesapal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PesapalServer {
    public final List<JSONObject> orders = new CopyOnWriteArrayList<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Set<String> ipnIds = ConcurrentHashMap.newKeySet();
    private final HttpServer server;

    public PesapalServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        serve("Auth/RequestToken", this::requestToken);
        serve("URLSetup/RegisterIPN", this::registerIpn);
        serve("Transactions/SubmitOrderRequest", this::submitOrder);
        server.start();
    }

    private interface Call {
        JSONObject answer(HttpExchange exchange, JSONObject body) throws JSONException;
    }

    private void serve(String path, Call call) {
        server.createContext("/v3/api/" + path, exchange -> {
            byte[] bytes = exchange.getRequestBody().readAllBytes();
            String answer;
            int code = 200;
            try {
                String body = new String(bytes, StandardCharsets.UTF_8);
                answer = call.answer(exchange, body.isEmpty() ? new JSONObject() : new JSONObject(body)).toString();
            } catch (JSONException e) {
                code = 400;
                answer = "{\"error\":{\"code\":\"invalid_json\"}}";
            }
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(code, out.length);
            try (OutputStream stream = exchange.getResponseBody()) {
                stream.write(out);
            }
        });
    }

    public static void main(String[] args) throws IOException {
        PesapalServer server = new PesapalServer(Integer.parseInt(args[0]));
        System.out.println("Pesapal stand-in at " + server.url());
    }

    public String url() {
        // Plain HTTP on the loopback address, where the Pesapal API is served over HTTPS.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v3/api";
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject requestToken(HttpExchange exchange, JSONObject body) throws JSONException {
        if (body.optString("consumer_key").isEmpty() || body.optString("consumer_secret").isEmpty()) {
            return error("invalid_consumer_key_or_secret_provided");
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        return ok().put("token", token);
    }

    private JSONObject registerIpn(HttpExchange exchange, JSONObject body) throws JSONException {
        if (!authorized(exchange)) return error("invalid_token");
        String ipnId = UUID.randomUUID().toString();
        ipnIds.add(ipnId);
        return ok().put("ipn_id", ipnId).put("url", body.optString("url"));
    }

    private JSONObject submitOrder(HttpExchange exchange, JSONObject order) throws JSONException {
        if (!authorized(exchange)) return error("invalid_token");
        if (!ipnIds.contains(order.optString("notification_id"))) return error("invalid_notification_id");
        if (order.optDouble("amount", 0) <= 0) return error("invalid_amount");
        orders.add(order);
        String trackingId = UUID.randomUUID().toString();
        return ok().put("order_tracking_id", trackingId)
                .put("merchant_reference", order.optString("id"))
                .put("redirect_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/pay?OrderTrackingId=" + trackingId);
    }

    private boolean authorized(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") && tokens.contains(header.substring(7));
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", "200");
    }

    private static JSONObject error(String code) throws JSONException {
        return new JSONObject().put("status", "500").put("error", new JSONObject().put("code", code));
    }
}
