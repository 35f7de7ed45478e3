/*
 * Drives sign-in through a GoogleApiClient that setup builds with this helper as both its
 * connection callbacks, so every connect() ends in either onConnected or onConnectionFailed. Both
 * onStart and beginUserInitiatedSignIn connect, but only the second sets a flag. That flag lets a
 * failure that has a resolution start the resolution on the current activity instead of reporting
 * the failure. The resolution's result comes back through onActivityResult under RC_RESOLVE, which
 * either connects again or records the failure. On success the stored failure reason is cleared
 * and any invitation ID in the connection hint is kept; on failure a SignInFailureReason is
 * stored, and in both cases the listener is told.
 */
package com.sytera.unityplugins.googlegameservices;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.Multiplayer;

/**
	Signs the player in to the Games API: connects on start and tells the listener of success or
	failure. A user-initiated sign-in that fails with a resolution starts it for a result, and
	onActivityResult connects again or reports the failure.

	*/
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	/** Told of the outcome of every sign-in attempt */
	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	/** Why sign-in failed: the connection's error code and the resolution's activity result, if any */
	public static class SignInFailureReason {
		final int mServiceErrorCode;
		final int mActivityResultCode;

		SignInFailureReason(int serviceErrorCode, int activityResultCode) {
			mServiceErrorCode = serviceErrorCode;
			mActivityResultCode = activityResultCode;
		}

		@Override
		public String toString() {
			return "SignInFailureReason(serviceErrorCode:" + mServiceErrorCode + ", activityResultCode:" + mActivityResultCode + ")";
		}
	}

	/** The request code used to start a sign-in resolution */
	static final int RC_RESOLVE = 9001;

	/** The activity result code of a failure that started no resolution */
	static final int NO_ACTIVITY_RESULT_CODE = -100;

	/**
	 * Replaced on each onStart, so a resolution starts on the activity started most recently,
	 * while the client keeps the activity it was given at setup.
	 */
	private Activity mActivity;
	private final int mRequestedClients;
	private GoogleApiClient mGoogleApiClient;
	private GameHelperListener mListener;
	/**
	 * Cleared on success and also just before a resolution starts. So if the connect that follows
	 * an OK resolution fails again, the failure is reported rather than starting another
	 * resolution.
	 */
	private boolean mUserInitiatedSignIn = false;
	/**
	 * The last failed connection. signInFailed reads its error code, so a failure must have
	 * arrived before any resolution result that is not OK.
	 */
	private ConnectionResult mConnectionResult;
	private SignInFailureReason mSignInFailureReason;
	private String mInvitationId;
	private boolean mDebugLog = false;
	private String mDebugTag = "GameHelper";

	public GameHelper(Activity activity, int clients) {
		mActivity = activity;
		mRequestedClients = clients;
	}

	public void enableDebugLog(boolean enabled, String tag) {
		mDebugLog = enabled;
		mDebugTag = tag;
	}

	private void debugLog(String message) {
		if (mDebugLog)
		{
			Log.d(mDebugTag, "GameHelper: " + message);
		}
	}

	/**
	 * Must run before onStart or any other call, since they all use the client built here.
	 */
	public void setup(GameHelperListener listener) {
		debugLog("setup, requested clients " + mRequestedClients);
		mListener = listener;
		mGoogleApiClient = new GoogleApiClient.Builder(mActivity, this, this).build();
	}

	public void onStart(Activity activity) {
		debugLog("onStart, connecting");
		mActivity = activity;
		mGoogleApiClient.connect();
	}

	public void onStop() {
		debugLog("onStop, disconnecting");
		mGoogleApiClient.disconnect();
	}

	public void beginUserInitiatedSignIn() {
		debugLog("beginUserInitiatedSignIn");
		mUserInitiatedSignIn = true;
		mGoogleApiClient.connect();
	}

	public void signOut() {
		debugLog("signOut, disconnecting");
		mGoogleApiClient.disconnect();
	}

	public boolean isSignedIn() {
		return mGoogleApiClient.isConnected();
	}

	public GoogleApiClient getApiClient() {
		return mGoogleApiClient;
	}

	/** The ID of the invitation that came with the connection, or null */
	public String getInvitationId() {
		return mInvitationId;
	}

	public SignInFailureReason getSignInError() {
		return mSignInFailureReason;
	}

	public boolean hasSignInError() {
		return mSignInFailureReason != null;
	}

	/** Takes the result of the sign-in resolution: OK connects again, anything else fails */
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		// Results for other request codes are left to whoever started them.
		if (requestCode != RC_RESOLVE)
		{
			return;
		}
		debugLog("onActivityResult, resolution result " + responseCode);
		if (responseCode == Activity.RESULT_OK)
		{
			mGoogleApiClient.connect();
		}
		else
		{
			// For example, if the player cancels, responseCode is RESULT_CANCELED (0), and the
			// reason pairs the stored connection error code with 0.
			signInFailed(responseCode);
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		debugLog("onConnected");
		if (connectionHint != null)
		{
			// Bundle.getString gives null when the hint holds no invitation; when there is no hint
			// at all, the previous ID stays.
			mInvitationId = connectionHint.getString(Multiplayer.EXTRA_INVITATION);
		}
		mUserInitiatedSignIn = false;
		mSignInFailureReason = null;
		mListener.onSignInSucceeded();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		debugLog("onConnectionFailed, error " + result.getErrorCode());
		mConnectionResult = result;
		// A connect from onStart never starts a resolution; it goes straight to a failure with
		// NO_ACTIVITY_RESULT_CODE.
		if (mUserInitiatedSignIn && result.hasResolution())
		{
			mUserInitiatedSignIn = false;
			try
			{
				result.startResolutionForResult(mActivity, RC_RESOLVE);
				// Returns without telling the listener; the outcome arrives later through
				// onActivityResult.
				return;
			}
			catch (IntentSender.SendIntentException e)
			{
				// A resolution that cannot start falls through to an ordinary failure.
				debugLog("resolution could not start: " + e.getMessage());
			}
		}
		signInFailed(NO_ACTIVITY_RESULT_CODE);
	}

	private void signInFailed(int activityResultCode) {
		mSignInFailureReason = new SignInFailureReason(mConnectionResult.getErrorCode(), activityResultCode);
		debugLog("sign-in failed, " + mSignInFailureReason);
		mListener.onSignInFailed();
	}
}
