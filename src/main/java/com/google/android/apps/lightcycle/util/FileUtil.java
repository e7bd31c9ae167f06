/*
 * Copies an input stream into a file.
 */
package com.google.android.apps.lightcycle.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public class FileUtil {

  /** Copies the stream into the file, replacing it, and closes the stream. */
  public static void storeFile(InputStream inputStream, File file) throws IOException {
    // The outer finally closes the input even when opening the output fails, for example because
    // the folder is missing.
    try {
      OutputStream outputStream = new FileOutputStream(file);
      try {
        // Copies in 8 KiB chunks until read returns -1. Only the count read is written, since the
        // last chunk is usually partial.
        byte[] buffer = new byte[8192];
        int count;
        while ((count = inputStream.read(buffer)) != -1) {
          outputStream.write(buffer, 0, count);
        }
      } finally {
        // An exception thrown by close here replaces any exception thrown by the copy loop.
        outputStream.close();
      }
    } finally {
      inputStream.close();
    }
  }
}
