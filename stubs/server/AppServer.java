/*
 * Stand-in for the app's server (api.backend.example and api.cloud-service.example), which can't
 * be had here. It is not a rebuild: it answers the two calls that the app makes, from accounts of
 * its own, on 127.0.0.1:443 with the key store named by javax.net.ssl.keyStore. The system
 * property server.maintenance=true switches it to maintenance; server.down=true drops every request
 * unanswered, as a network that is down; server.delay holds every answer for that many ms. JDK only.
 * Run it on its own with: java -Djavax.net.ssl.keyStore=... -Djavax.net.ssl.keyStorePassword=... stubs/server/AppServer.java
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public class AppServer {
    static final String SELF = "https://api.cloud-service.example";
    static final Map<String, String> ACCOUNTS = Map.of("budi", "rahasia1", "sari", "melati22");

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server on https://127.0.0.1:443");
    }

    /** Starts the server, unless one already holds the port. */
    public static void start() throws Exception {
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException e) {
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/auth/endpoint_url.php", ex -> reply(ex, "application/json",
                "{\"livechat\":\"" + SELF + "/livechat.php\",\"register\":\"" + SELF + "/register.php\","
                        + "\"forgetpass\":\"" + SELF + "/forgetpass.php\",\"user_agent\":\"StandIn/1.0 (Android)\"}"));
        server.createContext("/external/mime-loginidngoal.php", AppServer::login);
        server.createContext("/", ex -> reply(ex, "text/html", "<html><body>" + ex.getRequestURI() + "</body></html>"));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Answers 3 in maintenance, 0 when the user id and password don't match, else the user's page. */
    static void login(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] field = pair.split("=", 2);
            form.put(URLDecoder.decode(field[0], UTF_8), field.length > 1 ? URLDecoder.decode(field[1], UTF_8) : "");
        }
        String user = form.getOrDefault("userid", "");
        String answer = Boolean.getBoolean("server.maintenance") ? "3"
                : !form.getOrDefault("password", "").equals(ACCOUNTS.get(user)) ? "0"
                : SELF + "/lobby.php?user=" + URLEncoder.encode(user, UTF_8);
        reply(ex, "text/plain", answer);
    }

    static void reply(HttpExchange ex, String type, String body) throws IOException {
        if (Boolean.getBoolean("server.down")) {
            ex.close();
            return;
        }
        try {
            Thread.sleep(Long.getLong("server.delay", 0));
        } catch (InterruptedException e) {
            return;
        }
        byte[] bytes = body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
