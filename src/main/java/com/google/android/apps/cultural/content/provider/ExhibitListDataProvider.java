/*
 * Fetches exhibit lists from the network, stores their cover images locally, and substitutes
 * locally stored exhibits when a first-page list request fails with an I/O error. Each online
 * getter builds a SourceEntry holding a serialized mobile request and passes it to the
 * NetworkSourcer with a ProtoFunction that picks one field out of the ResponseBody. The result is
 * then transformed twice: cover images are written to the DBSourcer and resources are stripped,
 * and the response is wrapped in ExhibitListData. initExhibits sends the cached exhibit ids and
 * hashes to the server so that changed ones are forced to expire, and it asks which exhibits to
 * precache, handing that list to an ExhibitListDownloader. The precache callback is a pausable
 * callback that is started on the provider executor at creation and swapped for a fresh copy after
 * each result.
 */
package com.google.android.apps.cultural.content.provider;

import android.location.Location;
import android.util.Log;

import com.google.android.apps.cultural.concurrent.PausableFutureCallback;
import com.google.android.apps.cultural.content.ExhibitListData;
import com.google.android.apps.cultural.content.downloader.ExhibitListDownloader;
import com.google.android.apps.cultural.content.downloader.ExhibitResourceDownloader;
import com.google.android.apps.cultural.content.provider.ResourceProvider.ProtoFunction;
import com.google.android.apps.cultural.content.sourcer.DBSourcer;
import com.google.android.apps.cultural.content.sourcer.NetworkRequestQueue;
import com.google.android.apps.cultural.content.sourcer.SourceEntry;
import com.google.android.apps.cultural.content.sourcer.resource.NetworkSourcer;
import com.google.android.apps.cultural.content.sourcer.resource.ResourceNameBuilder;
import com.google.android.apps.cultural.network.MobileServiceRequests;
import com.google.android.apps.cultural.network.ObsoleteAppVersionException;
import com.google.android.apps.cultural.service.GmsLocationProvider;
import com.google.android.apps.cultural.util.LatLngRect;
import com.google.android.apps.cultural.util.LocationUtils;
import com.google.android.apps.cultural.util.SharedExtraPreconditions;
import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.FutureFallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.protobuf.micro.ByteStringMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protos.micro.cultural.Exhibit;
import com.google.protos.micro.cultural.mobile.ExhibitWithResource;
import com.google.protos.micro.cultural.mobile.GetExhibitListResponse;
import com.google.protos.micro.cultural.mobile.GetExhibitStatusResponse;
import com.google.protos.micro.cultural.mobile.GetExhibitsToPrecacheResponse;
import com.google.protos.micro.cultural.mobile.MobileResponse.ResponseBody;
import com.google.protos.micro.cultural.mobile.Resource;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * This class provides functionality to get exhibit lists. The interface is
 * composed of two parts: the first part is {@link #getExhibitList(String, byte[])},
 * {@link #getExhibitList(LatLngRect, String, String, byte[], Iterable)} and
 * {@link #getMyExhibits(String, byte[])}, the online exhibit list getters. The second part is
 * {@link #clearAllCachedData()} and {@link #initExhibits()}, which perform validation and
 * precaching or clear all data.
 */
public class ExhibitListDataProvider {
  /**
   * Log tag used by the validation and precache paths.
   */
  private static final String TAG = "ci.ExhibitProvider";

  private static final boolean DEBUG = false;

  /**
   * Receives the server's precache list from the success path of exhibitListPrecacheCallback.
   */
  private final ExhibitListDownloader exhibitPrecache;
  /**
   * Local store used to purge old exhibits and covers, store cover images, list cached exhibits
   * with their hashes, force expiry and read all trimmed exhibits for the offline fallback.
   */
  private final DBSourcer dbSourcer;
  /**
   * Executor on which the validation and precache callbacks run and the precache callback is
   * started.
   */
  private final Executor providerExecutor;
  /**
   * Age limit passed with TimeUnit.HOURS when old exhibits and covers are purged on a first-page
   * request.
   */
  private final long exhibitExpirationTime;
  /**
   * Page size placed in every exhibit list and my-exhibits request.
   */
  private final int exhibitListRequestSize;
  /**
   * Supplies the location future for list requests, whose value may be null.
   */
  private final GmsLocationProvider locationProvider;
  /**
   * Sourcer for the list, my-exhibits, status and precache-list requests; precache resource
   * downloads use a separate sourcer built in createPrecacheDownloader.
   */
  private final NetworkSourcer networkSourcer;

  /**
   * A {@link com.google.common.base.Predicate} to filter out a valid exhibit.
   */
  private static final Predicate<GetExhibitStatusResponse.ServerExhibitStatus> FILTER_OUT_VALID_EXHIBIT
      = new Predicate<GetExhibitStatusResponse.ServerExhibitStatus>() {
    // Returns true for any non-zero status, so Iterables.filter keeps the exhibits the server does
    // not report as valid and drops those with status 0.
    @Override
    public boolean apply(GetExhibitStatusResponse.ServerExhibitStatus exhibitStatus) {
      return exhibitStatus.getExhibitStatus() != 0;
    }
  };

  /**
   * A function to extract exhibit list out of an exhibit list response.
   */
  private static final ProtoFunction<GetExhibitListResponse> GET_EXHIBIT_LIST_FUNCTION =
      new ProtoFunction<GetExhibitListResponse>() {
        // Parses the raw bytes as a whole ResponseBody after checking the calling thread, and
        // yields only the exhibit list field, or null when the body does not carry that field.
        @Override
        public GetExhibitListResponse extract(byte[] data) throws InvalidProtocolBufferMicroException {
          SharedExtraPreconditions.checkProviderThread();
          Preconditions.checkNotNull(data);
          ResponseBody response = new ResponseBody();
          response.mergeFrom(data);
          return response.hasGetExhibitList() ? response.getGetExhibitList() : null;
        }
      };

  /**
   * A function to extract the user's exhibit list out of a my exhibit list response.
   */
  private static final ProtoFunction<GetExhibitListResponse> GET_MY_EXHIBIT_LIST_FUNCTION =
      new ProtoFunction<GetExhibitListResponse>() {
        // Same parsing as GET_EXHIBIT_LIST_FUNCTION but reads the my-exhibit-list field, so a body
        // holding only a regular exhibit list yields null here.
        @Override
        public GetExhibitListResponse extract(byte[] data) throws InvalidProtocolBufferMicroException {
          SharedExtraPreconditions.checkProviderThread();
          Preconditions.checkNotNull(data);
          ResponseBody response = new ResponseBody();
          response.mergeFrom(data);
          return response.hasGetMyExhibitList() ? response.getGetMyExhibitList() : null;
        }
      };

  /**
   * A function to build exhibit list data from GetExhibitListResponse in online mode.
   */
  protected static final Function<GetExhibitListResponse, ExhibitListData> GET_ONLINE_EXHIBIT_LIST_DATA_FUNCTION =
      new Function<GetExhibitListResponse, ExhibitListData>() {
        // Composed after storeExhibitCoverImageFunction, so the response it wraps already has its
        // resource lists cleared.
        @Override
        public ExhibitListData apply(GetExhibitListResponse getExhibitListResponse) {
          SharedExtraPreconditions.checkProviderThread();
          Preconditions.checkNotNull(getExhibitListResponse);
          return new ExhibitListData.Builder()
              .setOnlineResponse(getExhibitListResponse)
              .build();
        }
      };

  /**
   * A function to get the list of exhibits to precache from GetExhibitToPrecacheResponse.
   */
  public static final ProtoFunction<GetExhibitsToPrecacheResponse> GET_EXHIBIT_TO_PRECACHE_FUNCTION =
      new ProtoFunction<GetExhibitsToPrecacheResponse>() {
        // Public, unlike the other parsers, and it parses without a thread check or null check on
        // the data.
        @Override
        public GetExhibitsToPrecacheResponse extract(byte[] data)
            throws InvalidProtocolBufferMicroException {
          ResponseBody response = new ResponseBody();
          response.mergeFrom(data);
          return response.hasGetExhibitsToPrecache()
              ? response.getGetExhibitsToPrecache()
              : null;
        }
      };

  /**
   * A function to extract exhibit status out of an exhibit status response.
   */
  private static final ProtoFunction<GetExhibitStatusResponse> GET_EXHIBIT_STATUS_FUNCTION =
      new ProtoFunction<GetExhibitStatusResponse>() {
        // Reads the status field used by validateExhibits; null when the body lacks it.
        @Override
        public GetExhibitStatusResponse extract(byte[] data) throws InvalidProtocolBufferMicroException {
          SharedExtraPreconditions.checkProviderThread();
          Preconditions.checkNotNull(data);
          ResponseBody response = new ResponseBody();
          response.mergeFrom(data);
          return response.hasGetExhibitStatus() ? response.getGetExhibitStatus() : null;
        }
      };

  /**
   * A transform to store exhibit cover images locally and drop the resources from the response.
   */
  private final Function<GetExhibitListResponse, GetExhibitListResponse> storeExhibitCoverImageFunction =
      new Function<GetExhibitListResponse, GetExhibitListResponse>() {
        // Mutates the response in place by storing covers and clearing resources, then returns the
        // same instance for the next function in the chain.
        @Override
        public GetExhibitListResponse apply(GetExhibitListResponse exhibitListResponse) {
          SharedExtraPreconditions.checkProviderThread();
          Preconditions.checkNotNull(exhibitListResponse);
          storeExhibitCoverImage(exhibitListResponse.getExhibitWithResourcesList());
          return exhibitListResponse;
        }
      };

  /**
   * Callback for the precache request. It is replaced with a non-executed copy after every
   * result, so that it can be used again.
   */
  private PausableFutureCallback<GetExhibitsToPrecacheResponse> exhibitListPrecacheCallback =
      new PausableFutureCallback<>(new FutureCallback<GetExhibitsToPrecacheResponse>() {
        // Swaps in a non-executed copy before returning, so that the next precacheExhibits call
        // registers an unused callback; failures are otherwise dropped without logging.
        @Override
        public void onFailure(Throwable t) {
          exhibitListPrecacheCallback = exhibitListPrecacheCallback.createNonExecutedCopy();
        }

        @Override
        public void onSuccess(GetExhibitsToPrecacheResponse exhibitToPrecacheResponse) {
          // The field is replaced before the download starts, so a precache request issued during
          // downloadExhibits registers the new copy.
          exhibitListPrecacheCallback = exhibitListPrecacheCallback.createNonExecutedCopy();
          exhibitPrecache.downloadExhibits(exhibitToPrecacheResponse.getExhibitToPrecacheList());
        }
      });

  /**
   * Private so that instances come from create, which also starts the precache callback.
   */
  private ExhibitListDataProvider(GmsLocationProvider locationProvider,
      DBSourcer dbSourcer, ExhibitListDownloader exhibitListPrecache,
      ListeningExecutorService providerExecutor, long exhibitExpirationTime,
      int exhibitListRequestSize, NetworkSourcer networkSourcer) {
    this.locationProvider = locationProvider;
    this.dbSourcer = dbSourcer;
    this.exhibitPrecache = exhibitListPrecache;
    this.providerExecutor = providerExecutor;
    this.exhibitExpirationTime = exhibitExpirationTime;
    this.exhibitListRequestSize = exhibitListRequestSize;
    this.networkSourcer = networkSourcer;
  }

  /**
   * Builds the precache download chain from the precache request queue and the exhibit data
   * provider, then delegates to the package-level create; the networkSourcer argument is used only
   * for list, status and precache-list requests.
   */
  public static ExhibitListDataProvider create(GmsLocationProvider locationProvider,
      DBSourcer dbSourcer, NetworkRequestQueue precacheRequestQueue,
      ListeningExecutorService providerExecutor, long exhibitExpirationTime, int exhibitListRequestSize,
      ExhibitDataProvider exhibitProvider, NetworkSourcer networkSourcer) {
    ExhibitResourceDownloader exhibitPrecacheDownloader =
        createPrecacheDownloader(dbSourcer, providerExecutor, precacheRequestQueue);

    ExhibitListDownloader exhibitListPrecache =
        createExhibitListPrecacheDownloader(exhibitProvider, exhibitPrecacheDownloader);
    return create(locationProvider, dbSourcer, exhibitListPrecache, providerExecutor,
        exhibitExpirationTime, exhibitListRequestSize, networkSourcer);
  }

  /**
   * Accepts a ready downloader, which lets callers in the same package supply their own; the
   * returned provider may be used before the submitted start task has run.
   */
  static ExhibitListDataProvider create(GmsLocationProvider locationProvider,
      DBSourcer dbSourcer, ExhibitListDownloader exhibitListPrecache,
      ListeningExecutorService providerExecutor, long exhibitExpirationTime, int exhibitListRequestSize,
      NetworkSourcer networkSourcer) {
    final ExhibitListDataProvider exhibitProvider = new ExhibitListDataProvider(locationProvider,
        dbSourcer, exhibitListPrecache, providerExecutor, exhibitExpirationTime, exhibitListRequestSize,
        networkSourcer);

    // Start is submitted rather than called directly, so it runs on the provider executor and not
    // on the caller's thread.
    providerExecutor.submit(new Runnable() {
      @Override
      public void run() {
        // Start the precache callback on the provider executor
        exhibitProvider.exhibitListPrecacheCallback.start();
      }
    });

    return exhibitProvider;
  }

  private static ExhibitListDownloader createExhibitListPrecacheDownloader(
      ExhibitDataProvider exhibitDataProvider, ExhibitResourceDownloader exhibitPrecacheDownloader) {
    return new ExhibitListDownloader(exhibitDataProvider, exhibitPrecacheDownloader);
  }

  private static ExhibitResourceDownloader createPrecacheDownloader(DBSourcer dbSourcer,
      ListeningExecutorService providerExecutor, NetworkRequestQueue precacheRequestQueue) {
    // Precache resources go through their own NetworkSourcer on the precache request queue, apart
    // from the sourcer used for list requests.
    final NetworkSourcer networkSourcer = new NetworkSourcer(precacheRequestQueue, true);
    ResourceProvider resourceProvider = new ResourceProvider(dbSourcer, networkSourcer, providerExecutor);
    // ImageProvider gets its own ResourceProvider instance, while the pyramid, audio and street
    // view providers share resourceProvider; all of them use the same DB sourcer, network sourcer
    // and executor.
    ImageProvider imageProvider =
        new ImageProvider(dbSourcer, new ResourceProvider(dbSourcer, networkSourcer, providerExecutor));
    ImagePyramidProvider imagePyramidProvider = new ImagePyramidProvider(resourceProvider);
    AudioProvider audioProvider = new AudioProvider(resourceProvider);
    StreetViewProvider streetViewProvider = new StreetViewProvider(resourceProvider);

    return new ExhibitResourceDownloader(
        dbSourcer, imageProvider, imagePyramidProvider, audioProvider, streetViewProvider,
        providerExecutor);
  }

  /**
   * Gets the list of exhibits tied to the specified locale. This is just a wrapper around
   * {@link #getExhibitList(LatLngRect, String, String, byte[], Iterable)} without viewport,
   * query or search options.
   */
  public ListenableFuture<ExhibitListData> getExhibitList(String locale, byte[] nextPageToken) {
   // Null viewport and query and an empty tag list; the locale is still checked non-null by the
   // full overload.
   return getExhibitList(null, null, locale, nextPageToken, ImmutableList.<Integer>of());
  }

  /**
   * Gets the list of exhibits tied to the specified locale, LatLngRect, and query. The current
   * location is obtained first; if the request fails, cached exhibits are returned instead.
   */
  public ListenableFuture<ExhibitListData> getExhibitList(final LatLngRect in,
      final String query, final String locale, final byte[] nextPageToken,
      final Iterable<Integer> tags) {
    // locale and tags must be non-null; the viewport, query and page token may each be null.
    Preconditions.checkNotNull(locale);
    Preconditions.checkNotNull(tags);

    // A null location does not stop the request; the location is only placed into the request and
    // used for the offline viewport.
    ListenableFuture<Location> location = locationProvider.getNullableLocation();

    // Runs once the location resolves; it starts the network request, purges old data on a first
    // page and returns the transformed future with its offline fallback.
    AsyncFunction<Location, ExhibitListData> func = new AsyncFunction<Location, ExhibitListData>() {
      @Override public ListenableFuture<ExhibitListData> apply(
          Location location) throws Exception {
        SourceEntry sourceEntry = createGetExhibitListSourceEntry(location, in, query, nextPageToken,
            exhibitListRequestSize, tags);
        ListenableFuture<GetExhibitListResponse> responseFuture =
            networkSourcer.get(sourceEntry, GET_EXHIBIT_LIST_FUNCTION);

        // A null token marks a first-page request. The purge runs synchronously while the request
        // is in flight, before the new response stores its covers.
        if (nextPageToken == null) {
          // We only purge when 1st page is requested.
          dbSourcer.purgeOldExhibits(exhibitExpirationTime, TimeUnit.HOURS);
          dbSourcer.purgeOldExhibitCovers(exhibitExpirationTime, TimeUnit.HOURS);
        }

        // Functions.compose(g, f) applies f first, so covers are stored and resources cleared
        // before the response is wrapped as ExhibitListData.
        Function<GetExhibitListResponse, ExhibitListData> function = Functions.compose(
            GET_ONLINE_EXHIBIT_LIST_DATA_FUNCTION, storeExhibitCoverImageFunction);

        ListenableFuture<ExhibitListData> exhibitListDataFuture =
            Futures.transform(responseFuture, function);

        // The fallback is attached only to the network result, so a failed location future fails
        // the whole call without reaching the offline path.
        return Futures.withFallback(
            exhibitListDataFuture, createAllOfflineExhibitsFallback(location,
                in, nextPageToken));
      }
    };

    // Transforming with an AsyncFunction flattens the nested future, so callers get a single
    // future of ExhibitListData.
    return Futures.transform(location, func);
  }

  /**
   * Gets the list of the user's exhibits tied to the specified locale.
   */
  public ListenableFuture<ExhibitListData> getMyExhibits(String locale, byte[] nextPageToken) {
    // Unlike getExhibitList, this path uses no location, purges nothing and has no offline
    // fallback, so any request or parse failure reaches the caller unchanged.
    SourceEntry sourceEntry = createGetMyExhibitsSourceEntry(locale, nextPageToken, exhibitListRequestSize);
    Function<GetExhibitListResponse, ExhibitListData> function = Functions.compose(
        GET_ONLINE_EXHIBIT_LIST_DATA_FUNCTION, storeExhibitCoverImageFunction);
    return Futures.transform(networkSourcer.get(sourceEntry, GET_MY_EXHIBIT_LIST_FUNCTION), function);
  }

  /**
   * Validates the cached exhibits and starts precaching.
   */
  public void initExhibits() {
    // The status and precache-list requests are both started without waiting for each other, so
    // their results may arrive in either order.
    validateExhibits();
    precacheExhibits();
  }

  /**
   * Delegates entirely to the DB sourcer; list requests already in flight may write covers again
   * after the clear.
   */
  public void clearAllCachedData() {
    dbSourcer.clearAllCachedData();
  }

  /**
   * Extract the cover image data from resource.
   * Supported resources: IMAGE, STATIC_STREET_VIEW, and MICROSCOPE_IMAGE.
   * If got an unsupported resource, would return null;
   */
  private ByteStringMicro extractCoverFromResource(Resource resource) {
    // Checked in fixed order: image, then static street view, then microscope image, and the first
    // one present supplies the bytes.
    if (resource.hasImage()) {
      return resource.getImage().getData();
    } else if (resource.hasStaticStreetView()) {
      return resource.getStaticStreetView().getData();
    } else if (resource.hasMicroscopeImage()) {
      return resource.getMicroscopeImage().getData();
    } else {
      return null;
    }
  }

  /**
   * Takes the first resource of each exhibit as its cover and stores its bytes as DATA under a
   * name derived from the exhibit id. For example, an exhibit with three resources whose first
   * holds none of the three image kinds stores nothing, yet all three resources are still cleared.
   */
  void storeExhibitCoverImage(List<ExhibitWithResource> exhibitWithResourceList) {
    for (ExhibitWithResource exhibitWithResource : exhibitWithResourceList) {
      Exhibit exhibit = exhibitWithResource.getExhibit();

      // Cover resource is always first one
      if (exhibitWithResource.getResourceList().size() > 0) {
        Resource resource = exhibitWithResource.getResourceList().get(0);
        ByteStringMicro image = extractCoverFromResource(resource);

        if (image != null) {
          String resourceName = ResourceNameBuilder.getExhibitCoverImageName(exhibit.getId());

          SourceEntry sourceEntry = new SourceEntry(
              "", "", "",
              resourceName, SourceEntry.Type.DATA, image.toByteArray());
          // A later response for the same exhibit writes under the same name again.
          dbSourcer.put(sourceEntry);
        }
      }

      // Throw away resource list
      exhibitWithResource.clearResource();
    }
  }

  /**
   * Validate exhibits with the server and force the invalid ones to expire.
   */
  private void validateExhibits() {
    // Sends the cached id-to-hash map to the server, collects the exhibits with a non-zero status,
    // and on the provider executor forces each one to expire using the hash the server returned.
    Log.i(TAG, "validateExhibits");

    Map<String, String> exhibitToHash = dbSourcer.getCachedExhibits();
    SourceEntry se = createGetExhibitStatusSourceEntry(exhibitToHash);
    ListenableFuture<GetExhibitStatusResponse> exhibitStatusFuture =
        networkSourcer.get(se, GET_EXHIBIT_STATUS_FUNCTION);

    ListenableFuture<Map<String, String>> transformedFuture = Futures.transform(
        exhibitStatusFuture, new AsyncFunction<GetExhibitStatusResponse, Map<String, String>>() {

          @Override
          public ListenableFuture<Map<String, String>> apply(GetExhibitStatusResponse exhibitStatusResponse) throws Exception {
            // Wrapping the map in an immediate future makes this AsyncFunction behave like a plain
            // transform.
            Map<String, String> invalidExhibitToHash = Maps.newHashMap();
            Log.i(TAG, "Exhibit checked " + exhibitStatusResponse.getServerExhibitStatusCount());

            // Collect the exhibits whose status is not valid, mapped to their hash.
            Iterable<GetExhibitStatusResponse.ServerExhibitStatus> invalidExhibits =
                Iterables.filter(
                    exhibitStatusResponse.getServerExhibitStatusList(),
                    FILTER_OUT_VALID_EXHIBIT);

            // Only exhibits that passed the non-zero filter reach this loop.
            for (GetExhibitStatusResponse.ServerExhibitStatus invalidExhibit : invalidExhibits) {
              Log.i(TAG, "Valid exhibit" + invalidExhibit.getExhibitId() + " "
                  + (invalidExhibit.getExhibitStatus() == 0));
              // Keyed by exhibit id, so if the server repeats an id, the hash from its last entry
              // is kept.
              invalidExhibitToHash.put(
                  invalidExhibit.getExhibitId(), invalidExhibit.getExhibitHash());
            }

            return Futures.immediateFuture(invalidExhibitToHash);
          }
        });

    FutureCallback<Map<String, String>> callback = new FutureCallback<Map<String,
        String>>() {
      @Override
      public void onFailure(Throwable t) {
        // Failure is only logged; no exhibit is expired and no retry is scheduled.
        Log.w(TAG, "Error in validating", t);
      }

      @Override
      public void onSuccess(Map<String, String> exhibitIds) {
        // Each id is expired with the server's hash for it, on the provider executor passed to
        // addCallback.
        for (String exhibitId : exhibitIds.keySet()) {
          dbSourcer.forceExhibitToExpire(exhibitId, exhibitIds.get(exhibitId));
        }
      }
    };

    Futures.addCallback(transformedFuture, callback, providerExecutor);
  }

  /**
   * Requests the list of exhibits to precache and hands it to the precache callback.
   */
  private void precacheExhibits() {
    // Asks the server which exhibits to precache; the result reaches the downloader through
    // exhibitListPrecacheCallback.
    Log.i(TAG, "precacheExhibits");

    SourceEntry sourceEntry = createGetExhibitsToPrecacheSourceEntry();
    ListenableFuture<GetExhibitsToPrecacheResponse> callback =
        networkSourcer.get(sourceEntry, GET_EXHIBIT_TO_PRECACHE_FUNCTION);

    // Registers whichever callback instance the field holds at this moment; the callback then
    // replaces the field itself when the result arrives.
    Futures.addCallback(callback, exhibitListPrecacheCallback, providerExecutor);
  }

  /**
   * Test-only accessor that checks the calling thread before returning the downloader.
   */
  ExhibitListDownloader getExhibitListDownloaderForTest() {
    SharedExtraPreconditions.isTestThread();
    return exhibitPrecache;
  }

  /**
   * Serializes a GetExhibitList request from the location (possibly null), viewport, query, page
   * token, page size and tags into a NETWORK_REQUEST entry named by the exhibit list name.
   */
  private SourceEntry createGetExhibitListSourceEntry(Location location, LatLngRect in, String
      query, byte[] nextPageToken, int exhibitListRequestSize, Iterable<Integer> tags) {
    return new SourceEntry(
        ResourceNameBuilder.getExhibitListName(),
        "",
        "",
        "",
        SourceEntry.Type.NETWORK_REQUEST,
        MobileServiceRequests.forGetExhibitList(location, in, query, nextPageToken,
            exhibitListRequestSize, tags)
            .toByteArray());
  }

  /**
   * Captures the location, viewport and page token of the outer request, so the fallback can build
   * an offline result for that same request.
   */
  private FutureFallback<ExhibitListData> createAllOfflineExhibitsFallback(
      final Location location, final LatLngRect in, final byte[] nextPageToken) {

    FutureFallback<ExhibitListData> fallback = new FutureFallback<ExhibitListData>() {
      @Override
      public ListenableFuture<ExhibitListData> create(Throwable t) throws Exception {
        // An obsolete-version failure always stays a failure, so the caller sees it instead of
        // cached data.
        if (t instanceof ObsoleteAppVersionException) {
          return Futures.immediateFailedFuture(t);
        }

        // Every other failure is decided by getAllOfflineExhibits.
        return getAllOfflineExhibits(location, in, nextPageToken, t);
      }
    };

    return fallback;
  }

  /**
   * Returns the cached exhibits when the first page failed with an IOException, otherwise
   * passes the failure on.
   */
  private ListenableFuture<ExhibitListData> getAllOfflineExhibits(Location location,
      LatLngRect in, byte[] nextPageToken, Throwable t) throws Exception {
    // Only an IOException on a first page yields cached data. For example, an IOException with a
    // null token returns stored exhibits, while the same error with a page token, or a parse
    // error, fails the future.
    if (Preconditions.checkNotNull(t) instanceof IOException && nextPageToken == null) {
      // pick user's location to calculate the result's viewport
      Location viewportLocation = null;
      // The viewport center is preferred over the device location; with neither, a null location
      // is passed to the builder.
      if (in != null) {
        viewportLocation = LocationUtils.toLocation(in.getCenterLat(), in.getCenterLng());
      } else if (location != null) {
        viewportLocation = location;
      }

      // Get all cached exhibits, unfiltered
      List<byte[]> list = dbSourcer.getAllById(ResourceNameBuilder.getTrimmedExhibitWithResources());

      // Convert the list of bytes objects to a {@link ExhibitListData}.
      ExhibitListData exhibitListData = new ExhibitListData.Builder()
          .setOfflineItemsAndCalculateViewport(list, viewportLocation)
          .build();

      return Futures.immediateFuture(exhibitListData);
    } else {
      // The original throwable is passed on, so callers see the real cause.
      return Futures.immediateFailedFuture(t);
    }
  }

  /**
   * Serializes a my-exhibits request with the page token and page size; the locale goes into the
   * entry itself.
   */
  private SourceEntry createGetMyExhibitsSourceEntry(String locale, byte[] nextPageToken, int exhibitListRequestSize) {
    return new SourceEntry(
        ResourceNameBuilder.getMyExhibitsName(),
        "",
        locale,
        ResourceNameBuilder.getMyExhibitsName(),
        SourceEntry.Type.NETWORK_REQUEST,
        MobileServiceRequests.forGetMyExhibits(nextPageToken, exhibitListRequestSize).toByteArray());
  }

  /**
   * Builds the precache-list request entry; it carries no parameters beyond the request type.
   */
  private SourceEntry createGetExhibitsToPrecacheSourceEntry() {
    SourceEntry sourceEntry = new SourceEntry(
        ResourceNameBuilder.getMyExhibitsName(),
        "",
        "",
        ResourceNameBuilder.getPrecacheExhibitsName(),
        SourceEntry.Type.NETWORK_REQUEST,
        MobileServiceRequests.forGetExhibitsToPrecache().toByteArray());
    return sourceEntry;
  }

  /**
   * The request carries the whole cached id-to-hash map, so the server can compare each hash
   * against its current one.
   */
  private SourceEntry createGetExhibitStatusSourceEntry(Map<String, String> exhibitIdAndHash) {
    return new SourceEntry(
        "",
        "",
        "",
        ResourceNameBuilder.getExhibitStatusName(),
        SourceEntry.Type.NETWORK_REQUEST,
        MobileServiceRequests.forGetExhibitStatus(exhibitIdAndHash).toByteArray());
  }
}
