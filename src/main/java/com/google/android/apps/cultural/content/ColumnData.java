package com.google.android.apps.cultural.content;

/** One column (page) of an exhibit: a tour-stop cover, an asset or the credits. */
public interface ColumnData {

  /** Returns the key of the exhibit resource this column shows. */
  ResourceKey getResourceKey();

  /** Returns what sharing this column shares, or null. */
  ShareData getShareData();
}
