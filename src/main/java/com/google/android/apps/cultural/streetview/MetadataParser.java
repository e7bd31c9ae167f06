/*
 * Reads panorama XML with a pull parser: the root must be a panorama element, and its
 * data_properties, projection_properties and model children fill the instance fields. Those fields
 * are then passed, together with the caller's document string, into a new TiledPanoMetadata, and
 * any other child element is skipped whole. The fields keep their values between calls, so an
 * instance used for a second document carries over any section that document lacks.
 * PanoResourceHelper creates a fresh instance for each parse.
 */
package com.google.android.apps.cultural.streetview;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser for panorama XML metadata
 *
 */
public class MetadataParser {

  /**
   * Boxed so that a section missing from the document leaves its fields null when the metadata is
   * built.
   */
  private Double panoYawDeg;
  private Double tiltYawDeg;
  private Double tiltPitchDeg;
  private Integer imageWidth;
  private Integer imageHeight;
  private Integer tileWidth;
  private Integer tileHeight;
  private Double originalLat;
  private Double originalLng;
  private String uncompressedDepthMap;

  /** Parse metadata from an input stream. */
  public TiledPanoMetadata parse(InputStream in, String originalDocument)
      throws XmlPullParserException, IOException {
    try {
      XmlPullParser parser = Xml.newPullParser();
      return parse(in, parser, originalDocument);
    } finally {
      in.close();
    }
  }

  /** Parse metadata from an input stream. */
  public TiledPanoMetadata parse(InputStream in, XmlPullParser parser, String originalDocument)
      throws XmlPullParserException, IOException {
    try {
      // The reader decodes with the platform default charset, the same one PanoResourceHelper uses
      // to turn its XML string into bytes.
      parser.setInput(new InputStreamReader(in));
      parser.next();
      // require() throws XmlPullParserException unless the first event reached is the panorama
      // start tag.
      parser.require(XmlPullParser.START_TAG, null, "panorama");
      return readMetadata(parser, originalDocument);
    } finally {
      in.close();
    }
  }

  private TiledPanoMetadata readMetadata(XmlPullParser parser, String originalDocument)
      throws XmlPullParserException, IOException {
    // Read the children of the root tag until its end tag is reached.
    while (parser.next() != XmlPullParser.END_TAG) {
      // Text and other non-start events between children are passed over.
      if (parser.getEventType() != XmlPullParser.START_TAG) {
        continue;
      }

      // Each reader below must return with the parser on its own element's end tag; otherwise a
      // nested end tag could be taken for the root's and end this loop early.
      if (parser.getName().equals("data_properties")) {
        readDataProperties(parser);
      } else if (parser.getName().equals("projection_properties")) {
        readProjectionProperties(parser);
      } else if (parser.getName().equals("model")) {
        readModelProperties(parser);
      } else {
        skip(parser);
      }
    }
    // Values from sections not present stay null, or keep what a previous parse on this instance
    // set.
    return new TiledPanoMetadata(
        panoYawDeg,
        tiltYawDeg,
        tiltPitchDeg,
        imageWidth,
        imageHeight,
        tileWidth,
        tileHeight,
        originalLat,
        originalLng,
        originalDocument,
        uncompressedDepthMap);
  }

  private void readProjectionProperties(XmlPullParser parser)
      throws XmlPullParserException, IOException {
    parser.require(XmlPullParser.START_TAG, null, "projection_properties");
    // getAttributeValue returns null for a missing attribute and Double.valueOf then throws, so
    // all three attributes are required.
    panoYawDeg = Double.valueOf(parser.getAttributeValue(null, "pano_yaw_deg"));
    tiltYawDeg = Double.valueOf(parser.getAttributeValue(null, "tilt_yaw_deg"));
    tiltPitchDeg = Double.valueOf(parser.getAttributeValue(null, "tilt_pitch_deg"));
    // Stops at the first end tag reached, which for a childless projection_properties element is
    // its own.
    while (parser.next() != XmlPullParser.END_TAG) {
      // Ignore any tags we aren't interested in
    }
  }

  private void readDataProperties(XmlPullParser parser)
      throws XmlPullParserException, IOException {
    parser.require(XmlPullParser.START_TAG, null, "data_properties");
    // All six attributes are required numbers; a missing or malformed one throws
    // NumberFormatException or NullPointerException out of parse.
    imageWidth = Integer.valueOf(parser.getAttributeValue(null, "image_width"));
    imageHeight = Integer.valueOf(parser.getAttributeValue(null, "image_height"));
    tileWidth = Integer.valueOf(parser.getAttributeValue(null, "tile_width"));
    tileHeight = Integer.valueOf(parser.getAttributeValue(null, "tile_height"));
    originalLat = Double.valueOf(parser.getAttributeValue(null, "original_lat"));
    originalLng = Double.valueOf(parser.getAttributeValue(null, "original_lng"));
    // Unlike projection_properties, this keeps reading until the end tag named data_properties, so
    // nested children are passed over.
    while (parser.next() != XmlPullParser.END_TAG || !parser.getName().equals("data_properties")) {
      // Ignore any tags we aren't interested in
    }
  }

  private void readModelProperties(XmlPullParser parser)
      throws XmlPullParserException, IOException {
    parser.require(XmlPullParser.START_TAG, null, "model");
    // readDepthMapText is set by an uncompressed_depth_map start tag and cleared once the next
    // text event has been stored as the depth map; other text inside model is ignored.
    for (boolean readDepthMapText = false; ;) {
      int eventType = parser.next();
      if (eventType == XmlPullParser.START_TAG
              && "uncompressed_depth_map".equals(parser.getName())) {
        readDepthMapText = true;
      } else if (eventType == XmlPullParser.TEXT && readDepthMapText) {
        uncompressedDepthMap = parser.getText();
        readDepthMapText = false;
      }

      // Returns only on the end tag named model, leaving the parser where readMetadata expects it.
      if (eventType == XmlPullParser.END_TAG
              && "model".equals(parser.getName())) {
        return;
      }
      // Ignore any tags we aren't interested in
    }
  }

  /**
   * Consumes a whole element by counting depth: for <a><b/></a> the depth goes from 1 to 2 at b's
   * start, back to 1 at b's end, and to 0 at a's end, leaving the parser on a's end tag.
   */
  private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
    // Must be called with the parser on a start tag.
    if (parser.getEventType() != XmlPullParser.START_TAG) {
      throw new IllegalStateException();
    }
    int depth = 1;
    while (depth != 0) {
      switch (parser.next()) {
        case XmlPullParser.END_TAG:
          depth--;
          break;
        case XmlPullParser.START_TAG:
          depth++;
          break;
      }
    }
  }
}
