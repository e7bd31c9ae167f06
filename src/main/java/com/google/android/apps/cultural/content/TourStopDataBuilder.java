package com.google.android.apps.cultural.content;

import com.google.protos.micro.cultural;

/** Creates TourStopData from TourStopInfo protos. */
public class TourStopDataBuilder {
  /**
   * Builds a TourStopData from TourStopInfo.
   *
   * @param index index of the TourStopData in the tour
   * @param tourStopInfo the TourStopInfo proto from which to generate the TourStopData
   */
  public static TourStopData build(int index, cultural.TourStopInfo tourStopInfo) {
    // The argument order differs from the TourStopData constructor, with the index coming first
    // here.
    return new TourStopData(tourStopInfo, index);
  }

}
