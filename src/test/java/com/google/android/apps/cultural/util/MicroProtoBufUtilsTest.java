/*
 * Checks that MicroProtoBufUtils compares, hashes and prints micro protobuf messages by field
 * value rather than by identity. Each call to log builds a new log, so a and b have the same
 * content but are different objects, and c differs from them only in the second event's asset id.
 * equal and getHashCode must agree for a and b and tell c apart, and toString must give the same
 * text for equal messages.
 */
package com.google.android.apps.cultural.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.apps.cultural.CulturalTestRunner;
import com.google.protos.micro.cultural;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(CulturalTestRunner.class)
public class MicroProtoBufUtilsTest {

  /**
   * Builds every nested message fresh, so two calls share no objects and only their field values
   * can make them equal.
   */
  private static cultural.logs.MobileClientLog log(String assetId) {
    return new cultural.logs.MobileClientLog()
        .setApplication(new cultural.logs.MobileClientLog.Application().setVersionCode(3))
        .addEvent(new cultural.logs.Event().setEventType(23).setExhibitId("e1"))
        .addEvent(new cultural.logs.Event().setEventType(21).setAssetId(assetId));
  }

  @Test
  public void comparesHashesAndPrintsByValue() {
    cultural.logs.MobileClientLog a = log("a1");
    cultural.logs.MobileClientLog b = log("a1");
    cultural.logs.MobileClientLog c = log("a2");

    assertTrue(MicroProtoBufUtils.equal(a, b));
    assertFalse(MicroProtoBufUtils.equal(a, c));
    assertEquals(MicroProtoBufUtils.getHashCode(a), MicroProtoBufUtils.getHashCode(b));
    assertFalse(MicroProtoBufUtils.getHashCode(a) == MicroProtoBufUtils.getHashCode(c));

    String text = MicroProtoBufUtils.toString(a);
    assertEquals(text, MicroProtoBufUtils.toString(b));
    // Each nesting level adds one space of indent, fields print as name:value with no space, and
    // eventType 23 must print as its name, not as a number.
    assertTrue(text, text.startsWith("MobileClientLog {\n application {\n  versionCode:3\n"));
    assertTrue(text, text.contains(" event {\n  eventType:EXHIBIT_START\n  exhibitId:e1\n"));
    assertTrue(MicroProtoBufUtils.toString(c).contains("assetId:a2"));
  }
}
