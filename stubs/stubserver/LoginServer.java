// Stand-in for the channel's login server (a sign-in service, not part of this project): it serves
// /sdk/api/login.php on 127.0.0.1:443; the code's host name is pointed at this machine by the
// hosts file given to the JVM.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginServer extends StubHttpsServer {

    public LoginServer() throws IOException {
        super(443);
    }

    @Override
    protected void answer(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        String uid = query.get("uid");
        try {
            if (!"sdk/api/login.php".equals(path)) {
                reply(exchange, 404, "{}");
            } else if (uid == null || uid.isEmpty()) {
                reply(exchange, 400, new JSONObject().put("code", 1).put("msg", "uid is empty").toString());
            } else {
                reply(exchange, 200, new JSONObject().put("code", 0).put("uid", uid)
                        .put("name", query.get("name")).put("ext", query.get("ext")).toString());
            }
        } catch (JSONException e) {
            reply(exchange, 500, String.valueOf(e));
        }
    }
}
