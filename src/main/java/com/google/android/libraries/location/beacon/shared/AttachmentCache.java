package com.google.android.libraries.location.beacon.shared;

import java.util.List;

/**
 * Attachments already fetched from the beacon server, keyed by the hash code of the
 * {@link BeaconId} they belong to.
 */
public interface AttachmentCache {

  /** Returns the attachments cached under {@code key}, or null when none are. */
  List<BeaconAttachment> get(int key);

  /** Caches {@code value} under {@code key}; a null value leaves nothing cached there. */
  void put(int key, List<BeaconAttachment> value);

  /** Caches each beacon's attachments under the hash code of its {@link BeaconId}. */
  void put(List<BeaconAttachment> attachments);
}
