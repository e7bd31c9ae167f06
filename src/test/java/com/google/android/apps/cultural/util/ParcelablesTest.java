/*
 * Round-trips a response through an Android Parcel with Parcelables.write and Parcelables.read.
 * The response holds nested messages in two repeated entries, doubles and a bytes field that
 * contains a zero and a negative byte. read fills the fresh instance it is given. A second parcel,
 * written by hand and not by write, must read back as null instead of throwing.
 */
package com.google.android.apps.cultural.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.google.android.apps.cultural.CulturalTestRunner;
import com.google.protobuf.micro.ByteStringMicro;
import com.google.protos.micro.cultural;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(CulturalTestRunner.class)
public class ParcelablesTest {

  @Test
  public void messageSurvivesParcelAndBadBytesReadAsNull() {
    cultural.mobile.GetExhibitListResponse response = new cultural.mobile.GetExhibitListResponse()
        .setResponseCode(1)
        .setNextToken(ByteStringMicro.copyFrom(new byte[] {7, 0, -1}))
        .setUserViewport(new cultural.LatLngBounds().setSwLat(-33.5).setNeLng(151.25))
        .addExhibitWithResources(new cultural.mobile.ExhibitWithResource()
            .setExhibit(new cultural.Exhibit().setId("first")))
        .addExhibitWithResources(new cultural.mobile.ExhibitWithResource()
            .addAsset(new cultural.Asset().setId("a").setType(7).setAudioLength(12.5)));

    Parcel parcel = Parcel.obtain();
    Parcelables.write(parcel, response);
    // Writing leaves the position at the end of the data, so without rewinding read would find
    // nothing to parse.
    parcel.setDataPosition(0);
    cultural.mobile.GetExhibitListResponse read =
        Parcelables.read(parcel, new cultural.mobile.GetExhibitListResponse());

    // read returns a different object, so this passes only if the message's equals compares field
    // values.
    assertEquals(response, read);
    assertEquals("first", read.getExhibitWithResources(0).getExhibit().getId());
    assertEquals(7, read.getExhibitWithResources(1).getAsset(0).getType());
    assertEquals(-33.5, read.getUserViewport().getSwLat(), 0);
    // The zero and negative bytes must come back unchanged, so the bytes field is carried as raw
    // bytes, not as text.
    assertArrayEquals(new byte[] {7, 0, -1}, read.getNextToken().toByteArray());

    // A new parcel built by hand from an int and a short byte array, which must not parse as an
    // Exhibit, so read is expected to give null.
    parcel = Parcel.obtain();
    parcel.writeInt(2);
    parcel.writeByteArray(new byte[] {10, 5});
    parcel.setDataPosition(0);
    assertNull(Parcelables.read(parcel, new cultural.Exhibit()));
  }
}
