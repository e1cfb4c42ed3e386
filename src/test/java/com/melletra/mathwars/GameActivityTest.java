/*
 * Drives GameActivity through Robolectric the way a player would, by reading the shown equation
 * and pressing the right or wrong button, then checks points, countdown, sounds, the end-of-round
 * screen, ads and Play Games calls. Before each test, setUp resets the shared sign-in, the
 * unlocked achievements and the submitted scores, because Games and GameHelper keep these in
 * static fields, and then builds a fresh activity. Private fields such as soundManager,
 * currentTimer and interstitial are read by reflection. MainMenuActivityTest also uses the static
 * helpers unlocked, submitted, played and aBannerShows.
 */
package com.melletra.mathwars;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;
import com.melletra.mathwars.preference.ScoreManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collection;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	private GameActivity activity;

	@Before
	public void setUp() {
		// GameHelper's constructor ignores its arguments, and signOut clears the static signed-in
		// flag, so a null activity is enough to undo a sign-in left by an earlier test.
		new GameHelper(null, GameHelper.CLIENT_GAMES).signOut();
		unlocked().clear();
		submitted().clear();
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	/**
	 * Returns the live set that Games.Achievements.unlock adds to, kept in unlock order, so tests
	 * can clear it and read it directly.
	 */
	static Collection<String> unlocked() {
		return ReflectionHelpers.getStaticField(Games.Achievements.class, "unlocked");
	}

	/**
	 * Returns the live map from leaderboard id to the best score submitted;
	 * Leaderboards.submitScore replaces an entry only with a higher score.
	 */
	static Map<String, Long> submitted() {
		return ReflectionHelpers.getStaticField(Games.Leaderboards.class, "best");
	}

	private <T extends View> T view(int id) {
		return activity.findViewById(id);
	}

	/**
	 * Splits the text on "+" or on the line break before "=", so "3+4\n=7" gives 3, 4 and 7 and
	 * yields true, while "3+4\n=9" yields false.
	 */
	private boolean shownSumRight() {
		String[] parts = text(R.id.textViewEquation).split("\\+|\n=");
		return Integer.parseInt(parts[0]) + Integer.parseInt(parts[1]) == Integer.parseInt(parts[2]);
	}

	/**
	 * A true argument presses the button that matches the shown sum (Correct when it adds up,
	 * False when it does not), and a false argument presses the other one; with "3+4\n=9" shown,
	 * judge(true) clicks buttonFalse.
	 */
	private void judge(boolean rightly) {
		boolean correct = shownSumRight() == rightly;
		view(correct ? R.id.buttonCorrect : R.id.buttonFalse).performClick();
	}

	private void score(int points) {
		for (int i = 0; i < points; i++) {
			judge(true);
		}
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private boolean played(int rawId) {
		return played(activity, rawId);
	}

	/**
	 * Reaches the activity's soundManager and its mShortPlayer SoundPool, then asks Robolectric's
	 * shadow whether that raw resource was played on it.
	 */
	static boolean played(Activity activity, int rawId) {
		Object sounds = ReflectionHelpers.getField(activity, "soundManager");
		return shadowOf((SoundPool) ReflectionHelpers.getField(sounds, "mShortPlayer")).wasResourcePlayed(rawId);
	}

	/**
	 * The state after a round ends: score frame shown, game layout gone, the round's points shown,
	 * the fail sound played and both answer buttons disabled.
	 */
	private void assertRoundOver(String points) {
		assertEquals(View.VISIBLE, view(R.id.scoreFrame).getVisibility());
		assertEquals(View.GONE, view(R.id.linearLayoutGame).getVisibility());
		assertEquals(points, text(R.id.textViewNewScorePoint));
		assertTrue(played(R.raw.fail));
		assertFalse(view(R.id.buttonCorrect).isEnabled());
		assertFalse(view(R.id.buttonFalse).isEnabled());
	}

	@Test
	public void opensWithAnEquationNoPointsAFullBarAndAnInterstitialRequested() {
		// The window background must be one of the four colors the game picks from.
		int background = ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor();
		boolean known = false;
		for (int color : new int[] {R.color.beige_random, R.color.brown_random, R.color.purple_random,
				R.color.orange_random}) {
			known |= background == activity.getColor(color);
		}
		assertTrue(known);
		// The equation reads x+y, then a line break, then "=" and a result that may be negative.
		assertTrue(text(R.id.textViewEquation).matches("\\d+\\+\\d+\n=-?\\d+"));
		assertEquals("0", text(R.id.textViewPoints));
		assertEquals(100, ((ProgressBar) view(R.id.progressBarTop)).getProgress());
		assertTrue(((InterstitialAd) ReflectionHelpers.getField(activity, "interstitial")).isLoaded());
		assertTrue(aBannerShows(GameActivity.class));
	}

	/** Launches until a launch shows the banner, which 10 of 11 launches do, and pauses and resumes it. */
	static boolean aBannerShows(Class<? extends Activity> screen) {
		// Each launch is also paused and resumed, so the banner's lifecycle calls run before the
		// next try.
		for (int i = 0; i < 20; i++) {
			ActivityController<? extends Activity> launch = Robolectric.buildActivity(screen).setup();
			boolean banner = launch.get().findViewById(R.id.adView).getVisibility() == View.VISIBLE;
			launch.pause().resume();
			if (banner) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void eachRightJudgmentScoresAPointAndRestartsTheCountdown() {
		boolean judgedRightSum = false, judgedWrongSum = false;
		// Keeps answering rightly until at least one true and one false equation have been shown;
		// points is the expected score, one higher on each pass, and the countdown thread must be
		// alive after every answer.
		for (int points = 1; !(judgedRightSum && judgedWrongSum); points++) {
			judgedRightSum |= shownSumRight();
			judgedWrongSum |= !shownSumRight();
			judge(true);
			assertEquals(String.valueOf(points), text(R.id.textViewPoints));
			assertTrue(((Thread) ReflectionHelpers.getField(activity, "currentTimer")).isAlive());
		}
		assertTrue(played(R.raw.good));
		assertEquals(View.GONE, view(R.id.scoreFrame).getVisibility());
		judge(false);
	}

	@Test
	public void aWrongJudgmentEndsTheRoundAndShowsTheHighscore() {
		// With a stored best of 5, a round of 0 keeps 5 and shows it white; a new activity that
		// scores 6 then beats it, stores 6 and shows it orange with an animation.
		new ScoreManager(activity).saveHighscore(5);
		judge(false);
		assertRoundOver("0");
		assertEquals("5", text(R.id.textViewHighscorePoint));
		assertEquals(activity.getColor(R.color.white), ((TextView) view(R.id.textViewHighscorePoint)).getCurrentTextColor());

		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		score(6);
		judge(false);
		assertRoundOver("6");
		assertEquals("6", text(R.id.textViewHighscorePoint));
		assertEquals(6, new ScoreManager(activity).loadHighscore());
		assertEquals(activity.getColor(R.color.orange_random), ((TextView) view(R.id.textViewHighscorePoint)).getCurrentTextColor());
		assertNotNull(view(R.id.textViewHighscorePoint).getAnimation());
	}

	@Test
	public void theCountdownEndsTheRoundWhenNoAnswerCameInTime() throws InterruptedException {
		score(1);
		long start = System.currentTimeMillis();
		// The countdown runs on its own thread, so this polls every 20 ms for up to 5 seconds and
		// idles the main looper each time, so that what the thread posts to the UI gets run.
		while (view(R.id.scoreFrame).getVisibility() != View.VISIBLE && System.currentTimeMillis() - start < 5000) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The round must not end before 1368 ms have passed since the last point.
		assertTrue(System.currentTimeMillis() - start >= 1368);
		assertRoundOver("1");
	}

	@Test
	public void replayStartsANewRound() {
		// Replay after a 2-point round must reset the points to 0, show the game layout, re-enable
		// both buttons and play the replay sound, and scoring must work again.
		score(2);
		judge(false);
		view(R.id.buttonReplay).performClick();
		assertEquals(View.GONE, view(R.id.scoreFrame).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.linearLayoutGame).getVisibility());
		assertEquals("0", text(R.id.textViewPoints));
		assertTrue(view(R.id.buttonCorrect).isEnabled() && view(R.id.buttonFalse).isEnabled());
		assertTrue(played(R.raw.replay));
		score(1);
		assertEquals("1", text(R.id.textViewPoints));
		judge(false);
	}

	@Test
	public void mainMenuAndBackLeaveTheGame() throws InterruptedException {
		judge(false);
		view(R.id.buttonMainMenu).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());

		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		score(1);
		// A full Back press, down then up, during a round must finish the activity and play the
		// fail sound.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertTrue(played(R.raw.fail));
		// The countdown running at Back must not end the round a second time.
		((Thread) ReflectionHelpers.getField(activity, "currentTimer")).join();
		// Runs whatever the finished timer thread posted before the frame is checked, so a late
		// round end would show up here.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, view(R.id.scoreFrame).getVisibility());
	}

	@Test
	public void signedInARoundUnlocksItsTierAndSubmitsANewHighscore() {
		// The login happens on a MainMenuActivity; GameHelper's signed-in flag is static, so the
		// GameActivity built afterwards connects in its onStart. A round of 3 beats the stored 2
		// and is submitted, but it earns no achievement because the tiers start at 6.
		new ScoreManager(activity).saveHighscore(2);
		Robolectric.buildActivity(MainMenuActivity.class).setup().get().login();
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		score(3);
		judge(false);
		assertEquals(Long.valueOf(3), submitted().get(activity.getString(R.string.leaderboard_stacking_mike_leaderboard)));
		assertTrue(unlocked().isEmpty());

		// Clearing makes an empty map proof that the 1-point round, below the best of 3, submitted
		// nothing; without this, the entry of 3 would remain either way.
		submitted().clear();
		view(R.id.buttonReplay).performClick();
		score(1);
		judge(false);
		assertTrue(submitted().isEmpty());

		view(R.id.buttonReplay).performClick();
		// Six points reaches the first tier, so exactly the novice achievement is unlocked.
		score(6);
		judge(false);
		assertArrayEquals(new String[] {activity.getString(R.string.achievement_novice)}, unlocked().toArray());
	}

	@Test
	public void achievementTiersStartAtTheirBounds() {
		// Signs in through the activity's own helper so that chooseAndUnlockAchievement can
		// unlock.
		activity.mHelper.beginUserInitiatedSignIn();
		// Each pair is a score and the one achievement it must unlock, with 0 meaning none; the
		// pairs sit on both ends of every tier, so 5 unlocks nothing, 6 to 20 unlock novice, and
		// so on up to 121, which unlocks the last tier.
		int[][] scoreToAchievement = {{5, 0}, {6, R.string.achievement_novice}, {20, R.string.achievement_novice},
				{21, R.string.achievement_just_getting_started}, {50, R.string.achievement_just_getting_started},
				{51, R.string.achievement_intermediate}, {80, R.string.achievement_intermediate},
				{81, R.string.achievement_youre_somehow_a_genius}, {120, R.string.achievement_youre_somehow_a_genius},
				{121, R.string.achievement_master_of_maths}};
		for (int[] pair : scoreToAchievement) {
			// Cleared on each pass so that only this score's unlock is seen.
			unlocked().clear();
			activity.chooseAndUnlockAchievement(pair[0]);
			String[] expected = pair[1] == 0 ? new String[0] : new String[] {activity.getString(pair[1])};
			assertArrayEquals("score " + pair[0], expected, unlocked().toArray());
		}
	}

	@Test
	public void signedOutARoundNowAndThenAsksToLogin() {
		// While signed out, 300 calls with a score inside a tier must unlock nothing, and must
		// show the login toast on some calls but on fewer than 100.
		for (int i = 0; i < 300; i++) {
			activity.chooseAndUnlockAchievement(30);
		}
		assertTrue(unlocked().isEmpty());
		int toasts = ShadowToast.shownToastCount();
		assertTrue(toasts > 0 && toasts < 100);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Login on Main menu"));
	}

	@Test
	public void aLoadedInterstitialShowsNowAndThenAndIsReplaced() {
		InterstitialAd interstitial = ReflectionHelpers.getField(activity, "interstitial");
		// Marking the ad as used up checks that openAd loads a fresh one when none is loaded.
		ReflectionHelpers.setField(interstitial, "loaded", false);
		activity.openAd();
		assertTrue(interstitial.isLoaded());

		// The game's own listener is kept so the replacement can count openings and still pass
		// each close on to it.
		final AdListener game = ReflectionHelpers.getField(interstitial, "listener");
		final int[] shown = {0};
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdOpened() {
				shown[0]++;
			}

			@Override
			public void onAdClosed() {
				game.onAdClosed();
			}
		});
		// InterstitialAd.show clears loaded before it calls onAdOpened and onAdClosed, so an ad
		// must be loaded again after each of the 220 calls; between 16 and 69 of them must have
		// shown.
		for (int i = 0; i < 220; i++) {
			activity.openAd();
			assertTrue(interstitial.isLoaded());
		}
		assertTrue("shown " + shown[0], shown[0] > 15 && shown[0] < 70);
	}
}
