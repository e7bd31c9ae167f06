/*
 * Backs a list of gallery columns in which each row shows a title, an optional thumbnail, an audio
 * icon and an indicator marking the selected row. getView reuses recycled rows through a holder
 * stored in the row's tag. It draws the indicator by comparing the row's position with
 * selectedItem, and it treats the last position as a credits row instead of an asset. Row clicks
 * go to the manager (showCredits or setCurrentCell) and record the clicked position, while
 * setSelectedItem sets the position and rebinds the visible rows.
 */
package com.google.android.apps.cultural.ui;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.cultural.R;
import com.google.android.apps.cultural.common.CulturalEasyTracker;
import com.google.android.apps.cultural.content.AssetColumnData;
import com.google.android.apps.cultural.content.AssetData;
import com.google.android.apps.cultural.content.ColumnData;
import com.google.android.apps.cultural.content.ImageAssetData;
import com.google.android.apps.cultural.content.MicroscopeZoomAssetData;
import com.google.android.apps.cultural.content.PanoAssetData;
import com.google.android.apps.cultural.content.ThumbnailGalleryBitmapGetter;
import com.google.android.apps.cultural.content.VideoAssetData;
import com.google.android.apps.cultural.ui.controller.ThumbnailGalleryManager;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

/**
 * Manages the display of the list of assets in the current gallery of assets.
 * But absolutely no other logic.
 */
public class ColumnAssetListItemAdapter extends BaseAdapter {

  private static final String TAG = "ci.ThumbnailGalleryAdapter";

  private final List<? extends ColumnData> columnDataList;
  private final ThumbnailGalleryManager manager;
  private final LayoutInflater inflater;
  /**
   * Holder of the row most recently bound by getView; styleSelection and the title and thumbnail
   * steps read it, so getView assigns it before calling them.
   */
  private ThumbnailViewHolder viewHolder;
  private final ThumbnailGalleryBitmapGetter thumbnailBitmapGetter;
  /**
   * Position whose indicator uses the current-column drawable; starts at the first row.
   */
  protected int selectedItem = 0;

  public ColumnAssetListItemAdapter(List<? extends ColumnData> columnDataList,
      ThumbnailGalleryManager manager, LayoutInflater inflater,
      ThumbnailGalleryBitmapGetter bitmapGetter) {
    this.columnDataList = columnDataList;
    this.manager = manager;
    this.inflater = inflater;
    this.thumbnailBitmapGetter = bitmapGetter;
  }

  @Override
  public int getCount() {
    return columnDataList.size();
  }

  @Override
  public Object getItem(int position) {
    return columnDataList.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Every row reports id 0, so ids cannot distinguish rows.
    return 0;
  }

  public void setSelectedItem(int position) {
    selectedItem = position;
    // Rebinding the visible rows is what moves the indicator, since styleSelection runs only
    // inside getView.
    notifyDataSetChanged();
  }

  @Override public View getView(final int position, View convertView, ViewGroup parent) {
    // A recycled row already carries its holder in its tag; only a fresh inflation has to look its
    // child views up.
    ViewGroup assetRow = (ViewGroup) convertView;
    if (assetRow == null) {
      assetRow = (ViewGroup) inflater.inflate(R.layout.column_gallery_item, parent, false);
      viewHolder = new ThumbnailViewHolder(assetRow);
      assetRow.setTag(viewHolder);
    } else {
      viewHolder = (ThumbnailViewHolder) assetRow.getTag();
    }

    styleSelection(position);
    // The last position is always the credits row, so a one-item list shows only credits; every
    // earlier item must be an AssetColumnData or the cast below fails.
    if (position == columnDataList.size() - 1) {
      CharSequence creditsTitle = viewHolder.title.getResources().getString(R.string.credits_header);
      styleTitle(viewHolder.title, creditsTitle, true);
      viewHolder.audio.setVisibility(View.GONE);
      viewHolder.image.setVisibility(View.GONE);
      // The listener is replaced on every bind because a recycled row still holds the listener,
      // and the captured position, of the row it last showed.
      assetRow.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          manager.showCredits();
          // No notifyDataSetChanged here, so indicator images change only when rows are next bound
          // or setSelectedItem is called.
          selectedItem = position;
        }
      });
    } else {
      final ColumnData stop = columnDataList.get(position);
      final AssetColumnData data = (AssetColumnData) stop;
      // Tour stops get the title style in normal weight, and other assets get the subhead style.
      styleTitle(viewHolder.title, data.getMetadataData().getTitle(), data.getTourStopData() != null);
      prepareThumbnail(viewHolder.image, data);
      viewHolder.audio.setVisibility(data.hasAudio() ? View.VISIBLE : View.GONE);
      assetRow.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          CulturalEasyTracker.getInstance().logEvent(
              15,
              data.getResourceKey());
          manager.setCurrentCell(data);
          selectedItem = position;
        }
      });
    }
    return assetRow;
  }

  private void styleSelection(int position) {
    if (selectedItem == position) {
      viewHolder.columnIndicator.setImageResource(R.drawable.ic_col_current);
    } else {
      viewHolder.columnIndicator.setImageResource(R.drawable.ic_col_unselected);
    }
  }

  private void styleTitle(TextView titleView, CharSequence titleText, boolean tourMode) {
    titleView.setText(titleText);
    if (tourMode) {
      titleView.setTextAppearance(titleView.getContext(), R.style.QuantumTitle);
      // Set after setTextAppearance so the style's weight does not override the normal weight.
      titleView.setTypeface(null, Typeface.NORMAL);
    } else {
      titleView.setTextAppearance(titleView.getContext(), R.style.QuantumSubhead);
    }
    // Applied last so the grey replaces whatever colour either style set.
    titleView.setTextColor(titleView.getContext().getResources().getColor(R.color.quantum_grey_700));
  }

  private void prepareThumbnail(final FutureImageView view, final AssetColumnData cellData) {
    // Tour stops show no thumbnail; other assets request a bitmap future from a getter created for
    // this bind.
    if (cellData.getTourStopData() != null) {
      view.setVisibility(View.GONE);
    } else {
      view.setVisibility(View.VISIBLE);
      final ThumbnailGalleryBitmapGetter.Getter bitmapGetter = thumbnailBitmapGetter.newGetter();
      final ListenableFuture<Bitmap> imageFuture = bitmapGetter.get(cellData.getAssetData());

      final AssetData data = cellData.getAssetData();
      // Pano, image and video thumbnails use the cropping layout. Microscope zoom uses the plain
      // layout and also passes the zoom's x, y, width and height with a ZoomableImageHelper, so
      // the view can show that region of the bitmap.
      AssetData.Handler thumbnailHandler = new AssetData.Handler() {
        public boolean handlePano(PanoAssetData data) {
          view.setImageLayout(R.layout.future_image_crop);
          view.setBitmap(imageFuture);
          return true;
        }

        public boolean handleImage(ImageAssetData data) {
          view.setImageLayout(R.layout.future_image_crop);
          view.setBitmap(imageFuture);
          return true;
        }

        public boolean handleMicroscopeZoom(MicroscopeZoomAssetData microscopeZoomAssetData) {
          view.setImageLayout(R.layout.future_image);
          view.setBitmap(imageFuture,
              microscopeZoomAssetData.getMicroscopeZoom().getXPosition(),
              microscopeZoomAssetData.getMicroscopeZoom().getYPosition(),
              microscopeZoomAssetData.getMicroscopeZoom().getSizeWidth(),
              microscopeZoomAssetData.getMicroscopeZoom().getSizeHeight(),
              new ZoomableImageHelper());
          return true;
        }

        public boolean handleVideo(VideoAssetData data) {
          view.setImageLayout(R.layout.future_image_crop);
          view.setBitmap(imageFuture);
          return true;
        }
      };
      data.handle(thumbnailHandler);
    }
  }

  /**
   * Caches the four child lookups so findViewById runs once per inflated row rather than on every
   * bind.
   */
  private static class ThumbnailViewHolder {

    private final TextView title;
    private final ImageView audio;
    private final ImageView columnIndicator;
    private final FutureImageView image;

    public ThumbnailViewHolder(View v) {
      image = (FutureImageView) v.findViewById(R.id.image);
      title = (TextView) v.findViewById(R.id.asset_title);
      audio = (ImageView) v.findViewById(R.id.audio);
      columnIndicator = (ImageView) v.findViewById(R.id.column_indicator);
    }
  }
}
