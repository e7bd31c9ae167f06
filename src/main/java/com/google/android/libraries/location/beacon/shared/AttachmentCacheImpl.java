/*
 * Caches attachment lists in an access-ordered LinkedHashMap keyed by the hash of the beacon id.
 * get returns an entry until expiryMs after it was put, and a put that goes past maxSize evicts
 * the least recently read or written entry. Every method is synchronized on the instance, because
 * even get reorders the access-ordered map. Expired entries are dropped only when read, so until
 * then they still count toward maxSize.
 */
package com.google.android.libraries.location.beacon.shared;

import com.google.android.libraries.bluetoothle.scan.util.Clock;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An {@link AttachmentCache} that holds at most {@code maxSize} beacons, dropping the least
 * recently used first, and forgets an entry {@code expiryMs} after it was put.
 */
public class AttachmentCacheImpl implements AttachmentCache {

  private final Clock clock;
  private final long expiryMs;
  private final Map<Integer, Entry> entries;

  public AttachmentCacheImpl(Clock clock, final int maxSize, long expiryMs) {
    this.clock = clock;
    this.expiryMs = expiryMs;
    // The true flag orders entries by access, so get moves an entry to the end and the eldest
    // entry is the least recently used.
    this.entries = new LinkedHashMap<Integer, Entry>(16, 0.75f, true) {
      @Override
      protected boolean removeEldestEntry(Map.Entry<Integer, Entry> eldest) {
        // Checked after each insertion: with maxSize 2, a third beacon evicts the one touched
        // longest ago.
        return size() > maxSize;
      }
    };
  }

  @Override
  public synchronized List<BeaconAttachment> get(int key) {
    Entry entry = entries.get(key);
    if (entry == null) {
      return null;
    }
    // Expiry counts from the put, not from the last read. With expiryMs 1000, an entry put at 5000
    // is still returned at 5999 and removed at 6000.
    if (clock.currentTimeMillis() - entry.putAtMs >= expiryMs) {
      entries.remove(key);
      return null;
    }
    // The stored list is an immutable copy, so callers cannot change the cache through it.
    return entry.attachments;
  }

  @Override
  public synchronized void put(int key, List<BeaconAttachment> value) {
    if (value == null) {
      entries.remove(key);
    } else {
      // ImmutableList.copyOf throws on null elements and detaches the cache from later changes to
      // value. Putting a key again restarts its expiry.
      entries.put(key, new Entry(ImmutableList.copyOf(value), clock.currentTimeMillis()));
    }
  }

  @Override
  public synchronized void put(List<BeaconAttachment> attachments) {
    // Attachments are grouped first so that each beacon's list is stored whole; putting them one
    // at a time would let each replace the one before.
    Map<Integer, List<BeaconAttachment>> byBeacon =
        new LinkedHashMap<Integer, List<BeaconAttachment>>();
    for (BeaconAttachment attachment : attachments) {
      // Keys are hash codes, so attachments of two ids with equal hash codes are gathered under
      // one key.
      int key = attachment.beaconId.hashCode();
      if (!byBeacon.containsKey(key)) {
        byBeacon.put(key, new ArrayList<BeaconAttachment>());
      }
      byBeacon.get(key).add(attachment);
    }
    for (Map.Entry<Integer, List<BeaconAttachment>> beacon : byBeacon.entrySet()) {
      // Each beacon's list replaces whatever was cached for it and gets a fresh timestamp, while
      // beacons absent from the list keep their entries.
      put(beacon.getKey(), beacon.getValue());
    }
  }

  /**
   * Pairs the list with the clock time of its put, which get compares against expiryMs.
   */
  private static class Entry {
    final List<BeaconAttachment> attachments;
    final long putAtMs;

    Entry(List<BeaconAttachment> attachments, long putAtMs) {
      this.attachments = attachments;
      this.putAtMs = putAtMs;
    }
  }
}
