/*
 * Contract for playing a sound by resource id and releasing its resources.
 */
package com.melletra.mathwars.preference;

public interface ISoundManager {
	void play(int rId);

	void release();
}
