// Stand-in for the platform servers (API, PAY, SERVICE: a game's server is not rebuilt here): one
// plain server on this machine, HTTPS on port 443 and UDP echo on 5055, answering what the app calls.
// Its certificate is target/platform.p12, which the build makes with keytool and the host trusts.
package com.obravan.platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlatformServer {
    /** The newest app version this server offers on /update/check. */
    public static volatile int latestVersionCode = 1;
    /** The extended config this server hands out on /exconfig/update. */
    public static volatile String exConfig = "{\"version\":1}";
    /** Every event that reached /report/event.do. */
    public static final List<JSONObject> EVENTS = new CopyOnWriteArrayList<>();

    private static final Map<Integer, JSONObject> REALNAME = new ConcurrentHashMap<>();
    private static boolean _started = false;

    public static synchronized void start() {
        if(_started) {
            return;
        }
        _started = true;
        try {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", PlatformServer::handle);
            https.start();
            final DatagramSocket udp = new DatagramSocket(5055);
            Thread echo = new Thread(() -> {
                byte[] buffer = new byte[1500];
                while(true) {
                    try {
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        udp.receive(packet);
                        udp.send(packet);
                    } catch(Exception e) {
                        print("udp echo => " + e);
                    }
                }
            }, "PlatformUdpEcho");
            echo.setDaemon(true);
            echo.start();
            print("listening on https :443 and udp :5055");
        } catch(Exception e) {
            print("not started here (" + e + "), using the one already running");
        }
    }

    public static SSLContext sslContext() throws Exception {
        char[] password = "platform".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try(InputStream in = new FileInputStream("target/platform.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            String body = read(exchange.getRequestBody());
            print(path + " <= " + body);
            String answer;
            if("/exconfig/update".equals(path)) {
                answer = exConfig;
            } else if("/update/check".equals(path)) {
                answer = new JSONObject().put("versionCode", latestVersionCode)
                        .put("text", "新版本(" + latestVersionCode + ")已发布，请更新。").toString();
            } else if("/zxb/check".equals(path)) {
                answer = realNameCheck(new JSONObject(body));
            } else if("/zxb/query".equals(path)) {
                JSONObject result = REALNAME.get(new JSONObject(body).getInt("mid"));
                answer = wrap(result != null ? result : new JSONObject().put("status", 1));
            } else if("/report/event.do".equals(path)) {
                JSONArray events = new JSONObject(body).getJSONArray("events");
                for(int i = 0; i < events.length(); i++) {
                    EVENTS.add(events.getJSONObject(i));
                }
                answer = new JSONObject().put("code", 0).toString();
            } else {
                reply(exchange, 404, "");
                return;
            }
            print(path + " => " + answer);
            reply(exchange, 200, answer);
        } catch(Exception e) {
            print("error => " + e);
            reply(exchange, 500, "");
        }
    }

    private static String realNameCheck(JSONObject request) throws Exception {
        String idNum = request.getString("idNum");
        JSONObject result = new JSONObject();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
            format.setLenient(false);
            Calendar birth = Calendar.getInstance();
            birth.setTime(format.parse(idNum.substring(6, 14)));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            if(now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.MONTH) * 100 + birth.get(Calendar.DAY_OF_MONTH)) {
                age--;
            }
            result.put("status", 0).put("age", age)
                    .put("pi", UUID.nameUUIDFromBytes(idNum.getBytes(StandardCharsets.UTF_8)).toString());
            REALNAME.put(request.getInt("mid"), result);
        } catch(Exception e) {
            result.put("status", 1);
        }
        return wrap(result);
    }

    private static String wrap(JSONObject result) throws Exception {
        return new JSONObject().put("data", new JSONObject().put("result", result)).toString();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for(int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int code, String text) {
        try {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } catch(Exception e) {
            print("reply error => " + e);
        }
    }

    private static void print(String line) {
        System.out.println("[platform] " + line);
    }
}
