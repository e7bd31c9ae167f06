package com.google.android.apps.cultural.activity.destination;

/** Destination contract. */
public final class DestinationContract {
  /** Content authority. */
  public static final String AUTHORITY = "com.google.android.apps.cultural.provider";

  /** Content type for destinations. */
  public static final String TYPE =
      "vnd.android.cursor.dir/vnd.com.google.android.apps.cultural.destination";

  /** Make sure we can't instantiate this contract class. */
  private DestinationContract() {}
}
