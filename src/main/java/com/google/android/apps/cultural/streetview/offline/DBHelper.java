/*
 * Stores offline panoramas, their image tiles and their view thumbnails in three SQLite tables
 * (panorama, tile, thumbnail) and reads them back with status and expiry checks. A server response
 * enters through writePanoramaToDatabase, which in one transaction deletes, creates or updates the
 * pano row and then inserts its tiles and thumbnails. readPanoramaFromDatabase and
 * readThumbnailFromDatabase hand imagery back only while a row has status 1 and its client expiry
 * has not been reached. The status column also drives revalidation: bulk helpers move rows between
 * 0, 1 and 2, and the batch queries return ids for a revalidation pass. Mutators that call
 * enforceActiveTransaction need the caller to have begun a transaction, while the validity methods
 * open their own; every client timestamp and expiry comes from the shared timeSource.
 */
package com.google.android.apps.cultural.streetview.offline;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.android.apps.cultural.streetview.MetadataParser;
import com.google.android.apps.cultural.streetview.PanoTileSet;
import com.google.android.apps.cultural.streetview.TiledPanoMetadata;
import com.google.android.apps.cultural.util.SystemTimeSource;
import com.google.android.apps.cultural.util.TimeSource;
import com.google.android.apps.lightcycle.util.PanoMetadata;
import com.google.android.apps.lightcycle.viewer.PanoramaImage;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hasher;
import com.google.common.hash.Hashing;
import com.google.protos.micro.cultural.mobile.streetview.PanoramaDetails;
import com.google.protos.micro.cultural.mobile.streetview.PanoramaDetails.PanoramaThumbnailRequest;
import com.google.protos.micro.cultural.mobile.streetview.PanoramaResponse.StreetViewImagery;
import com.google.protos.micro.cultural.mobile.streetview.PanoramaResponse.StreetViewImagery.StreetViewTile;
import com.google.protos.micro.cultural.mobile.streetview.PanoramaResponse.StreetViewImagery.ThumbnailImage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * DBHelper provides the database IO operations for offline panoramas and thumbnails.
 */
public class DBHelper {
  private static final boolean DEBUG = true;
  private static final String TAG = "ci." + DBHelper.class.getSimpleName();
  
  // Upper bounds on the number of stored rows per table.
  public static final int MAX_OFFLINE_PANORAMAS = 10000;
  public static final int MAX_OFFLINE_THUMBNAILS = 20000;

  private final SQLiteOpenHelper openHelper;
  /**
   * Stays null unless a test sets it, in which case readPanoramaFromDatabase uses the
   * MetadataParser overload that takes no parser.
   */
  private XmlPullParser xmlParser;
  
  /**
   * Not final so tests can swap it; every client timestamp and client expiry is computed from this
   * source and checked against it, so a fake clock controls all expiry behaviour.
   */
  private TimeSource timeSource;

  /**
   * Row summary produced by getPanoIdBatch; timestamp holds the server_timestamp column, not the
   * client one.
   */
  public static class PanoIdAndTimestamp {
    public final String id;
    public final long timestamp;
    public final int zoomLevel;

    public PanoIdAndTimestamp(String id, long timestamp, int zoomLevel) {
      this.id = id;
      this.timestamp = timestamp;
      this.zoomLevel = zoomLevel;
    }
  }

  /**
   * Only keeps the helper; no database is opened until getReadableDatabase or getWritableDatabase
   * is called.
   */
  public DBHelper(SQLiteOpenHelper openHelper) {
    this.openHelper = openHelper;
    timeSource = new SystemTimeSource();
  }

  /** Lets unit tests supply their own XML parser. */
  @VisibleForTesting
  void setXmlParserForTest(XmlPullParser parser) {
    this.xmlParser = parser;
  }  
  
  /** Simple mutator for unit tests. */
  @VisibleForTesting
  void setTimeSource(TimeSource timeSource) {
    this.timeSource = timeSource;
  }
  
  /** Restore the time source to the system's default. */
  @VisibleForTesting
  void resetTimeSource() {
    timeSource = new SystemTimeSource();
  }

  /**
   * This overload always reads the panorama table with no filter; the four-argument overload below
   * takes the table name.
   */
  @VisibleForTesting
  Cursor createCursorFor(SQLiteDatabase db, String[] columns, String orderBy) {
    return db.query("panorama", columns, null, null, null, null, orderBy, null);
  }

  @VisibleForTesting
  Cursor createCursorFor(SQLiteDatabase db, String tableName, String[] columns, String orderBy) {
    return db.query(tableName, columns, null, null, null, null, orderBy, null);
  }
  
  /**
   * The id is bound through a ? placeholder, so it needs no escaping, unlike the IN list built in
   * updateStates.
   */
  @VisibleForTesting
  Cursor createCursorForPanoId(SQLiteDatabase db, String tableName, String panoId, String[] cols) {
    return db.query(tableName, cols, PANO_ID_COL_NAME + " = ?",
                    new String[] { panoId }, null, null, null, null);
  }

  @VisibleForTesting
  Cursor createCursorForPanoThumbnail(SQLiteDatabase db, String panoId,
                                      String hash, String[] columns) {
    return db.query("thumbnail", 
                    columns,
                    "pano_id = ? AND view_hash = ?",
                    new String[] { panoId,  hash }, null, null, null, null);
  }

  /**
   * Uses strict less-than: with 9,999 rows stored it returns true, with 10,000 it returns false.
   */
  @VisibleForTesting
  boolean canStoreNewPano(SQLiteDatabase db) {
    return getOfflinePanoramaCount(db) < MAX_OFFLINE_PANORAMAS;
  }

  /**
   * Same rule as canStoreNewPano, against the 20,000 thumbnail cap.
   */
  @VisibleForTesting
  boolean canStoreNewThumbnail(SQLiteDatabase db) {
    return getOfflineThumbnailCount(db) < MAX_OFFLINE_THUMBNAILS;
  }

  /**
   * Throws if no transaction is in progress on the given database.
   */
  @VisibleForTesting
  void enforceActiveTransaction(SQLiteDatabase db) {
    // Guards the insert and bulk-update methods so their writes commit or roll back together with
    // the caller's other steps.
    if(!db.inTransaction()) {
      throw new IllegalStateException("There is no database transaction in progress");
    }
  }

  /**
   * Returns up to batchSize panos matching the given status criteria.
   * @param db The offline DB
   * @param batchSize How many records to get at most.
   * @param whereClause Which criteria to include - see static helper methods.
   * @param whereValue Value for the where clause (must be exactly 1 value for 1 "?")
   * @return the id, server timestamp and zoom level of each matching pano
   */
  private List<PanoIdAndTimestamp> getPanoIdBatch(
      SQLiteDatabase db, int batchSize, String whereClause, int whereValue) {
    
    List<PanoIdAndTimestamp> results = new ArrayList<PanoIdAndTimestamp>();
    // The where value goes in as a string argument, and the batch size becomes the LIMIT clause,
    // so at most batchSize rows come back in unspecified order.
    Cursor cursor = db.query("panorama", REVALIDATION_BATCH_COLUMNS,
                      whereClause, new String[] { String.valueOf(whereValue) },
                      null, null, null, String.valueOf(batchSize));
    try {
      // On an empty result the cursor already reports isAfterLast, so the loop body never runs and
      // an empty list is returned.
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        // Reads by position from REVALIDATION_BATCH_COLUMNS: index 1 is pano_id, 2 is
        // server_timestamp and 3 is zoom_level; index 0 (status) is not read.
        results.add(new PanoIdAndTimestamp(
            cursor.getString(1),
            cursor.getLong(2),
            cursor.getInt(3)));
        cursor.moveToNext();
      }
    } catch (RuntimeException re) {
      Log.e(TAG, "Error in batch query", re);
      // The exception is logged and rethrown, so callers still see the failure while the finally
      // block closes the cursor.
      throw re;
    } finally {
      cursor.close();
    }
    
    return results;
  }

  SQLiteDatabase getReadableDatabase() {
    return openHelper.getReadableDatabase();
  }

  SQLiteDatabase getWritableDatabase() {
    return openHelper.getWritableDatabase();
  }

  /**
   * Return a unique hex-encoded string identifier for this thumbnail request.
   */
  public static String hashThumbnailView(PanoramaThumbnailRequest request) {
    // The write path and both thumbnail read paths use this key, so changing the fields, their
    // order or the rounding makes every stored thumbnail unreachable.
    HashFunction sha1 = Hashing.sha1();
    Hasher hasher = sha1.newHasher();
    // Angles are rounded to whole numbers before hashing, so a heading of 89.6 and one of 90.4
    // both hash as 90 and map to the same stored thumbnail; the pixel sizes are hashed as they
    // are.
    hasher.putLong(Math.round(request.getHeading()))
        .putLong(Math.round(request.getHorzFovDegrees()))
        .putLong(Math.round(request.getPitch()))
        .putInt(request.getXSizePixels())
        .putInt(request.getYSizePixels());
    // The SHA-1 digest is rendered as lowercase hex, 40 characters for its 20 bytes, and stored in
    // the view_hash column.
    return hasher.hash().toString();
  }

  public int getOfflinePanoramaCount(SQLiteDatabase db) {
    // Selects every row and takes the cursor count, so the cost grows with the table size.
    Cursor cursor = db.query("panorama", null, null, null, null, null, null);
    try {
      return cursor.getCount();
    } finally {
      cursor.close();
    }
  }

  public int getOfflineThumbnailCount(SQLiteDatabase db) {
    Cursor cursor = db.query("thumbnail", null, null, null, null, null, null);
    try {
      return cursor.getCount();
    } finally {
      cursor.close();
    }
  }

  private List<String> getPanoIdsExistingInTable(
      SQLiteDatabase db, String tableName, ExistenceFilter filter) {
    // Walks every pano_id in the table, including repeats when the table holds several rows per
    // pano, such as the thumbnail table.
    Cursor cursor = createCursorFor(db, tableName, ID_COLUMN, null);
    List<String> affectedPanoIds = new ArrayList<String>();
    try {
      while(cursor.moveToNext()) {
        String panoId = cursor.getString(0);
        // Each id is reduced to its murmur2 value and kept only when filter.exists reports true
        // for that value.
        long murmur = ExistenceFilter.murmur2(panoId);
        if(filter.exists(murmur)) {
          affectedPanoIds.add(panoId);
        }
      }
    } finally {
      cursor.close();
    }
    return affectedPanoIds;
  }
  
  List<String> getPanoIdsExistingIn(SQLiteDatabase db, ExistenceFilter filter) {
    return getPanoIdsExistingInTable(db, "panorama", filter);
  }

  List<String> getThumbnailPanoIdsExistingIn(SQLiteDatabase db, ExistenceFilter filter) {
    return getPanoIdsExistingInTable(db, "thumbnail", filter);
  }

  /**
   * Goes through updateStates, so the caller must already hold a transaction.
   */
  void updateStateForAffectedPanos(
      SQLiteDatabase db, ExistenceFilter filter, int newState) {
    updatePanoState(db, getPanoIdsExistingIn(db, filter), newState);
  }
  
  /**
   * Updates the single matching row by bound id and returns the count, 0 when the pano is not
   * stored; no transaction is required.
   */
  int updatePanoState(SQLiteDatabase db,
      String panoId,
      int newState) {
    ContentValues values = new ContentValues();
    values.put(PANO_STATUS_COL_NAME, newState);
    return db.update("panorama", values,
        PANO_ID_COL_NAME + "=?", new String[] {panoId});
  }

  private List<String> quoteStrings(List<String> list) {
    return Lists.transform(list, new Function<String, String>() {
      @Override
      public String apply(String object) {
        // Each id becomes a quoted SQL literal with inner quotes doubled; a null entry is passed
        // through unchanged.
        return object != null ? DatabaseUtils.sqlEscapeString(object) : object;
      }
    });
  }
  
  /**
   * Requires an active transaction and returns the number of rows changed.
   */
  private int updateStates(SQLiteDatabase db, String table, List<String> panoIds, int newState) {
    enforceActiveTransaction(db);
    ContentValues values = new ContentValues();
    values.put(PANO_STATUS_COL_NAME, newState);
    // The ids are inlined rather than bound: for ["a", "b'c"] the clause becomes pano_id IN
    // ('a','b''c').
    int result = db.update(
        table,
        values,
        PANO_ID_COL_NAME + " IN (" + Joiner.on(',').join(quoteStrings(panoIds)) + ")",
        null);    
    return result;
  }
  
  int updatePanoState(SQLiteDatabase db,
      List<String> panoIds, int newState) {
    int result = updateStates(db, "panorama", panoIds, newState);
    // Duplicate ids match one row only, so three ids with one repeated update 2 rows and trigger
    // this warning, as do ids not stored.
    if (result != panoIds.size()) {
      Log.w(TAG, String.format("Only updated %d rows of %d - suspicious", result, panoIds.size()));
    }
    return result;
  }

  int updateThumbnailState(SQLiteDatabase db,
      List<String> panoIds, int newState) {
    return updateStates(db, "thumbnail", panoIds, newState);
  }

  /**
   * Sets every pano row to the new status in one statement, with no transaction check.
   */
  int updateAllPanoStates(SQLiteDatabase db, int newState) {
    ContentValues values = new ContentValues();
    values.put(PANO_STATUS_COL_NAME, newState);
    return db.update("panorama", values, null, null);
  }

  /**
   * Same as updateAllPanoStates for the thumbnail table.
   */
  int updateAllThumbnailStates(SQLiteDatabase db, int newState) {
    ContentValues values = new ContentValues();
    values.put(PANO_STATUS_COL_NAME, newState);
    return db.update("thumbnail", values, null, null);
  }

  @VisibleForTesting
  public int getPanoramaStatus(SQLiteDatabase db, String panoId) {
    Cursor cursor = createCursorForPanoId(db, "panorama", panoId, STATUS_COLUMN);
    try {
      // Returns -1 when no row exists; writePanoramaToDatabase relies on a negative value to
      // choose create over update.
      if (!cursor.moveToFirst()) {
        return -1;
      }
      return cursor.getInt(0);
    } finally {
      cursor.close();
    }
  }

  @VisibleForTesting
  public int getThumbnailStatus(SQLiteDatabase db, String panoId, String hash) {
    Cursor cursor = createCursorForPanoThumbnail(db, panoId, hash, STATUS_COLUMN);
    try {
      if (!cursor.moveToFirst()) {
        return -1;
      }
      return cursor.getInt(0);
    } finally {
      cursor.close();
    }
  }

  
  /**
   * Both the client timestamp and the client expiry are taken from timeSource, so the new row
   * counts as fresh from this moment.
   */
  private long createPanoramaInternal(SQLiteDatabase db,
      String panoId, String metadata, int zoomLevel,
      long timestamp, long ttlHours, int panoStatus) {
    
    ContentValues values = new ContentValues();
    values.put(PANO_ID_COL_NAME, panoId);
    values.put(PANO_STATUS_COL_NAME, panoStatus);
    values.put(METADATA_COL_NAME, metadata);
    values.put(SERVER_TIMESTAMP_COL_NAME, timestamp);
    values.put(CLIENT_TIMESTAMP_COL_NAME, timeSource.currentTimeMillis());
    values.put(PANO_TTL_HOURS_COL_NAME, ttlHours);
    // Hours convert to milliseconds as 60 * hours * 60 * 1000; a ttl of 24 hours adds 86,400,000
    // ms to the current time.
    values.put(PANO_CLIENT_EXPIRY_COL_NAME, timeSource.currentTimeMillis() 
        + (60L * ttlHours * 60L * 1000L));
    values.put(PANO_ZOOM_LEVEL_COL_NAME, zoomLevel);
    
    // On a constraint conflict the old row is replaced rather than the insert failing; the result
    // is the new row id, or -1 on error.
    return db.insertWithOnConflict("panorama", null, values,
        SQLiteDatabase.CONFLICT_REPLACE);
  }

  /**
   * Requires a transaction; a conflicting row is replaced, so writing the same tile again
   * overwrites its bytes.
   */
  @VisibleForTesting
  public long addPanoramaTile(SQLiteDatabase db, String panoId,
      int tileX, int tileY, byte[] data) {
    enforceActiveTransaction(db);
    ContentValues values = new ContentValues();
    values.put(PANO_ID_COL_NAME, panoId);
    values.put(TILE_X_COL_NAME, tileX);
    values.put(TILE_Y_COL_NAME, tileY);
    values.put(TILE_DATA_COL_NAME, data);
    return db.insertWithOnConflict("tile", null, values,
        SQLiteDatabase.CONFLICT_REPLACE);
  }

  /**
   * Requires a transaction and stores the view parameters alongside the hash; the expiry is now
   * plus ttl hours in milliseconds, as for panos.
   */
  @VisibleForTesting
  public long createPanoramaThumbnail(SQLiteDatabase db,
      String panoId, String viewHash, int status, long timestamp, long ttl,
      double heading, double pitch, double fov, int xSize, int ySize, byte[] imageData) {
    enforceActiveTransaction(db);  
    
    ContentValues values = new ContentValues();
    values.put(PANO_ID_COL_NAME, panoId);
    values.put(THUMBNAIL_HASH_COL_NAME, viewHash);
    values.put(PANO_STATUS_COL_NAME, status);
    values.put(SERVER_TIMESTAMP_COL_NAME, timestamp);
    values.put(THUMBNAIL_HEADING_COL_NAME, heading);
    values.put(THUMBNAIL_PITCH_COL_NAME, pitch);
    values.put(THUMBNAIL_FOV_COL_NAME, fov);
    values.put(THUMBNAIL_XSIZE_COL_NAME, xSize);
    values.put(THUMBNAIL_YSIZE_COL_NAME, ySize);
    values.put(THUMBNAIL_DATA_COL_NAME, imageData);
    values.put(THUMBNAIL_TTL_HOURS_COL_NAME, ttl);
    values.put(THUMBNAIL_CLIENT_EXPIRY_COL_NAME, timeSource.currentTimeMillis() 
        + (60L * ttl * 60L * 1000L));    
    
    return db.insertWithOnConflict("thumbnail", null, values,
        SQLiteDatabase.CONFLICT_REPLACE);
  }
  
  /**
   * Transaction-checked entry point over createPanoramaInternal.
   */
  @VisibleForTesting
  public long createPanorama(SQLiteDatabase db,
      String panoId, String metadata, int zoomLevel,
      long timestamp, long ttlHours, int panoStatus) {
    
    enforceActiveTransaction(db);
    return createPanoramaInternal(db, panoId, metadata,
        zoomLevel, timestamp, ttlHours, panoStatus);
  }

  /**
   * Changes only an existing row: it inserts nothing when the pano is absent and leaves
   * client_timestamp untouched, while resetting the client expiry to now plus ttl.
   */
  @VisibleForTesting
  public void updatePanorama(SQLiteDatabase db,
      String panoId, String metadata, int zoomLevel,
      long timestamp, long ttlHours, int panoStatus) {
    
    ContentValues values = new ContentValues();
    values.put(METADATA_COL_NAME, metadata);
    values.put(PANO_ZOOM_LEVEL_COL_NAME, zoomLevel);
    values.put(SERVER_TIMESTAMP_COL_NAME, timestamp);
    values.put(PANO_TTL_HOURS_COL_NAME, ttlHours);
    values.put(PANO_CLIENT_EXPIRY_COL_NAME, timeSource.currentTimeMillis()
        + (60L * ttlHours * 60L * 1000L));
    values.put(PANO_STATUS_COL_NAME, panoStatus);
    db.update("panorama",
        values, PANO_ID_COL_NAME + "=?", new String[]{ panoId });
  }


  /**
   * No transaction is enforced, so outside one the three deletes commit separately.
   */
  @VisibleForTesting
  public void deletePanorama(SQLiteDatabase db, String panoId) {
    // Removes the panorama row and all of its tiles and thumbnails.
    db.delete("panorama", PANO_ID_COL_NAME + "=?", new String[]{ panoId });
    db.delete("tile", PANO_ID_COL_NAME + "=?", new String[]{ panoId });
    db.delete("thumbnail", PANO_ID_COL_NAME + "=?", new String[]{ panoId });
  }

  /**
   * Removes only the thumbnail whose pano id and view hash both match.
   */
  @VisibleForTesting
  public void deleteThumbnail(SQLiteDatabase db, String panoId, String viewHash) {
    db.delete("thumbnail", PANO_ID_COL_NAME + "=? AND " + THUMBNAIL_HASH_COL_NAME + "=?", 
        new String[] { panoId, viewHash });
  }

  @VisibleForTesting
  public int deleteThumbnailsForPano(SQLiteDatabase db, String panoId) {
    // There may be zero or more thumbnails for any given pano.
    return db.delete("thumbnail", PANO_ID_COL_NAME + "=?", new String[]{ panoId });
  }  

  /**
   * Overwrites only client_timestamp; expiry and status are left as they are.
   */
  @VisibleForTesting
  public void updatePanoramaClientTimestamp(SQLiteDatabase db,
      String panoId, long timestamp) {
    ContentValues values = new ContentValues();
    values.put(CLIENT_TIMESTAMP_COL_NAME, timestamp);
    db.update("panorama",
        values, PANO_ID_COL_NAME + "=?", new String[]{ panoId });
  }

  /**
   * Overwrites only server_timestamp; the client expiry is not recomputed.
   */
  @VisibleForTesting
  public void updatePanoramaServerTimestamp(SQLiteDatabase db,
      String panoId, long timestamp) {
    ContentValues values = new ContentValues();
    values.put(SERVER_TIMESTAMP_COL_NAME, timestamp);
    db.update("panorama",
        values, PANO_ID_COL_NAME + "=?", new String[]{ panoId });
  }
  
  /** Stores a server response for the requested pano, including its tiles and thumbnails. */
  void writePanoramaToDatabase(
      PanoramaDetails request, StreetViewImagery result) {

    // The create, tile and thumbnail helpers below all call enforceActiveTransaction, so they must
    // run inside this transaction.
    SQLiteDatabase db = getWritableDatabase();
    db.beginTransaction();

    try {

      // Status 3: the pano is no longer valid, so drop its stored records.
      if(result.getStatus() == 3) {
        deletePanorama(db, request.getPanoramaId());
        // Marked successful before the early return so the finally block commits the deletions
        // instead of rolling them back.
        db.setTransactionSuccessful();
        return;
      }

      // A negative status means no row exists. An existing row is updated in place rather than
      // replaced, so its client timestamp is kept while its client expiry is renewed.
      if(getPanoramaStatus(db, request.getPanoramaId()) < 0) {
        createPanorama(db, request.getPanoramaId(), result.getXmlMetadata(), 
                           request.getZoomLevel(), result.getPublisherTimestamp(), 
                           result.getPanoTtlHours(), result.getStatus());
      } else {
        updatePanorama(db, request.getPanoramaId(), result.getXmlMetadata(), 
            request.getZoomLevel(), result.getPublisherTimestamp(), 
            result.getPanoTtlHours(), result.getStatus());
      }
  
      // Tiles are upserted by the insert, so tiles sent again replace their stored bytes.
      for(StreetViewTile tile : result.getTileList()) {
        addPanoramaTile(db, request.getPanoramaId(),
            tile.getTileX(), tile.getTileY(), tile.getTileData().toByteArray());
      }
  
      // Thumbnails in the result are paired with request thumbnails by position, so the result
      // list must line up with the request list and be no longer than it.
      int thumb = 0;
      for(ThumbnailImage image : result.getThumbnailList()) {
        PanoramaThumbnailRequest requestDetails = request.getThumbnail(thumb);
        String thumbView = hashThumbnailView(request.getThumbnail(thumb));
        createPanoramaThumbnail(db, request.getPanoramaId(), thumbView,
            result.getStatus(), image.getServerTimestamp(),
            result.getPanoTtlHours(), requestDetails.getHeading(),
            requestDetails.getPitch(), requestDetails.getHorzFovDegrees(),
            requestDetails.getXSizePixels(), requestDetails.getYSizePixels(),
            image.getThumbData().toByteArray());
        ++thumb;
      }
      // Reached only when every step succeeded; any exception skips it and endTransaction rolls
      // back the whole write.
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Returns null when the pano is not stored, throws ImageryUnavailableException when it is stored
   * but not usable, and throws IOException when its metadata fails to parse.
   */
  public PanoramaImage readPanoramaFromDatabase(
      SQLiteDatabase db, String panoId) throws ImageryUnavailableException, IOException {

    Cursor panoCursor = createCursorForPanoId(db, "panorama",
        panoId, PANO_QUERY_COLUMNS);
    try {
      if (!panoCursor.moveToFirst()) {
        return null;
      }
      
      // Column positions follow PANO_QUERY_COLUMNS: status, client expiry, metadata, zoom level.
      int status = panoCursor.getInt(0);
      long expiryTime = panoCursor.getLong(1);
      String metadata = panoCursor.getString(2);
      int zoomLevel = panoCursor.getInt(3);
      
      // A pano is usable only with status 1 and while now is strictly before its expiry; at
      // exactly the expiry time it is already rejected.
      if (status != 1
          || timeSource.currentTimeMillis() >= expiryTime) {
        throw new ImageryUnavailableException("Panorama has expired or is invalid", true);
      }
      
      // Parse metadata describing the pano's size and geometry.
      MetadataParser metadataParser = new MetadataParser();
      // The stored metadata string is parsed as UTF-8 bytes; the string itself is also passed to
      // the parser.
      InputStream stream = new ByteArrayInputStream(metadata.getBytes("UTF-8"));
      TiledPanoMetadata tiledMetadata = null;
      try {
        if (xmlParser != null) {
          tiledMetadata = metadataParser.parse(stream, xmlParser, metadata);
        } else {    
          tiledMetadata = metadataParser.parse(stream, metadata);
        }
      } catch(XmlPullParserException e) {
        // Parse errors are surfaced as IOException so callers handle them like other read
        // failures.
        throw new IOException("Pano metadata did not parse correctly");
      }

      // Populate tiles into the set "manually" because they are stored in a
      // separate table.
      PanoTileSet tiles = new PanoTileSet(tiledMetadata, zoomLevel);
      Cursor tileCursor = createCursorForPanoId(db, "tile", panoId, TILE_QUERY_COLUMNS);
      Log.d(TAG, String.format("Reading %d tiles for pano %s",
          tileCursor.getCount(), panoId));
      try {
        while (tileCursor.moveToNext()) {
          int x = tileCursor.getInt(0);
          int y = tileCursor.getInt(1);
          byte[] tileBytes = tileCursor.getBlob(2);
          // Each stored tile is placed in the set by its x and y indices.
          tiles.addTileBytes(x, y, tileBytes);
        }
      } finally {
        tileCursor.close();
      }

      // The image size reported to the viewer is the one the metadata gives for the stored zoom
      // level.
      PanoMetadata panoMetadata = new PanoMetadata(
          tiledMetadata.getImageWidthForZoom(zoomLevel),
          tiledMetadata.getImageHeightForZoom(zoomLevel));      
      return new PanoramaImage(tiles, panoMetadata);
    } finally {
      panoCursor.close();
    }
  }

  /**
   * Helper method that converts the thumbnail request to a hash in
   * order to do the actual thumbnail lookup.
   */
  public byte[] readThumbnailFromDatabase(SQLiteDatabase db, String panoId, PanoramaThumbnailRequest param)
    throws ImageryUnavailableException {
    // Hashes the request the same way writePanoramaToDatabase does, so the same view parameters
    // reach the stored row.
    return readThumbnailFromDatabase(db, panoId, hashThumbnailView(param));
  }

  /**
   * Retrieves the thumbnail for the pano view.
   * Returns null if the requested thumbnail isn't in the database; throws if it has expired
   * or is not valid.
   */
  public byte[] readThumbnailFromDatabase(SQLiteDatabase db, String panoId, String hash)
      throws ImageryUnavailableException {
    
    Cursor thumbCursor = createCursorForPanoThumbnail(db, panoId, hash, THUMBNAIL_QUERY_COLUMNS);
    try {
      if (!thumbCursor.moveToFirst()) {
        return null;
      }
      
      int status = thumbCursor.getInt(0);
      long expiry = thumbCursor.getLong(1);
      // Index 3 of THUMBNAIL_QUERY_COLUMNS is the image data; index 2, the server timestamp, is
      // not read.
      byte[] bytes = thumbCursor.getBlob(3);

      // Same validity rule as panoramas: status 1 and now strictly before the expiry.
      if (status != 1
          || timeSource.currentTimeMillis() >= expiry) {
        throw new ImageryUnavailableException("Thumbnail has expired or is invalid", true);
      }
      
      return bytes;
    } finally {
      thumbCursor.close();
    }
  }
  
  /** 
   * Sets the expiry of every valid pano to the given base time plus its ttl, then marks
   * panos that are past their expiry with status 2.
   * The operation is performed in a transaction, it may have no effect if it fails.
   */
  public void extendPanoValidity(SQLiteDatabase db, long baseTime) {
    // Both statements run in one transaction, so either both apply or neither does.
    db.beginTransaction();
    try {
      // Only rows with status 1 get a new expiry; for a base time of 1,000,000 and a ttl of 2
      // hours the expiry becomes 8,200,000.
      String sqlStmt1 = String.format(SQL_UPDATE_EXPIRY, baseTime);
      db.execSQL(sqlStmt1);
      // Any row whose expiry is still below the current time, including one just recomputed from
      // an old base time, is set to status 2.
      String sqlStmt2 = String.format(SQL_UPDATE_VALIDITY_FOR_EXPIRY,
          "panorama", timeSource.currentTimeMillis());
      db.execSQL(sqlStmt2);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Marks the pano valid and measures its expiry from the server timestamp rather than the client
   * clock: a ttl of 1 hour gives serverTimestamp + 3,600,000. Returns the rows changed, 0 when the
   * pano is absent.
   */
  public int resetPanoValidity(SQLiteDatabase db, String panoId, long ttl, long serverTimestamp) {
    int rows = 0;
    db.beginTransaction();
    try {
      ContentValues values = new ContentValues();
      values.put(PANO_STATUS_COL_NAME, 1);
      values.put(PANO_TTL_HOURS_COL_NAME, ttl);
      values.put(SERVER_TIMESTAMP_COL_NAME, serverTimestamp);
      values.put(PANO_CLIENT_EXPIRY_COL_NAME, serverTimestamp + (60L * ttl * 60L * 1000L));
      rows = db.update("panorama", values,
          PANO_ID_COL_NAME + " = ?", new String[] { panoId });
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
    return rows;
  }
  
  /**
   * Returns the number of rows set to 0 by the second step, which also counts rows that already
   * had status 0.
   */
  public int setNonValidPanosStateUnknown(SQLiteDatabase db) {
    int result = 0;

    db.beginTransaction();
    try {
      
      // First part: mark everything past its expiry date with status 2, regardless of state.
      String sqlStmt = String.format(SQL_UPDATE_VALIDITY_FOR_EXPIRY,
          "panorama", timeSource.currentTimeMillis());
      db.execSQL(sqlStmt);

      // Second part: set everything not known to be valid to the unknown state (0),
      // so it gets picked up for validation.
      ContentValues contentValues = new ContentValues();
      contentValues.put(PANO_STATUS_COL_NAME, String.valueOf(0));
      // Because expired rows were just set to 2, they also match status <> 1, so a pano past its
      // expiry ends this method at 0 whatever its earlier status.
      result = db.update("panorama", contentValues,
          PANO_STATUS_COL_NAME + " <> ?", 
          new String[] { String.valueOf(1)});
      db.setTransactionSuccessful();
      Log.d(TAG, String.format("%d pano(s) marked unknown and need validation", result));
    } finally {
      db.endTransaction();
    }
    
    return result;
  }

  /**
   * Rows with status 0, the ones setNonValidPanosStateUnknown prepares for revalidation.
   */
  public List<PanoIdAndTimestamp> getUnknownPanoIdBatch(SQLiteDatabase db, int batchSize) {
    return getPanoIdBatch(db, batchSize, PANO_STATUS_COL_NAME + " = ?", 0);
  }

  
  /**
   * Every row whose status is anything but 1, so rows with 0 and 2 both appear.
   */
  public List<PanoIdAndTimestamp> getInvalidPanoIdBatch(SQLiteDatabase db, int batchSize) {
    return getPanoIdBatch(db, batchSize, 
        PANO_STATUS_COL_NAME + " <> ?", 1);
  }

  /**
   * The %d receives the base time in milliseconds; ttl_hours is converted with the same 60 * 60 *
   * 1000 factor used in Java.
   */
  private final static String SQL_UPDATE_EXPIRY =
      "UPDATE panorama" +
      " SET client_expire_timestamp= %d" +
      " + (ttl_hours * 60 * 60 * 1000) WHERE status = " + String.valueOf(1);

  /**
   * The %s receives the table name and the %d the current time; the comparison is strict, so a row
   * expiring exactly now is not changed here.
   */
  private final static String SQL_UPDATE_VALIDITY_FOR_EXPIRY =
      "UPDATE %s SET status = 2 WHERE client_expire_timestamp < %d";

  private static final String PANO_ID_COL_NAME = "pano_id";
  private static final String PANO_STATUS_COL_NAME = "status";
  private static final String METADATA_COL_NAME = "metadata";
  private static final String PANO_ZOOM_LEVEL_COL_NAME = "zoom_level";

  private static final String SERVER_TIMESTAMP_COL_NAME = "server_timestamp";
  private static final String CLIENT_TIMESTAMP_COL_NAME = "client_timestamp";
  private static final String PANO_TTL_HOURS_COL_NAME = "ttl_hours";
  private static final String PANO_CLIENT_EXPIRY_COL_NAME = "client_expire_timestamp";

  private static final String TILE_X_COL_NAME = "tile_x";
  private static final String TILE_Y_COL_NAME = "tile_y";
  private static final String TILE_DATA_COL_NAME = "data";

  private static final String THUMBNAIL_DATA_COL_NAME = "data";
  private static final String THUMBNAIL_XSIZE_COL_NAME = "xsize";
  private static final String THUMBNAIL_YSIZE_COL_NAME = "ysize";
  private static final String THUMBNAIL_HASH_COL_NAME = "view_hash";
  private static final String THUMBNAIL_HEADING_COL_NAME = "view_heading";
  private static final String THUMBNAIL_PITCH_COL_NAME = "view_pitch";
  private static final String THUMBNAIL_FOV_COL_NAME = "view_horz_fov";
  private static final String THUMBNAIL_TTL_HOURS_COL_NAME = "ttl_hours";
  private static final String THUMBNAIL_CLIENT_EXPIRY_COL_NAME = "client_expire_timestamp";
  private static final String THUMBNAIL_CLIENT_TIMESTAMP_COL_NAME = "client_timestamp";
  private static final String THUMBNAIL_SERVER_TIMESTAMP_COL_NAME = "server_timestamp";
  
  /**
   * Single-column projections for the id walk and the status lookups, each read at index 0.
   */
  private static final String[] ID_COLUMN = new String[] { PANO_ID_COL_NAME };
  private static final String[] STATUS_COLUMN = new String[] { PANO_STATUS_COL_NAME };

  /**
   * readPanoramaFromDatabase reads indices 0 to 3 by position, so reordering these columns breaks
   * it.
   */
  private static final String[] PANO_QUERY_COLUMNS = new String[] { PANO_STATUS_COL_NAME, 
    PANO_CLIENT_EXPIRY_COL_NAME, 
    METADATA_COL_NAME, 
    PANO_ZOOM_LEVEL_COL_NAME,
    SERVER_TIMESTAMP_COL_NAME };
  
  /**
   * readThumbnailFromDatabase reads indices 0, 1 and 3 by position.
   */
  private static final String[] THUMBNAIL_QUERY_COLUMNS = new String[] { PANO_STATUS_COL_NAME, 
    PANO_CLIENT_EXPIRY_COL_NAME, THUMBNAIL_SERVER_TIMESTAMP_COL_NAME, THUMBNAIL_DATA_COL_NAME };
  
  /**
   * The tile loop reads x, y and the image blob by position in this order.
   */
  private static final String[] TILE_QUERY_COLUMNS = new String[] { TILE_X_COL_NAME, 
    TILE_Y_COL_NAME, TILE_DATA_COL_NAME };

  /**
   * getPanoIdBatch reads indices 1 to 3 by position, so the order here must match it.
   */
  private static final String[] REVALIDATION_BATCH_COLUMNS = new String[]{
    PANO_STATUS_COL_NAME,
    PANO_ID_COL_NAME,
    SERVER_TIMESTAMP_COL_NAME,
    PANO_ZOOM_LEVEL_COL_NAME
  };
}
