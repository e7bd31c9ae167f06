/*
 * Binds an ExhibitListItemData to a list row view. It reuses a recycled view when that view's tag
 * holds a ViewTag; otherwise it inflates the given layout and caches the child views in a new
 * ViewTag. The caller's ExhibitStarter supplies the background service that loads the cover bitmap
 * and the action run when the row or its start button is tapped.
 */
package com.google.android.apps.cultural.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.apps.cultural.R;
import com.google.android.apps.cultural.service.BackgroundServiceProxy;
import com.google.android.apps.cultural.ui.FutureImageView;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.util.concurrent.ListenableFuture;

/** Helper class to create views for an ExhibitListItemData. */
public class ExhibitListItemViewBuilder {
  /** Method to create and set the value of a view for an ExhibitListItemData. */
  public static View createView(
      Context context,
      ExhibitStarter barCodeScanner,
      int layout,
      ViewGroup parent,
      View convertView,
      ExhibitListItemData itemData) {
    ViewTag viewTag = null;
    // A recycled view is reused only if ViewTag.createTag tagged it; any other view, or null,
    // leads to a fresh inflation.
    if (convertView != null && convertView.getTag() instanceof ViewTag) {
      viewTag = (ViewTag) convertView.getTag();
    } else {
      LayoutInflater inflater =
          (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      convertView = inflater.inflate(layout, parent, /* attachToRoot= */ false);

      viewTag = ViewTag.createTag(convertView);
    }

    // The cover image view is optional in the layout. When present, it is hidden for items without
    // an AssetInfo; otherwise it gets the pending bitmap future fetched by exhibit id.
    if (viewTag.imageView != null) {
      if (itemData.getAssetInfo() == null) {
        viewTag.imageView.setVisibility(View.GONE);
      } else {
        viewTag.imageView.setVisibility(View.VISIBLE);
        ListenableFuture<Bitmap> bitmap =
            barCodeScanner.getBackgroundService().getExhibitCoverBitmap(itemData.getExhibitId());
        viewTag.imageView.setBitmap(bitmap);
      }
    }
    if (Strings.isNullOrEmpty(itemData.getExhibitTitle())) {
      viewTag.titleView.setVisibility(View.GONE);
    } else {
      viewTag.titleView.setText(itemData.getExhibitTitle());
      viewTag.titleView.setVisibility(View.VISIBLE);
    }
    // Calls toString on the description, so itemData must carry a non-null description.
    if (Strings.isNullOrEmpty(itemData.getExhibitDescription().toString())) {
      viewTag.descriptionView.setVisibility(View.GONE);
    } else {
      viewTag.descriptionView.setText(itemData.getExhibitDescription());
      viewTag.descriptionView.setVisibility(View.VISIBLE);
    }
    // Listeners are reattached on every bind because a recycled row may have shown a different
    // item, and each closure captures the current itemData. The row and the start_exhbit button
    // both start the same exhibit.
    convertView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            barCodeScanner.startExhibit(itemData.getExhibitId(), itemData.getExhibitHash());
          }
        });
    convertView
        .findViewById(R.id.start_exhbit)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                barCodeScanner.startExhibit(itemData.getExhibitId(), itemData.getExhibitHash());
              }
            });
    return convertView;
  }

  /** This class holds references to views and to avoid calling findViewById too often. */
  public static class ViewTag {
    /**
     * May be null when the layout has no cover_image view; the constructor checks that the title
     * and description views are non-null.
     */
    private final FutureImageView imageView;
    private final TextView titleView;
    private final TextView descriptionView;

    /** Creates a ViewTag and sets it to containerView. */
    public static ViewTag createTag(View containerView) {
      ViewTag viewTag =
          new ViewTag(
              (FutureImageView) containerView.findViewById(R.id.cover_image),
              (TextView) containerView.findViewById(R.id.title),
              (TextView) containerView.findViewById(R.id.exhibit_description));
      containerView.setTag(viewTag);
      return viewTag;
    }

    private ViewTag(
        FutureImageView imageView, TextView titleView, TextView descriptionView) {
      this.imageView = imageView;
      this.titleView = Preconditions.checkNotNull(titleView);
      this.descriptionView = Preconditions.checkNotNull(descriptionView);
    }
  }

  /**
   * Callback the rows use to start an exhibit by id and hash, and to reach the service that loads
   * cover bitmaps.
   */
  public interface ExhibitStarter {
    void startExhibit(String exhibitId, String exhibitHash);

    BackgroundServiceProxy getBackgroundService();
  }
}
