package com.google.android.apps.cultural.common;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Set;

/**
 * Core preference and settings.
 * <p>
 * Defines preferences and default values for their mapping.
 */
public abstract class CorePreferences {

  /** Built-in default int values, by key. */
  static final Map<String, Integer> DEFAULT_INTS = Maps.newHashMap();

  /** Built-in default String values, by key. */
  static final Map<String, String> DEFAULT_STRINGS = Maps.newHashMap();

  /** Built-in default long values, by key. */
  static final Map<String, Long> DEFAULT_LONGS = Maps.newHashMap();

  /** Built-in default boolean values, by key. */
  static final Map<String, Boolean> DEFAULT_BOOLEANS = Maps.newHashMap();

  /**
   * Used both as the default base URL and as the PROD entry in the URL list.
   */
  private static final String SERVER_PROD = "https://www.google.com/culturalinstitute/consumer/api/mobile";

  /**
   * Maximum number of exhibits requested per request.
   */
  private static final String EXHIBIT_LIST_REQUEST_SIZE = "exhibit-list-request-size";

  /**
   * Expiration time of exhibits, in hours.
   */
  private static final String EXHIBIT_EXPIRATION_TIME_HOURS = "exhibit-expiration-time";

  /**
   * Has no built-in default; read with an explicit null default instead.
   */
  private static final String INSTALL_ID = "install-id";

  /** Server base URLs to choose from. */
  private static final String NETWORK_BASE_URLS = "net-base-urls";

  /** Current server base URL. */
  private static final String NETWORK_BASE_URL = "net-base-url";

  /** Timeout used at connection time. */
  private static final String NETWORK_CONNECT_TIMEOUT = "net-timeout-connect";

  /** Timeout used between received packets after connection. */
  private static final String NETWORK_IDLE_TIMEOUT = "net-timeout-idle";

  private static final String NETWORK_INITIAL_BACKOFF_MILLIS = "net-initial-backoff";

  private static final String NETWORK_MAX_BACKOFF_MILLIS = "net-max-backoff";

  private static final String NETWORK_READ_TIMEOUT = "net-timeout-read";

  /** Number of resources retrieved per batch. */
  public static final String NETWORK_RESOURCE_BATCH_SIZE = "net-resource-batch-size";

  /** Size of the network resource pool. */
  private static final String NETWORK_RESOURCE_POOL_SIZE = "net-pool-size";

  /** Number of retry attempts for network requests. */
  private static final String NETWORK_RETRY_ATTEMPTS = "net-retry-attempts";

  /**
   * Injects built-in values.
   */
  static {
    addDefaultInt(EXHIBIT_LIST_REQUEST_SIZE, 5);

    // Times are in milliseconds: 10 * 1000 = 10 seconds.
    addDefaultInt(NETWORK_CONNECT_TIMEOUT, 10 * 1000);
    addDefaultInt(NETWORK_IDLE_TIMEOUT, 10 * 1000);
    addDefaultInt(NETWORK_INITIAL_BACKOFF_MILLIS, 1000);
    addDefaultInt(NETWORK_MAX_BACKOFF_MILLIS, 10 * 1000);
    addDefaultInt(NETWORK_READ_TIMEOUT, 8 * 1000);
    addDefaultInt(NETWORK_RESOURCE_BATCH_SIZE, 5);
    addDefaultInt(NETWORK_RESOURCE_POOL_SIZE, 5);
    addDefaultInt(NETWORK_RETRY_ATTEMPTS, 2);
    addDefaultString(NETWORK_BASE_URL, SERVER_PROD);
    // Stored as "id|url" entries.
    addDefaultString(NETWORK_BASE_URLS, "PROD|" + SERVER_PROD);

    // 30 * 24 = 720 hours, which is 30 days.
    addDefaultLong(EXHIBIT_EXPIRATION_TIME_HOURS, 30 * 24 /* hours */);
  }

  // Instance configuration-oriented methods begin here.

  /**
   * Retrieves the maximum number of exhibits requested per request.
   */
  public int getExhibitListRequestSize() {
    return getIntFromPlatform(EXHIBIT_LIST_REQUEST_SIZE);
  }

  public long getExhibitExpirationTimeInHours() {
    return getLongFromPlatform(EXHIBIT_EXPIRATION_TIME_HOURS);
  }

  public void setExhibitExpirationTimeInHours(long value) {
    putLongToPlatform(EXHIBIT_EXPIRATION_TIME_HOURS, value);
  }

  public String getInstallId() {
    return getStringFromPlatform(INSTALL_ID, null /* defaultValue */);
  }

  public void setInstallId(String installId) {
    putStringToPlatform(INSTALL_ID, installId);
  }

  /**
   * Get the current server base URL.
   */
  public String getNetworkBaseUrl() {
    return getStringFromPlatform(NETWORK_BASE_URL);
  }

  /**
   * Set the server base URL to use.
   */
  public void setNetworkBaseUrl(String value) {
    putStringToPlatform(NETWORK_BASE_URL, value);
  }

  /**
   * Returns all server base URLs available as a String of "id|url" entries.
   */
  public String getNetworkBaseUrls() {
    return getStringFromPlatform(NETWORK_BASE_URLS);
  }

  /**
   * Get the timeout used at connection time.
   */
  public int getNetworkConnectTimeout() {
    return getIntFromPlatform(NETWORK_CONNECT_TIMEOUT);
  }

  public static int getNetworkConnectTimeoutDefault() {
    // Unboxing throws NullPointerException if the key has no int default.
    return DEFAULT_INTS.get(NETWORK_CONNECT_TIMEOUT);
  }

  /**
   * Set the timeout used at connection time.
   */
  public void setNetworkConnectTimeout(int timeout) {
    putIntToPlatform(NETWORK_CONNECT_TIMEOUT, timeout);
  }

  /**
   * Get the timeout used between received packets after connection.
   */
  public int getNetworkIdleTimeout() {
    return getIntFromPlatform(NETWORK_IDLE_TIMEOUT);
  }

  public static int getNetworkIdleTimeoutDefault() {
    return DEFAULT_INTS.get(NETWORK_IDLE_TIMEOUT);
  }

  /**
   * Set the timeout used between received packets after connection.
   */
  public void setNetworkIdleTimeout(int timeout) {
    putIntToPlatform(NETWORK_IDLE_TIMEOUT, timeout);
  }

  /**
   * Get the initial backoff in milliseconds.
   * <p>
   * {@see #NETWORK_INITIAL_BACKOFF_MILLIS}
   */
  public int getNetworkInitialBackoff() {
    return getIntFromPlatform(NETWORK_INITIAL_BACKOFF_MILLIS);
  }

  public void setNetworkInitialBackoff(int initialBackoff) {
    putIntToPlatform(NETWORK_INITIAL_BACKOFF_MILLIS, initialBackoff);
  }

  /** {@see #NETWORK_MAX_BACKOFF_MILLIS} */
  public int getNetworkMaxBackoff() {
    return getIntFromPlatform(NETWORK_MAX_BACKOFF_MILLIS);
  }

  public void setNetworkMaxBackoff(int maxBackoff) {
    putIntToPlatform(NETWORK_MAX_BACKOFF_MILLIS, maxBackoff);
  }

  /**
   * Get the timeout used at read time.
   */
  public int getNetworkReadTimeout() {
    return getIntFromPlatform(NETWORK_READ_TIMEOUT);
  }

  public static int getNetworkReadTimeoutDefault() {
    return DEFAULT_INTS.get(NETWORK_READ_TIMEOUT);
  }

  /**
   * Set the timeout used at read time.
   */
  public void setNetworkReadTimeout(int timeout) {
    putIntToPlatform(NETWORK_READ_TIMEOUT, timeout);
  }

  /**
   * Get the resource batch size.
   */
  public int getNetworkResourceBatchSize() {
    return getIntFromPlatform(NETWORK_RESOURCE_BATCH_SIZE);
  }

  public static int getNetworkResourceBatchSizeDefault() {
    return DEFAULT_INTS.get(NETWORK_RESOURCE_BATCH_SIZE);
  }

  /**
   * Set the resource batch size.
   */
  public void setNetworkResourceBatchSize(int batchSize) {
    putIntToPlatform(NETWORK_RESOURCE_BATCH_SIZE, batchSize);
  }

  /**
   * Get the network resource pool size.
   */
  public int getNetworkResourcePoolSize() {
    return getIntFromPlatform(NETWORK_RESOURCE_POOL_SIZE);
  }

  /**
   * Set the network resource pool size.
   */
  public void setNetworkResourcePoolSize(int batchSize) {
    putIntToPlatform(NETWORK_RESOURCE_POOL_SIZE, batchSize);
  }

  /**
   * Retry attempt count for network requests.
   */
  public int getNetworkRetryCount() {
    return getIntFromPlatform(NETWORK_RETRY_ATTEMPTS);
  }

  /**
   * Set the retry attempt count for network requests.
   */
  public void setNetworkRetryCount(int attempts) {
    putIntToPlatform(NETWORK_RETRY_ATTEMPTS, attempts);
  }

  // Platform access abstract methods start here.

  /** { @see getIntFromPlatform(String key, int defaultValue) } */
  protected int getIntFromPlatform(String key) {
    // Only for keys with an int default. Otherwise get() returns null and unboxing it throws
    // NullPointerException.
    return getIntFromPlatform(key, DEFAULT_INTS.get(key));
  }

  /**
   * Retrieve the Int-value preference registered with the given name.
   *
   * @param key A key.
   *
   * @param defaultValue A default value
   *
   * @return Returns a value for {@code key} if set in platform, else the default value.
   */
  protected abstract int getIntFromPlatform(String key, int defaultValue);

  /**
   * Set the Int-value preference registered with the given name.
   */
  protected abstract void putIntToPlatform(String key, int value);

  /** { @see getStringFromPlatform(String key, String defaultValue) } */
  protected String getStringFromPlatform(String key) {
    // A key with no string default passes null, and then null is what comes back when nothing is
    // stored.
    return getStringFromPlatform(key, DEFAULT_STRINGS.get(key));
  }

  /**
   * Returns the String-value preference registered with the given name.
   *
   * @param key A key.
   *
   * @param defaultValue A default value
   *
   * @return Returns a value for {@code key} if set in platform, else the default value.
   */
  protected abstract String getStringFromPlatform(String key, String defaultValue);

  /**
   * Set the String-value preference registered with the given name.
   */
  protected abstract void putStringToPlatform(String key, String value);

  protected long getLongFromPlatform(String key) {
    // Only for keys with a long default, or unboxing null throws NullPointerException.
    return getLongFromPlatform(key, DEFAULT_LONGS.get(key));
  }

  protected abstract long getLongFromPlatform(String key, long defaultValue);

  protected abstract void putLongToPlatform(String key, long value);

  protected boolean getBooleanFromPlatform(String key) {
    // Only for keys with a boolean default, or unboxing null throws NullPointerException.
    return getBooleanFromPlatform(key, DEFAULT_BOOLEANS.get(key));
  }

  protected abstract boolean getBooleanFromPlatform(String key, boolean defaultValue);

  protected abstract void putBooleanToPlatform(String key, boolean value);

  // Static helper classes start here.

  /** Duplicate key exception. */
  public static class DuplicateKeyException extends RuntimeException {
    DuplicateKeyException(String keyName) {
      super(keyName);
    }
  }

  // Static helper methods start here.

  /**
   * Add a default key-value mapping for built-in string values.
   *
   * @param key A key.
   *
   * @param value A default value for this key.
   */
  protected static void addDefaultString(String key, String value) throws DuplicateKeyException {
    // Refuses a second default for the same key, so one class cannot quietly override another's
    // value. Thrown from a static block, this stops the class from loading.
    if (DEFAULT_STRINGS.containsKey(key)) {
      throw new DuplicateKeyException(key);
    }
    DEFAULT_STRINGS.put(key, value);
  }

  /**
   * Add a default key-value mapping for built-in int values.
   *
   * @param key A key.
   *
   * @param value A default value for this key.
   */
  protected static void addDefaultInt(String key, int value) throws DuplicateKeyException {
    if (DEFAULT_INTS.containsKey(key)) {
      throw new DuplicateKeyException(key);
    }
    DEFAULT_INTS.put(key, value);
  }

  /**
   * Add a default key-value mapping for built-in long values.
   *
   * @param key A key.
   *
   * @param value A default value for this key.
   */
  protected static void addDefaultLong(String key, long value) throws DuplicateKeyException {
    if (DEFAULT_LONGS.containsKey(key)) {
      throw new DuplicateKeyException(key);
    }
    DEFAULT_LONGS.put(key, value);
  }

  /**
   * Add a default key-value mapping for built-in boolean values.
   *
   * @param key A key.
   *
   * @param value A default value for this key.
   */
  protected static void addDefaultBoolean(String key, boolean value) throws DuplicateKeyException {
    if (DEFAULT_BOOLEANS.containsKey(key)) {
      throw new DuplicateKeyException(key);
    }
    DEFAULT_BOOLEANS.put(key, value);
  }

  /**
   * Retrieves the set of keys for which int values are stored.
   */
  public static Set<String> getIntKeys() {
    // A live view of the defaults map, so it only lists keys that have a built-in default, not
    // every key that is stored.
    return DEFAULT_INTS.keySet();
  }

  /**
   * Retrieves the set of keys for which String values are stored.
   */
  public static Set<String> getStringKeys() {
    return DEFAULT_STRINGS.keySet();
  }

  /**
   * Retrieves the set of keys for which long values are stored.
   */
  public static Set<String> getLongKeys() {
    return DEFAULT_LONGS.keySet();
  }

  /**
   * Retrieves the set of keys for which boolean values are stored.
   */
  public static Set<String> getBooleanKeys() {
    return DEFAULT_BOOLEANS.keySet();
  }
}
