// Stand-in for the content server's store: the exhibits, media and partner that ContentServer
// answers from, read from a plain data folder. No server of the app's maker is rebuilt.
package contentserver;

import com.google.protobuf.micro.ByteStringMicro;
import com.google.protos.micro.cultural;
import com.google.protos.micro.cultural.mobile.DynamicPartnerData;
import com.google.protos.micro.cultural.mobile.ExhibitWithResource;
import com.google.protos.micro.cultural.mobile.Resource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.CRC32;

/**
 * The data folder, read once into the app's own messages. Its format (UTF-8 key=value files):
 *
 * <ul>
 *   <li>{@code schema.properties}: {@code name = type hash [score label]} for each metadata
 *       property the other files may give (see the comment at its top).
 *   <li>{@code exhibits/<id>.properties}, listed in file-name order: the exhibit's own properties
 *       ({@code title=...}), {@code cover=<asset>}, {@code mine=true} (in the user's exhibits),
 *       {@code precache=true}; tour stops {@code stop.<n>.<property>}, {@code stop.<n>.cover} and
 *       {@code stop.<n>.cells=<asset> <asset>...}; assets {@code asset.<id>.type} (image, video,
 *       pano or audio), {@code .file} (in media/), {@code .caption}, {@code .audio=<audio asset>},
 *       {@code .entity=<mid>}, {@code .zoom=x,y,w,h}, {@code .video=<YouTube id>},
 *       {@code .length=<seconds>}, {@code .pano=<panorama id>}, {@code .view=heading,pitch,fov}
 *       and their properties; entities {@code entity.<mid>.<property>}.
 *   <li>{@code partner.properties}: address, locale, hours, website, phone, share and
 *       {@code link.<n>.title/url}.
 * </ul>
 *
 * <p>An exhibit's hash (its version property) and the partner's hash are the CRC-32 of their file.
 */
final class ContentData {

  /** One exhibit: its full message, its list entry and the files its assets name. */
  static final class Exhibit {
    final String id;
    final String hash;
    final boolean mine;
    final boolean precache;
    final String searchText;
    final List<cultural.LocationValue> stopLocations = new ArrayList<>();
    final ExhibitWithResource full = new ExhibitWithResource();
    final Map<String, cultural.Asset> assets = new TreeMap<>();
    final Map<String, File> files = new TreeMap<>();
    Resource cover;

    Exhibit(String id, String hash, Properties p) {
      this.id = id;
      this.hash = hash;
      this.mine = Boolean.parseBoolean(p.getProperty("mine"));
      this.precache = Boolean.parseBoolean(p.getProperty("precache"));
      this.searchText = (p.getProperty("title", "") + " " + p.getProperty("description", "") + " "
          + p.getProperty("author", "")).toLowerCase();
    }

    /** The list entry: the exhibit with its cover as the first resource. */
    ExhibitWithResource listItem() {
      return new ExhibitWithResource().setExhibit(full.getExhibit()).addResource(cover);
    }
  }

  private static final Map<String, Integer> ASSET_TYPES = new TreeMap<>();

  static {
    ASSET_TYPES.put("image", 1);
    ASSET_TYPES.put("video", 2);
    ASSET_TYPES.put("pano", 7);
  }

  private static final Map<String, Integer> PROPERTY_TYPES = new TreeMap<>();

  static {
    PROPERTY_TYPES.put("text", 1);
    PROPERTY_TYPES.put("location", 2);
    PROPERTY_TYPES.put("date", 3);
    PROPERTY_TYPES.put("identifier", 4);
    PROPERTY_TYPES.put("link", 5);
  }

  final Map<String, Exhibit> exhibits = new LinkedHashMap<>();
  final DynamicPartnerData partner = new DynamicPartnerData();
  private final Map<String, String[]> schema = new LinkedHashMap<>();
  private final List<cultural.Schema.PropertySpec> specs = new ArrayList<>();
  private final File media;

  ContentData(File folder) throws IOException {
    media = new File(folder, "media");
    for (Map.Entry<String, String> e : read(new File(folder, "schema.properties")).entrySet()) {
      String[] spec = e.getValue().trim().split("\\s+", 4);
      schema.put(e.getKey(), spec);
      if (spec.length == 4) {
        specs.add(new cultural.Schema.PropertySpec()
            .setSchemaKeyHash(Long.parseUnsignedLong(spec[1]))
            .setDisplayScore(Integer.parseInt(spec[2]))
            .setDisplayName(text(spec[3])));
      }
    }
    File[] files = new File(folder, "exhibits").listFiles();
    Arrays.sort(files);
    for (File file : files) {
      String id = file.getName().replaceFirst("\\.properties$", "");
      exhibits.put(id, exhibit(id, file));
    }
    File partnerFile = new File(folder, "partner.properties");
    Properties p = load(partnerFile);
    partner.setAddress(p.getProperty("address")).setLocale(p.getProperty("locale"))
        .setOpeningHours(p.getProperty("hours")).setMainWebsiteUrl(p.getProperty("website"))
        .setPhoneNumber(p.getProperty("phone")).setShareBaseUrl(p.getProperty("share"))
        .setPartnerDataHash(crc(partnerFile));
    for (int n = 1; p.containsKey("link." + n + ".url"); n++) {
      partner.addCustomLinks(new cultural.mobile.CustomLink()
          .setTitle(p.getProperty("link." + n + ".title"))
          .setUrl(p.getProperty("link." + n + ".url")));
    }
  }

  /** The bytes of a media file. */
  static byte[] bytes(File file) throws IOException {
    return Files.readAllBytes(file.toPath());
  }

  private Exhibit exhibit(String id, File file) throws IOException {
    Properties p = load(file);
    p.setProperty("version", crc(file));
    Exhibit exhibit = new Exhibit(id, p.getProperty("version"), p);
    TreeSet<String> assetIds = new TreeSet<>();
    TreeSet<String> mids = new TreeSet<>();
    for (String key : p.stringPropertyNames()) {
      if (key.startsWith("asset.")) {
        assetIds.add(key.substring(6, key.lastIndexOf('.')));
      } else if (key.startsWith("entity.")) {
        mids.add(key.substring(7, key.lastIndexOf('.')));
      }
    }
    for (String assetId : assetIds) {
      exhibit.assets.put(assetId, asset(exhibit, assetId, p, "asset." + assetId + "."));
    }
    for (String mid : mids) {
      exhibit.full.addEntity(new cultural.Entity().setMid(mid)
          .setMetadata(metadata(p, "entity." + mid + ".")));
    }
    cultural.ExhibitPanel panel = new cultural.ExhibitPanel();
    for (int n = 1; p.containsKey("stop." + n + ".cells"); n++) {
      String prefix = "stop." + n + ".";
      cultural.TourStopInfo stop = new cultural.TourStopInfo().setMetadata(metadata(p, prefix));
      if (p.containsKey(prefix + "cover")) {
        stop.setCover(assetInfo(p, p.getProperty(prefix + "cover")));
      }
      exhibit.stopLocations.add(location(p.getProperty(prefix + "location")));
      cultural.ExhibitPanel.Column column = new cultural.ExhibitPanel.Column().setStopInfo(stop);
      for (String assetId : p.getProperty(prefix + "cells").trim().split("\\s+")) {
        column.addCell(cell(p, assetId));
      }
      panel.addColumn(column);
    }
    String coverId = p.getProperty("cover");
    exhibit.full.setExhibit(new cultural.Exhibit().setId(id).setMetadata(metadata(p, ""))
        .setPanel(panel).setCoverAsset(assetInfo(p, coverId)));
    exhibit.cover = resource(exhibit, coverId);
    exhibit.full.addResource(exhibit.cover);
    for (cultural.Asset asset : exhibit.assets.values()) {
      exhibit.full.addAsset(asset);
      if (asset.hasAudioLength() && !asset.hasType()) {
        exhibit.full.addResource(resource(exhibit, asset.getId()));
      }
    }
    for (cultural.Schema.PropertySpec spec : specs) {
      exhibit.full.addPropertySpec(spec);
    }
    return exhibit;
  }

  /**
   * The resource of an exhibit's asset: an image's (or a video's still) picture, a panorama's
   * picture as its static view, an audio asset's sound; null for an unknown asset.
   */
  Resource resource(Exhibit exhibit, String assetId) throws IOException {
    cultural.Asset asset = exhibit.assets.get(assetId);
    if (asset == null) {
      return null;
    }
    ByteStringMicro data = ByteStringMicro.copyFrom(bytes(exhibit.files.get(assetId)));
    if (asset.hasStreetViewData()) {
      return new Resource().setStaticStreetView(
          new Resource.Image().setData(data).setResponseCode(ContentServer.OK));
    } else if (asset.hasType()) {
      return new Resource().setImage(
          new Resource.Image().setData(data).setResponseCode(ContentServer.OK));
    }
    return new Resource().setAudio(new Resource.Audio().setId(assetId).setData(data)
        .setResponseCode(ContentServer.OK));
  }

  private cultural.Asset asset(Exhibit exhibit, String id, Properties p, String prefix) {
    cultural.Asset asset = new cultural.Asset().setId(id).setMetadata(metadata(p, prefix));
    String type = p.getProperty(prefix + "type");
    if (ASSET_TYPES.containsKey(type)) {
      asset.setType(ASSET_TYPES.get(type));
    }
    String file = p.getProperty(prefix + "file");
    exhibit.files.put(id, new File(media, file));
    String length = p.getProperty(prefix + "length");
    if ("image".equals(type)) {
      asset.setImageUrl(file);
    } else if ("video".equals(type)) {
      asset.setVideoId(p.getProperty(prefix + "video"))
          .setMobileAssetExtension(new cultural.mobile.MobileAssetExtension().setYoutubeInformation(
              new cultural.mobile.YoutubeInformation().setTitle(p.getProperty(prefix + "title"))
                  .setLength(Double.parseDouble(length))));
    } else if ("pano".equals(type)) {
      String[] view = p.getProperty(prefix + "view").split(",");
      asset.setStreetViewData(new cultural.StreetViewData().setDefaultLocation(
          new cultural.StreetViewLocation().setPanoramaId(p.getProperty(prefix + "pano"))
              .setCoordinates(location(p.getProperty(prefix + "location")))
              .setHeading(Double.parseDouble(view[0])).setPitch(Double.parseDouble(view[1]))
              .setHorzFovDegrees(Double.parseDouble(view[2]))));
    } else {
      asset.setAudioLength(Double.parseDouble(length));
    }
    if (p.containsKey(prefix + "entity")) {
      asset.addAnnotation(new cultural.Annotation().setEntity(
          new cultural.Entity().setMid(p.getProperty(prefix + "entity"))));
    }
    return asset;
  }

  private static cultural.AssetInfo assetInfo(Properties p, String assetId) {
    cultural.AssetInfo info = new cultural.AssetInfo().setAssetId(assetId);
    String zoom = p.getProperty("asset." + assetId + ".zoom");
    if (zoom != null) {
      String[] z = zoom.split(",");
      info.setMicroscopeZoom(new cultural.MicroscopeZoom().setXPosition(Float.parseFloat(z[0]))
          .setYPosition(Float.parseFloat(z[1])).setSizeWidth(Float.parseFloat(z[2]))
          .setSizeHeight(Float.parseFloat(z[3])));
    }
    return info;
  }

  private static cultural.ExhibitPanel.Cell cell(Properties p, String assetId) {
    String prefix = "asset." + assetId + ".";
    cultural.ExhibitPanel.Cell cell =
        new cultural.ExhibitPanel.Cell().setAsset(assetInfo(p, assetId));
    if (p.containsKey(prefix + "caption")) {
      cell.setCaption(text(p.getProperty(prefix + "caption")));
    }
    if (p.containsKey(prefix + "audio")) {
      cell.addAudioCaption(new cultural.AudioCaption().addEntry(
          new cultural.AudioCaptionEntry().setId(p.getProperty(prefix + "audio"))));
    }
    // A cell that shows a video also offers it as its YouTube caption row.
    if ("video".equals(p.getProperty(prefix + "type"))) {
      cell.setYoutubeId(p.getProperty(prefix + "video")).setCellExtension(
          new cultural.mobile.ExhibitPanelCellExtension().setYoutubeCaption(
              new cultural.mobile.YoutubeInformation().setTitle(p.getProperty(prefix + "title"))
                  .setLength(Double.parseDouble(p.getProperty(prefix + "length")))));
    }
    return cell;
  }

  /** The properties under a prefix that the schema names, in schema order. */
  private cultural.Metadata metadata(Properties p, String prefix) {
    cultural.Metadata metadata = new cultural.Metadata();
    for (Map.Entry<String, String[]> e : schema.entrySet()) {
      String value = p.getProperty(prefix + e.getKey());
      if (value == null) {
        continue;
      }
      int type = PROPERTY_TYPES.get(e.getValue()[0]);
      cultural.Property property = new cultural.Property().setKey(e.getKey()).setType(type)
          .setSchemaKeyHash(Long.parseUnsignedLong(e.getValue()[1]));
      switch (type) {
        case 1:
          property.setText(text(value));
          break;
        case 2:
          property.setLocation(location(value));
          break;
        case 3:
          property.setDate(new cultural.Date().setDateStr(value).setDisplayText(text(value)));
          break;
        case 4:
          property.setIdentifier(new cultural.IdentifierValue().setStr(value));
          break;
        default:
          String[] link = value.split("\\|", 2);
          property.setLink(new cultural.LinkValue().addEntry(
              new cultural.LinkValue.Entry().setStr(link[0]).setUrl(link[1])));
      }
      metadata.addProperty(property);
    }
    return metadata;
  }

  private static cultural.TextValue text(String value) {
    return new cultural.TextValue().addEntry(new cultural.TextValue.Entry().setStr(value));
  }

  /** {@code lat,lng[,place name]}. */
  private static cultural.LocationValue location(String value) {
    String[] parts = value.split(",", 3);
    cultural.LocationValue location = new cultural.LocationValue()
        .setLat(Double.parseDouble(parts[0].trim())).setLng(Double.parseDouble(parts[1].trim()));
    return parts.length > 2 ? location.setPlaceName(text(parts[2].trim())) : location;
  }

  private static Properties load(File file) throws IOException {
    Properties p = new Properties();
    p.load(new InputStreamReader(
        new ByteArrayInputStream(Files.readAllBytes(file.toPath())), StandardCharsets.UTF_8));
    return p;
  }

  private static Map<String, String> read(File file) throws IOException {
    Map<String, String> entries = new LinkedHashMap<>();
    for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
      int eq = line.indexOf('=');
      if (!line.startsWith("#") && eq > 0) {
        entries.put(line.substring(0, eq).trim(), line.substring(eq + 1));
      }
    }
    return entries;
  }

  private static String crc(File file) throws IOException {
    CRC32 crc = new CRC32();
    crc.update(Files.readAllBytes(file.toPath()));
    return Long.toHexString(crc.getValue());
  }
}
