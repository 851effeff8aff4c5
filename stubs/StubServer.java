/*
 * Stand-in for the app's two web services, on loopback: saving a contact's address
 * (/post-customer-service/UtilsAction/saveOrUpdateUserAddress) and address autocomplete (/PhoneAction/autoComplete).
 * Run: java stubs/StubServer.java PORT (0 takes a free port); the first line printed names the address.
 * Each request is printed on a line; addresses are kept in memory while it runs.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {
    static final Map<String, List<String>> STREETS = Map.of(
            "110101", List.of("东城区王府井大街1号", "东城区东长安街14号", "东城区景山前街4号"),
            "110105", List.of("朝阳区建国路88号", "朝阳区三里屯路19号"),
            "310101", List.of("黄浦区南京东路100号", "黄浦区中山东一路1号"),
            "440106", List.of("天河区天河路208号", "天河区体育西路191号"));
    static final Map<Integer, Map<String, String>> SAVED = new ConcurrentHashMap<>();
    static int nextId = 1;

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/post-customer-service/UtilsAction/saveOrUpdateUserAddress", ex -> answer(ex, save(form(ex))));
        server.createContext("/PhoneAction/autoComplete", ex -> answer(ex, autoComplete(form(ex))));
        server.start();
        System.out.println("listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    static synchronized String save(Map<String, String> f) {
        for (String key : new String[]{"userName", "userTel", "address"}) {
            if (f.getOrDefault(key, "").isEmpty()) {
                return "{\"result\":0,\"errorMsg\":" + quote("缺少" + key) + "}";
            }
        }
        String sid = f.remove("sid");
        int id;
        if (sid == null) {
            id = nextId++;
        } else {
            try {
                id = Integer.parseInt(sid);
            } catch (NumberFormatException e) {
                id = -1;
            }
            if (!SAVED.containsKey(id)) {
                return "{\"result\":0,\"errorMsg\":" + quote("地址不存在: " + sid) + "}";
            }
        }
        System.out.println((sid == null ? "stored " : "updated ") + id + " " + f);
        SAVED.put(id, f);
        return "{\"result\":1,\"sid\":" + id + "}";
    }

    static String autoComplete(Map<String, String> f) {
        System.out.println("autoComplete " + f);
        String name = f.getOrDefault("addrName", "");
        StringBuilder list = new StringBuilder();
        for (String street : STREETS.getOrDefault(f.get("countyCode"), List.of())) {
            if (street.contains(name)) {
                list.append(list.length() == 0 ? "" : ",").append("{\"value\":").append(quote(street)).append('}');
            }
        }
        String jsonData = "{\"prov_code\":" + quote(f.get("provCode")) + ",\"city_code\":" + quote(f.get("cityCode"))
                + ",\"address_list\":{\"address\":[" + list + "]}}";
        return "{\"result\":\"1\",\"body\":{\"success\":[{\"jsonData\":" + quote(jsonData) + "}]}}";
    }

    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> f = new TreeMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                f.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return f;
    }

    static String quote(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void answer(HttpExchange ex, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
