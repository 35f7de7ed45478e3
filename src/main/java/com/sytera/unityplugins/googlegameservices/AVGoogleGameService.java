/*
 * Sets up Google Play Game Services behind a headless fragment and reports sign-in results to a
 * Unity object. The fragment is added once to the activity through getInstance, and a GameHelper
 * is built lazily once the fragment has an activity, normally during onStart. The sign-in
 * callbacks set a static flag that gates every achievement and leaderboard call, so those calls
 * quietly do nothing until sign-in succeeds. Lifecycle events and activity results are passed on
 * to the helper whenever one exists.
 */
package com.sytera.unityplugins.googlegameservices;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.games.Games;
import com.unity3d.player.UnityPlayer;

/**
	Headless fragment that takes care of Google Play Game Services setup
	and forwards sign-in results to Unity.

	*/
public class AVGoogleGameService extends Fragment implements GameHelper.GameHelperListener {

	/**
	 * Set only by the sign-in callbacks and cleared by signOut; every achievement and leaderboard
	 * method checks it before calling the Games API.
	 */
	private static boolean canUseAchievements = false;
	private static Activity mActivity;
	
	private static AVGoogleGameService instance;

	Context cont;

	/**
	 * Later calls return the existing fragment and ignore their argument, so mActivity keeps the
	 * first activity passed in.
	 */
	public static AVGoogleGameService getInstance(Activity activity)
	{
		Log.v("AVGoogleGameService", "AVGoogleGameService getInstance");
		if (instance == null)
		{
			mActivity = activity;
			FragmentManager fm = mActivity.getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			instance = new AVGoogleGameService();

			ft.add(instance, "AVGoogleGameServices");
			// The fragment is not attached yet, so getActivity() returns null and setup creates no
			// helper here; onStart tries again.
			instance.setup();
			ft.commit();
		}
		return instance;
	}

	/** The request code used to show the achievements screen */
	final int REQUEST_ACHIEVEMENTS = 332211;

	final int REQUEST_LEADERBOARDS = 332311;

	// default: only request basic access to the Games API
	public static final int CLIENT_GAMES = 1;

	// Requests access to the Plus API
	public static final int CLIENT_PLUS = 2;

	// Requests access to the AppState API
	public static final int CLIENT_APPSTATE = 4;

	// Requests access to all
	public static final int CLIENT_ALL = 7;

	// Requested scopes. 
	private String mAdditionalScopes[];

	// What clients did we request?
	protected int mRequestedClients = CLIENT_GAMES;

	protected GameHelper mHelper;

	protected String mDebugTag = "BaseGameActivity";
	protected boolean mDebugLog = false;

	/**
	 * Any exception from GameHelper construction or setup is swallowed and leaves mHelper null, so
	 * the null-checked methods become no-ops.
	 */
	private void setup() {
		Activity activity = getActivity();
		if (activity != null)
		{
			try
			{
				mHelper = new GameHelper(activity, mRequestedClients);
				if (mDebugLog)
					mHelper.enableDebugLog(mDebugLog, mDebugTag);
				mHelper.setup(this);

			}catch (Exception e)
			{

			}
		}
	}


	/**
	 * Stored so a helper created later by setup picks up the setting, and also applied at once to
	 * an existing helper.
	 */
	protected void enableDebugLog(boolean enabled, String tag) {

		mDebugLog = enabled;
		mDebugTag = tag;
		if (mHelper != null)
		{
			mHelper.enableDebugLog(enabled, tag);
		}

	}

	/**
	 * Returns the invitation ID received through an invitation notification.
	 */
	public String getInvitationId()
	{
		return mHelper != null ? mHelper.getInvitationId() : null;
	}

	protected GameHelper.SignInFailureReason getSignInError() {
		return mHelper != null ? mHelper.getSignInError() : null;
	}

	protected boolean hasSignInError() {
		return mHelper != null && mHelper.hasSignInError();
	}

	public void incrementAchievement(String achievementID, int amount)
	{
		if (canUseAchievements && amount > 0)
		{
			Games.Achievements.increment(mHelper.getApiClient(), achievementID, amount);
		}

	}

	public boolean isSignedIn()
	{
		return mHelper != null && mHelper.isSignedIn();
	}

	@Override
	public void onActivityResult(int request, int response, Intent data) {
		if (mHelper != null)
		{
			mHelper.onActivityResult(request, response, data);
		}
		super.onActivityResult(request, response, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	public void onSignInFailed() {
		System.out.println("SIGN IN FAILED");
		canUseAchievements = false;
		// Sends the string "false" to the SignInComplete method of the Unity object
		// AVGooglePlayInterface; onSignInSucceeded sends "true" to the same target.
		UnityPlayer.UnitySendMessage("AVGooglePlayInterface", "SignInComplete", "false"); 
	}

	@Override
	public void onSignInSucceeded() {
		System.out.println("SIGNED IN");
		canUseAchievements = true;
		UnityPlayer.UnitySendMessage("AVGooglePlayInterface", "SignInComplete", "true"); 
	}

	@Override
	public void onStart() {
		super.onStart();
		// Builds the helper lazily, since only now is the fragment attached and getActivity()
		// non-null.
		if (mHelper == null)
		{
			setup();
		}
		if (mHelper != null)
		{
			try
			{
				mHelper.onStart(mActivity);
			}catch (Exception e)
			{
				// If the helper fails to start, it is dropped, and later lifecycle and sign-in
				// calls skip it.
				mHelper = null;
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mHelper != null)
		{
			mHelper.onStop();
		}
	}

	/**
	 * Sets the requested clients and additional scopes.
	 *
	 * @param requestedClients A combination of the flags CLIENT_GAMES, CLIENT_PLUS and
	 *         CLIENT_APPSTATE, or CLIENT_ALL to request all available clients.
	 */
	protected void setRequestedClients(int requestedClients, String... additionalScopes) {
		mRequestedClients = requestedClients;
		mAdditionalScopes = additionalScopes;

	}

	public void showAchievements() 
	{
		if (canUseAchievements)
		{
			mActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(mHelper.getApiClient()), REQUEST_ACHIEVEMENTS);
		}
	}

	public void showLeaderboard(String leaderboardID)
	{
		if (canUseAchievements)
		{
			mActivity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mHelper.getApiClient(), leaderboardID), REQUEST_LEADERBOARDS);
		}
	}

	public void showLeaderboards()
	{
		if (canUseAchievements)
		{
			mActivity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mHelper.getApiClient()), REQUEST_LEADERBOARDS);
		}
	}

	public void signIn()
	{
		System.out.println("signingin");
		if (mHelper != null)
		{
			mHelper.beginUserInitiatedSignIn();
		}
	}

	public void signOut() {
		if (mHelper != null)
		{
			mHelper.signOut();
		}
		// Cleared even when there is no helper, which closes the gate on every API call.
		canUseAchievements = false;
	}
	
	public void unlockAchievement(String achievementID)
	{
		if (canUseAchievements)
		{
			Games.Achievements.unlock(mHelper.getApiClient(), achievementID);
		}
	}

	public void updateLeaderboard(String leaderboardID, float score)
	{
		if (canUseAchievements && score > 0)
		{
			// The cast truncates, so 12.9 is submitted as 12, and 0.5 passes the check but is
			// submitted as 0.
			Games.Leaderboards.submitScore(mHelper.getApiClient(), leaderboardID, (long) score);
		}
	}

	
}
