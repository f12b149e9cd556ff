// Stand-in for the pridefen ad server, which is not rebuilt here: a small HTTP server on
// 127.0.0.1, at the port of the manifest setting "pridefen_server", serving from
// stubs/adserver/data.json the slot's reward template (/template), the creative list (/creatives),
// ads (/ad, the VAST document sent as Base64) and the creative files (/files/<name>, from
// stubs/adserver/files). "{server}" in the data file stands for the server's address.
package pridefen.adserver;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdServer {
    private static final Path HOME = Paths.get("stubs/adserver");
    /** Every request received, as its path and query. */
    public static final List<String> requests = new CopyOnWriteArrayList<>();
    private static HttpServer server;
    private static String address;

    /** Starts the server once; a server already listening at the address (started by another class loader) is kept. */
    public static synchronized void start(Context context) throws Exception {
        if (server != null) {
            return;
        }
        address = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("pridefen_server");
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", Uri.parse(address).getPort()), 0);
        } catch (BindException e) {
            System.out.println("[ad server] already listening at " + address);
            return;
        }
        server.createContext("/", AdServer::handle);
        server.start();
        System.out.println("[ad server] listening at " + address);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String request = exchange.getRequestURI().toString();
        requests.add(request);
        Uri uri = Uri.parse(request);
        String slot = uri.getQueryParameter("slot_id");
        byte[] body;
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(HOME.resolve("data.json")),
                    StandardCharsets.UTF_8).replace("{server}", address));
            switch (uri.getPath()) {
                case "/template":
                    JSONObject template = data.getJSONObject("templates").optJSONObject(slot);
                    body = (template == null ? "{}" : template.toString()).getBytes(StandardCharsets.UTF_8);
                    break;
                case "/creatives":
                    body = new JSONObject().put("err_no", 0).put("creatives", data.getJSONArray("creatives"))
                            .toString().getBytes(StandardCharsets.UTF_8);
                    break;
                case "/ad":
                    JSONArray ads = data.getJSONArray("ads");
                    JSONArray list = new JSONArray();
                    for (int i = 0; i < ads.length(); i++) {
                        JSONObject ad = ads.getJSONObject(i);
                        if (ad.getString("slot_id").equals(slot)) {
                            String vast = (String) ad.remove("vast");
                            list.put(ad.put("vast_xml_data", Base64.getEncoder().encodeToString(vast.getBytes(StandardCharsets.UTF_8))));
                        }
                    }
                    body = new JSONObject().put("err_no", 0).put("ad_list", list).toString().getBytes(StandardCharsets.UTF_8);
                    break;
                default:
                    Path file = HOME.resolve("files").resolve(uri.getLastPathSegment() == null ? "" : uri.getLastPathSegment());
                    if (!uri.getPath().startsWith("/files/") || !Files.isRegularFile(file)) {
                        exchange.sendResponseHeaders(404, -1);
                        return;
                    }
                    body = Files.readAllBytes(file);
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            System.out.println("[ad server] " + request + ": " + e);
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }
}
