// Stand-in for the mediation server's auction, on 127.0.0.1:PORT (the manifest's
// up_ads_auction_url points here). It takes a posted {"d":[{"req_id":id,"f":price}]} and answers
// "win" when the first bid's price is at or above FLOOR, "loss" when it is below, and HTTP 400 for
// a body it can't read.
package norronia.ads;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class AuctionServer {
    public static final int PORT = 18431;
    public static final double FLOOR = 0.5;

    private final HttpServer server;

    public AuctionServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/auction", this::auction);
        server.start();
    }

    private void auction(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            double price = new JSONObject(body).getJSONArray("d").getJSONObject(0).getDouble("f");
            reply = price >= FLOOR ? "win" : "loss";
        } catch (Exception e) {
            status = 400;
            reply = "bad bid: " + e.getMessage();
        }
        System.out.println("[auction] " + reply);
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
