/*
 * Sends a client log to the server, wrapped in a LogRequest and sent through NetworkSourcer. If
 * the send fails, the request is written to a private file named after a 20-digit zero-padded
 * timestamp with the .cultural_log suffix. After a successful send, stored files are drained one
 * at a time, newest first. Each file is deleted before its send and rewritten under the same name
 * if that send fails. The returned future is set to null when a send fails, when no stored files
 * remain, or when a stored file cannot be read.
 */
package com.google.android.apps.cultural.network;

import android.content.Context;
import android.util.Log;

import com.google.android.apps.cultural.content.sourcer.SourceEntry;
import com.google.android.apps.cultural.content.sourcer.resource.NetworkSourcer;
import com.google.android.apps.cultural.logging.MobileClientLogDecorator;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.io.ByteStreams;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.google.protos.micro.cultural;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Sends the logs to the server. If fails to send, store the logs in files to be sent later.
 */
public class LogSender {
  private static final String TAG = "ci.LogSender";
  /**
   * Cap on stored log files. The oldest files are deleted once a store pushes the count above
   * this.
   */
  private static final int MAX_STORED_LOGS = 10;
  private final NetworkSourcer networkSourcer;
  private final MobileClientLogDecorator logDecorator;

  public LogSender(
      NetworkSourcer networkSourcer,
      MobileClientLogDecorator logDecorator) {
    this.networkSourcer = Preconditions.checkNotNull(networkSourcer);
    this.logDecorator = Preconditions.checkNotNull(logDecorator);
  }

  /**
   * A null log skips the new send and only drains stored files.
   */
  public ListenableFuture<Void> sendLogs(Context context, cultural.logs.MobileClientLog log) {
    final SettableFuture<Void> completeFuture = SettableFuture.create();

    if (log != null) {
      // Had we work on a copy?
      logDecorator.decorate(log);
      cultural.mobile.LogRequest logRequest = new cultural.mobile.LogRequest();
      logRequest.addLog(log);
      sendLog(context, null, logRequest, completeFuture);
    } else {
      sendStoredLogs(context, completeFuture);
    }

    return completeFuture;
  }

  private void sendLog(final Context context, final String filename,
      final cultural.mobile.LogRequest logRequest, final SettableFuture<Void> completeFuture) {
    ListenableFuture<byte[]> sendResults = sendLog(logRequest);

    Futures.addCallback(sendResults, new FutureCallback<byte[]>() {
      @Override
      public void onFailure(Throwable t) {
        Log.w(TAG, "Failed to send the log", t);
        // For a fresh log the filename is null, so a new timestamped file is created. For a stored
        // log the same name is reused, so the request is retried on a later drain.
        storeLogRequest(context, filename, logRequest);
        completeFuture.set(null);
      }

      @Override
      public void onSuccess(byte[] result) {
        Log.i(TAG, "Log sent");
        // Success continues the chain: each stored file is sent only after the previous send
        // succeeds.
        sendStoredLogs(context, completeFuture);
      }
    });
  }

  private void sendStoredLogs(Context context, SettableFuture<Void> completeFuture) {
    List<String> filenames = getCulturalLogFiles(context);
    if (filenames.size() > 0) {
      // Picks the last name in sorted order, which is the newest timestamp.
      sendStoredLogs(context, filenames.get(filenames.size() - 1), completeFuture);
    } else {
      completeFuture.set(null); // No stored logs.
    }
  }

  private List<String> getCulturalLogFiles(Context context) {
    String[] filenameArray = context.fileList();
    if (filenameArray == null) {
      return Lists.newArrayList();
    }

    // Zero padding makes lexical order match numeric order. For example, 42 ms becomes
    // 00000000000000000042.cultural_log, which sorts before any larger timestamp.
    Arrays.sort(filenameArray);

    List<String> result = Lists.newArrayList();
    for (String filename : filenameArray) {
      if (filename.endsWith(".cultural_log")) {
        result.add(filename);
      }
    }
    return result;
  }

  private void sendStoredLogs(Context context, String filename,
      SettableFuture<Void> completeFuture) {
    try {
      // Reads the whole file into memory and parses it as a LogRequest before deleting it.
      FileInputStream ois = context.openFileInput(filename);
      byte[] bytes = ByteStreams.toByteArray(ois);
      ois.close();
      cultural.mobile.LogRequest logRequest = new cultural.mobile.LogRequest();
      logRequest.mergeFrom(bytes);
      // We traverse the log newest first but oldest removed first.
      context.deleteFile(filename);
      sendLog(context, filename, logRequest, completeFuture);
    } catch (FileNotFoundException e) {
      Log.i(TAG, "Error in sending logs", e);
      context.deleteFile(filename);
      completeFuture.set(null);
    } catch (IOException e) {
      Log.i(TAG, "Error in sending logs", e);
      context.deleteFile(filename);
      completeFuture.set(null);
    }
  }

  private void storeLogRequest(Context context, String filename,
      cultural.mobile.LogRequest logRequest) {
    try {
      // prefix with 0-padded 20-wide currentTimeMillis -- that is 10^20, which is
      // still bigger than Long.MAX_VALUE.
      String outputFilename = filename != null ? filename
          : String.format(Locale.ENGLISH, "%020d.cultural_log", System.currentTimeMillis());
      FileOutputStream oos = context.openFileOutput(outputFilename, Context.MODE_PRIVATE);
      oos.write(logRequest.toByteArray());
      oos.flush();
      oos.close();

      // Pair down the logs.
      List<String> filenames = getCulturalLogFiles(context);
      // Names are sorted oldest first, so index 0 is the oldest file. Storing an 11th file deletes
      // exactly one, the oldest.
      while (filenames.size() > MAX_STORED_LOGS) {
        context.deleteFile(filenames.remove(0));
      }
    } catch (IOException e) {
      Log.i(TAG, "Error in storing logs", e);
    }
  }

  /**
   * Wraps the LogRequest in the log field of a RequestBody and submits its serialized bytes as a
   * NETWORK_REQUEST entry. The returned future carries the raw response bytes.
   */
  private ListenableFuture<byte[]> sendLog(cultural.mobile.LogRequest logRequest) {
    cultural.mobile.MobileRequest.RequestBody requestBody =
        new cultural.mobile.MobileRequest.RequestBody();
    requestBody.setLog(logRequest);

    SourceEntry sourceEntry =
        new SourceEntry(null, null, null, null, SourceEntry.Type.NETWORK_REQUEST,
            requestBody.toByteArray());
    return networkSourcer.get(sourceEntry);
  }
}
