/*
 * Turns an Exhibit proto, its assets, property specs and entities into one ExhibitData. build
 * first indexes assets by id and entities by mid, and filters and sorts the property specs. It
 * then walks the exhibit panel's columns into a flat list: a cover entry for each column with tour
 * stop info, then one entry per cell, and finally a credits column. The maps built first are
 * shared by every later step, so they must exist before columns and the exhibit cover are built.
 * Every resource key pairs the exhibit id with the version hash that getExhibitHash reads from the
 * exhibit metadata.
 */
package com.google.android.apps.cultural.content;

import android.text.TextUtils;

import com.google.android.apps.cultural.imported.ExhibitSchema;
import com.google.android.apps.cultural.util.PropertyUtil;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.protos.micro.cultural.Annotation;
import com.google.protos.micro.cultural.Asset;
import com.google.protos.micro.cultural.AssetInfo;
import com.google.protos.micro.cultural.AudioCaption;
import com.google.protos.micro.cultural.Entity;
import com.google.protos.micro.cultural.Exhibit;
import com.google.protos.micro.cultural.ExhibitPanel;
import com.google.protos.micro.cultural.ExhibitPanel.Cell;
import com.google.protos.micro.cultural.ExhibitPanel.Column;
import com.google.protos.micro.cultural.Metadata;
import com.google.protos.micro.cultural.Schema.PropertySpec;
import com.google.protos.micro.cultural.TourStopInfo;
import com.google.protos.micro.cultural.frontend.common.ExhibitExtension;
import com.google.protos.micro.cultural.mobile.ExhibitPanelCellExtension;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * Builds {@link ExhibitData} objects from the raw protocol buffer and other miscellaneous data.
 */
public class ExhibitDataBuilder {
  private static final String TAG = "ci.ExhibitDataBuilder";
  private static final boolean DEBUG = false;

  /**
   * All four collection arguments must be non-null or a NullPointerException is thrown here;
   * isMyExhibit is passed through to ExhibitData unchanged.
   */
  public static ExhibitData build(Exhibit exhibit,
      Collection<Asset> assetList,
      List<PropertySpec> propertySpecList,
      List<Entity> entityList,
      boolean isMyExhibit) {

    Preconditions.checkNotNull(exhibit);
    Preconditions.checkNotNull(assetList);
    Preconditions.checkNotNull(propertySpecList);
    Preconditions.checkNotNull(entityList);

    // These lookups come first because column building and the exhibit cover both resolve asset
    // ids and entity mids against these maps.
    Map<String, Asset> assetMap = createAssetMaps(exhibit, assetList);
    Map<String, Entity> entityMap = createEntityMaps(entityList);
    List<PropertyData> propertyDataList = createPropertyData(propertySpecList);

    List<ColumnData> columnDataList = createColumnDatas(exhibit, assetMap, propertyDataList,
        entityMap);
    AssetData headerData = createExhibitCoverData(exhibit, assetMap);

    ShareData shareData = new ShareData(exhibit);

    return new ExhibitData(exhibit, headerData, columnDataList, assetMap, propertySpecList,
        entityMap, shareData, isMyExhibit);
  }

  /**
   * Extension assets are put first and assetList second, so when both hold the same id the asset
   * from assetList replaces the extension's one.
   */
  private static Map<String, Asset> createAssetMaps(
      Exhibit exhibit, Collection<Asset> assetList) {
    Map<String, Asset> assetMap = Maps.newHashMap();

    // gather any Assets off the ExhibitExtension
    if (exhibit.hasExhibitExtension()) {
      ExhibitExtension exhibitExtension = exhibit.getExhibitExtension();
      for (Asset asset : exhibitExtension.getAssetList()) {
        assetMap.put(asset.getId(), asset);
      }
    }

    for (Asset asset : assetList) {
      assetMap.put(asset.getId(), asset);
    }

    return assetMap;
  }

  /**
   * Keyed by mid; a later entity with a duplicate mid replaces the earlier one, and a null list
   * yields an empty map.
   */
  private static Map<String, Entity> createEntityMaps(Collection<Entity> entityList) {
    Map<String, Entity> entityMap = Maps.newHashMap();
    if (entityList != null) {
      for (Entity entity : entityList) {
        entityMap.put(entity.getMid(), entity);
      }
    }
    return entityMap;
  }

  private static List<PropertyData> createPropertyData(List<PropertySpec> propertySpecList) {
    List<PropertyData> propertyDataList = Lists.newLinkedList();
    for (PropertySpec spec : propertySpecList) {
      // A spec is kept only if it has a display name and a display score above zero, so a score of
      // 0 drops it.
      if (!spec.hasDisplayName() || !(spec.getDisplayScore() > 0)) {
        continue;
      }

      // Each kept spec starts with every target, then loses ASSET or ENTITY when its schema key
      // hash is in the matching exclusion set.
      EnumSet<PropertyData.Target> targets = EnumSet.allOf(PropertyData.Target.class);
      if (PropertyData.EXCLUDED_PROPERTIES_FOR_ASSET.contains(spec.getSchemaKeyHash())) {
        targets.remove(PropertyData.Target.ASSET);
      }
      if (PropertyData.EXCLUDED_PROPERTIES_FOR_ENTITY.contains(spec.getSchemaKeyHash())) {
        targets.remove(PropertyData.Target.ENTITY);
      }
      propertyDataList.add(new PropertyData(spec, targets));
    }

    // Order PropertyDatas by display score.
    Collections.sort(propertyDataList, PropertyData.DISPLAY_SCORE_COMPARATOR);

    // The sorted list is copied into an immutable list, so callers cannot reorder or change it.
    return ImmutableList.copyOf(propertyDataList);
  }

  /**
   * Returns null when the cell's YouTube id is null or empty; otherwise it uses the caption title
   * and length if the extension has a non-empty caption title, and the id alone if not.
   */
  static AssetColumnData.YouTubeVideoData extractYoutubeVideoData(
      ExhibitPanel.Cell cell) {
    String id = cell.getYoutubeId();
    AssetColumnData.YouTubeVideoData youtubeVideoData = null;
    if (!Strings.isNullOrEmpty(id)) {
      ExhibitPanelCellExtension ext = cell.getCellExtension();
      if (ext != null
          && ext.hasYoutubeCaption()
          && !Strings.isNullOrEmpty(ext.getYoutubeCaption().getTitle())) {
        youtubeVideoData = new AssetColumnData.YouTubeVideoData(id,
            ext.getYoutubeCaption().getTitle(),
            ext.getYoutubeCaption().getLength());
      } else {
        youtubeVideoData = new AssetColumnData.YouTubeVideoData(id);
      }
    }
    return youtubeVideoData;
  }

  private static List<ColumnData> createColumnDatas(
      Exhibit exhibit, Map<String, Asset> assetMap, List<PropertyData> propertyDataList,
      Map<String, Entity> entityMap) {

    ImmutableList.Builder<ColumnData> builder = ImmutableList.builder();

    // Numbers tour stop covers across all columns and rises only for columns with stop info;
    // columns [stop, plain, stop] give the covers indexes 0 and 1.
    int stopsCount = 0;
    // With no panel the result holds only the credits column.
    if (exhibit.hasPanel()) {
      for (Column column : exhibit.getPanel().getColumnList()) {
        // Identify when there is a tour stop cover and pull it out of the column.
        if (column.hasStopInfo()) {
          TourStopInfo stopInfo = column.getStopInfo();
          AssetColumnData tourStopCoverData;
          if (column.getStopInfo().hasCover()) {
            String coverAssetId = column.getStopInfo().getCover().getAssetId();
            AssetInfo coverInfo = column.getStopInfo().getCover();
            tourStopCoverData = buildCoverCellData(
                exhibit.getId(),
                getExhibitHash(exhibit),
                coverAssetId,
                stopInfo,
                coverInfo,
                assetMap,
                stopsCount++);
          } else {
            // Without a cover, a null asset id and null AssetInfo are passed, so the map lookup
            // finds no asset and buildCoverCellData falls back to the resource key form if no
            // cover data is made.
            tourStopCoverData = buildCoverCellData(
                exhibit.getId(),
                getExhibitHash(exhibit),
                null,
                stopInfo,
                null,
                assetMap,
                stopsCount++);
          }
          builder.add(tourStopCoverData);
        }

        // Pull out the regular AssetColumnData from cells.
        for (Cell cell : column.getCellList()) {
          List<CellAudioData> audioList = createAudioCaptions(
              exhibit, cell.getAudioCaptionList(), assetMap);
          CellAudioData ttsCaptionAudioData = CellAudioData.createTtsCaptionWithoutTitle(
              exhibit.getId(), getExhibitHash(exhibit), cell);

          AssetColumnData.YouTubeVideoData youtubeVideoData = extractYoutubeVideoData(cell);

          AssetColumnData cellData =
              createCellData(exhibit.getId(), getExhibitHash(exhibit), cell, audioList,
                  ttsCaptionAudioData, youtubeVideoData, assetMap, propertyDataList, entityMap);

          builder.add(cellData);
        }
      }
    }

    // the Credits
    builder.add(new CreditsColumnData(
        new ResourceKey(exhibit.getId(), getExhibitHash(exhibit)),
        PropertyUtil.getHtmlText(exhibit.getMetadata(), ExhibitSchema.CREDITS_HASH),
        new ShareData(exhibit)));

    return builder.build();
  }

  /**
   * Captions for which CellAudioData.create returns null are left out, so the list can be shorter
   * than the caption list or empty.
   */
  private static List<CellAudioData> createAudioCaptions(
      Exhibit exhibit, Iterable<AudioCaption> audioCaptionList, Map<String, Asset> assetMap) {

    ImmutableList.Builder<CellAudioData> audioListBuilder = ImmutableList.builder();
    for (AudioCaption audioCaption : audioCaptionList) {
      CellAudioData audioData = CellAudioData.create(
          exhibit.getId(), getExhibitHash(exhibit), audioCaption, assetMap);
      if (audioData != null) {
        audioListBuilder.add(audioData);
      }
    }
    return audioListBuilder.build();
  }

  /**
   * Cell metadata comes from the asset's own metadata plus the metadata of the first annotated
   * entity found, shown through the shared property list.
   */
  private static AssetColumnData createCellData(
      String exhibitId, String exhibitHash, Cell cell,
      List<CellAudioData> audioList,
      CellAudioData captionAudio,
      AssetColumnData.YouTubeVideoData youtubeData,
      Map<String, Asset> allAssetDataByAssetId,
      List<PropertyData> propertyDataList,
      Map<String, Entity> entityMap) {

    Preconditions.checkNotNull(cell);
    Preconditions.checkNotNull(cell.getAsset());
    Preconditions.checkNotNull(allAssetDataByAssetId);

    Asset asset = null;
    String assetId = cell.getAsset().getAssetId();
    // An empty asset id leaves the asset null, which gives empty metadata; a non-empty id missing
    // from the map fails the check below with a NullPointerException naming that id.
    if (!TextUtils.isEmpty(assetId)) {
      asset = allAssetDataByAssetId.get(assetId);
      Preconditions.checkNotNull(asset, "Asset not found: " + assetId);
    }
    Metadata entityMetadata = getEntityMetadata(asset, entityMap);
    MetadataData metadata = asset == null
        ? new MetadataData(null)
        : MetadataData.create(
            asset.getMetadata(), entityMetadata, propertyDataList);

    AssetData assetData = AssetDataBuilder.createAssetData(
        exhibitId, exhibitHash, cell.getAsset(), asset);

    return new AssetColumnData(
        cell, metadata, assetData, Preconditions.checkNotNull(audioList), captionAudio,
        youtubeData);
  }

  /**
   * Returns the metadata of the first annotation, in list order, whose entity mid maps to a known
   * entity that has metadata; annotations without an entity or mid are skipped, and null is
   * returned if none match or the asset is null.
   */
  private static Metadata getEntityMetadata(Asset asset, Map<String, Entity> entityMap) {
    if (asset == null || asset.getAnnotationCount() == 0) {
      return null;
    }
    for (Annotation annotation : asset.getAnnotationList()) {
      if (!annotation.hasEntity() || !annotation.getEntity().hasMid()) {
        continue;
      }
      String mid = annotation.getEntity().getMid();
      Entity entity = entityMap.get(mid);

      if (entity != null && entity.hasMetadata()) {
        return entity.getMetadata();
      }
    }
    return null;
  }

  /**
   * When createCoverAssetData returns null, the stop is built with only a resource key of exhibit
   * id and hash; otherwise it carries the cover asset data. The stop's own metadata is used either
   * way.
   */
  static AssetColumnData buildCoverCellData(
      String exhibitId, String exhibitHash, String coverAssetId, TourStopInfo tourStopInfo,
      AssetInfo assetInfo, Map<String, Asset> assetMap, int tourStopCoverIndex) {

    Asset asset = assetMap.get(coverAssetId);
    AssetData assetData =
        AssetDataBuilder.createCoverAssetData(exhibitId, exhibitHash, assetInfo, asset);
    MetadataData metadata = new MetadataData(tourStopInfo.getMetadata());

    return assetData == null
        ? new AssetColumnData(
            tourStopInfo, metadata, new ResourceKey(exhibitId, exhibitHash), tourStopCoverIndex)
        : new AssetColumnData(tourStopInfo, metadata, assetData, tourStopCoverIndex);
  }

  /**
   * Reads the version hash identifier from the exhibit metadata; paired with the exhibit id it
   * forms each ResourceKey built here.
   */
  public static String getExhibitHash(Exhibit exhibit) {
    return PropertyUtil.getIdentifier(exhibit.getMetadata(),
        ExhibitSchema.EXHIBIT_VERSION_HASH_HASH);
  }

  /**
   * The cover asset is looked up by the cover's asset id; an id absent from the map passes a null
   * asset to createCoverAssetData.
   */
  private static AssetData createExhibitCoverData(
      Exhibit exhibit, Map<String, Asset> allAssetDataByAssetId) {

    return AssetDataBuilder.createCoverAssetData(
        exhibit.getId(), getExhibitHash(exhibit), exhibit.getCoverAsset(),
        allAssetDataByAssetId.get(exhibit.getCoverAsset().getAssetId()));
  }
}
