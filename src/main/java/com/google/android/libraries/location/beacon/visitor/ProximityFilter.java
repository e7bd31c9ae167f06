package com.google.android.libraries.location.beacon.visitor;

import com.google.android.libraries.location.beacon.shared.BeaconRange;
import com.google.android.libraries.location.beacon.shared.BeaconScanner;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

/**
 * ProximityFilter filters what types of beacons and attachments to look for. For required
 * parameter, that is a plurality of data items, by default all of the required data will be
 * provided to the calling client.
 *
 */
public class ProximityFilter {

  private final Set<BeaconScanner.BeaconType> beaconTypes;

  private final List<String> attachmentTypes;

  private final ProximityClient.Verbosity verbosity;

  private final BeaconRange.Range range;

  /**
   * The filter keeps the builder's own collections, so later builder calls that change them also
   * change filters already built.
   */
  private ProximityFilter(Builder builder) {
    this.beaconTypes = builder.getBeaconTypes();
    this.attachmentTypes = builder.getAttachmentTypes();
    this.verbosity = builder.getVerbosity();
    this.range = builder.getRange();
  }

  /**
   * Returns enum names, for example BeaconType values become their name strings, which is the form
   * the service parses back with valueOf.
   */
  public Set<String> getBeaconTypes() {
    Set<String> types = Sets.newHashSet();
    for (BeaconScanner.BeaconType type : beaconTypes) {
      types.add(type.name());
    }
    return types;
  }

  /**
   * Returns a list of attachment types desired by this filter.
   */
  public List<String> getAttachmentTypes() {
    // Returns the live list rather than a copy; the client relies on it being an ArrayList when
    // casting.
    return attachmentTypes;
  }

  /**
   * Returns the desired verbosity.
   */
  public ProximityClient.Verbosity getVerbosity() {
    return verbosity;
  }

  public BeaconRange.Range getRange() {
    return range;
  }

  /**
   * A builder class to enable creation and configuration of a {@link ProximityFilter} object.
   */
  public static class Builder {
    private Set<BeaconScanner.BeaconType> beaconTypes;
    private List<String> attachmentTypes;
    private ProximityClient.Verbosity verbosity;
    private BeaconRange.Range range;

    public ProximityFilter build() {
      return new ProximityFilter(this);
    }

    /**
     * Collections start empty, while verbosity and range start null, meaning unset; an unset
     * verbosity leaves the service's current value in place.
     */
    public Builder() {
      beaconTypes = Sets.newHashSet();
      attachmentTypes = Lists.newArrayList();
    }

    /**
     * Overrides all previous calls to setBeaconTypes or addBeaconType and sets the type preferences
     * to the provided list.
     */
    public Builder setBeaconTypes(List<BeaconScanner.BeaconType> types) {
      // Clearing first makes this a replacement rather than a merge. Duplicates collapse because
      // beacon types are kept in a set.
      this.clearBeaconTypes();
      beaconTypes.addAll(types);
      return this;
    }

    /**
     * Adds a beacon type to the type preferences list.
     */
    public Builder addBeaconType(BeaconScanner.BeaconType type) {
      beaconTypes.add(type);
      return this;
    }

    /**
     * Clears the beacon type preferences list.
     */
    public Builder clearBeaconTypes() {
      beaconTypes.clear();
      return this;
    }

    private Set<BeaconScanner.BeaconType> getBeaconTypes() {
      return beaconTypes;
    }

    /**
     * Overrides all previous calls to setAttachmentTypes or addAttachmentType and sets the type
     * preferences to the provided list.
     */
    public Builder setAttachmentTypes(List<String> types) {
      // Attachment types are a list, so duplicates and insertion order are kept.
      this.clearAttachmentTypes();
      attachmentTypes.addAll(types);
      return this;
    }

    /**
     * Adds an attachment type to the type preferences list.
     */
    public Builder addAttachmentType(String type) {
      attachmentTypes.add(type);
      return this;
    }

    /**
     * Clears the attachment type preferences list.
     */
    public Builder clearAttachmentTypes() {
      attachmentTypes.clear();
      return this;
    }

    private List<String> getAttachmentTypes() {
      return attachmentTypes;
    }

    /**
     * Sets the verbosity.
     */
    public Builder setVerbosity(ProximityClient.Verbosity verbosity) {
      this.verbosity = verbosity;
      return this;
    }

    public ProximityClient.Verbosity getVerbosity() {
      return verbosity;
    }

    /**
     * Filter reported beacons by a given {@link BeaconRange.Range}. By default, no range is set.
     */
    public Builder setRange(BeaconRange.Range range) {
      this.range = range;
      return this;
    }

    public BeaconRange.Range getRange() {
      return range;
    }
  }

  public static Builder newBuilder() {
    return new Builder();
  }
}
