// Stand-in for the beacon server (the locationmessaging ble1beta API that ProximityService sights
// beacons at through DefaultBeaconServerClient): a small working replacement on 127.0.0.1 that
// answers sightbeacons, the one method the app reaches, from a small file of beacons and their
// attachments (stubs/data/beacons.properties). There is no key check.
package beaconserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;
import java.util.zip.GZIPInputStream;

/**
 * Answers POSTs to {@code <root>locationmessaging/ble1beta/beacons/sightbeacons} (the query string
 * is ignored; a body sent with {@code Content-Encoding: gzip} is gunzipped). The request is
 * {@code {"scans":[{"beaconId":{"type","id"},"payload","timestampMs"}],"types":[...]}}; the reply
 * is {@code {"attachments":[{"beaconId":<as sent>,"type","data"}]}} with each known beacon's
 * attachments of the asked types, or {@code {}} where there are none. Run as
 * {@code BeaconServer <port, 0 for any free> <beacons file>}; it prints the root URL to set as the
 * {@code com.google.location.beacon.ROOT_URL} meta-data.
 */
public final class BeaconServer {

  private static final String PATH = "/locationmessaging/ble1beta/beacons/sightbeacons";

  private static HttpServer server;
  /** Keys {@code <beacon type>.<id in hex>}, values attachments {@code <type> <data as text>}. */
  private static Properties beacons;

  private BeaconServer() {}

  public static void main(String[] args) throws IOException {
    if (args.length != 2) {
      System.err.println("Usage: BeaconServer <port> <beacons file>");
      System.exit(2);
    }
    System.out.println(start(Integer.parseInt(args[0]), new File(args[1])));
  }

  /** Reads the beacons file, binds to 127.0.0.1 and returns the root URL. */
  public static synchronized String start(int port, File beaconsFile) throws IOException {
    beacons = new Properties();
    try (Reader in = new InputStreamReader(new FileInputStream(beaconsFile),
        StandardCharsets.UTF_8)) {
      beacons.load(in);
    }
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext(PATH, BeaconServer::handle);
    server.start();
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  public static synchronized void stop() {
    server.stop(0);
    server = null;
  }

  private static void handle(HttpExchange exchange) throws IOException {
    int status = 200;
    byte[] reply;
    try {
      InputStream body = exchange.getRequestBody();
      if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
        body = new GZIPInputStream(body);
      }
      JsonObject request =
          new JsonParser().parse(new InputStreamReader(body, StandardCharsets.UTF_8))
              .getAsJsonObject();
      reply = sightBeacons(request).toString().getBytes(StandardCharsets.UTF_8);
    } catch (IOException | RuntimeException e) {
      e.printStackTrace();
      status = 400;
      reply = "{\"error\":{\"code\":400,\"message\":\"Bad request\"}}"
          .getBytes(StandardCharsets.UTF_8);
    }
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
    exchange.sendResponseHeaders(status, reply.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(reply);
    }
  }

  private static JsonObject sightBeacons(JsonObject request) {
    JsonArray types = request.has("types") ? request.getAsJsonArray("types") : new JsonArray();
    JsonArray attachments = new JsonArray();
    for (JsonElement scan : request.getAsJsonArray("scans")) {
      JsonObject beaconId = scan.getAsJsonObject().getAsJsonObject("beaconId");
      String key = beaconId.get("type").getAsString() + "."
          + hex(Base64.getUrlDecoder().decode(beaconId.get("id").getAsString()));
      String known = beacons.getProperty(key);
      if (known == null) {
        continue;
      }
      for (String entry : known.split(" ; ")) {
        String[] typeAndData = entry.trim().split(" ", 2);
        for (JsonElement type : types) {
          if (type.getAsString().equals(typeAndData[0])) {
            JsonObject attachment = new JsonObject();
            attachment.add("beaconId", beaconId);
            attachment.addProperty("type", typeAndData[0]);
            attachment.addProperty("data", Base64.getUrlEncoder().withoutPadding()
                .encodeToString(typeAndData[1].getBytes(StandardCharsets.UTF_8)));
            attachments.add(attachment);
          }
        }
      }
    }
    JsonObject response = new JsonObject();
    if (attachments.size() > 0) {
      response.add("attachments", attachments);
    }
    return response;
  }

  private static String hex(byte[] bytes) {
    StringBuilder hex = new StringBuilder();
    for (byte b : bytes) {
      hex.append(String.format("%02x", b));
    }
    return hex.toString();
  }
}
