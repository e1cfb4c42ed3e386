/*
 * Runs one round screen of a right-or-wrong arithmetic game: it shows an equation, and the player
 * taps the correct or false button. Each right answer adds a point, shows the next equation from
 * the factory and starts a new countdown thread for it. A wrong tap or a countdown that runs out
 * ends the round through startScoreFrame, which mutes the countdown, records the result in
 * stopGame and swaps the game layout for a score frame with replay and menu buttons. The click
 * handlers and the countdown's UI callbacks share currentTimer, initialStart and the button
 * states. A GameHelper handles Play Games sign-in for the leaderboard and achievements, and banner
 * and interstitial ads appear on random rolls.
 */
package com.melletra.mathwars;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;
import com.melletra.mathwars.logic.Equation;
import com.melletra.mathwars.logic.IEquationFactory;
import com.melletra.mathwars.logic.NormalFactory;
import com.melletra.mathwars.logic.Values;
import com.melletra.mathwars.preference.ScoreManager;
import com.melletra.mathwars.preference.SoundManager;

import java.util.Random;

public class GameActivity extends Activity implements GameHelper.GameHelperListener{
	private LinearLayout linearLayoutGame;
	
	private TextView pointsTopRight;
	private TextView textViewEquation;
	/**
	 * The equation on screen; both answer buttons judge a tap against its isRandomCorrect flag.
	 */
	private Equation currentEquation;	
	private Button buttonCorrect, buttonFalse;
	private FrameLayout scoreFrame;
	private TextView textViewHighscore,textViewNewPoints;
	private Button buttonReplay, buttonMainMenu;
	/**
	 * Ends up holding the toptobottom animation, which setScoreFrameAnimation loads last. It is
	 * reused to reveal the score frame and, on replay, the game layout.
	 */
	private Animation animation;
	private Animation anim,shake;
	private int shortAnimationTime;
	private RelativeLayout gameRootLayout;
	private IEquationFactory equationFactory;
	/**
	 * Count of right answers this round. startGame resets it, and stopGame reads it to save the
	 * highscore and pick an achievement.
	 */
	private int currentPoints;
	private ProgressBar bar;
	private int maxProgress;
	private boolean gameStarted;
	/**
	 * True after onCreate and after stopGame. The first right answer after onCreate clears it
	 * instead of stopping a countdown.
	 */
	private boolean initialStart;
	private ScoreManager scoreManager;
	/**
	 * Countdown for the equation on screen. A right answer replaces it, and the old one is muted
	 * through stopTimer first.
	 */
	private NextEquationThread currentTimer;
	private SoundManager soundManager;
	/**
	 * Moves the progress bar. Each NextEquationThread creates a new one on the UI thread.
	 */
	private CountDownTimer mCountDownTimer;
	
	private AdView adView;
	private InterstitialAd interstitial;
	
	protected GameHelper mHelper;
	
	



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_game);
		setRandomBackground();
		
			// getRandomNumber(0,10) yields one of 11 values from 0 to 10, so the banner appears
			// only when the roll is below BANNER_PERCENTAGE. Otherwise adView stays null, which is
			// why onDestroy checks it.
			if(GameActivity.getRandomNumber(0,10) < Values.BANNER_PERCENTAGE){
			// Create an ad.
			adView = findViewById(R.id.adView);
			adView.setVisibility(View.VISIBLE);
			adView.setAdListener (new AdListener(){
			    //Creating new ad listener
			    public void onAdClosed() {
			        //Callback after ad is closed
			        super.onAdClosed();
			    }

			    public void onAdFailedToLoad(int err) {
			        //Callback after ad load failed
			        super.onAdFailedToLoad(err);
			    }

			    public void onAdLeftApplication() {
			        //Callback after clicking on ad
			        super.onAdLeftApplication();
			    }

			    public void onAdLoaded() {
			        //Callback after new ad is available
			        super.onAdLoaded();
			    }

			    public void onAdOpened() {
			        //Callback after ad opened on top of view
			        super.onAdOpened();
			    }
			});
			Log.v("SS", ""+adView);
			
			AdRequest adRequest =  new AdRequest.Builder().build();
			// Start loading the ad in the background.
			Log.v("SS", ""+adRequest);
			adView.loadAd(adRequest);
		}
		
		// The helper must exist before onStart, which calls mHelper.onStart.
		if (mHelper == null) {
            mHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
            mHelper.enableDebugLog(true);
            mHelper.setup(this);
        }
		
		equationFactory = new NormalFactory(Values.LEVEL1);
		gameStarted = false;
		initialStart = true;
		currentPoints = 0;
		
		// findViews must run before setListeners and updatePointsText, which use the views.
		// setAnimations must run before nextEquation, which starts anim on the equation text.
		findViews();
		setListeners();
		updatePointsText();
		// The first equation is shown without a countdown; the timer starts only after the first
		// right answer.
		Equation firstEquation = equationFactory.getEquation();
		setAnimations();
		nextEquation(firstEquation);
		
		this.shortAnimationTime = getResources().getInteger(android.R.integer.config_mediumAnimTime);
		// A full bar means no countdown is running; stopGame resets the bar to the same value.
		bar.setProgress(100);
		scoreManager = new ScoreManager(this.getApplicationContext());	
		soundManager = new SoundManager(this.getApplicationContext());
		
		// Create the interstitial.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.admobInterstitialId));

		// Create ad request.
		AdRequest adRequest2 = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		interstitial.loadAd(adRequest2);
		
		// Set the AdListener.
		interstitial.setAdListener(new AdListener() {
		  @Override
		  public void onAdLoaded() {
			  super.onAdLoaded();
		  }
		@Override
		public void onAdFailedToLoad(int errorCode) {
			super.onAdFailedToLoad(errorCode);
		}
		@Override
		public void onAdClosed() {
			super.onAdClosed();
			// Requests a fresh interstitial as soon as one is dismissed, so a later game end can
			// show it.
			AdRequest adRequest3 = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest3);
		}
		@Override
		public void onAdLeftApplication() {
			super.onAdLeftApplication();
		}
		@Override
		public void onAdOpened() {
			super.onAdOpened();
		}
		});
	}
	
	/**
	 * Inclusive at both ends, computed as nextInt(max - min + 1) + min. For example, (0, 10) gives
	 * 0 to 10 and (0, 100) gives 0 to 100.
	 */
	public static int getRandomNumber(int min,int max) {
		Random r = new Random();
		return r.nextInt((max - min) + 1) + min;
	}
	
	/**
	 * Called from stopGame at each game end, with the work posted to the UI thread. A loaded ad is
	 * shown only when a roll from 0 to 10 is below INTERSTITIAL_PERCENTAGE. An unloaded ad is only
	 * requested here, so it can show at a later game end.
	 */
	public void openAd(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (interstitial.isLoaded()) {
					
					if(GameActivity.getRandomNumber(0,10) < Values.INTERSTITIAL_PERCENTAGE){
						interstitial.show();
					}
				} 
				else{
					AdRequest adRequest4 = new AdRequest.Builder().build();
					interstitial.loadAd(adRequest4);
				}
					
			}
				
			});
	}
	
	private void setRandomBackground(){
		this.getWindow().getDecorView().
		setBackgroundColor(getResources().getColor(getRandomColor()));
	}
	
	/**
	 * Picks one of four colour resources; getRandomNo(0, 4) gives an index from 0 to 3.
	 */
	private int getRandomColor(){
		int[] colors = 
		{R.color.beige_random,R.color.brown_random,
				R.color.purple_random,R.color.orange_random};
		return colors[getRandomNo(0,colors.length)];
	}
	
	/**
	 * Unlike getRandomNumber, the upper bound is excluded: nextInt(to - from) + from.
	 */
	private int getRandomNo(int from, int to){
		Random r = new Random();
	    return r.nextInt(to - from) + from;
	}
	
	private void updatePointsText() {
		this.pointsTopRight.setText(String.valueOf(currentPoints));
		
	}
	
	/**
	 * Starts the slide animation, then swaps both the text and the equation that the buttons will
	 * judge.
	 */
	private void nextEquation(Equation eq) {
		this.textViewEquation.startAnimation(this.anim);
		this.currentEquation = eq;
		this.textViewEquation.setText(eq.toString());
	}

	private void findViews() {
		pointsTopRight = this.findViewById(R.id.textViewPoints);
		textViewEquation = this.findViewById(R.id.textViewEquation);
		buttonCorrect = this.findViewById(R.id.buttonCorrect);
		buttonFalse = this.findViewById(R.id.buttonFalse);
		bar = this.findViewById(R.id.progressBarTop);
		scoreFrame = this.findViewById(R.id.scoreFrame);
		linearLayoutGame = this.findViewById(R.id.linearLayoutGame);
		gameRootLayout = findViewById(R.id.game_root_layout);
		// Runs at this point because it sets the layout animation on linearLayoutGame, which is
		// found just above.
		setScoreFrameAnimation();	
		textViewNewPoints = this.findViewById(R.id.textViewNewScorePoint);
		textViewHighscore = this.findViewById(R.id.textViewHighscorePoint);
		buttonReplay = this.findViewById(R.id.buttonReplay);
		buttonMainMenu = this.findViewById(R.id.buttonMainMenu);
		
	}
	private void setAnimations() {
		anim = AnimationUtils.loadAnimation(this, R.anim.slideoutleft);
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
	}

	/**
	 * Builds a set of a constant full-opacity alpha and the toptobottom animation. It applies the
	 * set as a layout animation to the game layout's children, each starting a quarter of the
	 * animation length after the previous one.
	 */
	private void setScoreFrameAnimation(){
		AnimationSet set = new AnimationSet(true);
		
		this.animation = new AlphaAnimation(1.0f, 1.0f);
		this.animation.setDuration(this.shortAnimationTime);
		set.addAnimation(this.animation);
		
		this.animation = AnimationUtils.loadAnimation(this, R.anim.toptobottom);
		set.addAnimation(this.animation);
	    LayoutAnimationController controller = 
	            new LayoutAnimationController(set, 0.25f); 
		this.linearLayoutGame.setLayoutAnimation(controller);
	}
	
	/**
	 * Ends a round, either from a wrong tap or from a countdown that ran out.
	 */
	private void startScoreFrame() {
		// Mutes a countdown that is still running, so its own timeout cannot call into this method
		// a second time.
		if(currentTimer != null && currentTimer.isAlive()){
			stopTimer();
		}
		
		stopGame();
		
		this.gameRootLayout.startAnimation(shake);
		this.linearLayoutGame.setVisibility(View.GONE);	
		this.scoreFrame.startAnimation(this.animation);
		this.scoreFrame.setVisibility(View.VISIBLE);
		// The buttons stay disabled until startGame runs on replay, so no answer is judged while
		// the score frame is up.
		this.buttonCorrect.setEnabled(false);
	    this.buttonFalse.setEnabled(false);
	}

	private void continueCorrectAnswer() {
		// Just after onCreate no countdown exists yet, so the flag is cleared instead of stopping
		// one. Later, the previous equation's countdown is muted before a new one starts.
		if (initialStart)
			this.initialStart = false;
		else if (currentTimer != null)
			stopTimer();
		// leading to the next equation
		soundManager.play(R.raw.good);		
		nextEquation(equationFactory.getEquation());
		this.currentPoints++;
		updatePointsText();
		startTimer();
	}
	
	/**
	 * Creates a new thread for each equation; the previous one is not reused.
	 */
	private void startTimer(){
		currentTimer = new NextEquationThread();
		currentTimer.start();
	}
	

	/**
	 * Does not interrupt the thread; it only clears its flags. The thread still sleeps out its
	 * time but then does nothing, and its timer ticks stop moving the bar.
	 */
	private void stopTimer() {
		currentTimer.kill();
		currentTimer.stopDrawing();
	}
	
	/**
	 * Countdown for one equation. stop and drawing start true and are only ever cleared. stop
	 * false means the timeout no longer ends the game. drawing false means ticks no longer move
	 * the progress bar.
	 */
	class NextEquationThread extends Thread {
		
		private boolean stop = true;
		private boolean drawing = true;

		public NextEquationThread(){}
		
		/**
		 * Sets up the bar and timer on the UI thread and sleeps for the same TIME_TO_THINK on this
		 * thread. It then posts the game end to the UI thread unless kill cleared stop in the
		 * meantime.
		 */
		public void run(){
			try {
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						maxProgress = bar.getMax();
						bar.setProgress(maxProgress);
						// Ticks every 13 ms over 1368 ms, so progress runs from 1368 / 13 = 105
						// down to 0. The CountDownTimer itself is never cancelled, only muted
						// through drawing.
						mCountDownTimer = new CountDownTimer(Values.TIME_TO_THINK, 13){
							@Override
							public void onTick(long millisUntilFinished) {
								if (drawing){
									bar.setProgress((int)(millisUntilFinished / 13L));
								}
							}

							@Override
							public void onFinish() {
								
							}		
						};
						
						mCountDownTimer.start();
					}
					
				});
			
				// This sleep is the actual timeout; the CountDownTimer's onFinish does nothing.
				Thread.sleep(Values.TIME_TO_THINK);
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// If stop is still true, no answer arrived for this equation in time.
					if(stop)
						startScoreFrame();
				}
			});
			
		}
		
		public void kill(){
			this.stop = false;
		}
		
		public void stopDrawing() {
			this.drawing = false;
		}
}
	
private void setListeners() {
		buttonCorrect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap on correct is right when the shown equation is correct; the false button
				// below checks the inverse.
				if(currentEquation.isRandomCorrect())
					continueCorrectAnswer();
				else {
					startScoreFrame();
				}
			}
		});
		buttonFalse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!currentEquation.isRandomCorrect())
					continueCorrectAnswer();
				else {
					startScoreFrame();
				}
			}
		});
		
		this.buttonReplay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Replay starts from a fresh LEVEL1 equation, a new random background and zero
				// points via startGame. As after onCreate, no countdown runs until the first right
				// answer.
				nextEquation(new Equation(Values.LEVEL1));
				GameActivity.this.getWindow().getDecorView()
				.setBackgroundColor(getResources().getColor(getRandomColor()));
				scoreFrame.setVisibility(View.GONE);
				GameActivity.this.linearLayoutGame.startAnimation(animation);
				GameActivity.this.linearLayoutGame.setVisibility(View.VISIBLE);	
				soundManager.play(R.raw.replay);
				startGame();
			}
		});
		this.buttonMainMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				soundManager.play(R.raw.replay);
				Intent menuIntent = new Intent(GameActivity.this, MainMenuActivity.class);
				// If MainMenuActivity is already in the task, CLEAR_TOP closes the activities
				// above it, this one included, instead of stacking another menu.
				menuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				menuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				GameActivity.this.startActivity(menuIntent);
				GameActivity.this.overridePendingTransition(R.anim.slideoutleft, R.anim.stay);
			}
		});
	}
	
	/**
	 * Opens a round after replay: it re-enables both buttons and clears initialStart and the
	 * points.
	 */
	private void startGame(){
		buttonCorrect.setEnabled(true);
		buttonFalse.setEnabled(true);
		this.gameStarted = true;
		this.initialStart = false;
		currentPoints = 0;
		updatePointsText();
	}
	
	/**
	 * Records the round's result. It unlocks at most one achievement and submits to the
	 * leaderboard only when saveHighscore returned true and the player is signed in. It then
	 * resets the flags and bar and fills the score frame, shown orange with a shake for a newly
	 * saved highscore. Finally it may show an interstitial.
	 */
	private void stopGame(){
		 // Save highscore
		 boolean highscoreSaved = scoreManager.saveHighscore(currentPoints);
		 // Check achievements			 
		 chooseAndUnlockAchievement(currentPoints);
		 // Submit Score
		 if(highscoreSaved && isSignedIn()){ 
			 submitScore(currentPoints);
		 }
		this.gameStarted = false;
		this.initialStart = true;
		this.soundManager.play(R.raw.fail);
		this.textViewHighscore.setText(String.valueOf(scoreManager.loadHighscore()));
		this.textViewNewPoints.setText(String.valueOf(currentPoints));
		this.bar.setProgress(100);
		if(highscoreSaved){
			textViewHighscore.setTextColor(getResources().getColor(R.color.orange_random));
			this.textViewHighscore.startAnimation(shake);
		} else{
			textViewHighscore.setTextColor(getResources().getColor(R.color.white));
		}
		openAd();
	}
	

	@Override
    public void onBackPressed() {
        // super finishes the activity first. The countdown is then muted and the round is recorded
        // like any game end, so leaving mid-round still saves the score.
        super.onBackPressed();
        GameActivity.this.overridePendingTransition(R.anim.slideoutleft, 0);
        Log.v("SS","Hello");
        if (currentTimer != null)
            stopTimer();
        stopGame();
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		// Ties the helper's connection to the activity's visible lifetime; onStop disconnects it.
		mHelper.onStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		mHelper.onStop();
	}
	
	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	public void onSignInFailed() {
		
	}

	@Override
	public void onSignInSucceeded() {
		
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results, such as a sign-in resolution, to the helper.
        if (mHelper != null) {
            mHelper.onActivityResult(requestCode, resultCode, data);
        }
	}
	
	public boolean isSignedIn() {
		return mHelper.isSignedIn(); 
	}
	
	/**
	 * Posts the submission to the UI thread, with the leaderboard id taken from a string resource.
	 */
	public void submitScore(final int score) {
		if (isSignedIn() == true) {
			try {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Games.Leaderboards.submitScore(mHelper.getApiClient(),
								getString(R.string.leaderboard_stacking_mike_leaderboard), score);
						
					}
				});
			} catch (Exception e) {
			}
		}
	}
	
	
	/**
	 * Unlocks one achievement, for the highest band the score exceeds. For example, 85 is not
	 * above 120 but is above 80, so only the genius achievement is unlocked; a score of 5 or less
	 * unlocks none.
	 */
	public void chooseAndUnlockAchievement(int currentScore){	
		if(mHelper.isSignedIn()){																// If player signed in to Google play games unlock achievement
			if (currentScore > 120) {
				unlockAchievements(R.string.achievement_master_of_maths);
			} else if (currentScore > 80) {		
				unlockAchievements(R.string.achievement_youre_somehow_a_genius);
			} else if (currentScore > 50) {
				unlockAchievements(R.string.achievement_intermediate);
			} else if (currentScore > 20) {
				unlockAchievements(R.string.achievement_just_getting_started);
			} else if (currentScore > 5) {
				unlockAchievements(R.string.achievement_novice);
			} 					
		} else if (GameActivity.getRandomNumber(0,100) > 95){
			MainMenuActivity.toast(GameActivity.this, "Login on Main menu to get Achievements and " +
					"submit your score to Leaderboard!");
		}
	}
	
	
	/**
	 * When signed in, posts the unlock to the UI thread with the id resolved from a string
	 * resource. Otherwise it posts a toast asking the player to sign in.
	 */
	public void unlockAchievements(final int achievementID){
		if (mHelper.isSignedIn()) {	
		    try {
		    	runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Games.Achievements.unlock(mHelper.getApiClient(),
								getString(achievementID));
					}
				});
		    } catch (Exception e) {
		   
		    }
		} else{
			 try {
				    runOnUiThread(new Runnable() {
							
						@Override
						public void run() {
							MainMenuActivity.toast(GameActivity.this,
									"Sign in and play to unlock " +
									"achievements!");
						}
					});
				  
				} catch (Exception e) {}
		}
	}
	
}
