// Stand-in for Google Play services' com.google.android.gms.auth.GoogleAuthUtil, which no registry
// here serves. Sign-in is not rebuilt: a token is answered for a "com.google" account that
// AccountManager holds (kept in AccountManager's token cache until invalidated), and an account it
// does not hold fails with GoogleAuthException.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public final class GoogleAuthUtil {

  private static final String ACCOUNT_TYPE = "com.google";

  private GoogleAuthUtil() {}

  public static String getToken(Context context, String accountName, String scope)
      throws IOException, UserRecoverableAuthException, GoogleAuthException {
    return getToken(context, accountName, scope, null);
  }

  /**
   * The extras bundle is ignored here.
   */
  public static synchronized String getToken(Context context, String accountName, String scope,
      Bundle extras) throws IOException, UserRecoverableAuthException, GoogleAuthException {
    AccountManager accountManager = AccountManager.get(context);
    for (Account account : accountManager.getAccountsByType(ACCOUNT_TYPE)) {
      if (account.name.equals(accountName)) {
        String token = accountManager.peekAuthToken(account, scope);
        if (token == null) {
          // The token is a random UUID made on the device; the real call fetches an OAuth token
          // from Google's servers.
          token = UUID.randomUUID().toString();
          accountManager.setAuthToken(account, scope, token);
        }
        return token;
      }
    }
    throw new GoogleAuthException("No account " + accountName);
  }

  /** Drops the token from the cache, so the next getToken answers a new one; null is ignored. */
  public static synchronized void invalidateToken(Context context, String token) {
    if (token != null) {
      AccountManager.get(context).invalidateAuthToken(ACCOUNT_TYPE, token);
    }
  }
}
