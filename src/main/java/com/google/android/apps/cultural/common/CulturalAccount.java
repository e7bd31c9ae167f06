package com.google.android.apps.cultural.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * Account related functionality providing access to the currently selected
 * account, account listing, and auth token.
 */
public class CulturalAccount {

    /**
     * Broadcast after the user completes the auth recovery activity with RESULT_OK, so listeners
     * can retry their token requests.
     */
    public static final String ACCOUNT_AUTH_REFRESH_ACTION =
            "com.google.android.apps.cultural.AUTHENTICATION_REFRESH_ACTION";

    /**
     * The "oauth2:" prefix makes GoogleAuthUtil treat the rest as an OAuth2 scope, not a legacy
     * auth token type.
     */
    private static final String TOKEN_SCOPE =
        "oauth2:https://www.googleapis.com/auth/cultural";
    /**
     * Matched with endsWith, so only names ending exactly in this suffix count; case is not
     * folded.
     */
    private static final String CORP_GOOGLE_ACCOUNT_SUFFIX = "@google.com";

    // Log tag.
    private static final String TAG = "ci.CulturalAccount";

    private final AccountManager accountManager;
    private final AndroidPreferences androidPreferences;
    private final ListeningExecutorService uiBackgroundExecutor;
    private final Application application;

    private final Executor mainExecutor;

    /**
     * Only application is null-checked; the other collaborators are stored as given and fail later
     * if null.
     */
    public CulturalAccount(Application application, AccountManager accountManager,
            AndroidPreferences androidPreferences, ListeningExecutorService uiBackgroundExecutor,
            Executor mainExecutor) {
        this.androidPreferences = androidPreferences;
        this.accountManager = accountManager;
        this.uiBackgroundExecutor = uiBackgroundExecutor;
        this.mainExecutor = mainExecutor;
        this.application = Preconditions.checkNotNull(application);
    }

    /**
     * Method to find account names of registered accounts on the device.
     *
     * @return List of account names registered on the device.
     */
    public List<String> getAccounts() {
        // Accounts with a null or empty name are skipped, so the list never holds blank entries;
        // with no accounts it is empty, not null.
        Account[] accounts = accountManager.getAccountsByType("com.google");
        List<String> accountNames = Lists.newArrayList();
        for (Account account : accounts) {
            if (!Strings.isNullOrEmpty(account.name)) {
                accountNames.add(account.name);
            }
        }
        return accountNames;
    }

    /**
     * Find the device account matching the currently selected account name.
     *
     * @return The matching account or null if none set or found.
     */
    private Account getAccount() {
        // The stored name is matched exactly against device accounts; a name whose account was
        // removed from the device yields null.
        String accountName = getAccountName();
        if (accountName != null) {
            Account[] accounts = accountManager.getAccountsByType("com.google");
            for (Account account : accounts) {
                if (accountName.equals(account.name)) {
                    return account;
                }
            }
        }
        return null;
    }

    /**
     * Determine the account name of the currently selected account, if set.
     *
     * @return String account name or null if not set.
     */
    public String getAccountName() {
        return androidPreferences.getAccountName();
    }

    /**
     * Tell Cultural Institute to use the specified account name when making
     * requests on behalf of the user.
     *
     * @param accountName The account name to set.
     */
    public void setAccount(String accountName) {
        androidPreferences.setAccountName(accountName);
    }

    /**
     * Tell Cultural Institute to reset the account name.
     */
    public void resetAccount() {
        androidPreferences.resetAccountName();
    }

    /**
     * Determine if the user has previously selected an account within Cultural Institute,
     * even if they have previously logged out.
     *
     * @return boolean value for if the user has selected an account.
     */
    public boolean hasAccount() {
        // True even after the account is no longer on the device, since only the stored preference
        // is checked.
        return androidPreferences.getAccountName() != null;
    }

    /**
     * Determine if a google.com account is on the device.
     *
     * @return boolean value of if such an account is on the device
     */
    public boolean hasGoogleRegisteredAccount() {
        return getGoogleAccount() != null;
    }

    /**
     * Find and return a google.com account registered on the phone.
     *
     * @return Account object of the google.com account on the device, or null.
     */
    private Account getGoogleAccount() {
        // Returns the first matching account in AccountManager order; with several corp accounts
        // which one wins depends on that order.
        Account[] accounts = accountManager.getAccountsByType("com.google");

        for (Account account : accounts) {
            if (account.name.endsWith(CORP_GOOGLE_ACCOUNT_SUFFIX)) {
                return account;
            }
        }
        return null;
    }

    /**
     * Invalidates the auth token.
     *
     * @param token auth token to invalidate
     */
    public void invalidate(String token) {
        GoogleAuthUtil.invalidateToken(application, token);
    }

    /**
     * Fetch an authorization token for the currently selected account.
     */
    public Future<String> getAuthToken() {
        // With no selected account the future completes at once with null, so callers must handle
        // a null token.
        String accountName = androidPreferences.getAccountName();
        return accountName == null
                ? Futures.<String>immediateFuture(null)
                : uiBackgroundExecutor.submit(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        return CulturalAccount.this.getInternalAuthToken();
                    }
                });
    }

    /**
     * Authorize the specified account.
     * The return value is ignored. It does not make any difference whether the specified account
     * has been authorized previously since the request to get token from the auth server will be
     * made again.
     *
     * @param accountName The account name to authorize.
     */
    public ListenableFuture<Void> authAccount(final String accountName) {
        // Failures from getToken, including a user-recoverable one, surface only through the
        // returned future; no recovery intent is launched here.
        return uiBackgroundExecutor.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                GoogleAuthUtil.getToken(application, accountName,
                        TOKEN_SCOPE);
                return null;
            }
        });
    }

    /**
     * Fetch an authorization token for the currently selected account. If the user has to
     * act first, the recovery intent is launched on the main thread before rethrowing.
     *
     * @return Auth token string, cannot be null but may have expired.
     * @throws IOException
     * @throws GoogleAuthException
     * @throws UserRecoverableAuthException
     */
    private String getInternalAuthToken() throws IOException, GoogleAuthException,
            UserRecoverableAuthException {
        // Must run off the main thread: getToken blocks on network I/O.
        try {
          return callGoogleAuthUtilGetToken();
        } catch (final UserRecoverableAuthException e) {
          // The recovery intent is started on the main thread because activities cannot be
          // launched from the background executor.
          mainExecutor.execute(new Runnable() {
            @Override
            public void run() {
              CulturalApplication cApplication = CulturalApplication.get(application);
              ActivityStarter activityStarter = cApplication.getActivityStarter();
              // Before onCreate has set the starter it is null, and the recovery UI is silently
              // skipped; the exception is still rethrown.
              if (activityStarter != null) {
                activityStarter.launchIntent(ActivityStarter.AUTH_REQUEST_CODE, e.getIntent(),
                    new ActivityStarter.Callback() {
                      @Override
                      public void onResult(int result, Intent data) {
                        Log.i(TAG,  "Sending broadcast " + result);
                        // The refresh broadcast fires only on RESULT_OK; a cancelled or failed
                        // recovery leaves listeners unaware.
                        if (result == Activity.RESULT_OK) {
                          Log.i(TAG,  "Sending broadcast");
                          application.sendBroadcast(new Intent(ACCOUNT_AUTH_REFRESH_ACTION));
                        }
                      }
                    });
              }
            }
          });
          // Rethrown so the future fails now; the caller should retry after the refresh broadcast
          // rather than wait.
          throw e;
        }
    }

    /**
     * Protected so subclasses can replace the token call. It rereads the preference, so an account
     * change after getAuthToken may fetch a token for the new account.
     */
    protected String callGoogleAuthUtilGetToken() throws
            IOException, UserRecoverableAuthException, GoogleAuthException {
        return GoogleAuthUtil.getToken(application,
                androidPreferences.getAccountName(), TOKEN_SCOPE, null);
    }

}
