// Stand-in for com.google.android.gsf.Gservices (Google services framework settings), which no
// registry here serves. It reads a key from the Gservices content provider, one row of
// (key, value) per key asked for, and answers the default (null) where there is no provider or no
// value.
package com.google.android.gsf;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

public final class Gservices {

  private static final Uri CONTENT_URI = Uri.parse("content://com.google.android.gsf.gservices");

  private Gservices() {}

  public static String getString(ContentResolver resolver, String key) {
    Cursor cursor = resolver.query(CONTENT_URI, null, null, new String[] {key}, null);
    if (cursor == null) {
      return null;
    }
    try {
      return cursor.moveToFirst() ? cursor.getString(1) : null;
    } finally {
      cursor.close();
    }
  }
}
