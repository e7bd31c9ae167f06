/*
 * Checks how DefaultBeaconServerClient caches beacon attachments. The test replaces the client's
 * cache with an AttachmentCacheImpl driven by the field now, and its server wrapper with a proxy
 * that counts calls in serverCalls. A known beacon asks the server once, is then answered from the
 * cache, and asks again one HOUR_MS later. A beacon that has no attachment asks the server on
 * every sighting. The counts only hold if the steps run in the order written, because now and
 * serverCalls carry over from one step to the next.
 */
package com.google.android.libraries.location.beacon.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.apps.cultural.CulturalTestRunner;
import com.google.android.libraries.bluetoothle.scan.util.Clock;
import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Base64;
import com.google.api.services.locationmessaging.ble1beta.model.Attachment;
import com.google.api.services.locationmessaging.ble1beta.model.BeaconsSightBeaconsRequest;
import com.google.api.services.locationmessaging.ble1beta.model.BeaconsSightBeaconsResponse;
import com.google.common.collect.ImmutableSet;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(CulturalTestRunner.class)
public class DefaultBeaconServerClientTest {

  /**
   * The fake server always answers with an attachment of this type, whatever types the request
   * asks for.
   */
  private static final Set<String> TYPES = ImmutableSet.of("application/com.google.cultural.asset-ids");
  /**
   * Passed to the cache as its last argument; the test requires an entry to stop serving once
   * exactly this much time has passed.
   */
  private static final long HOUR_MS = 3600000L;

  /**
   * The fake clock's time in ms, read by the cache on every call and moved forward only by hand.
   */
  private long now = 1000;
  /**
   * Goes up by one for every method call that reaches the fake server.
   */
  private int serverCalls = 0;

  /** The server knows one attachment, for beacon 01..05, and none for any other beacon. */
  private final BeaconId known = new BeaconId(BeaconId.GBEACON_TYPE, new byte[] {1, 2, 3, 4, 5});

  @Test
  public void attachmentsAreCachedUntilExpiryAndBeaconsWithoutAnyAskEachTime() {
    DefaultBeaconServerClient client = new DefaultBeaconServerClient();
    // The clock reads now on every call, so changing the field changes the cache's time.
    client.setAttachmentCacheForTesting(new AttachmentCacheImpl(new Clock() {
      @Override
      public long currentTimeMillis() {
        return now;
      }
    }, 200, HOUR_MS));
    client.setApiaryClientForTesting(fakeServer());
    BeaconScanResult seen = scan(known);
    BeaconAttachment expected =
        new BeaconAttachment(known, "application/com.google.cultural.asset-ids", new byte[] {42});

    assertEquals(Arrays.asList(expected), client.sightBeacons(Arrays.asList(seen), TYPES));
    assertEquals(Arrays.asList(expected), client.sightBeacons(Arrays.asList(seen), TYPES));
    // The second, identical sighting was answered from the cache, so the count is still 1.
    assertEquals(1, serverCalls);

    // Starting at 1000, now becomes 3601000, one HOUR_MS after the entry was cached, so the next
    // sighting goes back to the server and the count becomes 2.
    now += HOUR_MS;
    assertEquals(Arrays.asList(expected), client.sightBeacons(Arrays.asList(seen), TYPES));
    assertEquals(2, serverCalls);

    // The fake server's reply for this id has no attachments field at all.
    BeaconScanResult bare = scan(new BeaconId(BeaconId.GBEACON_TYPE, new byte[] {9, 9, 9, 9, 9}));
    assertTrue(client.sightBeacons(Arrays.asList(bare), TYPES).isEmpty());
    assertTrue(client.sightBeacons(Arrays.asList(bare), TYPES).isEmpty());
    // Both empty sightings reach the server, taking the count from 2 to 4, so the test requires
    // that an empty result is never answered from the cache.
    assertEquals(4, serverCalls);
  }

  private static BeaconScanResult scan(BeaconId id) {
    // Only the beacon id matters to the fake server; the signal strength, payload and last
    // argument are fixed values that it never reads.
    return new BeaconScanResult(id, -60, new byte[62], null);
  }

  /** Answers sightBeacons with the known beacon's attachment for each scan of it. */
  private DefaultBeaconServerClient.ApiaryClientWrapper fakeServer() {
    // A dynamic proxy implements the wrapper interface, so every method call, whatever its name,
    // lands in invoke, which takes args[0] to be the request.
    return (DefaultBeaconServerClient.ApiaryClientWrapper) Proxy.newProxyInstance(
        getClass().getClassLoader(),
        new Class<?>[] {DefaultBeaconServerClient.ApiaryClientWrapper.class},
        new InvocationHandler() {
          @Override
          public Object invoke(Object proxy, Method method, Object[] args) {
            serverCalls++;
            BeaconsSightBeaconsRequest request = (BeaconsSightBeaconsRequest) args[0];
            List<?> scans = (List<?>) request.get("scans");
            BeaconsSightBeaconsResponse response = new BeaconsSightBeaconsResponse();
            for (Object scan : scans) {
              com.google.api.services.locationmessaging.ble1beta.model.BeaconId id =
                  (com.google.api.services.locationmessaging.ble1beta.model.BeaconId)
                      ((GenericJson) scan).get("beaconId");
              // Compares the decoded id bytes with the known beacon's value; scans of any other
              // beacon add nothing to the reply.
              if (Arrays.equals(id.decodeId(), known.value)) {
                // set replaces the list each time, so several scans of the known beacon still give
                // a single attachment.
                response.set("attachments", Collections.singletonList(new Attachment()
                    .set("beaconId", Convert.beaconIdToApiary(known))
                    .set("type", "application/com.google.cultural.asset-ids")
                    .set("data", Base64.encodeBase64URLSafeString(new byte[] {42}))));
              }
            }
            return response;
          }
        });
  }
}
