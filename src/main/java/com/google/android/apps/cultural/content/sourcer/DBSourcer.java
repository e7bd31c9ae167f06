/*
 * Stores and retrieves encrypted cached payloads in SQLite using three tables: an exhibit table
 * keyed by exhibit id, hash, locale and id; a non-exhibit table keyed by locale and id; and a
 * per-exhibit timestamp table. SourceEntry.isPartOfExhibit chooses the table, selection string and
 * result columns for reads and writes. get returns a future holding the decrypted bytes, or null
 * on a miss, so callers can fall back to the network. put encrypts on the calling thread, while
 * get decrypts on cryptoExecutor. The purge and expire methods compare stored timestamps with
 * times taken from timeSource.
 */
package com.google.android.apps.cultural.content.sourcer;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.android.apps.cultural.common.CulturalCrypto;
import com.google.android.apps.cultural.content.CulturalSQLiteOpenHelper;
import com.google.android.apps.cultural.content.sourcer.resource.ResourceNameBuilder;
import com.google.android.apps.cultural.util.SystemTimeSource;
import com.google.android.apps.cultural.util.TimeSource;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * {@code DBSourcer} is responsible for all things caching that can go wrong or right.
 *
 */
public class DBSourcer {
  private static final String TAG = "ci.DBSourcer";

  private static final boolean DEBUG = false;

  /*
   * Below are the column names. These db columns are granular and the columns as a tuple
   * identify the cached data. Hence, below column names are going to be used to filter out data
   * from db.
   */
  public static final String ID_COLUMN = "id";
  public static final String EXHIBIT_ID_COLUMN = "exhibit_id";
  public static final String EXHIBIT_HASH_COLUMN = "exhibit_hash";
  public static final String LOCALE_COLUMN = "locale";

  /*
   * Below are the column names for the returned projection columns. The type column can
   * be used to determine the correct parsing of remaining fields. The data (bytes) column is
   * expected to be a serialized form of the same because it is simply taking whatever was
   * passed on it. Download timestamp and max age are for cache expiration.
   */
  public static final String TYPE_COLUMN = "data_type";
  public static final String BYTES_COLUMN = "data";
  public static final String DOWNLOAD_TIMESTAMP_COLUMN = "download_timestamp";
  public static final String MAX_AGE_SECONDS_COLUMN = "max_age_seconds";

  /* Non-exhibit specific cache tables, "ne" => Non Exhibit based. */
  private static final String CACHE_TABLE_NE = "cache_non_exhibit";

  /* Below is the name for exhibit specific cache table. */
  private static final String CACHE_TABLE = "cache";
  public static final String TIMESTAMP_COLUMN = "timestamp";
  /* Below is the name for exhibit timestamp table. */
  private static final String TIMESTAMP_TABLE = "timestamp";

  // Can't just roll this into the selection parameter since the strings depends on order.
  private static final List<String> GET_SELECTION_COLUMNS = Lists.newArrayList(
      EXHIBIT_ID_COLUMN, EXHIBIT_HASH_COLUMN, LOCALE_COLUMN, ID_COLUMN);
  // Same as above but for non-exhibit based results.
  private static final List<String> GET_SELECTION_COLUMNS_NE = Lists.newArrayList(
      LOCALE_COLUMN, ID_COLUMN);

  /**
   * Resolves to "id = ?". These helpers run during static initialization, which works because
   * SELECTION_PARTICLE is a compile-time constant that Java inlines even though it is declared
   * later.
   */
  private static final String ONLY_ID_SELECTION = createSelectionString(
      Lists.newArrayList(ID_COLUMN));
  /**
   * Used by getResourceIds to find every cached id belonging to one exhibit version.
   */
  private static final List<String> RESOURCE_IDS_SELECTION_COLUMNS = Lists.newArrayList(
      EXHIBIT_ID_COLUMN, EXHIBIT_HASH_COLUMN);

  /**
   * Exhibit rows must match on all four key columns, while GET_SELECTION_NE matches only locale
   * and id.
   */
  private static final String GET_SELECTION = createSelectionString(GET_SELECTION_COLUMNS);
  private static final String GET_SELECTION_NE = createSelectionString(GET_SELECTION_COLUMNS_NE);
  private static final String RESOURCE_IDS_SELECTION = createSelectionString(
      RESOURCE_IDS_SELECTION_COLUMNS);

  /**
   * get reads these columns by position: 0 is the type, 1 the encrypted bytes, 2 the download time
   * and 3 the max age, so reordering them breaks those index reads.
   */
  private static final String[] RESULT_COLS = {
    TYPE_COLUMN,
    BYTES_COLUMN,
    DOWNLOAD_TIMESTAMP_COLUMN,
    MAX_AGE_SECONDS_COLUMN
  };

  // Same as above but for non-exhibit based results.
  private static final String[] RESULT_COLS_NE = {
    TYPE_COLUMN,
    BYTES_COLUMN,
  };

  /**
   * Joins each column with " = ?"; for example, [locale, id] gives "locale = ? AND id = ?".
   */
  private static String createSelectionString(List<String> selectionColumns) {
    return Joiner.on(SELECTION_PARTICLE + " AND ").join(selectionColumns) + SELECTION_PARTICLE;
  }

  /**
   * We store data specific to various values of columns (e.g. exhibit id, type etc.) and need a
   * class to store these for use in DB query. These values are always predetermined based on
   * Sourcer generally depending on exhibit/non-exhibit data.
   */
  private class GetQueryHolder {
    private final String tableName;
    private final String selection;
    private final String[] resultCols;

    public GetQueryHolder(String tableName, String selection, String[] resultCols) {
      this.tableName = tableName;
      this.selection = selection;
      this.resultCols = resultCols;
    }
  }

  /**
   * Chosen per request in get. The non-exhibit holder fetches only two columns, so positions 2 and
   * 3 exist only for exhibit rows.
   */
  private final GetQueryHolder queryValuesExhibit =
      new GetQueryHolder(CACHE_TABLE, GET_SELECTION, RESULT_COLS);

  private final GetQueryHolder queryValuesNonExhibit =
      new GetQueryHolder(CACHE_TABLE_NE, GET_SELECTION_NE, RESULT_COLS_NE);

  private static final String SELECTION_PARTICLE = " = ?";

  private final SQLiteOpenHelper openHelper;
  private final CulturalCrypto culturalCrypto;
  private final ListeningExecutorService cryptoExecutor;
  /**
   * Package-private and injectable through the second constructor; every stored timestamp and
   * purge cutoff comes from it.
   */
  final TimeSource timeSource;

  public DBSourcer(
      SQLiteOpenHelper openHelper,
      CulturalCrypto culturalCrypto,
      ListeningExecutorService cryptoExecutor) {
    this.openHelper = openHelper;
    this.culturalCrypto = culturalCrypto;
    this.cryptoExecutor = cryptoExecutor;
    this.timeSource = new SystemTimeSource();
  }

  public DBSourcer(
      SQLiteOpenHelper openHelper,
      CulturalCrypto culturalCrypto,
      ListeningExecutorService cryptoExecutor,
      TimeSource timeSource) {
    this.openHelper = openHelper;
    this.culturalCrypto = culturalCrypto;
    this.cryptoExecutor = cryptoExecutor;
    this.timeSource = timeSource;
  }

  /**
   * Only the first matching row is used. A miss, an expired exhibit row or a null decryption all
   * produce a null value rather than a failed future.
   */
  public ListenableFuture<byte[]> get(final SourceEntry sourceEntry) {
    GetQueryHolder queryHolder =
        sourceEntry.isPartOfExhibit() ? queryValuesExhibit : queryValuesNonExhibit;
    SQLiteDatabase readableDatabase = openHelper.getReadableDatabase();
    Cursor cursor = readableDatabase.query(
        queryHolder.tableName,
        queryHolder.resultCols,
        queryHolder.selection,
        getSelectionArgs(sourceEntry),
        null,
        null,
        null);

    ListenableFuture<byte[]> result;
    if (cursor.moveToFirst()) {
      String type = cursor.getString(0);
      // Expiry is checked only for exhibit rows, because only their query fetches the download
      // time and max age at positions 2 and 3.
      if (sourceEntry.isPartOfExhibit() &&
          hasExpired(cursor.getLong(2), cursor.getInt(3), sourceEntry)) {
        cursor.close();
        return Futures.<byte[]>immediateFuture(null);
      }
      // getBlob runs immediately, before the cursor is closed below, so the bytes are copied out
      // while the cursor is still open; only decryption is deferred to cryptoExecutor.
      result = Futures.transform(
          Futures.immediateFuture(cursor.getBlob(1)),
          new AsyncFunction<byte[], byte[]>() {
            @Override
            public ListenableFuture<byte[]> apply(byte[] cryptedData) throws Exception {
              byte[] plaintext = culturalCrypto.decrypt(cryptedData);
              // A null plaintext becomes a null result, which ResourceProvider treats like a cache
              // miss and refetches from the network.
              return (plaintext == null) ?
                  Futures.immediateFuture((byte[]) null) : Futures.immediateFuture(plaintext);
            }
          },
          cryptoExecutor);
    } else {
      result = Futures.immediateFuture(null);
    }
    cursor.close();
    return result;
  }

  /**
   * Searches the exhibit table only, across every exhibit, hash and locale, and decrypts on the
   * calling thread. Rows that decrypt to null are left out, so the list can be shorter than the
   * number of matching rows.
   */
  public List<byte[]> getAllById(String id) {
    SQLiteDatabase readableDatabase = openHelper.getReadableDatabase();
    Cursor cursor = readableDatabase.query(
        CACHE_TABLE,
        RESULT_COLS,
        ONLY_ID_SELECTION,
        new String[] { id },
        null,
        null,
        null);

    ImmutableList.Builder<byte[]> result = ImmutableList.builder();
    while (cursor.moveToNext()) {
      byte[] decryptedData = culturalCrypto.decrypt(cursor.getBlob(1));
      if (decryptedData != null) {
        result.add(decryptedData);
      }
    }
    cursor.close();
    return result.build();
  }

  /**
   * The order must match GET_SELECTION or GET_SELECTION_NE; otherwise a locale could be bound to
   * the hash column and the lookup would find nothing.
   */
  private String[] getSelectionArgs(SourceEntry dbEntry) {
    return dbEntry.isPartOfExhibit() ?
        new String[] {dbEntry.exhibitId, dbEntry.exhibitHash, dbEntry.locale, dbEntry.id}
        : new String[] {dbEntry.locale, dbEntry.id};
  }

  /**
   * Receives columns 2 and 3 of an exhibit row; get treats a true result as a cache miss.
   */
  boolean hasExpired(
      long downloadTimestamp,
      int maxAgeSeconds,
      SourceEntry entry) {
    // Cached entries never expire here.
    return false;
  }

  /**
   * Returns the distinct ids cached for one exhibit id and hash. An id stored under several
   * locales appears once, and an empty set is returned when nothing matches.
   */
  public Set<String> getResourceIds(String exhibitId, String exhibitHash) {
    SQLiteDatabase readableDatabase = openHelper.getReadableDatabase();
    Cursor cursor = readableDatabase.query(
        CACHE_TABLE,
        new String[] {ID_COLUMN},
        RESOURCE_IDS_SELECTION,
        new String[] {exhibitId, exhibitHash},
        null, null, null);

    ImmutableSet.Builder<String> result = ImmutableSet.builder();
    if (!cursor.moveToFirst()) {
      cursor.close();
      return result.build();
    }
    do {
      result.add(cursor.getString(0));
    } while (cursor.moveToNext());

    cursor.close();
    return result.build();
  }

  /**
   * Opens the writable database on each call; unlike get, the write happens synchronously.
   */
  public void put(SourceEntry sourceEntry) {
    SQLiteDatabase database = openHelper.getWritableDatabase();
    put(database, sourceEntry);
  }

  /**
   * An exhibit entry may produce both a timestamp row and a cache row, each filtered separately
   * below; a non-exhibit entry writes one row to the separate table.
   */
  private void put(SQLiteDatabase database, SourceEntry sourceEntry) {
    if (sourceEntry.isPartOfExhibit()) {
      putTimestamp(database, sourceEntry);
      putCache(database, sourceEntry);
    } else {
      putCacheNonExhibit(database, sourceEntry);
    }
  }

  private void putTimestamp(SQLiteDatabase database, SourceEntry sourceEntry) {
    Preconditions.checkArgument(sourceEntry.isPartOfExhibit());
    if (!sourceEntry.isExhibitWithResources() && !sourceEntry.isExhibitList() &&
        !sourceEntry.isMyExhibits() && !sourceEntry.isMyExhibitWithResources()) {
      // We only want to put an explicit timestamp entry for the following types:
      //  ExhibitWithResources/MyExhibitWithResources --> Top level exhibit data.
      //  ExhibitList/MyExhibits --> List of all exhibits in a locale.
      return;
    }
    // The row is keyed by exhibit id, hash and locale and stamped with the current time. Because
    // it goes through insertOrReplace, a repeated put refreshes the age that purgeOldExhibits
    // checks.
    ContentValues values = new ContentValues();
    values.put(EXHIBIT_ID_COLUMN, sourceEntry.exhibitId);
    values.put(EXHIBIT_HASH_COLUMN, sourceEntry.exhibitHash);
    values.put(LOCALE_COLUMN, sourceEntry.locale);
    values.put(TIMESTAMP_COLUMN, timeSource.currentTimeMillis());
    insertOrReplace(database, TIMESTAMP_TABLE, values);
  }

  private void putCache(SQLiteDatabase database, SourceEntry sourceEntry) {
    Preconditions.checkArgument(sourceEntry.isPartOfExhibit());
    // Do not cache everything--- we should let them be fetched from network/be evicted.
    if (sourceEntry.isExhibitList() || sourceEntry.isMyExhibits() || sourceEntry.isPrecacheExhibit()) {
      // List entries keep only their timestamp row. Precache entries are stored in neither table,
      // so get always misses for them.
      return;
    }
    ContentValues values = new ContentValues();
    values.put(EXHIBIT_ID_COLUMN, sourceEntry.exhibitId);
    values.put(EXHIBIT_HASH_COLUMN, sourceEntry.exhibitHash);
    values.put(LOCALE_COLUMN, sourceEntry.locale);
    values.put(TYPE_COLUMN, sourceEntry.type.getId());
    values.put(ID_COLUMN, sourceEntry.id);
    values.put(DOWNLOAD_TIMESTAMP_COLUMN, timeSource.currentTimeMillis());
    // Encryption happens on the calling thread, not on cryptoExecutor; get reverses it with
    // decrypt.
    values.put(BYTES_COLUMN, culturalCrypto.encrypt(sourceEntry.bytes));
    // For example, a maxAgeSeconds of 300 is stored as 300, while 0 or any negative value is
    // stored as -1.
    if (sourceEntry.maxAgeSeconds > 0) {
      values.put(MAX_AGE_SECONDS_COLUMN, sourceEntry.maxAgeSeconds);
    } else {
      // -1 -> valid for an entire session.
      values.put(MAX_AGE_SECONDS_COLUMN, -1);
    }
    insertOrReplace(database, CACHE_TABLE, values);
  }

  /**
   * Stores cache entry for non-exhibit based data in the DB.
   */
  private void putCacheNonExhibit(SQLiteDatabase database, SourceEntry sourceEntry) {
    // Precache and exhibit-status responses are never written here, so those ids always fall
    // through to the network.
    if (ResourceNameBuilder.getPrecacheExhibitsName().equals(sourceEntry.id) ||
        ResourceNameBuilder.getExhibitStatusName().equals(sourceEntry.id)) {
      return;
    }
    ContentValues values = new ContentValues();
    values.put(LOCALE_COLUMN, sourceEntry.locale);
    values.put(TYPE_COLUMN, sourceEntry.type.getId());
    values.put(ID_COLUMN, sourceEntry.id);
    values.put(BYTES_COLUMN, culturalCrypto.encrypt(sourceEntry.bytes));
    // purgeOldExhibitCovers compares against this timestamp.
    values.put(TIMESTAMP_COLUMN, timeSource.currentTimeMillis());
    insertOrReplace(database, CACHE_TABLE_NE, values);
  }

  /**
   * Tries a plain insert first. On a constraint violation, such as an existing key, it retries
   * with SQLite REPLACE, which deletes the conflicting row and inserts the new one. A second
   * violation is logged and the values are dropped, so put does not throw for constraint errors.
   */
  private void insertOrReplace(SQLiteDatabase database, String tableName, ContentValues values) {
    try {
      database.insertOrThrow(tableName, null, values);
    } catch (SQLiteConstraintException ex1) {
      try {
        database.replaceOrThrow(tableName, null, values);
      } catch (SQLiteConstraintException ex2) {
        Log.e(TAG, "Error writing to DB: " + values, ex2);
      }
    }
  }

  public void purgeOldExhibits(long cacheTime, TimeUnit unit) {
    Preconditions.checkNotNull(unit);

    // For example, cacheTime 7 with TimeUnit.DAYS subtracts 604,800,000 ms from now, and rows
    // stamped before that cutoff are deleted.
    long expiryTime = timeSource.currentTimeMillis() - unit.toMillis(cacheTime);

    SQLiteDatabase database = openHelper.getWritableDatabase();
    // Only rows with a non-empty exhibit id and hash qualify, and only the timestamp table is
    // changed; the cutoff is concatenated into the SQL as a number.
    database.execSQL("DELETE FROM " + TIMESTAMP_TABLE +
                    " WHERE " + EXHIBIT_ID_COLUMN + " != ''" +
                    " AND " + EXHIBIT_HASH_COLUMN + " != ''" +
                    " AND " + TIMESTAMP_COLUMN + " < " + expiryTime);
  }

  public void forceExhibitToExpire(String exhibitId, String exhibitHash) {
    ContentValues cv = new ContentValues();
    // A zero timestamp is older than any positive cutoff, so the next purgeOldExhibits call
    // removes these rows.
    cv.put(TIMESTAMP_COLUMN, 0);

    // Matches every stored version of the exhibit except the given hash, so the current version
    // keeps its timestamp.
    String where = EXHIBIT_ID_COLUMN + " = ? and not(" + EXHIBIT_HASH_COLUMN + " = ?)";
    String[] args = new String[] {exhibitId, exhibitHash};

    SQLiteDatabase database = openHelper.getWritableDatabase();
    int updateCount = database.update(TIMESTAMP_TABLE, cv, where, args);
    if (updateCount > 0) {
      Log.i(TAG, updateCount + " exhibit force to expired");
    }
  }

  // Return exhibit_id to exhibit_hash mapping
  public Map<String, String> getCachedExhibits() {
    SQLiteDatabase database = openHelper.getReadableDatabase();
    // Reads distinct id and hash pairs from the timestamp table, skipping rows with an empty hash.
    Cursor cursor = database.query(
        true, TIMESTAMP_TABLE,
        new String[] {EXHIBIT_ID_COLUMN, EXHIBIT_HASH_COLUMN},
        EXHIBIT_HASH_COLUMN + " != ''",
        null, null, null, null, null);

    Map<String, String> results = Maps.newHashMap();
    while (cursor.moveToNext()) {
      String exhibitId = cursor.getString(0);
      String exhibitHash = cursor.getString(1);
      // If one exhibit id has several hashes, the map keeps whichever row the cursor returns last.
      results.put(exhibitId, exhibitHash);
    }

    cursor.close();
    return results;
  }

  public void purgeOldExhibitCovers(long cacheTime, TimeUnit unit) {
    Preconditions.checkNotNull(unit);

    long expiryTime = timeSource.currentTimeMillis() - unit.toMillis(cacheTime);
    SQLiteDatabase database = openHelper.getWritableDatabase();
    // LIKE 'exhibit_cover%' matches ids by prefix, combined with an age cutoff computed the same
    // way as in purgeOldExhibits.
    database.execSQL("DELETE FROM " + CACHE_TABLE_NE +
                     " WHERE " + ID_COLUMN +
                     " LIKE 'exhibit_cover%'" +
                     " AND " + TIMESTAMP_COLUMN + " < " + expiryTime);
  }

  /**
   * Big hammer for wiping out an exhibit that's out of date.
   */
  public void purgeExhibitHashMismatch(SourceEntry sourceEntry) {
    SQLiteDatabase database = openHelper.getWritableDatabase();
    // Unlike purgeOldExhibits, this ignores age and binds the values as arguments; the row
    // carrying the entry's own hash is kept.
    database.execSQL("DELETE FROM " + TIMESTAMP_TABLE +
                     " WHERE " + EXHIBIT_ID_COLUMN + " = ?" +
                     " AND " + EXHIBIT_HASH_COLUMN + " != ?",
                     new Object[] {sourceEntry.exhibitId, sourceEntry.exhibitHash});
  }

  public void clearAllCachedData() {
    // Delegates the wipe to CulturalSQLiteOpenHelper, which decides which tables are cleared.
    CulturalSQLiteOpenHelper.clearAllCachedData(openHelper);
  }
}
