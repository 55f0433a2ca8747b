// Stand-in for the app's server (it can't be had here): a small HTTP server on this machine that answers
// the app's calls from state of its own (users and their tokens, push tokens, view records, its loans) and
// from its own settings (open-app flag, notice, login way), and serves the two agreement pages.
package sendiriserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class SendiriServer {
    public int openAppCont = 0;
    public String notice = "Selamat datang di Sendiri";
    public String noticeImg = "";
    public String gateWay = "facebook";
    public String servicePhone = "02150001234";
    public String countryCode = "ID,MY,,";
    public final List<String> pushTokens = new ArrayList<>();
    public final List<String> records = new ArrayList<>();
    private final Map<String, String> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final List<Map<String, Object>> loans = new ArrayList<>();
    private final List<Map<String, Object>> marketLoans = new ArrayList<>();
    private final String base;
    private final HttpServer http;

    public SendiriServer(int port) throws IOException {
        base = "http://localhost:" + port + "/";
        loans.add(loan(1, "Dana Kilat", "Rp 1.000.000", "a", "b"));
        marketLoans.add(loan(2, "Pinjam Mudah", "Rp 500.000", "c"));
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private Map<String, Object> loan(long id, String name, String money, String... pictures) {
        Map<String, Object> loan = new HashMap<>();
        loan.put("id", id);
        loan.put("name", name);
        loan.put("money", money);
        loan.put("loanPassRate", "0,1% / hari");
        loan.put("loanTerm", "14 hari");
        loan.put("payTime", "1 jam");
        loan.put("loanIntroduce", "<b>" + name + "</b> cair cepat");
        loan.put("applyRequire", "KTP dan nomor telepon");
        for (int i = 0; i < pictures.length; i++) {
            loan.put("picture" + (char) ('A' + i), base + "img/" + pictures[i] + ".png");
        }
        loan.put("iconList", Arrays.asList(Arrays.copyOf(new String[]{"Cepat", "Mudah", "Aman"}, pictures.length)));
        loan.put("linkUrl", base + "apply.html?loan=" + id);
        return loan;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                params.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        Object answer;
        synchronized (this) {
            answer = answer(exchange.getRequestURI().getPath().substring(1), params);
        }
        byte[] body = (answer instanceof String ? (String) answer : new Gson().toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof String ? "text/html; charset=utf-8" : "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String path, Map<String, String> params) {
        switch (path) {
            case "startup.html":
                return page("Perjanjian Layanan", "Dengan menekan Setuju Anda menerima syarat layanan Sendiri.");
            case "agreement.html":
                return page("Perjanjian Pendaftaran Pengguna", "Dengan mendaftar Anda menerima perjanjian pengguna Sendiri.");
            case "apply.html":
                return page("Pengajuan", "Pengajuan pinjaman " + params.get("loan"));
            case "openApp":
                return ok(openAppCont);
            case "uploadPushToken":
                if (params.containsKey("pushToken")) {
                    pushTokens.add(params.get("pushToken"));
                }
                return ok(pushTokens.size());
            case "changeToken":
                String uid = tokens.remove(params.get("token"));
                return uid == null ? Map.of("code", 0, "message", "token tidak dikenal") : ok(newToken(uid));
            case "getNotceInfo":
                return ok(Map.of("content", notice, "img", noticeImg));
            case "getLoginWay":
                return ok(Map.of("servicePhone", servicePhone, "gateWay", gateWay, "countryCode", countryCode));
            case "appLogin":
                String code = params.getOrDefault("authCode", "");
                if (code.isEmpty()) {
                    return Map.of("code", 0, "message", "authCode kosong");
                }
                boolean known = users.containsKey(code);
                if (!known) {
                    users.put(code, String.valueOf(users.size() + 1));
                }
                return ok(Map.of("token", newToken(users.get(code)), "phone", code, "uid", users.get(code), "isLogin", known ? 1 : 0));
            case "addRecord":
                records.add(params.get("loanId") + "@" + params.get("position"));
                return ok(records.size());
            case "getLoanList":
                return Map.of("code", 1, "response", Map.of("list", loans, "cont", Map.of("marketLoanTempAll", marketLoans)));
            default:
                return null;
        }
    }

    private String newToken(String uid) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, uid);
        return token;
    }

    private static Map<String, Object> ok(Object cont) {
        return Map.of("code", 1, "response", Map.of("cont", cont));
    }

    private static String page(String title, String text) {
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
    }
}
