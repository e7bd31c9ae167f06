/*
 * Builds GetResource request bodies that ask for one resource belonging to a specific exhibit
 * version. Each for* method starts from createBaseResourceRequest, sets exactly one resource
 * sub-message, and wraps the result in the get_resource field of a new RequestBody. The two
 * microscope pyramid and tile builders also reject null or empty strings up front. The other
 * builders pass their resource arguments through without checks.
 */
package com.google.android.apps.cultural.network;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.protos.micro.cultural;

public class MobileServiceResourceRequests {

  /**
   * A null exhibitId or exhibitHash throws NullPointerException before anything is set. Empty
   * strings are accepted here.
   */
  public static cultural.mobile.GetResourceRequest createBaseResourceRequest(String exhibitId,
      String exhibitHash) {
    cultural.mobile.GetResourceRequest request = new cultural.mobile.GetResourceRequest();
    request.setExhibitId(Preconditions.checkNotNull(exhibitId));
    request.setExhibitHash(Preconditions.checkNotNull(exhibitHash));
    return request;
  }

  public static cultural.mobile.MobileRequest.RequestBody forImage(String exhibitId,
      String exhibitHash, String assetId) {
    cultural.mobile.GetResourceRequest.Image image =
        new cultural.mobile.GetResourceRequest.Image().setAssetId(assetId);
    cultural.mobile.GetResourceRequest getResourceRequest =
        createBaseResourceRequest(exhibitId, exhibitHash);
    getResourceRequest.setImage(image);
    cultural.mobile.MobileRequest.RequestBody requestBody =
        new cultural.mobile.MobileRequest.RequestBody();
    requestBody.setGetResource(getResourceRequest);
    return requestBody;
  }

  public static cultural.mobile.MobileRequest.RequestBody forAudio(String exhibitId,
      String exhibitHash, String audioId) {
    cultural.mobile.GetResourceRequest request =
        createBaseResourceRequest(exhibitId, exhibitHash);

    // Set the audio field in the request, which is what this method is for.
    cultural.mobile.GetResourceRequest.Audio audio =
        new cultural.mobile.GetResourceRequest.Audio();
    // audioId is passed through unchecked.
    audio.setId(audioId);
    request.setAudio(audio);

    cultural.mobile.MobileRequest.RequestBody requestBody =
        new cultural.mobile.MobileRequest.RequestBody();
    requestBody.setGetResource(request);
    return requestBody;
  }

  public static cultural.mobile.MobileRequest.RequestBody forStreetView(String exhibitId,
      String exhibitHash, cultural.StreetViewLocation svl) {
    cultural.mobile.GetResourceRequest request =
        createBaseResourceRequest(exhibitId, exhibitHash);

    // Set the streetview field in the request, which is what this method is for.
    cultural.mobile.GetResourceRequest.StreetView streetview =
        new cultural.mobile.GetResourceRequest.StreetView();
    streetview.setStreetViewLocation(svl);
    // Uses the street_view field. forStaticStreetView builds the same sub-message but sets
    // static_street_view instead.
    request.setStreetView(streetview);

    cultural.mobile.MobileRequest.RequestBody requestBody =
        new cultural.mobile.MobileRequest.RequestBody();
    requestBody.setGetResource(request);
    return requestBody;
  }

  public static cultural.mobile.MobileRequest.RequestBody forStaticStreetView(String exhibitId,
      String exhibitHash, cultural.StreetViewLocation svl) {
    cultural.mobile.GetResourceRequest request =
        createBaseResourceRequest(exhibitId, exhibitHash);

    // Set the streetview field in the request, which is what this method is for.
    cultural.mobile.GetResourceRequest.StreetView streetview =
        new cultural.mobile.GetResourceRequest.StreetView();
    streetview.setStreetViewLocation(svl);
    // The only difference from forStreetView is this field choice.
    request.setStaticStreetView(streetview);

    cultural.mobile.MobileRequest.RequestBody requestBody =
        new cultural.mobile.MobileRequest.RequestBody();
    requestBody.setGetResource(request);
    return requestBody;
  }

  public static cultural.mobile.MobileRequest.RequestBody forMicroscopeImage(String exhibitId,
          String exhibitHash, String assetId, cultural.MicroscopeZoom microscopeZoom) {
    cultural.mobile.GetResourceRequest request =
        createBaseResourceRequest(exhibitId, exhibitHash);

    // Set the microscopeimage field in the request, which is what this method is for.
    cultural.mobile.GetResourceRequest.MicroscopeImage microscopeImage =
        new cultural.mobile.GetResourceRequest.MicroscopeImage();
    // Neither assetId nor microscopeZoom is checked before being set.
    microscopeImage.setAssetId(assetId);
    microscopeImage.setMicroscopeZoom(microscopeZoom);
    request.setMicroscopeImage(microscopeImage);

    cultural.mobile.MobileRequest.RequestBody requestBody =
        new cultural.mobile.MobileRequest.RequestBody();
    requestBody.setGetResource(request);
    return requestBody;
  }

  public static cultural.mobile.MobileRequest.RequestBody forMicroscopePyramid(String exhibitId,
                                                  String exhibitHash, String imageUrl) {
    // Stricter than the base check: a null or empty string throws IllegalArgumentException here,
    // before createBaseResourceRequest runs.
    Preconditions.checkArgument(!Strings.isNullOrEmpty(exhibitId));
    Preconditions.checkArgument(!Strings.isNullOrEmpty(exhibitHash));
    Preconditions.checkArgument(!Strings.isNullOrEmpty(imageUrl));
    cultural.mobile.GetResourceRequest request = createBaseResourceRequest(exhibitId, exhibitHash);

    // Set the microscopePyramid field in the request, which is what this method is for.
    cultural.mobile.GetResourceRequest.MicroscopeImagePyramid microscopePyramid =
        new cultural.mobile.GetResourceRequest.MicroscopeImagePyramid();
    microscopePyramid.setImageUrl(imageUrl);

    request.setMicroscopeImagePyramid(microscopePyramid);

    cultural.mobile.MobileRequest.RequestBody requestBody =
        new cultural.mobile.MobileRequest.RequestBody();
    requestBody.setGetResource(request);
    return requestBody;
  }

  public static cultural.mobile.MobileRequest.RequestBody forMicroscopeTile(String exhibitId,
                                              String exhibitHash, String imageUrl,
                                              int x, int y, int z, String token) {
    // Same up-front checks as forMicroscopePyramid. x, y and z are sent as given, with no range
    // check.
    Preconditions.checkArgument(!Strings.isNullOrEmpty(exhibitId));
    Preconditions.checkArgument(!Strings.isNullOrEmpty(exhibitHash));
    Preconditions.checkArgument(!Strings.isNullOrEmpty(imageUrl));
    cultural.mobile.GetResourceRequest request = createBaseResourceRequest(exhibitId, exhibitHash);

    // Set the microscope tile field in the request, which is what this method is for.
    cultural.mobile.GetResourceRequest.MicroscopeTile microscopeTile =
        new cultural.mobile.GetResourceRequest.MicroscopeTile();
    microscopeTile.setImageUrl(imageUrl);
    microscopeTile.setX(x).setY(y).setZ(z);
    // A null or empty token leaves the field unset, so the first tile request can omit it.
    if (!Strings.isNullOrEmpty(token)) {
      microscopeTile.setToken(token);
    }
    request.setMicroscopeTile(microscopeTile);

    cultural.mobile.MobileRequest.RequestBody requestBody =
        new cultural.mobile.MobileRequest.RequestBody();
    requestBody.setGetResource(request);
    return requestBody;
  }
}
