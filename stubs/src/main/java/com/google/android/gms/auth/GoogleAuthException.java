// Stand-in for Google Play services' com.google.android.gms.auth.GoogleAuthException, which no
// registry here serves: the failure of a token request.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

  public GoogleAuthException(String message) {
    super(message);
  }
}
