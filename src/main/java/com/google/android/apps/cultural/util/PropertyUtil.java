package com.google.android.apps.cultural.util;

import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.protos.micro.cultural;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Util methods for handling {@link cultural.Metadata} and 
 * {@link cultural.Property}
 */
public final class PropertyUtil {
  
  /**
   * Real property types here run 1 to 5, so -1 never matches an actual type and means any type.
   */
  public static final int ANY_PROPERTY_TYPE = -1;
  
  /**
   * Returns the first {@link cultural.Property} of the
   * given type and schemaKeyHash in metadata, or null if none exists.
   * 
   * <p> If type equals {@link PropertyUtil#ANY_PROPERTY_TYPE}, property matching
   * is only a factor of schemaKeyHash.
   */
  public static cultural.Property findPropertyByHash(
      cultural.Metadata metadata, int type, long schemaKeyHash) {
    if (metadata == null) {
      return null;
    }
    // The list is scanned in order, so the first match wins when several properties share a hash.
    for (cultural.Property p : metadata.getPropertyList()) {
      if (p.getSchemaKeyHash() == schemaKeyHash
          && (ANY_PROPERTY_TYPE == type || p.getType() == type)) {
        return p;
      }
    }
    return null;
  }
  
  /**
   * Returns the {@link cultural.Property}s
   * in the given meta that have the given schema key hash, or null if metadata is null.
   */
  public static List<cultural.Property> getPropertyListByHash(
      cultural.Metadata metadata, long schemaKeyHash) {
    if (metadata == null) {
      return null;
    }
    // A fresh list is returned, which is empty if nothing matches; only a null metadata gives
    // null.
    List<cultural.Property> propertyList = new LinkedList<cultural.Property>();
    for (cultural.Property p: metadata.getPropertyList()) {
      if (p.getSchemaKeyHash() == schemaKeyHash) {
        propertyList.add(p);
      }
    }
    return propertyList;
  }
  
  private static final Predicate<CharSequence> CHAR_SEQUENCE_IS_EMPTY_PREDICATE =
      new Predicate<CharSequence>() {
    @Override
    public boolean apply(CharSequence s) {
      return TextUtils.isEmpty(s);
    }
  };
  
  /**
   * Returns the first property display value by hash, or null if metadata is null.
   */
  public static CharSequence getFirstPropertyDisplayValueByHash(
      cultural.Metadata metadata, long schemaKeyHash) {
    if (metadata == null) {
      return null;
    }
    Iterable<CharSequence> propertyValueIterable =
        Iterables.transform(getPropertyListByHash(metadata, schemaKeyHash),
        getPropertyDisplayValueFunction());
    Iterable<CharSequence> filteredIterable = Iterables.filter(
        propertyValueIterable, Predicates.<CharSequence>not(CHAR_SEQUENCE_IS_EMPTY_PREDICATE));
    // Empty and null display values are skipped, so the first property with visible text is
    // returned.
    return Iterables.getFirst(filteredIterable, null);
  }
  
  private static Function<cultural.Property, CharSequence> getPropertyDisplayValueFunction() {
    return new Function<cultural.Property, CharSequence>() {
      @Override
      public CharSequence apply(cultural.Property property) {
        return property == null ? null : getDisplayValue(property);
      }
    };
  }
  
  /**
   * Clears all the fields of the property with given type and hash
   */
  public static void clearProperty(
      cultural.Metadata metadata, long schemaKeyHash) {
    cultural.Property property = findPropertyByHash(
        metadata, ANY_PROPERTY_TYPE, schemaKeyHash);
    // If nothing matches, remove(null) leaves the list unchanged. A null metadata throws here
    // because findPropertyByHash returns null for it.
    metadata.getPropertyList().remove(property);
  }

  /**
   * Returns the text_value field of the 
   * property found by the given schemaKeyHash. If there is no such
   * property, null is returned.
   */
  private static cultural.TextValue getTextValue(
      cultural.Metadata metadata, long schemaKeyHash) {
    // Type 1 is text, as listed in getDisplayValue.
    cultural.Property property = findPropertyByHash(
        metadata, 1, schemaKeyHash);
    return property == null ? null : property.getText();
  }

  /**
   * Returns the first text string from a TextProperty
   * formatted for HTML. If there is no text_value field of the
   * property found by the given schemaKeyHash or there is no
   * text string in the field, the empty string is returned.
   */
  public static CharSequence getHtmlText(
      cultural.Metadata metadata, long schemaKeyHash) {
    cultural.TextValue textValue = getTextValue(metadata, schemaKeyHash);
    return textValue == null ? "" : Html.fromHtml(getTextFromTextValue(textValue));
  }

  /**
   * Returns the first ttsId from a TextProperty. If there is no text_value field of the
   * property found by the given schemaKeyHash, or there is no ttsId string in the field, null
   * is returned.
   */
  public static String getTtsId(cultural.Metadata metadata, long schemaKeyHash) {
    cultural.TextValue textValue = getTextValue(metadata, schemaKeyHash);
    return textValue == null || textValue.getEntryCount() == 0 ? null :
        textValue.getEntry(0).getTextValueEntryExtension().getTtsId();
  }

  /**
   * Returns the location_value field of the 
   * property found by the given schemaKeyHash. If there is no such
   * property, <code>null</code> is returned.
   */
  public static cultural.LocationValue getLocationValue(
      cultural.Metadata metadata, long schemaKeyHash) {
    cultural.Property property = findPropertyByHash(
        metadata, 2, schemaKeyHash);
    return property == null ? null : property.getLocation();
  }

  /**
   * A convenience method to determine if a metadata has a location property field with
   * the given schemaKeyHash.
   * @param metadata  The metadata.
   * @param schemaKeyHash  The schemaKeyHash.
   * @return True if it has a property field with the given schemaKeyHash, False otherwise.
   */
  public static boolean hasLocationValue(cultural.Metadata metadata, long schemaKeyHash) {
    return getLocationValue(metadata, schemaKeyHash) != null;
  }

  /**
   * Returns the place name string if present from the Metadata
   * found by the given schemaKeyHash.
   */
  public static String getLocationAsString(
      cultural.Metadata metadata, long schemaKeyHash) {
    cultural.LocationValue locationValue = getLocationValue(metadata, schemaKeyHash);
    return locationValue == null ? "" : getTextFromTextValue(locationValue.getPlaceName());
  }

  /**
   * Returns the date_value field of the 
   * property found by the given schemaKeyHash. If there is no such
   * property, <code>null</code> is returned.
   */
  private static cultural.Date getDate(
      cultural.Metadata metadata, long schemaKeyHash) {
    cultural.Property property = findPropertyByHash(
        metadata, 3, schemaKeyHash);
    return property == null ? null : property.getDate();
  }

  /**
   * Returns the date_value string if present from the Metadata
   * found by the given schemaKeyHash, and otherwise the empty string.
   */
  public static String getDateAsString(
      cultural.Metadata metadata, long schemaKeyHash) {
    cultural.Date dateValue = getDate(metadata, schemaKeyHash);
    return dateValue == null ? "" : getTextFromTextValue(dateValue.getDisplayText());
  }

  /**
   * Returns the link string from the Metadata
   * found by the given schemaKeyHash, and otherwise the empty string.
   */
  public static String getLinkAsString(
      cultural.Metadata metadata, long schemaKeyHash) {
    return Strings.nullToEmpty(getLinkAsOptionalString(metadata, schemaKeyHash));
  }

  /**
   * Returns the link string from the first entry of the Metadata
   * found by the given schemaKeyHash, and otherwise null.
   */
  public static String getLinkAsOptionalString(
      cultural.Metadata metadata, final long schemaKeyHash) {
    cultural.Property property = findPropertyByHash(
        metadata, 5, schemaKeyHash);
    return property == null || !property.hasLink() || property.getLink().getEntryCount() == 0
        ? null : property.getLink().getEntry(0).getUrl();
  }

  /**
   * Returns the identifier string if present from the Metadata
   * found by the given schemaKeyHash.
   */
  public static String getIdentifier(
      cultural.Metadata metadata, long schemaKeyHash) {
    cultural.Property property = findPropertyByHash(
        metadata, 4, schemaKeyHash);
    return property == null || !property.hasIdentifier()
        ? null : property.getIdentifier().getStr();
  }

  /**
   * Returns the identifier value if present from the Metadata
   * found by the given schemaKeyHash, and otherwise {@code defaultValue}.
   */
  public static int getIdentifierAsInt(
      cultural.Metadata metadata, long schemaKeyHash, int defaultValue) {
    String string = getIdentifier(metadata, schemaKeyHash);
    if (!TextUtils.isEmpty(string)) {
      try {
        // The default is replaced only when parsing succeeds. For example, "12a" keeps the
        // default.
        defaultValue = Integer.parseInt(string);
      } catch (NumberFormatException e) {
        // Nothing to do. Will return the default value
      }
    }
    return defaultValue;
  }

  /**
   * Returns the text string from the textValue of a text field,
   * and otherwise the empty string, if the entry list of the textValue is empty.
   * <p>
   * Keep in mind that TextValue entries may have formatted text
   *
   * @param textValue to get the string from
   * @return first text string from the provided textValue, or the empty string
   */
  public static String getTextFromTextValue(cultural.TextValue textValue) {
    // Only the first entry is used; any further entries are ignored.
    if (textValue == null || textValue.getEntryCount() <= 0) {
      return "";
    } else {
      return textValue.getEntry(0).getStr();
    }
  }

  /**
   * Returns whether some text value has a HTML text field of the
   * given schemaKeyHash.
   */
  public static boolean hasHtmlText(cultural.Metadata metadata,
      long schemaKeyHash) {
    return !TextUtils.isEmpty(getHtmlText(metadata, schemaKeyHash));
  }
  
  /**
   * Copies the first property found with the given schema hash from src
   * to dst.
   * 
   * @param src  The source to copy from.
   * @param schemaKeyHash  The schema key hash of the property to look for.
   * @param dst  The destination to copy to.
   * @return the copied property, or null if the src did not exist.
   */
  public static cultural.Property copyPropertyByHash(cultural.Metadata src,
      long schemaKeyHash, cultural.Metadata dst) {
    cultural.Property p = findPropertyByHash(src, ANY_PROPERTY_TYPE, schemaKeyHash);
    if (p != null) {
      // The same Property object is added to dst, not a copy, so both metadata objects share it.
      // Calling this twice adds it twice.
      dst.addProperty(p);
    }
    return p;
  }
  
  /**
   * Get the display value for a given Property. If there is no value to display, this method
   * <em>may</em> return {@code null}.
   *
   * @param property to retrieve the display value of
   * @return the display value for the property, or null if there isn't one
   */
  public static CharSequence getDisplayValue(cultural.Property property) {
    CharSequence result = null;
    try {
      // Property types: 1 text, 2 location, 3 date, 4 identifier, 5 link
      switch (property.getType()) {
      case 1:
        result = getDisplayTextValue(property);
        break;
      case 2:
        result = getDisplayLocationValue(property);
        break;
      case 3:
        result = getDisplayDateValue(property);
        break;
      case 4:
        result = getDisplayIdentifierValue(property);
        break;
      case 5:
        result = getDisplayLinkValue(property);
        break;
      default:
        break;
      }
    } catch (NullPointerException e) {
      result = null;
    }

    return result;
  }

  private static CharSequence getDisplayLinkValue(cultural.Property property) {
    CharSequence result;
    if (!property.hasLink() || property.getLink().getEntryCount() == 0
        || !property.getLink().getEntry(0).hasUrl()) {
      result = null;
    } else {
      SpannableString spannableString = new SpannableString(
          property.getLink().getEntry(0).getUrl());
      Linkify.addLinks(spannableString, Linkify.ALL);
      result = spannableString;
    }
    return result;
  }

  private static CharSequence getDisplayIdentifierValue(cultural.Property property) {
    CharSequence result;
    if (!property.hasIdentifier() || !property.getIdentifier().hasStr()) {
      result = null;
    } else {
      result = Html.fromHtml(property.getIdentifier().getStr());
    }
    return result;
  }

  private static CharSequence getDisplayDateValue(cultural.Property property) {
    CharSequence result;
    if (!property.hasDate() || !property.getDate().hasDateStr()) {
      result = null;
    } else {
      result = Html.fromHtml(property.getDate().getDateStr());
    }
    return result;
  }

  private static CharSequence getDisplayLocationValue(cultural.Property property) {
    CharSequence result;
    if (!property.hasLocation() || !property.getLocation().hasPlaceName()
        || property.getLocation().getPlaceName().getEntryCount() == 0
        || !property.getLocation().getPlaceName().getEntry(0).hasStr()) {
      result = null;
    } else {
      result = Html.fromHtml(property.getLocation().getPlaceName().getEntry(0).getStr());
    }
    return result;
  }

  private static CharSequence getDisplayTextValue(cultural.Property property) {
    CharSequence result;
    if (!property.hasText() || property.getText().getEntryCount() == 0
        || !property.getText().getEntry(0).hasStr()) {
      result = null;
    } else if (property.getText().getEntry(0).hasSource()) {
      SpannableStringBuilder textBuilder =
          new SpannableStringBuilder(
              Html.fromHtml(
                  property.getText().getEntry(0).getStr()));
      // For sourced text, a space and then a "Wikipedia" link to the source URL are appended after
      // the text.
      textBuilder.append(' ');
      SpannableString headerText = new SpannableString("Wikipedia");
      headerText.setSpan(new URLSpan(property.getText().getEntry(0).getSource()),
          0, headerText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
      textBuilder.append(headerText);

      result = textBuilder;
    } else {
      result = Html.fromHtml(property.getText().getEntry(0).getStr());
    }
    return result;
  }

}
