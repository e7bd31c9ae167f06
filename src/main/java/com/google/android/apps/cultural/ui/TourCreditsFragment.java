/*
 * Shows an exhibit tour's credits page, with a share button whose taps are handed to a
 * TourCreditsController. The controller pushes the title, the credits text and the share button's
 * visibility back in through the UI setters. It is bound to this fragment in onStart and unbound
 * in onStop. Each setter finds its view through getView(), so the inflated layout must exist when
 * the controller calls it.
 */
package com.google.android.apps.cultural.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.apps.cultural.R;
import com.google.android.apps.cultural.activity.controller.ExhibitController;
import com.google.android.apps.cultural.common.CulturalEasyTracker;
import com.google.android.apps.cultural.content.ColumnData;
import com.google.android.apps.cultural.content.CreditsColumnData;
import com.google.android.apps.cultural.ui.controller.TourCreditsController;
import com.google.android.apps.cultural.util.Views;
import com.google.common.base.Preconditions;

/**
 * Displays the credits of the exhibit tour and a button to share it.
 */
public class TourCreditsFragment extends ExhibitPageFragment<TourCreditsController>
  implements TourCreditsController.UI {
  private static final String TAG = "ci.TourCreditsFragment";

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.exhibit_credits, container, false);
    view.findViewById(R.id.exhibit_share_btn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Records the tap with the tracker, then hands sharing to the inherited controller.
        CulturalEasyTracker.getInstance().logEvent(46);
        controller.share();
      }
    });
    return view;
  }

  @Override
  public TourCreditsController createController(ExhibitController exhibitController,
      ColumnData columnData) {
    // The cast throws ClassCastException if this page is given column data of any other type.
    return new TourCreditsController(exhibitController, (CreditsColumnData) columnData);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Fails with IllegalStateException if no controller exists by the time the fragment starts.
    Preconditions.checkState(controller != null);
    controller.bindUI(this);
  }

  @Override
  public void onStop() {
    // Unbinds before the superclass stops, so the controller lets go of this UI first.
    controller.unbindUI();
    super.onStop();
  }

  @Override
  public void setCredits(CharSequence credits) {
    View credit_section = getView().findViewById(R.id.credit_section);

    // TextUtils.isEmpty is true for both null and "", so either value hides the whole section. For
    // example, null gives GONE, while "Curated by X" shows the section and sets the text.
    if (!TextUtils.isEmpty(credits)) {
      credit_section.setVisibility(View.VISIBLE);
      TextView credit_text = (TextView) credit_section.findViewById(R.id.credit_text);
      credit_text.setText(credits);
      // Runs after setText so that linkification works on the new text.
      Views.linkify(credit_text);
    } else {
      credit_section.setVisibility(View.GONE);
    }
  }

  @Override
  public void setShareButtonVisibility(boolean visible) {
    // GONE rather than INVISIBLE, so a hidden button takes up no layout space.
    getView().findViewById(R.id.exhibit_share_btn).setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  @Override
  public void setExhibitTitle(CharSequence text) {
    ((TextView) getView().findViewById(R.id.title)).setText(text);
  }
}
