/*
 * Wraps an asset's metadata proto, optionally its entity's metadata proto, and the extra-property
 * lists built from both. create runs the schema property list through
 * MetadataPropertyData.createExtraMetadata twice: once with target ENTITY against the entity
 * metadata, and once with target ASSET against the asset metadata. It passes both lists to the
 * four-argument constructor. Title, date, description and TTS description are read straight from
 * the asset proto by schema hash through PropertyUtil, while getCreator can fall back to the asset
 * extra list. Equality and hash code consider only the asset metadata, so instances with different
 * entity data compare equal.
 */
package com.google.android.apps.cultural.content;

import com.google.android.apps.cultural.imported.CoreSchema;
import com.google.android.apps.cultural.imported.GoogleSchema;
import com.google.android.apps.cultural.util.PropertyUtil;
import com.google.common.base.Objects;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.protos.micro.cultural;

import java.util.List;

/**
 * Data class holding the metadata of an asset and of its entity.
 */
public class MetadataData {
  private static final String TAG = "ci.MetadataData";
  /**
   * Key prefix matched by getCreator; any asset extra property whose key starts with it is treated
   * as a refinement of the creator.
   */
  private static final String CREATOR_REFINEMENT = "creator.";
  private final cultural.Metadata metadata;
  private final cultural.Metadata entityMetadata;
  private final List<MetadataPropertyData> extraMetadata;
  private final List<MetadataPropertyData> entityExtraMetadata;

  /**
   * Stores the references as given; create passes the immutable lists produced by
   * createExtraMetadata.
   */
  public MetadataData(
      cultural.Metadata metadata,
      List<MetadataPropertyData> extraMetadata,
      cultural.Metadata entityMetadata,
      List<MetadataPropertyData> entityExtraMetadata) {
    this.metadata = metadata;
    this.extraMetadata = extraMetadata;
    this.entityMetadata = entityMetadata;
    this.entityExtraMetadata = entityExtraMetadata;
  }

  /**
   * Leaves the extra and entity metadata unset, so {@link #getTtsIds()} must not be invoked on
   * such an instance.
   */
  public MetadataData(cultural.Metadata metadata) {
    this.metadata = metadata;
    this.extraMetadata = null;
    this.entityMetadata = null;
    this.entityExtraMetadata = null;
  }

  public static MetadataData create(
      cultural.Metadata metadata, cultural.Metadata entityMetadata,
      List<PropertyData> propertyDataList) {
    List<MetadataPropertyData> entityExtraMetadata =
        MetadataPropertyData.createExtraMetadata(
            entityMetadata, propertyDataList, PropertyData.Target.ENTITY);

    List<MetadataPropertyData> extraMetadata =
        MetadataPropertyData.createExtraMetadata(
            metadata, propertyDataList, PropertyData.Target.ASSET);
    return new MetadataData(metadata, extraMetadata, entityMetadata, entityExtraMetadata);
  }

  /**
   * Collects, in list order, the TTS id of each asset extra property that has a non-empty one;
   * entity extras are not consulted.
   */
  public List<String> getTtsIds() {
    List<String> ids = Lists.newArrayList();
    for (MetadataPropertyData property : extraMetadata) {
      if (property.hasTtsId()) {
        ids.add(property.getTtsId());
      }
    }
    return ids;
  }

  public CharSequence getTitle() {
    return PropertyUtil.getHtmlText(metadata, CoreSchema.TITLE_HASH);
  }

  public String getDateString() {
    return PropertyUtil.getDateAsString(metadata, GoogleSchema.DISPLAY_DATE_HASH);
  }

  public CharSequence getDescription() {
    return PropertyUtil.getHtmlText(metadata, CoreSchema.DESCRIPTION_HASH);
  }

  public String getTtsDescription() {
    return PropertyUtil.getTtsId(metadata, CoreSchema.DESCRIPTION_HASH);
  }

  /**
   * Uses the creator text of the asset proto when it is non-empty. Otherwise it returns the
   * display value of the first asset extra property whose key begins with "creator.". If
   * extraMetadata is null or no key matches, the empty creator string is returned.
   */
  public CharSequence getCreator() {
    String creator =
        PropertyUtil.getHtmlText(metadata, CoreSchema.CREATOR_HASH).toString();

    // Fall back to the first extra property refining the creator.
    if (Strings.isNullOrEmpty(creator) && extraMetadata != null) {
      for (MetadataPropertyData extra : extraMetadata) {
        if (extra.getProperty().getKey().startsWith(CREATOR_REFINEMENT)) {
          return extra.getDisplayValue();
        }
      }
    }
    return creator;
  }

  /**
   * Returns metadata of the asset.
   */
  public List<MetadataPropertyData> getExtraMetadata() {
    return extraMetadata;
  }

  /**
   * Returns the entity extra list, not the entity proto; getEntityPropertyValue reads a single
   * entity value by hash.
   */
  public List<MetadataPropertyData> getEntityMetadata() {
    return entityExtraMetadata;
  }

  public CharSequence getEntityPropertyValue(long hash) {
    return PropertyUtil.getFirstPropertyDisplayValueByHash(entityMetadata, hash);
  }

  /**
   * False both for the one-argument constructor, whose list is null, and when no schema property
   * matched the asset.
   */
  public boolean hasExtraMetadata() {
    return extraMetadata != null && !extraMetadata.isEmpty();
  }

  public boolean hasEntityMetadata() {
    return entityMetadata != null && !entityExtraMetadata.isEmpty();
  }

  /**
   * Built from the asset metadata alone; entity data plays no part in sharing.
   */
  public ShareData getShareData() {
    return new ShareData(metadata);
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (other instanceof MetadataData) {
      MetadataData that = (MetadataData) other;
      return Objects.equal(this.metadata, that.metadata);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(metadata);
  }
}
