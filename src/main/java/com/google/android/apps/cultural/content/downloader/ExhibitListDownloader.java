/*
 * Requests exhibit data for each entry of a precache list and passes this class's resource
 * downloader along with each request. For a regular exhibit, ExhibitDataProvider builds the
 * exhibit and then hands it to that downloader, which queues the resource work on an executor, so
 * nothing here waits for any download.
 */
package com.google.android.apps.cultural.content.downloader;

import static com.google.common.base.Preconditions.checkNotNull;

import android.util.Log;

import com.google.android.apps.cultural.content.provider.ExhibitDataProvider;
import com.google.android.apps.cultural.util.SharedExtraPreconditions;
import com.google.protos.micro.cultural.mobile.GetExhibitsToPrecacheResponse.ExhibitToPrecache;

import java.util.List;
import java.util.Locale;

/** Starts downloads of exhibit lists. This class manages the downloads, but does not block. */
public class ExhibitListDownloader {

  private static final boolean DEBUG = false;
  private static final String TAG = "ci.ExhibitListDwnldr";

  private final ExhibitDataProvider exhibitDataProvider;
  private final ExhibitResourceDownloader exhibitDownloader;

  public ExhibitListDownloader(
      ExhibitDataProvider exhibitDataProvider, ExhibitResourceDownloader exhibitDownloader) {
    this.exhibitDataProvider = checkNotNull(exhibitDataProvider);
    this.exhibitDownloader = checkNotNull(exhibitDownloader);
  }

  /**
   * Must run on the provider thread. Entries that lack either an id or a hash are skipped without
   * logging, and the returned futures are dropped.
   */
  public void downloadExhibits(List<ExhibitToPrecache> exhibitList) {
    SharedExtraPreconditions.checkProviderThread();
    Log.i(TAG, "Precaching exhibits: " + exhibitList.size());
    for (ExhibitToPrecache exhibit : exhibitList) {
      if (exhibit.hasExhibitId() && exhibit.hasExhibitHash()) {
        // myExhibit is false because getExhibitData only starts resource downloads for regular
        // exhibits. The locale is the device default.
        exhibitDataProvider.getExhibitData(
            exhibit.getExhibitId(),
            exhibit.getExhibitHash(),
            /* myExhibit= */ false,
            Locale.getDefault().toString(),
            exhibitDownloader);
      }
    }
  }
}
