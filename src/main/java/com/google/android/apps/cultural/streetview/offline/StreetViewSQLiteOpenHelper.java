package com.google.android.apps.cultural.streetview.offline;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;

/**
 * SQLite Helper for Street View offline assets.
 */
public class StreetViewSQLiteOpenHelper extends SQLiteOpenHelper {

  private static final String TAG = "ci.StreetViewSqlOpenHelper";
  /**
   * Database version recorded here.
   */
  private static final int CURRENT_VERSION = 4;

  /**
   * The name of the database, {@value}
   */
  private static final String DB_NAME = "GoogleStreetViewDB";

  /**
   * Names of the three Street View tables.
   */
  public static final String TABLE_NAME_PANO = "panorama";
  public static final String TABLE_NAME_THUMBNAIL = "thumbnail";
  public static final String TABLE_NAME_TILE = "tile";

  /**
   * Constructs a helper for the default database.
   *
   * @param context Context to include.
   * @param external Whether to use external storage.
   */
  public StreetViewSQLiteOpenHelper(Context context, boolean external) {
    // With external storage the name becomes an absolute path under the app's external files
    // folder; otherwise the platform's default database location is used.
    this(context, getDatabaseName(context, external, DB_NAME));
  }

  StreetViewSQLiteOpenHelper(Context context, String databaseName) {
    super(context, databaseName, null, CURRENT_VERSION);
  }

  private final static String getDatabaseName(
      Context context, boolean external, String databaseName) {
    Log.i(TAG, "External DB " + external);
    if (external) {
      // By specifying no sub-directory, this is the top-level folder for the app.
      File externalStoragePathForAppFiles = context.getExternalFilesDir(null);
      File databasePath = new File(externalStoragePathForAppFiles, databaseName);
      return databasePath.getAbsolutePath();
    } else {
      return databaseName;
    }
  }

  public static StreetViewSQLiteOpenHelper createInMemoryForTest(Context context) {
    // A null name makes SQLiteOpenHelper create an in-memory database, which is discarded when it
    // is closed.
    return new StreetViewSQLiteOpenHelper(context, null);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // pano_id is the primary key, so each panorama has at most one row.
    db.execSQL(
        "CREATE TABLE " + TABLE_NAME_PANO + "(pano_id STRING, status INTEGER, "
            + "client_timestamp INTEGER, server_timestamp INTEGER, ttl_hours INTEGER,"
            + "client_expire_timestamp INTEGER, metadata STRING, "
            + "zoom_level INTEGER, tile_count INTEGER, app_tag STRING, "
            + "PRIMARY KEY (pano_id))");
    // Tiles are keyed by panorama and grid position. Deleting a panorama removes its tiles only
    // while foreign keys are enabled.
    db.execSQL(
        "CREATE TABLE " + TABLE_NAME_TILE + "(pano_id STRING, server_timestamp INTEGER, "
            + "tile_x INTEGER, tile_y INTEGER, data BLOB, "
            + "PRIMARY KEY (pano_id, tile_x, tile_y),"
            + " FOREIGN KEY (pano_id) "
            + "    REFERENCES " + TABLE_NAME_PANO + "(pano_id)"
            + "    ON DELETE CASCADE)");
    // Thumbnails have no foreign key, so deleting a panorama leaves its thumbnails in place; they
    // have to be removed separately.
    db.execSQL(
        "CREATE TABLE " + TABLE_NAME_THUMBNAIL + "(pano_id STRING, status INTEGER, "
        // View hash is a unique string that captures and deduplicates views for thumbnails.
        + "view_hash STRING, "
        // The timestamp of the local snapshot.
        + "client_timestamp INTEGER, "
        + "server_timestamp INTEGER, ttl_hours INTEGER,"
        + "client_expire_timestamp INTEGER, "
        + "view_heading REAL, view_pitch REAL, view_horz_fov REAL, "
        + "xsize INTEGER, ysize INTEGER, "
        + "data BLOB, "
        + "PRIMARY KEY (pano_id, view_hash))");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // TODO: This is brutal and throws out all the data on upgrade.
    // May want to be more subtle in the future
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_PANO);
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_TILE);
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_THUMBNAIL);
    onCreate(db);
  }

  @Override
  public void onOpen(SQLiteDatabase db) {
    super.onOpen(db);

    // Enable foreign key constraints
    db.execSQL("PRAGMA foreign_keys=ON;");
  }

  void clearAllData() {
    // The tile table is not cleared directly. Its rows go through the cascade from the panorama
    // table.
    getWritableDatabase().execSQL("DELETE FROM " + TABLE_NAME_PANO);
    getWritableDatabase().execSQL("DELETE FROM " + TABLE_NAME_THUMBNAIL);
  }
}
