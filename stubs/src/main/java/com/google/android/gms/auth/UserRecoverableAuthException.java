// Stand-in for Google Play services' com.google.android.gms.auth.UserRecoverableAuthException,
// which no registry here serves: a token failure that the user can resolve in the given activity.
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {

  private final Intent intent;

  public UserRecoverableAuthException(String message, Intent intent) {
    super(message);
    this.intent = intent;
  }

  /** The activity that lets the user resolve the failure. */
  public Intent getIntent() {
    return intent;
  }
}
