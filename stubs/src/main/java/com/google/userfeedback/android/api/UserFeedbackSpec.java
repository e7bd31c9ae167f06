// Stand-in for the user-feedback API's com.google.userfeedback.android.api.UserFeedbackSpec, which
// no registry here serves: what a feedback report is to hold, kept to be logged.
package com.google.userfeedback.android.api;

import android.app.Activity;
import android.view.View;

public class UserFeedbackSpec {

  private final StringBuilder description = new StringBuilder();

  public UserFeedbackSpec(Activity activity, View screenshotView, String logTag,
      String activityTag) {
    description.append(activity).append(" view=").append(screenshotView)
        .append(" logTag=").append(logTag).append(" activityTag=").append(activityTag);
  }

  public void addProductSpecificBinaryData(String name, String mimeType, byte[] data) {
    description.append(' ').append(name).append('(').append(mimeType).append(")=")
        .append(new String(data));
  }

  public void setUiConfigurationOptions(UiConfigurationOptions options) {
    description.append(" ui=").append(options);
  }

  @Override
  public String toString() {
    return description.toString();
  }
}
