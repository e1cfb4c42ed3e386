// Stand-in for the Play Games sign-in helper: no service and no account screen. One sign-in holds
// for the whole app, and a sign-in is never left under way. Each screen's helper is connected, and
// so signed in, only from its onStart to its onStop, or from a sign-in on it. See README.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

public class GameHelper {
	public static final int CLIENT_GAMES = 1;

	private static boolean signedIn;
	private boolean connected;
	private GameHelperListener listener;

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	public GameHelper(Activity activity, int clientsToUse) {}

	public void enableDebugLog(boolean enabled) {}

	public void setup(GameHelperListener listener) {
		this.listener = listener;
	}

	public void onStart(Activity activity) {
		connected = signedIn;
	}

	public void onStop() {
		connected = false;
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent) {}

	public void beginUserInitiatedSignIn() {
		signedIn = connected = true;
		listener.onSignInSucceeded();
	}

	public void signOut() {
		signedIn = connected = false;
	}

	public boolean isSignedIn() {
		return connected;
	}

	public boolean isConnecting() {
		return false;
	}

	/** The handle that the Games calls take. */
	public Object getApiClient() {
		return this;
	}
}
