/*
 * Checks ExhibitValidator.validate, which reports whether an exhibit is valid and also prunes the
 * exhibit in place. Each test builds an exhibit with the helper, edits it or passes it straight
 * in, validates it, and then inspects both the result and the mutated panel. The helper's fixed
 * asset list decides which cell ids resolve.
 */
package com.google.android.apps.cultural.content.sourcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.apps.cultural.CulturalTestRunner;
import com.google.protos.micro.cultural;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(CulturalTestRunner.class)
public class ExhibitValidatorTest {

  /**
   * A cell that refers to an asset by id alone.
   */
  private static cultural.ExhibitPanel.Cell cell(String assetId) {
    return new cultural.ExhibitPanel.Cell().setAsset(new cultural.AssetInfo().setAssetId(assetId));
  }

  /**
   * The given column is followed by an empty column so that tests can see empty columns dropped.
   * The assets cover, image, map (type 5), and the two audio assets intro and more are registered,
   * so only those ids resolve.
   */
  private static cultural.mobile.ExhibitWithResource exhibit(cultural.ExhibitPanel.Column column) {
    return new cultural.mobile.ExhibitWithResource()
        .setExhibit(new cultural.Exhibit()
            .setCoverAsset(new cultural.AssetInfo().setAssetId("cover"))
            .setPanel(new cultural.ExhibitPanel()
                .addColumn(column)
                .addColumn(new cultural.ExhibitPanel.Column())))
        .addAsset(new cultural.Asset().setId("cover").setType(1))
        .addAsset(new cultural.Asset().setId("image").setType(1))
        .addAsset(new cultural.Asset().setId("map").setType(5))
        .addAsset(new cultural.Asset().setId("intro").setType(1).setAudioLength(30))
        .addAsset(new cultural.Asset().setId("more").setType(1).setAudioLength(60))
        .addPropertySpec(new cultural.Schema.PropertySpec().setDisplayScore(1));
  }

  @Test
  public void dropsUnsupportedCellsExtraAudioAndEmptyColumns() {
    // An image cell whose caption has two audio entries, intro and more. It sits next to a map
    // cell whose asset has type 5.
    cultural.ExhibitPanel.Cell imageCell = cell("image").addAudioCaption(new cultural.AudioCaption()
        .addEntry(new cultural.AudioCaptionEntry().setId("intro").setTitle("Intro"))
        .addEntry(new cultural.AudioCaptionEntry().setId("more").setTitle("More")));
    cultural.mobile.ExhibitWithResource exhibitWithResource =
        exhibit(new cultural.ExhibitPanel.Column().addCell(imageCell).addCell(cell("map")));

    // Worked example of the pruning: two columns become one because the empty column goes, two
    // cells become one because the map cell goes, and two caption entries become one, keeping
    // intro.
    ExhibitValidator.ExhibitValidatorResult result =
        ExhibitValidator.validate(exhibitWithResource);

    // The debug message is used as the assertion message, so a failure shows why the exhibit was
    // rejected.
    assertTrue(result.getDebugErrorMessage(), result.valid);
    cultural.ExhibitPanel panel = exhibitWithResource.getExhibit().getPanel();
    assertEquals(1, panel.getColumnCount());
    assertEquals(1, panel.getColumn(0).getCellCount());
    cultural.AudioCaption caption = panel.getColumn(0).getCell(0).getAudioCaption(0);
    assertEquals(1, caption.getEntryCount());
    assertEquals("intro", caption.getEntry(0).getId());
  }

  @Test
  public void textOnlyCellsAndCoversWithoutAnAssetIdAreValid() {
    // A stop cover with no asset id, a cell with no asset at all, and an ordinary image cell.
    cultural.mobile.ExhibitWithResource exhibitWithResource = exhibit(
        new cultural.ExhibitPanel.Column()
            .setStopInfo(new cultural.TourStopInfo().setCover(new cultural.AssetInfo()))
            .addCell(new cultural.ExhibitPanel.Cell())
            .addCell(cell("image")));
    // The exhibit cover is replaced by a street view location that has no asset id.
    exhibitWithResource.getExhibit().setCoverAsset(
        new cultural.AssetInfo().setStreetView(new cultural.StreetViewLocation()));

    ExhibitValidator.ExhibitValidatorResult result =
        ExhibitValidator.validate(exhibitWithResource);

    assertTrue(result.getDebugErrorMessage(), result.valid);
    // Both cells survive, so a cell without an asset is kept rather than pruned.
    assertEquals(2, exhibitWithResource.getExhibit().getPanel().getColumn(0).getCellCount());
  }

  @Test
  public void cellWithUnknownAssetIsFatal() {
    // The id nope is not among the helper's assets, which makes the result invalid, and the debug
    // message must name that id.
    ExhibitValidator.ExhibitValidatorResult result =
        ExhibitValidator.validate(exhibit(new cultural.ExhibitPanel.Column().addCell(cell("nope"))));

    assertFalse(result.valid);
    assertTrue(result.getDebugErrorMessage(), result.getDebugErrorMessage().contains("nope"));
  }
}
