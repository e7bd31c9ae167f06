/*
 * Opens the app's SQLite cache database, either by plain name or under the app's external files
 * directory, and defines three tables: per-exhibit timestamps, per-exhibit data blobs keyed by
 * exhibit, locale and id, and data not tied to an exhibit. Cache rows reference timestamp rows
 * with ON DELETE CASCADE, and onOpen switches foreign keys on, so deleting a timestamp row also
 * removes that exhibit's cached rows. clearAllCachedData depends on that cascade. Any version
 * change drops all three tables and creates them again.
 */
package com.google.android.apps.cultural.content;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;

/**
 * Database for storing information about cultural institute data.
 * <p>
 * Contains the following tables:
 * <ul>
 *   <li>timestamp stores the last update time for each exhibit hash
 *   <li>cache stores the data for each exhibit hash
 *   <li>cache_non_exhibit stores data regarding non-exhibits
 * </ul>
 */
public class CulturalSQLiteOpenHelper extends SQLiteOpenHelper {
  private static final String DB_NAME = "CulturalInstituteDB";

  private static final String TAG = "ci.CulturalSQLiteOpenHelper";
  /**
   * Raising this number makes SQLiteOpenHelper call onUpgrade, which throws away every cached row
   * rather than migrating it.
   */
  private static final int CURRENT_VERSION = 17;

  public CulturalSQLiteOpenHelper(Context context, boolean externalStorage) {
    this(context, getDatabaseName(context, externalStorage, DB_NAME));
  }

  CulturalSQLiteOpenHelper(Context context, String databaseName) {
    super(context, databaseName, null, CURRENT_VERSION);
  }

  private static final String getDatabaseName(
      Context context,
      boolean useExternalStorage,
      String dbName) {
    Log.i(TAG, "External DB " + useExternalStorage);
    if (useExternalStorage) {
      // If getExternalFilesDir returns null, the File constructor treats the name as having no
      // parent, so the result is the plain name resolved against the current directory.
      File dir = context.getExternalFilesDir(null /* type */);
      dbName = new File(dir, dbName).getAbsolutePath();
    }
    return dbName;
  }

  /**
   * Constructs an in memory SQLiteOpenHelper only for tests.
   */
  public static CulturalSQLiteOpenHelper createInMemoryForTest(Context context) {
    // Passing null as a database name makes it in-memory for testing.
    return new CulturalSQLiteOpenHelper(context, null);
  }

  @Override
  public void onCreate(final SQLiteDatabase db) {
    db.execSQL(new StringBuilder()
        .append("CREATE TABLE timestamp(")
        .append("exhibit_id STRING, ")
        .append("exhibit_hash STRING, ")
        .append("locale STRING, ")
        .append("timestamp INTEGER, ")
        .append("PRIMARY KEY (")
            .append("exhibit_id, ")
            .append("exhibit_hash))")
        .toString());

    db.execSQL(new StringBuilder()
        .append("CREATE TABLE cache(")
        .append("exhibit_id STRING, ")
        .append("exhibit_hash STRING, ")
        .append("locale STRING, ")
        .append("id STRING, ")
        .append("data_type STRING, ")
        .append("download_timestamp INTEGER, ")
        .append("max_age_seconds INTEGER, ")
        .append("data BLOB, ")
        .append("PRIMARY KEY (")
            .append("exhibit_id, ")
            .append("exhibit_hash, ")
            .append("locale, ")
            .append("id), ")
        .append("FOREIGN KEY (exhibit_id, exhibit_hash)     ")
            .append("REFERENCES timestamp(exhibit_id, exhibit_hash)    ")
            .append("ON DELETE CASCADE)")
        .toString());

    db.execSQL(new StringBuilder()
        .append("CREATE TABLE cache_non_exhibit(")
        .append("locale STRING, ")
        .append("id STRING, ")
        .append("data_type STRING, ")
        .append("data BLOB, ")
        .append("timestamp INTEGER, ")
        .append("PRIMARY KEY (")
            .append("locale, ")
            .append("id))")
        .toString());
  }

  @Override
  public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
    // The two tables holding data go first and the referenced timestamp table last. Nothing is
    // carried over, so after an upgrade the cache starts empty.
    db.execSQL("DROP TABLE IF EXISTS cache");
    db.execSQL("DROP TABLE IF EXISTS cache_non_exhibit");
    db.execSQL("DROP TABLE IF EXISTS timestamp");
    onCreate(db);
  }

  @Override
  public void onOpen(SQLiteDatabase db) {
    super.onOpen(db);
    db.execSQL("PRAGMA foreign_keys=ON;");
  }

  public static void clearAllCachedData(SQLiteOpenHelper openHelper) {
    openHelper.getWritableDatabase().execSQL(
        "DELETE FROM timestamp");
    openHelper.getWritableDatabase().execSQL(
        "DELETE FROM cache_non_exhibit");
  }
}
