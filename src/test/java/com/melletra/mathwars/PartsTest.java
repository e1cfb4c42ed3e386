/*
 * Tests the parts behind the game screen on the application context: equations from NormalFactory,
 * its level limit, ScoreManager's stored highscore and SoundManager's sound pool. The equation
 * test samples many random equations and checks their ranges and their share of right results
 * statistically.
 */
package com.melletra.mathwars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;

import com.melletra.mathwars.logic.Equation;
import com.melletra.mathwars.logic.NormalFactory;
import com.melletra.mathwars.logic.Values;
import com.melletra.mathwars.preference.ScoreManager;
import com.melletra.mathwars.preference.SoundManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void equationsAddOneToFifteenAndShowTheSumOrOneOffByOneToSix() {
		Set<Integer> addends = new HashSet<Integer>(), offsets = new HashSet<Integer>();
		// 11000 samples make it very likely that every addend and offset appears, and they keep
		// the share of right results close to its expected value.
		int right = 0, count = 11000;
		for (int i = 0; i < count; i++) {
			Equation equation = new NormalFactory(Values.LEVEL1).getEquation();
			addends.add(equation.getX());
			addends.add(equation.getY());
			// Splits "x+y\n=z"; the offset is z minus the real sum, so "3+4\n=9" gives 2, and
			// isRandomCorrect must be true exactly when the offset is 0.
			String[] parts = equation.toString().split("\\+|\n=");
			assertEquals(equation.getX(), Integer.parseInt(parts[0]));
			assertEquals(equation.getY(), Integer.parseInt(parts[1]));
			int offset = Integer.parseInt(parts[2]) - equation.getRealSolution();
			assertEquals(offset == 0, equation.isRandomCorrect());
			if (offset == 0) {
				right++;
			} else {
				offsets.add(offset);
			}
		}
		assertEquals(15, addends.size());
		assertTrue(addends.contains(1) && addends.contains(15));
		// Twelve distinct offsets, each between 1 and 6 in size, means every value from -6 to -1
		// and from 1 to 6 occurred.
		assertEquals(12, offsets.size());
		for (int offset : offsets) {
			assertTrue(Math.abs(offset) >= 1 && Math.abs(offset) <= 6);
		}
		// About 5 in 11 results must be the right sum, within 0.03.
		assertEquals(5.0 / 11, (double) right / count, 0.03);
	}

	@Test
	public void nextLevelStopsAtTheHighest() {
		NormalFactory factory = new NormalFactory(Values.LEVEL1);
		// Two calls beyond the level count must leave the factory on LEVEL3.
		for (int i = 0; i < Values.LEVEL_AMOUNT + 2; i++) {
			factory.setNextLevel();
		}
		assertEquals(Values.LEVEL3, (int) ReflectionHelpers.getField(factory, "currentLevel"));
	}

	@Test
	public void theHighscoreIsKeptAtOrAboveTheBest() {
		ScoreManager scores = new ScoreManager(context);
		assertEquals(0, scores.loadHighscore());
		assertTrue(scores.saveHighscore(5));
		// A lower score is refused and an equal one is accepted; a new ScoreManager on the same
		// context then reads the stored 5.
		assertFalse(scores.saveHighscore(4));
		assertTrue(scores.saveHighscore(5));
		assertEquals(5, new ScoreManager(context).loadHighscore());
	}

	@Test
	public void soundsPlayFromRawUntilReleased() {
		SoundManager sounds = new SoundManager(context);
		SoundPool pool = ReflectionHelpers.getField(sounds, "mShortPlayer");
		for (int sound : new int[] {R.raw.fail, R.raw.good, R.raw.replay}) {
			sounds.play(sound);
			assertTrue(shadowOf(pool).wasResourcePlayed(sound));
		}
		// After release, the pool field is null.
		sounds.release();
		assertNull(ReflectionHelpers.getField(sounds, "mShortPlayer"));
	}
}
