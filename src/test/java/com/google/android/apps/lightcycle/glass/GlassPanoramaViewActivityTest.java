/*
 * Checks under Robolectric when GlassPanoramaViewActivity may start and which file it shows, and
 * how far PanoramaViewActivity shrinks a wide panorama. Without a required_string extra the Glass
 * activity finishes at once; with the platform release in that extra it stays open and shows the
 * glass_pano.jpg copy in its external cache directory. The second test writes a 4000 by 2000 JPEG
 * and checks the width of the decoded background.
 */
package com.google.android.apps.lightcycle.glass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.google.android.apps.cultural.CulturalTestRunner;
import com.google.android.apps.lightcycle.PanoramaViewActivity;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(CulturalTestRunner.class)
public class GlassPanoramaViewActivityTest {

  /**
   * Holds the written panorama file and deletes it after the test.
   */
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void startsOnlyWithThePlatformReleaseAndShowsACopyOfTheTeamPanorama() {
    Context app = RuntimeEnvironment.getApplication();
    assertTrue(Robolectric.buildActivity(GlassPanoramaViewActivity.class,
        new Intent(app, GlassPanoramaViewActivity.class)).setup().get().isFinishing());

    GlassPanoramaViewActivity activity = Robolectric.buildActivity(GlassPanoramaViewActivity.class,
        new Intent(app, GlassPanoramaViewActivity.class)
            .putExtra("required_string", Build.VERSION.RELEASE)).setup().get();
    assertFalse(activity.isFinishing());
    View panorama = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    // The background is set later, so the main looper is idled for up to 20 seconds until it
    // appears.
    long end = System.currentTimeMillis() + 20000;
    while (panorama.getBackground() == null && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.yield();
    }

    File copy = new File(activity.getExternalCacheDir(), "glass_pano.jpg");
    assertTrue(copy.isFile());
    Bitmap shown = ((BitmapDrawable) panorama.getBackground()).getBitmap();
    // Robolectric records the path each bitmap was decoded from, which ties the shown image to the
    // cached copy.
    assertEquals(copy.getPath(), shadowOf(shown).getCreatedFromPath());
  }

  @Test
  public void aStitchedPanoramaIsShownAtAboutTheScreenWidth() throws Exception {
    File stitched = folder.newFile("pano.jpg");
    // At 4000 pixels the image is wider than the display, so showFile must sample it down.
    ImageIO.write(new BufferedImage(4000, 2000, BufferedImage.TYPE_INT_RGB), "jpg", stitched);
    Context app = RuntimeEnvironment.getApplication();
    PanoramaViewActivity activity = Robolectric.buildActivity(PanoramaViewActivity.class,
        new Intent(app, PanoramaViewActivity.class).putExtra("filename", stitched.getPath()))
        .setup().get();

    View panorama = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    int width = ((BitmapDrawable) panorama.getBackground()).getBitmap().getWidth();
    // inSampleSize is the image width divided by the screen width, rounded down; on a 1080-pixel
    // screen that gives 3 and a width near 1333, and rounding down always keeps the result under
    // twice the screen width.
    assertTrue(width <= 2 * app.getResources().getDisplayMetrics().widthPixels);
  }
}
