package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend (the real one can't be had here): HTTPS on the stub address, port 443,
 * for every host name the app calls, answering from the in-memory Store.
 * Run alone: java backend.StandInServer (with -Dstub.keystore and -Dstub.address as in pom.xml).
 */
public final class StandInServer {
    public static volatile Store store;
    private static final Map<String, Api> routes = new HashMap<>();
    /** Routes made to fail until the next reset: the status to answer with, or 0 to drop the connection. */
    private static final Map<String, Integer> failures = new HashMap<>();
    private static HttpsServer server;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in backend listening on https://" + System.getProperty("stub.address", "127.0.0.1") + ":443");
    }

    /** Starts the server once in this JVM, with freshly seeded state. */
    public static synchronized Store start() throws Exception {
        if (server == null) {
            reset();
            char[] password = "standin".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), 443), 50);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            server.setExecutor(Executors.newCachedThreadPool());
            server.createContext("/", StandInServer::serve);
            server.start();
        }
        return store;
    }

    /** Fresh state: the Store and every area's own data seeded anew. */
    public static synchronized Store reset() {
        Store s = new Store();
        Map<String, Api> r = new HashMap<>();
        AccountApi.register(r, s);
        RegistrationApi.register(r, s);
        RicaApi.register(r, s);
        StockApi.register(r, s);
        SalesApi.register(r, s);
        synchronized (routes) {
            routes.clear();
            routes.putAll(r);
            failures.clear();
            store = s;
        }
        return s;
    }

    /** Makes every later request on route fail, as an outage would: answered with code, or unanswered when 0. */
    public static void fail(String route, int code) {
        synchronized (routes) {
            failures.put(route, code);
        }
    }

    private static void serve(HttpExchange exchange) {
        try (exchange) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Request request = new Request(exchange.getRequestMethod(),
                    exchange.getRequestHeaders().getFirst("Host"),
                    exchange.getRequestURI().getRawPath(), exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().getFirst("Content-Type"), body);
            Api api;
            Store s;
            Integer failure;
            synchronized (routes) {
                api = routes.get(request.route());
                s = store;
                failure = failures.get(request.route());
            }
            s.log.add(request);
            int code = 200;
            Object answer;
            try {
                if (failure != null) {
                    if (failure == 0) {
                        return;
                    }
                    code = failure;
                    answer = Api.reply("Status", "ERROR", "Description", "Service unavailable");
                } else if (api == null) {
                    code = 404;
                    answer = Api.reply("Status", "ERROR", "Description", "Unknown request " + request.route());
                } else {
                    answer = api.handle(request);
                }
            } catch (Exception e) {
                code = 500;
                answer = Api.reply("Status", "ERROR", "Description", String.valueOf(e));
            }
            byte[] out = (answer instanceof String ? (String) answer : new Gson().toJson(answer))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(code, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
