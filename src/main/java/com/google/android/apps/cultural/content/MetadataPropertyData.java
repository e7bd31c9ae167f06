/*
 * Pairs a display label from a schema PropertyData with the matching cultural.Property value found
 * in a metadata proto. createExtraMetadata keeps the schema entries whose target set contains the
 * requested target and looks up each one's property by schema key hash. It drops any entry with no
 * property, an empty display value or an empty label. The resulting instances expose the value's
 * display text, its first link entry and its optional TTS id.
 */
package com.google.android.apps.cultural.content;

import android.text.TextUtils;

import com.google.android.apps.cultural.util.PropertyUtil;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.protos.micro.cultural;

import java.util.List;

/**
 * Represents an instance of a property. The distinction between this and PropertyData is that
 * PropertyData represents a Property type, and this represents an instance of a property with an
 * actual value.
 */
public class MetadataPropertyData {
  private static final String TAG = "ci.MetadataPropertyData";

  // This is the display label of the property, not the key.
  private final String label;

  private final cultural.Property property;

  public MetadataPropertyData(String label, cultural.Property property) {
    this.label = label;
    this.property = property;
  }

  /**
   * Keeps the order of propertyDataList. The lazy filter and transform views are evaluated once
   * here; nulls must be removed first because ImmutableList rejects them. Example: three specs
   * target ASSET and one has no value in metadata, so a two-element list results.
   */
  public static List<MetadataPropertyData> createExtraMetadata(
      cultural.Metadata metadata, List<PropertyData> propertyDataList,
      final PropertyData.Target target) {
    Iterable<PropertyData> filtered =
        Iterables.filter(propertyDataList, createPropertyPredicate(target));
    Iterable<MetadataPropertyData> extraMetadata =
        Iterables.transform(filtered, createPropertyToPropertyDataFunction(metadata));
    return ImmutableList.copyOf(
        Lists.newLinkedList(Iterables.filter(extraMetadata, Predicates.notNull())));
  }

  /**
   * Returns null instead of an instance when the metadata lacks a property with this hash, when
   * the property has no display text, or when the schema label is empty; createExtraMetadata
   * filters these nulls out.
   */
  private static Function<PropertyData, MetadataPropertyData> createPropertyToPropertyDataFunction(
      final cultural.Metadata metadata) {
    return new Function<PropertyData, MetadataPropertyData>() {
      @Override
      public MetadataPropertyData apply(PropertyData data) {
        cultural.Property property =
            PropertyUtil.findPropertyByHash(metadata, -1, data.getSchemaKeyHash());

        return (property != null
                && !TextUtils.isEmpty(PropertyUtil.getDisplayValue(property))
                && !Strings.isNullOrEmpty(data.getLabel()))
            ? new MetadataPropertyData(data.getLabel(), property)
            : null;
      }
    };
  }

  private static Predicate<PropertyData> createPropertyPredicate(final PropertyData.Target target) {
    Predicate<PropertyData> extraMetadataPredicate =
        new Predicate<PropertyData>() {
          @Override
          public boolean apply(PropertyData data) {
            return data.hasTarget(target);
          }
        };
    return extraMetadataPredicate;
  }

  public CharSequence getDisplayValue() {
    return PropertyUtil.getDisplayValue(property);
  }

  public String getLabel() {
    return label;
  }

  /**
   * Reads only the first link entry, so the property must hold a link value with at least one
   * entry.
   */
  public PartnerLinkData getLinkData() {
    cultural.LinkValue.Entry link = property.getLink().getEntry(0);
    return new PartnerLinkData(link.getStr(), link.getUrl());
  }

  public cultural.Property getProperty() {
    return property;
  }

  /**
   * Checks type, text presence, entry count, extension and TTS id in that order, so each getter
   * runs only after its presence check. Only properties whose type equals 1 can qualify.
   */
  public boolean hasTtsId() {
    return property.getType() == 1
        && property.hasText()
        && property.getText().getEntryCount() > 0
        && property.getText().getEntry(0).hasTextValueEntryExtension()
        && property.getText().getEntry(0).getTextValueEntryExtension().hasTtsId()
        && !Strings.isNullOrEmpty(
            property.getText().getEntry(0).getTextValueEntryExtension().getTtsId());
  }

  /**
   * Unlike hasTtsId, this runs no presence checks for a type 1 property; getTtsIds calls it only
   * after hasTtsId returns true. Any other type gives null.
   */
  public String getTtsId() {
    return property.getType() == 1
        ? property.getText().getEntry(0).getTextValueEntryExtension().getTtsId()
        : null;
  }
}
