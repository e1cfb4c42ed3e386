// Stand-in for the Play Games sign-in helper: no service and no account screen. One sign-in holds
// for the whole app, and a sign-in is never left under way. See README.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

public class GameHelper {
	public static final int CLIENT_GAMES = 1;

	private static boolean signedIn;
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

	public void onActivityResult(int requestCode, int responseCode, Intent intent) {}

	public void beginUserInitiatedSignIn() {
		signedIn = true;
		listener.onSignInSucceeded();
	}

	public void signOut() {
		signedIn = false;
	}

	public boolean isSignedIn() {
		return signedIn;
	}

	public boolean isConnecting() {
		return false;
	}

	/** The handle that the Games calls take. */
	public Object getApiClient() {
		return this;
	}
}
