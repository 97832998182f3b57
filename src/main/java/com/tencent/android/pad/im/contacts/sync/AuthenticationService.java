/*
 * Android binds this service to reach the account authenticator. onCreate builds one Authenticator
 * and onBind returns its binder. Adding an account and confirming credentials both answer with an
 * intent for AuthenticatorActivity that carries the framework's response object. Token, property
 * and update calls are not supported and throw.
 */
package com.tencent.android.pad.im.contacts.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * The authenticator of the account type com.tencent.android.qqsync (xml/authenticator): adding the
 * account and confirming its password are done by AuthenticatorActivity.
 */
public class AuthenticationService extends Service {

    private Authenticator authenticator;

    @Override
    public void onCreate() {
        // Created once per service instance, so every bind reaches the same authenticator.
        authenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }

    public static class Authenticator extends AbstractAccountAuthenticator {

        private final Context context;

        public Authenticator(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                String[] requiredFeatures, Bundle options) {
            Intent intent = new Intent(context, AuthenticatorActivity.class);
            // The requested token type is passed on; the activity reads it under
            // AUTHTOKEN_TYPE_KEY.
            intent.putExtra(AuthenticatorActivity.AUTHTOKEN_TYPE_KEY, authTokenType);
            return withIntent(intent, response);
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
            Intent intent = new Intent(context, AuthenticatorActivity.class);
            intent.putExtra(AuthenticatorActivity.USERNAME_KEY, account.name);
            // The account name and the confirm flag are what set this request apart from
            // addAccount's.
            intent.putExtra(AuthenticatorActivity.CONFIRM_CREDENTIALS_KEY, true);
            return withIntent(intent, response);
        }

        private static Bundle withIntent(Intent intent, AccountAuthenticatorResponse response) {
            // The response inside the intent lets the activity deliver its result to the caller. A
            // Bundle holding KEY_INTENT tells AccountManager to start that activity instead of
            // taking an answer now.
            intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
            Bundle bundle = new Bundle();
            bundle.putParcelable(AccountManager.KEY_INTENT, intent);
            return bundle;
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                Bundle options) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            // No label is given for any token type.
            return null;
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                Bundle options) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
            Bundle result = new Bundle();
            // Every feature query is answered false, whatever features are asked for.
            result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
            return result;
        }
    }
}
