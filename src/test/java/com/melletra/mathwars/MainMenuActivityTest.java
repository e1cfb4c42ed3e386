/*
 * Tests MainMenuActivity in Robolectric: its look and banner, the intent each button starts, and
 * how the leaderboard, achievements and public Play Games calls depend on sign-in. setUp resets
 * the same static sign-in, achievement and score state as GameActivityTest before it builds the
 * menu, and it reuses that class's helpers to read this state. Started activities are read back
 * from the activity's shadow and are not launched.
 */
package com.melletra.mathwars;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.Button;

import com.google.example.games.basegameutils.GameHelper;
import com.melletra.mathwars.preference.ScoreManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {
	private MainMenuActivity activity;

	@Before
	public void setUp() {
		new GameHelper(null, GameHelper.CLIENT_GAMES).signOut();
		GameActivityTest.unlocked().clear();
		GameActivityTest.submitted().clear();
		activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * Each call takes the oldest started intent not yet read, or null when none is left.
	 */
	private Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void opensOnDarkBlueWithFiveButtonsAndABanner() {
		assertEquals(activity.getColor(R.color.dark_blue),
				((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());
		String[] labels = {"Play", "Rate", "Share", "Leaderboard", "Achievements"};
		int[] ids = {R.id.buttonPlay, R.id.buttonRate, R.id.buttonShare, R.id.buttonLeaderboard, R.id.buttonAchievements};
		for (int i = 0; i < ids.length; i++) {
			Button button = activity.findViewById(ids[i]);
			assertEquals(labels[i], button.getText().toString());
			assertTrue(button.isShown());
		}
		assertTrue(GameActivityTest.aBannerShows(MainMenuActivity.class));
	}

	@Test
	public void playStartsTheGameWithTheReplaySound() {
		click(R.id.buttonPlay);
		assertTrue(GameActivityTest.played(activity, R.raw.replay));
		assertEquals(GameActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void rateOpensTheMarketOrElseTheStorePage() {
		// Without activity checking, any intent counts as started, so the first click records the
		// market link.
		click(R.id.buttonRate);
		assertEquals("market://details?id=com.melletra.mathwars", nextStarted().getData().toString());

		// From here on, an intent with no matching activity fails to start, so the market link
		// fails and the store page, registered below for a browser, is opened instead.
		shadowOf(activity.getApplication()).checkActivities(true);
		Uri page = Uri.parse(activity.getString(R.string.playstore_name));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);
		click(R.id.buttonRate);
		assertEquals(page, nextStarted().getData());
	}

	@Test
	public void shareOffersTheStoredHighscore() {
		// The shared text must carry the highscore stored before the click, here 7.
		new ScoreManager(activity).saveHighscore(7);
		click(R.id.buttonShare);
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share via", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("My highscore is 7 in Math Wars!", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void leaderboardSignsInFirstThenOpensTheBoard() {
		// While signed out, the first click only signs in and starts nothing; once signed in, the
		// click opens the board, whose extras Games.getLeaderboardIntent fills from the best score
		// kept for that id.
		click(R.id.buttonLeaderboard);
		assertTrue(activity.isSignedIn());
		assertNull(nextStarted());
		activity.submitScore(9);
		click(R.id.buttonLeaderboard);
		IntentForResult board = shadowOf(activity).getNextStartedActivityForResult();
		// The test expects request code 22222 for the board.
		assertEquals(22222, board.requestCode);
		assertEquals(activity.getString(R.string.leaderboard_stacking_mike_leaderboard),
				board.intent.getStringExtra("leaderboardId"));
		assertEquals(9, board.intent.getLongExtra("score", 0));
	}

	@Test
	public void achievementsSignInFirstThenOpenTheList() {
		click(R.id.buttonAchievements);
		assertTrue(activity.isSignedIn());
		assertNull(nextStarted());
		// Games.getAchievementsIntent fills the "unlocked" extra from the set of unlocked ids, so
		// it must list exactly the novice id.
		activity.unlockAchievements(R.string.achievement_novice);
		click(R.id.buttonAchievements);
		IntentForResult list = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(22222, list.requestCode);
		assertArrayEquals(new String[] {activity.getString(R.string.achievement_novice)},
				list.intent.getStringArrayExtra("unlocked"));
	}

	@Test
	public void publicCallsActOnlyWhenSignedIn() {
		// While signed out, both calls must leave the Games state empty and end with a toast
		// asking to sign in.
		activity.submitScore(4);
		activity.unlockAchievements(R.string.achievement_novice);
		assertTrue(GameActivityTest.submitted().isEmpty());
		assertTrue(GameActivityTest.unlocked().isEmpty());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sign in and play"));

		// After login, one submit adds one leaderboard entry; logOut then clears the sign-in.
		activity.login();
		assertTrue(activity.isSignedIn());
		activity.submitScore(4);
		assertEquals(1, GameActivityTest.submitted().size());
		activity.logOut();
		assertFalse(activity.isSignedIn());
	}
}
