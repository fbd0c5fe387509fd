// 会员接口替身 (member API stand-in): 真实会员服务器无法接入; POST /member/login, 表单参数, 返回会员 JSON
package memberapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

public class MemberServer {
    private static final HashMap<String, String> passwords = new HashMap<String, String>();
    private static final HashMap<String, String> members = new HashMap<String, String>();// 账号 -> 会员 id

    // 参数: 端口 用户名:密码 ...
    public static void main(String[] args) throws IOException {
        for (int i = 1; i < args.length; i++) {
            String[] account = args[i].split(":", 2);
            passwords.put(account[0], account[1]);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
        server.createContext("/member/login", MemberServer::login);
        server.start();
    }

    private static synchronized void login(HttpExchange exchange) throws IOException {
        HashMap<String, String> form = new HashMap<String, String>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2)
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        boolean m2o = "m2o".equals(form.get("platformType"));
        String key = form.get("platformType") + ":" + form.get(m2o ? "userName" : "platformReturnId");
        int status = HttpURLConnection.HTTP_OK;
        String body;
        if (!form.keySet().containsAll(Arrays.asList("platformType", "userName", "pushToken", "deviceToken", "identifier",
                m2o ? "password" : "platformReturnId"))) {
            status = HttpURLConnection.HTTP_BAD_REQUEST;
            body = "缺少参数";
        } else if (m2o && !form.get("password").equals(passwords.get(form.get("userName")))) {
            status = HttpURLConnection.HTTP_UNAUTHORIZED;
            body = "用户名或密码错误";
        } else {
            if (!members.containsKey(key))
                members.put(key, String.valueOf(members.size() + 1));
            body = "{\"memberId\":" + quote(members.get(key)) + ",\"userName\":" + quote(form.get("userName"))
                    + ",\"avatarUrl\":" + quote(form.get("avatarUrl")) + ",\"accessToken\":" + quote(UUID.randomUUID().toString()) + "}";
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", (status == HttpURLConnection.HTTP_OK ? "application/json" : "text/plain") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static String quote(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
