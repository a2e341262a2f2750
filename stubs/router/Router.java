// Stand-in for the Wi-Fi router, a device that can't be had here: an HTTPS server on
// 127.0.0.1:443 with a self-signed certificate made at start. It answers the requests of the app's
// RouteAPi from its own state: its admin account (system properties router.user and
// router.password, both "admin" by default), a random made at start, and the addresses logged in.
package router;

import com.lanmerix.soft.common.utils.encode.Sha256;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

public class Router {
    public static final String DEFAULT_PASSWORD = "admin";
    private static final String DETAIL = "devinfo.shtml";
    private static final String LOGIN = "applogin.cgi";
    private static final String SET_PWD = "setpwd.shtml";

    private final String user = System.getProperty("router.user", "admin");
    private final String password = System.getProperty("router.password", DEFAULT_PASSWORD);
    private final String magic = letters();
    private final String random = letters();
    private final long startedAt = System.currentTimeMillis();
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final HttpsServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private Router() throws IOException {
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").build();
        HandshakeCertificates tls = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls.sslContext()));
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static Router start() throws IOException {
        return new Router();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Whether the phone at this address is logged in. */
    public boolean isLoggedIn(String ipaddr) {
        return sessions.contains(ipaddr);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        String address = exchange.getLocalAddress().getAddress().getHostAddress();
        long uptime = (System.currentTimeMillis() - startedAt) / 1000;
        String model = "Model=stand-in router";
        String body;
        switch (path) {
            case "appinfo.shtml":
                body = DETAIL + "\r\n" + LOGIN + "\r\n" + SET_PWD;
                break;
            case DETAIL:
                // The app reads an answer holding "404" anywhere as not found, so no line holds a long number.
                body = "Magic=" + magic + "\r\nSysup=" + String.format("%d days, %02d:%02d:%02d", uptime / 86400,
                        uptime / 3600 % 24, uptime / 60 % 60, uptime % 60) + "\r\n" + model + "\r\n" + address
                        + "\r\nSessions=" + sessions.size() + "\r\nWModel=stand-in\r\n"
                        + (DEFAULT_PASSWORD.equals(password) ? 1 : 0) + "\r\n" + random + "\r\n";
                break;
            case LOGIN:
                body = "\n" + (answer(form(exchange)) ? 1 : 0);
                break;
            case "":
            case "wizard.shtml":
            case "wifi_base.shtml":
            case "devicestat.shtml":
                body = page(path, model + ", address " + address + ", up " + uptime + " s");
                break;
            case SET_PWD:
                body = page(path, "The admin password is the default one: set a new one, then"
                        + " <a href=\"changepassok.shtml?login_ok\">go back to the app</a>.");
                break;
            default:
                send(exchange, 404, "404 Not Found");
                return;
        }
        send(exchange, 200, body);
    }

    /** Logs in or out the form's ipaddr; a login holds the SHA-256 of "value,random,ipaddr", or of the value alone. */
    private boolean answer(Map<String, String> form) {
        String ipaddr = String.valueOf(form.get("ipaddr"));
        if ("applogout".equals(form.get("api"))) {
            return sessions.remove(ipaddr);
        }
        boolean ok = holdsAccount(form, "," + random + "," + ipaddr) || holdsAccount(form, "");
        if (ok) {
            sessions.add(ipaddr);
        }
        return ok;
    }

    /** Whether the form holds the SHA-256 of the admin user name and password, each followed by the salt. */
    private boolean holdsAccount(Map<String, String> form, String salt) {
        return Sha256.getSHA256StrJava(user + salt).equals(form.get("username"))
                && Sha256.getSHA256StrJava(password + salt).equals(form.get("password"));
    }

    /** Sixteen random lower-case letters. */
    private static String letters() {
        SecureRandom random = new SecureRandom();
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            letters.append((char) ('a' + random.nextInt(26)));
        }
        return letters.toString();
    }

    /** The fields of a form body, which a body not sent as application/x-www-form-urlencoded lacks. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (!String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")) {
            return form;
        }
        String body = new Buffer().readFrom(exchange.getRequestBody()).readUtf8();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String page(String path, String text) {
        return "<html><body><h1>" + (path.isEmpty() ? "index" : path) + "</h1><p>" + text + "</p></body></html>";
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
