/*
 * Checks how CulturalAccount fetches, caches and invalidates auth tokens, using accounts added to
 * Robolectric's account manager; each call to getAuthToken returns a future.
 */
package com.google.android.apps.cultural.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.google.android.apps.cultural.CulturalTestRunner;
import com.google.android.gms.auth.GoogleAuthException;

import java.util.concurrent.ExecutionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(CulturalTestRunner.class)
public class CulturalAccountTest {

  @Test
  public void tokenOfTheSelectedAccountIsKeptUntilInvalidated() throws Exception {
    CulturalApplication app = CulturalApplication.get(RuntimeEnvironment.getApplication());
    shadowOf(AccountManager.get(app)).addAccount(new Account("visitor@example.com", "com.google"));
    CulturalAccount account = app.getAccount();
    // Until setAccount is called, the token future completes with null rather than failing.
    assertNull("no account selected yet", account.getAuthToken().get());

    account.setAccount("visitor@example.com");
    String token = account.getAuthToken().get();
    assertNotNull(token);
    // A second request returns the same token, so the token is kept between calls.
    assertEquals(token, account.getAuthToken().get());

    account.invalidate(token);
    // After invalidate, the next request must fetch a different token instead of returning the
    // cached one.
    assertNotEquals(token, account.getAuthToken().get());
  }

  @Test
  public void anAccountTheDeviceDoesNotHoldFails() throws Exception {
    // No account is added in this test, so the device holds none.
    CulturalAccount account =
        CulturalApplication.get(RuntimeEnvironment.getApplication()).getAccount();
    account.setAccount("gone@example.com");
    try {
      account.getAuthToken().get();
      fail("no token for an account the device does not hold");
    } catch (ExecutionException expected) {
      assertTrue(expected.getCause() instanceof GoogleAuthException);
    }
  }
}
