// Stand-in for the game's order server (not part of this project): it books orders, reports them
// and records their delivery, checking each request's sign with the rule of SignUtil. Orders stay
// unpaid unless a test's own call to markPaid says otherwise.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderServer extends StubHttpsServer {
    private final String secretKey;
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<String, JSONObject>();
    private int nextOrderId = 1000;

    public OrderServer(int port, String secretKey) throws IOException {
        super(port);
        this.secretKey = secretKey;
    }

    public void markPaid(String orderId) throws JSONException {
        orders.get(orderId).put("can_send", 1);
    }

    public boolean isConfirmed(String orderId) {
        JSONObject order = orders.get(orderId);
        return order != null && order.optBoolean("confirmed");
    }

    /**
     * The sign covers the raw query before "&sign=": md5(signed + "&" + md5(secret key)).
     */
    boolean signOk(String rawQuery) {
        int at = rawQuery == null ? -1 : rawQuery.indexOf("&sign=");
        if (at < 0) {
            return false;
        }
        String sign = rawQuery.substring(at + 6).split("&")[0];
        return sign.equals(md5(rawQuery.substring(0, at) + "&" + md5(secretKey)));
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void answer(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            JSONObject order = orders.get(String.valueOf(query.get("order_id")));
            if (!signOk(exchange.getRequestURI().getRawQuery())) {
                reply.put("retcode", 2).put("msg", "sign error");
            } else if ("request_order".equals(path)) {
                String orderId = newOrderId();
                orders.put(orderId, new JSONObject().put("order_id", orderId).put("can_send", 0)
                        .put("item_id", query.get("item_id")).put("item_name", query.get("item_name"))
                        .put("total_price", Integer.parseInt(query.get("total_price"))));
                reply.put("retcode", 0).put("order_id", orderId);
            } else if ("channel_data".equals(path)) {
                reply.put("retcode", 0).put("pay_id", query.get("pay_id"))
                        .put("feature", query.get("feature")).put("category", query.get("category"));
            } else if (order == null) {
                reply.put("retcode", 1).put("msg", "no such order");
            } else if ("query_order".equals(path)) {
                reply.put("retcode", 0).put("order", order);
            } else if ("confirm_order".equals(path)) {
                order.put("confirmed", true);
                reply.put("retcode", 0);
            } else {
                reply(exchange, 404, "{}");
                return;
            }
            reply(exchange, 200, reply.toString());
        } catch (JSONException | NumberFormatException e) {
            reply(exchange, 200, "{\"retcode\":3,\"msg\":" + JSONObject.quote(String.valueOf(e)) + "}");
        }
    }

    synchronized String newOrderId() {
        return String.valueOf(nextOrderId++);
    }
}
