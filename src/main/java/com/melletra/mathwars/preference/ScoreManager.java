/*
 * Keeps one high score as an integer in private shared preferences, writing it only when a new
 * score reaches it.
 */
package com.melletra.mathwars.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class ScoreManager implements IScoreManager{
	
	private static final String HIGHSCORE_PREFERENCE = "HIGHSCORE";
	private static final String PREFERENCE_NAME = "SCORES";
	private Context context;
	
	public ScoreManager(Context newContext) {
		context=newContext;
	}

	
	public boolean saveHighscore(int scoreToCheck) {
		boolean saved=false;
		// This reads the stored value again before writing, so saving costs two preference
		// lookups.
		if (checkIfHighscore(scoreToCheck)){
			SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME,Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(HIGHSCORE_PREFERENCE, scoreToCheck);
			// commit writes synchronously, so the new value is stored before this returns true.
			editor.commit();
			saved=true;
		}
		return saved;
	}

	
	public boolean checkIfHighscore(int scoreToCheck) {
		// A tie counts as a high score, and with nothing stored the default 0 lets any score of 0
		// or more pass.
		return loadHighscore()<=scoreToCheck;
	}

	
	public int loadHighscore() {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME,Context.MODE_PRIVATE);
		return prefs.getInt(HIGHSCORE_PREFERENCE, 0);
	}

}
