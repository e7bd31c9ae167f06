/*
 * Loads an exhibit as ExhibitData through ResourceProvider. getExhibitData builds a SourceEntry
 * for either a regular or a My Exhibit request and purges stored data with a different hash. It
 * then asks ResourceProvider for an ExhibitWithResource, passing STORE_FUNCTION to convert it to
 * and from bytes and an extract function to pull it out of a ResponseBody. On providerExecutor the
 * result is built into ExhibitData. For regular exhibits only, a trimmed copy is also saved and
 * resource downloading is handed to the given downloader without being waited on.
 */
package com.google.android.apps.cultural.content.provider;

import static com.google.common.base.Preconditions.checkNotNull;

import android.util.Log;

import com.google.android.apps.cultural.content.ExhibitData;
import com.google.android.apps.cultural.content.ExhibitDataBuilder;
import com.google.android.apps.cultural.content.downloader.ExhibitResourceDownloader;
import com.google.android.apps.cultural.content.provider.ResourceProvider.ProtoFunction;
import com.google.android.apps.cultural.content.provider.ResourceProvider.StoreFunction;
import com.google.android.apps.cultural.content.sourcer.DBSourcer;
import com.google.android.apps.cultural.content.sourcer.ExhibitValidator;
import com.google.android.apps.cultural.content.sourcer.ExhibitValidator.ExhibitValidatorResult;
import com.google.android.apps.cultural.content.sourcer.SourceEntry;
import com.google.android.apps.cultural.content.sourcer.SourceEntry.Type;
import com.google.android.apps.cultural.content.sourcer.resource.ResourceNameBuilder;
import com.google.android.apps.cultural.imported.ExhibitSchema;
import com.google.android.apps.cultural.network.MobileServiceRequests;
import com.google.android.apps.cultural.util.PropertyUtil;
import com.google.android.apps.cultural.util.SharedExtraPreconditions;
import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protos.micro.cultural.mobile.ExhibitWithResource;
import com.google.protos.micro.cultural.mobile.MobileResponse.ResponseBody;

/**
 * Provider for exhibits.
 */
public class ExhibitDataProvider {

  protected static final String TAG = "ci." + ExhibitDataProvider.class.getSimpleName();

  /**
   * toBytes and fromBytes are inverse serializations of the same proto. fromBytes must run on the
   * provider thread and rejects null bytes.
   */
  private static final StoreFunction<ExhibitWithResource> STORE_FUNCTION =
      new StoreFunction<ExhibitWithResource>() {
        @Override
        public byte[] toBytes(ExhibitWithResource data) {
          return data.toByteArray();
        }

        @Override
        public ExhibitWithResource fromBytes(byte[] bytes) throws Exception {
          SharedExtraPreconditions.checkProviderThread();
          checkNotNull(bytes);
          ExhibitWithResource exhibitWithResource = new ExhibitWithResource();
          exhibitWithResource.mergeFrom(bytes);
          ExhibitValidatorResult validationErrorResult = ExhibitValidator.validate(exhibitWithResource);
          // Validation failures are only logged; the exhibit is still returned and used.
          if (validationErrorResult.validationErrorMessages.size() > 0) {
            Log.w(TAG, "Error: " + validationErrorResult.getDebugErrorMessage());
          }
          return exhibitWithResource;
        }
      };

  // Used to take a resource response and retrieve the inner exhibit data portion.
  private static final ProtoFunction<ExhibitWithResource> EXHIBIT_DATA_FUNCTION =
      new ProtoFunction<ExhibitWithResource>() {
        @Override
        public ExhibitWithResource extract(byte[] data)
            throws InvalidProtocolBufferMicroException {
          SharedExtraPreconditions.checkProviderThread();
          checkNotNull(data);
          ResponseBody response = new ResponseBody();
          response.mergeFrom(data);
          // Returns null when the response lacks the get-exhibit part or that part lacks the
          // exhibit with resources.
          if (!response.hasGetExhibit() || !response.getGetExhibit().hasExhibitWithResources()) {
            return null;
          }
          return response.getGetExhibit().getExhibitWithResources();
        }
      };

  // Same as above, for My Exhibit responses.
  private static final ProtoFunction<ExhibitWithResource> MY_EXHIBIT_DATA_FUNCTION =
      new ProtoFunction<ExhibitWithResource>() {
    @Override
    public ExhibitWithResource extract(byte[] data) throws InvalidProtocolBufferMicroException {
      SharedExtraPreconditions.checkProviderThread();
      checkNotNull(data);
      ResponseBody response = new ResponseBody();
      response.mergeFrom(data);
      // Same null rule as EXHIBIT_DATA_FUNCTION, but read from the getMyExhibit field.
      if (!response.hasGetMyExhibit()|| !response.getGetMyExhibit().hasExhibitWithResources()) {
        return null;
      }
      return response.getGetMyExhibit().getExhibitWithResources();
    }
  };

  private final ResourceProvider resourceProvider;
  private final ExhibitResourceDownloader defaultResourceDownloader;
  private final DBSourcer dbSourcer;
  private final ListeningExecutorService providerExecutor;

  public ExhibitDataProvider(
      DBSourcer dbSourcer,
      ResourceProvider resourceProvider,
      ExhibitResourceDownloader defaultResourceDownloader,
      ListeningExecutorService providerExecutor) {
    this.resourceProvider = resourceProvider;
    this.defaultResourceDownloader = defaultResourceDownloader;
    this.dbSourcer = dbSourcer;
    this.providerExecutor = providerExecutor;
  }

  /**
   * Convenience overload that uses the downloader given to the constructor.
   */
  public ListenableFuture<ExhibitData> getExhibitData(
      String exhibitId, String exhibitHash, boolean myExhibit, String locale) {
    return getExhibitData(exhibitId, exhibitHash, myExhibit, locale, defaultResourceDownloader);
  }

  /** Gets the Exhibit, and starts downloading resources in the background if necessary. */
  public ListenableFuture<ExhibitData> getExhibitData(
      String exhibitId, String exhibitHash, boolean myExhibit, String locale,
      final ExhibitResourceDownloader exhibitDownloader) {
    // These checks throw before any purge or request is made.
    checkNotNull(exhibitId);
    checkNotNull(exhibitHash);
    checkNotNull(locale);
    checkNotNull(exhibitDownloader);

    // Generate the request.
    SourceEntry sourceEntry;
    // My Exhibits use their own request and resource name, so their data is stored separately from
    // a regular exhibit with the same id.
    if (myExhibit) {
      sourceEntry = new SourceEntry(
          exhibitId,
          exhibitHash,
          locale,
          ResourceNameBuilder.getMyExhibitWithResourcesName(),
          Type.NETWORK_REQUEST,
          MobileServiceRequests.forGetMyExhibit(exhibitId).toByteArray());
    } else {
      sourceEntry = new SourceEntry(
          exhibitId,
          exhibitHash,
          locale,
          ResourceNameBuilder.getExhibitWithResourcesName(),
          Type.NETWORK_REQUEST,
          MobileServiceRequests.forGetExhibit(exhibitId).toByteArray());
    }

    // Purge stored exhibit data with a different hash.
    dbSourcer.purgeExhibitHashMismatch(sourceEntry);

    // The extractor is chosen by the same flag as the request, so each response is read from the
    // field that its request fills.
    ListenableFuture<ExhibitWithResource> protoResult = resourceProvider.getData(sourceEntry,
        STORE_FUNCTION, myExhibit ? MY_EXHIBIT_DATA_FUNCTION : EXHIBIT_DATA_FUNCTION);
    // Runs on providerExecutor once protoResult succeeds, and turns the proto into ExhibitData for
    // the caller.
    Function<ExhibitWithResource, ExhibitData> triggerDownloadDataFunction =
        new Function<ExhibitWithResource, ExhibitData>() {
      @Override
      public ExhibitData apply(ExhibitWithResource exhibitWithResource) {
        final ExhibitData exhibitData = ExhibitDataBuilder.build(
            exhibitWithResource.getExhibit(),
            exhibitWithResource.getAssetList(),
            exhibitWithResource.getPropertySpecList(),
            exhibitWithResource.getEntityList(),
            myExhibit);

        // Assets are not downloaded for My Exhibits.
        if (!myExhibit) {
          // The trimmed copy is written synchronously here. The download, by contrast, is only
          // queued.
          saveTrimmedExhibitWithResource(exhibitWithResource);
          // The assets are downloaded in the background, so the returned future does not wait
          // for them.
          exhibitDownloader.downloadResources(exhibitData);
        }
        return exhibitData;
      }
    };
    // If protoResult fails, the returned future fails with it and the function is not called.
    return Futures.transform (protoResult, triggerDownloadDataFunction, providerExecutor);
  }

  /**
   * Stores a copy that holds only the Exhibit message, so the assets, property specs and entities
   * are not kept in this entry.
   */
  private void saveTrimmedExhibitWithResource(
      com.google.protos.micro.cultural.mobile.ExhibitWithResource exhibitWithResource) {
    Preconditions.checkNotNull(exhibitWithResource);

    // Keep only the Exhibit and save it.
    ExhibitWithResource trimmedExhibitWithResource = new ExhibitWithResource();
    trimmedExhibitWithResource.setExhibit(exhibitWithResource.getExhibit());
    String exhibitId = exhibitWithResource.getExhibit().getId();
    // The hash comes from the exhibit's own version-hash metadata, not from the hash passed to
    // getExhibitData.
    String exhibitHash = PropertyUtil.getIdentifier(
        exhibitWithResource.getExhibit().getMetadata(),
        ExhibitSchema.EXHIBIT_VERSION_HASH_HASH);
    // Stored as DATA with an empty locale, unlike the locale-keyed NETWORK_REQUEST entry used for
    // fetching.
    SourceEntry sourceEntry = new SourceEntry(exhibitId,
        exhibitHash,
        /* localeId= */ "",
        ResourceNameBuilder.getTrimmedExhibitWithResources(),
        SourceEntry.Type.DATA,
        trimmedExhibitWithResource.toByteArray());
    dbSourcer.put(sourceEntry);
  }
}
