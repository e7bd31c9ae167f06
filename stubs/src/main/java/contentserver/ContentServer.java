// Stand-in for the app's content server, the mobile API that the net-base-url preference names:
// a small working replacement on 127.0.0.1 that answers every request kind the app sends from the
// data folder that ContentData reads (stubs/data). It speaks the framing of
// network/NetworkConnection with the app's own messages; there is no sign-in.
package contentserver;

import com.google.protobuf.micro.ByteStringMicro;
import com.google.protobuf.micro.MessageMicro;
import com.google.protos.micro.cultural;
import com.google.protos.micro.cultural.mobile.GetExhibitListRequest;
import com.google.protos.micro.cultural.mobile.GetExhibitListResponse;
import com.google.protos.micro.cultural.mobile.GetResourceRequest;
import com.google.protos.micro.cultural.mobile.MobileRequest;
import com.google.protos.micro.cultural.mobile.MobileResponse;
import com.google.protos.micro.cultural.mobile.Resource;
import com.google.protos.micro.cultural.mobile.streetview.PanoramaDetails;
import com.google.protos.micro.cultural.mobile.streetview.PanoramaResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Answers POSTs to {@code http://127.0.0.1:<port>/api/mobile} (the query string is ignored): the
 * body is an int count, then that many length-prefixed MobileRequests, the first being the header;
 * the reply is the same count, a MobileResponse header with global code 1, then one MobileResponse
 * per request, in order. Run as {@code ContentServer <port, 0 for any free> <data folder>}; it
 * prints the URL to point {@code net-base-url} at.
 */
public final class ContentServer {

  static final int OK = 1;
  /** Any response code but OK and 3 (retry later) fails the request in the client. */
  static final int FAILED = 2;
  private static final String PATH = "/api/mobile";

  private static HttpServer server;
  private static ContentData data;
  private static final AtomicInteger logs = new AtomicInteger();

  private ContentServer() {}

  public static void main(String[] args) throws IOException {
    if (args.length != 2) {
      System.err.println("Usage: ContentServer <port> <data folder>");
      System.exit(2);
    }
    System.out.println(start(Integer.parseInt(args[0]), new File(args[1])));
  }

  /** Reads the data folder, binds to 127.0.0.1 and returns the URL for {@code net-base-url}. */
  public static synchronized String start(int port, File dataFolder) throws IOException {
    data = new ContentData(dataFolder);
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext(PATH, ContentServer::handle);
    server.start();
    return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
  }

  public static synchronized void stop() {
    server.stop(0);
    server = null;
  }

  /** How many client logs the server has accepted since it was loaded. */
  public static int logsReceived() {
    return logs.get();
  }

  private static void handle(HttpExchange exchange) throws IOException {
    int status = 200;
    ByteArrayOutputStream reply = new ByteArrayOutputStream();
    try {
      DataInputStream in = new DataInputStream(exchange.getRequestBody());
      DataOutputStream out = new DataOutputStream(reply);
      int count = in.readInt();
      read(in);
      out.writeInt(count);
      write(out, new MobileResponse().setHeader(
          new cultural.mobile.ResponseHeader().setGlobalResponseCode(OK)));
      for (int i = 1; i < count; i++) {
        write(out, new MobileResponse().setBody(answer(read(in).getBody())));
      }
    } catch (IOException | RuntimeException e) {
      e.printStackTrace();
      status = e instanceof IOException ? 400 : 500;
      reply.reset();
    }
    exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
    exchange.sendResponseHeaders(status, reply.size() == 0 ? -1 : reply.size());
    try (OutputStream body = exchange.getResponseBody()) {
      reply.writeTo(body);
    }
  }

  private static MobileRequest read(DataInputStream in) throws IOException {
    byte[] message = new byte[in.readInt()];
    in.readFully(message);
    MobileRequest request = new MobileRequest();
    request.mergeFrom(message);
    return request;
  }

  private static void write(DataOutputStream out, MessageMicro message) throws IOException {
    byte[] bytes = message.toByteArray();
    out.writeInt(bytes.length);
    out.write(bytes);
  }

  private static MobileResponse.ResponseBody answer(MobileRequest.RequestBody q)
      throws IOException {
    MobileResponse.ResponseBody r = new MobileResponse.ResponseBody();
    if (q == null) {
      return r;
    }
    if (q.hasGetExhibitList()) {
      r.setGetExhibitList(list(q.getGetExhibitList(), false));
    } else if (q.hasGetMyExhibitList()) {
      r.setGetMyExhibitList(list(q.getGetMyExhibitList(), true));
    } else if (q.hasGetExhibit()) {
      r.setGetExhibit(exhibit(q.getGetExhibit().getExhibitId(), false));
    } else if (q.hasGetMyExhibit()) {
      r.setGetMyExhibit(exhibit(q.getGetMyExhibit().getExhibitId(), true));
    } else if (q.hasGetExhibitStatus()) {
      r.setGetExhibitStatus(status(q.getGetExhibitStatus()));
    } else if (q.hasGetExhibitsToPrecache()) {
      cultural.mobile.GetExhibitsToPrecacheResponse precache =
          new cultural.mobile.GetExhibitsToPrecacheResponse().setResponseCode(OK);
      for (ContentData.Exhibit e : data.exhibits.values()) {
        if (e.precache) {
          precache.addExhibitToPrecache(
              new cultural.mobile.GetExhibitsToPrecacheResponse.ExhibitToPrecache()
                  .setExhibitId(e.id).setExhibitHash(e.hash));
        }
      }
      r.setGetExhibitsToPrecache(precache);
    } else if (q.hasGetResource()) {
      r.setGetResource(new cultural.mobile.GetResourceResponse()
          .setResource(resource(q.getGetResource())));
    } else if (q.hasGetDynamicPartnerData()) {
      // Partner data is sent only when the client's copy has another hash.
      cultural.mobile.GetDynamicPartnerDataResponse partner =
          new cultural.mobile.GetDynamicPartnerDataResponse().setResponseCode(OK);
      r.setGetDynamicPartnerData(data.partner.getPartnerDataHash()
          .equals(q.getGetDynamicPartnerData().getPartnerDataHash())
              ? partner : partner.setPartnerData(data.partner));
    } else if (q.hasGetUserInformation()) {
      r.setGetUserInformation(new cultural.mobile.GetUserInformationResponse().setResponseCode(OK));
    } else if (q.hasGetMicroscopeToken()) {
      String assetId = q.getGetMicroscopeToken().getAssetId();
      cultural.mobile.GetMicroscopeTokenResponse token =
          new cultural.mobile.GetMicroscopeTokenResponse();
      for (ContentData.Exhibit e : data.exhibits.values()) {
        if (e.assets.containsKey(assetId)) {
          token.setToken(e.hash + "-" + assetId);
        }
      }
      r.setGetMicroscopeToken(token);
    } else if (q.hasLog()) {
      logs.addAndGet(q.getLog().getLogCount());
      r.setLog(new cultural.mobile.LogResponse());
    }
    for (cultural.mobile.GetOfflineStreetViewRequest offline : q.getGetOfflineStreetviewList()) {
      r.addGetOfflineStreetview(offline(offline));
    }
    return r;
  }

  /**
   * A page of the exhibits that match the query text and lie (by a tour stop) in the viewport; a
   * token holds its page's start offset, then the request that the list it continues was asked
   * with, which a request with a token reads back.
   */
  private static GetExhibitListResponse list(GetExhibitListRequest q, boolean mine) {
    int from = 0;
    if (q.hasToken()) {
      ByteBuffer token = ByteBuffer.wrap(q.getToken().toByteArray());
      try {
        from = token.getInt();
        q = (GetExhibitListRequest) new GetExhibitListRequest()
            .mergeFrom(Arrays.copyOfRange(token.array(), 4, token.limit()));
      } catch (BufferUnderflowException | IOException e) {
        return new GetExhibitListResponse().setResponseCode(FAILED);
      }
    }
    List<ContentData.Exhibit> matches = new ArrayList<>();
    String text = q.getQuery().trim().toLowerCase();
    for (ContentData.Exhibit e : data.exhibits.values()) {
      if ((e.mine || !mine) && e.searchText.contains(text)
          && (!q.hasUserViewport() || inside(e, q.getUserViewport()))) {
        matches.add(e);
      }
    }
    GetExhibitListResponse r = new GetExhibitListResponse().setTotalMatches(matches.size());
    if (from < 0 || from > matches.size()) {
      return r.setResponseCode(FAILED);
    }
    int length = q.getLength() > 0 ? q.getLength() : matches.size();
    int to = Math.min(matches.size(), from + length);
    // Unless the request gives a viewport, the answer's viewport bounds the page's tour stops.
    cultural.LatLngBounds box = q.getUserViewport();
    for (ContentData.Exhibit e : matches.subList(from, to)) {
      r.addExhibitWithResources(e.listItem());
      for (cultural.LocationValue l : e.stopLocations) {
        box = q.hasUserViewport() ? box : extend(box, l);
      }
    }
    if (to < matches.size()) {
      r.setNextToken(token(to, q));
    }
    if (from > 0) {
      r.setPrevToken(token(Math.max(0, from - length), q));
    }
    return r.setUserViewport(box).setResponseCode(OK);
  }

  private static cultural.LatLngBounds extend(cultural.LatLngBounds box, cultural.LocationValue l) {
    return box == null
        ? new cultural.LatLngBounds().setSwLat(l.getLat()).setSwLng(l.getLng())
            .setNeLat(l.getLat()).setNeLng(l.getLng())
        : box.setSwLat(Math.min(box.getSwLat(), l.getLat()))
            .setSwLng(Math.min(box.getSwLng(), l.getLng()))
            .setNeLat(Math.max(box.getNeLat(), l.getLat()))
            .setNeLng(Math.max(box.getNeLng(), l.getLng()));
  }

  private static ByteStringMicro token(int offset, GetExhibitListRequest q) {
    byte[] request = q.toByteArray();
    return ByteStringMicro.copyFrom(
        ByteBuffer.allocate(4 + request.length).putInt(offset).put(request).array());
  }

  private static boolean inside(ContentData.Exhibit e, cultural.LatLngBounds v) {
    for (cultural.LocationValue l : e.stopLocations) {
      boolean lng = v.getSwLng() <= v.getNeLng()
          ? v.getSwLng() <= l.getLng() && l.getLng() <= v.getNeLng()
          : v.getSwLng() <= l.getLng() || l.getLng() <= v.getNeLng();
      if (lng && v.getSwLat() <= l.getLat() && l.getLat() <= v.getNeLat()) {
        return true;
      }
    }
    return false;
  }

  private static cultural.mobile.GetExhibitResponse exhibit(String id, boolean mine) {
    ContentData.Exhibit e = data.exhibits.get(id);
    cultural.mobile.GetExhibitResponse r = new cultural.mobile.GetExhibitResponse();
    return e == null || (mine && !e.mine)
        ? r.setResponseCode(FAILED) : r.setResponseCode(OK).setExhibitWithResources(e.full);
  }

  /** Each exhibit is valid (0) while the client holds the server's hash of it. */
  private static cultural.mobile.GetExhibitStatusResponse status(
      cultural.mobile.GetExhibitStatusRequest q) {
    cultural.mobile.GetExhibitStatusResponse r =
        new cultural.mobile.GetExhibitStatusResponse().setResponseCode(OK);
    for (cultural.mobile.GetExhibitStatusRequest.ClientExhibitStatus c
        : q.getClientExhibitStatusList()) {
      ContentData.Exhibit e = data.exhibits.get(c.getExhibitId());
      r.addServerExhibitStatus(
          new cultural.mobile.GetExhibitStatusResponse.ServerExhibitStatus()
              .setExhibitId(c.getExhibitId())
              .setExhibitHash(e == null ? c.getExhibitHash() : e.hash)
              .setExhibitStatus(e != null && e.hash.equals(c.getExhibitHash()) ? 0 : 1));
    }
    return r;
  }

  /** The one resource kind asked for, with response code FAILED for what the exhibit lacks. */
  private static Resource resource(GetResourceRequest q) throws IOException {
    ContentData.Exhibit e = data.exhibits.get(q.getExhibitId());
    Resource r = new Resource();
    if (q.hasImage()) {
      r.setImage(image(e, asset(e, q.getImage().getAssetId(), 1, 2)));
    } else if (q.hasMicroscopeImage()) {
      r.setMicroscopeImage(image(e, asset(e, q.getMicroscopeImage().getAssetId(), 1)));
    } else if (q.hasAudio()) {
      cultural.Asset audio = asset(e, q.getAudio().getId(), 0);
      r.setAudio(new Resource.Audio().setId(q.getAudio().getId()).setResponseCode(FAILED));
      if (audio != null) {
        r.getAudio().setData(bytes(e, audio)).setResponseCode(OK);
      }
    } else if (q.hasStaticStreetView()) {
      r.setStaticStreetView(image(e,
          pano(e, q.getStaticStreetView().getStreetViewLocation().getPanoramaId())));
    } else if (q.hasStreetView()) {
      cultural.Asset pano = pano(e, q.getStreetView().getStreetViewLocation().getPanoramaId());
      r.setStreetView(new Resource.StreetView().setResponseCode(FAILED));
      if (pano != null) {
        r.getStreetView().setXml(panoXml(e, pano)).setZoomLevel(0).setResponseCode(OK).addTile(
            new Resource.StreetView.StreetViewTile().setTileX(0).setTileY(0)
                .setData(bytes(e, pano)));
      }
    } else if (q.hasMicroscopeImagePyramid()) {
      // A placeholder picture is its pyramid's only tile.
      boolean known = imageAt(e, q.getMicroscopeImagePyramid().getImageUrl()) != null;
      r.setMicroscopeImagePyramid(new Resource.MicroscopeImagePyramid()
          .setTileInfo(known ? new cultural.mobile.TileInfo() : null)
          .setResponseCode(known ? OK : FAILED));
    } else if (q.hasMicroscopeTile()) {
      GetResourceRequest.MicroscopeTile t = q.getMicroscopeTile();
      cultural.Asset asset = t.getX() == 0 && t.getY() == 0 && t.getZ() == 0
          ? imageAt(e, t.getImageUrl()) : null;
      r.setMicroscopeTile(new Resource.MicroscopeTile().setResponseCode(FAILED));
      if (asset != null) {
        r.getMicroscopeTile().setImage(bytes(e, asset)).setResponseCode(OK);
      }
    }
    return r;
  }

  /** The exhibit's asset of that id and one of the types (0: audio, which has none), or null. */
  private static cultural.Asset asset(ContentData.Exhibit e, String id, int... types) {
    cultural.Asset asset = e == null ? null : e.assets.get(id);
    for (int type : types) {
      if (asset != null && asset.getType() == type) {
        return asset;
      }
    }
    return null;
  }

  private static cultural.Asset pano(ContentData.Exhibit e, String panoramaId) {
    for (cultural.Asset a : e == null ? new ArrayList<cultural.Asset>() : e.assets.values()) {
      if (a.hasStreetViewData()
          && a.getStreetViewData().getDefaultLocation().getPanoramaId().equals(panoramaId)) {
        return a;
      }
    }
    return null;
  }

  private static cultural.Asset imageAt(ContentData.Exhibit e, String imageUrl) {
    for (cultural.Asset a : e == null ? new ArrayList<cultural.Asset>() : e.assets.values()) {
      if (a.getType() == 1 && a.getImageUrl().equals(imageUrl)) {
        return a;
      }
    }
    return null;
  }

  private static Resource.Image image(ContentData.Exhibit e, cultural.Asset asset)
      throws IOException {
    return asset == null
        ? new Resource.Image().setResponseCode(FAILED)
        : new Resource.Image().setData(bytes(e, asset)).setResponseCode(OK);
  }

  private static ByteStringMicro bytes(ContentData.Exhibit e, cultural.Asset asset)
      throws IOException {
    return ByteStringMicro.copyFrom(ContentData.bytes(e.files.get(asset.getId())));
  }

  /** Metadata XML for streetview/MetadataParser: the picture (its PNG size) is one tile. */
  private static String panoXml(ContentData.Exhibit e, cultural.Asset pano) throws IOException {
    ByteBuffer size = ByteBuffer.wrap(bytes(e, pano).toByteArray(), 16, 8);
    int width = size.getInt();
    int height = size.getInt();
    cultural.LocationValue at = pano.getStreetViewData().getDefaultLocation().getCoordinates();
    return String.format(Locale.ROOT, "<panorama><data_properties image_width=\"%d\""
        + " image_height=\"%d\" tile_width=\"%d\" tile_height=\"%d\" original_lat=\"%s\""
        + " original_lng=\"%s\"/><projection_properties pano_yaw_deg=\"0\" tilt_yaw_deg=\"0\""
        + " tilt_pitch_deg=\"0\"/></panorama>",
        width, height, width, height, at.getLat(), at.getLng());
  }

  /** One imagery per panorama asked for, in order: known ones valid for a day, others gone. */
  private static cultural.mobile.GetOfflineStreetViewResponse offline(
      cultural.mobile.GetOfflineStreetViewRequest q) throws IOException {
    PanoramaResponse r = new PanoramaResponse()
        .setHeader(new PanoramaResponse.Header().setResponseCode(0));
    for (PanoramaDetails details : q.getRequest().getPanoRequest().getPanoramaList()) {
      PanoramaResponse.StreetViewImagery imagery =
          new PanoramaResponse.StreetViewImagery().setStatus(3);
      for (ContentData.Exhibit e : data.exhibits.values()) {
        cultural.Asset pano = pano(e, details.getPanoramaId());
        if (pano == null || imagery.getStatus() == 1) {
          continue;
        }
        long published = System.currentTimeMillis();
        imagery.setStatus(1).setPanoTtlHours(24).setPublisherTimestamp(published)
            .setXmlMetadata(panoXml(e, pano));
        if (details.getIncludeTiles()) {
          imagery.addTile(new PanoramaResponse.StreetViewImagery.StreetViewTile()
              .setTileX(0).setTileY(0).setTileData(bytes(e, pano)));
        }
        for (int i = 0; i < details.getThumbnailCount(); i++) {
          imagery.addThumbnail(new PanoramaResponse.StreetViewImagery.ThumbnailImage()
              .setServerTimestamp(published).setThumbData(bytes(e, pano)));
        }
      }
      r.addPanorama(imagery);
    }
    return new cultural.mobile.GetOfflineStreetViewResponse().setResponseCode(OK).setResponse(
        new cultural.mobile.streetview.OfflineStreetViewResponse().setPanoResponse(r));
  }
}
