/*
 * Describes one property spec from the schema: its key hash, display label, display score and the
 * targets (asset, entity) it applies to. DISPLAY_SCORE_COMPARATOR orders specs for display. The
 * static sets hold the key hashes excluded per target: six for assets and two for entities.
 */
package com.google.android.apps.cultural.content;

import com.google.android.apps.cultural.imported.CoreSchema;
import com.google.android.apps.cultural.imported.GoogleSchema;
import com.google.protos.micro.cultural;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Display label, display score and targets of a property spec from the schema.
 */
public class PropertyData {
  public static final Set<Long> EXCLUDED_PROPERTIES_FOR_ASSET = new HashSet<>();
  public static final Set<Long> EXCLUDED_PROPERTIES_FOR_ENTITY = new HashSet<>();
  /**
   * Sorts by descending display score, then by lower-cased label. Example: scores 5 and 3 give 3 -
   * 5 = -2, so the score-5 spec comes first. Equal scores fall back to label order, placing
   * "Artist" before "date".
   */
  public static final Comparator<? super PropertyData> DISPLAY_SCORE_COMPARATOR =
      new Comparator<PropertyData>() {
        @Override
        public int compare(PropertyData data1, PropertyData data2) {
          int compare = data2.getDisplayScore() - data1.getDisplayScore();
          if (compare == 0) {
            compare =
                data1
                    .getLabel()
                    .toLowerCase(Locale.getDefault())
                    .compareTo(data2.getLabel().toLowerCase());
          }
          return compare;
        }
      };

  private final long key;
  private final String label;
  private final int displayScore;
  private final EnumSet<Target> targets;

  public enum Target {
    ASSET,
    ENTITY
  }

  static {
    EXCLUDED_PROPERTIES_FOR_ASSET.add(CoreSchema.CREATOR_HASH);
    EXCLUDED_PROPERTIES_FOR_ASSET.add(CoreSchema.DESCRIPTION_HASH);
    EXCLUDED_PROPERTIES_FOR_ASSET.add(CoreSchema.DATE_HASH);
    EXCLUDED_PROPERTIES_FOR_ASSET.add(CoreSchema.TITLE_HASH);
    EXCLUDED_PROPERTIES_FOR_ASSET.add(GoogleSchema.PARTNER_ID_HASH); // partner
    EXCLUDED_PROPERTIES_FOR_ASSET.add(GoogleSchema.DISPLAY_DATE_HASH); // display date

    EXCLUDED_PROPERTIES_FOR_ENTITY.add(CoreSchema.TITLE_HASH);
    EXCLUDED_PROPERTIES_FOR_ENTITY.add(CoreSchema.DESCRIPTION_HASH);
  }

  public PropertyData(cultural.Schema.PropertySpec prop, EnumSet<Target> targets) {
    this.key = prop.getSchemaKeyHash();
    // With no display name entry the spec gets an empty label and score 0, so isDisplayEnabled is
    // false and createExtraMetadata drops it because of its empty label.
    if (prop.getDisplayName().getEntryList().size() > 0) {
      this.label = prop.getDisplayName().getEntry(0).getStr();
      this.displayScore = prop.getDisplayScore();
    } else {
      this.label = "";
      this.displayScore = 0;
    }
    // The set is stored as given, so a later change to it by the caller also changes what
    // hasTarget reports.
    this.targets = targets;
  }

  public boolean hasTarget(Target target) {
    return targets.contains(target);
  }

  public long getSchemaKeyHash() {
    return key;
  }

  public String getLabel() {
    return label;
  }

  protected int getDisplayScore() {
    return displayScore;
  }

  /**
   * Only a strictly positive score enables display; specs without a display name always score 0.
   */
  public boolean isDisplayEnabled() {
    return displayScore > 0;
  }
}
