// Stand-in for the ad SDK's back-end server. It takes the SDK's POSTs (gzip of the 3DES+Base64
// JSON), keeps and prints every event report (requestId 1) and answers the ad config request
// (requestId 2) with the config in adconfig.json beside this file. Run on its own:
//   mvn -q compile exec:java -Dexec.args=PORT
// and point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.synodex.sdk.ads.util.AppUtils;
import com.synodex.sdk.ads.util.DesCipher;
import com.synodex.sdk.ads.util.PayloadCodec;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class BackendServer {

    /** Every requestId 1 request received, in order: its adlog and deviceInfo. */
    public final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    /** How many config requests (requestId 2) were answered. */
    public volatile int configRequests;

    private final HttpServer server;
    private final String adConfig;

    public BackendServer(int port, String adConfig) throws IOException {
        this.adConfig = adConfig;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static String defaultConfig() {
        return AppUtils.readStream(BackendServer.class.getResourceAsStream("adconfig.json"), "UTF-8");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String body = PayloadCodec.readCompressed(exchange.getRequestBody(), "1");
            JSONObject request = new JSONObject(DesCipher.decrypt(body));
            JSONObject reply = new JSONObject().put("status", 1);
            int requestId = request.optInt("requestId");
            if (requestId == 1) {
                reports.add(request);
                System.out.println(request);
            } else if (requestId == 2) {
                configRequests++;
                reply.put("adConfig", new JSONObject(adConfig));
            } else {
                reply.put("status", 0);
            }
            exchange.sendResponseHeaders(200, 0);
            PayloadCodec.writeCompressed(exchange.getResponseBody(), DesCipher.encrypt(reply.toString()), "1");
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        new BackendServer(port, defaultConfig());
        System.out.println("back-end stand-in listening on 127.0.0.1:" + port);
    }
}
