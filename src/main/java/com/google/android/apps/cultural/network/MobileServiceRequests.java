/*
 * Static factories that build protocol messages for mobile API calls, mostly RequestBody
 * instances. Each method creates fresh messages, sets only the optional fields that were supplied,
 * and attaches the result to the body field for that call. The general list builder serves plain
 * listing and search, and the shorter overloads delegate to it with fixed arguments. Two methods
 * return other shapes: a bare GetExhibitStatusRequest, and a complete MobileRequest with header
 * and body already set.
 */
package com.google.android.apps.cultural.network;

import android.location.Location;

import com.google.android.apps.cultural.util.LatLngRect;
import com.google.android.apps.cultural.util.LocationUtils;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.protobuf.micro.ByteStringMicro;
import com.google.protobuf.micro.MessageMicro;
import com.google.protos.micro.cultural;

import java.util.List;
import java.util.Map;

/**
 * Creates RequestBody for various requests.
 */
public class MobileServiceRequests {
  /**
   * Private constructor, so the class only holds static factories.
   */
  private MobileServiceRequests() {}

  /**
   * Search option added by forSearch to restrict the exhibit list search.
   */
  public static final int SEARCH_LOCATION_ONLY = 0;
  public static final int UNKNOWN_TYPE = -1;

  /**
   * A null exhibitId throws NullPointerException with the given message. The request goes into the
   * get_exhibit field.
   */
  public static cultural.mobile.MobileRequest.RequestBody forGetExhibit(String exhibitId) {
    Preconditions.checkNotNull(exhibitId, "exhibitId cannot be null");
    cultural.mobile.GetExhibitRequest getExhibitRequest =
        new cultural.mobile.GetExhibitRequest();
    getExhibitRequest.setExhibitId(exhibitId);
    cultural.mobile.MobileRequest.RequestBody requestBody =
        new cultural.mobile.MobileRequest.RequestBody();
    requestBody.setGetExhibit(getExhibitRequest);
    return requestBody;
  }

  /**
   * Same GetExhibitRequest as forGetExhibit, but placed in the get_my_exhibit field.
   */
  public static cultural.mobile.MobileRequest.RequestBody forGetMyExhibit(String exhibitId) {
    Preconditions.checkNotNull(exhibitId, "exhibitId cannot be null");
    cultural.mobile.GetExhibitRequest getExhibitRequest =
        new cultural.mobile.GetExhibitRequest();
    getExhibitRequest.setExhibitId(exhibitId);
    cultural.mobile.MobileRequest.RequestBody requestBody =
        new cultural.mobile.MobileRequest.RequestBody();
    requestBody.setGetMyExhibit(getExhibitRequest);
    return requestBody;
  }

  public static cultural.mobile.MobileRequest.RequestBody forGetDynamicPartnerData(
      String partnerDataHash) {
    cultural.mobile.GetDynamicPartnerDataRequest getDynamicPartnerDataRequest =
        new cultural.mobile.GetDynamicPartnerDataRequest();
    // A null or empty hash leaves the field unset, so the request carries no hash at all.
    if (!Strings.isNullOrEmpty(partnerDataHash)) {
      getDynamicPartnerDataRequest.setPartnerDataHash(partnerDataHash);
    }
    cultural.mobile.MobileRequest.RequestBody requestBody =
        new cultural.mobile.MobileRequest.RequestBody();
    requestBody.setGetDynamicPartnerData(getDynamicPartnerDataRequest);
    return requestBody;
  }

  public static cultural.mobile.MobileRequest.RequestBody forGetUserInformation() {
    cultural.mobile.MobileRequest.RequestBody requestBody =
        new cultural.mobile.MobileRequest.RequestBody();
    requestBody.setGetUserInformation(new cultural.mobile.GetUserInformationRequest());
    return requestBody;
  }

  public static cultural.mobile.MobileRequest.RequestBody forGetExhibitList(int length,
      byte[] token) {
    // Paging-only listing with no location, viewport or query. A negative length fails the
    // precondition in the delegate.
    return forGetExhibitList(
        /* location= */ null,
        /* userViewport= */ null,
        /* query= */ null,
        token,
        length,
        /* searchOptions= */ ImmutableList.of());
  }

  public static cultural.mobile.MobileRequest.RequestBody forSearch(
      Location location,
      LatLngRect userViewport,
      String query,
      byte[] token,
      int length) {
    // Same as the general list request but with SEARCH_LOCATION_ONLY (value 0) as its single
    // search option.
    return forGetExhibitList(
        location,
        userViewport,
        query,
        token,
        length,
        /* searchOptions= */ ImmutableList.of(SEARCH_LOCATION_ONLY));
  }

  public static cultural.mobile.MobileRequest.RequestBody forGetExhibitList(
      Location location,
      LatLngRect userViewport,
      String query,
      byte[] token,
      Integer length,
      Iterable<Integer> searchOptions) {
    // A null length is allowed and leaves the field unset. A negative length throws
    // IllegalArgumentException.
    Preconditions.checkArgument(length == null || length >= 0, "length cannot be negative");
    cultural.mobile.GetExhibitListRequest getExhibitListRequest =
        new cultural.mobile.GetExhibitListRequest();

    if (searchOptions != null) {
      // Each element is unboxed to int, so a null element throws NullPointerException. A null
      // iterable adds no options.
      for (int option : searchOptions) {
        getExhibitListRequest.addSearchOption(option);
      }
    }

    if (location != null) {
      getExhibitListRequest.setLocation(LocationUtils.toLocationValue(location));
    }
    if (userViewport != null) {
      getExhibitListRequest.setUserViewport(userViewport.toProtoLatLngBounds());
    }

    if (query != null) {
      getExhibitListRequest.setQuery(query);
    }

    if (token != null) {
      // The token is wrapped with ByteStringMicro.copyFrom.
      getExhibitListRequest.setToken(ByteStringMicro.copyFrom(token));
    }

    // A length of 0 is still sent as an explicit 0.
    if (length != null && length >= 0) {
      getExhibitListRequest.setLength(length);
    }

    cultural.mobile.MobileRequest.RequestBody requestBody =
        new cultural.mobile.MobileRequest.RequestBody();
    requestBody.setGetExhibitList(getExhibitListRequest);
    return requestBody;
  }

  public static cultural.mobile.MobileRequest.RequestBody forGetMyExhibits(byte[] token,
      Integer length) {
    cultural.mobile.GetExhibitListRequest getExhibitListRequest =
        new cultural.mobile.GetExhibitListRequest();
    // Unlike forGetExhibitList, this method has no precondition: a negative length such as -1 is
    // silently left unset. The request goes into the get_my_exhibit_list field.
    if (length != null && length >= 0) {
      getExhibitListRequest.setLength(length);
    }
    if (token != null) {
      getExhibitListRequest.setToken(ByteStringMicro.copyFrom(token));
    }
    cultural.mobile.MobileRequest.RequestBody requestBody =
        new cultural.mobile.MobileRequest.RequestBody();
    requestBody.setGetMyExhibitList(getExhibitListRequest);
    return requestBody;
  }

  public static cultural.mobile.MobileRequest.RequestBody forGetExhibitsToPrecache() {
    cultural.mobile.GetExhibitsToPrecacheRequest getExhibitsToPrecacheRequest =
        new cultural.mobile.GetExhibitsToPrecacheRequest();
    cultural.mobile.MobileRequest.RequestBody requestBody =
        new cultural.mobile.MobileRequest.RequestBody();
    requestBody.setGetExhibitsToPrecache(getExhibitsToPrecacheRequest);
    return requestBody;
  }

  /**
   * Adds one ClientExhibitStatus per map key, in the map's iteration order, with the key's mapped
   * value as its hash. The result is a RequestBody returned under the MessageMicro type.
   */
  public static MessageMicro forGetExhibitStatus(Map<String, String> exhibits) {
    cultural.mobile.GetExhibitStatusRequest getExhibitStatusRequest =
        new cultural.mobile.GetExhibitStatusRequest();
    for (String exhibitId : exhibits.keySet()) {
      cultural.mobile.GetExhibitStatusRequest.ClientExhibitStatus exhibit =
          new cultural.mobile.GetExhibitStatusRequest.ClientExhibitStatus();
      exhibit.setExhibitId(exhibitId);
      exhibit.setExhibitHash(exhibits.get(exhibitId));
      getExhibitStatusRequest.addClientExhibitStatus(exhibit);
    }
    cultural.mobile.MobileRequest.RequestBody requestBody =
        new cultural.mobile.MobileRequest.RequestBody();
    requestBody.setGetExhibitStatus(getExhibitStatusRequest);
    return requestBody;
  }

  /**
   * Pairs ids and hashes by index and returns the status request without wrapping it in a
   * RequestBody. Lists of different sizes throw IllegalArgumentException.
   */
  public static cultural.mobile.GetExhibitStatusRequest forGetExhibitStatus(
      List<String> exhibitIds, List<String> exhibitHashes) {
    Preconditions.checkArgument(
        exhibitIds.size() == exhibitHashes.size(),
        "Must be same number of exhibit ids and hashes");
    cultural.mobile.GetExhibitStatusRequest getExhibitStatusRequest =
        new cultural.mobile.GetExhibitStatusRequest();
    for (int i = 0; i < exhibitIds.size(); i++) {
      cultural.mobile.GetExhibitStatusRequest.ClientExhibitStatus exhibit =
          new cultural.mobile.GetExhibitStatusRequest.ClientExhibitStatus();
      exhibit.setExhibitId(exhibitIds.get(i));
      // A null or empty hash leaves that exhibit's hash unset, while its id is still sent.
      if (!Strings.isNullOrEmpty(exhibitHashes.get(i))) {
        exhibit.setExhibitHash(exhibitHashes.get(i));
      }
      getExhibitStatusRequest.addClientExhibitStatus(exhibit);
    }
    return getExhibitStatusRequest;
  }

  /**
   * Header and body are both set to empty messages, so callers can use getBody() directly, as
   * forOfflineStreetview does.
   */
  public static cultural.mobile.MobileRequest newMobileRequest() {
    cultural.mobile.MobileRequest mobileRequest =
        new cultural.mobile.MobileRequest();
    mobileRequest.setHeader(new cultural.mobile.RequestHeader());
    mobileRequest.setBody(new cultural.mobile.MobileRequest.RequestBody());
    return mobileRequest;
  }

  public static cultural.mobile.MobileRequest forOfflineStreetview(
      cultural.mobile.streetview.OfflineStreetViewRequest streetviewRequest) {
    cultural.mobile.MobileRequest request = newMobileRequest();
    cultural.mobile.GetOfflineStreetViewRequest getStreetviewRequest =
        new cultural.mobile.GetOfflineStreetViewRequest();
    getStreetviewRequest.setRequest(streetviewRequest);
    // Uses add, so the street view request is appended as an entry in a repeated body field.
    request.getBody().addGetOfflineStreetview(getStreetviewRequest);
    return request;
  }
}
