/*
 * Appends one label-and-value row per metadata property to a parent view, in list order. Each row
 * is inflated on its own and filled with the property's label and display value. The value text is
 * then passed to Views.linkify.
 */
package com.google.android.apps.cultural.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.apps.cultural.R;
import com.google.android.apps.cultural.content.MetadataPropertyData;
import com.google.android.apps.cultural.util.Views;

import java.util.List;

/**
 * Helper class to create the metadata item view.
 */
public class MetadataPropertyItemCreator {

  public static void addViews(LayoutInflater inflater,
      ViewGroup parentView, List<MetadataPropertyData> metadataPropertyDatas) {
    // An empty list adds nothing. Existing children are kept, so calling this again appends a
    // second set of rows.
    for (MetadataPropertyData metadataPropertyData : metadataPropertyDatas) {
      View view = createView(inflater, metadataPropertyData);
      parentView.addView(view);
    }
  }

  private static View createView(LayoutInflater inflater,
      MetadataPropertyData metadataPropertyData) {
    // Inflated with no parent, so the item root's layout attributes are not applied; addView gives
    // it the parent's default layout params.
    View view = inflater.inflate(R.layout.metadata_property_item, null);
    ((TextView) view.findViewById(R.id.title))
        .setText(metadataPropertyData.getLabel());
    TextView dataTextView = (TextView) view.findViewById(R.id.body);
    dataTextView.setText(metadataPropertyData.getDisplayValue());
    Views.linkify(dataTextView);
    return view;
  }

}
