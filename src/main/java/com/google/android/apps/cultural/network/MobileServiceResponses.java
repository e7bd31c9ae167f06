package com.google.android.apps.cultural.network;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.protos.micro.cultural;

import java.util.concurrent.Future;

/** Parsing utility functions, and Future predicates for MobileService responses. */
public class MobileServiceResponses {

  /**
   * Returns the response code for a MobileResponse.ResponseBody according to the type of response.
   * It returns 2 if the response contains no responses for any request.
   *
   * @param responseBody The ResponseBody we want to know the success from. responseBody must have
   *     at least one and only one request response filled.
   */
  public static int getResponseBodySuccess(cultural.mobile.MobileResponse.ResponseBody responseBody) {
    // Checks run in a fixed order, so if several bodies are set only the first match is reported.
    int responseCode;
    if (responseBody.hasGetUserInformation()) {
      responseCode = responseBody.getGetUserInformation().getResponseCode();
    } else if (responseBody.hasGetDynamicPartnerData()) {
      responseCode = responseBody.getGetDynamicPartnerData().getResponseCode();
    } else if (responseBody.hasGetExhibitList()) {
      responseCode = responseBody.getGetExhibitList().getResponseCode();
    } else if (responseBody.hasGetExhibit()) {
      responseCode = responseBody.getGetExhibit().getResponseCode();
    } else if (responseBody.hasGetMyExhibitList()) {
      responseCode = responseBody.getGetMyExhibitList().getResponseCode();
    } else if (responseBody.hasGetMyExhibit()) {
      responseCode = responseBody.getGetMyExhibit().getResponseCode();
    } else if (responseBody.hasGetExhibitStatus()) {
      responseCode = responseBody.getGetExhibitStatus().getResponseCode();
    } else if (responseBody.hasGetResource()
        && MobileServiceResourceResponses.getNumResourceResponses(responseBody.getGetResource()) > 0) {
      cultural.mobile.GetResourceResponse resourceResponse = responseBody.getGetResource();
      // getResponseSuccess repeats this check, so a response with two or more resource kinds
      // throws IllegalArgumentException either way.
      Preconditions.checkArgument(
          MobileServiceResourceResponses.getNumResourceResponses(resourceResponse) == 1,
          "Response must contain one resource item");
      responseCode = MobileServiceResourceResponses.getResponseSuccess(resourceResponse);
    } else if (responseBody.hasGetExhibitsToPrecache()) {
      responseCode = responseBody.getGetExhibitsToPrecache().getResponseCode();
    } else if (responseBody.hasLog()) {
      // Success.
      responseCode = 1;
    } else {
      // 2 is the value returned when no request response is filled, as documented above.
      responseCode = 2;
    }

    return responseCode;
  }

  /**
   * Returns the total number of responses for a MobileResponse.ResponseBody
   *
   * @param responseBody The ResponseBody whose responses we want to count.
   */
  public static int getResponseBodyCount(cultural.mobile.MobileResponse.ResponseBody responseBody) {
    // Resource responses add one per resource kind set, so one GetResource holding an image and
    // audio adds 2.
    return (responseBody.hasGetUserInformation() ? 1 : 0)
        + (responseBody.hasGetExhibitList() ? 1 : 0)
        + (responseBody.hasGetExhibit() ? 1 : 0)
        + (responseBody.hasGetResource()
            ? MobileServiceResourceResponses.getNumResourceResponses(responseBody.getGetResource())
            : 0)
        + (responseBody.hasGetMyExhibitList() ? 1 : 0)
        + (responseBody.hasGetMyExhibit() ? 1 : 0)
        + (responseBody.hasGetDynamicPartnerData() ? 1 : 0)
        + (responseBody.hasGetExhibitsToPrecache() ? 1 : 0)
        + (responseBody.hasGetExhibitStatus() ? 1 : 0)
        + (responseBody.hasLog() ? 1 : 0);
  }

  /** A predicate that checks if a future is done. */
  public static final Predicate<Future<?>> IS_FUTURE_DONE =
      new Predicate<Future<?>>() {
        @Override
        public boolean apply(Future<?> input) {
          // Does not block; a cancelled or failed future also counts as done.
          return input.isDone();
        }
      };
}
