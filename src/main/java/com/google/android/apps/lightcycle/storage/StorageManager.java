/*
 * Creates capture session folders with their file paths, and deletes recorded sessions. init must
 * run before any session is made, because it sets the sessions root under the app's internal files
 * and the default panorama folder in the app's external pictures folder. Recorded sessions live
 * only in an in-memory map keyed by session id.
 */
package com.google.android.apps.lightcycle.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each capture session in a folder of its own under the app's files, and the stitched
 * panoramas in the panorama destination: the app's pictures folder unless it is set.
 */
public class StorageManager {
  private static final String SESSIONS_DIR = "panorama_sessions";

  private File sessionsDir;
  private File panoramaDir;
  private final Map<String, LocalSessionStorage> sessions =
      new HashMap<String, LocalSessionStorage>();

  public void init(Context context) {
    sessionsDir = new File(context.getFilesDir(), SESSIONS_DIR);
    // getExternalFilesDir returns null when shared storage is not mounted; setPanoramaDestination
    // can then supply a folder.
    panoramaDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
  }

  /** Returns false when the folder can't be made or written; the destination then stays. */
  public boolean setPanoramaDestination(String path) {
    File dir = new File(path);
    // An existing folder, or one made here, passes the first test, and the write check runs either
    // way. An existing read-only folder therefore returns false and leaves panoramaDir as it was.
    if (!(dir.isDirectory() || dir.mkdirs()) || !dir.canWrite()) {
      return false;
    }
    panoramaDir = dir;
    return true;
  }

  /** Makes the folder of a new session. */
  public LocalSessionStorage getLocalSessionStorage() {
    LocalSessionStorage session = new LocalSessionStorage();
    // The id is PANO_ followed by the current milliseconds, so two sessions made in the same
    // millisecond share an id and a folder.
    session.sessionId = "PANO_" + System.currentTimeMillis();
    File dir = new File(sessionsDir, session.sessionId);
    // The result of mkdirs is ignored, so the paths are returned even if the folder could not be
    // made.
    dir.mkdirs();
    session.sessionDir = dir.getPath();
    session.metadataFilePath = new File(dir, "session.meta").getPath();
    session.orientationFilePath = new File(dir, "orientations.txt").getPath();
    session.thumbnailFilePath = new File(dir, "thumbnail.jpg").getPath();
    session.previewMosaicFilePath = new File(dir, "preview.jpg").getPath();
    // The panorama destination is read at this call, so changing it later does not move a
    // session's mosaic.
    session.mosaicFilePath = new File(panoramaDir, session.sessionId + ".jpg").getPath();
    return session;
  }

  /** Records a finished session. */
  public void addSessionData(LocalSessionStorage session) {
    // A session with an id already recorded replaces the earlier record.
    sessions.put(session.sessionId, session);
  }

  /** Forgets a recorded session and deletes its folder. */
  public void deleteSession(String sessionId) {
    // Only sessions recorded through addSessionData can be deleted, and an unknown id does
    // nothing.
    LocalSessionStorage session = sessions.remove(sessionId);
    if (session == null) {
      return;
    }
    File dir = new File(session.sessionDir);
    // Only direct children are deleted. File.delete fails on a non-empty subfolder, and the mosaic
    // outside sessionDir is kept.
    File[] files = dir.listFiles();
    if (files != null) {
      for (File file : files) {
        file.delete();
      }
    }
    // A folder can be deleted only once it is empty, which is why its files go first.
    dir.delete();
  }
}
