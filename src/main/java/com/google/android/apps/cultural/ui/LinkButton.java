/*
 * A compound view that inflates a link row layout, fills in its title and an optional icon from
 * XML attributes, and adds the row as its child. The attributes are applied once in the
 * constructor and are not updated later.
 */
package com.google.android.apps.cultural.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.cultural.R;

public class LinkButton extends FrameLayout {

  private static final String TAG = "ci.LinkButton";

  public LinkButton(Context context) {
    this(context, null);
  }

  public LinkButton(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LinkButton(Context context, AttributeSet attrs, int defaultStyle) {
    super(context, attrs, defaultStyle);

    // Inflated without attaching, so the returned view is the row itself; it is configured and
    // then added at the end.
    ViewGroup linkItem = (ViewGroup) LayoutInflater.from(context).inflate(
        R.layout.link_item, this, false /* attachToRoot */);

    // Extract attributes from XML
    TypedArray typedArray = context.getTheme().obtainStyledAttributes(
        attrs, R.styleable.LinkButton, 0, 0);
    int linkHeader;
    int linkIconId;
    try {
      // A resource id of 0 means the attribute is absent, and then the title keeps the text from
      // the layout.
      linkHeader = typedArray.getResourceId(0, 0);
      linkIconId = typedArray.getResourceId(1, 0);
    } finally {
      typedArray.recycle();
    }

    // Set attributes on sub views
    TextView linkHeaderView = (TextView) linkItem.findViewById(R.id.link_title);
    if (linkHeader != 0) {
      linkHeaderView.setText(linkHeader);
    }
    // The icon is made visible only when an icon resource is given; otherwise it keeps the
    // layout's own visibility.
    if (linkIconId > 0) {
      ImageView linkIcon = (ImageView) linkItem.findViewById(R.id.link_icon);
      linkIcon.setImageResource(linkIconId);
      linkIcon.setVisibility(VISIBLE);
    }

    // Add the inflated view
    addView(linkItem);
  }

}
