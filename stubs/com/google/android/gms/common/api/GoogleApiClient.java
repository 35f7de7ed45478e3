package com.google.android.gms.common.api;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.multiplayer.Multiplayer;

/**
 * Stand-in for Google Play services' GoogleApiClient built for the Games API (a sign-in service,
 * not rebuilt here). It decides from the device: connect() succeeds when the device holds a Google
 * account and hands the connection the invitation that the activity was launched with; otherwise it
 * fails with SIGN_IN_REQUIRED and a resolution that adds an account. Both reach the callbacks on the
 * main thread.
 */
public class GoogleApiClient {
    private static final String ACCOUNT_TYPE = "com.google";

    /**
     * Declares only onConnected; the real interface also has onConnectionSuspended.
     */
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final GoogleApiClient mClient;

        /**
         * Builds the client with no APIs added, while the real builder refuses to build until at
         * least one API has been added.
         */
        public Builder(Activity activity, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            mClient = new GoogleApiClient(activity, callbacks, failedListener);
        }

        public GoogleApiClient build() {
            return mClient;
        }
    }

    private final Activity mActivity;
    private final ConnectionCallbacks mCallbacks;
    private final OnConnectionFailedListener mFailedListener;
    private boolean mConnected;

    private GoogleApiClient(Activity activity, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        mActivity = activity;
        mCallbacks = callbacks;
        mFailedListener = failedListener;
    }

    /**
     * Reports again on every call, even while connected, whereas the real connect does nothing
     * when already connected or connecting.
     */
    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (AccountManager.get(mActivity).getAccountsByType(ACCOUNT_TYPE).length > 0) {
                    mConnected = true;
                    Bundle connectionHint = new Bundle();
                    connectionHint.putString(Multiplayer.EXTRA_INVITATION, mActivity.getIntent().getStringExtra(Multiplayer.EXTRA_INVITATION));
                    mCallbacks.onConnected(connectionHint);
                } else {
                    Intent addAccount = new Intent(Settings.ACTION_ADD_ACCOUNT).putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[] {ACCOUNT_TYPE});
                    mFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                            PendingIntent.getActivity(mActivity, 0, addAccount, PendingIntent.FLAG_IMMUTABLE)));
                }
            }
        });
    }

    public void disconnect() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }
}
