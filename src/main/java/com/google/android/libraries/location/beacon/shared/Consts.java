package com.google.android.libraries.location.beacon.shared;

/**
 * Constants shared between the beacon scanner service and beacon visitor client
 * code.
 */
public class Consts {

  /** The namespace to use for beacon intents. */
  private static final String ACTION_NAME_SPACE =
      "com.google.android.libraries.location.beacon.visitor";

  /** Message to start scanning */
  public static final String ACTION_START = ACTION_NAME_SPACE + ".START";

  /** Message to stop scanning */
  public static final String ACTION_STOP = ACTION_NAME_SPACE + ".STOP";

  /** Extra key for an attached scan priority in a start scanner message */
  public static final String SCAN_PRIORITY_EXTRA = "scan_priority_extra";

  /** Extra key for an attached beacon type set in a start scanner message */
  public static final String BEACON_TYPE_EXTRA = "beacon_type_extra";

  /** Extra key for an attached boolean in a start scanner message */
  public static final String VERBOSITY_EXTRA = "chatty_mode_extra";

  /** Extra key for an intent that was sent by the beacon scanner service */
  public static final String CLIENT_INFO_EXTRA = "client_info_extra";

  /** Message indicating a beacon event has occurred */
  public static final String ACTION_UPDATE = ACTION_NAME_SPACE + ".UPDATE";

  /** Message indicating a beacon has been found */
  public static final String ACTION_FOUND = ACTION_NAME_SPACE + ".FOUND";

  /** Message indicating a beacon has been lost */
  public static final String ACTION_LOST = ACTION_NAME_SPACE + ".LOST";

  /** Extra key for an attached beacon event in a beacon event message */
  public static final String BEACON_EVENT_EXTRA = "beacon_event_extra";

  /** Extra key for an attached range (beacon event field) in a beacon event message */
  public static final String RANGE_EXTRA = "range_extra";

  /**
   * Extra key for attached attachment type data in a beacon event message (as a
   * string)
   */
  public static final String ATTACHMENT_TYPE_EXTRA = "attachment_type_extra";

   // GBEACON v1 index and length values
   public static final int GBEACON_V1_ID_START = 28;
   /**
    * Byte offsets into the raw scan record; the ID occupies bytes 28 to 32 inclusive.
    */
   public static final int GBEACON_V1_ID_LENGTH = 5;
   public static final int GBEACON_V1_TELEMETRY_START = 11;
   /**
    * Telemetry occupies bytes 11 to 27 inclusive, ending just before the ID start.
    */
   public static final int GBEACON_V1_TELEMETRY_LENGTH = 17;

  /**
   * The maximum number of bytes that can go into a Bluetooth advertising packet
   */
  public static final int GBEACON_V1_SCAN_RECORD_LENGTH = 62;

}
