/*
 * Holds a mutable record of one beacon: its id, UUID, registrar, registration date, status and
 * stability codes, label, place and feature ids, location, level name, key bytes and a string
 * property map. `from` makes a copy, and `equals` and `hashCode` compare every field, with byte
 * arrays compared by content. `writeToParcel` writes the fields in a fixed order, putting a
 * presence marker before each nullable one, and the private Parcel constructor reads them back in
 * that same order, so the two must always change together. The nested `LatLon` stores degrees as
 * integers scaled by 1e7, and `FeatureId` holds two longs with a "0x<hex>:0x<hex>" text form.
 */
package com.google.android.libraries.location.beacon.shared;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Lists;
import com.google.common.base.Objects;
import com.google.common.base.Splitter;
import com.google.common.collect.Maps;
import com.google.common.primitives.UnsignedLongs;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Beacon implements Parcelable {

  /**
   * Codes kept in `currentStatus`; the value is stored and parcelled as a raw int, with no check
   * that it is one of these three.
   */
  public static final int STATUS_ACTIVE = 1;
  public static final int STATUS_UNREGISTERED = 2;
  public static final int STATUS_INACTIVE = 3;

  /**
   * Codes kept in `expectedStability`, parcelled as a raw int like the status.
   */
  public static final int STABILITY_UNKNOWN = 0;
  public static final int STABILITY_STABLE = 1;
  public static final int STABILITY_PORTABLE = 2;
  public static final int STABILITY_MOBILE = 3;
  public static final int STABILITY_ROVING = 4;

  public BeaconId id;
  public UUID uuid;
  public Registrar registrar;
  public Date registrationDate;
  public int currentStatus;
  public int expectedStability;
  public String label;
  public LatLon latLon;
  public String levelName;
  public String placeId;
  public FeatureId featureId;
  /**
   * Every constructor, including the Parcel one, sets this to a fresh HashMap, so property entries
   * are never shared with the caller's map.
   */
  public Map<String, String> propertiesByName;
  /**
   * Null and empty are distinct states: the parcel writes length -1 for null and 0 for an empty
   * array, and `equals` compares contents.
   */
  public byte[] encryptionKey;

  /**
   * The caller's property map is copied entry by entry, so later changes to it do not show here,
   * and a null map gives an empty one. Every other argument, including the key array, is stored by
   * reference.
   */
  public Beacon(
      BeaconId id,
      UUID uuid,
      Registrar registrar,
      Date registrationDate,
      int currentStatus,
      int expectationStability,
      String label,
      String placeId,
      FeatureId featureId,
      LatLon latLon,
      String levelName,
      byte[] encryptionKey,
      Map<String, String> propertiesByName) {
    this.id = id;
    this.uuid = uuid;
    this.registrar = registrar;
    this.registrationDate = registrationDate;
    this.currentStatus = currentStatus;
    this.expectedStability = expectationStability;
    this.label = label;
    this.placeId = placeId;
    this.featureId = featureId;
    this.latLon = latLon;
    this.levelName = levelName;
    this.encryptionKey = encryptionKey;
    this.propertiesByName = Maps.newHashMap();
    if (propertiesByName != null) {
      this.propertiesByName.putAll(propertiesByName);
    }
  }

  /**
   * Both short constructors default to `STATUS_UNREGISTERED` and `STABILITY_UNKNOWN`, leaving
   * every other field null and the property map empty.
   */
  public Beacon() {
    this(null, null, null, null, STATUS_UNREGISTERED, STABILITY_UNKNOWN,
        null, null, null, null, null, null, null);
  }

  public Beacon(BeaconId beaconId) {
    this(beaconId, null, null, null, STATUS_UNREGISTERED, STABILITY_UNKNOWN,
        null, null, null, null, null, null, null);
  }

  /**
   * Returns null both when the name is absent and when it was stored with a null value, since
   * HashMap allows null values.
   */
  public String getPropertyWithName(String propName) {
    return this.propertiesByName.get(propName);
  }

  public void setPropertyWithName(String propName, String value) {
    this.propertiesByName.put(propName, value);
  }

  public void clearPropertyWithName(String propName) {
    this.propertiesByName.remove(propName);
  }

  /**
   * Requires the exact same runtime class. The key is compared by content through `Arrays.equals`,
   * and the map is compared by its entries.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Beacon beacon = (Beacon) o;
    if (!Objects.equal(id, beacon.id)
        || !Objects.equal(uuid, beacon.uuid)
        || !Objects.equal(registrar, beacon.registrar)
        || !Objects.equal(registrationDate, beacon.registrationDate)
        || currentStatus != beacon.currentStatus
        || expectedStability != beacon.expectedStability
        || !Objects.equal(label, beacon.label)
        || !Objects.equal(placeId, beacon.placeId)
        || !Objects.equal(featureId, beacon.featureId)
        || !Objects.equal(latLon, beacon.latLon)
        || !Objects.equal(levelName, beacon.levelName)
        || !Arrays.equals(encryptionKey, beacon.encryptionKey)
        || !Objects.equal(this.propertiesByName, beacon.propertiesByName)) {
      return false;
    }

    return true;
  }

  /**
   * Hashes the key with `Arrays.hashCode` so that two beacons whose keys have equal contents, and
   * which `equals` treats as equal, also get equal hashes.
   */
  @Override
  public int hashCode() {
    return Objects.hashCode(id, uuid, registrar, registrationDate, currentStatus,
        expectedStability, label, placeId, featureId, latLon,
        levelName, Arrays.hashCode(encryptionKey), propertiesByName);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Gets new `LatLon`, key array and property map objects. `id`, `registrar`, `registrationDate`
   * and `featureId` are passed by reference, so the copy shares those objects with the original.
   */
  public static Beacon from(Beacon other) {
    return new Beacon(other.id, other.uuid, other.registrar, other.registrationDate,
        other.currentStatus, other.expectedStability, other.label, other.placeId,
        other.featureId, LatLon.from(other.latLon), other.levelName,
        other.encryptionKey == null ? null : Arrays.copyOf(other.encryptionKey,
            other.encryptionKey.length),
        other.propertiesByName != null ? Maps.newHashMap(other.propertiesByName) : null);
  }

  /**
   * Each nullable field is preceded by an int, 1 when present and 0 when null. The key instead
   * uses its length as the marker, and the map uses its entry count, so a null map and an empty
   * map both read back as an empty map.
   */
  @Override
  public void writeToParcel(Parcel out, int flags) {
    if (id != null) {
      out.writeInt(1);
      id.writeToParcel(out, flags);
    } else {
      out.writeInt(0);
    }
    // Splits the UUID into its two 64-bit halves, most significant first, matching the reader's
    // `new UUID(msb, lsb)`.
    if (uuid != null) {
      out.writeInt(1);
      out.writeLong(uuid.getMostSignificantBits());
      out.writeLong(uuid.getLeastSignificantBits());
    } else {
      out.writeInt(0);
    }
    if (registrar != null) {
      out.writeInt(1);
      registrar.writeToParcel(out, flags);
    } else {
      out.writeInt(0);
    }
    if (registrationDate != null) {
      out.writeInt(1);
      out.writeLong(registrationDate.getTime());
    } else {
      out.writeInt(0);
    }

    out.writeInt(currentStatus);
    out.writeInt(expectedStability);

    if (label != null) {
      out.writeInt(1);
      out.writeString(label);
    } else {
      out.writeInt(0);
    }

    // Writes the scaled integers rather than degrees as doubles, so the location survives the
    // round trip exactly.
    if (latLon != null) {
      out.writeInt(1);
      out.writeInt(latLon.latitudeE7);
      out.writeInt(latLon.longitudeE7);
    } else {
      out.writeInt(0);
    }

    if (levelName != null) {
      out.writeInt(1);
      out.writeString(levelName);
    } else {
      out.writeInt(0);
    }

    if (placeId != null) {
      out.writeInt(1);
      out.writeString(placeId);
    } else {
      out.writeInt(0);
    }

    // Writes `cellId` then `fingerprint`; the reader passes them to the `FeatureId` constructor in
    // that order, bypassing the zero check in `FeatureId.from`.
    if (featureId != null) {
      out.writeInt(1);
      out.writeLong(featureId.cellId);
      out.writeLong(featureId.fingerprint);
    } else {
      out.writeInt(0);
    }

    // A length of -1 marks a missing key.
    if (encryptionKey != null) {
      out.writeInt(encryptionKey.length);
      out.writeByteArray(encryptionKey);
    } else {
      out.writeInt(-1);
    }

    // A null map and an empty map both write a count of 0.
    if (propertiesByName != null && propertiesByName.size() > 0) {
      out.writeInt(propertiesByName.size());
      for (Map.Entry<String, String> entry : propertiesByName.entrySet()) {
        out.writeString(entry.getKey());
        out.writeString(entry.getValue());
      }
    } else {
      out.writeInt(0);
    }
  }

  public static final Parcelable.Creator<Beacon> CREATOR = new Parcelable.Creator<Beacon>() {
    @Override
    public Beacon createFromParcel(Parcel source) {
      return new Beacon(source);
    }

    @Override
    public Beacon[] newArray(int size) {
      return new Beacon[size];
    }
  };

  /**
   * Reads fields in exactly the order `writeToParcel` wrote them. A mismatch in any one step
   * shifts every later read onto the wrong bytes.
   */
  private Beacon(Parcel in) {
    int hasA = in.readInt();
    if (hasA != 0) {
      // Delegates to `BeaconId`'s reader, which consumes the type, the length and the bytes that
      // `BeaconId.writeToParcel` wrote.
      id = BeaconId.CREATOR.createFromParcel(in);
    } else {
      id = null;
    }
    hasA = in.readInt();
    if (hasA != 0) {
      long msb = in.readLong();
      long lsb = in.readLong();
      uuid = new UUID(msb, lsb);
    } else {
      uuid = null;
    }
    hasA = in.readInt();
    if (hasA != 0) {
      registrar = Registrar.CREATOR.createFromParcel(in);
    } else {
      registrar = null;
    }
    hasA = in.readInt();
    if (hasA != 0) {
      registrationDate = new Date(in.readLong());
    } else {
      registrationDate = null;
    }

    currentStatus = in.readInt();
    expectedStability = in.readInt();

    hasA = in.readInt();
    if (hasA != 0) {
      label = in.readString();
    } else {
      label = null;
    }

    hasA = in.readInt();
    if (hasA != 0) {
      latLon = new LatLon(in.readInt(), in.readInt());
    } else {
      latLon = null;
    }

    hasA = in.readInt();
    if (hasA != 0) {
      levelName = in.readString();
    } else {
      levelName = null;
    }

    hasA = in.readInt();
    if (hasA != 0) {
      placeId = in.readString();
    } else {
      placeId = null;
    }

    hasA = in.readInt();
    if (hasA != 0) {
      featureId = new FeatureId(in.readLong(), in.readLong());
    } else {
      featureId = null;
    }

    // A negative length is the null-key marker; otherwise the array is sized to the written length
    // before `readByteArray` fills it.
    int byteArrayLength = in.readInt();
    if (byteArrayLength >= 0) {
      encryptionKey = new byte[byteArrayLength];
      in.readByteArray(encryptionKey);
    } else {
      encryptionKey = null;
    }

    // Always a fresh map, so a count of 0 still yields an empty, writable map rather than null.
    propertiesByName = Maps.newHashMap();

    int numProperties = in.readInt();
    if (numProperties > 0) {
      for (int i = 0; i < numProperties; i++) {
        String propName = in.readString();
        String propValue = in.readString();
        propertiesByName.put(propName, propValue);
      }
    }
  }

  /**
   * Stores degrees multiplied by 1e7 as ints. For example, 37.4219999 becomes 374219999, and
   * `getLatitude` divides it back. An int holds about ±214.7 degrees at this scale.
   */
  public static class LatLon {

    private static final double E7 = 1e7;

    public int latitudeE7;
    public int longitudeE7;

    public LatLon(int latitudeE7, int longitudeE7) {
      this.latitudeE7 = latitudeE7;
      this.longitudeE7 = longitudeE7;
    }

    /**
     * Uses `instanceof`, unlike the outer class's exact-class check.
     */
    @Override
    public boolean equals(Object o) {
      if (o == null) {
        return false;
      }
      if (o instanceof LatLon) {
        LatLon other = (LatLon) o;
        return latitudeE7 == other.latitudeE7 && longitudeE7 == other.longitudeE7;
      }
      return false;
    }

    @Override
    public int hashCode() {
      return Objects.hashCode(latitudeE7, longitudeE7);
    }

    public double getLatitude() {
      return ((double) latitudeE7) / E7;
    }

    public double getLongitude() {
      return ((double) longitudeE7) / E7;
    }

    public static LatLon from(LatLon other) {
      return other == null ? null : new LatLon(other.latitudeE7, other.longitudeE7);
    }

    /**
     * Returns null if either value is NaN. Otherwise it rounds to the nearest 1e-7 degree:
     * 12.34567891 gives 123456789.1, which rounds to 123456789.
     */
    public static LatLon from(double latitude, double longitude) {
      return !Double.isNaN(latitude) && !Double.isNaN(longitude)
          ? new LatLon((int) Math.round(latitude * E7), (int) Math.round(longitude * E7)) : null;
    }
  }

  /**
   * Holds two 64-bit values that every text conversion treats as unsigned hex.
   */
  public static class FeatureId {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public long cellId;
    public long fingerprint;

    public FeatureId(long cellId, long fprint) {
      this.cellId = cellId;
      this.fingerprint = fprint;
    }

    @Override
    public boolean equals(Object o) {
      boolean equals = false;
      if (o != null && o instanceof FeatureId) {
        FeatureId other = (FeatureId) o;
        equals = (cellId == other.cellId) && (fingerprint == other.fingerprint);
      }
      return equals;
    }

    @Override
    public int hashCode() {
      return Objects.hashCode(cellId, fingerprint);
    }

    /**
     * A zero in either part means no feature id, so this returns null; `valueOf("0x0:0x5")`
     * therefore returns null rather than an object.
     */
    public static FeatureId from(long cellId, long fs) {
      return cellId != 0 && fs != 0 ? new FeatureId(cellId, fs) : null;
    }

    public static FeatureId from(FeatureId other) {
      return other == null ? null : new FeatureId(other.cellId, other.fingerprint);
    }

    /**
     * Strips one optional "0x" or "0X" prefix, then parses as unsigned hex, so "ffffffffffffffff"
     * gives -1L. An empty or non-hex part throws `NumberFormatException`.
     */
    private static long decodeUnsignedLongHexString(String str) {
      if (str.startsWith("0x") || str.startsWith("0X")) {
        str = str.substring(2);
      }
      return UnsignedLongs.parseUnsignedLong(str, 16);
    }

    /**
     * A null input returns null. The text must split on ':' into exactly two parts, otherwise
     * `IllegalArgumentException` is thrown, and number errors are rethrown as the same exception.
     * For example, "0x1a:0x2b" gives cellId 26 and fingerprint 43, while "0x1:0x2:0x3" has three
     * parts and is rejected.
     */
    public static FeatureId valueOf(String value) {
      FeatureId id = null;
      if (value != null) {
        List<String> parts = Lists.newArrayList(Splitter.on(':').split(value));
        if (parts == null || parts.size() != 2) {
          throw new IllegalArgumentException("\"" + value + "\" is not ot a featureId "
                  + "(\"0xCellId:0xFprint\") string");
        }
        try {
          long cellId = decodeUnsignedLongHexString(parts.get(0));
          long fprint = decodeUnsignedLongHexString(parts.get(1));
          id = FeatureId.from(cellId, fprint);
        } catch (NumberFormatException nfe) {
          throw new IllegalArgumentException("\"" + value + "\" is not ot a featureId "
              + "(\"0xCellId:0xFprint\") string", nfe);
        }
      }
      return id;
    }

    /**
     * Decodes the bytes as UTF-8 and parses them with `valueOf`.
     */
    public static FeatureId parse(byte[] value) {
      return valueOf(new String(value, UTF8));
    }

    /**
     * Formats both values as lowercase unsigned hex without leading zeros, so cellId 26 and
     * fingerprint 43 give "0x1a:0x2b". Returns null if either value is zero.
     */
    public static String toString(long cellId, long fprint) {
      return cellId != 0 && fprint != 0
          ? String.format("0x%s:0x%s", UnsignedLongs.toString(cellId, 16),
                                       UnsignedLongs.toString(fprint, 16)) : null;
    }

    public static byte[] toBytes(long cellId, long fprint) {
      return (cellId != 0 && fprint != 0)
          ? FeatureId.toString(cellId, fprint).getBytes(UTF8) : null;
    }

    @Override
    public String toString() {
      return FeatureId.toString(cellId, fingerprint);
    }

    /**
     * UTF-8 bytes of this instance's text form, the form `parse` reads back.
     */
    public byte[] asBytes() {
      return toString().getBytes(UTF8);
    }
  }

}
