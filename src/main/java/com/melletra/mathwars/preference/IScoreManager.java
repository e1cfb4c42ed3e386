/*
 * Contract for saving, checking and loading a single stored high score.
 */
package com.melletra.mathwars.preference;

public interface IScoreManager {
	
	boolean saveHighscore(int score);
	boolean checkIfHighscore(int score);
	int loadHighscore();
}
