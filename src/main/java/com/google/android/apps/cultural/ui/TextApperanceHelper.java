/*
 * Configures a Paint from a view's text appearance attributes and default style: color, size,
 * style, typeface value and, on Jelly Bean and later, font family. setUpTextPaint reads the
 * values, setTypefaceFromAttrs picks a base typeface, and setTypeface applies the style, faking
 * bold or italic where the chosen typeface lacks them.
 */
package com.google.android.apps.cultural.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;

import java.util.Arrays;

public class TextApperanceHelper {
  @SuppressLint("InlinedApi")
  // Applies the text appearance attributes (color, size, style, typeface) to the paint.
  public static Paint setUpTextPaint(Paint paint, Context context, AttributeSet attrs,
      int defStyle) {

    // The array comes back sorted, as obtainStyledAttributes requires, so each attribute's
    // TypedArray index is found by binary search rather than by its place in the declaration.
    int[] attributes = getTextAppearanceAttributes();
    TypedArray attributeArray =
        context.getTheme().obtainStyledAttributes(attrs, attributes, defStyle, 0);

    // Missing attributes fall back to black, size 0, style 0 (normal) and typeface 0, which
    // matches no case in the switch.
    paint.setColor(attributeArray.getColor(
        Arrays.binarySearch(attributes, android.R.attr.textColor), Color.BLACK));
    paint.setTextSize(
        attributeArray.getDimensionPixelSize(Arrays.binarySearch(attributes,
            android.R.attr.textSize), 0));

    int textStyle = attributeArray.getInt(Arrays.binarySearch(attributes,
        android.R.attr.textStyle), 0);

    String fontFamilyName = null;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      fontFamilyName =
          attributeArray.getString(Arrays.binarySearch(attributes,
              android.R.attr.fontFamily));
    }

    int type = attributeArray.getInt(Arrays.binarySearch(attributes,
        android.R.attr.typeface), 0);

    setTypefaceFromAttrs(paint, fontFamilyName, type, textStyle);
    return paint;
  }

  private static void setTypefaceFromAttrs(Paint paint,
      String familyName, int type, int style) {
    Typeface tf = null;
    // A family name that resolves wins and is applied as created, without the typeface value or
    // any faked styling.
    if (familyName != null) {
      tf = Typeface.create(familyName, style);
      if (tf != null) {
        paint.setTypeface(tf);
        return;
      }
    }
    // 1, 2 and 3 map to sans serif, serif and monospace; any other value leaves tf null, so the
    // default typeface is used.
    switch (type) {
      case 1:
        tf = Typeface.SANS_SERIF;
        break;
      case 2:
        tf = Typeface.SERIF;
        break;
      case 3:
        tf = Typeface.MONOSPACE;
        break;
    }
    setTypeface(paint, tf, style);
  }

  private static void setTypeface(Paint paint, Typeface tf, int style) {
    if (style > 0) {
      if (tf == null) {
        tf = Typeface.defaultFromStyle(style);
      } else {
        tf = Typeface.create(tf, style);
      }

      paint.setTypeface(tf);
      // now compute what (if any) algorithmic styling is needed
      int need = style & ~(tf != null ? tf.getStyle() : 0);
      boolean fakeBold = (need & Typeface.BOLD) != 0;
      paint.setFakeBoldText(fakeBold);
      boolean fakeItalic = (need & Typeface.ITALIC) != 0;
      paint.setTextSkewX(fakeItalic ? -0.25f : 0);
    } else {
      // Normal style clears any fake bold or skew left on the paint by an earlier call.
      paint.setFakeBoldText(false);
      paint.setTextSkewX(0);
      paint.setTypeface(tf);
    }
  }

  @SuppressLint("InlinedApi")
  private static int[] getTextAppearanceAttributes() {
    int[] attributes;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      attributes = new int[] {
          android.R.attr.textColor,
          android.R.attr.typeface,
          android.R.attr.textStyle,
          android.R.attr.textSize,
          android.R.attr.fontFamily
      };
    } else {
      attributes = new int[] {
          android.R.attr.textColor,
          android.R.attr.typeface,
          android.R.attr.textStyle,
          android.R.attr.textSize,
      };
    }
    Arrays.sort(attributes);
    return attributes;
  }
}
