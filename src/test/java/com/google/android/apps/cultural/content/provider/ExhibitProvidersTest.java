/*
 * Checks BackgroundService's exhibit list, exhibit and audio calls against a ContentServer serving
 * the stubs/data files. Preferences point the service at that server and ask for list pages of
 * two, so the three exhibits arrive in two pages. Each call is submitted to the application's
 * provider executor and its future awaited there, and the service and server are torn down after
 * each test.
 */
package com.google.android.apps.cultural.content.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.android.apps.cultural.CulturalTestRunner;
import com.google.android.apps.cultural.common.AndroidPreferences;
import com.google.android.apps.cultural.common.CulturalApplication;
import com.google.android.apps.cultural.content.AssetColumnData;
import com.google.android.apps.cultural.content.ExhibitData;
import com.google.android.apps.cultural.content.ExhibitListData;
import com.google.android.apps.cultural.content.ExhibitListItemData;
import com.google.android.apps.cultural.service.BackgroundService;
import com.google.common.util.concurrent.ListenableFuture;

import contentserver.ContentServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The exhibit list and exhibit providers, wired by BackgroundService.onCreate and pointed at the
 * content server stand-in by net-base-url, called on the provider thread as the app calls them.
 */
@RunWith(CulturalTestRunner.class)
public class ExhibitProvidersTest {

  private ServiceController<BackgroundService> service;

  @Before
  public void startServerAndService() throws Exception {
    // The preferences are committed before the service is created, so the service is created with
    // the server URL and page size already set.
    RuntimeEnvironment.getApplication()
        .getSharedPreferences(AndroidPreferences.PREFERENCE_NAME, 0).edit()
        .putString("net-base-url", ContentServer.start(0, new File("stubs/data")))
        .putInt("exhibit-list-request-size", 2)
        .commit();
    // create() runs onCreate only, without starting or binding the service.
    service = Robolectric.buildService(BackgroundService.class).create();
  }

  @After
  public void stop() {
    service.destroy();
    ContentServer.stop();
  }

  @Test
  public void theListComesInPagesThatTheNextTokenContinues() throws Exception {
    ExhibitListData first = onProviderThread(() -> service.get().getExhibitList());
    assertEquals(Arrays.asList("garden", "harbour"), ids(first));
    // The total counts the whole list, three, even though this page holds two.
    assertEquals(3, first.getTotalExhibitCount());
    assertTrue(first.hasMoreExhibits());

    // A search with only the next token set fetches the page after the first.
    ExhibitListData next =
        onProviderThread(() -> service.get().search(null, null, first.getNextToken()));
    assertEquals(Arrays.asList("tiles"), ids(next));
    assertFalse(next.hasMoreExhibits());

    // A list built from single items counts each item once.
    ExhibitListData.Builder items = new ExhibitListData.Builder();
    for (ExhibitListItemData item : first.getItems()) {
      items.add(item).add(item);
    }
    // Two items each added twice give a total of 2, not 4.
    assertEquals(2, items.build().getTotalExhibitCount());
  }

  @Test
  public void anExhibitComesWithItsResourcesAndAnUnknownOneFails() throws Exception {
    // Item 1 is harbour, by the page order asserted in the list test.
    ExhibitListItemData item = onProviderThread(() -> service.get().getExhibitList()).getItems()
        .get(1);
    ExhibitData exhibit = onProviderThread(
        () -> service.get().getExhibit("harbour", item.getExhibitHash(), false));
    assertEquals("The Harbour Walk", exhibit.getTitle().toString());
    // The hash taken from the list item is sent with the request and comes back on the exhibit.
    assertEquals(item.getExhibitHash(), exhibit.getHash());
    // Two tour stops of two cells each, each stop led by its cover, then the credits.
    assertEquals(7, exhibit.getColumnData().size());
    AssetColumnData lighthouse = (AssetColumnData) exhibit.getColumnData().get(1);
    String guide = lighthouse.getAudioList().get(0).getUrl();
    // The audio fetched for the guide's URL must match the media file on disk byte for byte.
    assertArrayEquals(Files.readAllBytes(new File("stubs/data/media/tone.wav").toPath()),
        onProviderThread(() -> service.get().getAudio("harbour", exhibit.getHash(), guide)));

    try {
      onProviderThread(() -> service.get().getExhibit("no-such-exhibit", "0", false));
      fail("an exhibit the server does not have must fail");
    } catch (ExecutionException expected) {
      // The server's failure reaches the caller as the cause of the ExecutionException thrown by
      // get().
      assertEquals("Request failed on server", expected.getCause().getMessage());
    }
  }

  /** Calls the service on the provider thread, as BackgroundServiceProxy does, and waits. */
  private static <T> T onProviderThread(Callable<ListenableFuture<T>> call) throws Exception {
    // submit yields a future of the service's future: the first get waits for the call to run on
    // the provider thread, the second waits up to 20 seconds for its result.
    return CulturalApplication.get(RuntimeEnvironment.getApplication()).getProviderExecutor()
        .submit(call).get().get(20, TimeUnit.SECONDS);
  }

  private static List<String> ids(ExhibitListData list) {
    List<String> ids = new ArrayList<>();
    for (ExhibitListItemData item : list.getItems()) {
      ids.add(item.getExhibitId());
    }
    return ids;
  }
}
