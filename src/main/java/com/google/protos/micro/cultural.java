package com.google.protos.micro;

import com.google.protobuf.micro.ByteStringMicro;
import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.util.ArrayList;
import java.util.List;

/**
 * The protocol messages of the app and its content server, in the micro protobuf style. The
 * nested lower-case classes ({@code mobile}, {@code mobile.streetview}, {@code frontend.common},
 * {@code logs}) only group messages.
 *
 * <p>Field tags: each message numbers its fields from 1 in the order they are declared here, and
 * the comment above each field gives its tag; a new field takes the next free number. The client
 * and the content server both encode through these classes, so this file is the one place that
 * fixes the tags.
 *
 * <p>Conventions of every message:
 * <ul>
 * <li>An unset message field reads as null, an unset string as "", unset bytes as
 *     {@link ByteStringMicro#EMPTY} and an unset number as 0; {@code hasX()} tells whether a
 *     single field is set.
 * <li>Setters return the message, so calls chain. Setting a string, bytes or message field to
 *     null clears it.
 * <li>{@code getXList()} returns the live list of a repeated field. {@code clearX()} puts a new
 *     empty list in its place and leaves the old list as it was, so a caller may keep the old list,
 *     clear the field and add some of the old elements back.
 * <li>A field's value is stored in a field named after it with a trailing '_' ({@code eventType_}),
 *     and whether it is set in {@code hasEventType}: util.MicroProtoBufUtils finds fields by these
 *     names, so no other field here ends in '_'.
 * <li>Messages are equal when their encoded bytes are (see {@link MessageMicro}).
 * </ul>
 */
public final class cultural {
  private cultural() {}

  /** An exhibit: its tour panel, cover asset and metadata. */
  public static final class Exhibit extends MessageMicro {
    // optional string id = 1;
    private boolean hasId;
    private String id_ = "";

    public boolean hasId() { return hasId; }
    public String getId() { return id_; }
    public Exhibit setId(String value) {
      if (value == null) {
        return clearId();
      }
      hasId = true;
      id_ = value;
      return this;
    }
    public Exhibit clearId() { hasId = false; id_ = ""; return this; }

    // optional Metadata metadata = 2;
    private boolean hasMetadata;
    private Metadata metadata_ = null;

    public boolean hasMetadata() { return hasMetadata; }
    public Metadata getMetadata() { return metadata_; }
    public Exhibit setMetadata(Metadata value) {
      if (value == null) {
        return clearMetadata();
      }
      hasMetadata = true;
      metadata_ = value;
      return this;
    }
    public Exhibit clearMetadata() { hasMetadata = false; metadata_ = null; return this; }

    // optional ExhibitPanel panel = 3;
    private boolean hasPanel;
    private ExhibitPanel panel_ = null;

    public boolean hasPanel() { return hasPanel; }
    public ExhibitPanel getPanel() { return panel_; }
    public Exhibit setPanel(ExhibitPanel value) {
      if (value == null) {
        return clearPanel();
      }
      hasPanel = true;
      panel_ = value;
      return this;
    }
    public Exhibit clearPanel() { hasPanel = false; panel_ = null; return this; }

    // optional AssetInfo cover_asset = 4;
    private boolean hasCoverAsset;
    private AssetInfo coverAsset_ = null;

    public boolean hasCoverAsset() { return hasCoverAsset; }
    public AssetInfo getCoverAsset() { return coverAsset_; }
    public Exhibit setCoverAsset(AssetInfo value) {
      if (value == null) {
        return clearCoverAsset();
      }
      hasCoverAsset = true;
      coverAsset_ = value;
      return this;
    }
    public Exhibit clearCoverAsset() { hasCoverAsset = false; coverAsset_ = null; return this; }

    // optional frontend.common.ExhibitExtension exhibit_extension = 5;
    private boolean hasExhibitExtension;
    private frontend.common.ExhibitExtension exhibitExtension_ = null;

    public boolean hasExhibitExtension() { return hasExhibitExtension; }
    public frontend.common.ExhibitExtension getExhibitExtension() { return exhibitExtension_; }
    public Exhibit setExhibitExtension(frontend.common.ExhibitExtension value) {
      if (value == null) {
        return clearExhibitExtension();
      }
      hasExhibitExtension = true;
      exhibitExtension_ = value;
      return this;
    }
    public Exhibit clearExhibitExtension() {
      hasExhibitExtension = false;
      exhibitExtension_ = null;
      return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) {
      if (hasId) {
        output.writeString(1, id_);
      }
      if (hasMetadata) {
        output.writeMessage(2, metadata_);
      }
      if (hasPanel) {
        output.writeMessage(3, panel_);
      }
      if (hasCoverAsset) {
        output.writeMessage(4, coverAsset_);
      }
      if (hasExhibitExtension) {
        output.writeMessage(5, exhibitExtension_);
      }
    }

    @Override
    public Exhibit mergeFrom(CodedInputStreamMicro input)
        throws InvalidProtocolBufferMicroException {
      while (true) {
        int tag = input.readTag();
        switch (tag >>> 3) {
          case 0:
            return this;
          case 1:
            setId(input.readString());
            break;
          case 2:
            setMetadata(input.readMessage(new Metadata()));
            break;
          case 3:
            setPanel(input.readMessage(new ExhibitPanel()));
            break;
          case 4:
            setCoverAsset(input.readMessage(new AssetInfo()));
            break;
          case 5:
            setExhibitExtension(input.readMessage(new frontend.common.ExhibitExtension()));
            break;
          default:
            input.skipField(tag);
        }
      }
    }
  }

  /** The tour of an exhibit, one column per tour stop. */
  public static final class ExhibitPanel extends MessageMicro {
    // repeated Column column = 1;
    private List<Column> column_ = new ArrayList<>();

    public List<Column> getColumnList() { return column_; }
    public int getColumnCount() { return column_.size(); }
    public Column getColumn(int index) { return column_.get(index); }
    public ExhibitPanel addColumn(Column value) {
      column_.add(value);
      return this;
    }
    public ExhibitPanel clearColumn() { column_ = new ArrayList<>(); return this; }

    @Override
    public void writeTo(CodedOutputStreamMicro output) {
      for (Column element : column_) {
        output.writeMessage(1, element);
      }
    }

    @Override
    public ExhibitPanel mergeFrom(CodedInputStreamMicro input)
        throws InvalidProtocolBufferMicroException {
      while (true) {
        int tag = input.readTag();
        switch (tag >>> 3) {
          case 0:
            return this;
          case 1:
            addColumn(input.readMessage(new Column()));
            break;
          default:
            input.skipField(tag);
        }
      }
    }

    /** One tour stop: its cover and its cells. */
    public static final class Column extends MessageMicro {
      // optional TourStopInfo stop_info = 1;
      private boolean hasStopInfo;
      private TourStopInfo stopInfo_ = null;

      public boolean hasStopInfo() { return hasStopInfo; }
      public TourStopInfo getStopInfo() { return stopInfo_; }
      public Column setStopInfo(TourStopInfo value) {
        if (value == null) {
          return clearStopInfo();
        }
        hasStopInfo = true;
        stopInfo_ = value;
        return this;
      }
      public Column clearStopInfo() { hasStopInfo = false; stopInfo_ = null; return this; }

      // repeated Cell cell = 2;
      private List<Cell> cell_ = new ArrayList<>();

      public List<Cell> getCellList() { return cell_; }
      public int getCellCount() { return cell_.size(); }
      public Cell getCell(int index) { return cell_.get(index); }
      public Column addCell(Cell value) {
        cell_.add(value);
        return this;
      }
      public Column clearCell() { cell_ = new ArrayList<>(); return this; }

      @Override
      public void writeTo(CodedOutputStreamMicro output) {
        if (hasStopInfo) {
          output.writeMessage(1, stopInfo_);
        }
        for (Cell element : cell_) {
          output.writeMessage(2, element);
        }
      }

      @Override
      public Column mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            case 1:
              setStopInfo(input.readMessage(new TourStopInfo()));
              break;
            case 2:
              addCell(input.readMessage(new Cell()));
              break;
            default:
              input.skipField(tag);
          }
        }
      }
    }

    /** One page of a tour stop: an asset with its captions. */
    public static final class Cell extends MessageMicro {
      // optional AssetInfo asset = 1;
      private boolean hasAsset;
      private AssetInfo asset_ = null;

      public boolean hasAsset() { return hasAsset; }
      public AssetInfo getAsset() { return asset_; }
      public Cell setAsset(AssetInfo value) {
        if (value == null) {
          return clearAsset();
        }
        hasAsset = true;
        asset_ = value;
        return this;
      }
      public Cell clearAsset() { hasAsset = false; asset_ = null; return this; }

      // repeated AudioCaption audio_caption = 2;
      private List<AudioCaption> audioCaption_ = new ArrayList<>();

      public List<AudioCaption> getAudioCaptionList() { return audioCaption_; }
      public int getAudioCaptionCount() { return audioCaption_.size(); }
      public AudioCaption getAudioCaption(int index) { return audioCaption_.get(index); }
      public Cell addAudioCaption(AudioCaption value) {
        audioCaption_.add(value);
        return this;
      }
      public Cell clearAudioCaption() { audioCaption_ = new ArrayList<>(); return this; }

      // optional TextValue caption = 3;
      private boolean hasCaption;
      private TextValue caption_ = null;

      public boolean hasCaption() { return hasCaption; }
      public TextValue getCaption() { return caption_; }
      public Cell setCaption(TextValue value) {
        if (value == null) {
          return clearCaption();
        }
        hasCaption = true;
        caption_ = value;
        return this;
      }
      public Cell clearCaption() { hasCaption = false; caption_ = null; return this; }

      // optional string youtube_id = 4;
      private boolean hasYoutubeId;
      private String youtubeId_ = "";

      public boolean hasYoutubeId() { return hasYoutubeId; }
      public String getYoutubeId() { return youtubeId_; }
      public Cell setYoutubeId(String value) {
        if (value == null) {
          return clearYoutubeId();
        }
        hasYoutubeId = true;
        youtubeId_ = value;
        return this;
      }
      public Cell clearYoutubeId() { hasYoutubeId = false; youtubeId_ = ""; return this; }

      // optional mobile.ExhibitPanelCellExtension cell_extension = 5;
      private boolean hasCellExtension;
      private mobile.ExhibitPanelCellExtension cellExtension_ = null;

      public boolean hasCellExtension() { return hasCellExtension; }
      public mobile.ExhibitPanelCellExtension getCellExtension() { return cellExtension_; }
      public Cell setCellExtension(mobile.ExhibitPanelCellExtension value) {
        if (value == null) {
          return clearCellExtension();
        }
        hasCellExtension = true;
        cellExtension_ = value;
        return this;
      }
      public Cell clearCellExtension() {
        hasCellExtension = false;
        cellExtension_ = null;
        return this;
      }

      @Override
      public void writeTo(CodedOutputStreamMicro output) {
        if (hasAsset) {
          output.writeMessage(1, asset_);
        }
        for (AudioCaption element : audioCaption_) {
          output.writeMessage(2, element);
        }
        if (hasCaption) {
          output.writeMessage(3, caption_);
        }
        if (hasYoutubeId) {
          output.writeString(4, youtubeId_);
        }
        if (hasCellExtension) {
          output.writeMessage(5, cellExtension_);
        }
      }

      @Override
      public Cell mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            case 1:
              setAsset(input.readMessage(new AssetInfo()));
              break;
            case 2:
              addAudioCaption(input.readMessage(new AudioCaption()));
              break;
            case 3:
              setCaption(input.readMessage(new TextValue()));
              break;
            case 4:
              setYoutubeId(input.readString());
              break;
            case 5:
              setCellExtension(input.readMessage(new mobile.ExhibitPanelCellExtension()));
              break;
            default:
              input.skipField(tag);
          }
        }
      }
    }
  }

  /** The cover, metadata and route of a tour stop. */
  public static final class TourStopInfo extends MessageMicro {
    // optional AssetInfo cover = 1;
    private boolean hasCover;
    private AssetInfo cover_ = null;

    public boolean hasCover() { return hasCover; }
    public AssetInfo getCover() { return cover_; }
    public TourStopInfo setCover(AssetInfo value) {
      if (value == null) {
        return clearCover();
      }
      hasCover = true;
      cover_ = value;
      return this;
    }
    public TourStopInfo clearCover() { hasCover = false; cover_ = null; return this; }

    // optional Metadata metadata = 2;
    private boolean hasMetadata;
    private Metadata metadata_ = null;

    public boolean hasMetadata() { return hasMetadata; }
    public Metadata getMetadata() { return metadata_; }
    public TourStopInfo setMetadata(Metadata value) {
      if (value == null) {
        return clearMetadata();
      }
      hasMetadata = true;
      metadata_ = value;
      return this;
    }
    public TourStopInfo clearMetadata() { hasMetadata = false; metadata_ = null; return this; }

    // repeated LocationValue path_to_this_stop = 3;
    private List<LocationValue> pathToThisStop_ = new ArrayList<>();

    public List<LocationValue> getPathToThisStopList() { return pathToThisStop_; }
    public int getPathToThisStopCount() { return pathToThisStop_.size(); }
    public LocationValue getPathToThisStop(int index) { return pathToThisStop_.get(index); }
    public TourStopInfo addPathToThisStop(LocationValue value) {
      pathToThisStop_.add(value);
      return this;
    }
    public TourStopInfo clearPathToThisStop() { pathToThisStop_ = new ArrayList<>(); return this; }

    // optional LocationValue floor_plan_location = 4;
    private boolean hasFloorPlanLocation;
    private LocationValue floorPlanLocation_ = null;

    public boolean hasFloorPlanLocation() { return hasFloorPlanLocation; }
    public LocationValue getFloorPlanLocation() { return floorPlanLocation_; }
    public TourStopInfo setFloorPlanLocation(LocationValue value) {
      if (value == null) {
        return clearFloorPlanLocation();
      }
      hasFloorPlanLocation = true;
      floorPlanLocation_ = value;
      return this;
    }
    public TourStopInfo clearFloorPlanLocation() {
      hasFloorPlanLocation = false;
      floorPlanLocation_ = null;
      return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) {
      if (hasCover) {
        output.writeMessage(1, cover_);
      }
      if (hasMetadata) {
        output.writeMessage(2, metadata_);
      }
      for (LocationValue element : pathToThisStop_) {
        output.writeMessage(3, element);
      }
      if (hasFloorPlanLocation) {
        output.writeMessage(4, floorPlanLocation_);
      }
    }

    @Override
    public TourStopInfo mergeFrom(CodedInputStreamMicro input)
        throws InvalidProtocolBufferMicroException {
      while (true) {
        int tag = input.readTag();
        switch (tag >>> 3) {
          case 0:
            return this;
          case 1:
            setCover(input.readMessage(new AssetInfo()));
            break;
          case 2:
            setMetadata(input.readMessage(new Metadata()));
            break;
          case 3:
            addPathToThisStop(input.readMessage(new LocationValue()));
            break;
          case 4:
            setFloorPlanLocation(input.readMessage(new LocationValue()));
            break;
          default:
            input.skipField(tag);
        }
      }
    }
  }

  /** A reference to an asset, with the view to show of it. */
  public static final class AssetInfo extends MessageMicro {
    // optional string asset_id = 1;
    private boolean hasAssetId;
    private String assetId_ = "";

    public boolean hasAssetId() { return hasAssetId; }
    public String getAssetId() { return assetId_; }
    public AssetInfo setAssetId(String value) {
      if (value == null) {
        return clearAssetId();
      }
      hasAssetId = true;
      assetId_ = value;
      return this;
    }
    public AssetInfo clearAssetId() { hasAssetId = false; assetId_ = ""; return this; }

    // optional StreetViewLocation street_view = 2;
    private boolean hasStreetView;
    private StreetViewLocation streetView_ = null;

    public boolean hasStreetView() { return hasStreetView; }
    public StreetViewLocation getStreetView() { return streetView_; }
    public AssetInfo setStreetView(StreetViewLocation value) {
      if (value == null) {
        return clearStreetView();
      }
      hasStreetView = true;
      streetView_ = value;
      return this;
    }
    public AssetInfo clearStreetView() { hasStreetView = false; streetView_ = null; return this; }

    // optional MicroscopeZoom microscope_zoom = 3;
    private boolean hasMicroscopeZoom;
    private MicroscopeZoom microscopeZoom_ = null;

    public boolean hasMicroscopeZoom() { return hasMicroscopeZoom; }
    public MicroscopeZoom getMicroscopeZoom() { return microscopeZoom_; }
    public AssetInfo setMicroscopeZoom(MicroscopeZoom value) {
      if (value == null) {
        return clearMicroscopeZoom();
      }
      hasMicroscopeZoom = true;
      microscopeZoom_ = value;
      return this;
    }
    public AssetInfo clearMicroscopeZoom() {
      hasMicroscopeZoom = false;
      microscopeZoom_ = null;
      return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) {
      if (hasAssetId) {
        output.writeString(1, assetId_);
      }
      if (hasStreetView) {
        output.writeMessage(2, streetView_);
      }
      if (hasMicroscopeZoom) {
        output.writeMessage(3, microscopeZoom_);
      }
    }

    @Override
    public AssetInfo mergeFrom(CodedInputStreamMicro input)
        throws InvalidProtocolBufferMicroException {
      while (true) {
        int tag = input.readTag();
        switch (tag >>> 3) {
          case 0:
            return this;
          case 1:
            setAssetId(input.readString());
            break;
          case 2:
            setStreetView(input.readMessage(new StreetViewLocation()));
            break;
          case 3:
            setMicroscopeZoom(input.readMessage(new MicroscopeZoom()));
            break;
          default:
            input.skipField(tag);
        }
      }
    }
  }

  /** An asset: an image, a video, a panorama or an audio file. */
  public static final class Asset extends MessageMicro {
    // optional string id = 1;
    private boolean hasId;
    private String id_ = "";

    public boolean hasId() { return hasId; }
    public String getId() { return id_; }
    public Asset setId(String value) {
      if (value == null) {
        return clearId();
      }
      hasId = true;
      id_ = value;
      return this;
    }
    public Asset clearId() { hasId = false; id_ = ""; return this; }

    // optional int32 type = 2;
    private boolean hasType;
    private int type_ = 0;

    public boolean hasType() { return hasType; }
    public int getType() { return type_; }
    public Asset setType(int value) {
      hasType = true;
      type_ = value;
      return this;
    }
    public Asset clearType() { hasType = false; type_ = 0; return this; }

    // optional string image_url = 3;
    private boolean hasImageUrl;
    private String imageUrl_ = "";

    public boolean hasImageUrl() { return hasImageUrl; }
    public String getImageUrl() { return imageUrl_; }
    public Asset setImageUrl(String value) {
      if (value == null) {
        return clearImageUrl();
      }
      hasImageUrl = true;
      imageUrl_ = value;
      return this;
    }
    public Asset clearImageUrl() { hasImageUrl = false; imageUrl_ = ""; return this; }

    // optional string video_id = 4;
    private boolean hasVideoId;
    private String videoId_ = "";

    public boolean hasVideoId() { return hasVideoId; }
    public String getVideoId() { return videoId_; }
    public Asset setVideoId(String value) {
      if (value == null) {
        return clearVideoId();
      }
      hasVideoId = true;
      videoId_ = value;
      return this;
    }
    public Asset clearVideoId() { hasVideoId = false; videoId_ = ""; return this; }

    // optional Metadata metadata = 5;
    private boolean hasMetadata;
    private Metadata metadata_ = null;

    public boolean hasMetadata() { return hasMetadata; }
    public Metadata getMetadata() { return metadata_; }
    public Asset setMetadata(Metadata value) {
      if (value == null) {
        return clearMetadata();
      }
      hasMetadata = true;
      metadata_ = value;
      return this;
    }
    public Asset clearMetadata() { hasMetadata = false; metadata_ = null; return this; }

    // optional double audio_length = 6;
    private boolean hasAudioLength;
    private double audioLength_ = 0;

    public boolean hasAudioLength() { return hasAudioLength; }
    public double getAudioLength() { return audioLength_; }
    public Asset setAudioLength(double value) {
      hasAudioLength = true;
      audioLength_ = value;
      return this;
    }
    public Asset clearAudioLength() { hasAudioLength = false; audioLength_ = 0; return this; }

    // optional StreetViewData street_view_data = 7;
    private boolean hasStreetViewData;
    private StreetViewData streetViewData_ = null;

    public boolean hasStreetViewData() { return hasStreetViewData; }
    public StreetViewData getStreetViewData() { return streetViewData_; }
    public Asset setStreetViewData(StreetViewData value) {
      if (value == null) {
        return clearStreetViewData();
      }
      hasStreetViewData = true;
      streetViewData_ = value;
      return this;
    }
    public Asset clearStreetViewData() {
      hasStreetViewData = false;
      streetViewData_ = null;
      return this;
    }

    // optional mobile.MobileAssetExtension mobile_asset_extension = 8;
    private boolean hasMobileAssetExtension;
    private mobile.MobileAssetExtension mobileAssetExtension_ = null;

    public boolean hasMobileAssetExtension() { return hasMobileAssetExtension; }
    public mobile.MobileAssetExtension getMobileAssetExtension() { return mobileAssetExtension_; }
    public Asset setMobileAssetExtension(mobile.MobileAssetExtension value) {
      if (value == null) {
        return clearMobileAssetExtension();
      }
      hasMobileAssetExtension = true;
      mobileAssetExtension_ = value;
      return this;
    }
    public Asset clearMobileAssetExtension() {
      hasMobileAssetExtension = false;
      mobileAssetExtension_ = null;
      return this;
    }

    // repeated Annotation annotation = 9;
    private List<Annotation> annotation_ = new ArrayList<>();

    public List<Annotation> getAnnotationList() { return annotation_; }
    public int getAnnotationCount() { return annotation_.size(); }
    public Annotation getAnnotation(int index) { return annotation_.get(index); }
    public Asset addAnnotation(Annotation value) {
      annotation_.add(value);
      return this;
    }
    public Asset clearAnnotation() { annotation_ = new ArrayList<>(); return this; }

    @Override
    public void writeTo(CodedOutputStreamMicro output) {
      if (hasId) {
        output.writeString(1, id_);
      }
      if (hasType) {
        output.writeInt32(2, type_);
      }
      if (hasImageUrl) {
        output.writeString(3, imageUrl_);
      }
      if (hasVideoId) {
        output.writeString(4, videoId_);
      }
      if (hasMetadata) {
        output.writeMessage(5, metadata_);
      }
      if (hasAudioLength) {
        output.writeDouble(6, audioLength_);
      }
      if (hasStreetViewData) {
        output.writeMessage(7, streetViewData_);
      }
      if (hasMobileAssetExtension) {
        output.writeMessage(8, mobileAssetExtension_);
      }
      for (Annotation element : annotation_) {
        output.writeMessage(9, element);
      }
    }

    @Override
    public Asset mergeFrom(CodedInputStreamMicro input)
        throws InvalidProtocolBufferMicroException {
      while (true) {
        int tag = input.readTag();
        switch (tag >>> 3) {
          case 0:
            return this;
          case 1:
            setId(input.readString());
            break;
          case 2:
            setType(input.readInt32());
            break;
          case 3:
            setImageUrl(input.readString());
            break;
          case 4:
            setVideoId(input.readString());
            break;
          case 5:
            setMetadata(input.readMessage(new Metadata()));
            break;
          case 6:
            setAudioLength(input.readDouble());
            break;
          case 7:
            setStreetViewData(input.readMessage(new StreetViewData()));
            break;
          case 8:
            setMobileAssetExtension(input.readMessage(new mobile.MobileAssetExtension()));
            break;
          case 9:
            addAnnotation(input.readMessage(new Annotation()));
            break;
          default:
            input.skipField(tag);
        }
      }
    }
  }

  /** The street-view side of a panorama asset. */
  public static final class StreetViewData extends MessageMicro {
    // optional StreetViewLocation default_location = 1;
    private boolean hasDefaultLocation;
    private StreetViewLocation defaultLocation_ = null;

    public boolean hasDefaultLocation() { return hasDefaultLocation; }
    public StreetViewLocation getDefaultLocation() { return defaultLocation_; }
    public StreetViewData setDefaultLocation(StreetViewLocation value) {
      if (value == null) {
        return clearDefaultLocation();
      }
      hasDefaultLocation = true;
      defaultLocation_ = value;
      return this;
    }
    public StreetViewData clearDefaultLocation() {
      hasDefaultLocation = false;
      defaultLocation_ = null;
      return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) {
      if (hasDefaultLocation) {
        output.writeMessage(1, defaultLocation_);
      }
    }

    @Override
    public StreetViewData mergeFrom(CodedInputStreamMicro input)
        throws InvalidProtocolBufferMicroException {
      while (true) {
        int tag = input.readTag();
        switch (tag >>> 3) {
          case 0:
            return this;
          case 1:
            setDefaultLocation(input.readMessage(new StreetViewLocation()));
            break;
          default:
            input.skipField(tag);
        }
      }
    }
  }

  /** An entity that an asset shows. */
  public static final class Annotation extends MessageMicro {
    // optional Entity entity = 1;
    private boolean hasEntity;
    private Entity entity_ = null;

    public boolean hasEntity() { return hasEntity; }
    public Entity getEntity() { return entity_; }
    public Annotation setEntity(Entity value) {
      if (value == null) {
        return clearEntity();
      }
      hasEntity = true;
      entity_ = value;
      return this;
    }
    public Annotation clearEntity() { hasEntity = false; entity_ = null; return this; }

    @Override
    public void writeTo(CodedOutputStreamMicro output) {
      if (hasEntity) {
        output.writeMessage(1, entity_);
      }
    }

    @Override
    public Annotation mergeFrom(CodedInputStreamMicro input)
        throws InvalidProtocolBufferMicroException {
      while (true) {
        int tag = input.readTag();
        switch (tag >>> 3) {
          case 0:
            return this;
          case 1:
            setEntity(input.readMessage(new Entity()));
            break;
          default:
            input.skipField(tag);
        }
      }
    }
  }

  /** A knowledge entity, with its metadata. */
  public static final class Entity extends MessageMicro {
    // optional string mid = 1;
    private boolean hasMid;
    private String mid_ = "";

    public boolean hasMid() { return hasMid; }
    public String getMid() { return mid_; }
    public Entity setMid(String value) {
      if (value == null) {
        return clearMid();
      }
      hasMid = true;
      mid_ = value;
      return this;
    }
    public Entity clearMid() { hasMid = false; mid_ = ""; return this; }

    // optional Metadata metadata = 2;
    private boolean hasMetadata;
    private Metadata metadata_ = null;

    public boolean hasMetadata() { return hasMetadata; }
    public Metadata getMetadata() { return metadata_; }
    public Entity setMetadata(Metadata value) {
      if (value == null) {
        return clearMetadata();
      }
      hasMetadata = true;
      metadata_ = value;
      return this;
    }
    public Entity clearMetadata() { hasMetadata = false; metadata_ = null; return this; }

    @Override
    public void writeTo(CodedOutputStreamMicro output) {
      if (hasMid) {
        output.writeString(1, mid_);
      }
      if (hasMetadata) {
        output.writeMessage(2, metadata_);
      }
    }

    @Override
    public Entity mergeFrom(CodedInputStreamMicro input)
        throws InvalidProtocolBufferMicroException {
      while (true) {
        int tag = input.readTag();
        switch (tag >>> 3) {
          case 0:
            return this;
          case 1:
            setMid(input.readString());
            break;
          case 2:
            setMetadata(input.readMessage(new Metadata()));
            break;
          default:
            input.skipField(tag);
        }
      }
    }
  }

  /** Holder of the schema messages. */
  public static final class Schema {
    private Schema() {}

    /** How a metadata property is shown. */
    public static final class PropertySpec extends MessageMicro {
      // optional TextValue display_name = 1;
      private boolean hasDisplayName;
      private TextValue displayName_ = null;

      public boolean hasDisplayName() { return hasDisplayName; }
      public TextValue getDisplayName() { return displayName_; }
      public PropertySpec setDisplayName(TextValue value) {
        if (value == null) {
          return clearDisplayName();
        }
        hasDisplayName = true;
        displayName_ = value;
        return this;
      }
      public PropertySpec clearDisplayName() {
        hasDisplayName = false;
        displayName_ = null;
        return this;
      }

      // optional int32 display_score = 2;
      private boolean hasDisplayScore;
      private int displayScore_ = 0;

      public boolean hasDisplayScore() { return hasDisplayScore; }
      public int getDisplayScore() { return displayScore_; }
      public PropertySpec setDisplayScore(int value) {
        hasDisplayScore = true;
        displayScore_ = value;
        return this;
      }
      public PropertySpec clearDisplayScore() {
        hasDisplayScore = false;
        displayScore_ = 0;
        return this;
      }

      // optional int64 schema_key_hash = 3;
      private boolean hasSchemaKeyHash;
      private long schemaKeyHash_ = 0L;

      public boolean hasSchemaKeyHash() { return hasSchemaKeyHash; }
      public long getSchemaKeyHash() { return schemaKeyHash_; }
      public PropertySpec setSchemaKeyHash(long value) {
        hasSchemaKeyHash = true;
        schemaKeyHash_ = value;
        return this;
      }
      public PropertySpec clearSchemaKeyHash() {
        hasSchemaKeyHash = false;
        schemaKeyHash_ = 0L;
        return this;
      }

      @Override
      public void writeTo(CodedOutputStreamMicro output) {
        if (hasDisplayName) {
          output.writeMessage(1, displayName_);
        }
        if (hasDisplayScore) {
          output.writeInt32(2, displayScore_);
        }
        if (hasSchemaKeyHash) {
          output.writeInt64(3, schemaKeyHash_);
        }
      }

      @Override
      public PropertySpec mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            case 1:
              setDisplayName(input.readMessage(new TextValue()));
              break;
            case 2:
              setDisplayScore(input.readInt32());
              break;
            case 3:
              setSchemaKeyHash(input.readInt64());
              break;
            default:
              input.skipField(tag);
          }
        }
      }
    }
  }

  /** The properties of an exhibit, an asset, a tour stop or an entity. */
  public static final class Metadata extends MessageMicro {
    // repeated Property property = 1;
    private List<Property> property_ = new ArrayList<>();

    public List<Property> getPropertyList() { return property_; }
    public int getPropertyCount() { return property_.size(); }
    public Property getProperty(int index) { return property_.get(index); }
    public Metadata addProperty(Property value) {
      property_.add(value);
      return this;
    }
    public Metadata clearProperty() { property_ = new ArrayList<>(); return this; }

    @Override
    public void writeTo(CodedOutputStreamMicro output) {
      for (Property element : property_) {
        output.writeMessage(1, element);
      }
    }

    @Override
    public Metadata mergeFrom(CodedInputStreamMicro input)
        throws InvalidProtocolBufferMicroException {
      while (true) {
        int tag = input.readTag();
        switch (tag >>> 3) {
          case 0:
            return this;
          case 1:
            addProperty(input.readMessage(new Property()));
            break;
          default:
            input.skipField(tag);
        }
      }
    }
  }

  /**
   * One metadata property; type says which value is set (1 text, 2 location, 3 date, 4 identifier,
   * 5 link).
   */
  public static final class Property extends MessageMicro {
    // optional int64 schema_key_hash = 1;
    private boolean hasSchemaKeyHash;
    private long schemaKeyHash_ = 0L;

    public boolean hasSchemaKeyHash() { return hasSchemaKeyHash; }
    public long getSchemaKeyHash() { return schemaKeyHash_; }
    public Property setSchemaKeyHash(long value) {
      hasSchemaKeyHash = true;
      schemaKeyHash_ = value;
      return this;
    }
    public Property clearSchemaKeyHash() {
      hasSchemaKeyHash = false;
      schemaKeyHash_ = 0L;
      return this;
    }

    // optional int32 type = 2;
    private boolean hasType;
    private int type_ = 0;

    public boolean hasType() { return hasType; }
    public int getType() { return type_; }
    public Property setType(int value) {
      hasType = true;
      type_ = value;
      return this;
    }
    public Property clearType() { hasType = false; type_ = 0; return this; }

    // optional string key = 3;
    private boolean hasKey;
    private String key_ = "";

    public boolean hasKey() { return hasKey; }
    public String getKey() { return key_; }
    public Property setKey(String value) {
      if (value == null) {
        return clearKey();
      }
      hasKey = true;
      key_ = value;
      return this;
    }
    public Property clearKey() { hasKey = false; key_ = ""; return this; }

    // optional TextValue text = 4;
    private boolean hasText;
    private TextValue text_ = null;

    public boolean hasText() { return hasText; }
    public TextValue getText() { return text_; }
    public Property setText(TextValue value) {
      if (value == null) {
        return clearText();
      }
      hasText = true;
      text_ = value;
      return this;
    }
    public Property clearText() { hasText = false; text_ = null; return this; }

    // optional LocationValue location = 5;
    private boolean hasLocation;
    private LocationValue location_ = null;

    public boolean hasLocation() { return hasLocation; }
    public LocationValue getLocation() { return location_; }
    public Property setLocation(LocationValue value) {
      if (value == null) {
        return clearLocation();
      }
      hasLocation = true;
      location_ = value;
      return this;
    }
    public Property clearLocation() { hasLocation = false; location_ = null; return this; }

    // optional Date date = 6;
    private boolean hasDate;
    private Date date_ = null;

    public boolean hasDate() { return hasDate; }
    public Date getDate() { return date_; }
    public Property setDate(Date value) {
      if (value == null) {
        return clearDate();
      }
      hasDate = true;
      date_ = value;
      return this;
    }
    public Property clearDate() { hasDate = false; date_ = null; return this; }

    // optional IdentifierValue identifier = 7;
    private boolean hasIdentifier;
    private IdentifierValue identifier_ = null;

    public boolean hasIdentifier() { return hasIdentifier; }
    public IdentifierValue getIdentifier() { return identifier_; }
    public Property setIdentifier(IdentifierValue value) {
      if (value == null) {
        return clearIdentifier();
      }
      hasIdentifier = true;
      identifier_ = value;
      return this;
    }
    public Property clearIdentifier() { hasIdentifier = false; identifier_ = null; return this; }

    // optional LinkValue link = 8;
    private boolean hasLink;
    private LinkValue link_ = null;

    public boolean hasLink() { return hasLink; }
    public LinkValue getLink() { return link_; }
    public Property setLink(LinkValue value) {
      if (value == null) {
        return clearLink();
      }
      hasLink = true;
      link_ = value;
      return this;
    }
    public Property clearLink() { hasLink = false; link_ = null; return this; }

    @Override
    public void writeTo(CodedOutputStreamMicro output) {
      if (hasSchemaKeyHash) {
        output.writeInt64(1, schemaKeyHash_);
      }
      if (hasType) {
        output.writeInt32(2, type_);
      }
      if (hasKey) {
        output.writeString(3, key_);
      }
      if (hasText) {
        output.writeMessage(4, text_);
      }
      if (hasLocation) {
        output.writeMessage(5, location_);
      }
      if (hasDate) {
        output.writeMessage(6, date_);
      }
      if (hasIdentifier) {
        output.writeMessage(7, identifier_);
      }
      if (hasLink) {
        output.writeMessage(8, link_);
      }
    }

    @Override
    public Property mergeFrom(CodedInputStreamMicro input)
        throws InvalidProtocolBufferMicroException {
      while (true) {
        int tag = input.readTag();
        switch (tag >>> 3) {
          case 0:
            return this;
          case 1:
            setSchemaKeyHash(input.readInt64());
            break;
          case 2:
            setType(input.readInt32());
            break;
          case 3:
            setKey(input.readString());
            break;
          case 4:
            setText(input.readMessage(new TextValue()));
            break;
          case 5:
            setLocation(input.readMessage(new LocationValue()));
            break;
          case 6:
            setDate(input.readMessage(new Date()));
            break;
          case 7:
            setIdentifier(input.readMessage(new IdentifierValue()));
            break;
          case 8:
            setLink(input.readMessage(new LinkValue()));
            break;
          default:
            input.skipField(tag);
        }
      }
    }
  }

  /** An identifier, such as an inventory number. */
  public static final class IdentifierValue extends MessageMicro {
    // optional string str = 1;
    private boolean hasStr;
    private String str_ = "";

    public boolean hasStr() { return hasStr; }
    public String getStr() { return str_; }
    public IdentifierValue setStr(String value) {
      if (value == null) {
        return clearStr();
      }
      hasStr = true;
      str_ = value;
      return this;
    }
    public IdentifierValue clearStr() { hasStr = false; str_ = ""; return this; }

    @Override
    public void writeTo(CodedOutputStreamMicro output) {
      if (hasStr) {
        output.writeString(1, str_);
      }
    }

    @Override
    public IdentifierValue mergeFrom(CodedInputStreamMicro input)
        throws InvalidProtocolBufferMicroException {
      while (true) {
        int tag = input.readTag();
        switch (tag >>> 3) {
          case 0:
            return this;
          case 1:
            setStr(input.readString());
            break;
          default:
            input.skipField(tag);
        }
      }
    }
  }

  /** A text in one or more entries. */
  public static final class TextValue extends MessageMicro {
    // repeated Entry entry = 1;
    private List<Entry> entry_ = new ArrayList<>();

    public List<Entry> getEntryList() { return entry_; }
    public int getEntryCount() { return entry_.size(); }
    public Entry getEntry(int index) { return entry_.get(index); }
    public TextValue addEntry(Entry value) {
      entry_.add(value);
      return this;
    }
    public TextValue clearEntry() { entry_ = new ArrayList<>(); return this; }

    @Override
    public void writeTo(CodedOutputStreamMicro output) {
      for (Entry element : entry_) {
        output.writeMessage(1, element);
      }
    }

    @Override
    public TextValue mergeFrom(CodedInputStreamMicro input)
        throws InvalidProtocolBufferMicroException {
      while (true) {
        int tag = input.readTag();
        switch (tag >>> 3) {
          case 0:
            return this;
          case 1:
            addEntry(input.readMessage(new Entry()));
            break;
          default:
            input.skipField(tag);
        }
      }
    }

    /** One text, with its source and its spoken version. */
    public static final class Entry extends MessageMicro {
      // optional string str = 1;
      private boolean hasStr;
      private String str_ = "";

      public boolean hasStr() { return hasStr; }
      public String getStr() { return str_; }
      public Entry setStr(String value) {
        if (value == null) {
          return clearStr();
        }
        hasStr = true;
        str_ = value;
        return this;
      }
      public Entry clearStr() { hasStr = false; str_ = ""; return this; }

      // optional string source = 2;
      private boolean hasSource;
      private String source_ = "";

      public boolean hasSource() { return hasSource; }
      public String getSource() { return source_; }
      public Entry setSource(String value) {
        if (value == null) {
          return clearSource();
        }
        hasSource = true;
        source_ = value;
        return this;
      }
      public Entry clearSource() { hasSource = false; source_ = ""; return this; }

      // optional mobile.TextValueEntryExtension text_value_entry_extension = 3;
      private boolean hasTextValueEntryExtension;
      private mobile.TextValueEntryExtension textValueEntryExtension_ = null;

      public boolean hasTextValueEntryExtension() { return hasTextValueEntryExtension; }
      public mobile.TextValueEntryExtension getTextValueEntryExtension() {
        return textValueEntryExtension_;
      }
      public Entry setTextValueEntryExtension(mobile.TextValueEntryExtension value) {
        if (value == null) {
          return clearTextValueEntryExtension();
        }
        hasTextValueEntryExtension = true;
        textValueEntryExtension_ = value;
        return this;
      }
      public Entry clearTextValueEntryExtension() {
        hasTextValueEntryExtension = false;
        textValueEntryExtension_ = null;
        return this;
      }

      @Override
      public void writeTo(CodedOutputStreamMicro output) {
        if (hasStr) {
          output.writeString(1, str_);
        }
        if (hasSource) {
          output.writeString(2, source_);
        }
        if (hasTextValueEntryExtension) {
          output.writeMessage(3, textValueEntryExtension_);
        }
      }

      @Override
      public Entry mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            case 1:
              setStr(input.readString());
              break;
            case 2:
              setSource(input.readString());
              break;
            case 3:
              setTextValueEntryExtension(input.readMessage(new mobile.TextValueEntryExtension()));
              break;
            default:
              input.skipField(tag);
          }
        }
      }
    }
  }

  /** A list of links. */
  public static final class LinkValue extends MessageMicro {
    // repeated Entry entry = 1;
    private List<Entry> entry_ = new ArrayList<>();

    public List<Entry> getEntryList() { return entry_; }
    public int getEntryCount() { return entry_.size(); }
    public Entry getEntry(int index) { return entry_.get(index); }
    public LinkValue addEntry(Entry value) {
      entry_.add(value);
      return this;
    }
    public LinkValue clearEntry() { entry_ = new ArrayList<>(); return this; }

    @Override
    public void writeTo(CodedOutputStreamMicro output) {
      for (Entry element : entry_) {
        output.writeMessage(1, element);
      }
    }

    @Override
    public LinkValue mergeFrom(CodedInputStreamMicro input)
        throws InvalidProtocolBufferMicroException {
      while (true) {
        int tag = input.readTag();
        switch (tag >>> 3) {
          case 0:
            return this;
          case 1:
            addEntry(input.readMessage(new Entry()));
            break;
          default:
            input.skipField(tag);
        }
      }
    }

    /** One link: its text and its url. */
    public static final class Entry extends MessageMicro {
      // optional string str = 1;
      private boolean hasStr;
      private String str_ = "";

      public boolean hasStr() { return hasStr; }
      public String getStr() { return str_; }
      public Entry setStr(String value) {
        if (value == null) {
          return clearStr();
        }
        hasStr = true;
        str_ = value;
        return this;
      }
      public Entry clearStr() { hasStr = false; str_ = ""; return this; }

      // optional string url = 2;
      private boolean hasUrl;
      private String url_ = "";

      public boolean hasUrl() { return hasUrl; }
      public String getUrl() { return url_; }
      public Entry setUrl(String value) {
        if (value == null) {
          return clearUrl();
        }
        hasUrl = true;
        url_ = value;
        return this;
      }
      public Entry clearUrl() { hasUrl = false; url_ = ""; return this; }

      @Override
      public void writeTo(CodedOutputStreamMicro output) {
        if (hasStr) {
          output.writeString(1, str_);
        }
        if (hasUrl) {
          output.writeString(2, url_);
        }
      }

      @Override
      public Entry mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            case 1:
              setStr(input.readString());
              break;
            case 2:
              setUrl(input.readString());
              break;
            default:
              input.skipField(tag);
          }
        }
      }
    }
  }

  /** A point in degrees, with an optional place name. */
  public static final class LocationValue extends MessageMicro {
    // optional double lat = 1;
    private boolean hasLat;
    private double lat_ = 0;

    public boolean hasLat() { return hasLat; }
    public double getLat() { return lat_; }
    public LocationValue setLat(double value) {
      hasLat = true;
      lat_ = value;
      return this;
    }
    public LocationValue clearLat() { hasLat = false; lat_ = 0; return this; }

    // optional double lng = 2;
    private boolean hasLng;
    private double lng_ = 0;

    public boolean hasLng() { return hasLng; }
    public double getLng() { return lng_; }
    public LocationValue setLng(double value) {
      hasLng = true;
      lng_ = value;
      return this;
    }
    public LocationValue clearLng() { hasLng = false; lng_ = 0; return this; }

    // optional TextValue place_name = 3;
    private boolean hasPlaceName;
    private TextValue placeName_ = null;

    public boolean hasPlaceName() { return hasPlaceName; }
    public TextValue getPlaceName() { return placeName_; }
    public LocationValue setPlaceName(TextValue value) {
      if (value == null) {
        return clearPlaceName();
      }
      hasPlaceName = true;
      placeName_ = value;
      return this;
    }
    public LocationValue clearPlaceName() { hasPlaceName = false; placeName_ = null; return this; }

    @Override
    public void writeTo(CodedOutputStreamMicro output) {
      if (hasLat) {
        output.writeDouble(1, lat_);
      }
      if (hasLng) {
        output.writeDouble(2, lng_);
      }
      if (hasPlaceName) {
        output.writeMessage(3, placeName_);
      }
    }

    @Override
    public LocationValue mergeFrom(CodedInputStreamMicro input)
        throws InvalidProtocolBufferMicroException {
      while (true) {
        int tag = input.readTag();
        switch (tag >>> 3) {
          case 0:
            return this;
          case 1:
            setLat(input.readDouble());
            break;
          case 2:
            setLng(input.readDouble());
            break;
          case 3:
            setPlaceName(input.readMessage(new TextValue()));
            break;
          default:
            input.skipField(tag);
        }
      }
    }
  }

  /** A date, as a string and as display text. */
  public static final class Date extends MessageMicro {
    // optional string date_str = 1;
    private boolean hasDateStr;
    private String dateStr_ = "";

    public boolean hasDateStr() { return hasDateStr; }
    public String getDateStr() { return dateStr_; }
    public Date setDateStr(String value) {
      if (value == null) {
        return clearDateStr();
      }
      hasDateStr = true;
      dateStr_ = value;
      return this;
    }
    public Date clearDateStr() { hasDateStr = false; dateStr_ = ""; return this; }

    // optional TextValue display_text = 2;
    private boolean hasDisplayText;
    private TextValue displayText_ = null;

    public boolean hasDisplayText() { return hasDisplayText; }
    public TextValue getDisplayText() { return displayText_; }
    public Date setDisplayText(TextValue value) {
      if (value == null) {
        return clearDisplayText();
      }
      hasDisplayText = true;
      displayText_ = value;
      return this;
    }
    public Date clearDisplayText() { hasDisplayText = false; displayText_ = null; return this; }

    @Override
    public void writeTo(CodedOutputStreamMicro output) {
      if (hasDateStr) {
        output.writeString(1, dateStr_);
      }
      if (hasDisplayText) {
        output.writeMessage(2, displayText_);
      }
    }

    @Override
    public Date mergeFrom(CodedInputStreamMicro input)
        throws InvalidProtocolBufferMicroException {
      while (true) {
        int tag = input.readTag();
        switch (tag >>> 3) {
          case 0:
            return this;
          case 1:
            setDateStr(input.readString());
            break;
          case 2:
            setDisplayText(input.readMessage(new TextValue()));
            break;
          default:
            input.skipField(tag);
        }
      }
    }
  }

  /** The audio guide of a cell. */
  public static final class AudioCaption extends MessageMicro {
    // repeated AudioCaptionEntry entry = 1;
    private List<AudioCaptionEntry> entry_ = new ArrayList<>();

    public List<AudioCaptionEntry> getEntryList() { return entry_; }
    public int getEntryCount() { return entry_.size(); }
    public AudioCaptionEntry getEntry(int index) { return entry_.get(index); }
    public AudioCaption addEntry(AudioCaptionEntry value) {
      entry_.add(value);
      return this;
    }
    public AudioCaption clearEntry() { entry_ = new ArrayList<>(); return this; }

    @Override
    public void writeTo(CodedOutputStreamMicro output) {
      for (AudioCaptionEntry element : entry_) {
        output.writeMessage(1, element);
      }
    }

    @Override
    public AudioCaption mergeFrom(CodedInputStreamMicro input)
        throws InvalidProtocolBufferMicroException {
      while (true) {
        int tag = input.readTag();
        switch (tag >>> 3) {
          case 0:
            return this;
          case 1:
            addEntry(input.readMessage(new AudioCaptionEntry()));
            break;
          default:
            input.skipField(tag);
        }
      }
    }
  }

  /** One audio track: the id of its audio asset and its title. */
  public static final class AudioCaptionEntry extends MessageMicro {
    // optional string id = 1;
    private boolean hasId;
    private String id_ = "";

    public boolean hasId() { return hasId; }
    public String getId() { return id_; }
    public AudioCaptionEntry setId(String value) {
      if (value == null) {
        return clearId();
      }
      hasId = true;
      id_ = value;
      return this;
    }
    public AudioCaptionEntry clearId() { hasId = false; id_ = ""; return this; }

    // optional string title = 2;
    private boolean hasTitle;
    private String title_ = "";

    public boolean hasTitle() { return hasTitle; }
    public String getTitle() { return title_; }
    public AudioCaptionEntry setTitle(String value) {
      if (value == null) {
        return clearTitle();
      }
      hasTitle = true;
      title_ = value;
      return this;
    }
    public AudioCaptionEntry clearTitle() { hasTitle = false; title_ = ""; return this; }

    @Override
    public void writeTo(CodedOutputStreamMicro output) {
      if (hasId) {
        output.writeString(1, id_);
      }
      if (hasTitle) {
        output.writeString(2, title_);
      }
    }

    @Override
    public AudioCaptionEntry mergeFrom(CodedInputStreamMicro input)
        throws InvalidProtocolBufferMicroException {
      while (true) {
        int tag = input.readTag();
        switch (tag >>> 3) {
          case 0:
            return this;
          case 1:
            setId(input.readString());
            break;
          case 2:
            setTitle(input.readString());
            break;
          default:
            input.skipField(tag);
        }
      }
    }
  }

  /** A street-view panorama and the view into it, in degrees. */
  public static final class StreetViewLocation extends MessageMicro {
    // optional string panorama_id = 1;
    private boolean hasPanoramaId;
    private String panoramaId_ = "";

    public boolean hasPanoramaId() { return hasPanoramaId; }
    public String getPanoramaId() { return panoramaId_; }
    public StreetViewLocation setPanoramaId(String value) {
      if (value == null) {
        return clearPanoramaId();
      }
      hasPanoramaId = true;
      panoramaId_ = value;
      return this;
    }
    public StreetViewLocation clearPanoramaId() {
      hasPanoramaId = false;
      panoramaId_ = "";
      return this;
    }

    // optional LocationValue coordinates = 2;
    private boolean hasCoordinates;
    private LocationValue coordinates_ = null;

    public boolean hasCoordinates() { return hasCoordinates; }
    public LocationValue getCoordinates() { return coordinates_; }
    public StreetViewLocation setCoordinates(LocationValue value) {
      if (value == null) {
        return clearCoordinates();
      }
      hasCoordinates = true;
      coordinates_ = value;
      return this;
    }
    public StreetViewLocation clearCoordinates() {
      hasCoordinates = false;
      coordinates_ = null;
      return this;
    }

    // optional double heading = 3;
    private boolean hasHeading;
    private double heading_ = 0;

    public boolean hasHeading() { return hasHeading; }
    public double getHeading() { return heading_; }
    public StreetViewLocation setHeading(double value) {
      hasHeading = true;
      heading_ = value;
      return this;
    }
    public StreetViewLocation clearHeading() { hasHeading = false; heading_ = 0; return this; }

    // optional double pitch = 4;
    private boolean hasPitch;
    private double pitch_ = 0;

    public boolean hasPitch() { return hasPitch; }
    public double getPitch() { return pitch_; }
    public StreetViewLocation setPitch(double value) {
      hasPitch = true;
      pitch_ = value;
      return this;
    }
    public StreetViewLocation clearPitch() { hasPitch = false; pitch_ = 0; return this; }

    // optional double horz_fov_degrees = 5;
    private boolean hasHorzFovDegrees;
    private double horzFovDegrees_ = 0;

    public boolean hasHorzFovDegrees() { return hasHorzFovDegrees; }
    public double getHorzFovDegrees() { return horzFovDegrees_; }
    public StreetViewLocation setHorzFovDegrees(double value) {
      hasHorzFovDegrees = true;
      horzFovDegrees_ = value;
      return this;
    }
    public StreetViewLocation clearHorzFovDegrees() {
      hasHorzFovDegrees = false;
      horzFovDegrees_ = 0;
      return this;
    }

    // optional double fov_degrees = 6;
    private boolean hasFovDegrees;
    private double fovDegrees_ = 0;

    public boolean hasFovDegrees() { return hasFovDegrees; }
    public double getFovDegrees() { return fovDegrees_; }
    public StreetViewLocation setFovDegrees(double value) {
      hasFovDegrees = true;
      fovDegrees_ = value;
      return this;
    }
    public StreetViewLocation clearFovDegrees() {
      hasFovDegrees = false;
      fovDegrees_ = 0;
      return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) {
      if (hasPanoramaId) {
        output.writeString(1, panoramaId_);
      }
      if (hasCoordinates) {
        output.writeMessage(2, coordinates_);
      }
      if (hasHeading) {
        output.writeDouble(3, heading_);
      }
      if (hasPitch) {
        output.writeDouble(4, pitch_);
      }
      if (hasHorzFovDegrees) {
        output.writeDouble(5, horzFovDegrees_);
      }
      if (hasFovDegrees) {
        output.writeDouble(6, fovDegrees_);
      }
    }

    @Override
    public StreetViewLocation mergeFrom(CodedInputStreamMicro input)
        throws InvalidProtocolBufferMicroException {
      while (true) {
        int tag = input.readTag();
        switch (tag >>> 3) {
          case 0:
            return this;
          case 1:
            setPanoramaId(input.readString());
            break;
          case 2:
            setCoordinates(input.readMessage(new LocationValue()));
            break;
          case 3:
            setHeading(input.readDouble());
            break;
          case 4:
            setPitch(input.readDouble());
            break;
          case 5:
            setHorzFovDegrees(input.readDouble());
            break;
          case 6:
            setFovDegrees(input.readDouble());
            break;
          default:
            input.skipField(tag);
        }
      }
    }
  }

  /** A zoomed area of a large image, in fractions of its size. */
  public static final class MicroscopeZoom extends MessageMicro {
    // optional float x_position = 1;
    private boolean hasXPosition;
    private float xPosition_ = 0f;

    public boolean hasXPosition() { return hasXPosition; }
    public float getXPosition() { return xPosition_; }
    public MicroscopeZoom setXPosition(float value) {
      hasXPosition = true;
      xPosition_ = value;
      return this;
    }
    public MicroscopeZoom clearXPosition() { hasXPosition = false; xPosition_ = 0f; return this; }

    // optional float y_position = 2;
    private boolean hasYPosition;
    private float yPosition_ = 0f;

    public boolean hasYPosition() { return hasYPosition; }
    public float getYPosition() { return yPosition_; }
    public MicroscopeZoom setYPosition(float value) {
      hasYPosition = true;
      yPosition_ = value;
      return this;
    }
    public MicroscopeZoom clearYPosition() { hasYPosition = false; yPosition_ = 0f; return this; }

    // optional float size_width = 3;
    private boolean hasSizeWidth;
    private float sizeWidth_ = 0f;

    public boolean hasSizeWidth() { return hasSizeWidth; }
    public float getSizeWidth() { return sizeWidth_; }
    public MicroscopeZoom setSizeWidth(float value) {
      hasSizeWidth = true;
      sizeWidth_ = value;
      return this;
    }
    public MicroscopeZoom clearSizeWidth() { hasSizeWidth = false; sizeWidth_ = 0f; return this; }

    // optional float size_height = 4;
    private boolean hasSizeHeight;
    private float sizeHeight_ = 0f;

    public boolean hasSizeHeight() { return hasSizeHeight; }
    public float getSizeHeight() { return sizeHeight_; }
    public MicroscopeZoom setSizeHeight(float value) {
      hasSizeHeight = true;
      sizeHeight_ = value;
      return this;
    }
    public MicroscopeZoom clearSizeHeight() {
      hasSizeHeight = false;
      sizeHeight_ = 0f;
      return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) {
      if (hasXPosition) {
        output.writeFloat(1, xPosition_);
      }
      if (hasYPosition) {
        output.writeFloat(2, yPosition_);
      }
      if (hasSizeWidth) {
        output.writeFloat(3, sizeWidth_);
      }
      if (hasSizeHeight) {
        output.writeFloat(4, sizeHeight_);
      }
    }

    @Override
    public MicroscopeZoom mergeFrom(CodedInputStreamMicro input)
        throws InvalidProtocolBufferMicroException {
      while (true) {
        int tag = input.readTag();
        switch (tag >>> 3) {
          case 0:
            return this;
          case 1:
            setXPosition(input.readFloat());
            break;
          case 2:
            setYPosition(input.readFloat());
            break;
          case 3:
            setSizeWidth(input.readFloat());
            break;
          case 4:
            setSizeHeight(input.readFloat());
            break;
          default:
            input.skipField(tag);
        }
      }
    }
  }

  /** A static map image. */
  public static final class StaticMapInfo extends MessageMicro {
    // optional int32 zoom = 1;
    private boolean hasZoom;
    private int zoom_ = 0;

    public boolean hasZoom() { return hasZoom; }
    public int getZoom() { return zoom_; }
    public StaticMapInfo setZoom(int value) {
      hasZoom = true;
      zoom_ = value;
      return this;
    }
    public StaticMapInfo clearZoom() { hasZoom = false; zoom_ = 0; return this; }

    // optional LocationValue map_centre = 2;
    private boolean hasMapCentre;
    private LocationValue mapCentre_ = null;

    public boolean hasMapCentre() { return hasMapCentre; }
    public LocationValue getMapCentre() { return mapCentre_; }
    public StaticMapInfo setMapCentre(LocationValue value) {
      if (value == null) {
        return clearMapCentre();
      }
      hasMapCentre = true;
      mapCentre_ = value;
      return this;
    }
    public StaticMapInfo clearMapCentre() { hasMapCentre = false; mapCentre_ = null; return this; }

    // optional int32 pixel_width = 3;
    private boolean hasPixelWidth;
    private int pixelWidth_ = 0;

    public boolean hasPixelWidth() { return hasPixelWidth; }
    public int getPixelWidth() { return pixelWidth_; }
    public StaticMapInfo setPixelWidth(int value) {
      hasPixelWidth = true;
      pixelWidth_ = value;
      return this;
    }
    public StaticMapInfo clearPixelWidth() { hasPixelWidth = false; pixelWidth_ = 0; return this; }

    // optional int32 pixel_height = 4;
    private boolean hasPixelHeight;
    private int pixelHeight_ = 0;

    public boolean hasPixelHeight() { return hasPixelHeight; }
    public int getPixelHeight() { return pixelHeight_; }
    public StaticMapInfo setPixelHeight(int value) {
      hasPixelHeight = true;
      pixelHeight_ = value;
      return this;
    }
    public StaticMapInfo clearPixelHeight() {
      hasPixelHeight = false;
      pixelHeight_ = 0;
      return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) {
      if (hasZoom) {
        output.writeInt32(1, zoom_);
      }
      if (hasMapCentre) {
        output.writeMessage(2, mapCentre_);
      }
      if (hasPixelWidth) {
        output.writeInt32(3, pixelWidth_);
      }
      if (hasPixelHeight) {
        output.writeInt32(4, pixelHeight_);
      }
    }

    @Override
    public StaticMapInfo mergeFrom(CodedInputStreamMicro input)
        throws InvalidProtocolBufferMicroException {
      while (true) {
        int tag = input.readTag();
        switch (tag >>> 3) {
          case 0:
            return this;
          case 1:
            setZoom(input.readInt32());
            break;
          case 2:
            setMapCentre(input.readMessage(new LocationValue()));
            break;
          case 3:
            setPixelWidth(input.readInt32());
            break;
          case 4:
            setPixelHeight(input.readInt32());
            break;
          default:
            input.skipField(tag);
        }
      }
    }
  }

  /** A rectangle of latitudes and longitudes, in degrees. */
  public static final class LatLngBounds extends MessageMicro {
    // optional double sw_lat = 1;
    private boolean hasSwLat;
    private double swLat_ = 0;

    public boolean hasSwLat() { return hasSwLat; }
    public double getSwLat() { return swLat_; }
    public LatLngBounds setSwLat(double value) {
      hasSwLat = true;
      swLat_ = value;
      return this;
    }
    public LatLngBounds clearSwLat() { hasSwLat = false; swLat_ = 0; return this; }

    // optional double sw_lng = 2;
    private boolean hasSwLng;
    private double swLng_ = 0;

    public boolean hasSwLng() { return hasSwLng; }
    public double getSwLng() { return swLng_; }
    public LatLngBounds setSwLng(double value) {
      hasSwLng = true;
      swLng_ = value;
      return this;
    }
    public LatLngBounds clearSwLng() { hasSwLng = false; swLng_ = 0; return this; }

    // optional double ne_lat = 3;
    private boolean hasNeLat;
    private double neLat_ = 0;

    public boolean hasNeLat() { return hasNeLat; }
    public double getNeLat() { return neLat_; }
    public LatLngBounds setNeLat(double value) {
      hasNeLat = true;
      neLat_ = value;
      return this;
    }
    public LatLngBounds clearNeLat() { hasNeLat = false; neLat_ = 0; return this; }

    // optional double ne_lng = 4;
    private boolean hasNeLng;
    private double neLng_ = 0;

    public boolean hasNeLng() { return hasNeLng; }
    public double getNeLng() { return neLng_; }
    public LatLngBounds setNeLng(double value) {
      hasNeLng = true;
      neLng_ = value;
      return this;
    }
    public LatLngBounds clearNeLng() { hasNeLng = false; neLng_ = 0; return this; }

    @Override
    public void writeTo(CodedOutputStreamMicro output) {
      if (hasSwLat) {
        output.writeDouble(1, swLat_);
      }
      if (hasSwLng) {
        output.writeDouble(2, swLng_);
      }
      if (hasNeLat) {
        output.writeDouble(3, neLat_);
      }
      if (hasNeLng) {
        output.writeDouble(4, neLng_);
      }
    }

    @Override
    public LatLngBounds mergeFrom(CodedInputStreamMicro input)
        throws InvalidProtocolBufferMicroException {
      while (true) {
        int tag = input.readTag();
        switch (tag >>> 3) {
          case 0:
            return this;
          case 1:
            setSwLat(input.readDouble());
            break;
          case 2:
            setSwLng(input.readDouble());
            break;
          case 3:
            setNeLat(input.readDouble());
            break;
          case 4:
            setNeLng(input.readDouble());
            break;
          default:
            input.skipField(tag);
        }
      }
    }
  }

  /** Messages shared with the web front end. */
  public static final class frontend {
    private frontend() {}

    public static final class common {
      private common() {}

      /** The assets of an exhibit. */
      public static final class ExhibitExtension extends MessageMicro {
        // repeated Asset asset = 1;
        private List<Asset> asset_ = new ArrayList<>();

        public List<Asset> getAssetList() { return asset_; }
        public int getAssetCount() { return asset_.size(); }
        public Asset getAsset(int index) { return asset_.get(index); }
        public ExhibitExtension addAsset(Asset value) {
          asset_.add(value);
          return this;
        }
        public ExhibitExtension clearAsset() { asset_ = new ArrayList<>(); return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) {
          for (Asset element : asset_) {
            output.writeMessage(1, element);
          }
        }

        @Override
        public ExhibitExtension mergeFrom(CodedInputStreamMicro input)
            throws InvalidProtocolBufferMicroException {
          while (true) {
            int tag = input.readTag();
            switch (tag >>> 3) {
              case 0:
                return this;
              case 1:
                addAsset(input.readMessage(new Asset()));
                break;
              default:
                input.skipField(tag);
            }
          }
        }
      }
    }
  }

  /** The mobile API: one request and one response per call. */
  public static final class mobile {
    private mobile() {}

    /** A call to the content server. */
    public static final class MobileRequest extends MessageMicro {
      // optional RequestHeader header = 1;
      private boolean hasHeader;
      private RequestHeader header_ = null;

      public boolean hasHeader() { return hasHeader; }
      public RequestHeader getHeader() { return header_; }
      public MobileRequest setHeader(RequestHeader value) {
        if (value == null) {
          return clearHeader();
        }
        hasHeader = true;
        header_ = value;
        return this;
      }
      public MobileRequest clearHeader() { hasHeader = false; header_ = null; return this; }

      // optional RequestBody body = 2;
      private boolean hasBody;
      private RequestBody body_ = null;

      public boolean hasBody() { return hasBody; }
      public RequestBody getBody() { return body_; }
      public MobileRequest setBody(RequestBody value) {
        if (value == null) {
          return clearBody();
        }
        hasBody = true;
        body_ = value;
        return this;
      }
      public MobileRequest clearBody() { hasBody = false; body_ = null; return this; }

      @Override
      public void writeTo(CodedOutputStreamMicro output) {
        if (hasHeader) {
          output.writeMessage(1, header_);
        }
        if (hasBody) {
          output.writeMessage(2, body_);
        }
      }

      @Override
      public MobileRequest mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            case 1:
              setHeader(input.readMessage(new RequestHeader()));
              break;
            case 2:
              setBody(input.readMessage(new RequestBody()));
              break;
            default:
              input.skipField(tag);
          }
        }
      }

      /** The request of a call; one of its fields is set (get_offline_streetview may repeat). */
      public static final class RequestBody extends MessageMicro {
        // optional GetExhibitRequest get_exhibit = 1;
        private boolean hasGetExhibit;
        private GetExhibitRequest getExhibit_ = null;

        public boolean hasGetExhibit() { return hasGetExhibit; }
        public GetExhibitRequest getGetExhibit() { return getExhibit_; }
        public RequestBody setGetExhibit(GetExhibitRequest value) {
          if (value == null) {
            return clearGetExhibit();
          }
          hasGetExhibit = true;
          getExhibit_ = value;
          return this;
        }
        public RequestBody clearGetExhibit() {
          hasGetExhibit = false;
          getExhibit_ = null;
          return this;
        }

        // optional GetExhibitRequest get_my_exhibit = 2;
        private boolean hasGetMyExhibit;
        private GetExhibitRequest getMyExhibit_ = null;

        public boolean hasGetMyExhibit() { return hasGetMyExhibit; }
        public GetExhibitRequest getGetMyExhibit() { return getMyExhibit_; }
        public RequestBody setGetMyExhibit(GetExhibitRequest value) {
          if (value == null) {
            return clearGetMyExhibit();
          }
          hasGetMyExhibit = true;
          getMyExhibit_ = value;
          return this;
        }
        public RequestBody clearGetMyExhibit() {
          hasGetMyExhibit = false;
          getMyExhibit_ = null;
          return this;
        }

        // optional GetDynamicPartnerDataRequest get_dynamic_partner_data = 3;
        private boolean hasGetDynamicPartnerData;
        private GetDynamicPartnerDataRequest getDynamicPartnerData_ = null;

        public boolean hasGetDynamicPartnerData() { return hasGetDynamicPartnerData; }
        public GetDynamicPartnerDataRequest getGetDynamicPartnerData() {
          return getDynamicPartnerData_;
        }
        public RequestBody setGetDynamicPartnerData(GetDynamicPartnerDataRequest value) {
          if (value == null) {
            return clearGetDynamicPartnerData();
          }
          hasGetDynamicPartnerData = true;
          getDynamicPartnerData_ = value;
          return this;
        }
        public RequestBody clearGetDynamicPartnerData() {
          hasGetDynamicPartnerData = false;
          getDynamicPartnerData_ = null;
          return this;
        }

        // optional GetUserInformationRequest get_user_information = 4;
        private boolean hasGetUserInformation;
        private GetUserInformationRequest getUserInformation_ = null;

        public boolean hasGetUserInformation() { return hasGetUserInformation; }
        public GetUserInformationRequest getGetUserInformation() { return getUserInformation_; }
        public RequestBody setGetUserInformation(GetUserInformationRequest value) {
          if (value == null) {
            return clearGetUserInformation();
          }
          hasGetUserInformation = true;
          getUserInformation_ = value;
          return this;
        }
        public RequestBody clearGetUserInformation() {
          hasGetUserInformation = false;
          getUserInformation_ = null;
          return this;
        }

        // optional GetExhibitListRequest get_exhibit_list = 5;
        private boolean hasGetExhibitList;
        private GetExhibitListRequest getExhibitList_ = null;

        public boolean hasGetExhibitList() { return hasGetExhibitList; }
        public GetExhibitListRequest getGetExhibitList() { return getExhibitList_; }
        public RequestBody setGetExhibitList(GetExhibitListRequest value) {
          if (value == null) {
            return clearGetExhibitList();
          }
          hasGetExhibitList = true;
          getExhibitList_ = value;
          return this;
        }
        public RequestBody clearGetExhibitList() {
          hasGetExhibitList = false;
          getExhibitList_ = null;
          return this;
        }

        // optional GetExhibitListRequest get_my_exhibit_list = 6;
        private boolean hasGetMyExhibitList;
        private GetExhibitListRequest getMyExhibitList_ = null;

        public boolean hasGetMyExhibitList() { return hasGetMyExhibitList; }
        public GetExhibitListRequest getGetMyExhibitList() { return getMyExhibitList_; }
        public RequestBody setGetMyExhibitList(GetExhibitListRequest value) {
          if (value == null) {
            return clearGetMyExhibitList();
          }
          hasGetMyExhibitList = true;
          getMyExhibitList_ = value;
          return this;
        }
        public RequestBody clearGetMyExhibitList() {
          hasGetMyExhibitList = false;
          getMyExhibitList_ = null;
          return this;
        }

        // optional GetExhibitsToPrecacheRequest get_exhibits_to_precache = 7;
        private boolean hasGetExhibitsToPrecache;
        private GetExhibitsToPrecacheRequest getExhibitsToPrecache_ = null;

        public boolean hasGetExhibitsToPrecache() { return hasGetExhibitsToPrecache; }
        public GetExhibitsToPrecacheRequest getGetExhibitsToPrecache() {
          return getExhibitsToPrecache_;
        }
        public RequestBody setGetExhibitsToPrecache(GetExhibitsToPrecacheRequest value) {
          if (value == null) {
            return clearGetExhibitsToPrecache();
          }
          hasGetExhibitsToPrecache = true;
          getExhibitsToPrecache_ = value;
          return this;
        }
        public RequestBody clearGetExhibitsToPrecache() {
          hasGetExhibitsToPrecache = false;
          getExhibitsToPrecache_ = null;
          return this;
        }

        // optional GetExhibitStatusRequest get_exhibit_status = 8;
        private boolean hasGetExhibitStatus;
        private GetExhibitStatusRequest getExhibitStatus_ = null;

        public boolean hasGetExhibitStatus() { return hasGetExhibitStatus; }
        public GetExhibitStatusRequest getGetExhibitStatus() { return getExhibitStatus_; }
        public RequestBody setGetExhibitStatus(GetExhibitStatusRequest value) {
          if (value == null) {
            return clearGetExhibitStatus();
          }
          hasGetExhibitStatus = true;
          getExhibitStatus_ = value;
          return this;
        }
        public RequestBody clearGetExhibitStatus() {
          hasGetExhibitStatus = false;
          getExhibitStatus_ = null;
          return this;
        }

        // optional GetResourceRequest get_resource = 9;
        private boolean hasGetResource;
        private GetResourceRequest getResource_ = null;

        public boolean hasGetResource() { return hasGetResource; }
        public GetResourceRequest getGetResource() { return getResource_; }
        public RequestBody setGetResource(GetResourceRequest value) {
          if (value == null) {
            return clearGetResource();
          }
          hasGetResource = true;
          getResource_ = value;
          return this;
        }
        public RequestBody clearGetResource() {
          hasGetResource = false;
          getResource_ = null;
          return this;
        }

        // optional GetMicroscopeTokenRequest get_microscope_token = 10;
        private boolean hasGetMicroscopeToken;
        private GetMicroscopeTokenRequest getMicroscopeToken_ = null;

        public boolean hasGetMicroscopeToken() { return hasGetMicroscopeToken; }
        public GetMicroscopeTokenRequest getGetMicroscopeToken() { return getMicroscopeToken_; }
        public RequestBody setGetMicroscopeToken(GetMicroscopeTokenRequest value) {
          if (value == null) {
            return clearGetMicroscopeToken();
          }
          hasGetMicroscopeToken = true;
          getMicroscopeToken_ = value;
          return this;
        }
        public RequestBody clearGetMicroscopeToken() {
          hasGetMicroscopeToken = false;
          getMicroscopeToken_ = null;
          return this;
        }

        // optional LogRequest log = 11;
        private boolean hasLog;
        private LogRequest log_ = null;

        public boolean hasLog() { return hasLog; }
        public LogRequest getLog() { return log_; }
        public RequestBody setLog(LogRequest value) {
          if (value == null) {
            return clearLog();
          }
          hasLog = true;
          log_ = value;
          return this;
        }
        public RequestBody clearLog() { hasLog = false; log_ = null; return this; }

        // repeated GetOfflineStreetViewRequest get_offline_streetview = 12;
        private List<GetOfflineStreetViewRequest> getOfflineStreetview_ = new ArrayList<>();

        public List<GetOfflineStreetViewRequest> getGetOfflineStreetviewList() {
          return getOfflineStreetview_;
        }
        public int getGetOfflineStreetviewCount() { return getOfflineStreetview_.size(); }
        public GetOfflineStreetViewRequest getGetOfflineStreetview(int index) {
          return getOfflineStreetview_.get(index);
        }
        public RequestBody addGetOfflineStreetview(GetOfflineStreetViewRequest value) {
          getOfflineStreetview_.add(value);
          return this;
        }
        public RequestBody clearGetOfflineStreetview() {
          getOfflineStreetview_ = new ArrayList<>();
          return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) {
          if (hasGetExhibit) {
            output.writeMessage(1, getExhibit_);
          }
          if (hasGetMyExhibit) {
            output.writeMessage(2, getMyExhibit_);
          }
          if (hasGetDynamicPartnerData) {
            output.writeMessage(3, getDynamicPartnerData_);
          }
          if (hasGetUserInformation) {
            output.writeMessage(4, getUserInformation_);
          }
          if (hasGetExhibitList) {
            output.writeMessage(5, getExhibitList_);
          }
          if (hasGetMyExhibitList) {
            output.writeMessage(6, getMyExhibitList_);
          }
          if (hasGetExhibitsToPrecache) {
            output.writeMessage(7, getExhibitsToPrecache_);
          }
          if (hasGetExhibitStatus) {
            output.writeMessage(8, getExhibitStatus_);
          }
          if (hasGetResource) {
            output.writeMessage(9, getResource_);
          }
          if (hasGetMicroscopeToken) {
            output.writeMessage(10, getMicroscopeToken_);
          }
          if (hasLog) {
            output.writeMessage(11, log_);
          }
          for (GetOfflineStreetViewRequest element : getOfflineStreetview_) {
            output.writeMessage(12, element);
          }
        }

        @Override
        public RequestBody mergeFrom(CodedInputStreamMicro input)
            throws InvalidProtocolBufferMicroException {
          while (true) {
            int tag = input.readTag();
            switch (tag >>> 3) {
              case 0:
                return this;
              case 1:
                setGetExhibit(input.readMessage(new GetExhibitRequest()));
                break;
              case 2:
                setGetMyExhibit(input.readMessage(new GetExhibitRequest()));
                break;
              case 3:
                setGetDynamicPartnerData(input.readMessage(new GetDynamicPartnerDataRequest()));
                break;
              case 4:
                setGetUserInformation(input.readMessage(new GetUserInformationRequest()));
                break;
              case 5:
                setGetExhibitList(input.readMessage(new GetExhibitListRequest()));
                break;
              case 6:
                setGetMyExhibitList(input.readMessage(new GetExhibitListRequest()));
                break;
              case 7:
                setGetExhibitsToPrecache(input.readMessage(new GetExhibitsToPrecacheRequest()));
                break;
              case 8:
                setGetExhibitStatus(input.readMessage(new GetExhibitStatusRequest()));
                break;
              case 9:
                setGetResource(input.readMessage(new GetResourceRequest()));
                break;
              case 10:
                setGetMicroscopeToken(input.readMessage(new GetMicroscopeTokenRequest()));
                break;
              case 11:
                setLog(input.readMessage(new LogRequest()));
                break;
              case 12:
                addGetOfflineStreetview(input.readMessage(new GetOfflineStreetViewRequest()));
                break;
              default:
                input.skipField(tag);
            }
          }
        }
      }
    }

    /** Who calls: the device and the application. */
    public static final class RequestHeader extends MessageMicro {
      // optional Device device = 1;
      private boolean hasDevice;
      private Device device_ = null;

      public boolean hasDevice() { return hasDevice; }
      public Device getDevice() { return device_; }
      public RequestHeader setDevice(Device value) {
        if (value == null) {
          return clearDevice();
        }
        hasDevice = true;
        device_ = value;
        return this;
      }
      public RequestHeader clearDevice() { hasDevice = false; device_ = null; return this; }

      // optional Application application = 2;
      private boolean hasApplication;
      private Application application_ = null;

      public boolean hasApplication() { return hasApplication; }
      public Application getApplication() { return application_; }
      public RequestHeader setApplication(Application value) {
        if (value == null) {
          return clearApplication();
        }
        hasApplication = true;
        application_ = value;
        return this;
      }
      public RequestHeader clearApplication() {
        hasApplication = false;
        application_ = null;
        return this;
      }

      @Override
      public void writeTo(CodedOutputStreamMicro output) {
        if (hasDevice) {
          output.writeMessage(1, device_);
        }
        if (hasApplication) {
          output.writeMessage(2, application_);
        }
      }

      @Override
      public RequestHeader mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            case 1:
              setDevice(input.readMessage(new Device()));
              break;
            case 2:
              setApplication(input.readMessage(new Application()));
              break;
            default:
              input.skipField(tag);
          }
        }
      }
    }

    /** The calling device; network_type is 0 unknown, 1 wifi, 2 mobile, 3 roaming. */
    public static final class Device extends MessageMicro {
      // optional string platform_id = 1;
      private boolean hasPlatformId;
      private String platformId_ = "";

      public boolean hasPlatformId() { return hasPlatformId; }
      public String getPlatformId() { return platformId_; }
      public Device setPlatformId(String value) {
        if (value == null) {
          return clearPlatformId();
        }
        hasPlatformId = true;
        platformId_ = value;
        return this;
      }
      public Device clearPlatformId() { hasPlatformId = false; platformId_ = ""; return this; }

      // optional string platform_version = 2;
      private boolean hasPlatformVersion;
      private String platformVersion_ = "";

      public boolean hasPlatformVersion() { return hasPlatformVersion; }
      public String getPlatformVersion() { return platformVersion_; }
      public Device setPlatformVersion(String value) {
        if (value == null) {
          return clearPlatformVersion();
        }
        hasPlatformVersion = true;
        platformVersion_ = value;
        return this;
      }
      public Device clearPlatformVersion() {
        hasPlatformVersion = false;
        platformVersion_ = "";
        return this;
      }

      // optional string model = 3;
      private boolean hasModel;
      private String model_ = "";

      public boolean hasModel() { return hasModel; }
      public String getModel() { return model_; }
      public Device setModel(String value) {
        if (value == null) {
          return clearModel();
        }
        hasModel = true;
        model_ = value;
        return this;
      }
      public Device clearModel() { hasModel = false; model_ = ""; return this; }

      // optional string locale = 4;
      private boolean hasLocale;
      private String locale_ = "";

      public boolean hasLocale() { return hasLocale; }
      public String getLocale() { return locale_; }
      public Device setLocale(String value) {
        if (value == null) {
          return clearLocale();
        }
        hasLocale = true;
        locale_ = value;
        return this;
      }
      public Device clearLocale() { hasLocale = false; locale_ = ""; return this; }

      // optional int32 screen_width = 5;
      private boolean hasScreenWidth;
      private int screenWidth_ = 0;

      public boolean hasScreenWidth() { return hasScreenWidth; }
      public int getScreenWidth() { return screenWidth_; }
      public Device setScreenWidth(int value) {
        hasScreenWidth = true;
        screenWidth_ = value;
        return this;
      }
      public Device clearScreenWidth() { hasScreenWidth = false; screenWidth_ = 0; return this; }

      // optional int32 screen_height = 6;
      private boolean hasScreenHeight;
      private int screenHeight_ = 0;

      public boolean hasScreenHeight() { return hasScreenHeight; }
      public int getScreenHeight() { return screenHeight_; }
      public Device setScreenHeight(int value) {
        hasScreenHeight = true;
        screenHeight_ = value;
        return this;
      }
      public Device clearScreenHeight() { hasScreenHeight = false; screenHeight_ = 0; return this; }

      // optional int32 screen_width_dp = 7;
      private boolean hasScreenWidthDp;
      private int screenWidthDp_ = 0;

      public boolean hasScreenWidthDp() { return hasScreenWidthDp; }
      public int getScreenWidthDp() { return screenWidthDp_; }
      public Device setScreenWidthDp(int value) {
        hasScreenWidthDp = true;
        screenWidthDp_ = value;
        return this;
      }
      public Device clearScreenWidthDp() {
        hasScreenWidthDp = false;
        screenWidthDp_ = 0;
        return this;
      }

      // optional int32 screen_height_dp = 8;
      private boolean hasScreenHeightDp;
      private int screenHeightDp_ = 0;

      public boolean hasScreenHeightDp() { return hasScreenHeightDp; }
      public int getScreenHeightDp() { return screenHeightDp_; }
      public Device setScreenHeightDp(int value) {
        hasScreenHeightDp = true;
        screenHeightDp_ = value;
        return this;
      }
      public Device clearScreenHeightDp() {
        hasScreenHeightDp = false;
        screenHeightDp_ = 0;
        return this;
      }

      // optional int32 network_type = 9;
      private boolean hasNetworkType;
      private int networkType_ = 0;

      public boolean hasNetworkType() { return hasNetworkType; }
      public int getNetworkType() { return networkType_; }
      public Device setNetworkType(int value) {
        hasNetworkType = true;
        networkType_ = value;
        return this;
      }
      public Device clearNetworkType() { hasNetworkType = false; networkType_ = 0; return this; }

      @Override
      public void writeTo(CodedOutputStreamMicro output) {
        if (hasPlatformId) {
          output.writeString(1, platformId_);
        }
        if (hasPlatformVersion) {
          output.writeString(2, platformVersion_);
        }
        if (hasModel) {
          output.writeString(3, model_);
        }
        if (hasLocale) {
          output.writeString(4, locale_);
        }
        if (hasScreenWidth) {
          output.writeInt32(5, screenWidth_);
        }
        if (hasScreenHeight) {
          output.writeInt32(6, screenHeight_);
        }
        if (hasScreenWidthDp) {
          output.writeInt32(7, screenWidthDp_);
        }
        if (hasScreenHeightDp) {
          output.writeInt32(8, screenHeightDp_);
        }
        if (hasNetworkType) {
          output.writeInt32(9, networkType_);
        }
      }

      @Override
      public Device mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            case 1:
              setPlatformId(input.readString());
              break;
            case 2:
              setPlatformVersion(input.readString());
              break;
            case 3:
              setModel(input.readString());
              break;
            case 4:
              setLocale(input.readString());
              break;
            case 5:
              setScreenWidth(input.readInt32());
              break;
            case 6:
              setScreenHeight(input.readInt32());
              break;
            case 7:
              setScreenWidthDp(input.readInt32());
              break;
            case 8:
              setScreenHeightDp(input.readInt32());
              break;
            case 9:
              setNetworkType(input.readInt32());
              break;
            default:
              input.skipField(tag);
          }
        }
      }
    }

    /** The calling application. */
    public static final class Application extends MessageMicro {
      // optional int32 application_version_code = 1;
      private boolean hasApplicationVersionCode;
      private int applicationVersionCode_ = 0;

      public boolean hasApplicationVersionCode() { return hasApplicationVersionCode; }
      public int getApplicationVersionCode() { return applicationVersionCode_; }
      public Application setApplicationVersionCode(int value) {
        hasApplicationVersionCode = true;
        applicationVersionCode_ = value;
        return this;
      }
      public Application clearApplicationVersionCode() {
        hasApplicationVersionCode = false;
        applicationVersionCode_ = 0;
        return this;
      }

      // optional string channel = 2;
      private boolean hasChannel;
      private String channel_ = "";

      public boolean hasChannel() { return hasChannel; }
      public String getChannel() { return channel_; }
      public Application setChannel(String value) {
        if (value == null) {
          return clearChannel();
        }
        hasChannel = true;
        channel_ = value;
        return this;
      }
      public Application clearChannel() { hasChannel = false; channel_ = ""; return this; }

      // optional string application_id = 3;
      private boolean hasApplicationId;
      private String applicationId_ = "";

      public boolean hasApplicationId() { return hasApplicationId; }
      public String getApplicationId() { return applicationId_; }
      public Application setApplicationId(String value) {
        if (value == null) {
          return clearApplicationId();
        }
        hasApplicationId = true;
        applicationId_ = value;
        return this;
      }
      public Application clearApplicationId() {
        hasApplicationId = false;
        applicationId_ = "";
        return this;
      }

      // optional string install_id = 4;
      private boolean hasInstallId;
      private String installId_ = "";

      public boolean hasInstallId() { return hasInstallId; }
      public String getInstallId() { return installId_; }
      public Application setInstallId(String value) {
        if (value == null) {
          return clearInstallId();
        }
        hasInstallId = true;
        installId_ = value;
        return this;
      }
      public Application clearInstallId() { hasInstallId = false; installId_ = ""; return this; }

      // optional int64 tour_player_code = 5;
      private boolean hasTourPlayerCode;
      private long tourPlayerCode_ = 0L;

      public boolean hasTourPlayerCode() { return hasTourPlayerCode; }
      public long getTourPlayerCode() { return tourPlayerCode_; }
      public Application setTourPlayerCode(long value) {
        hasTourPlayerCode = true;
        tourPlayerCode_ = value;
        return this;
      }
      public Application clearTourPlayerCode() {
        hasTourPlayerCode = false;
        tourPlayerCode_ = 0L;
        return this;
      }

      @Override
      public void writeTo(CodedOutputStreamMicro output) {
        if (hasApplicationVersionCode) {
          output.writeInt32(1, applicationVersionCode_);
        }
        if (hasChannel) {
          output.writeString(2, channel_);
        }
        if (hasApplicationId) {
          output.writeString(3, applicationId_);
        }
        if (hasInstallId) {
          output.writeString(4, installId_);
        }
        if (hasTourPlayerCode) {
          output.writeInt64(5, tourPlayerCode_);
        }
      }

      @Override
      public Application mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            case 1:
              setApplicationVersionCode(input.readInt32());
              break;
            case 2:
              setChannel(input.readString());
              break;
            case 3:
              setApplicationId(input.readString());
              break;
            case 4:
              setInstallId(input.readString());
              break;
            case 5:
              setTourPlayerCode(input.readInt64());
              break;
            default:
              input.skipField(tag);
          }
        }
      }
    }

    /** The answer to a MobileRequest. */
    public static final class MobileResponse extends MessageMicro {
      // optional ResponseHeader header = 1;
      private boolean hasHeader;
      private ResponseHeader header_ = null;

      public boolean hasHeader() { return hasHeader; }
      public ResponseHeader getHeader() { return header_; }
      public MobileResponse setHeader(ResponseHeader value) {
        if (value == null) {
          return clearHeader();
        }
        hasHeader = true;
        header_ = value;
        return this;
      }
      public MobileResponse clearHeader() { hasHeader = false; header_ = null; return this; }

      // optional ResponseBody body = 2;
      private boolean hasBody;
      private ResponseBody body_ = null;

      public boolean hasBody() { return hasBody; }
      public ResponseBody getBody() { return body_; }
      public MobileResponse setBody(ResponseBody value) {
        if (value == null) {
          return clearBody();
        }
        hasBody = true;
        body_ = value;
        return this;
      }
      public MobileResponse clearBody() { hasBody = false; body_ = null; return this; }

      @Override
      public void writeTo(CodedOutputStreamMicro output) {
        if (hasHeader) {
          output.writeMessage(1, header_);
        }
        if (hasBody) {
          output.writeMessage(2, body_);
        }
      }

      @Override
      public MobileResponse mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            case 1:
              setHeader(input.readMessage(new ResponseHeader()));
              break;
            case 2:
              setBody(input.readMessage(new ResponseBody()));
              break;
            default:
              input.skipField(tag);
          }
        }
      }

      /** The answers, one field for each request field. */
      public static final class ResponseBody extends MessageMicro {
        // optional GetUserInformationResponse get_user_information = 1;
        private boolean hasGetUserInformation;
        private GetUserInformationResponse getUserInformation_ = null;

        public boolean hasGetUserInformation() { return hasGetUserInformation; }
        public GetUserInformationResponse getGetUserInformation() { return getUserInformation_; }
        public ResponseBody setGetUserInformation(GetUserInformationResponse value) {
          if (value == null) {
            return clearGetUserInformation();
          }
          hasGetUserInformation = true;
          getUserInformation_ = value;
          return this;
        }
        public ResponseBody clearGetUserInformation() {
          hasGetUserInformation = false;
          getUserInformation_ = null;
          return this;
        }

        // optional GetDynamicPartnerDataResponse get_dynamic_partner_data = 2;
        private boolean hasGetDynamicPartnerData;
        private GetDynamicPartnerDataResponse getDynamicPartnerData_ = null;

        public boolean hasGetDynamicPartnerData() { return hasGetDynamicPartnerData; }
        public GetDynamicPartnerDataResponse getGetDynamicPartnerData() {
          return getDynamicPartnerData_;
        }
        public ResponseBody setGetDynamicPartnerData(GetDynamicPartnerDataResponse value) {
          if (value == null) {
            return clearGetDynamicPartnerData();
          }
          hasGetDynamicPartnerData = true;
          getDynamicPartnerData_ = value;
          return this;
        }
        public ResponseBody clearGetDynamicPartnerData() {
          hasGetDynamicPartnerData = false;
          getDynamicPartnerData_ = null;
          return this;
        }

        // optional GetExhibitListResponse get_exhibit_list = 3;
        private boolean hasGetExhibitList;
        private GetExhibitListResponse getExhibitList_ = null;

        public boolean hasGetExhibitList() { return hasGetExhibitList; }
        public GetExhibitListResponse getGetExhibitList() { return getExhibitList_; }
        public ResponseBody setGetExhibitList(GetExhibitListResponse value) {
          if (value == null) {
            return clearGetExhibitList();
          }
          hasGetExhibitList = true;
          getExhibitList_ = value;
          return this;
        }
        public ResponseBody clearGetExhibitList() {
          hasGetExhibitList = false;
          getExhibitList_ = null;
          return this;
        }

        // optional GetExhibitListResponse get_my_exhibit_list = 4;
        private boolean hasGetMyExhibitList;
        private GetExhibitListResponse getMyExhibitList_ = null;

        public boolean hasGetMyExhibitList() { return hasGetMyExhibitList; }
        public GetExhibitListResponse getGetMyExhibitList() { return getMyExhibitList_; }
        public ResponseBody setGetMyExhibitList(GetExhibitListResponse value) {
          if (value == null) {
            return clearGetMyExhibitList();
          }
          hasGetMyExhibitList = true;
          getMyExhibitList_ = value;
          return this;
        }
        public ResponseBody clearGetMyExhibitList() {
          hasGetMyExhibitList = false;
          getMyExhibitList_ = null;
          return this;
        }

        // optional GetExhibitResponse get_exhibit = 5;
        private boolean hasGetExhibit;
        private GetExhibitResponse getExhibit_ = null;

        public boolean hasGetExhibit() { return hasGetExhibit; }
        public GetExhibitResponse getGetExhibit() { return getExhibit_; }
        public ResponseBody setGetExhibit(GetExhibitResponse value) {
          if (value == null) {
            return clearGetExhibit();
          }
          hasGetExhibit = true;
          getExhibit_ = value;
          return this;
        }
        public ResponseBody clearGetExhibit() {
          hasGetExhibit = false;
          getExhibit_ = null;
          return this;
        }

        // optional GetExhibitResponse get_my_exhibit = 6;
        private boolean hasGetMyExhibit;
        private GetExhibitResponse getMyExhibit_ = null;

        public boolean hasGetMyExhibit() { return hasGetMyExhibit; }
        public GetExhibitResponse getGetMyExhibit() { return getMyExhibit_; }
        public ResponseBody setGetMyExhibit(GetExhibitResponse value) {
          if (value == null) {
            return clearGetMyExhibit();
          }
          hasGetMyExhibit = true;
          getMyExhibit_ = value;
          return this;
        }
        public ResponseBody clearGetMyExhibit() {
          hasGetMyExhibit = false;
          getMyExhibit_ = null;
          return this;
        }

        // optional GetExhibitStatusResponse get_exhibit_status = 7;
        private boolean hasGetExhibitStatus;
        private GetExhibitStatusResponse getExhibitStatus_ = null;

        public boolean hasGetExhibitStatus() { return hasGetExhibitStatus; }
        public GetExhibitStatusResponse getGetExhibitStatus() { return getExhibitStatus_; }
        public ResponseBody setGetExhibitStatus(GetExhibitStatusResponse value) {
          if (value == null) {
            return clearGetExhibitStatus();
          }
          hasGetExhibitStatus = true;
          getExhibitStatus_ = value;
          return this;
        }
        public ResponseBody clearGetExhibitStatus() {
          hasGetExhibitStatus = false;
          getExhibitStatus_ = null;
          return this;
        }

        // optional GetResourceResponse get_resource = 8;
        private boolean hasGetResource;
        private GetResourceResponse getResource_ = null;

        public boolean hasGetResource() { return hasGetResource; }
        public GetResourceResponse getGetResource() { return getResource_; }
        public ResponseBody setGetResource(GetResourceResponse value) {
          if (value == null) {
            return clearGetResource();
          }
          hasGetResource = true;
          getResource_ = value;
          return this;
        }
        public ResponseBody clearGetResource() {
          hasGetResource = false;
          getResource_ = null;
          return this;
        }

        // optional GetExhibitsToPrecacheResponse get_exhibits_to_precache = 9;
        private boolean hasGetExhibitsToPrecache;
        private GetExhibitsToPrecacheResponse getExhibitsToPrecache_ = null;

        public boolean hasGetExhibitsToPrecache() { return hasGetExhibitsToPrecache; }
        public GetExhibitsToPrecacheResponse getGetExhibitsToPrecache() {
          return getExhibitsToPrecache_;
        }
        public ResponseBody setGetExhibitsToPrecache(GetExhibitsToPrecacheResponse value) {
          if (value == null) {
            return clearGetExhibitsToPrecache();
          }
          hasGetExhibitsToPrecache = true;
          getExhibitsToPrecache_ = value;
          return this;
        }
        public ResponseBody clearGetExhibitsToPrecache() {
          hasGetExhibitsToPrecache = false;
          getExhibitsToPrecache_ = null;
          return this;
        }

        // optional LogResponse log = 10;
        private boolean hasLog;
        private LogResponse log_ = null;

        public boolean hasLog() { return hasLog; }
        public LogResponse getLog() { return log_; }
        public ResponseBody setLog(LogResponse value) {
          if (value == null) {
            return clearLog();
          }
          hasLog = true;
          log_ = value;
          return this;
        }
        public ResponseBody clearLog() { hasLog = false; log_ = null; return this; }

        // optional GetMicroscopeTokenResponse get_microscope_token = 11;
        private boolean hasGetMicroscopeToken;
        private GetMicroscopeTokenResponse getMicroscopeToken_ = null;

        public boolean hasGetMicroscopeToken() { return hasGetMicroscopeToken; }
        public GetMicroscopeTokenResponse getGetMicroscopeToken() { return getMicroscopeToken_; }
        public ResponseBody setGetMicroscopeToken(GetMicroscopeTokenResponse value) {
          if (value == null) {
            return clearGetMicroscopeToken();
          }
          hasGetMicroscopeToken = true;
          getMicroscopeToken_ = value;
          return this;
        }
        public ResponseBody clearGetMicroscopeToken() {
          hasGetMicroscopeToken = false;
          getMicroscopeToken_ = null;
          return this;
        }

        // repeated GetOfflineStreetViewResponse get_offline_streetview = 12;
        private List<GetOfflineStreetViewResponse> getOfflineStreetview_ = new ArrayList<>();

        public List<GetOfflineStreetViewResponse> getGetOfflineStreetviewList() {
          return getOfflineStreetview_;
        }
        public int getGetOfflineStreetviewCount() { return getOfflineStreetview_.size(); }
        public GetOfflineStreetViewResponse getGetOfflineStreetview(int index) {
          return getOfflineStreetview_.get(index);
        }
        public ResponseBody addGetOfflineStreetview(GetOfflineStreetViewResponse value) {
          getOfflineStreetview_.add(value);
          return this;
        }
        public ResponseBody clearGetOfflineStreetview() {
          getOfflineStreetview_ = new ArrayList<>();
          return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) {
          if (hasGetUserInformation) {
            output.writeMessage(1, getUserInformation_);
          }
          if (hasGetDynamicPartnerData) {
            output.writeMessage(2, getDynamicPartnerData_);
          }
          if (hasGetExhibitList) {
            output.writeMessage(3, getExhibitList_);
          }
          if (hasGetMyExhibitList) {
            output.writeMessage(4, getMyExhibitList_);
          }
          if (hasGetExhibit) {
            output.writeMessage(5, getExhibit_);
          }
          if (hasGetMyExhibit) {
            output.writeMessage(6, getMyExhibit_);
          }
          if (hasGetExhibitStatus) {
            output.writeMessage(7, getExhibitStatus_);
          }
          if (hasGetResource) {
            output.writeMessage(8, getResource_);
          }
          if (hasGetExhibitsToPrecache) {
            output.writeMessage(9, getExhibitsToPrecache_);
          }
          if (hasLog) {
            output.writeMessage(10, log_);
          }
          if (hasGetMicroscopeToken) {
            output.writeMessage(11, getMicroscopeToken_);
          }
          for (GetOfflineStreetViewResponse element : getOfflineStreetview_) {
            output.writeMessage(12, element);
          }
        }

        @Override
        public ResponseBody mergeFrom(CodedInputStreamMicro input)
            throws InvalidProtocolBufferMicroException {
          while (true) {
            int tag = input.readTag();
            switch (tag >>> 3) {
              case 0:
                return this;
              case 1:
                setGetUserInformation(input.readMessage(new GetUserInformationResponse()));
                break;
              case 2:
                setGetDynamicPartnerData(input.readMessage(new GetDynamicPartnerDataResponse()));
                break;
              case 3:
                setGetExhibitList(input.readMessage(new GetExhibitListResponse()));
                break;
              case 4:
                setGetMyExhibitList(input.readMessage(new GetExhibitListResponse()));
                break;
              case 5:
                setGetExhibit(input.readMessage(new GetExhibitResponse()));
                break;
              case 6:
                setGetMyExhibit(input.readMessage(new GetExhibitResponse()));
                break;
              case 7:
                setGetExhibitStatus(input.readMessage(new GetExhibitStatusResponse()));
                break;
              case 8:
                setGetResource(input.readMessage(new GetResourceResponse()));
                break;
              case 9:
                setGetExhibitsToPrecache(input.readMessage(new GetExhibitsToPrecacheResponse()));
                break;
              case 10:
                setLog(input.readMessage(new LogResponse()));
                break;
              case 11:
                setGetMicroscopeToken(input.readMessage(new GetMicroscopeTokenResponse()));
                break;
              case 12:
                addGetOfflineStreetview(input.readMessage(new GetOfflineStreetViewResponse()));
                break;
              default:
                input.skipField(tag);
            }
          }
        }
      }
    }

    /** global_response_code is 1 ok, 2 obsolete client. */
    public static final class ResponseHeader extends MessageMicro {
      // optional int32 global_response_code = 1;
      private boolean hasGlobalResponseCode;
      private int globalResponseCode_ = 0;

      public boolean hasGlobalResponseCode() { return hasGlobalResponseCode; }
      public int getGlobalResponseCode() { return globalResponseCode_; }
      public ResponseHeader setGlobalResponseCode(int value) {
        hasGlobalResponseCode = true;
        globalResponseCode_ = value;
        return this;
      }
      public ResponseHeader clearGlobalResponseCode() {
        hasGlobalResponseCode = false;
        globalResponseCode_ = 0;
        return this;
      }

      // optional AuthApp auth_app = 2;
      private boolean hasAuthApp;
      private AuthApp authApp_ = null;

      public boolean hasAuthApp() { return hasAuthApp; }
      public AuthApp getAuthApp() { return authApp_; }
      public ResponseHeader setAuthApp(AuthApp value) {
        if (value == null) {
          return clearAuthApp();
        }
        hasAuthApp = true;
        authApp_ = value;
        return this;
      }
      public ResponseHeader clearAuthApp() { hasAuthApp = false; authApp_ = null; return this; }

      @Override
      public void writeTo(CodedOutputStreamMicro output) {
        if (hasGlobalResponseCode) {
          output.writeInt32(1, globalResponseCode_);
        }
        if (hasAuthApp) {
          output.writeMessage(2, authApp_);
        }
      }

      @Override
      public ResponseHeader mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            case 1:
              setGlobalResponseCode(input.readInt32());
              break;
            case 2:
              setAuthApp(input.readMessage(new AuthApp()));
              break;
            default:
              input.skipField(tag);
          }
        }
      }

      /** The check of the calling application; response_code 1 is ok. */
      public static final class AuthApp extends MessageMicro {
        // optional int32 response_code = 1;
        private boolean hasResponseCode;
        private int responseCode_ = 0;

        public boolean hasResponseCode() { return hasResponseCode; }
        public int getResponseCode() { return responseCode_; }
        public AuthApp setResponseCode(int value) {
          hasResponseCode = true;
          responseCode_ = value;
          return this;
        }
        public AuthApp clearResponseCode() {
          hasResponseCode = false;
          responseCode_ = 0;
          return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) {
          if (hasResponseCode) {
            output.writeInt32(1, responseCode_);
          }
        }

        @Override
        public AuthApp mergeFrom(CodedInputStreamMicro input)
            throws InvalidProtocolBufferMicroException {
          while (true) {
            int tag = input.readTag();
            switch (tag >>> 3) {
              case 0:
                return this;
              case 1:
                setResponseCode(input.readInt32());
                break;
              default:
                input.skipField(tag);
            }
          }
        }
      }
    }

    /** Asks for one exhibit. */
    public static final class GetExhibitRequest extends MessageMicro {
      // optional string exhibit_id = 1;
      private boolean hasExhibitId;
      private String exhibitId_ = "";

      public boolean hasExhibitId() { return hasExhibitId; }
      public String getExhibitId() { return exhibitId_; }
      public GetExhibitRequest setExhibitId(String value) {
        if (value == null) {
          return clearExhibitId();
        }
        hasExhibitId = true;
        exhibitId_ = value;
        return this;
      }
      public GetExhibitRequest clearExhibitId() {
        hasExhibitId = false;
        exhibitId_ = "";
        return this;
      }

      @Override
      public void writeTo(CodedOutputStreamMicro output) {
        if (hasExhibitId) {
          output.writeString(1, exhibitId_);
        }
      }

      @Override
      public GetExhibitRequest mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            case 1:
              setExhibitId(input.readString());
              break;
            default:
              input.skipField(tag);
          }
        }
      }
    }

    /** One exhibit with its resources; response_code 1 is ok. */
    public static final class GetExhibitResponse extends MessageMicro {
      // optional int32 response_code = 1;
      private boolean hasResponseCode;
      private int responseCode_ = 0;

      public boolean hasResponseCode() { return hasResponseCode; }
      public int getResponseCode() { return responseCode_; }
      public GetExhibitResponse setResponseCode(int value) {
        hasResponseCode = true;
        responseCode_ = value;
        return this;
      }
      public GetExhibitResponse clearResponseCode() {
        hasResponseCode = false;
        responseCode_ = 0;
        return this;
      }

      // optional ExhibitWithResource exhibit_with_resources = 2;
      private boolean hasExhibitWithResources;
      private ExhibitWithResource exhibitWithResources_ = null;

      public boolean hasExhibitWithResources() { return hasExhibitWithResources; }
      public ExhibitWithResource getExhibitWithResources() { return exhibitWithResources_; }
      public GetExhibitResponse setExhibitWithResources(ExhibitWithResource value) {
        if (value == null) {
          return clearExhibitWithResources();
        }
        hasExhibitWithResources = true;
        exhibitWithResources_ = value;
        return this;
      }
      public GetExhibitResponse clearExhibitWithResources() {
        hasExhibitWithResources = false;
        exhibitWithResources_ = null;
        return this;
      }

      @Override
      public void writeTo(CodedOutputStreamMicro output) {
        if (hasResponseCode) {
          output.writeInt32(1, responseCode_);
        }
        if (hasExhibitWithResources) {
          output.writeMessage(2, exhibitWithResources_);
        }
      }

      @Override
      public GetExhibitResponse mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            case 1:
              setResponseCode(input.readInt32());
              break;
            case 2:
              setExhibitWithResources(input.readMessage(new ExhibitWithResource()));
              break;
            default:
              input.skipField(tag);
          }
        }
      }
    }

    /** An exhibit with its assets, resources, property specs and entities. */
    public static final class ExhibitWithResource extends MessageMicro {
      // optional Exhibit exhibit = 1;
      private boolean hasExhibit;
      private Exhibit exhibit_ = null;

      public boolean hasExhibit() { return hasExhibit; }
      public Exhibit getExhibit() { return exhibit_; }
      public ExhibitWithResource setExhibit(Exhibit value) {
        if (value == null) {
          return clearExhibit();
        }
        hasExhibit = true;
        exhibit_ = value;
        return this;
      }
      public ExhibitWithResource clearExhibit() {
        hasExhibit = false;
        exhibit_ = null;
        return this;
      }

      // repeated Asset asset = 2;
      private List<Asset> asset_ = new ArrayList<>();

      public List<Asset> getAssetList() { return asset_; }
      public int getAssetCount() { return asset_.size(); }
      public Asset getAsset(int index) { return asset_.get(index); }
      public ExhibitWithResource addAsset(Asset value) {
        asset_.add(value);
        return this;
      }
      public ExhibitWithResource clearAsset() { asset_ = new ArrayList<>(); return this; }

      // repeated Resource resource = 3;
      private List<Resource> resource_ = new ArrayList<>();

      public List<Resource> getResourceList() { return resource_; }
      public int getResourceCount() { return resource_.size(); }
      public Resource getResource(int index) { return resource_.get(index); }
      public ExhibitWithResource addResource(Resource value) {
        resource_.add(value);
        return this;
      }
      public ExhibitWithResource clearResource() { resource_ = new ArrayList<>(); return this; }

      // repeated Schema.PropertySpec property_spec = 4;
      private List<Schema.PropertySpec> propertySpec_ = new ArrayList<>();

      public List<Schema.PropertySpec> getPropertySpecList() { return propertySpec_; }
      public int getPropertySpecCount() { return propertySpec_.size(); }
      public Schema.PropertySpec getPropertySpec(int index) { return propertySpec_.get(index); }
      public ExhibitWithResource addPropertySpec(Schema.PropertySpec value) {
        propertySpec_.add(value);
        return this;
      }
      public ExhibitWithResource clearPropertySpec() {
        propertySpec_ = new ArrayList<>();
        return this;
      }

      // repeated Entity entity = 5;
      private List<Entity> entity_ = new ArrayList<>();

      public List<Entity> getEntityList() { return entity_; }
      public int getEntityCount() { return entity_.size(); }
      public Entity getEntity(int index) { return entity_.get(index); }
      public ExhibitWithResource addEntity(Entity value) {
        entity_.add(value);
        return this;
      }
      public ExhibitWithResource clearEntity() { entity_ = new ArrayList<>(); return this; }

      @Override
      public void writeTo(CodedOutputStreamMicro output) {
        if (hasExhibit) {
          output.writeMessage(1, exhibit_);
        }
        for (Asset element : asset_) {
          output.writeMessage(2, element);
        }
        for (Resource element : resource_) {
          output.writeMessage(3, element);
        }
        for (Schema.PropertySpec element : propertySpec_) {
          output.writeMessage(4, element);
        }
        for (Entity element : entity_) {
          output.writeMessage(5, element);
        }
      }

      @Override
      public ExhibitWithResource mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            case 1:
              setExhibit(input.readMessage(new Exhibit()));
              break;
            case 2:
              addAsset(input.readMessage(new Asset()));
              break;
            case 3:
              addResource(input.readMessage(new Resource()));
              break;
            case 4:
              addPropertySpec(input.readMessage(new Schema.PropertySpec()));
              break;
            case 5:
              addEntity(input.readMessage(new Entity()));
              break;
            default:
              input.skipField(tag);
          }
        }
      }
    }

    /** Asks for a page of exhibits; search_option 0 is location only. */
    public static final class GetExhibitListRequest extends MessageMicro {
      // repeated int32 search_option = 1;
      private List<Integer> searchOption_ = new ArrayList<>();

      public List<Integer> getSearchOptionList() { return searchOption_; }
      public int getSearchOptionCount() { return searchOption_.size(); }
      public int getSearchOption(int index) { return searchOption_.get(index); }
      public GetExhibitListRequest addSearchOption(int value) {
        searchOption_.add(value);
        return this;
      }
      public GetExhibitListRequest clearSearchOption() {
        searchOption_ = new ArrayList<>();
        return this;
      }

      // optional LocationValue location = 2;
      private boolean hasLocation;
      private LocationValue location_ = null;

      public boolean hasLocation() { return hasLocation; }
      public LocationValue getLocation() { return location_; }
      public GetExhibitListRequest setLocation(LocationValue value) {
        if (value == null) {
          return clearLocation();
        }
        hasLocation = true;
        location_ = value;
        return this;
      }
      public GetExhibitListRequest clearLocation() {
        hasLocation = false;
        location_ = null;
        return this;
      }

      // optional LatLngBounds user_viewport = 3;
      private boolean hasUserViewport;
      private LatLngBounds userViewport_ = null;

      public boolean hasUserViewport() { return hasUserViewport; }
      public LatLngBounds getUserViewport() { return userViewport_; }
      public GetExhibitListRequest setUserViewport(LatLngBounds value) {
        if (value == null) {
          return clearUserViewport();
        }
        hasUserViewport = true;
        userViewport_ = value;
        return this;
      }
      public GetExhibitListRequest clearUserViewport() {
        hasUserViewport = false;
        userViewport_ = null;
        return this;
      }

      // optional string query = 4;
      private boolean hasQuery;
      private String query_ = "";

      public boolean hasQuery() { return hasQuery; }
      public String getQuery() { return query_; }
      public GetExhibitListRequest setQuery(String value) {
        if (value == null) {
          return clearQuery();
        }
        hasQuery = true;
        query_ = value;
        return this;
      }
      public GetExhibitListRequest clearQuery() { hasQuery = false; query_ = ""; return this; }

      // optional bytes token = 5;
      private boolean hasToken;
      private ByteStringMicro token_ = ByteStringMicro.EMPTY;

      public boolean hasToken() { return hasToken; }
      public ByteStringMicro getToken() { return token_; }
      public GetExhibitListRequest setToken(ByteStringMicro value) {
        if (value == null) {
          return clearToken();
        }
        hasToken = true;
        token_ = value;
        return this;
      }
      public GetExhibitListRequest clearToken() {
        hasToken = false;
        token_ = ByteStringMicro.EMPTY;
        return this;
      }

      // optional int32 length = 6;
      private boolean hasLength;
      private int length_ = 0;

      public boolean hasLength() { return hasLength; }
      public int getLength() { return length_; }
      public GetExhibitListRequest setLength(int value) {
        hasLength = true;
        length_ = value;
        return this;
      }
      public GetExhibitListRequest clearLength() { hasLength = false; length_ = 0; return this; }

      @Override
      public void writeTo(CodedOutputStreamMicro output) {
        for (int element : searchOption_) {
          output.writeInt32(1, element);
        }
        if (hasLocation) {
          output.writeMessage(2, location_);
        }
        if (hasUserViewport) {
          output.writeMessage(3, userViewport_);
        }
        if (hasQuery) {
          output.writeString(4, query_);
        }
        if (hasToken) {
          output.writeBytes(5, token_);
        }
        if (hasLength) {
          output.writeInt32(6, length_);
        }
      }

      @Override
      public GetExhibitListRequest mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            case 1:
              addSearchOption(input.readInt32());
              break;
            case 2:
              setLocation(input.readMessage(new LocationValue()));
              break;
            case 3:
              setUserViewport(input.readMessage(new LatLngBounds()));
              break;
            case 4:
              setQuery(input.readString());
              break;
            case 5:
              setToken(input.readBytes());
              break;
            case 6:
              setLength(input.readInt32());
              break;
            default:
              input.skipField(tag);
          }
        }
      }
    }

    /** A page of exhibits, with the tokens of the pages around it. */
    public static final class GetExhibitListResponse extends MessageMicro {
      // optional int32 response_code = 1;
      private boolean hasResponseCode;
      private int responseCode_ = 0;

      public boolean hasResponseCode() { return hasResponseCode; }
      public int getResponseCode() { return responseCode_; }
      public GetExhibitListResponse setResponseCode(int value) {
        hasResponseCode = true;
        responseCode_ = value;
        return this;
      }
      public GetExhibitListResponse clearResponseCode() {
        hasResponseCode = false;
        responseCode_ = 0;
        return this;
      }

      // repeated ExhibitWithResource exhibit_with_resources = 2;
      private List<ExhibitWithResource> exhibitWithResources_ = new ArrayList<>();

      public List<ExhibitWithResource> getExhibitWithResourcesList() {
        return exhibitWithResources_;
      }
      public int getExhibitWithResourcesCount() { return exhibitWithResources_.size(); }
      public ExhibitWithResource getExhibitWithResources(int index) {
        return exhibitWithResources_.get(index);
      }
      public GetExhibitListResponse addExhibitWithResources(ExhibitWithResource value) {
        exhibitWithResources_.add(value);
        return this;
      }
      public GetExhibitListResponse clearExhibitWithResources() {
        exhibitWithResources_ = new ArrayList<>();
        return this;
      }

      // optional LatLngBounds user_viewport = 3;
      private boolean hasUserViewport;
      private LatLngBounds userViewport_ = null;

      public boolean hasUserViewport() { return hasUserViewport; }
      public LatLngBounds getUserViewport() { return userViewport_; }
      public GetExhibitListResponse setUserViewport(LatLngBounds value) {
        if (value == null) {
          return clearUserViewport();
        }
        hasUserViewport = true;
        userViewport_ = value;
        return this;
      }
      public GetExhibitListResponse clearUserViewport() {
        hasUserViewport = false;
        userViewport_ = null;
        return this;
      }

      // optional bytes prev_token = 4;
      private boolean hasPrevToken;
      private ByteStringMicro prevToken_ = ByteStringMicro.EMPTY;

      public boolean hasPrevToken() { return hasPrevToken; }
      public ByteStringMicro getPrevToken() { return prevToken_; }
      public GetExhibitListResponse setPrevToken(ByteStringMicro value) {
        if (value == null) {
          return clearPrevToken();
        }
        hasPrevToken = true;
        prevToken_ = value;
        return this;
      }
      public GetExhibitListResponse clearPrevToken() {
        hasPrevToken = false;
        prevToken_ = ByteStringMicro.EMPTY;
        return this;
      }

      // optional bytes next_token = 5;
      private boolean hasNextToken;
      private ByteStringMicro nextToken_ = ByteStringMicro.EMPTY;

      public boolean hasNextToken() { return hasNextToken; }
      public ByteStringMicro getNextToken() { return nextToken_; }
      public GetExhibitListResponse setNextToken(ByteStringMicro value) {
        if (value == null) {
          return clearNextToken();
        }
        hasNextToken = true;
        nextToken_ = value;
        return this;
      }
      public GetExhibitListResponse clearNextToken() {
        hasNextToken = false;
        nextToken_ = ByteStringMicro.EMPTY;
        return this;
      }

      // optional string place_name = 6;
      private boolean hasPlaceName;
      private String placeName_ = "";

      public boolean hasPlaceName() { return hasPlaceName; }
      public String getPlaceName() { return placeName_; }
      public GetExhibitListResponse setPlaceName(String value) {
        if (value == null) {
          return clearPlaceName();
        }
        hasPlaceName = true;
        placeName_ = value;
        return this;
      }
      public GetExhibitListResponse clearPlaceName() {
        hasPlaceName = false;
        placeName_ = "";
        return this;
      }

      // optional int32 total_matches = 7;
      private boolean hasTotalMatches;
      private int totalMatches_ = 0;

      public boolean hasTotalMatches() { return hasTotalMatches; }
      public int getTotalMatches() { return totalMatches_; }
      public GetExhibitListResponse setTotalMatches(int value) {
        hasTotalMatches = true;
        totalMatches_ = value;
        return this;
      }
      public GetExhibitListResponse clearTotalMatches() {
        hasTotalMatches = false;
        totalMatches_ = 0;
        return this;
      }

      @Override
      public void writeTo(CodedOutputStreamMicro output) {
        if (hasResponseCode) {
          output.writeInt32(1, responseCode_);
        }
        for (ExhibitWithResource element : exhibitWithResources_) {
          output.writeMessage(2, element);
        }
        if (hasUserViewport) {
          output.writeMessage(3, userViewport_);
        }
        if (hasPrevToken) {
          output.writeBytes(4, prevToken_);
        }
        if (hasNextToken) {
          output.writeBytes(5, nextToken_);
        }
        if (hasPlaceName) {
          output.writeString(6, placeName_);
        }
        if (hasTotalMatches) {
          output.writeInt32(7, totalMatches_);
        }
      }

      @Override
      public GetExhibitListResponse mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            case 1:
              setResponseCode(input.readInt32());
              break;
            case 2:
              addExhibitWithResources(input.readMessage(new ExhibitWithResource()));
              break;
            case 3:
              setUserViewport(input.readMessage(new LatLngBounds()));
              break;
            case 4:
              setPrevToken(input.readBytes());
              break;
            case 5:
              setNextToken(input.readBytes());
              break;
            case 6:
              setPlaceName(input.readString());
              break;
            case 7:
              setTotalMatches(input.readInt32());
              break;
            default:
              input.skipField(tag);
          }
        }
      }
    }

    /** Asks which exhibits to keep offline. */
    public static final class GetExhibitsToPrecacheRequest extends MessageMicro {
      @Override
      public void writeTo(CodedOutputStreamMicro output) {
      }

      @Override
      public GetExhibitsToPrecacheRequest mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            default:
              input.skipField(tag);
          }
        }
      }
    }

    /** The exhibits to keep offline. */
    public static final class GetExhibitsToPrecacheResponse extends MessageMicro {
      // optional int32 response_code = 1;
      private boolean hasResponseCode;
      private int responseCode_ = 0;

      public boolean hasResponseCode() { return hasResponseCode; }
      public int getResponseCode() { return responseCode_; }
      public GetExhibitsToPrecacheResponse setResponseCode(int value) {
        hasResponseCode = true;
        responseCode_ = value;
        return this;
      }
      public GetExhibitsToPrecacheResponse clearResponseCode() {
        hasResponseCode = false;
        responseCode_ = 0;
        return this;
      }

      // repeated ExhibitToPrecache exhibit_to_precache = 2;
      private List<ExhibitToPrecache> exhibitToPrecache_ = new ArrayList<>();

      public List<ExhibitToPrecache> getExhibitToPrecacheList() { return exhibitToPrecache_; }
      public int getExhibitToPrecacheCount() { return exhibitToPrecache_.size(); }
      public ExhibitToPrecache getExhibitToPrecache(int index) {
        return exhibitToPrecache_.get(index);
      }
      public GetExhibitsToPrecacheResponse addExhibitToPrecache(ExhibitToPrecache value) {
        exhibitToPrecache_.add(value);
        return this;
      }
      public GetExhibitsToPrecacheResponse clearExhibitToPrecache() {
        exhibitToPrecache_ = new ArrayList<>();
        return this;
      }

      @Override
      public void writeTo(CodedOutputStreamMicro output) {
        if (hasResponseCode) {
          output.writeInt32(1, responseCode_);
        }
        for (ExhibitToPrecache element : exhibitToPrecache_) {
          output.writeMessage(2, element);
        }
      }

      @Override
      public GetExhibitsToPrecacheResponse mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            case 1:
              setResponseCode(input.readInt32());
              break;
            case 2:
              addExhibitToPrecache(input.readMessage(new ExhibitToPrecache()));
              break;
            default:
              input.skipField(tag);
          }
        }
      }

      /** An exhibit and its current hash. */
      public static final class ExhibitToPrecache extends MessageMicro {
        // optional string exhibit_id = 1;
        private boolean hasExhibitId;
        private String exhibitId_ = "";

        public boolean hasExhibitId() { return hasExhibitId; }
        public String getExhibitId() { return exhibitId_; }
        public ExhibitToPrecache setExhibitId(String value) {
          if (value == null) {
            return clearExhibitId();
          }
          hasExhibitId = true;
          exhibitId_ = value;
          return this;
        }
        public ExhibitToPrecache clearExhibitId() {
          hasExhibitId = false;
          exhibitId_ = "";
          return this;
        }

        // optional string exhibit_hash = 2;
        private boolean hasExhibitHash;
        private String exhibitHash_ = "";

        public boolean hasExhibitHash() { return hasExhibitHash; }
        public String getExhibitHash() { return exhibitHash_; }
        public ExhibitToPrecache setExhibitHash(String value) {
          if (value == null) {
            return clearExhibitHash();
          }
          hasExhibitHash = true;
          exhibitHash_ = value;
          return this;
        }
        public ExhibitToPrecache clearExhibitHash() {
          hasExhibitHash = false;
          exhibitHash_ = "";
          return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) {
          if (hasExhibitId) {
            output.writeString(1, exhibitId_);
          }
          if (hasExhibitHash) {
            output.writeString(2, exhibitHash_);
          }
        }

        @Override
        public ExhibitToPrecache mergeFrom(CodedInputStreamMicro input)
            throws InvalidProtocolBufferMicroException {
          while (true) {
            int tag = input.readTag();
            switch (tag >>> 3) {
              case 0:
                return this;
              case 1:
                setExhibitId(input.readString());
                break;
              case 2:
                setExhibitHash(input.readString());
                break;
              default:
                input.skipField(tag);
            }
          }
        }
      }
    }

    /** Asks whether the cached exhibits are still current. */
    public static final class GetExhibitStatusRequest extends MessageMicro {
      // repeated ClientExhibitStatus client_exhibit_status = 1;
      private List<ClientExhibitStatus> clientExhibitStatus_ = new ArrayList<>();

      public List<ClientExhibitStatus> getClientExhibitStatusList() { return clientExhibitStatus_; }
      public int getClientExhibitStatusCount() { return clientExhibitStatus_.size(); }
      public ClientExhibitStatus getClientExhibitStatus(int index) {
        return clientExhibitStatus_.get(index);
      }
      public GetExhibitStatusRequest addClientExhibitStatus(ClientExhibitStatus value) {
        clientExhibitStatus_.add(value);
        return this;
      }
      public GetExhibitStatusRequest clearClientExhibitStatus() {
        clientExhibitStatus_ = new ArrayList<>();
        return this;
      }

      @Override
      public void writeTo(CodedOutputStreamMicro output) {
        for (ClientExhibitStatus element : clientExhibitStatus_) {
          output.writeMessage(1, element);
        }
      }

      @Override
      public GetExhibitStatusRequest mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            case 1:
              addClientExhibitStatus(input.readMessage(new ClientExhibitStatus()));
              break;
            default:
              input.skipField(tag);
          }
        }
      }

      /** A cached exhibit and its hash. */
      public static final class ClientExhibitStatus extends MessageMicro {
        // optional string exhibit_id = 1;
        private boolean hasExhibitId;
        private String exhibitId_ = "";

        public boolean hasExhibitId() { return hasExhibitId; }
        public String getExhibitId() { return exhibitId_; }
        public ClientExhibitStatus setExhibitId(String value) {
          if (value == null) {
            return clearExhibitId();
          }
          hasExhibitId = true;
          exhibitId_ = value;
          return this;
        }
        public ClientExhibitStatus clearExhibitId() {
          hasExhibitId = false;
          exhibitId_ = "";
          return this;
        }

        // optional string exhibit_hash = 2;
        private boolean hasExhibitHash;
        private String exhibitHash_ = "";

        public boolean hasExhibitHash() { return hasExhibitHash; }
        public String getExhibitHash() { return exhibitHash_; }
        public ClientExhibitStatus setExhibitHash(String value) {
          if (value == null) {
            return clearExhibitHash();
          }
          hasExhibitHash = true;
          exhibitHash_ = value;
          return this;
        }
        public ClientExhibitStatus clearExhibitHash() {
          hasExhibitHash = false;
          exhibitHash_ = "";
          return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) {
          if (hasExhibitId) {
            output.writeString(1, exhibitId_);
          }
          if (hasExhibitHash) {
            output.writeString(2, exhibitHash_);
          }
        }

        @Override
        public ClientExhibitStatus mergeFrom(CodedInputStreamMicro input)
            throws InvalidProtocolBufferMicroException {
          while (true) {
            int tag = input.readTag();
            switch (tag >>> 3) {
              case 0:
                return this;
              case 1:
                setExhibitId(input.readString());
                break;
              case 2:
                setExhibitHash(input.readString());
                break;
              default:
                input.skipField(tag);
            }
          }
        }
      }
    }

    /** The state of each exhibit asked for. */
    public static final class GetExhibitStatusResponse extends MessageMicro {
      // optional int32 response_code = 1;
      private boolean hasResponseCode;
      private int responseCode_ = 0;

      public boolean hasResponseCode() { return hasResponseCode; }
      public int getResponseCode() { return responseCode_; }
      public GetExhibitStatusResponse setResponseCode(int value) {
        hasResponseCode = true;
        responseCode_ = value;
        return this;
      }
      public GetExhibitStatusResponse clearResponseCode() {
        hasResponseCode = false;
        responseCode_ = 0;
        return this;
      }

      // repeated ServerExhibitStatus server_exhibit_status = 2;
      private List<ServerExhibitStatus> serverExhibitStatus_ = new ArrayList<>();

      public List<ServerExhibitStatus> getServerExhibitStatusList() { return serverExhibitStatus_; }
      public int getServerExhibitStatusCount() { return serverExhibitStatus_.size(); }
      public ServerExhibitStatus getServerExhibitStatus(int index) {
        return serverExhibitStatus_.get(index);
      }
      public GetExhibitStatusResponse addServerExhibitStatus(ServerExhibitStatus value) {
        serverExhibitStatus_.add(value);
        return this;
      }
      public GetExhibitStatusResponse clearServerExhibitStatus() {
        serverExhibitStatus_ = new ArrayList<>();
        return this;
      }

      @Override
      public void writeTo(CodedOutputStreamMicro output) {
        if (hasResponseCode) {
          output.writeInt32(1, responseCode_);
        }
        for (ServerExhibitStatus element : serverExhibitStatus_) {
          output.writeMessage(2, element);
        }
      }

      @Override
      public GetExhibitStatusResponse mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            case 1:
              setResponseCode(input.readInt32());
              break;
            case 2:
              addServerExhibitStatus(input.readMessage(new ServerExhibitStatus()));
              break;
            default:
              input.skipField(tag);
          }
        }
      }

      /** exhibit_status 0 is valid, any other value invalid. */
      public static final class ServerExhibitStatus extends MessageMicro {
        // optional int32 exhibit_status = 1;
        private boolean hasExhibitStatus;
        private int exhibitStatus_ = 0;

        public boolean hasExhibitStatus() { return hasExhibitStatus; }
        public int getExhibitStatus() { return exhibitStatus_; }
        public ServerExhibitStatus setExhibitStatus(int value) {
          hasExhibitStatus = true;
          exhibitStatus_ = value;
          return this;
        }
        public ServerExhibitStatus clearExhibitStatus() {
          hasExhibitStatus = false;
          exhibitStatus_ = 0;
          return this;
        }

        // optional string exhibit_id = 2;
        private boolean hasExhibitId;
        private String exhibitId_ = "";

        public boolean hasExhibitId() { return hasExhibitId; }
        public String getExhibitId() { return exhibitId_; }
        public ServerExhibitStatus setExhibitId(String value) {
          if (value == null) {
            return clearExhibitId();
          }
          hasExhibitId = true;
          exhibitId_ = value;
          return this;
        }
        public ServerExhibitStatus clearExhibitId() {
          hasExhibitId = false;
          exhibitId_ = "";
          return this;
        }

        // optional string exhibit_hash = 3;
        private boolean hasExhibitHash;
        private String exhibitHash_ = "";

        public boolean hasExhibitHash() { return hasExhibitHash; }
        public String getExhibitHash() { return exhibitHash_; }
        public ServerExhibitStatus setExhibitHash(String value) {
          if (value == null) {
            return clearExhibitHash();
          }
          hasExhibitHash = true;
          exhibitHash_ = value;
          return this;
        }
        public ServerExhibitStatus clearExhibitHash() {
          hasExhibitHash = false;
          exhibitHash_ = "";
          return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) {
          if (hasExhibitStatus) {
            output.writeInt32(1, exhibitStatus_);
          }
          if (hasExhibitId) {
            output.writeString(2, exhibitId_);
          }
          if (hasExhibitHash) {
            output.writeString(3, exhibitHash_);
          }
        }

        @Override
        public ServerExhibitStatus mergeFrom(CodedInputStreamMicro input)
            throws InvalidProtocolBufferMicroException {
          while (true) {
            int tag = input.readTag();
            switch (tag >>> 3) {
              case 0:
                return this;
              case 1:
                setExhibitStatus(input.readInt32());
                break;
              case 2:
                setExhibitId(input.readString());
                break;
              case 3:
                setExhibitHash(input.readString());
                break;
              default:
                input.skipField(tag);
            }
          }
        }
      }
    }

    /** Asks for the partner's data unless its hash is current. */
    public static final class GetDynamicPartnerDataRequest extends MessageMicro {
      // optional string partner_data_hash = 1;
      private boolean hasPartnerDataHash;
      private String partnerDataHash_ = "";

      public boolean hasPartnerDataHash() { return hasPartnerDataHash; }
      public String getPartnerDataHash() { return partnerDataHash_; }
      public GetDynamicPartnerDataRequest setPartnerDataHash(String value) {
        if (value == null) {
          return clearPartnerDataHash();
        }
        hasPartnerDataHash = true;
        partnerDataHash_ = value;
        return this;
      }
      public GetDynamicPartnerDataRequest clearPartnerDataHash() {
        hasPartnerDataHash = false;
        partnerDataHash_ = "";
        return this;
      }

      @Override
      public void writeTo(CodedOutputStreamMicro output) {
        if (hasPartnerDataHash) {
          output.writeString(1, partnerDataHash_);
        }
      }

      @Override
      public GetDynamicPartnerDataRequest mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            case 1:
              setPartnerDataHash(input.readString());
              break;
            default:
              input.skipField(tag);
          }
        }
      }
    }

    /** The partner's data. */
    public static final class GetDynamicPartnerDataResponse extends MessageMicro {
      // optional int32 response_code = 1;
      private boolean hasResponseCode;
      private int responseCode_ = 0;

      public boolean hasResponseCode() { return hasResponseCode; }
      public int getResponseCode() { return responseCode_; }
      public GetDynamicPartnerDataResponse setResponseCode(int value) {
        hasResponseCode = true;
        responseCode_ = value;
        return this;
      }
      public GetDynamicPartnerDataResponse clearResponseCode() {
        hasResponseCode = false;
        responseCode_ = 0;
        return this;
      }

      // optional DynamicPartnerData partner_data = 2;
      private boolean hasPartnerData;
      private DynamicPartnerData partnerData_ = null;

      public boolean hasPartnerData() { return hasPartnerData; }
      public DynamicPartnerData getPartnerData() { return partnerData_; }
      public GetDynamicPartnerDataResponse setPartnerData(DynamicPartnerData value) {
        if (value == null) {
          return clearPartnerData();
        }
        hasPartnerData = true;
        partnerData_ = value;
        return this;
      }
      public GetDynamicPartnerDataResponse clearPartnerData() {
        hasPartnerData = false;
        partnerData_ = null;
        return this;
      }

      @Override
      public void writeTo(CodedOutputStreamMicro output) {
        if (hasResponseCode) {
          output.writeInt32(1, responseCode_);
        }
        if (hasPartnerData) {
          output.writeMessage(2, partnerData_);
        }
      }

      @Override
      public GetDynamicPartnerDataResponse mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            case 1:
              setResponseCode(input.readInt32());
              break;
            case 2:
              setPartnerData(input.readMessage(new DynamicPartnerData()));
              break;
            default:
              input.skipField(tag);
          }
        }
      }
    }

    /** The partner (museum) overview. */
    public static final class DynamicPartnerData extends MessageMicro {
      // optional string address = 1;
      private boolean hasAddress;
      private String address_ = "";

      public boolean hasAddress() { return hasAddress; }
      public String getAddress() { return address_; }
      public DynamicPartnerData setAddress(String value) {
        if (value == null) {
          return clearAddress();
        }
        hasAddress = true;
        address_ = value;
        return this;
      }
      public DynamicPartnerData clearAddress() { hasAddress = false; address_ = ""; return this; }

      // optional string locale = 2;
      private boolean hasLocale;
      private String locale_ = "";

      public boolean hasLocale() { return hasLocale; }
      public String getLocale() { return locale_; }
      public DynamicPartnerData setLocale(String value) {
        if (value == null) {
          return clearLocale();
        }
        hasLocale = true;
        locale_ = value;
        return this;
      }
      public DynamicPartnerData clearLocale() { hasLocale = false; locale_ = ""; return this; }

      // optional string opening_hours = 3;
      private boolean hasOpeningHours;
      private String openingHours_ = "";

      public boolean hasOpeningHours() { return hasOpeningHours; }
      public String getOpeningHours() { return openingHours_; }
      public DynamicPartnerData setOpeningHours(String value) {
        if (value == null) {
          return clearOpeningHours();
        }
        hasOpeningHours = true;
        openingHours_ = value;
        return this;
      }
      public DynamicPartnerData clearOpeningHours() {
        hasOpeningHours = false;
        openingHours_ = "";
        return this;
      }

      // optional string main_website_url = 4;
      private boolean hasMainWebsiteUrl;
      private String mainWebsiteUrl_ = "";

      public boolean hasMainWebsiteUrl() { return hasMainWebsiteUrl; }
      public String getMainWebsiteUrl() { return mainWebsiteUrl_; }
      public DynamicPartnerData setMainWebsiteUrl(String value) {
        if (value == null) {
          return clearMainWebsiteUrl();
        }
        hasMainWebsiteUrl = true;
        mainWebsiteUrl_ = value;
        return this;
      }
      public DynamicPartnerData clearMainWebsiteUrl() {
        hasMainWebsiteUrl = false;
        mainWebsiteUrl_ = "";
        return this;
      }

      // optional string phone_number = 5;
      private boolean hasPhoneNumber;
      private String phoneNumber_ = "";

      public boolean hasPhoneNumber() { return hasPhoneNumber; }
      public String getPhoneNumber() { return phoneNumber_; }
      public DynamicPartnerData setPhoneNumber(String value) {
        if (value == null) {
          return clearPhoneNumber();
        }
        hasPhoneNumber = true;
        phoneNumber_ = value;
        return this;
      }
      public DynamicPartnerData clearPhoneNumber() {
        hasPhoneNumber = false;
        phoneNumber_ = "";
        return this;
      }

      // optional string share_base_url = 6;
      private boolean hasShareBaseUrl;
      private String shareBaseUrl_ = "";

      public boolean hasShareBaseUrl() { return hasShareBaseUrl; }
      public String getShareBaseUrl() { return shareBaseUrl_; }
      public DynamicPartnerData setShareBaseUrl(String value) {
        if (value == null) {
          return clearShareBaseUrl();
        }
        hasShareBaseUrl = true;
        shareBaseUrl_ = value;
        return this;
      }
      public DynamicPartnerData clearShareBaseUrl() {
        hasShareBaseUrl = false;
        shareBaseUrl_ = "";
        return this;
      }

      // optional string partner_data_hash = 7;
      private boolean hasPartnerDataHash;
      private String partnerDataHash_ = "";

      public boolean hasPartnerDataHash() { return hasPartnerDataHash; }
      public String getPartnerDataHash() { return partnerDataHash_; }
      public DynamicPartnerData setPartnerDataHash(String value) {
        if (value == null) {
          return clearPartnerDataHash();
        }
        hasPartnerDataHash = true;
        partnerDataHash_ = value;
        return this;
      }
      public DynamicPartnerData clearPartnerDataHash() {
        hasPartnerDataHash = false;
        partnerDataHash_ = "";
        return this;
      }

      // repeated CustomLink custom_links = 8;
      private List<CustomLink> customLinks_ = new ArrayList<>();

      public List<CustomLink> getCustomLinksList() { return customLinks_; }
      public int getCustomLinksCount() { return customLinks_.size(); }
      public CustomLink getCustomLinks(int index) { return customLinks_.get(index); }
      public DynamicPartnerData addCustomLinks(CustomLink value) {
        customLinks_.add(value);
        return this;
      }
      public DynamicPartnerData clearCustomLinks() {
        customLinks_ = new ArrayList<>();
        return this;
      }

      @Override
      public void writeTo(CodedOutputStreamMicro output) {
        if (hasAddress) {
          output.writeString(1, address_);
        }
        if (hasLocale) {
          output.writeString(2, locale_);
        }
        if (hasOpeningHours) {
          output.writeString(3, openingHours_);
        }
        if (hasMainWebsiteUrl) {
          output.writeString(4, mainWebsiteUrl_);
        }
        if (hasPhoneNumber) {
          output.writeString(5, phoneNumber_);
        }
        if (hasShareBaseUrl) {
          output.writeString(6, shareBaseUrl_);
        }
        if (hasPartnerDataHash) {
          output.writeString(7, partnerDataHash_);
        }
        for (CustomLink element : customLinks_) {
          output.writeMessage(8, element);
        }
      }

      @Override
      public DynamicPartnerData mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            case 1:
              setAddress(input.readString());
              break;
            case 2:
              setLocale(input.readString());
              break;
            case 3:
              setOpeningHours(input.readString());
              break;
            case 4:
              setMainWebsiteUrl(input.readString());
              break;
            case 5:
              setPhoneNumber(input.readString());
              break;
            case 6:
              setShareBaseUrl(input.readString());
              break;
            case 7:
              setPartnerDataHash(input.readString());
              break;
            case 8:
              addCustomLinks(input.readMessage(new CustomLink()));
              break;
            default:
              input.skipField(tag);
          }
        }
      }
    }

    /** A link of the partner overview. */
    public static final class CustomLink extends MessageMicro {
      // optional string title = 1;
      private boolean hasTitle;
      private String title_ = "";

      public boolean hasTitle() { return hasTitle; }
      public String getTitle() { return title_; }
      public CustomLink setTitle(String value) {
        if (value == null) {
          return clearTitle();
        }
        hasTitle = true;
        title_ = value;
        return this;
      }
      public CustomLink clearTitle() { hasTitle = false; title_ = ""; return this; }

      // optional string url = 2;
      private boolean hasUrl;
      private String url_ = "";

      public boolean hasUrl() { return hasUrl; }
      public String getUrl() { return url_; }
      public CustomLink setUrl(String value) {
        if (value == null) {
          return clearUrl();
        }
        hasUrl = true;
        url_ = value;
        return this;
      }
      public CustomLink clearUrl() { hasUrl = false; url_ = ""; return this; }

      @Override
      public void writeTo(CodedOutputStreamMicro output) {
        if (hasTitle) {
          output.writeString(1, title_);
        }
        if (hasUrl) {
          output.writeString(2, url_);
        }
      }

      @Override
      public CustomLink mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            case 1:
              setTitle(input.readString());
              break;
            case 2:
              setUrl(input.readString());
              break;
            default:
              input.skipField(tag);
          }
        }
      }
    }

    /** Asks for the user's information. */
    public static final class GetUserInformationRequest extends MessageMicro {
      @Override
      public void writeTo(CodedOutputStreamMicro output) {
      }

      @Override
      public GetUserInformationRequest mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            default:
              input.skipField(tag);
          }
        }
      }
    }

    /** The user's information. */
    public static final class GetUserInformationResponse extends MessageMicro {
      // optional int32 response_code = 1;
      private boolean hasResponseCode;
      private int responseCode_ = 0;

      public boolean hasResponseCode() { return hasResponseCode; }
      public int getResponseCode() { return responseCode_; }
      public GetUserInformationResponse setResponseCode(int value) {
        hasResponseCode = true;
        responseCode_ = value;
        return this;
      }
      public GetUserInformationResponse clearResponseCode() {
        hasResponseCode = false;
        responseCode_ = 0;
        return this;
      }

      @Override
      public void writeTo(CodedOutputStreamMicro output) {
        if (hasResponseCode) {
          output.writeInt32(1, responseCode_);
        }
      }

      @Override
      public GetUserInformationResponse mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            case 1:
              setResponseCode(input.readInt32());
              break;
            default:
              input.skipField(tag);
          }
        }
      }
    }

    /** Asks for one resource of an exhibit; one of the kinds is set. */
    public static final class GetResourceRequest extends MessageMicro {
      // optional string exhibit_id = 1;
      private boolean hasExhibitId;
      private String exhibitId_ = "";

      public boolean hasExhibitId() { return hasExhibitId; }
      public String getExhibitId() { return exhibitId_; }
      public GetResourceRequest setExhibitId(String value) {
        if (value == null) {
          return clearExhibitId();
        }
        hasExhibitId = true;
        exhibitId_ = value;
        return this;
      }
      public GetResourceRequest clearExhibitId() {
        hasExhibitId = false;
        exhibitId_ = "";
        return this;
      }

      // optional string exhibit_hash = 2;
      private boolean hasExhibitHash;
      private String exhibitHash_ = "";

      public boolean hasExhibitHash() { return hasExhibitHash; }
      public String getExhibitHash() { return exhibitHash_; }
      public GetResourceRequest setExhibitHash(String value) {
        if (value == null) {
          return clearExhibitHash();
        }
        hasExhibitHash = true;
        exhibitHash_ = value;
        return this;
      }
      public GetResourceRequest clearExhibitHash() {
        hasExhibitHash = false;
        exhibitHash_ = "";
        return this;
      }

      // optional Image image = 3;
      private boolean hasImage;
      private Image image_ = null;

      public boolean hasImage() { return hasImage; }
      public Image getImage() { return image_; }
      public GetResourceRequest setImage(Image value) {
        if (value == null) {
          return clearImage();
        }
        hasImage = true;
        image_ = value;
        return this;
      }
      public GetResourceRequest clearImage() { hasImage = false; image_ = null; return this; }

      // optional Audio audio = 4;
      private boolean hasAudio;
      private Audio audio_ = null;

      public boolean hasAudio() { return hasAudio; }
      public Audio getAudio() { return audio_; }
      public GetResourceRequest setAudio(Audio value) {
        if (value == null) {
          return clearAudio();
        }
        hasAudio = true;
        audio_ = value;
        return this;
      }
      public GetResourceRequest clearAudio() { hasAudio = false; audio_ = null; return this; }

      // optional StreetView street_view = 5;
      private boolean hasStreetView;
      private StreetView streetView_ = null;

      public boolean hasStreetView() { return hasStreetView; }
      public StreetView getStreetView() { return streetView_; }
      public GetResourceRequest setStreetView(StreetView value) {
        if (value == null) {
          return clearStreetView();
        }
        hasStreetView = true;
        streetView_ = value;
        return this;
      }
      public GetResourceRequest clearStreetView() {
        hasStreetView = false;
        streetView_ = null;
        return this;
      }

      // optional StreetView static_street_view = 6;
      private boolean hasStaticStreetView;
      private StreetView staticStreetView_ = null;

      public boolean hasStaticStreetView() { return hasStaticStreetView; }
      public StreetView getStaticStreetView() { return staticStreetView_; }
      public GetResourceRequest setStaticStreetView(StreetView value) {
        if (value == null) {
          return clearStaticStreetView();
        }
        hasStaticStreetView = true;
        staticStreetView_ = value;
        return this;
      }
      public GetResourceRequest clearStaticStreetView() {
        hasStaticStreetView = false;
        staticStreetView_ = null;
        return this;
      }

      // optional MicroscopeImage microscope_image = 7;
      private boolean hasMicroscopeImage;
      private MicroscopeImage microscopeImage_ = null;

      public boolean hasMicroscopeImage() { return hasMicroscopeImage; }
      public MicroscopeImage getMicroscopeImage() { return microscopeImage_; }
      public GetResourceRequest setMicroscopeImage(MicroscopeImage value) {
        if (value == null) {
          return clearMicroscopeImage();
        }
        hasMicroscopeImage = true;
        microscopeImage_ = value;
        return this;
      }
      public GetResourceRequest clearMicroscopeImage() {
        hasMicroscopeImage = false;
        microscopeImage_ = null;
        return this;
      }

      // optional MicroscopeImagePyramid microscope_image_pyramid = 8;
      private boolean hasMicroscopeImagePyramid;
      private MicroscopeImagePyramid microscopeImagePyramid_ = null;

      public boolean hasMicroscopeImagePyramid() { return hasMicroscopeImagePyramid; }
      public MicroscopeImagePyramid getMicroscopeImagePyramid() { return microscopeImagePyramid_; }
      public GetResourceRequest setMicroscopeImagePyramid(MicroscopeImagePyramid value) {
        if (value == null) {
          return clearMicroscopeImagePyramid();
        }
        hasMicroscopeImagePyramid = true;
        microscopeImagePyramid_ = value;
        return this;
      }
      public GetResourceRequest clearMicroscopeImagePyramid() {
        hasMicroscopeImagePyramid = false;
        microscopeImagePyramid_ = null;
        return this;
      }

      // optional MicroscopeTile microscope_tile = 9;
      private boolean hasMicroscopeTile;
      private MicroscopeTile microscopeTile_ = null;

      public boolean hasMicroscopeTile() { return hasMicroscopeTile; }
      public MicroscopeTile getMicroscopeTile() { return microscopeTile_; }
      public GetResourceRequest setMicroscopeTile(MicroscopeTile value) {
        if (value == null) {
          return clearMicroscopeTile();
        }
        hasMicroscopeTile = true;
        microscopeTile_ = value;
        return this;
      }
      public GetResourceRequest clearMicroscopeTile() {
        hasMicroscopeTile = false;
        microscopeTile_ = null;
        return this;
      }

      @Override
      public void writeTo(CodedOutputStreamMicro output) {
        if (hasExhibitId) {
          output.writeString(1, exhibitId_);
        }
        if (hasExhibitHash) {
          output.writeString(2, exhibitHash_);
        }
        if (hasImage) {
          output.writeMessage(3, image_);
        }
        if (hasAudio) {
          output.writeMessage(4, audio_);
        }
        if (hasStreetView) {
          output.writeMessage(5, streetView_);
        }
        if (hasStaticStreetView) {
          output.writeMessage(6, staticStreetView_);
        }
        if (hasMicroscopeImage) {
          output.writeMessage(7, microscopeImage_);
        }
        if (hasMicroscopeImagePyramid) {
          output.writeMessage(8, microscopeImagePyramid_);
        }
        if (hasMicroscopeTile) {
          output.writeMessage(9, microscopeTile_);
        }
      }

      @Override
      public GetResourceRequest mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            case 1:
              setExhibitId(input.readString());
              break;
            case 2:
              setExhibitHash(input.readString());
              break;
            case 3:
              setImage(input.readMessage(new Image()));
              break;
            case 4:
              setAudio(input.readMessage(new Audio()));
              break;
            case 5:
              setStreetView(input.readMessage(new StreetView()));
              break;
            case 6:
              setStaticStreetView(input.readMessage(new StreetView()));
              break;
            case 7:
              setMicroscopeImage(input.readMessage(new MicroscopeImage()));
              break;
            case 8:
              setMicroscopeImagePyramid(input.readMessage(new MicroscopeImagePyramid()));
              break;
            case 9:
              setMicroscopeTile(input.readMessage(new MicroscopeTile()));
              break;
            default:
              input.skipField(tag);
          }
        }
      }

      /** An image asset. */
      public static final class Image extends MessageMicro {
        // optional string asset_id = 1;
        private boolean hasAssetId;
        private String assetId_ = "";

        public boolean hasAssetId() { return hasAssetId; }
        public String getAssetId() { return assetId_; }
        public Image setAssetId(String value) {
          if (value == null) {
            return clearAssetId();
          }
          hasAssetId = true;
          assetId_ = value;
          return this;
        }
        public Image clearAssetId() { hasAssetId = false; assetId_ = ""; return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) {
          if (hasAssetId) {
            output.writeString(1, assetId_);
          }
        }

        @Override
        public Image mergeFrom(CodedInputStreamMicro input)
            throws InvalidProtocolBufferMicroException {
          while (true) {
            int tag = input.readTag();
            switch (tag >>> 3) {
              case 0:
                return this;
              case 1:
                setAssetId(input.readString());
                break;
              default:
                input.skipField(tag);
            }
          }
        }
      }

      /** An audio asset. */
      public static final class Audio extends MessageMicro {
        // optional string id = 1;
        private boolean hasId;
        private String id_ = "";

        public boolean hasId() { return hasId; }
        public String getId() { return id_; }
        public Audio setId(String value) {
          if (value == null) {
            return clearId();
          }
          hasId = true;
          id_ = value;
          return this;
        }
        public Audio clearId() { hasId = false; id_ = ""; return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) {
          if (hasId) {
            output.writeString(1, id_);
          }
        }

        @Override
        public Audio mergeFrom(CodedInputStreamMicro input)
            throws InvalidProtocolBufferMicroException {
          while (true) {
            int tag = input.readTag();
            switch (tag >>> 3) {
              case 0:
                return this;
              case 1:
                setId(input.readString());
                break;
              default:
                input.skipField(tag);
            }
          }
        }
      }

      /** A street-view panorama. */
      public static final class StreetView extends MessageMicro {
        // optional StreetViewLocation street_view_location = 1;
        private boolean hasStreetViewLocation;
        private StreetViewLocation streetViewLocation_ = null;

        public boolean hasStreetViewLocation() { return hasStreetViewLocation; }
        public StreetViewLocation getStreetViewLocation() { return streetViewLocation_; }
        public StreetView setStreetViewLocation(StreetViewLocation value) {
          if (value == null) {
            return clearStreetViewLocation();
          }
          hasStreetViewLocation = true;
          streetViewLocation_ = value;
          return this;
        }
        public StreetView clearStreetViewLocation() {
          hasStreetViewLocation = false;
          streetViewLocation_ = null;
          return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) {
          if (hasStreetViewLocation) {
            output.writeMessage(1, streetViewLocation_);
          }
        }

        @Override
        public StreetView mergeFrom(CodedInputStreamMicro input)
            throws InvalidProtocolBufferMicroException {
          while (true) {
            int tag = input.readTag();
            switch (tag >>> 3) {
              case 0:
                return this;
              case 1:
                setStreetViewLocation(input.readMessage(new StreetViewLocation()));
                break;
              default:
                input.skipField(tag);
            }
          }
        }
      }

      /** A zoomed area of an image asset. */
      public static final class MicroscopeImage extends MessageMicro {
        // optional string asset_id = 1;
        private boolean hasAssetId;
        private String assetId_ = "";

        public boolean hasAssetId() { return hasAssetId; }
        public String getAssetId() { return assetId_; }
        public MicroscopeImage setAssetId(String value) {
          if (value == null) {
            return clearAssetId();
          }
          hasAssetId = true;
          assetId_ = value;
          return this;
        }
        public MicroscopeImage clearAssetId() { hasAssetId = false; assetId_ = ""; return this; }

        // optional MicroscopeZoom microscope_zoom = 2;
        private boolean hasMicroscopeZoom;
        private MicroscopeZoom microscopeZoom_ = null;

        public boolean hasMicroscopeZoom() { return hasMicroscopeZoom; }
        public MicroscopeZoom getMicroscopeZoom() { return microscopeZoom_; }
        public MicroscopeImage setMicroscopeZoom(MicroscopeZoom value) {
          if (value == null) {
            return clearMicroscopeZoom();
          }
          hasMicroscopeZoom = true;
          microscopeZoom_ = value;
          return this;
        }
        public MicroscopeImage clearMicroscopeZoom() {
          hasMicroscopeZoom = false;
          microscopeZoom_ = null;
          return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) {
          if (hasAssetId) {
            output.writeString(1, assetId_);
          }
          if (hasMicroscopeZoom) {
            output.writeMessage(2, microscopeZoom_);
          }
        }

        @Override
        public MicroscopeImage mergeFrom(CodedInputStreamMicro input)
            throws InvalidProtocolBufferMicroException {
          while (true) {
            int tag = input.readTag();
            switch (tag >>> 3) {
              case 0:
                return this;
              case 1:
                setAssetId(input.readString());
                break;
              case 2:
                setMicroscopeZoom(input.readMessage(new MicroscopeZoom()));
                break;
              default:
                input.skipField(tag);
            }
          }
        }
      }

      /** The tile layout of a large image. */
      public static final class MicroscopeImagePyramid extends MessageMicro {
        // optional string image_url = 1;
        private boolean hasImageUrl;
        private String imageUrl_ = "";

        public boolean hasImageUrl() { return hasImageUrl; }
        public String getImageUrl() { return imageUrl_; }
        public MicroscopeImagePyramid setImageUrl(String value) {
          if (value == null) {
            return clearImageUrl();
          }
          hasImageUrl = true;
          imageUrl_ = value;
          return this;
        }
        public MicroscopeImagePyramid clearImageUrl() {
          hasImageUrl = false;
          imageUrl_ = "";
          return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) {
          if (hasImageUrl) {
            output.writeString(1, imageUrl_);
          }
        }

        @Override
        public MicroscopeImagePyramid mergeFrom(CodedInputStreamMicro input)
            throws InvalidProtocolBufferMicroException {
          while (true) {
            int tag = input.readTag();
            switch (tag >>> 3) {
              case 0:
                return this;
              case 1:
                setImageUrl(input.readString());
                break;
              default:
                input.skipField(tag);
            }
          }
        }
      }

      /** One tile of a large image. */
      public static final class MicroscopeTile extends MessageMicro {
        // optional string image_url = 1;
        private boolean hasImageUrl;
        private String imageUrl_ = "";

        public boolean hasImageUrl() { return hasImageUrl; }
        public String getImageUrl() { return imageUrl_; }
        public MicroscopeTile setImageUrl(String value) {
          if (value == null) {
            return clearImageUrl();
          }
          hasImageUrl = true;
          imageUrl_ = value;
          return this;
        }
        public MicroscopeTile clearImageUrl() { hasImageUrl = false; imageUrl_ = ""; return this; }

        // optional int32 x = 2;
        private boolean hasX;
        private int x_ = 0;

        public boolean hasX() { return hasX; }
        public int getX() { return x_; }
        public MicroscopeTile setX(int value) {
          hasX = true;
          x_ = value;
          return this;
        }
        public MicroscopeTile clearX() { hasX = false; x_ = 0; return this; }

        // optional int32 y = 3;
        private boolean hasY;
        private int y_ = 0;

        public boolean hasY() { return hasY; }
        public int getY() { return y_; }
        public MicroscopeTile setY(int value) {
          hasY = true;
          y_ = value;
          return this;
        }
        public MicroscopeTile clearY() { hasY = false; y_ = 0; return this; }

        // optional int32 z = 4;
        private boolean hasZ;
        private int z_ = 0;

        public boolean hasZ() { return hasZ; }
        public int getZ() { return z_; }
        public MicroscopeTile setZ(int value) {
          hasZ = true;
          z_ = value;
          return this;
        }
        public MicroscopeTile clearZ() { hasZ = false; z_ = 0; return this; }

        // optional string token = 5;
        private boolean hasToken;
        private String token_ = "";

        public boolean hasToken() { return hasToken; }
        public String getToken() { return token_; }
        public MicroscopeTile setToken(String value) {
          if (value == null) {
            return clearToken();
          }
          hasToken = true;
          token_ = value;
          return this;
        }
        public MicroscopeTile clearToken() { hasToken = false; token_ = ""; return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) {
          if (hasImageUrl) {
            output.writeString(1, imageUrl_);
          }
          if (hasX) {
            output.writeInt32(2, x_);
          }
          if (hasY) {
            output.writeInt32(3, y_);
          }
          if (hasZ) {
            output.writeInt32(4, z_);
          }
          if (hasToken) {
            output.writeString(5, token_);
          }
        }

        @Override
        public MicroscopeTile mergeFrom(CodedInputStreamMicro input)
            throws InvalidProtocolBufferMicroException {
          while (true) {
            int tag = input.readTag();
            switch (tag >>> 3) {
              case 0:
                return this;
              case 1:
                setImageUrl(input.readString());
                break;
              case 2:
                setX(input.readInt32());
                break;
              case 3:
                setY(input.readInt32());
                break;
              case 4:
                setZ(input.readInt32());
                break;
              case 5:
                setToken(input.readString());
                break;
              default:
                input.skipField(tag);
            }
          }
        }
      }
    }

    /** The resource asked for. */
    public static final class GetResourceResponse extends MessageMicro {
      // optional Resource resource = 1;
      private boolean hasResource;
      private Resource resource_ = null;

      public boolean hasResource() { return hasResource; }
      public Resource getResource() { return resource_; }
      public GetResourceResponse setResource(Resource value) {
        if (value == null) {
          return clearResource();
        }
        hasResource = true;
        resource_ = value;
        return this;
      }
      public GetResourceResponse clearResource() {
        hasResource = false;
        resource_ = null;
        return this;
      }

      @Override
      public void writeTo(CodedOutputStreamMicro output) {
        if (hasResource) {
          output.writeMessage(1, resource_);
        }
      }

      @Override
      public GetResourceResponse mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            case 1:
              setResource(input.readMessage(new Resource()));
              break;
            default:
              input.skipField(tag);
          }
        }
      }
    }

    /** A resource; one of the kinds is set, each with its response_code (1 ok, 3 retry later). */
    public static final class Resource extends MessageMicro {
      // optional Audio audio = 1;
      private boolean hasAudio;
      private Audio audio_ = null;

      public boolean hasAudio() { return hasAudio; }
      public Audio getAudio() { return audio_; }
      public Resource setAudio(Audio value) {
        if (value == null) {
          return clearAudio();
        }
        hasAudio = true;
        audio_ = value;
        return this;
      }
      public Resource clearAudio() { hasAudio = false; audio_ = null; return this; }

      // optional Image image = 2;
      private boolean hasImage;
      private Image image_ = null;

      public boolean hasImage() { return hasImage; }
      public Image getImage() { return image_; }
      public Resource setImage(Image value) {
        if (value == null) {
          return clearImage();
        }
        hasImage = true;
        image_ = value;
        return this;
      }
      public Resource clearImage() { hasImage = false; image_ = null; return this; }

      // optional StreetView street_view = 3;
      private boolean hasStreetView;
      private StreetView streetView_ = null;

      public boolean hasStreetView() { return hasStreetView; }
      public StreetView getStreetView() { return streetView_; }
      public Resource setStreetView(StreetView value) {
        if (value == null) {
          return clearStreetView();
        }
        hasStreetView = true;
        streetView_ = value;
        return this;
      }
      public Resource clearStreetView() { hasStreetView = false; streetView_ = null; return this; }

      // optional Image static_street_view = 4;
      private boolean hasStaticStreetView;
      private Image staticStreetView_ = null;

      public boolean hasStaticStreetView() { return hasStaticStreetView; }
      public Image getStaticStreetView() { return staticStreetView_; }
      public Resource setStaticStreetView(Image value) {
        if (value == null) {
          return clearStaticStreetView();
        }
        hasStaticStreetView = true;
        staticStreetView_ = value;
        return this;
      }
      public Resource clearStaticStreetView() {
        hasStaticStreetView = false;
        staticStreetView_ = null;
        return this;
      }

      // optional Image microscope_image = 5;
      private boolean hasMicroscopeImage;
      private Image microscopeImage_ = null;

      public boolean hasMicroscopeImage() { return hasMicroscopeImage; }
      public Image getMicroscopeImage() { return microscopeImage_; }
      public Resource setMicroscopeImage(Image value) {
        if (value == null) {
          return clearMicroscopeImage();
        }
        hasMicroscopeImage = true;
        microscopeImage_ = value;
        return this;
      }
      public Resource clearMicroscopeImage() {
        hasMicroscopeImage = false;
        microscopeImage_ = null;
        return this;
      }

      // optional MicroscopeImagePyramid microscope_image_pyramid = 6;
      private boolean hasMicroscopeImagePyramid;
      private MicroscopeImagePyramid microscopeImagePyramid_ = null;

      public boolean hasMicroscopeImagePyramid() { return hasMicroscopeImagePyramid; }
      public MicroscopeImagePyramid getMicroscopeImagePyramid() { return microscopeImagePyramid_; }
      public Resource setMicroscopeImagePyramid(MicroscopeImagePyramid value) {
        if (value == null) {
          return clearMicroscopeImagePyramid();
        }
        hasMicroscopeImagePyramid = true;
        microscopeImagePyramid_ = value;
        return this;
      }
      public Resource clearMicroscopeImagePyramid() {
        hasMicroscopeImagePyramid = false;
        microscopeImagePyramid_ = null;
        return this;
      }

      // optional MicroscopeTile microscope_tile = 7;
      private boolean hasMicroscopeTile;
      private MicroscopeTile microscopeTile_ = null;

      public boolean hasMicroscopeTile() { return hasMicroscopeTile; }
      public MicroscopeTile getMicroscopeTile() { return microscopeTile_; }
      public Resource setMicroscopeTile(MicroscopeTile value) {
        if (value == null) {
          return clearMicroscopeTile();
        }
        hasMicroscopeTile = true;
        microscopeTile_ = value;
        return this;
      }
      public Resource clearMicroscopeTile() {
        hasMicroscopeTile = false;
        microscopeTile_ = null;
        return this;
      }

      @Override
      public void writeTo(CodedOutputStreamMicro output) {
        if (hasAudio) {
          output.writeMessage(1, audio_);
        }
        if (hasImage) {
          output.writeMessage(2, image_);
        }
        if (hasStreetView) {
          output.writeMessage(3, streetView_);
        }
        if (hasStaticStreetView) {
          output.writeMessage(4, staticStreetView_);
        }
        if (hasMicroscopeImage) {
          output.writeMessage(5, microscopeImage_);
        }
        if (hasMicroscopeImagePyramid) {
          output.writeMessage(6, microscopeImagePyramid_);
        }
        if (hasMicroscopeTile) {
          output.writeMessage(7, microscopeTile_);
        }
      }

      @Override
      public Resource mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            case 1:
              setAudio(input.readMessage(new Audio()));
              break;
            case 2:
              setImage(input.readMessage(new Image()));
              break;
            case 3:
              setStreetView(input.readMessage(new StreetView()));
              break;
            case 4:
              setStaticStreetView(input.readMessage(new Image()));
              break;
            case 5:
              setMicroscopeImage(input.readMessage(new Image()));
              break;
            case 6:
              setMicroscopeImagePyramid(input.readMessage(new MicroscopeImagePyramid()));
              break;
            case 7:
              setMicroscopeTile(input.readMessage(new MicroscopeTile()));
              break;
            default:
              input.skipField(tag);
          }
        }
      }

      /** An audio file. */
      public static final class Audio extends MessageMicro {
        // optional string id = 1;
        private boolean hasId;
        private String id_ = "";

        public boolean hasId() { return hasId; }
        public String getId() { return id_; }
        public Audio setId(String value) {
          if (value == null) {
            return clearId();
          }
          hasId = true;
          id_ = value;
          return this;
        }
        public Audio clearId() { hasId = false; id_ = ""; return this; }

        // optional bytes data = 2;
        private boolean hasData;
        private ByteStringMicro data_ = ByteStringMicro.EMPTY;

        public boolean hasData() { return hasData; }
        public ByteStringMicro getData() { return data_; }
        public Audio setData(ByteStringMicro value) {
          if (value == null) {
            return clearData();
          }
          hasData = true;
          data_ = value;
          return this;
        }
        public Audio clearData() { hasData = false; data_ = ByteStringMicro.EMPTY; return this; }

        // optional int32 response_code = 3;
        private boolean hasResponseCode;
        private int responseCode_ = 0;

        public boolean hasResponseCode() { return hasResponseCode; }
        public int getResponseCode() { return responseCode_; }
        public Audio setResponseCode(int value) {
          hasResponseCode = true;
          responseCode_ = value;
          return this;
        }
        public Audio clearResponseCode() {
          hasResponseCode = false;
          responseCode_ = 0;
          return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) {
          if (hasId) {
            output.writeString(1, id_);
          }
          if (hasData) {
            output.writeBytes(2, data_);
          }
          if (hasResponseCode) {
            output.writeInt32(3, responseCode_);
          }
        }

        @Override
        public Audio mergeFrom(CodedInputStreamMicro input)
            throws InvalidProtocolBufferMicroException {
          while (true) {
            int tag = input.readTag();
            switch (tag >>> 3) {
              case 0:
                return this;
              case 1:
                setId(input.readString());
                break;
              case 2:
                setData(input.readBytes());
                break;
              case 3:
                setResponseCode(input.readInt32());
                break;
              default:
                input.skipField(tag);
            }
          }
        }
      }

      /** An image file. */
      public static final class Image extends MessageMicro {
        // optional bytes data = 1;
        private boolean hasData;
        private ByteStringMicro data_ = ByteStringMicro.EMPTY;

        public boolean hasData() { return hasData; }
        public ByteStringMicro getData() { return data_; }
        public Image setData(ByteStringMicro value) {
          if (value == null) {
            return clearData();
          }
          hasData = true;
          data_ = value;
          return this;
        }
        public Image clearData() { hasData = false; data_ = ByteStringMicro.EMPTY; return this; }

        // optional int32 response_code = 2;
        private boolean hasResponseCode;
        private int responseCode_ = 0;

        public boolean hasResponseCode() { return hasResponseCode; }
        public int getResponseCode() { return responseCode_; }
        public Image setResponseCode(int value) {
          hasResponseCode = true;
          responseCode_ = value;
          return this;
        }
        public Image clearResponseCode() {
          hasResponseCode = false;
          responseCode_ = 0;
          return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) {
          if (hasData) {
            output.writeBytes(1, data_);
          }
          if (hasResponseCode) {
            output.writeInt32(2, responseCode_);
          }
        }

        @Override
        public Image mergeFrom(CodedInputStreamMicro input)
            throws InvalidProtocolBufferMicroException {
          while (true) {
            int tag = input.readTag();
            switch (tag >>> 3) {
              case 0:
                return this;
              case 1:
                setData(input.readBytes());
                break;
              case 2:
                setResponseCode(input.readInt32());
                break;
              default:
                input.skipField(tag);
            }
          }
        }
      }

      /** A panorama: its metadata xml and its tiles at one zoom level. */
      public static final class StreetView extends MessageMicro {
        // optional string xml = 1;
        private boolean hasXml;
        private String xml_ = "";

        public boolean hasXml() { return hasXml; }
        public String getXml() { return xml_; }
        public StreetView setXml(String value) {
          if (value == null) {
            return clearXml();
          }
          hasXml = true;
          xml_ = value;
          return this;
        }
        public StreetView clearXml() { hasXml = false; xml_ = ""; return this; }

        // optional int32 zoom_level = 2;
        private boolean hasZoomLevel;
        private int zoomLevel_ = 0;

        public boolean hasZoomLevel() { return hasZoomLevel; }
        public int getZoomLevel() { return zoomLevel_; }
        public StreetView setZoomLevel(int value) {
          hasZoomLevel = true;
          zoomLevel_ = value;
          return this;
        }
        public StreetView clearZoomLevel() { hasZoomLevel = false; zoomLevel_ = 0; return this; }

        // repeated StreetViewTile tile = 3;
        private List<StreetViewTile> tile_ = new ArrayList<>();

        public List<StreetViewTile> getTileList() { return tile_; }
        public int getTileCount() { return tile_.size(); }
        public StreetViewTile getTile(int index) { return tile_.get(index); }
        public StreetView addTile(StreetViewTile value) {
          tile_.add(value);
          return this;
        }
        public StreetView clearTile() { tile_ = new ArrayList<>(); return this; }

        // optional int32 response_code = 4;
        private boolean hasResponseCode;
        private int responseCode_ = 0;

        public boolean hasResponseCode() { return hasResponseCode; }
        public int getResponseCode() { return responseCode_; }
        public StreetView setResponseCode(int value) {
          hasResponseCode = true;
          responseCode_ = value;
          return this;
        }
        public StreetView clearResponseCode() {
          hasResponseCode = false;
          responseCode_ = 0;
          return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) {
          if (hasXml) {
            output.writeString(1, xml_);
          }
          if (hasZoomLevel) {
            output.writeInt32(2, zoomLevel_);
          }
          for (StreetViewTile element : tile_) {
            output.writeMessage(3, element);
          }
          if (hasResponseCode) {
            output.writeInt32(4, responseCode_);
          }
        }

        @Override
        public StreetView mergeFrom(CodedInputStreamMicro input)
            throws InvalidProtocolBufferMicroException {
          while (true) {
            int tag = input.readTag();
            switch (tag >>> 3) {
              case 0:
                return this;
              case 1:
                setXml(input.readString());
                break;
              case 2:
                setZoomLevel(input.readInt32());
                break;
              case 3:
                addTile(input.readMessage(new StreetViewTile()));
                break;
              case 4:
                setResponseCode(input.readInt32());
                break;
              default:
                input.skipField(tag);
            }
          }
        }

        /** One image tile. */
        public static final class StreetViewTile extends MessageMicro {
          // optional int32 tile_x = 1;
          private boolean hasTileX;
          private int tileX_ = 0;

          public boolean hasTileX() { return hasTileX; }
          public int getTileX() { return tileX_; }
          public StreetViewTile setTileX(int value) {
            hasTileX = true;
            tileX_ = value;
            return this;
          }
          public StreetViewTile clearTileX() { hasTileX = false; tileX_ = 0; return this; }

          // optional int32 tile_y = 2;
          private boolean hasTileY;
          private int tileY_ = 0;

          public boolean hasTileY() { return hasTileY; }
          public int getTileY() { return tileY_; }
          public StreetViewTile setTileY(int value) {
            hasTileY = true;
            tileY_ = value;
            return this;
          }
          public StreetViewTile clearTileY() { hasTileY = false; tileY_ = 0; return this; }

          // optional bytes data = 3;
          private boolean hasData;
          private ByteStringMicro data_ = ByteStringMicro.EMPTY;

          public boolean hasData() { return hasData; }
          public ByteStringMicro getData() { return data_; }
          public StreetViewTile setData(ByteStringMicro value) {
            if (value == null) {
              return clearData();
            }
            hasData = true;
            data_ = value;
            return this;
          }
          public StreetViewTile clearData() {
            hasData = false;
            data_ = ByteStringMicro.EMPTY;
            return this;
          }

          @Override
          public void writeTo(CodedOutputStreamMicro output) {
            if (hasTileX) {
              output.writeInt32(1, tileX_);
            }
            if (hasTileY) {
              output.writeInt32(2, tileY_);
            }
            if (hasData) {
              output.writeBytes(3, data_);
            }
          }

          @Override
          public StreetViewTile mergeFrom(CodedInputStreamMicro input)
              throws InvalidProtocolBufferMicroException {
            while (true) {
              int tag = input.readTag();
              switch (tag >>> 3) {
                case 0:
                  return this;
                case 1:
                  setTileX(input.readInt32());
                  break;
                case 2:
                  setTileY(input.readInt32());
                  break;
                case 3:
                  setData(input.readBytes());
                  break;
                default:
                  input.skipField(tag);
              }
            }
          }
        }
      }

      /** The tile layout of a large image. */
      public static final class MicroscopeImagePyramid extends MessageMicro {
        // optional TileInfo tile_info = 1;
        private boolean hasTileInfo;
        private TileInfo tileInfo_ = null;

        public boolean hasTileInfo() { return hasTileInfo; }
        public TileInfo getTileInfo() { return tileInfo_; }
        public MicroscopeImagePyramid setTileInfo(TileInfo value) {
          if (value == null) {
            return clearTileInfo();
          }
          hasTileInfo = true;
          tileInfo_ = value;
          return this;
        }
        public MicroscopeImagePyramid clearTileInfo() {
          hasTileInfo = false;
          tileInfo_ = null;
          return this;
        }

        // optional int32 response_code = 2;
        private boolean hasResponseCode;
        private int responseCode_ = 0;

        public boolean hasResponseCode() { return hasResponseCode; }
        public int getResponseCode() { return responseCode_; }
        public MicroscopeImagePyramid setResponseCode(int value) {
          hasResponseCode = true;
          responseCode_ = value;
          return this;
        }
        public MicroscopeImagePyramid clearResponseCode() {
          hasResponseCode = false;
          responseCode_ = 0;
          return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) {
          if (hasTileInfo) {
            output.writeMessage(1, tileInfo_);
          }
          if (hasResponseCode) {
            output.writeInt32(2, responseCode_);
          }
        }

        @Override
        public MicroscopeImagePyramid mergeFrom(CodedInputStreamMicro input)
            throws InvalidProtocolBufferMicroException {
          while (true) {
            int tag = input.readTag();
            switch (tag >>> 3) {
              case 0:
                return this;
              case 1:
                setTileInfo(input.readMessage(new TileInfo()));
                break;
              case 2:
                setResponseCode(input.readInt32());
                break;
              default:
                input.skipField(tag);
            }
          }
        }
      }

      /** One tile of a large image. */
      public static final class MicroscopeTile extends MessageMicro {
        // optional bytes image = 1;
        private boolean hasImage;
        private ByteStringMicro image_ = ByteStringMicro.EMPTY;

        public boolean hasImage() { return hasImage; }
        public ByteStringMicro getImage() { return image_; }
        public MicroscopeTile setImage(ByteStringMicro value) {
          if (value == null) {
            return clearImage();
          }
          hasImage = true;
          image_ = value;
          return this;
        }
        public MicroscopeTile clearImage() {
          hasImage = false;
          image_ = ByteStringMicro.EMPTY;
          return this;
        }

        // optional int32 response_code = 2;
        private boolean hasResponseCode;
        private int responseCode_ = 0;

        public boolean hasResponseCode() { return hasResponseCode; }
        public int getResponseCode() { return responseCode_; }
        public MicroscopeTile setResponseCode(int value) {
          hasResponseCode = true;
          responseCode_ = value;
          return this;
        }
        public MicroscopeTile clearResponseCode() {
          hasResponseCode = false;
          responseCode_ = 0;
          return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) {
          if (hasImage) {
            output.writeBytes(1, image_);
          }
          if (hasResponseCode) {
            output.writeInt32(2, responseCode_);
          }
        }

        @Override
        public MicroscopeTile mergeFrom(CodedInputStreamMicro input)
            throws InvalidProtocolBufferMicroException {
          while (true) {
            int tag = input.readTag();
            switch (tag >>> 3) {
              case 0:
                return this;
              case 1:
                setImage(input.readBytes());
                break;
              case 2:
                setResponseCode(input.readInt32());
                break;
              default:
                input.skipField(tag);
            }
          }
        }
      }
    }

    /** The tile layout of a large image. */
    public static final class TileInfo extends MessageMicro {
      @Override
      public void writeTo(CodedOutputStreamMicro output) {
      }

      @Override
      public TileInfo mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            default:
              input.skipField(tag);
          }
        }
      }
    }

    /** Asks for a token to fetch an asset's tiles. */
    public static final class GetMicroscopeTokenRequest extends MessageMicro {
      // optional string asset_id = 1;
      private boolean hasAssetId;
      private String assetId_ = "";

      public boolean hasAssetId() { return hasAssetId; }
      public String getAssetId() { return assetId_; }
      public GetMicroscopeTokenRequest setAssetId(String value) {
        if (value == null) {
          return clearAssetId();
        }
        hasAssetId = true;
        assetId_ = value;
        return this;
      }
      public GetMicroscopeTokenRequest clearAssetId() {
        hasAssetId = false;
        assetId_ = "";
        return this;
      }

      @Override
      public void writeTo(CodedOutputStreamMicro output) {
        if (hasAssetId) {
          output.writeString(1, assetId_);
        }
      }

      @Override
      public GetMicroscopeTokenRequest mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            case 1:
              setAssetId(input.readString());
              break;
            default:
              input.skipField(tag);
          }
        }
      }
    }

    /** The token. */
    public static final class GetMicroscopeTokenResponse extends MessageMicro {
      // optional string token = 1;
      private boolean hasToken;
      private String token_ = "";

      public boolean hasToken() { return hasToken; }
      public String getToken() { return token_; }
      public GetMicroscopeTokenResponse setToken(String value) {
        if (value == null) {
          return clearToken();
        }
        hasToken = true;
        token_ = value;
        return this;
      }
      public GetMicroscopeTokenResponse clearToken() { hasToken = false; token_ = ""; return this; }

      @Override
      public void writeTo(CodedOutputStreamMicro output) {
        if (hasToken) {
          output.writeString(1, token_);
        }
      }

      @Override
      public GetMicroscopeTokenResponse mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            case 1:
              setToken(input.readString());
              break;
            default:
              input.skipField(tag);
          }
        }
      }
    }

    /** Client logs sent to the server. */
    public static final class LogRequest extends MessageMicro {
      // repeated logs.MobileClientLog log = 1;
      private List<logs.MobileClientLog> log_ = new ArrayList<>();

      public List<logs.MobileClientLog> getLogList() { return log_; }
      public int getLogCount() { return log_.size(); }
      public logs.MobileClientLog getLog(int index) { return log_.get(index); }
      public LogRequest addLog(logs.MobileClientLog value) {
        log_.add(value);
        return this;
      }
      public LogRequest clearLog() { log_ = new ArrayList<>(); return this; }

      @Override
      public void writeTo(CodedOutputStreamMicro output) {
        for (logs.MobileClientLog element : log_) {
          output.writeMessage(1, element);
        }
      }

      @Override
      public LogRequest mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            case 1:
              addLog(input.readMessage(new logs.MobileClientLog()));
              break;
            default:
              input.skipField(tag);
          }
        }
      }
    }

    /** The server's receipt of logs. */
    public static final class LogResponse extends MessageMicro {
      @Override
      public void writeTo(CodedOutputStreamMicro output) {
      }

      @Override
      public LogResponse mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            default:
              input.skipField(tag);
          }
        }
      }
    }

    /** A street-view request for offline use. */
    public static final class GetOfflineStreetViewRequest extends MessageMicro {
      // optional streetview.OfflineStreetViewRequest request = 1;
      private boolean hasRequest;
      private streetview.OfflineStreetViewRequest request_ = null;

      public boolean hasRequest() { return hasRequest; }
      public streetview.OfflineStreetViewRequest getRequest() { return request_; }
      public GetOfflineStreetViewRequest setRequest(streetview.OfflineStreetViewRequest value) {
        if (value == null) {
          return clearRequest();
        }
        hasRequest = true;
        request_ = value;
        return this;
      }
      public GetOfflineStreetViewRequest clearRequest() {
        hasRequest = false;
        request_ = null;
        return this;
      }

      @Override
      public void writeTo(CodedOutputStreamMicro output) {
        if (hasRequest) {
          output.writeMessage(1, request_);
        }
      }

      @Override
      public GetOfflineStreetViewRequest mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            case 1:
              setRequest(input.readMessage(new streetview.OfflineStreetViewRequest()));
              break;
            default:
              input.skipField(tag);
          }
        }
      }
    }

    /** The answer to a GetOfflineStreetViewRequest. */
    public static final class GetOfflineStreetViewResponse extends MessageMicro {
      // optional int32 response_code = 1;
      private boolean hasResponseCode;
      private int responseCode_ = 0;

      public boolean hasResponseCode() { return hasResponseCode; }
      public int getResponseCode() { return responseCode_; }
      public GetOfflineStreetViewResponse setResponseCode(int value) {
        hasResponseCode = true;
        responseCode_ = value;
        return this;
      }
      public GetOfflineStreetViewResponse clearResponseCode() {
        hasResponseCode = false;
        responseCode_ = 0;
        return this;
      }

      // optional streetview.OfflineStreetViewResponse response = 2;
      private boolean hasResponse;
      private streetview.OfflineStreetViewResponse response_ = null;

      public boolean hasResponse() { return hasResponse; }
      public streetview.OfflineStreetViewResponse getResponse() { return response_; }
      public GetOfflineStreetViewResponse setResponse(streetview.OfflineStreetViewResponse value) {
        if (value == null) {
          return clearResponse();
        }
        hasResponse = true;
        response_ = value;
        return this;
      }
      public GetOfflineStreetViewResponse clearResponse() {
        hasResponse = false;
        response_ = null;
        return this;
      }

      @Override
      public void writeTo(CodedOutputStreamMicro output) {
        if (hasResponseCode) {
          output.writeInt32(1, responseCode_);
        }
        if (hasResponse) {
          output.writeMessage(2, response_);
        }
      }

      @Override
      public GetOfflineStreetViewResponse mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            case 1:
              setResponseCode(input.readInt32());
              break;
            case 2:
              setResponse(input.readMessage(new streetview.OfflineStreetViewResponse()));
              break;
            default:
              input.skipField(tag);
          }
        }
      }
    }

    /** Mobile data of a cell. */
    public static final class ExhibitPanelCellExtension extends MessageMicro {
      // optional YoutubeInformation youtube_caption = 1;
      private boolean hasYoutubeCaption;
      private YoutubeInformation youtubeCaption_ = null;

      public boolean hasYoutubeCaption() { return hasYoutubeCaption; }
      public YoutubeInformation getYoutubeCaption() { return youtubeCaption_; }
      public ExhibitPanelCellExtension setYoutubeCaption(YoutubeInformation value) {
        if (value == null) {
          return clearYoutubeCaption();
        }
        hasYoutubeCaption = true;
        youtubeCaption_ = value;
        return this;
      }
      public ExhibitPanelCellExtension clearYoutubeCaption() {
        hasYoutubeCaption = false;
        youtubeCaption_ = null;
        return this;
      }

      @Override
      public void writeTo(CodedOutputStreamMicro output) {
        if (hasYoutubeCaption) {
          output.writeMessage(1, youtubeCaption_);
        }
      }

      @Override
      public ExhibitPanelCellExtension mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            case 1:
              setYoutubeCaption(input.readMessage(new YoutubeInformation()));
              break;
            default:
              input.skipField(tag);
          }
        }
      }
    }

    /** Mobile data of an asset. */
    public static final class MobileAssetExtension extends MessageMicro {
      // optional YoutubeInformation youtube_information = 1;
      private boolean hasYoutubeInformation;
      private YoutubeInformation youtubeInformation_ = null;

      public boolean hasYoutubeInformation() { return hasYoutubeInformation; }
      public YoutubeInformation getYoutubeInformation() { return youtubeInformation_; }
      public MobileAssetExtension setYoutubeInformation(YoutubeInformation value) {
        if (value == null) {
          return clearYoutubeInformation();
        }
        hasYoutubeInformation = true;
        youtubeInformation_ = value;
        return this;
      }
      public MobileAssetExtension clearYoutubeInformation() {
        hasYoutubeInformation = false;
        youtubeInformation_ = null;
        return this;
      }

      @Override
      public void writeTo(CodedOutputStreamMicro output) {
        if (hasYoutubeInformation) {
          output.writeMessage(1, youtubeInformation_);
        }
      }

      @Override
      public MobileAssetExtension mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            case 1:
              setYoutubeInformation(input.readMessage(new YoutubeInformation()));
              break;
            default:
              input.skipField(tag);
          }
        }
      }
    }

    /** The spoken version of a text: its audio id and its length in seconds. */
    public static final class TextValueEntryExtension extends MessageMicro {
      // optional string tts_id = 1;
      private boolean hasTtsId;
      private String ttsId_ = "";

      public boolean hasTtsId() { return hasTtsId; }
      public String getTtsId() { return ttsId_; }
      public TextValueEntryExtension setTtsId(String value) {
        if (value == null) {
          return clearTtsId();
        }
        hasTtsId = true;
        ttsId_ = value;
        return this;
      }
      public TextValueEntryExtension clearTtsId() { hasTtsId = false; ttsId_ = ""; return this; }

      // optional double tts_duration = 2;
      private boolean hasTtsDuration;
      private double ttsDuration_ = 0;

      public boolean hasTtsDuration() { return hasTtsDuration; }
      public double getTtsDuration() { return ttsDuration_; }
      public TextValueEntryExtension setTtsDuration(double value) {
        hasTtsDuration = true;
        ttsDuration_ = value;
        return this;
      }
      public TextValueEntryExtension clearTtsDuration() {
        hasTtsDuration = false;
        ttsDuration_ = 0;
        return this;
      }

      @Override
      public void writeTo(CodedOutputStreamMicro output) {
        if (hasTtsId) {
          output.writeString(1, ttsId_);
        }
        if (hasTtsDuration) {
          output.writeDouble(2, ttsDuration_);
        }
      }

      @Override
      public TextValueEntryExtension mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            case 1:
              setTtsId(input.readString());
              break;
            case 2:
              setTtsDuration(input.readDouble());
              break;
            default:
              input.skipField(tag);
          }
        }
      }
    }

    /** A YouTube video: its title and its length in seconds. */
    public static final class YoutubeInformation extends MessageMicro {
      // optional string title = 1;
      private boolean hasTitle;
      private String title_ = "";

      public boolean hasTitle() { return hasTitle; }
      public String getTitle() { return title_; }
      public YoutubeInformation setTitle(String value) {
        if (value == null) {
          return clearTitle();
        }
        hasTitle = true;
        title_ = value;
        return this;
      }
      public YoutubeInformation clearTitle() { hasTitle = false; title_ = ""; return this; }

      // optional double length = 2;
      private boolean hasLength;
      private double length_ = 0;

      public boolean hasLength() { return hasLength; }
      public double getLength() { return length_; }
      public YoutubeInformation setLength(double value) {
        hasLength = true;
        length_ = value;
        return this;
      }
      public YoutubeInformation clearLength() { hasLength = false; length_ = 0; return this; }

      @Override
      public void writeTo(CodedOutputStreamMicro output) {
        if (hasTitle) {
          output.writeString(1, title_);
        }
        if (hasLength) {
          output.writeDouble(2, length_);
        }
      }

      @Override
      public YoutubeInformation mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            case 1:
              setTitle(input.readString());
              break;
            case 2:
              setLength(input.readDouble());
              break;
            default:
              input.skipField(tag);
          }
        }
      }
    }

    /** Offline street view: panoramas, their tiles and thumbnails, and push messages. */
    public static final class streetview {
      private streetview() {}

      /** A request for panoramas. */
      public static final class OfflineStreetViewRequest extends MessageMicro {
        // optional PanoramaRequest pano_request = 1;
        private boolean hasPanoRequest;
        private PanoramaRequest panoRequest_ = null;

        public boolean hasPanoRequest() { return hasPanoRequest; }
        public PanoramaRequest getPanoRequest() { return panoRequest_; }
        public OfflineStreetViewRequest setPanoRequest(PanoramaRequest value) {
          if (value == null) {
            return clearPanoRequest();
          }
          hasPanoRequest = true;
          panoRequest_ = value;
          return this;
        }
        public OfflineStreetViewRequest clearPanoRequest() {
          hasPanoRequest = false;
          panoRequest_ = null;
          return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) {
          if (hasPanoRequest) {
            output.writeMessage(1, panoRequest_);
          }
        }

        @Override
        public OfflineStreetViewRequest mergeFrom(CodedInputStreamMicro input)
            throws InvalidProtocolBufferMicroException {
          while (true) {
            int tag = input.readTag();
            switch (tag >>> 3) {
              case 0:
                return this;
              case 1:
                setPanoRequest(input.readMessage(new PanoramaRequest()));
                break;
              default:
                input.skipField(tag);
            }
          }
        }
      }

      /** The answer to an OfflineStreetViewRequest. */
      public static final class OfflineStreetViewResponse extends MessageMicro {
        // optional PanoramaResponse pano_response = 1;
        private boolean hasPanoResponse;
        private PanoramaResponse panoResponse_ = null;

        public boolean hasPanoResponse() { return hasPanoResponse; }
        public PanoramaResponse getPanoResponse() { return panoResponse_; }
        public OfflineStreetViewResponse setPanoResponse(PanoramaResponse value) {
          if (value == null) {
            return clearPanoResponse();
          }
          hasPanoResponse = true;
          panoResponse_ = value;
          return this;
        }
        public OfflineStreetViewResponse clearPanoResponse() {
          hasPanoResponse = false;
          panoResponse_ = null;
          return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) {
          if (hasPanoResponse) {
            output.writeMessage(1, panoResponse_);
          }
        }

        @Override
        public OfflineStreetViewResponse mergeFrom(CodedInputStreamMicro input)
            throws InvalidProtocolBufferMicroException {
          while (true) {
            int tag = input.readTag();
            switch (tag >>> 3) {
              case 0:
                return this;
              case 1:
                setPanoResponse(input.readMessage(new PanoramaResponse()));
                break;
              default:
                input.skipField(tag);
            }
          }
        }
      }

      /** The panoramas asked for, and who asks. */
      public static final class PanoramaRequest extends MessageMicro {
        // optional string gcm_registration_id = 1;
        private boolean hasGcmRegistrationId;
        private String gcmRegistrationId_ = "";

        public boolean hasGcmRegistrationId() { return hasGcmRegistrationId; }
        public String getGcmRegistrationId() { return gcmRegistrationId_; }
        public PanoramaRequest setGcmRegistrationId(String value) {
          if (value == null) {
            return clearGcmRegistrationId();
          }
          hasGcmRegistrationId = true;
          gcmRegistrationId_ = value;
          return this;
        }
        public PanoramaRequest clearGcmRegistrationId() {
          hasGcmRegistrationId = false;
          gcmRegistrationId_ = "";
          return this;
        }

        // optional string client_install_id = 2;
        private boolean hasClientInstallId;
        private String clientInstallId_ = "";

        public boolean hasClientInstallId() { return hasClientInstallId; }
        public String getClientInstallId() { return clientInstallId_; }
        public PanoramaRequest setClientInstallId(String value) {
          if (value == null) {
            return clearClientInstallId();
          }
          hasClientInstallId = true;
          clientInstallId_ = value;
          return this;
        }
        public PanoramaRequest clearClientInstallId() {
          hasClientInstallId = false;
          clientInstallId_ = "";
          return this;
        }

        // optional string application_id = 3;
        private boolean hasApplicationId;
        private String applicationId_ = "";

        public boolean hasApplicationId() { return hasApplicationId; }
        public String getApplicationId() { return applicationId_; }
        public PanoramaRequest setApplicationId(String value) {
          if (value == null) {
            return clearApplicationId();
          }
          hasApplicationId = true;
          applicationId_ = value;
          return this;
        }
        public PanoramaRequest clearApplicationId() {
          hasApplicationId = false;
          applicationId_ = "";
          return this;
        }

        // repeated PanoramaDetails panorama = 4;
        private List<PanoramaDetails> panorama_ = new ArrayList<>();

        public List<PanoramaDetails> getPanoramaList() { return panorama_; }
        public int getPanoramaCount() { return panorama_.size(); }
        public PanoramaDetails getPanorama(int index) { return panorama_.get(index); }
        public PanoramaRequest addPanorama(PanoramaDetails value) {
          panorama_.add(value);
          return this;
        }
        public PanoramaRequest clearPanorama() { panorama_ = new ArrayList<>(); return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) {
          if (hasGcmRegistrationId) {
            output.writeString(1, gcmRegistrationId_);
          }
          if (hasClientInstallId) {
            output.writeString(2, clientInstallId_);
          }
          if (hasApplicationId) {
            output.writeString(3, applicationId_);
          }
          for (PanoramaDetails element : panorama_) {
            output.writeMessage(4, element);
          }
        }

        @Override
        public PanoramaRequest mergeFrom(CodedInputStreamMicro input)
            throws InvalidProtocolBufferMicroException {
          while (true) {
            int tag = input.readTag();
            switch (tag >>> 3) {
              case 0:
                return this;
              case 1:
                setGcmRegistrationId(input.readString());
                break;
              case 2:
                setClientInstallId(input.readString());
                break;
              case 3:
                setApplicationId(input.readString());
                break;
              case 4:
                addPanorama(input.readMessage(new PanoramaDetails()));
                break;
              default:
                input.skipField(tag);
            }
          }
        }
      }

      /** One panorama asked for, with the thumbnails wanted of it. */
      public static final class PanoramaDetails extends MessageMicro {
        // optional string panorama_id = 1;
        private boolean hasPanoramaId;
        private String panoramaId_ = "";

        public boolean hasPanoramaId() { return hasPanoramaId; }
        public String getPanoramaId() { return panoramaId_; }
        public PanoramaDetails setPanoramaId(String value) {
          if (value == null) {
            return clearPanoramaId();
          }
          hasPanoramaId = true;
          panoramaId_ = value;
          return this;
        }
        public PanoramaDetails clearPanoramaId() {
          hasPanoramaId = false;
          panoramaId_ = "";
          return this;
        }

        // optional bool include_tiles = 2;
        private boolean hasIncludeTiles;
        private boolean includeTiles_ = false;

        public boolean hasIncludeTiles() { return hasIncludeTiles; }
        public boolean getIncludeTiles() { return includeTiles_; }
        public PanoramaDetails setIncludeTiles(boolean value) {
          hasIncludeTiles = true;
          includeTiles_ = value;
          return this;
        }
        public PanoramaDetails clearIncludeTiles() {
          hasIncludeTiles = false;
          includeTiles_ = false;
          return this;
        }

        // optional int32 zoom_level = 3;
        private boolean hasZoomLevel;
        private int zoomLevel_ = 0;

        public boolean hasZoomLevel() { return hasZoomLevel; }
        public int getZoomLevel() { return zoomLevel_; }
        public PanoramaDetails setZoomLevel(int value) {
          hasZoomLevel = true;
          zoomLevel_ = value;
          return this;
        }
        public PanoramaDetails clearZoomLevel() {
          hasZoomLevel = false;
          zoomLevel_ = 0;
          return this;
        }

        // optional int64 last_update_timestamp = 4;
        private boolean hasLastUpdateTimestamp;
        private long lastUpdateTimestamp_ = 0L;

        public boolean hasLastUpdateTimestamp() { return hasLastUpdateTimestamp; }
        public long getLastUpdateTimestamp() { return lastUpdateTimestamp_; }
        public PanoramaDetails setLastUpdateTimestamp(long value) {
          hasLastUpdateTimestamp = true;
          lastUpdateTimestamp_ = value;
          return this;
        }
        public PanoramaDetails clearLastUpdateTimestamp() {
          hasLastUpdateTimestamp = false;
          lastUpdateTimestamp_ = 0L;
          return this;
        }

        // repeated PanoramaThumbnailRequest thumbnail = 5;
        private List<PanoramaThumbnailRequest> thumbnail_ = new ArrayList<>();

        public List<PanoramaThumbnailRequest> getThumbnailList() { return thumbnail_; }
        public int getThumbnailCount() { return thumbnail_.size(); }
        public PanoramaThumbnailRequest getThumbnail(int index) { return thumbnail_.get(index); }
        public PanoramaDetails addThumbnail(PanoramaThumbnailRequest value) {
          thumbnail_.add(value);
          return this;
        }
        public PanoramaDetails clearThumbnail() { thumbnail_ = new ArrayList<>(); return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) {
          if (hasPanoramaId) {
            output.writeString(1, panoramaId_);
          }
          if (hasIncludeTiles) {
            output.writeBool(2, includeTiles_);
          }
          if (hasZoomLevel) {
            output.writeInt32(3, zoomLevel_);
          }
          if (hasLastUpdateTimestamp) {
            output.writeInt64(4, lastUpdateTimestamp_);
          }
          for (PanoramaThumbnailRequest element : thumbnail_) {
            output.writeMessage(5, element);
          }
        }

        @Override
        public PanoramaDetails mergeFrom(CodedInputStreamMicro input)
            throws InvalidProtocolBufferMicroException {
          while (true) {
            int tag = input.readTag();
            switch (tag >>> 3) {
              case 0:
                return this;
              case 1:
                setPanoramaId(input.readString());
                break;
              case 2:
                setIncludeTiles(input.readBool());
                break;
              case 3:
                setZoomLevel(input.readInt32());
                break;
              case 4:
                setLastUpdateTimestamp(input.readInt64());
                break;
              case 5:
                addThumbnail(input.readMessage(new PanoramaThumbnailRequest()));
                break;
              default:
                input.skipField(tag);
            }
          }
        }

        /** A view to render, in degrees, and its size in pixels. */
        public static final class PanoramaThumbnailRequest extends MessageMicro {
          // optional double heading = 1;
          private boolean hasHeading;
          private double heading_ = 0;

          public boolean hasHeading() { return hasHeading; }
          public double getHeading() { return heading_; }
          public PanoramaThumbnailRequest setHeading(double value) {
            hasHeading = true;
            heading_ = value;
            return this;
          }
          public PanoramaThumbnailRequest clearHeading() {
            hasHeading = false;
            heading_ = 0;
            return this;
          }

          // optional double pitch = 2;
          private boolean hasPitch;
          private double pitch_ = 0;

          public boolean hasPitch() { return hasPitch; }
          public double getPitch() { return pitch_; }
          public PanoramaThumbnailRequest setPitch(double value) {
            hasPitch = true;
            pitch_ = value;
            return this;
          }
          public PanoramaThumbnailRequest clearPitch() {
            hasPitch = false;
            pitch_ = 0;
            return this;
          }

          // optional double horz_fov_degrees = 3;
          private boolean hasHorzFovDegrees;
          private double horzFovDegrees_ = 0;

          public boolean hasHorzFovDegrees() { return hasHorzFovDegrees; }
          public double getHorzFovDegrees() { return horzFovDegrees_; }
          public PanoramaThumbnailRequest setHorzFovDegrees(double value) {
            hasHorzFovDegrees = true;
            horzFovDegrees_ = value;
            return this;
          }
          public PanoramaThumbnailRequest clearHorzFovDegrees() {
            hasHorzFovDegrees = false;
            horzFovDegrees_ = 0;
            return this;
          }

          // optional int32 x_size_pixels = 4;
          private boolean hasXSizePixels;
          private int xSizePixels_ = 0;

          public boolean hasXSizePixels() { return hasXSizePixels; }
          public int getXSizePixels() { return xSizePixels_; }
          public PanoramaThumbnailRequest setXSizePixels(int value) {
            hasXSizePixels = true;
            xSizePixels_ = value;
            return this;
          }
          public PanoramaThumbnailRequest clearXSizePixels() {
            hasXSizePixels = false;
            xSizePixels_ = 0;
            return this;
          }

          // optional int32 y_size_pixels = 5;
          private boolean hasYSizePixels;
          private int ySizePixels_ = 0;

          public boolean hasYSizePixels() { return hasYSizePixels; }
          public int getYSizePixels() { return ySizePixels_; }
          public PanoramaThumbnailRequest setYSizePixels(int value) {
            hasYSizePixels = true;
            ySizePixels_ = value;
            return this;
          }
          public PanoramaThumbnailRequest clearYSizePixels() {
            hasYSizePixels = false;
            ySizePixels_ = 0;
            return this;
          }

          @Override
          public void writeTo(CodedOutputStreamMicro output) {
            if (hasHeading) {
              output.writeDouble(1, heading_);
            }
            if (hasPitch) {
              output.writeDouble(2, pitch_);
            }
            if (hasHorzFovDegrees) {
              output.writeDouble(3, horzFovDegrees_);
            }
            if (hasXSizePixels) {
              output.writeInt32(4, xSizePixels_);
            }
            if (hasYSizePixels) {
              output.writeInt32(5, ySizePixels_);
            }
          }

          @Override
          public PanoramaThumbnailRequest mergeFrom(CodedInputStreamMicro input)
              throws InvalidProtocolBufferMicroException {
            while (true) {
              int tag = input.readTag();
              switch (tag >>> 3) {
                case 0:
                  return this;
                case 1:
                  setHeading(input.readDouble());
                  break;
                case 2:
                  setPitch(input.readDouble());
                  break;
                case 3:
                  setHorzFovDegrees(input.readDouble());
                  break;
                case 4:
                  setXSizePixels(input.readInt32());
                  break;
                case 5:
                  setYSizePixels(input.readInt32());
                  break;
                default:
                  input.skipField(tag);
              }
            }
          }
        }
      }

      /** The panoramas, in the order asked for. */
      public static final class PanoramaResponse extends MessageMicro {
        // optional Header header = 1;
        private boolean hasHeader;
        private Header header_ = null;

        public boolean hasHeader() { return hasHeader; }
        public Header getHeader() { return header_; }
        public PanoramaResponse setHeader(Header value) {
          if (value == null) {
            return clearHeader();
          }
          hasHeader = true;
          header_ = value;
          return this;
        }
        public PanoramaResponse clearHeader() { hasHeader = false; header_ = null; return this; }

        // repeated StreetViewImagery panorama = 2;
        private List<StreetViewImagery> panorama_ = new ArrayList<>();

        public List<StreetViewImagery> getPanoramaList() { return panorama_; }
        public int getPanoramaCount() { return panorama_.size(); }
        public StreetViewImagery getPanorama(int index) { return panorama_.get(index); }
        public PanoramaResponse addPanorama(StreetViewImagery value) {
          panorama_.add(value);
          return this;
        }
        public PanoramaResponse clearPanorama() { panorama_ = new ArrayList<>(); return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) {
          if (hasHeader) {
            output.writeMessage(1, header_);
          }
          for (StreetViewImagery element : panorama_) {
            output.writeMessage(2, element);
          }
        }

        @Override
        public PanoramaResponse mergeFrom(CodedInputStreamMicro input)
            throws InvalidProtocolBufferMicroException {
          while (true) {
            int tag = input.readTag();
            switch (tag >>> 3) {
              case 0:
                return this;
              case 1:
                setHeader(input.readMessage(new Header()));
                break;
              case 2:
                addPanorama(input.readMessage(new StreetViewImagery()));
                break;
              default:
                input.skipField(tag);
            }
          }
        }

        /** response_code 0 is ok. */
        public static final class Header extends MessageMicro {
          // optional int32 response_code = 1;
          private boolean hasResponseCode;
          private int responseCode_ = 0;

          public boolean hasResponseCode() { return hasResponseCode; }
          public int getResponseCode() { return responseCode_; }
          public Header setResponseCode(int value) {
            hasResponseCode = true;
            responseCode_ = value;
            return this;
          }
          public Header clearResponseCode() {
            hasResponseCode = false;
            responseCode_ = 0;
            return this;
          }

          @Override
          public void writeTo(CodedOutputStreamMicro output) {
            if (hasResponseCode) {
              output.writeInt32(1, responseCode_);
            }
          }

          @Override
          public Header mergeFrom(CodedInputStreamMicro input)
              throws InvalidProtocolBufferMicroException {
            while (true) {
              int tag = input.readTag();
              switch (tag >>> 3) {
                case 0:
                  return this;
                case 1:
                  setResponseCode(input.readInt32());
                  break;
                default:
                  input.skipField(tag);
              }
            }
          }
        }

        /** One panorama; status is 0 retry, 1 valid, 2 ignore, 3 gone. */
        public static final class StreetViewImagery extends MessageMicro {
          // optional int32 status = 1;
          private boolean hasStatus;
          private int status_ = 0;

          public boolean hasStatus() { return hasStatus; }
          public int getStatus() { return status_; }
          public StreetViewImagery setStatus(int value) {
            hasStatus = true;
            status_ = value;
            return this;
          }
          public StreetViewImagery clearStatus() { hasStatus = false; status_ = 0; return this; }

          // optional int64 pano_ttl_hours = 2;
          private boolean hasPanoTtlHours;
          private long panoTtlHours_ = 0L;

          public boolean hasPanoTtlHours() { return hasPanoTtlHours; }
          public long getPanoTtlHours() { return panoTtlHours_; }
          public StreetViewImagery setPanoTtlHours(long value) {
            hasPanoTtlHours = true;
            panoTtlHours_ = value;
            return this;
          }
          public StreetViewImagery clearPanoTtlHours() {
            hasPanoTtlHours = false;
            panoTtlHours_ = 0L;
            return this;
          }

          // optional int64 publisher_timestamp = 3;
          private boolean hasPublisherTimestamp;
          private long publisherTimestamp_ = 0L;

          public boolean hasPublisherTimestamp() { return hasPublisherTimestamp; }
          public long getPublisherTimestamp() { return publisherTimestamp_; }
          public StreetViewImagery setPublisherTimestamp(long value) {
            hasPublisherTimestamp = true;
            publisherTimestamp_ = value;
            return this;
          }
          public StreetViewImagery clearPublisherTimestamp() {
            hasPublisherTimestamp = false;
            publisherTimestamp_ = 0L;
            return this;
          }

          // optional string xml_metadata = 4;
          private boolean hasXmlMetadata;
          private String xmlMetadata_ = "";

          public boolean hasXmlMetadata() { return hasXmlMetadata; }
          public String getXmlMetadata() { return xmlMetadata_; }
          public StreetViewImagery setXmlMetadata(String value) {
            if (value == null) {
              return clearXmlMetadata();
            }
            hasXmlMetadata = true;
            xmlMetadata_ = value;
            return this;
          }
          public StreetViewImagery clearXmlMetadata() {
            hasXmlMetadata = false;
            xmlMetadata_ = "";
            return this;
          }

          // repeated StreetViewTile tile = 5;
          private List<StreetViewTile> tile_ = new ArrayList<>();

          public List<StreetViewTile> getTileList() { return tile_; }
          public int getTileCount() { return tile_.size(); }
          public StreetViewTile getTile(int index) { return tile_.get(index); }
          public StreetViewImagery addTile(StreetViewTile value) {
            tile_.add(value);
            return this;
          }
          public StreetViewImagery clearTile() { tile_ = new ArrayList<>(); return this; }

          // repeated ThumbnailImage thumbnail = 6;
          private List<ThumbnailImage> thumbnail_ = new ArrayList<>();

          public List<ThumbnailImage> getThumbnailList() { return thumbnail_; }
          public int getThumbnailCount() { return thumbnail_.size(); }
          public ThumbnailImage getThumbnail(int index) { return thumbnail_.get(index); }
          public StreetViewImagery addThumbnail(ThumbnailImage value) {
            thumbnail_.add(value);
            return this;
          }
          public StreetViewImagery clearThumbnail() { thumbnail_ = new ArrayList<>(); return this; }

          @Override
          public void writeTo(CodedOutputStreamMicro output) {
            if (hasStatus) {
              output.writeInt32(1, status_);
            }
            if (hasPanoTtlHours) {
              output.writeInt64(2, panoTtlHours_);
            }
            if (hasPublisherTimestamp) {
              output.writeInt64(3, publisherTimestamp_);
            }
            if (hasXmlMetadata) {
              output.writeString(4, xmlMetadata_);
            }
            for (StreetViewTile element : tile_) {
              output.writeMessage(5, element);
            }
            for (ThumbnailImage element : thumbnail_) {
              output.writeMessage(6, element);
            }
          }

          @Override
          public StreetViewImagery mergeFrom(CodedInputStreamMicro input)
              throws InvalidProtocolBufferMicroException {
            while (true) {
              int tag = input.readTag();
              switch (tag >>> 3) {
                case 0:
                  return this;
                case 1:
                  setStatus(input.readInt32());
                  break;
                case 2:
                  setPanoTtlHours(input.readInt64());
                  break;
                case 3:
                  setPublisherTimestamp(input.readInt64());
                  break;
                case 4:
                  setXmlMetadata(input.readString());
                  break;
                case 5:
                  addTile(input.readMessage(new StreetViewTile()));
                  break;
                case 6:
                  addThumbnail(input.readMessage(new ThumbnailImage()));
                  break;
                default:
                  input.skipField(tag);
              }
            }
          }

          /** One image tile. */
          public static final class StreetViewTile extends MessageMicro {
            // optional int32 tile_x = 1;
            private boolean hasTileX;
            private int tileX_ = 0;

            public boolean hasTileX() { return hasTileX; }
            public int getTileX() { return tileX_; }
            public StreetViewTile setTileX(int value) {
              hasTileX = true;
              tileX_ = value;
              return this;
            }
            public StreetViewTile clearTileX() { hasTileX = false; tileX_ = 0; return this; }

            // optional int32 tile_y = 2;
            private boolean hasTileY;
            private int tileY_ = 0;

            public boolean hasTileY() { return hasTileY; }
            public int getTileY() { return tileY_; }
            public StreetViewTile setTileY(int value) {
              hasTileY = true;
              tileY_ = value;
              return this;
            }
            public StreetViewTile clearTileY() { hasTileY = false; tileY_ = 0; return this; }

            // optional bytes tile_data = 3;
            private boolean hasTileData;
            private ByteStringMicro tileData_ = ByteStringMicro.EMPTY;

            public boolean hasTileData() { return hasTileData; }
            public ByteStringMicro getTileData() { return tileData_; }
            public StreetViewTile setTileData(ByteStringMicro value) {
              if (value == null) {
                return clearTileData();
              }
              hasTileData = true;
              tileData_ = value;
              return this;
            }
            public StreetViewTile clearTileData() {
              hasTileData = false;
              tileData_ = ByteStringMicro.EMPTY;
              return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) {
              if (hasTileX) {
                output.writeInt32(1, tileX_);
              }
              if (hasTileY) {
                output.writeInt32(2, tileY_);
              }
              if (hasTileData) {
                output.writeBytes(3, tileData_);
              }
            }

            @Override
            public StreetViewTile mergeFrom(CodedInputStreamMicro input)
                throws InvalidProtocolBufferMicroException {
              while (true) {
                int tag = input.readTag();
                switch (tag >>> 3) {
                  case 0:
                    return this;
                  case 1:
                    setTileX(input.readInt32());
                    break;
                  case 2:
                    setTileY(input.readInt32());
                    break;
                  case 3:
                    setTileData(input.readBytes());
                    break;
                  default:
                    input.skipField(tag);
                }
              }
            }
          }

          /** One rendered thumbnail. */
          public static final class ThumbnailImage extends MessageMicro {
            // optional int64 server_timestamp = 1;
            private boolean hasServerTimestamp;
            private long serverTimestamp_ = 0L;

            public boolean hasServerTimestamp() { return hasServerTimestamp; }
            public long getServerTimestamp() { return serverTimestamp_; }
            public ThumbnailImage setServerTimestamp(long value) {
              hasServerTimestamp = true;
              serverTimestamp_ = value;
              return this;
            }
            public ThumbnailImage clearServerTimestamp() {
              hasServerTimestamp = false;
              serverTimestamp_ = 0L;
              return this;
            }

            // optional bytes thumb_data = 2;
            private boolean hasThumbData;
            private ByteStringMicro thumbData_ = ByteStringMicro.EMPTY;

            public boolean hasThumbData() { return hasThumbData; }
            public ByteStringMicro getThumbData() { return thumbData_; }
            public ThumbnailImage setThumbData(ByteStringMicro value) {
              if (value == null) {
                return clearThumbData();
              }
              hasThumbData = true;
              thumbData_ = value;
              return this;
            }
            public ThumbnailImage clearThumbData() {
              hasThumbData = false;
              thumbData_ = ByteStringMicro.EMPTY;
              return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) {
              if (hasServerTimestamp) {
                output.writeInt64(1, serverTimestamp_);
              }
              if (hasThumbData) {
                output.writeBytes(2, thumbData_);
              }
            }

            @Override
            public ThumbnailImage mergeFrom(CodedInputStreamMicro input)
                throws InvalidProtocolBufferMicroException {
              while (true) {
                int tag = input.readTag();
                switch (tag >>> 3) {
                  case 0:
                    return this;
                  case 1:
                    setServerTimestamp(input.readInt64());
                    break;
                  case 2:
                    setThumbData(input.readBytes());
                    break;
                  default:
                    input.skipField(tag);
                }
              }
            }
          }
        }
      }

      /** A push message: a takedown or a heartbeat. */
      public static final class GcmServerMessage extends MessageMicro {
        // optional ServerTakedown takedown_message = 1;
        private boolean hasTakedownMessage;
        private ServerTakedown takedownMessage_ = null;

        public boolean hasTakedownMessage() { return hasTakedownMessage; }
        public ServerTakedown getTakedownMessage() { return takedownMessage_; }
        public GcmServerMessage setTakedownMessage(ServerTakedown value) {
          if (value == null) {
            return clearTakedownMessage();
          }
          hasTakedownMessage = true;
          takedownMessage_ = value;
          return this;
        }
        public GcmServerMessage clearTakedownMessage() {
          hasTakedownMessage = false;
          takedownMessage_ = null;
          return this;
        }

        // optional ServerHeartbeat heartbeat_message = 2;
        private boolean hasHeartbeatMessage;
        private ServerHeartbeat heartbeatMessage_ = null;

        public boolean hasHeartbeatMessage() { return hasHeartbeatMessage; }
        public ServerHeartbeat getHeartbeatMessage() { return heartbeatMessage_; }
        public GcmServerMessage setHeartbeatMessage(ServerHeartbeat value) {
          if (value == null) {
            return clearHeartbeatMessage();
          }
          hasHeartbeatMessage = true;
          heartbeatMessage_ = value;
          return this;
        }
        public GcmServerMessage clearHeartbeatMessage() {
          hasHeartbeatMessage = false;
          heartbeatMessage_ = null;
          return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) {
          if (hasTakedownMessage) {
            output.writeMessage(1, takedownMessage_);
          }
          if (hasHeartbeatMessage) {
            output.writeMessage(2, heartbeatMessage_);
          }
        }

        @Override
        public GcmServerMessage mergeFrom(CodedInputStreamMicro input)
            throws InvalidProtocolBufferMicroException {
          while (true) {
            int tag = input.readTag();
            switch (tag >>> 3) {
              case 0:
                return this;
              case 1:
                setTakedownMessage(input.readMessage(new ServerTakedown()));
                break;
              case 2:
                setHeartbeatMessage(input.readMessage(new ServerHeartbeat()));
                break;
              default:
                input.skipField(tag);
            }
          }
        }

        /** Panoramas published up to this time are still valid. */
        public static final class ServerHeartbeat extends MessageMicro {
          // optional int64 publisher_timestamp = 1;
          private boolean hasPublisherTimestamp;
          private long publisherTimestamp_ = 0L;

          public boolean hasPublisherTimestamp() { return hasPublisherTimestamp; }
          public long getPublisherTimestamp() { return publisherTimestamp_; }
          public ServerHeartbeat setPublisherTimestamp(long value) {
            hasPublisherTimestamp = true;
            publisherTimestamp_ = value;
            return this;
          }
          public ServerHeartbeat clearPublisherTimestamp() {
            hasPublisherTimestamp = false;
            publisherTimestamp_ = 0L;
            return this;
          }

          @Override
          public void writeTo(CodedOutputStreamMicro output) {
            if (hasPublisherTimestamp) {
              output.writeInt64(1, publisherTimestamp_);
            }
          }

          @Override
          public ServerHeartbeat mergeFrom(CodedInputStreamMicro input)
              throws InvalidProtocolBufferMicroException {
            while (true) {
              int tag = input.readTag();
              switch (tag >>> 3) {
                case 0:
                  return this;
                case 1:
                  setPublisherTimestamp(input.readInt64());
                  break;
                default:
                  input.skipField(tag);
              }
            }
          }
        }

        /** Panoramas to check again. */
        public static final class ServerTakedown extends MessageMicro {
          // optional bool must_revalidate_all = 1;
          private boolean hasMustRevalidateAll;
          private boolean mustRevalidateAll_ = false;

          public boolean hasMustRevalidateAll() { return hasMustRevalidateAll; }
          public boolean getMustRevalidateAll() { return mustRevalidateAll_; }
          public ServerTakedown setMustRevalidateAll(boolean value) {
            hasMustRevalidateAll = true;
            mustRevalidateAll_ = value;
            return this;
          }
          public ServerTakedown clearMustRevalidateAll() {
            hasMustRevalidateAll = false;
            mustRevalidateAll_ = false;
            return this;
          }

          // optional PanoramaIdExistenceFilter pano_id_filter = 2;
          private boolean hasPanoIdFilter;
          private PanoramaIdExistenceFilter panoIdFilter_ = null;

          public boolean hasPanoIdFilter() { return hasPanoIdFilter; }
          public PanoramaIdExistenceFilter getPanoIdFilter() { return panoIdFilter_; }
          public ServerTakedown setPanoIdFilter(PanoramaIdExistenceFilter value) {
            if (value == null) {
              return clearPanoIdFilter();
            }
            hasPanoIdFilter = true;
            panoIdFilter_ = value;
            return this;
          }
          public ServerTakedown clearPanoIdFilter() {
            hasPanoIdFilter = false;
            panoIdFilter_ = null;
            return this;
          }

          // repeated PanoramaDetails panorama = 3;
          private List<PanoramaDetails> panorama_ = new ArrayList<>();

          public List<PanoramaDetails> getPanoramaList() { return panorama_; }
          public int getPanoramaCount() { return panorama_.size(); }
          public PanoramaDetails getPanorama(int index) { return panorama_.get(index); }
          public ServerTakedown addPanorama(PanoramaDetails value) {
            panorama_.add(value);
            return this;
          }
          public ServerTakedown clearPanorama() { panorama_ = new ArrayList<>(); return this; }

          @Override
          public void writeTo(CodedOutputStreamMicro output) {
            if (hasMustRevalidateAll) {
              output.writeBool(1, mustRevalidateAll_);
            }
            if (hasPanoIdFilter) {
              output.writeMessage(2, panoIdFilter_);
            }
            for (PanoramaDetails element : panorama_) {
              output.writeMessage(3, element);
            }
          }

          @Override
          public ServerTakedown mergeFrom(CodedInputStreamMicro input)
              throws InvalidProtocolBufferMicroException {
            while (true) {
              int tag = input.readTag();
              switch (tag >>> 3) {
                case 0:
                  return this;
                case 1:
                  setMustRevalidateAll(input.readBool());
                  break;
                case 2:
                  setPanoIdFilter(input.readMessage(new PanoramaIdExistenceFilter()));
                  break;
                case 3:
                  addPanorama(input.readMessage(new PanoramaDetails()));
                  break;
                default:
                  input.skipField(tag);
              }
            }
          }
        }
      }

      /** A compressed filter of panorama ids. */
      public static final class PanoramaIdExistenceFilter extends MessageMicro {
        // optional int32 size = 1;
        private boolean hasSize;
        private int size_ = 0;

        public boolean hasSize() { return hasSize; }
        public int getSize() { return size_; }
        public PanoramaIdExistenceFilter setSize(int value) {
          hasSize = true;
          size_ = value;
          return this;
        }
        public PanoramaIdExistenceFilter clearSize() { hasSize = false; size_ = 0; return this; }

        // optional int32 expected_insertions = 2;
        private boolean hasExpectedInsertions;
        private int expectedInsertions_ = 0;

        public boolean hasExpectedInsertions() { return hasExpectedInsertions; }
        public int getExpectedInsertions() { return expectedInsertions_; }
        public PanoramaIdExistenceFilter setExpectedInsertions(int value) {
          hasExpectedInsertions = true;
          expectedInsertions_ = value;
          return this;
        }
        public PanoramaIdExistenceFilter clearExpectedInsertions() {
          hasExpectedInsertions = false;
          expectedInsertions_ = 0;
          return this;
        }

        // optional int32 num_hashes = 3;
        private boolean hasNumHashes;
        private int numHashes_ = 0;

        public boolean hasNumHashes() { return hasNumHashes; }
        public int getNumHashes() { return numHashes_; }
        public PanoramaIdExistenceFilter setNumHashes(int value) {
          hasNumHashes = true;
          numHashes_ = value;
          return this;
        }
        public PanoramaIdExistenceFilter clearNumHashes() {
          hasNumHashes = false;
          numHashes_ = 0;
          return this;
        }

        // optional bytes data = 4;
        private boolean hasData;
        private ByteStringMicro data_ = ByteStringMicro.EMPTY;

        public boolean hasData() { return hasData; }
        public ByteStringMicro getData() { return data_; }
        public PanoramaIdExistenceFilter setData(ByteStringMicro value) {
          if (value == null) {
            return clearData();
          }
          hasData = true;
          data_ = value;
          return this;
        }
        public PanoramaIdExistenceFilter clearData() {
          hasData = false;
          data_ = ByteStringMicro.EMPTY;
          return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) {
          if (hasSize) {
            output.writeInt32(1, size_);
          }
          if (hasExpectedInsertions) {
            output.writeInt32(2, expectedInsertions_);
          }
          if (hasNumHashes) {
            output.writeInt32(3, numHashes_);
          }
          if (hasData) {
            output.writeBytes(4, data_);
          }
        }

        @Override
        public PanoramaIdExistenceFilter mergeFrom(CodedInputStreamMicro input)
            throws InvalidProtocolBufferMicroException {
          while (true) {
            int tag = input.readTag();
            switch (tag >>> 3) {
              case 0:
                return this;
              case 1:
                setSize(input.readInt32());
                break;
              case 2:
                setExpectedInsertions(input.readInt32());
                break;
              case 3:
                setNumHashes(input.readInt32());
                break;
              case 4:
                setData(input.readBytes());
                break;
              default:
                input.skipField(tag);
            }
          }
        }
      }
    }
  }

  /** Client logs. */
  public static final class logs {
    private logs() {}

    /** The events of a device and application. */
    public static final class MobileClientLog extends MessageMicro {
      // optional Device device = 1;
      private boolean hasDevice;
      private Device device_ = null;

      public boolean hasDevice() { return hasDevice; }
      public Device getDevice() { return device_; }
      public MobileClientLog setDevice(Device value) {
        if (value == null) {
          return clearDevice();
        }
        hasDevice = true;
        device_ = value;
        return this;
      }
      public MobileClientLog clearDevice() { hasDevice = false; device_ = null; return this; }

      // optional Application application = 2;
      private boolean hasApplication;
      private Application application_ = null;

      public boolean hasApplication() { return hasApplication; }
      public Application getApplication() { return application_; }
      public MobileClientLog setApplication(Application value) {
        if (value == null) {
          return clearApplication();
        }
        hasApplication = true;
        application_ = value;
        return this;
      }
      public MobileClientLog clearApplication() {
        hasApplication = false;
        application_ = null;
        return this;
      }

      // repeated Event event = 3;
      private List<Event> event_ = new ArrayList<>();

      public List<Event> getEventList() { return event_; }
      public int getEventCount() { return event_.size(); }
      public Event getEvent(int index) { return event_.get(index); }
      public MobileClientLog addEvent(Event value) {
        event_.add(value);
        return this;
      }
      public MobileClientLog clearEvent() { event_ = new ArrayList<>(); return this; }

      @Override
      public void writeTo(CodedOutputStreamMicro output) {
        if (hasDevice) {
          output.writeMessage(1, device_);
        }
        if (hasApplication) {
          output.writeMessage(2, application_);
        }
        for (Event element : event_) {
          output.writeMessage(3, element);
        }
      }

      @Override
      public MobileClientLog mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            case 1:
              setDevice(input.readMessage(new Device()));
              break;
            case 2:
              setApplication(input.readMessage(new Application()));
              break;
            case 3:
              addEvent(input.readMessage(new Event()));
              break;
            default:
              input.skipField(tag);
          }
        }
      }

      /** The logging device. */
      public static final class Device extends MessageMicro {
        // optional string platform_id = 1;
        private boolean hasPlatformId;
        private String platformId_ = "";

        public boolean hasPlatformId() { return hasPlatformId; }
        public String getPlatformId() { return platformId_; }
        public Device setPlatformId(String value) {
          if (value == null) {
            return clearPlatformId();
          }
          hasPlatformId = true;
          platformId_ = value;
          return this;
        }
        public Device clearPlatformId() { hasPlatformId = false; platformId_ = ""; return this; }

        // optional string platform_version = 2;
        private boolean hasPlatformVersion;
        private String platformVersion_ = "";

        public boolean hasPlatformVersion() { return hasPlatformVersion; }
        public String getPlatformVersion() { return platformVersion_; }
        public Device setPlatformVersion(String value) {
          if (value == null) {
            return clearPlatformVersion();
          }
          hasPlatformVersion = true;
          platformVersion_ = value;
          return this;
        }
        public Device clearPlatformVersion() {
          hasPlatformVersion = false;
          platformVersion_ = "";
          return this;
        }

        // optional string model = 3;
        private boolean hasModel;
        private String model_ = "";

        public boolean hasModel() { return hasModel; }
        public String getModel() { return model_; }
        public Device setModel(String value) {
          if (value == null) {
            return clearModel();
          }
          hasModel = true;
          model_ = value;
          return this;
        }
        public Device clearModel() { hasModel = false; model_ = ""; return this; }

        // optional string locale = 4;
        private boolean hasLocale;
        private String locale_ = "";

        public boolean hasLocale() { return hasLocale; }
        public String getLocale() { return locale_; }
        public Device setLocale(String value) {
          if (value == null) {
            return clearLocale();
          }
          hasLocale = true;
          locale_ = value;
          return this;
        }
        public Device clearLocale() { hasLocale = false; locale_ = ""; return this; }

        // optional int32 screen_width = 5;
        private boolean hasScreenWidth;
        private int screenWidth_ = 0;

        public boolean hasScreenWidth() { return hasScreenWidth; }
        public int getScreenWidth() { return screenWidth_; }
        public Device setScreenWidth(int value) {
          hasScreenWidth = true;
          screenWidth_ = value;
          return this;
        }
        public Device clearScreenWidth() { hasScreenWidth = false; screenWidth_ = 0; return this; }

        // optional int32 screen_height = 6;
        private boolean hasScreenHeight;
        private int screenHeight_ = 0;

        public boolean hasScreenHeight() { return hasScreenHeight; }
        public int getScreenHeight() { return screenHeight_; }
        public Device setScreenHeight(int value) {
          hasScreenHeight = true;
          screenHeight_ = value;
          return this;
        }
        public Device clearScreenHeight() {
          hasScreenHeight = false;
          screenHeight_ = 0;
          return this;
        }

        // optional int32 screen_width_dp = 7;
        private boolean hasScreenWidthDp;
        private int screenWidthDp_ = 0;

        public boolean hasScreenWidthDp() { return hasScreenWidthDp; }
        public int getScreenWidthDp() { return screenWidthDp_; }
        public Device setScreenWidthDp(int value) {
          hasScreenWidthDp = true;
          screenWidthDp_ = value;
          return this;
        }
        public Device clearScreenWidthDp() {
          hasScreenWidthDp = false;
          screenWidthDp_ = 0;
          return this;
        }

        // optional int32 screen_height_dp = 8;
        private boolean hasScreenHeightDp;
        private int screenHeightDp_ = 0;

        public boolean hasScreenHeightDp() { return hasScreenHeightDp; }
        public int getScreenHeightDp() { return screenHeightDp_; }
        public Device setScreenHeightDp(int value) {
          hasScreenHeightDp = true;
          screenHeightDp_ = value;
          return this;
        }
        public Device clearScreenHeightDp() {
          hasScreenHeightDp = false;
          screenHeightDp_ = 0;
          return this;
        }

        // optional bool roaming = 9;
        private boolean hasRoaming;
        private boolean roaming_ = false;

        public boolean hasRoaming() { return hasRoaming; }
        public boolean getRoaming() { return roaming_; }
        public Device setRoaming(boolean value) {
          hasRoaming = true;
          roaming_ = value;
          return this;
        }
        public Device clearRoaming() { hasRoaming = false; roaming_ = false; return this; }

        // optional bool data_connection = 10;
        private boolean hasDataConnection;
        private boolean dataConnection_ = false;

        public boolean hasDataConnection() { return hasDataConnection; }
        public boolean getDataConnection() { return dataConnection_; }
        public Device setDataConnection(boolean value) {
          hasDataConnection = true;
          dataConnection_ = value;
          return this;
        }
        public Device clearDataConnection() {
          hasDataConnection = false;
          dataConnection_ = false;
          return this;
        }

        // optional int32 mcc_code = 11;
        private boolean hasMccCode;
        private int mccCode_ = 0;

        public boolean hasMccCode() { return hasMccCode; }
        public int getMccCode() { return mccCode_; }
        public Device setMccCode(int value) {
          hasMccCode = true;
          mccCode_ = value;
          return this;
        }
        public Device clearMccCode() { hasMccCode = false; mccCode_ = 0; return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) {
          if (hasPlatformId) {
            output.writeString(1, platformId_);
          }
          if (hasPlatformVersion) {
            output.writeString(2, platformVersion_);
          }
          if (hasModel) {
            output.writeString(3, model_);
          }
          if (hasLocale) {
            output.writeString(4, locale_);
          }
          if (hasScreenWidth) {
            output.writeInt32(5, screenWidth_);
          }
          if (hasScreenHeight) {
            output.writeInt32(6, screenHeight_);
          }
          if (hasScreenWidthDp) {
            output.writeInt32(7, screenWidthDp_);
          }
          if (hasScreenHeightDp) {
            output.writeInt32(8, screenHeightDp_);
          }
          if (hasRoaming) {
            output.writeBool(9, roaming_);
          }
          if (hasDataConnection) {
            output.writeBool(10, dataConnection_);
          }
          if (hasMccCode) {
            output.writeInt32(11, mccCode_);
          }
        }

        @Override
        public Device mergeFrom(CodedInputStreamMicro input)
            throws InvalidProtocolBufferMicroException {
          while (true) {
            int tag = input.readTag();
            switch (tag >>> 3) {
              case 0:
                return this;
              case 1:
                setPlatformId(input.readString());
                break;
              case 2:
                setPlatformVersion(input.readString());
                break;
              case 3:
                setModel(input.readString());
                break;
              case 4:
                setLocale(input.readString());
                break;
              case 5:
                setScreenWidth(input.readInt32());
                break;
              case 6:
                setScreenHeight(input.readInt32());
                break;
              case 7:
                setScreenWidthDp(input.readInt32());
                break;
              case 8:
                setScreenHeightDp(input.readInt32());
                break;
              case 9:
                setRoaming(input.readBool());
                break;
              case 10:
                setDataConnection(input.readBool());
                break;
              case 11:
                setMccCode(input.readInt32());
                break;
              default:
                input.skipField(tag);
            }
          }
        }
      }

      /** The logging application. */
      public static final class Application extends MessageMicro {
        // optional string install_id = 1;
        private boolean hasInstallId;
        private String installId_ = "";

        public boolean hasInstallId() { return hasInstallId; }
        public String getInstallId() { return installId_; }
        public Application setInstallId(String value) {
          if (value == null) {
            return clearInstallId();
          }
          hasInstallId = true;
          installId_ = value;
          return this;
        }
        public Application clearInstallId() { hasInstallId = false; installId_ = ""; return this; }

        // optional string identifier = 2;
        private boolean hasIdentifier;
        private String identifier_ = "";

        public boolean hasIdentifier() { return hasIdentifier; }
        public String getIdentifier() { return identifier_; }
        public Application setIdentifier(String value) {
          if (value == null) {
            return clearIdentifier();
          }
          hasIdentifier = true;
          identifier_ = value;
          return this;
        }
        public Application clearIdentifier() {
          hasIdentifier = false;
          identifier_ = "";
          return this;
        }

        // optional int32 version_code = 3;
        private boolean hasVersionCode;
        private int versionCode_ = 0;

        public boolean hasVersionCode() { return hasVersionCode; }
        public int getVersionCode() { return versionCode_; }
        public Application setVersionCode(int value) {
          hasVersionCode = true;
          versionCode_ = value;
          return this;
        }
        public Application clearVersionCode() {
          hasVersionCode = false;
          versionCode_ = 0;
          return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) {
          if (hasInstallId) {
            output.writeString(1, installId_);
          }
          if (hasIdentifier) {
            output.writeString(2, identifier_);
          }
          if (hasVersionCode) {
            output.writeInt32(3, versionCode_);
          }
        }

        @Override
        public Application mergeFrom(CodedInputStreamMicro input)
            throws InvalidProtocolBufferMicroException {
          while (true) {
            int tag = input.readTag();
            switch (tag >>> 3) {
              case 0:
                return this;
              case 1:
                setInstallId(input.readString());
                break;
              case 2:
                setIdentifier(input.readString());
                break;
              case 3:
                setVersionCode(input.readInt32());
                break;
              default:
                input.skipField(tag);
            }
          }
        }
      }
    }

    /** One client event; event_type codes are listed in util/DebugEnumUtils. */
    public static final class Event extends MessageMicro {
      // optional int32 event_type = 1;
      private boolean hasEventType;
      private int eventType_ = 0;

      public boolean hasEventType() { return hasEventType; }
      public int getEventType() { return eventType_; }
      public Event setEventType(int value) {
        hasEventType = true;
        eventType_ = value;
        return this;
      }
      public Event clearEventType() { hasEventType = false; eventType_ = 0; return this; }

      // optional string exhibit_id = 2;
      private boolean hasExhibitId;
      private String exhibitId_ = "";

      public boolean hasExhibitId() { return hasExhibitId; }
      public String getExhibitId() { return exhibitId_; }
      public Event setExhibitId(String value) {
        if (value == null) {
          return clearExhibitId();
        }
        hasExhibitId = true;
        exhibitId_ = value;
        return this;
      }
      public Event clearExhibitId() { hasExhibitId = false; exhibitId_ = ""; return this; }

      // optional string asset_id = 3;
      private boolean hasAssetId;
      private String assetId_ = "";

      public boolean hasAssetId() { return hasAssetId; }
      public String getAssetId() { return assetId_; }
      public Event setAssetId(String value) {
        if (value == null) {
          return clearAssetId();
        }
        hasAssetId = true;
        assetId_ = value;
        return this;
      }
      public Event clearAssetId() { hasAssetId = false; assetId_ = ""; return this; }

      // optional int32 latency = 4;
      private boolean hasLatency;
      private int latency_ = 0;

      public boolean hasLatency() { return hasLatency; }
      public int getLatency() { return latency_; }
      public Event setLatency(int value) {
        hasLatency = true;
        latency_ = value;
        return this;
      }
      public Event clearLatency() { hasLatency = false; latency_ = 0; return this; }

      // optional int32 latency_factor = 5;
      private boolean hasLatencyFactor;
      private int latencyFactor_ = 0;

      public boolean hasLatencyFactor() { return hasLatencyFactor; }
      public int getLatencyFactor() { return latencyFactor_; }
      public Event setLatencyFactor(int value) {
        hasLatencyFactor = true;
        latencyFactor_ = value;
        return this;
      }
      public Event clearLatencyFactor() {
        hasLatencyFactor = false;
        latencyFactor_ = 0;
        return this;
      }

      // optional int64 timestamp_ms = 6;
      private boolean hasTimestampMs;
      private long timestampMs_ = 0L;

      public boolean hasTimestampMs() { return hasTimestampMs; }
      public long getTimestampMs() { return timestampMs_; }
      public Event setTimestampMs(long value) {
        hasTimestampMs = true;
        timestampMs_ = value;
        return this;
      }
      public Event clearTimestampMs() { hasTimestampMs = false; timestampMs_ = 0L; return this; }

      @Override
      public void writeTo(CodedOutputStreamMicro output) {
        if (hasEventType) {
          output.writeInt32(1, eventType_);
        }
        if (hasExhibitId) {
          output.writeString(2, exhibitId_);
        }
        if (hasAssetId) {
          output.writeString(3, assetId_);
        }
        if (hasLatency) {
          output.writeInt32(4, latency_);
        }
        if (hasLatencyFactor) {
          output.writeInt32(5, latencyFactor_);
        }
        if (hasTimestampMs) {
          output.writeInt64(6, timestampMs_);
        }
      }

      @Override
      public Event mergeFrom(CodedInputStreamMicro input)
          throws InvalidProtocolBufferMicroException {
        while (true) {
          int tag = input.readTag();
          switch (tag >>> 3) {
            case 0:
              return this;
            case 1:
              setEventType(input.readInt32());
              break;
            case 2:
              setExhibitId(input.readString());
              break;
            case 3:
              setAssetId(input.readString());
              break;
            case 4:
              setLatency(input.readInt32());
              break;
            case 5:
              setLatencyFactor(input.readInt32());
              break;
            case 6:
              setTimestampMs(input.readInt64());
              break;
            default:
              input.skipField(tag);
          }
        }
      }
    }
  }
}
