package com.google.android.apps.cultural.util;

import com.google.android.apps.cultural.common.GServiceUtils;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Maps;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * Given a metadata URL, this resolver determines the providing source.
 *  
 * This class can be constructed with a sources map fetched from gServices. It uses the key set
 * of this map to look for the source that matches the metadata URL. If a match is found the key
 * can be looked up in the gServices map and the source is returned.
 * 
 * The key of the map is a regular expression.
 */
public class MetadataPropertySourceResolver {
  private final Map<Predicate<String>, String> mapping;

  public MetadataPropertySourceResolver(Map<Predicate<String>, String> mapping) {
    // The map is kept as given, not copied, so later changes by the caller are seen by resolve().
    this.mapping = Preconditions.checkNotNull(mapping);
  }

  /**
   * Constructs a metadata property source resolver with the given GServices key value and
   * returns it.
   */
  public static MetadataPropertySourceResolver create(String gServicesKey) {
    Map<String, String> mapping = GServiceUtils.getMap(gServicesKey);
    return new MetadataPropertySourceResolver(convertMap(mapping));
  }

  /**
   * Converts the key in the mapping from String to a Predicate of String. The Predicate
   * returns true for a value iff this predicate matches the value.
   */
  private static Map<Predicate<String>, String> convertMap(Map<String, String> mapping) {
    Map<Predicate<String>, String> newMap = Maps.newHashMap();
    for (Map.Entry<String, String> entry : mapping.entrySet()) {
      // Each entry gets its own new predicate object, so keys never collide even if two patterns
      // are the same text.
      newMap.put(getKeyPredicate(entry.getKey()), entry.getValue());
    }
    return newMap;
  }

  /**
   * Gets a predicate that returns true for a value iff <key> matches <value>.
   */
  private static final Predicate<String> getKeyPredicate(final String regex) {
    return new Predicate<String>() {
      // The pattern is compiled once when the predicate is built, so an invalid expression in the
      // source map fails in create(), not in resolve().
      private final Pattern pattern = Pattern.compile(regex);
      @Override
      public boolean apply(String value) {
        // find() matches anywhere in the URL, not the whole string, so a pattern only needs to
        // occur as a substring unless it is anchored. A null URL matches nothing.
        return value != null && pattern.matcher(value).find();
      }
    };
  }

  /**
   * Predicates are tried in the map's iteration order and the first match wins; with a hash map
   * that order is unspecified, so URLs matched by more than one pattern can resolve to different
   * sources. Returns null if no pattern matches.
   */
  public CharSequence resolve(String url) {
    CharSequence entity = null;
    for (Predicate<String> p : mapping.keySet()) {
      if (p.apply(url)) {
        entity = mapping.get(p);
        break;
      }
    }
    return entity;
  }
}
