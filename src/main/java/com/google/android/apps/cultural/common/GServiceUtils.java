package com.google.android.apps.cultural.common;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;

import java.util.Map;

/** Converts Strings from Gservices into specific map representation. */
public class GServiceUtils {
  private static final String ENTRY_SEPARATOR = ",";
  /**
   * Escaped because split takes a regex and a bare "|" would match the empty string.
   */
  private static final String KEY_VALUE_SEPARATOR = "\\|";

  /**
   * Parses a String like 'a|b,c|dc,e|f' and returns a Map with all the entries. It returns {@code
   * null} if there is an invalid key-value pair.
   */
  public static Map<String, String> getMap(String string) {
    if (!Strings.isNullOrEmpty(string)) {
      // The string has the form "a|b,c|dc,e|f".
      String[] allEntries = string.split(ENTRY_SEPARATOR);
      Map<String, String> map = Maps.newHashMap();
      for (String entry : allEntries) {
        // Entries such as "a", "a|b|c" or "|b" make the whole map null, not just that entry. A
        // duplicate key keeps its last value.
        String[] keyValue = entry.split(KEY_VALUE_SEPARATOR);
        if (keyValue.length != 2) {
          // Invalid entry.
          return null;
        }
        String key = keyValue[0];
        String value = keyValue[1];
        map.put(key, value);
      }
      return map;
    } else {
      return null;
    }
  }
}
