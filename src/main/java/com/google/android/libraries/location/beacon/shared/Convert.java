/*
 * Translates beacon data in both directions between this package's native types (Beacon, BeaconId,
 * BeaconAttachment, Registrar) and the generated ble1beta API model classes. Status and stability
 * are strings on the API side and ints natively, so each goes through a bidirectional map, with
 * its inverse used for the opposite direction. Whole-beacon conversion hands each field to a small
 * helper for IDs, coordinates, indoor level, feature IDs and properties. List converters loop over
 * the single-item ones. IDs, payloads and encryption keys pass through the model's own encode and
 * decode methods.
 */
package com.google.android.libraries.location.beacon.shared;

import com.google.api.client.util.Lists;
import com.google.api.services.locationmessaging.ble1beta.model.Attachment;
import com.google.api.services.locationmessaging.ble1beta.model.BeaconProperty;
import com.google.api.services.locationmessaging.ble1beta.model.BeaconRegistrar;
import com.google.api.services.locationmessaging.ble1beta.model.FeatureIdProto;
import com.google.api.services.locationmessaging.ble1beta.model.IndoorLevel;
import com.google.api.services.locationmessaging.ble1beta.model.LatLng;
import com.google.common.base.Strings;
import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.Maps;
import com.google.common.primitives.UnsignedLong;

import java.util.List;
import java.util.Map;

/**
 * Common conversion methods between native objects and Apiary objects.
 */
class Convert {

  /**
   * ImmutableBiMap's builder rejects duplicate keys or values at build time, so each status code
   * maps back to exactly one name.
   */
  public static final BiMap<String, Integer> BEACON_STATUS_VALUES_BY_NAME =
      ImmutableBiMap.<String, Integer>builder()
          .put("active", 1)
          .put("unregistered", 2)
          .put("inactive", 3)
          .build();

  /**
   * An inverse view of the status map. A code not listed here, such as 0, gives null, and
   * beaconToApiary passes that null directly to setStatus.
   */
  public static final BiMap<Integer, String> BEACON_STATUS_NAMES_BY_VALUE =
      BEACON_STATUS_VALUES_BY_NAME.inverse();

  /**
   * Code 0 is also the fallback that beaconStabilityToNative returns for any name not in this map.
   */
  public static final BiMap<String, Integer> BEACON_STABILITY_VALUES_BY_NAME =
      ImmutableBiMap.<String, Integer>builder()
          .put("unknownStability", 0)
          .put("stable", 1)
          .put("portable", 2)
          .put("mobile", 3)
          .put("roving", 4)
          .build();

  public static final BiMap<Integer, String> BEACON_STABILITY_NAMES_BY_VALUE =
      BEACON_STABILITY_VALUES_BY_NAME.inverse();

  /**
   * Creates one native attachment per API Attachment, in list order. The list is sized up front,
   * so a null input list throws on size().
   */
  public static List<BeaconAttachment> attachmentsToNative(List<Attachment> attachments) {
    List<BeaconAttachment> converted = Lists.newArrayListWithCapacity(attachments.size());
    for (Attachment a: attachments) {
        BeaconAttachment attach = new BeaconAttachment(
                beaconIdToNative(a.getBeaconId()),
                a.getType(),
                a.decodeData());
        converted.add(attach);
    }
    return converted;
  }
  
  /**
   * Does the same conversion as the loop body in attachmentsToNative, but for the BeaconAttachment
   * model type.
   */
  public static BeaconAttachment beaconAttachmentToNative(
      com.google.api.services.locationmessaging.ble1beta.model.BeaconAttachment attachment) {
    return new BeaconAttachment(
        beaconIdToNative(attachment.getBeaconId()),
        attachment.getType(),
        attachment.decodeData());
  }

  public static List<BeaconAttachment> beaconAttachmentsToNative(
      List<com.google.api.services.locationmessaging.ble1beta.model.BeaconAttachment> attachments) {
    List<BeaconAttachment> converted = Lists.newArrayListWithCapacity(attachments.size());
    for (com.google.api.services.locationmessaging.ble1beta.model.BeaconAttachment a : attachments) {
      converted.add(beaconAttachmentToNative(a));
    }
    return converted;
  }

  /**
   * The registrar is converted again on every call and stored in the outgoing attachment. The
   * chain works because each setter and encodeData returns the model object.
   */
  public static com.google.api.services.locationmessaging.ble1beta.model.BeaconAttachment beaconAttachmentToApiary(
      Registrar registrar, BeaconAttachment attachment) {
    com.google.api.services.locationmessaging.ble1beta.model.BeaconAttachment converted =
        new com.google.api.services.locationmessaging.ble1beta.model.BeaconAttachment();
    converted.setBeaconId(beaconIdToApiary(attachment.beaconId))
        .setType(attachment.type)
        .encodeData(attachment.payload)
        .setRegistrar(registrarToApiary(registrar));
    return converted;
  }

  /**
   * The type string is parsed by BeaconId.parseType, and the ID value is taken from the model's
   * encoded form by decodeId.
   */
  public static BeaconId beaconIdToNative(com.google.api.services.locationmessaging.ble1beta.model.BeaconId apiId) {
    return new BeaconId(BeaconId.parseType(apiId.getType()), apiId.decodeId());
  }
  
  public static com.google.api.services.locationmessaging.ble1beta.model.BeaconId beaconIdToApiary(BeaconId id) {
    com.google.api.services.locationmessaging.ble1beta.model.BeaconId apiId = new com.google.api.services.locationmessaging.ble1beta.model.BeaconId();
    apiId.setType(id.getTypeString());
    apiId.encodeId(id.value);
    return apiId;
  }

  /**
   * Keeps the input order. Unlike the other list converters, it does not presize the output list.
   */
  public static List<com.google.api.services.locationmessaging.ble1beta.model.BeaconId> beaconIdsToApiary(List<BeaconId> ins) {
    List<com.google.api.services.locationmessaging.ble1beta.model.BeaconId> out = Lists.newArrayList();
    for (BeaconId in: ins) {
      out.add(beaconIdToApiary(in));
    }
    return out;
  }
  
  /**
   * ID, status and stability are always set. Every other field is set only when its native value
   * is non-null, so absent data stays unset.
   */
  public static com.google.api.services.locationmessaging.ble1beta.model.Beacon beaconToApiary(Beacon beacon) {
    com.google.api.services.locationmessaging.ble1beta.model.Beacon apiaryBeacon =
        new com.google.api.services.locationmessaging.ble1beta.model.Beacon();
    apiaryBeacon.setBeaconId(beaconIdToApiary(beacon.id));
    apiaryBeacon.setStatus(BEACON_STATUS_NAMES_BY_VALUE.get(beacon.currentStatus));
    apiaryBeacon.setExpectedStability(BEACON_STABILITY_NAMES_BY_VALUE.get(beacon.expectedStability));
    if (beacon.label != null) {
      apiaryBeacon.setLabel(beacon.label);
    }
    if (beacon.encryptionKey != null) {
      apiaryBeacon.encodeEncryptionKey(beacon.encryptionKey);
    }

    if (beacon.propertiesByName != null) {
      apiaryBeacon.setPropertys(beaconPropertiesToApiary(beacon.propertiesByName));
    }
    if (beacon.featureId != null) {
      apiaryBeacon.setFeatureId(toFeatureId(beacon.featureId));
    }
    if (beacon.latLon != null) {
      apiaryBeacon.setLatLng(latLonToApiary(beacon.latLon));
    }
    if (beacon.placeId != null) {
      apiaryBeacon.setPlaceId(beacon.placeId);
    }
    // indoorLevelToApiary also returns null for an empty name, so an empty levelName sets the
    // indoor level to null.
    if (beacon.levelName != null) {
      apiaryBeacon.setIndoorLevel(indoorLevelToApiary(beacon.levelName));
    }
    return apiaryBeacon;
  }

  public static int beaconStatusToNative(String status) {
    Integer result = BEACON_STATUS_VALUES_BY_NAME.get(status);
    // Unknown status names map to "unregistered".
    return (result == null) ? 2 : result;
  }

  public static int beaconStabilityToNative(String stability) {
    Integer result = BEACON_STABILITY_VALUES_BY_NAME.get(stability);
    // Unknown stability names map to "unknownStability".
    return (result == null) ? 0 : result;
  }

  public static LatLng latLonToApiary(Beacon.LatLon latLon) {
    LatLng latLng = null;
    if (latLon != null) {
      latLng = new LatLng();
      latLng.setLatE7(latLon.latitudeE7);
      latLng.setLngE7(latLon.longitudeE7);
    }
    return latLng;
  }

  /**
   * intValue narrows each coordinate to an int. E7 values of up to 180 degrees (1,800,000,000) fit
   * below Integer.MAX_VALUE (about 2,147,000,000).
   */
  public static Beacon.LatLon latLngToNative(LatLng latLng) {
    return (latLng == null) ? null :
        new Beacon.LatLon(latLng.getLatE7().intValue(), latLng.getLngE7().intValue());
  }

  public static String indoorLevelToNative(IndoorLevel indoorLevel) {
    return (indoorLevel == null) ? null : indoorLevel.getName();
  }

  public static IndoorLevel indoorLevelToApiary(String levelName) {
    IndoorLevel indoorLevel = null;
    if (!Strings.isNullOrEmpty(levelName)) {
      indoorLevel = new IndoorLevel();
      indoorLevel.setName(levelName);
    }
    return indoorLevel;
  }

  /**
   * The API carries the cell ID and fingerprint as unsigned 64-bit BigIntegers.
   * UnsignedLong.valueOf throws if a value is negative or 2^64 or more. longValue keeps the bits,
   * so 2^64−1 becomes -1.
   */
  public static Beacon.FeatureId featureIdToNative(FeatureIdProto featureId) {
    Beacon.FeatureId id = null;
    if (featureId != null)  { 
      long cellId = UnsignedLong.valueOf(featureId.getCellId()).longValue();
      long fprint = UnsignedLong.valueOf(featureId.getFprint()).longValue();
      id = new  Beacon.FeatureId(cellId, fprint);
    }
    return id;
  }
 
  public static Beacon beaconToNative(com.google.api.services.locationmessaging.ble1beta.model.Beacon in) {
    // The second, third and fourth constructor arguments are always null here. When the API beacon
    // has no properties, they become an empty map rather than null.
    Beacon beacon = new Beacon(beaconIdToNative(in.getBeaconId()),
        null,
        null,
        null,
        beaconStatusToNative(in.getStatus()),
        beaconStabilityToNative(in.getExpectedStability()),
        in.getLabel(),
        in.getPlaceId(),
        featureIdToNative(in.getFeatureId()),
        latLngToNative(in.getLatLng()), indoorLevelToNative(in.getIndoorLevel()), 
        in.decodeEncryptionKey(),
        beaconPropertiesToNative(in.getPropertys()));
    return beacon;
  }

  /**
   * If two properties share a name, the later one overwrites the earlier one in the map.
   */
  private static Map<String, String> beaconPropertiesToNative(List<BeaconProperty> propertys) {
    Map<String, String> result = Maps.newHashMap();
    if (propertys != null) {
      for (BeaconProperty property : propertys) {
        result.put(property.getName(), property.getValue());
      }
    }
    return result;
  }

  /**
   * A null map gives a null list. The list order follows the map's entry iteration order, which a
   * HashMap does not fix.
   */
  private static List<BeaconProperty> beaconPropertiesToApiary(Map<String, String> propertiesByName) {
    List<BeaconProperty> result = null;
    if (propertiesByName != null) {
      result = Lists.newArrayListWithCapacity(propertiesByName.size());
      for (Map.Entry<String,String> entry : propertiesByName.entrySet()) {
        BeaconProperty property = new BeaconProperty();
        property.setName(entry.getKey());
        property.setValue(entry.getValue());
        result.add(property);
      }
    }
    return result;
  }

  /**
   * This reverses featureIdToNative. fromLongBits reads a negative long as unsigned, so -1 becomes
   * 18446744073709551615 and the bits survive a round trip. featureId must be non-null;
   * beaconToApiary checks this first.
   */
  private static FeatureIdProto toFeatureId(Beacon.FeatureId featureId) {
    FeatureIdProto featureIdProto = new FeatureIdProto();
    featureIdProto.setCellId(UnsignedLong.fromLongBits(featureId.cellId).bigIntegerValue());
    featureIdProto.setFprint(UnsignedLong.fromLongBits(featureId.fingerprint).bigIntegerValue());
    return featureIdProto;
  }

  /**
   * Copies only the name and the version.
   */
  public static BeaconRegistrar registrarToApiary(Registrar in) {
    BeaconRegistrar out = new BeaconRegistrar();
    out.setName(in.name);
    out.setVersion(in.version);
    return out;
  }

}
