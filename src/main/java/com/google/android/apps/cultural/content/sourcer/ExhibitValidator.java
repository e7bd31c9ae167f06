/*
 * Validates an exhibit and its bundled assets and resources, and repairs what it can in place.
 * Audio caption entries whose asset is absent or has no audio length are pruned first. The
 * exhibit's metadata, panel and cover are then checked, each caption is trimmed to one entry, and
 * empty columns are dropped. After the exhibit is written back, referenced asset ids, audio
 * titles, asset types, property specs and audio resource data are checked. Every problem is
 * appended to one per-instance error list, and a fatal one throws an exception that the entry
 * point turns into an invalid result.
 */
package com.google.android.apps.cultural.content.sourcer;

import android.text.TextUtils;
import android.util.Log;

import com.google.android.apps.cultural.imported.CoreSchema;
import com.google.android.apps.cultural.imported.ExhibitSchema;
import com.google.android.apps.cultural.util.PropertyUtil;
import com.google.common.base.Joiner;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.protos.micro.cultural.Asset;
import com.google.protos.micro.cultural.AssetInfo;
import com.google.protos.micro.cultural.AudioCaption;
import com.google.protos.micro.cultural.AudioCaptionEntry;
import com.google.protos.micro.cultural.Exhibit;
import com.google.protos.micro.cultural.ExhibitPanel.Cell;
import com.google.protos.micro.cultural.ExhibitPanel.Column;
import com.google.protos.micro.cultural.Metadata;
import com.google.protos.micro.cultural.TourStopInfo;
import com.google.protos.micro.cultural.mobile.ExhibitWithResource;
import com.google.protos.micro.cultural.mobile.Resource;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each instance gathers the errors of a single validation run, so the static validate creates a
 * fresh one per call.
 */
public class ExhibitValidator {
  private static final String TAG = "ExhibitValidator";
  /**
   * Appended as the last '|' field of errors that make the exhibit invalid, e.g.
   * "asset|a1|MISSING|fatal".
   */
  private static final String FATAL = "fatal";
  private static final boolean DEBUG = false;

  // Exhibit errors.
  private static final String PROPERTY_SPEC = "property-spec";
  private static final String RESOURCE = "resource";
  private static final String AUDIO = "audio";
  private static final String EXHIBIT_MISSING = "exhibit";
  private static final String TEXT_METADATA_MISSING = "text_metadata_missing";
  private static final String IDENTIFIER_INT_METADATA_MISSING =
      "identifier_int_metadata_missing";

  private static final String ASSET = "asset";
  private static final String COLUMN_PREFIX = "Col#";
  private static final Joiner JOINER = Joiner.on('|');
  private static final Joiner DEBUG_JOINER = Joiner.on('\n');

  /**
   * Values of Asset.getType() that isSupported accepts; cell assets and stop covers of any other
   * type are removed.
   */
  private static final ImmutableSet<Integer> SUPPORTED_ASSET_TYPES =
      ImmutableSet.of(
          1,
          7,
          2);

  /**
   * Shared by every check through addError and built once into the result, so validating again on
   * the same instance would also return the earlier errors.
   */
  private final ImmutableList.Builder<String> errorMessages = ImmutableList.builder();

  /**
   * Inner class, so each result is tied to the validator instance that produced it.
   */
  public class ExhibitValidatorResult {
    public final boolean valid;
    public final ImmutableList<String> validationErrorMessages;

    private ExhibitValidatorResult(
        final boolean valid, final ImmutableList<String> errorMessages) {
      this.valid = valid;
      this.validationErrorMessages = errorMessages;
    }

    /**
     * Joins the errors one per line, unlike the '|' used within a single error.
     */
    public String getDebugErrorMessage() {
      return DEBUG_JOINER.join(validationErrorMessages);
    }
  }

  private ExhibitValidator() {
  }

  /**
   * Validates the {@code exhibitWithResource} and updates {@code exhibitWithResource} if
   * applicable. Returns whether {@code exhibitWithResource} was valid (after attempts to fix it) and
   * any error messages encountered.
   */
  public static ExhibitValidatorResult validate(final ExhibitWithResource exhibitWithResource) {
    final ExhibitValidator exhibitValidator = new ExhibitValidator();
    return exhibitValidator.internalValidate(exhibitWithResource);
  }

  /**
   * Any Throwable from the steps below, including the IllegalArgumentExceptions thrown for fatal
   * checks, yields an invalid result rather than propagating.
   */
  public ExhibitValidatorResult internalValidate(final ExhibitWithResource exhibitWithResource) {
    try {
      Exhibit exhibit = exhibitWithResource.getExhibit();

      // Runs before the structural checks so that captions emptied here are already gone when
      // checkAudio counts entries.
      exhibit = preValidate(exhibit, exhibitWithResource.getAssetList());

      exhibit = validate(exhibit);

      // Stores the pruned exhibit on the wrapper before the asset checks, which mutate it further.
      exhibitWithResource.setExhibit(exhibit);

      // Runs after pruning, so only asset ids still referenced by the remaining entries, cells and
      // covers are required.
      validate(exhibit, exhibitWithResource.getAssetList());

      validatePropertySpec(exhibitWithResource);

      validateResources(exhibitWithResource);

      // Valid means no step threw; non-fatal errors recorded along the way are still returned.
      return new ExhibitValidatorResult(true, errorMessages.build());

    } catch (final Throwable e) {
      Log.e(TAG, "Error in validating the resource", e);
      // Record the full stack trace as an error message.
      final StringWriter stringWriter = new StringWriter();
      final PrintWriter writer = new PrintWriter(stringWriter);
      e.printStackTrace(writer);

      // The stack trace becomes the last message, after any specific error the failing check
      // already recorded.
      addError(stringWriter.toString());

      return new ExhibitValidatorResult(false, errorMessages.build());
    }
  }

  /** Audio resources must all have data. */
  private void validateResources(final ExhibitWithResource exhibitWithResource) {
    // An exhibit with no resources passes this check.
    if (exhibitWithResource.getResourceCount() <= 0) {
      return;
    }

    for (final Resource resource : exhibitWithResource.getResourceList()) {
      if (!resource.hasAudio()) {
        continue;
      }
      if (!resource.getAudio().hasData()) {
        // Records the audio id before throwing; the empty exception carries no message of its own.
        addError(RESOURCE, AUDIO, "AudioResource.getData() == null", resource.getAudio().getId(),
            FATAL);
        throw new IllegalArgumentException();
      }
    }
  }

  /**
   * At least one property spec is required; otherwise the run fails.
   */
  private void validatePropertySpec(final ExhibitWithResource exhibitWithResource) {
    if (!check(exhibitWithResource.getPropertySpecCount() > 0, PROPERTY_SPEC,
        "exhibitWithResource.getPropertySpecCount() > 0")) {
      throw new IllegalArgumentException();
    }
  }

  /**
   * Asset ids map to assets; with duplicate ids, the later asset in the list wins.
   */
  private void validate(final Exhibit exhibit, final List<Asset> assetList) {
    final Map<String, Asset> assetMap = Maps.newHashMap();
    for (final Asset asset : assetList) {
      assetMap.put(asset.getId(), asset);
    }

    // Must run first: it throws on any unknown id, so the later two checks can look up assets
    // without finding null.
    checkMissingAssets(exhibit, assetMap);
    checkAudioAsset(exhibit, assetMap);
    checkSupportedAssets(exhibit, assetMap);
  }

  /** Removes unsupported asset types and adds an error. */
  private void checkSupportedAssets(final Exhibit exhibit, final Map<String, Asset> assetMap) {
    for (final Column column : exhibit.getPanel().getColumnList()) {
      if (column.hasStopInfo()) {
        if (column.getStopInfo().hasCover()) {
          final AssetInfo coverAssetInfo = column.getStopInfo().getCover();
          if (!isSupported(coverAssetInfo, assetMap)) {
            column.getStopInfo().clearCover();
            addError(ASSET, "Unsupported asset type");
          }
        }
      }
      // Copies the cell list before clearing so that cells with supported assets, or no asset, can
      // be added back in their original order.
      final List<Cell> cells = column.getCellList();
      column.clearCell();
      for (final Cell cell : cells) {
        if (!cell.hasAsset() || isSupported(cell.getAsset(), assetMap)) {
          column.addCell(cell);
        } else {
          addError(ASSET, "Unsupported asset type");
        }
      }
    }
  }

  private boolean isSupported(final AssetInfo assetInfo, final Map<String, Asset> assetMap) {
    boolean supported = true;

    if (assetInfo.hasAssetId()) {
      final String assetId = assetInfo.getAssetId();
      final Asset asset = assetMap.get(assetId);
      // An AssetInfo without an asset id, such as a street-view cover, counts as supported.
      supported = SUPPORTED_ASSET_TYPES.contains(asset.getType());
    }

    return supported;
  }

  /**
   * Verifies that all assets are available. That includes:
   *
   * <ol>
   *   <li>audio assets.
   *   <li>tour cover/exhibit cover assets.
   *   <li>unit/column cover/asset assets.
   * </ol>
   */
  private void checkMissingAssets(final Exhibit exhibit, final Map<String, Asset> assetMap) {
    // A set, so an id that several cells or captions reference is checked and reported only once.
    final Set<String> requiredAssetIds = Sets.newHashSet();

    // The exhibit cover id is required whenever the cover has one. A street-view-only cover has
    // no id and adds nothing.
    if (exhibit.getCoverAsset().hasAssetId()) {
      requiredAssetIds.add(exhibit.getCoverAsset().getAssetId());
    }

    for (final Column column : exhibit.getPanel().getColumnList()) {
      if (column.hasStopInfo()) {
        final TourStopInfo stopInfo = column.getStopInfo();
        final AssetInfo coverAsset = stopInfo.getCover();
        if (coverAsset != null && coverAsset.hasAssetId()) {
          requiredAssetIds.add(coverAsset.getAssetId());
        }
      }

      for (final Cell cell : column.getCellList()) {
        if (cell.hasAsset() && cell.getAsset().hasAssetId()) {
          requiredAssetIds.add(cell.getAsset().getAssetId());
        }

        for (final AudioCaption audioCaption : cell.getAudioCaptionList()) {
          for (final AudioCaptionEntry entry : audioCaption.getEntryList()) {
            requiredAssetIds.add(entry.getId());
          }
        }
      }
    }

    // Drops a null id if one was added.
    requiredAssetIds.remove(null); // Might be null if cover.hasStreetView()

    // Ids found in the asset map are removed, so whatever remains afterwards is exactly the set of
    // missing ids, each already reported.
    final Iterator<String> iterator = requiredAssetIds.iterator();
    while (iterator.hasNext()) {
      final String assetId = iterator.next();
      if (assetMap.containsKey(assetId)) {
        iterator.remove();
      } else {
        addError(ASSET, assetId, "MISSING", FATAL);
      }
    }
    if (!requiredAssetIds.isEmpty()) {
      throw new IllegalArgumentException();
    }
  }

  /** Verify that all audio elements have titles. */
  private void checkAudioAsset(final Exhibit exhibit, final Map<String, Asset> assetMap) {

    // An audio entry is flagged only when both its own title and the HTML title in its asset's
    // metadata are empty; its title is then set to "" and the run continues.
    for (final Column column : exhibit.getPanel().getColumnList()) {
      for (final Cell cell : column.getCellList()) {
        for (final AudioCaption audioCaption : cell.getAudioCaptionList()) {
          for (final AudioCaptionEntry entry : audioCaption.getEntryList()) {
            final Asset asset = assetMap.get(entry.getId());
            if (!(entry.hasTitle() && !TextUtils.isEmpty(entry.getTitle()))
                && (asset.getMetadata() == null || TextUtils.isEmpty(
                PropertyUtil.getHtmlText(asset.getMetadata(), CoreSchema.TITLE_HASH)))) {
              entry.setTitle("");
              addError(ASSET, AUDIO, "entry.getTitle()==null", entry.getId());
            }
          }
        }
      }
    }
  }

  /**
   * Metadata gaps are only recorded, but a missing panel, an empty column list or an unusable
   * cover throws.
   */
  private Exhibit validate(final Exhibit exhibit) {
    checkTextMetadata(EXHIBIT_MISSING, exhibit.getMetadata(),
        CoreSchema.TITLE_HASH,
        ExhibitSchema.AUTHOR_HASH, CoreSchema.DESCRIPTION_HASH, ExhibitSchema.TOUR_DURATION_HASH);
    // A value that is absent or equal to 0 is reported, because 0 is the default passed to
    // getIdentifierAsInt.
    checkIntIdentifier(EXHIBIT_MISSING, exhibit.getMetadata(), ExhibitSchema.TOUR_DURATION_HASH,
        ExhibitSchema.TOUR_STOP_COUNT_HASH);

    if (!check(exhibit.hasPanel(), EXHIBIT_MISSING, "exhibit.hasPanel()")) {
      throw new IllegalArgumentException();
    }

    // A panel with zero columns is fatal.
    if (!check(exhibit.getPanel().getColumnCount() != 0, EXHIBIT_MISSING,
        "exhibit.getPanel().getColumnCount() == 0", FATAL)) {
      throw new IllegalArgumentException();
    }

    // Checks that the exhibit has a cover image.
    if (!check(exhibit.hasCoverAsset(), EXHIBIT_MISSING, "exhibit.hasCoverAsset()", FATAL)
        || (!check(exhibit.getCoverAsset().hasAssetId(), EXHIBIT_MISSING,
            "exhibit.getCoverAsset().hasAssetId()", FATAL)
            && !check(exhibit.getCoverAsset().hasStreetView(), EXHIBIT_MISSING,
                "exhibit.getCoverAsset().hasStreetView()", FATAL))) {
      // Throws when there is no cover, or when the cover has neither an asset id nor a street
      // view. For a street-view-only cover, the hasAssetId check still records an error, but the
      // street-view check passes and there is no throw.
      throw new IllegalArgumentException();
    }

    try {
      // Columns are named "Col#0", "Col#1", and so on, so their errors read like
      // "Col#0|audio|...".
      for (int i = 0; i < exhibit.getPanel().getColumnList().size(); ++i) {
        checkColumn(COLUMN_PREFIX + i, exhibit.getPanel().getColumnList().get(i));
      }

      // Drops columns that have neither stop info nor cells.
      final Iterator<Column> iterator = exhibit.getPanel().getColumnList().iterator();
      // Runs after checkColumn, so a column whose only content was removed is not dropped by this
      // loop; only columns that already had no stop info and no cells are.
      while (iterator.hasNext()) {
        final Column column = iterator.next();
        if (!column.hasStopInfo() && column.getCellCount() == 0) {
          iterator.remove();
        }
      }
    } catch (Throwable t) {
      // Wraps any failure while checking or pruning columns so that it surfaces as an
      // IllegalArgumentException.
      throw new IllegalArgumentException(t);
    }

    return exhibit;
  }

  /** Checks if the Column is valid or not, and clears any invalid parts. */
  private void checkColumn(final String columnId, final Column column) {
    checkAudio(columnId, column);
  }

  /** Verifies that audio elements exist. */
  private void checkAudio(final String columnId, final Column column) {
    final String audioId = JOINER.join(columnId, AUDIO);

    // Walks cells, captions and entries from the end, so removing an item never shifts the indexes
    // still to be visited.
    for (int cellIndex = column.getCellCount() - 1; cellIndex >= 0; --cellIndex) {
      final Cell cell = column.getCell(cellIndex);
      for (int audioCaptionIndex = cell.getAudioCaptionCount() - 1; audioCaptionIndex >= 0;
          --audioCaptionIndex) {
        final AudioCaption audioCaption = cell.getAudioCaption(audioCaptionIndex);
        for (int entryIndex = audioCaption.getEntryCount() - 1; entryIndex >= 0; --entryIndex) {
          final AudioCaptionEntry entry = audioCaption.getEntry(entryIndex);
          checkAudioCaptionEntry(audioCaption, entry, audioId);
        }
        // Runs after the entry checks, so the count it sees excludes entries just removed.
        checkAudioCaption(cell, audioCaption, audioId);
      }
    }
  }

  private void checkAudioCaptionEntry(final AudioCaption audioCaption,
      final AudioCaptionEntry entry, final String audioId) {
    // An entry with no id, or an empty id, is removed from its caption.
    if (!check(entry.hasId() && !TextUtils.isEmpty(entry.getId()), audioId,
        "audioCaption.getEntry().getAssetId()", "MISSING")) {
      // Rebuilds the list without every entry equal to the bad one, so equal duplicates go with
      // it.
      final List<AudioCaptionEntry> entries = audioCaption.getEntryList();
      audioCaption.clearEntry();
      for (final AudioCaptionEntry currentEntry : entries) {
        if (!entry.equals(currentEntry)) {
          audioCaption.addEntry(currentEntry);
        }
      }
    }
  }

  private void checkAudioCaption(final Cell cell, final AudioCaption audioCaption,
      final String audioId) {
    // Remove the audioCaption if there aren't any audioCaptionEntries.
    final int audioEntryCount = audioCaption.getEntryCount();
    // Any count other than 1 is recorded, e.g. "Col#2|audio|audioCaption.getEntryCount()|3".
    if (!check(audioEntryCount == 1, audioId, "audioCaption.getEntryCount()",
        Integer.toString(audioEntryCount))) {
      // A caption with no entries is removed from its cell, together with any equal caption.
      if (audioEntryCount == 0) {
        final List<AudioCaption> audioCaptions = cell.getAudioCaptionList();
        cell.clearAudioCaption();
        for (final AudioCaption currentAudioCaption : audioCaptions) {
          if (!audioCaption.equals(currentAudioCaption)) {
            cell.addAudioCaption(currentAudioCaption);
          }
        }
      } else {
        // With more than one entry, only the first is kept: for 3 entries, entries 1 and 2 are
        // dropped.
        Preconditions.checkArgument(audioEntryCount > 1);
        final AudioCaptionEntry audioEntry = audioCaption.getEntry(0);
        audioCaption.clearEntry();
        audioCaption.addEntry(audioEntry);
      }
    }
  }

  private void checkIntIdentifier(final String exhibitId, final Metadata metadata,
      final long... hashes) {
    for (final long hash : hashes) {
      // Adds one error per hash that fails, with the hash in decimal.
      if (PropertyUtil.getIdentifierAsInt(metadata, hash, 0) == 0) {
        addError(exhibitId, IDENTIFIER_INT_METADATA_MISSING, Long.toString(hash));
      }
    }
  }

  private void checkTextMetadata(final String exhibitId, final Metadata metadata,
      final long... hashes) {
    for (final long hash : hashes) {
      // The error text names the hash rather than the property, e.g.
      // "exhibit|text_metadata_missing|<hash>".
      if (!PropertyUtil.hasHtmlText(metadata, hash)) {
        addError(exhibitId, TEXT_METADATA_MISSING, Long.toString(hash));
      }
    }
  }

  private Exhibit preValidate(final Exhibit exhibit, final List<Asset> assetList) {
    final Map<String, Asset> assetMap = Maps.newHashMap();
    for (final Asset asset : assetList) {
      assetMap.put(asset.getId(), asset);
    }

    preValidateAudioAsset(exhibit, assetMap);
    return exhibit;
  }

  private void preValidateAudioAsset(final Exhibit exhibit, final Map<String, Asset> assetMap) {
    // Stops early when getPanel() returns null.
    if (exhibit.getPanel() == null) {
      return;
    }

    for (final Column column : exhibit.getPanel().getColumnList()) {
      for (final Cell cell : column.getCellList()) {
        // Backward so that removing a caption at index leaves the captions still to be visited at
        // their positions.
        for (int index = cell.getAudioCaptionCount() - 1; index >= 0; --index) {
          final AudioCaption audioCaption = cell.getAudioCaption(index);
          for (final AudioCaptionEntry entry : audioCaption.getEntryList()) {
            final Asset asset = assetMap.get(entry.getId());
            // Entries whose asset exists and has an audio length are kept; every other entry is
            // reported and removed.
            if (asset != null && asset.hasAudioLength()) {
              continue;
            }
            if (asset == null) {
              addError(ASSET, AUDIO, "assetMap.get(audioCaption.getEntry().getAssetId())",
                  Objects.firstNonNull(entry.getId(), "NULL"), "MISSING");
            } else if (!asset.hasAudioLength()) {
              addError(ASSET, AUDIO, "asset.hasAudioLength()", entry.getId());
            }
            // Keep the current entries before clearing so the others can be added back.
            final List<AudioCaptionEntry> entries = audioCaption.getEntryList();
            // Removes by reference (!=), so only this exact entry object goes and equal copies
            // stay.
            audioCaption.clearEntry();
            for (final AudioCaptionEntry entry1 : entries) {
              if (entry != entry1) {
                audioCaption.addEntry(entry1);
              }
            }
          }

          // A caption left with no entries is deleted from the cell and an error is recorded.
          if (audioCaption.getEntryCount() == 0) {
            cell.getAudioCaptionList().remove(index);
            addError(ASSET, AUDIO, "audioCaption.getEntryCount() == 0");
          }
        }
      }
    }
  }

  /** Returns whether {@code condition} is true. */
  private boolean check(final boolean condition, final String... messages) {
    // Joins the messages with '|' into one error only when the condition fails, then returns the
    // condition so callers can decide whether to throw.
    if (!condition) {
      final String errorMessage = JOINER.join(messages);
      addError(errorMessage);
    }
    return condition;
  }

  private void addError(final String... message) {
    final String errorMessage = JOINER.join(message);
    // Each call adds exactly one entry, however many parts are joined.
    errorMessages.add(errorMessage);
  }
}
