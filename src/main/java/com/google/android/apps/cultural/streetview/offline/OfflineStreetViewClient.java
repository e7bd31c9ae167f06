/*
 * Serves Street View panoramas and view thumbnails from a local SQLite cache, and fetches them
 * over the network when they are not cached. Each cache method opens a database handle through
 * DBHelper and closes it in a finally block before returning. A stored status of 1 means the item
 * can be read, any other non-negative status yields a failed future, and a negative status means
 * the item is absent. An absent item is requested only if DBHelper reports room for it.
 * NetworkResponseHandlerCallback completes a settable future, and a handler function then runs on
 * the executor to write the result to the cache and build the returned value.
 */
package com.google.android.apps.cultural.streetview.offline;

import static com.google.android.apps.cultural.streetview.offline.StreetViewResponses.extractPanoramaResponse;
import static com.google.common.collect.Lists.newArrayList;
import static com.google.common.util.concurrent.Futures.immediateFailedFuture;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.android.apps.cultural.network.MobileServiceRequests;
import com.google.android.apps.cultural.network.NetworkRequest;
import com.google.android.apps.cultural.network.NetworkResponse;
import com.google.android.apps.cultural.network.NetworkSender;
import com.google.android.apps.cultural.streetview.MetadataParser;
import com.google.android.apps.cultural.streetview.PanoTileSet;
import com.google.android.apps.cultural.streetview.TiledPanoMetadata;
import com.google.android.apps.cultural.streetview.offline.StreetViewResponses.NetworkResponseHandlerCallback;
import com.google.android.apps.lightcycle.util.PanoMetadata;
import com.google.android.apps.lightcycle.viewer.PanoramaImage;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.SettableFuture;
import com.google.protos.micro.cultural.mobile.MobileRequest;
import com.google.protos.micro.cultural.mobile.streetview.OfflineStreetViewRequest;
import com.google.protos.micro.cultural.mobile.streetview.PanoramaDetails;
import com.google.protos.micro.cultural.mobile.streetview.PanoramaDetails.PanoramaThumbnailRequest;
import com.google.protos.micro.cultural.mobile.streetview.PanoramaRequest;
import com.google.protos.micro.cultural.mobile.streetview.PanoramaResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Client for fetching StreetView panoramas and thumbnails and keeping them available offline.
 */
public class OfflineStreetViewClient implements OfflineStreetViewApi {
	private static final String TAG = "ci.OfflineStreetViewClient";

	/**
	 * This and the next two identity strings are passed unchanged to StreetViewRequests whenever a
	 * network request is built.
	 */
	private final String gcmRegistrationId;
	private final String clientInstallId;
	private final String applicationId;
	/**
	 * All cache reads, writes, status checks and counts go through this wrapper around the
	 * supplied SQLiteOpenHelper.
	 */
	private final DBHelper dbHelper;
	private final NetworkSender networkSender;
	/**
	 * The response handler functions run on this executor, so cache writes and metadata parsing
	 * for fetched items happen there.
	 */
	private final ListeningExecutorService executor;
	/**
	 * Null unless setXmlParserForTest was called; when set, makePanoramaImage parses metadata with
	 * it.
	 */
	private XmlPullParser xmlParser;

	public OfflineStreetViewClient(String gcmRegistrationId, String clientInstallId,
			String applicationId, SQLiteOpenHelper sqlHelper,
			NetworkSender networkSender, ListeningExecutorService executor) {
		this.gcmRegistrationId = gcmRegistrationId;
		this.clientInstallId = clientInstallId;
		this.applicationId = applicationId;
		this.dbHelper = new DBHelper(sqlHelper);
		this.networkSender = networkSender;
		this.executor = executor;
	}

	/**
	 * The same parser is handed to DBHelper, so cached and freshly fetched metadata are parsed the
	 * same way.
	 */
	public void setXmlParserForTest(XmlPullParser xmlParser) {
		dbHelper.setXmlParserForTest(xmlParser);
		this.xmlParser = xmlParser;
	}

	/**
	 * Single close point for every handle this class opens; callers invoke it from finally so the
	 * handle is released on both return and exception.
	 */
	void closeDatabase(SQLiteDatabase db) {
		db.close();
	}

	/** @return The number of panoramas <em>available</em> offline. */
	@Override
	public int getOfflinePanoramaCount() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		try {
			return dbHelper.getOfflinePanoramaCount(db);
		} finally {
			closeDatabase(db);
		}
	}

	/** @return The current status of the given panorama in the offline cache. */
	@Override
	public int getPanoramaStatus(String panoId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		try {
			return dbHelper.getPanoramaStatus(db, panoId);
		} finally {
			closeDatabase(db);
		}
	}

	/** Remove a panorama from offline storage. */
	@Override
	public void deletePanorama(String panoId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			dbHelper.deletePanorama(db, panoId);
		} finally {
			closeDatabase(db);
		}
	}

	/**
	 * Chooses one of three paths by cached status: 1 reads from the cache, another non-negative
	 * value fails (for example, status 2 gives "Image is invalid or outdated: 2"), and a negative
	 * value starts a network fetch if storage allows.
	 */
	@Override
	public ListenableFuture<PanoramaImage> getPanorama(
			String panoId, int zoomLevel) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		int status = dbHelper.getPanoramaStatus(db, panoId);
		try {
			if (status >= 0) {
				if (status == 1) {
					// The task reads from the database handle opened above, and the read runs on
					// the caller's thread, before finally closes that handle. Status 1 is the only
					// value treated as readable.
					return MoreExecutors.newDirectExecutorService().submit(
							new ReadPanoFromDatabaseTask(db, panoId));
				} else {
					// The boolean here is true, while the storage-full case passes false, so
					// callers can tell the two failures apart.
					return Futures.immediateFailedFuture(
							new ImageryUnavailableException("Image is invalid or outdated: " + status, true));
				}
			} else {
				// No such panorama in the database
				if (!dbHelper.canStoreNewPano(db)) {
					// Capacity is checked only when the panorama is absent; cached panoramas are
					// served regardless of the limit.
					return Futures.immediateFailedCheckedFuture(
							new ImageryUnavailableException("No more offline panos can be stored", false));
				}
				// The request carries the identity strings, the panorama ID and the zoom level;
				// the response handler later reads the panorama list back from it.
				OfflineStreetViewRequest streetViewRequest = StreetViewRequests.forPanorama(
						gcmRegistrationId, clientInstallId, applicationId, panoId, zoomLevel, true, 0);
				MobileRequest request = MobileServiceRequests.forOfflineStreetview(streetViewRequest);
				List<NetworkRequest> networkRequests = newArrayList(new NetworkRequest(request));
				// The sender receives a response list parallel to the request list: one request,
				// so a single settable future at index 0.
				List<SettableFuture<NetworkResponse>> networkResponses = newArrayList();
				SettableFuture<NetworkResponse> networkResponseFuture = SettableFuture.create();
				networkResponses.add(networkResponseFuture);
				ListenableFuture<NetworkResponse> responseFuture = networkSender
						.sendRequests(networkRequests, networkResponses);
				// The transform below waits on networkResponseFuture, not on responseFuture, so
				// the result completes only when this callback sets that future.
				Futures.addCallback(responseFuture,
						new NetworkResponseHandlerCallback(networkResponseFuture));
				// The handler runs after finally has already closed db; it never uses that handle,
				// and its cache writes go through dbHelper without one.
				return
						Futures.transform(networkResponseFuture,
								new PanoramaResponseHandlerFunction(streetViewRequest), executor);
			}
		} finally {
			closeDatabase(db);
		}
	}

	/**
	 * These five view values are the input to DBHelper.hashThumbnailView, so identical values give
	 * the same cache key.
	 */
	private PanoramaThumbnailRequest createThumbnailRequest(double heading, double pitch,
			double fov, int xSize, int ySize) {
		PanoramaThumbnailRequest thumbRequest = new PanoramaThumbnailRequest();
		thumbRequest
		.setHeading(heading)
		.setPitch(pitch)
		.setHorzFovDegrees(fov)
		.setXSizePixels(xSize)
		.setYSizePixels(ySize);
		return thumbRequest;
	}

	/**
	 * Reads through the handle opened by the caller, so it must run before the caller closes that
	 * handle; the direct executor in getPanorama guarantees this.
	 */
	private class ReadPanoFromDatabaseTask implements Callable<PanoramaImage> {
		private final SQLiteDatabase db;
		private final String panoId;
		public ReadPanoFromDatabaseTask(SQLiteDatabase db, String panoId) {
			this.db = db;
			this.panoId = panoId;
		}

		@Override
		public PanoramaImage call() throws Exception {
			return dbHelper.readPanoramaFromDatabase(db, panoId);
		}
	}

	/**
	 * Converts a network response into a PanoramaImage, writing each returned panorama to the
	 * cache along the way.
	 */
	private class PanoramaResponseHandlerFunction implements AsyncFunction<NetworkResponse, PanoramaImage> {
		private final OfflineStreetViewRequest request;

		public PanoramaResponseHandlerFunction(OfflineStreetViewRequest request) {
			this.request = request;
		}

		@Override
		public ListenableFuture<PanoramaImage> apply(NetworkResponse networkResponse) throws Exception {
			PanoramaRequest panoRequest = request.getPanoRequest();
			// Response panorama i is paired with request panorama i, so the response must list
			// them in request order.
			PanoramaResponse panoResponse = extractPanoramaResponse(request, networkResponse);
			List<ListenableFuture<PanoramaImage>> results = new ArrayList<ListenableFuture<PanoramaImage>>();
			// For each requested panorama the cache write comes first, then the image is built;
			// only the first future in results is returned.
			for (int i = 0; i < panoRequest.getPanoramaCount(); i++) {
				PanoramaDetails requestDetails = panoRequest.getPanorama(i);
				PanoramaResponse.StreetViewImagery imageryResponse = panoResponse.getPanorama(i);
				// TODO examine result and return in an appropriate manner. Immediate for now.
				dbHelper.writePanoramaToDatabase(requestDetails, imageryResponse);
				results.add(makePanoramaImage(requestDetails, imageryResponse));
			}
			// TODO return all panos!
			return results.get(0);
		}

		/**
		 * Parses the XML metadata, fills a tile set at the requested zoom and wraps both in an
		 * already-completed future; parse and encoding errors become failed futures instead of
		 * exceptions.
		 */
		private ListenableFuture<PanoramaImage> makePanoramaImage(PanoramaDetails request, PanoramaResponse.StreetViewImagery response) {
			MetadataParser mp = new MetadataParser();
			TiledPanoMetadata tpMeta;
			try {
				// The metadata string is encoded to UTF-8 bytes for the stream, and the raw string
				// is also passed to the parser.
				ByteArrayInputStream is = new ByteArrayInputStream(
						response.getXmlMetadata().getBytes("UTF-8"));
				try {
					if (xmlParser != null) {
						tpMeta = mp.parse(is, xmlParser, response.getXmlMetadata());
					} else {
						tpMeta = mp.parse(is, response.getXmlMetadata());
					}
				} catch (XmlPullParserException e) {
					return immediateFailedFuture(e);
				} catch (IOException e) {
					return immediateFailedFuture(e);
				}
			} catch (UnsupportedEncodingException e) {
				return immediateFailedFuture(e);
			}
			// Each received tile's bytes are stored at its own (x, y) position in a tile set sized
			// from the parsed metadata for the requested zoom.
			PanoTileSet tileSet = new PanoTileSet(tpMeta, request.getZoomLevel());
			for (PanoramaResponse.StreetViewImagery.StreetViewTile tile : response.getTileList()) {
				tileSet.addTileBytes(tile.getTileX(), tile.getTileY(),
						tile.getTileData().toByteArray());
			}
			// TODO This should check downloaded tiles against missing, and error if there were any unavailable.
			PanoMetadata metadata = new PanoMetadata(
					tpMeta.getImageWidthForZoom(request.getZoomLevel()),
					tpMeta.getImageHeightForZoom(request.getZoomLevel()));

			ListenableFuture<PanoramaImage> future = Futures.immediateFuture(
					new PanoramaImage(tileSet, metadata));

			return future;
		}
	}

	/** Get a thumbnail image for the given panoramic view, from the offline cache or the network. */
	@Override
	public ListenableFuture<byte[]> getPanoramaThumbnail(String panoId,
			int zoomLevel, double viewHeading, double viewPitch,
			double viewFovDegrees, int xSizePixels, int ySizePixels) {
		// Mirrors getPanorama, but the cache key is the pair (panoId, viewHash) rather than panoId
		// alone.
		PanoramaThumbnailRequest thumbRequest = createThumbnailRequest(
				viewHeading, viewPitch, viewFovDegrees, xSizePixels, ySizePixels);
		// zoomLevel is not part of the thumbnail request, so it does not affect the hash; two
		// requests that differ only in zoom share one cache key.
		String viewHash = DBHelper.hashThumbnailView(thumbRequest);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		int status = dbHelper.getThumbnailStatus(db, panoId, viewHash);
		try {
			if (status >= 0) {
				if (status == 1) {
					// Runs on a direct executor so the read finishes before finally closes db.
					return MoreExecutors.newDirectExecutorService().submit(
							new ReadThumbnailFromDatabaseTask(db, panoId, viewHash));
				} else {
					return Futures.immediateFailedFuture(
							new ImageryUnavailableException("Thumbnail is invalid or outdated: " + status, true));
				}
			} else {
				// No such thumbnail in the database
				if (!dbHelper.canStoreNewThumbnail(db)) {
					// Capacity is checked only for an absent thumbnail, using the thumbnail limit,
					// which is separate from the panorama limit.
					return Futures.immediateFailedCheckedFuture(
							new ImageryUnavailableException("No more offline thumbnails can be stored", false));
				}

				// The thumbnail request built above travels inside the network request, so the
				// server receives the same view values that were hashed.
				OfflineStreetViewRequest streetViewRequest = StreetViewRequests.forThumbnail(gcmRegistrationId,
						clientInstallId, applicationId, panoId, zoomLevel,
						0, thumbRequest);
				MobileRequest request = MobileServiceRequests.forOfflineStreetview(streetViewRequest);
				List<NetworkRequest> networkRequests = newArrayList(new NetworkRequest(request));
				List<SettableFuture<NetworkResponse>> networkResponses = newArrayList();
				SettableFuture<NetworkResponse> networkResponseFuture = SettableFuture.create();
				networkResponses.add(networkResponseFuture);
				ListenableFuture<NetworkResponse> responseFuture = networkSender
						.sendRequests(networkRequests, networkResponses);
				Futures.addCallback(responseFuture,
						new NetworkResponseHandlerCallback(networkResponseFuture));
				return Futures.transform(networkResponseFuture,
						new ThumbnailResponseHandlerFunction(streetViewRequest), executor);
			}
		} finally {
			closeDatabase(db);
		}
	}

	/**
	 * Writes each returned panorama to the cache, then collects the bytes of its first thumbnail;
	 * only the first entry in results is returned.
	 */
	private class ThumbnailResponseHandlerFunction implements AsyncFunction<NetworkResponse, byte[]> {
		private final OfflineStreetViewRequest request;

		public ThumbnailResponseHandlerFunction(OfflineStreetViewRequest request) {
			this.request = request;
		}

		@Override
		public ListenableFuture<byte[]> apply(NetworkResponse networkResponse) throws Exception {
			PanoramaRequest panoRequest = request.getPanoRequest();
			PanoramaResponse panoResponse = extractPanoramaResponse(request, networkResponse);
			List<ListenableFuture<byte[]>> results = new ArrayList<ListenableFuture<byte[]>>();
			for (int i = 0; i < panoRequest.getPanoramaCount(); i++) {
				PanoramaDetails requestDetails = panoRequest.getPanorama(i);
				PanoramaResponse.StreetViewImagery imageryResponse = panoResponse.getPanorama(i);
				// TODO examine result and return in an appropriate manner. Immediate for now.
				dbHelper.writePanoramaToDatabase(requestDetails, imageryResponse);
				// Takes thumbnail index 0 of each panorama; each request asks for a single view.
				results.add(Futures.immediateFuture(imageryResponse.getThumbnail(0).getThumbData().toByteArray()));
			}
			// TODO return all panos!
			return results.get(0);
		}
	}

	@Override
	public int getOfflineThumbnailCount() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		try {
			return dbHelper.getOfflineThumbnailCount(db);
		} finally {
			closeDatabase(db);
		}
	}

	@Override
	public void deleteThumbnail(String panoId, double viewHeading,
			double viewPitch, double viewFovDegrees, int xSizePixels,
			int ySizePixels) {
		// Builds the same five-field request as createThumbnailRequest, so the hash matches the
		// key used when the thumbnail was stored.
		PanoramaThumbnailRequest request = new PanoramaThumbnailRequest();
		request
		.setHeading(viewHeading)
		.setPitch(viewPitch)
		.setHorzFovDegrees(viewFovDegrees)
		.setXSizePixels(xSizePixels)
		.setYSizePixels(ySizePixels);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			dbHelper.deleteThumbnail(db, panoId,
					DBHelper.hashThumbnailView(request));
		} finally {
			closeDatabase(db);
		}
	}

	@Override
	public int getThumbnailStatus(String panoId, double viewHeading,
			double viewPitch, double viewFovDegrees, int xSizePixels,
			int ySizePixels) {
		// Builds the view request the same way as deleteThumbnail, so the status is looked up
		// under the same (panoId, viewHash) key.
		PanoramaThumbnailRequest request = new PanoramaThumbnailRequest();
		request
		.setHeading(viewHeading)
		.setPitch(viewPitch)
		.setHorzFovDegrees(viewFovDegrees)
		.setXSizePixels(xSizePixels)
		.setYSizePixels(ySizePixels);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		try {
			return dbHelper.getThumbnailStatus(db, panoId, DBHelper.hashThumbnailView(request));
		} finally {
			closeDatabase(db);
		}
	}

	/**
	 * Like ReadPanoFromDatabaseTask, it borrows the caller's open handle and is only run
	 * synchronously through a direct executor.
	 */
	private class ReadThumbnailFromDatabaseTask implements Callable<byte[]> {

		private final SQLiteDatabase db;
		private final String panoId;
		private final String viewHash;

		public ReadThumbnailFromDatabaseTask(SQLiteDatabase db, String panoId,
				String viewHash) {
			this.db = db;
			this.panoId = panoId;
			this.viewHash = viewHash;
		}

		@Override
		public byte[] call() throws Exception {
			return dbHelper.readThumbnailFromDatabase(db, panoId, viewHash);
		}

	}

}
