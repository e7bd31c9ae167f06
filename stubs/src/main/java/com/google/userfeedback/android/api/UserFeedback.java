// Stand-in for the user-feedback API's com.google.userfeedback.android.api.UserFeedback, which no
// registry here serves. Feedback reports go to a server of the maker's and are not rebuilt: it logs
// what it is given.
package com.google.userfeedback.android.api;

import android.util.Log;

public class UserFeedback {

  private static final String TAG = "UserFeedback";

  public void startFeedback(UserFeedbackSpec spec, int resultCode) {
    Log.i(TAG, "startFeedback " + spec + " resultCode=" + resultCode);
  }
}
