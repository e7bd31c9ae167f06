/*
 * Displays the open-source licence notices. It reads the licenses.txt asset, renders it as HTML in
 * a text view, and closes itself if the asset cannot be read. The action-bar up button also closes
 * it.
 */
package com.google.android.apps.cultural.settings;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.apps.cultural.R;
import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;

public class OpenSourceActivity extends ActionBarActivity {

  private static final String TAG = "ci.OpenSourceActivity";

  @SuppressWarnings("unused")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.open_source);

    setupActionbar();

    TextView textView = (TextView) findViewById(R.id.text);
    String text = getText();

    // A failed read yields null, so the screen finishes instead of showing empty text.
    if (text == null){
      finish();
    } else {
      textView.setText(Html.fromHtml(text));
    }
  }

  private void setupActionbar() {
    // Uses the support-library action bar, so unlike the preference screens no API-level check is
    // needed.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setIcon(
        new ColorDrawable(getResources().getColor(android.R.color.transparent)));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean consumed;
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        consumed = true;
        break;

      default:
        consumed = super.onOptionsItemSelected(item);
        break;
    }
    return consumed;
  }

  /**
   * Reads the whole asset into memory and decodes it with the platform default charset; any
   * IOException is logged and turned into null.
   */
  private String getText() {
    InputStream input;
    String result;
    try {
      input = getAssets().open("licenses.txt");
      byte[] bytes = ByteStreams.toByteArray(input);
      result = new String(bytes);
      input.close();
    } catch (IOException e) {
      Log.e(TAG, "Error reading licenses", e);
      e.printStackTrace();
      result = null;
    }

    return result;
  }
}
