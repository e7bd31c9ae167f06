/*
 * Shows an alert with a fixed title, a message and an OK button. The static showErrorDialog
 * methods resolve a string resource, put the text into the fragment's arguments through
 * newInstance, and attach an OK listener. They then show the fragment under a tag. When clicked,
 * the listener looks the fragment up again by that tag and dismisses it.
 */
package com.google.android.apps.cultural.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.google.android.apps.cultural.R;

public class ErrorDialogFragment extends DialogFragment {
  private static final String ERROR_DESCRIPTION_PARCEL_KEY = "errorDesc";
  private static final String ERROR_DIALOG_FRAGMENT_TAG = "error_dialog_fragment";

  /**
   * onCreateDialog reads this when it builds the positive button, so setListener must be called
   * before the dialog is created.
   */
  private DialogInterface.OnClickListener listener;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Arguments must have been set, as newInstance does; otherwise getArguments is null and this
    // throws NullPointerException.
    String errorDesc  = getArguments().getString(ERROR_DESCRIPTION_PARCEL_KEY);
    AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
      .setTitle(R.string.loading_error)
      .setMessage(errorDesc)
      .setPositiveButton(R.string.error_dialog_ok, listener)
      .create();
    return alertDialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Lets a tap outside the dialog close it, in addition to the OK button.
    getDialog().setCanceledOnTouchOutside(true);
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  public static ErrorDialogFragment newInstance(String errorDescription) {
    ErrorDialogFragment frag = new ErrorDialogFragment();
    Bundle args = new Bundle();
    args.putString(ERROR_DESCRIPTION_PARCEL_KEY, errorDescription);
    frag.setArguments(args);
    return frag;
  }

  public void setListener(DialogInterface.OnClickListener listener) {
    this.listener = listener;
  }

  //Show error dialog with a default tag
  public static ErrorDialogFragment showErrorDialog(final FragmentActivity activity,
      int errorTextId) {
    // Every dialog shown through this overload shares one tag, and the OK handler uses that tag to
    // find the fragment it dismisses.
    return showErrorDialog(activity, ERROR_DIALOG_FRAGMENT_TAG, errorTextId);

  }

  /**
   * Show an error dialog with an explicit string tag.
   */
  public static ErrorDialogFragment showErrorDialog(final FragmentActivity activity,
      final String tag, int errorTextId) {
    FragmentManager fm = activity.getSupportFragmentManager();
    ErrorDialogFragment errorDialog = ErrorDialogFragment.newInstance(
        activity.getResources().getString(errorTextId));

    // The listener captures activity and tag rather than this instance, so OK dismisses whichever
    // fragment is registered under the tag when the click happens.
    errorDialog.setListener(new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int whichButton) {
        hideErrorDialog(activity, tag);
      }
    });
    errorDialog.show(fm, tag);
    return errorDialog;
  }

  private static void hideErrorDialog(FragmentActivity activity, String tag) {
    FragmentManager fm = activity.getSupportFragmentManager();
    // Null when no fragment has this tag, for example after it was already dismissed; nothing is
    // done then.
    DialogFragment dialogFragment = (DialogFragment) fm.findFragmentByTag(tag);
    if (dialogFragment != null) {
      // Closes the Dialog itself first, then dismisses the fragment, which also removes it from
      // the fragment manager.
      dialogFragment.getDialog().dismiss();
      dialogFragment.dismiss();
    }
  }
}
