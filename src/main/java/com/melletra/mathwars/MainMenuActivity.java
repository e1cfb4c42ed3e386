/*
 * Hosts the start screen. Its buttons start the game screen, open the store page for rating, share
 * the saved highscore as text, and show the Play Games leaderboard or achievements. A GameHelper
 * created in onCreate handles sign-in and connects and disconnects in onStart and onStop. The
 * leaderboard and achievements buttons start a sign-in when the player is not signed in. A banner
 * ad is created on a random roll and, when it exists, follows the activity's resume, pause and
 * destroy callbacks.
 */
package com.melletra.mathwars;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;
import com.melletra.mathwars.logic.Values;
import com.melletra.mathwars.preference.ScoreManager;
import com.melletra.mathwars.preference.SoundManager;

public class MainMenuActivity extends Activity implements GameHelper.GameHelperListener{
	
	private Button buttonPlay;
	private Button buttonRate;
	private Button buttonShare;
	private Button buttonLeaderboard;
	private Button buttonAchievements;
	private AdView adView;
	
	private ScoreManager scoreManager;
	private SoundManager soundManager;
	
	protected GameHelper mHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// Read by the share button for the saved highscore.
		scoreManager = new ScoreManager(this);
		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// The helper must exist before onStart, which calls mHelper.onStart.
		if (mHelper == null) {
            mHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
            mHelper.enableDebugLog(true);
            mHelper.setup(this);
        }
		
		setContentView(R.layout.activity_main_menu);
		
		this.getWindow().getDecorView().setBackgroundColor(
        		getResources().getColor(R.color.dark_blue));
		findViews();
		setListeners();
		
		soundManager = new SoundManager(this.getApplicationContext());
		
		
		
		// The roll takes one of 11 values from 0 to 10. When it is not below BANNER_PERCENTAGE,
		// adView stays null, which is why onResume, onPause and onDestroy check it.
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
	}
	
	

	
	private void findViews() {
		this.buttonPlay = findViewById(R.id.buttonPlay);
		this.buttonRate = findViewById(R.id.buttonRate);
		this.buttonShare = findViewById(R.id.buttonShare);
		this.buttonLeaderboard = findViewById(R.id.buttonLeaderboard);
		this.buttonAchievements = findViewById(R.id.buttonAchievements);
	}
	
	private void setListeners() {
		this.buttonPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				soundManager.play(R.raw.replay);
				Intent gameIntent = new Intent(MainMenuActivity.this, GameActivity.class);
				// If a GameActivity is already in the task, CLEAR_TOP closes the activities above
				// it instead of stacking another game screen.
				gameIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				gameIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				MainMenuActivity.this.startActivity(gameIntent);
				MainMenuActivity.this.overridePendingTransition(R.anim.slideoutleft, R.anim.stay);
			}
		});
		this.buttonRate.setOnClickListener(new View.OnClickListener(){


			@Override
			public void onClick(View v) {
				soundManager.play(R.raw.replay);
				String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
			    // The market: URI opens the store app. When no activity handles it, startActivity
			    // throws ActivityNotFoundException, and the playstore_name string is opened as a
			    // URI instead.
			    try {
			        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
			    } catch (ActivityNotFoundException anfe) {
			        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_name))));
			    }
				
			}
			
		});
		this.buttonShare.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				soundManager.play(R.raw.replay);
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				// Uses the saved highscore, so the shared text gives the best score rather than
				// the last round.
				String shareBody = "My highscore is " + scoreManager.loadHighscore() + " in " + getText(R.string.app_name)
						+ "!";
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getText(R.string.app_name) + " for Android");
				sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
				startActivity(Intent.createChooser(sharingIntent, "Share via"));
			}

		});
		
		this.buttonLeaderboard.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				soundManager.play(R.raw.replay);
				showScores();
			}
			
		});
		
		this.buttonAchievements.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				soundManager.play(R.raw.replay);
				showAchievements();
			}
			
		});
	}

	
	/**
	 * Static so the game screen can show a short toast with its own context.
	 */
	public static void toast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the helper can finish a sign-in that needed user interaction.
        mHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSignInFailed() {
		
	}

	@Override
	public void onSignInSucceeded() {
		
	}
	
	/**
	 * Posts a user-started sign-in to the UI thread; showScores and showAchievements call it when
	 * the player is not signed in.
	 */
	public void login(){
		try {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mHelper.beginUserInitiatedSignIn();
					Log.v("TAG", "login");
					
				}
			});
		    
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Posts the sign-out to the UI thread, matching login.
	 */
	public void logOut(){
		try {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mHelper.signOut();
					
				}
			});
		   	    
		} catch (Exception e) {
			
		}
	}
	
	public boolean isSignedIn() {
		return mHelper.isSignedIn();
	}


	/**
	 * Posts the leaderboard submission to the UI thread; does nothing when the player is not
	 * signed in.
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
	 * When signed in, posts the unlock to the UI thread. Otherwise it posts a toast asking the
	 * player to sign in.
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
							toast(MainMenuActivity.this,
									"Sign in and play to unlock " +
									"achievements!");
						}
					});
				  
				} catch (Exception e) {}
		}
	}

	/**
	 * When signed in, opens the leaderboard screen with request code 22222. Otherwise it starts a
	 * sign-in unless the helper is already connecting, so a tap during a connection does nothing.
	 */
	public void showScores() {
		if (isSignedIn()) {
			startActivityForResult(Games.Leaderboards.getLeaderboardIntent(
					mHelper.getApiClient(), getString(R.string.leaderboard_stacking_mike_leaderboard)), 22222);
		} else if (!mHelper.isConnecting()) {
			login();
		}
	}
	
	 @Override
	    protected void onResume() {
	        super.onResume();
	        // adView is null when the banner roll in onCreate did not create one.
	        if (adView != null) {
	            adView.resume();
	        }
	    }

	    @Override
	    protected void onPause() {
	        super.onPause();
	        if (adView != null) {
	            adView.pause();
	        }
	    }

	    @Override
	    protected void onStart() {
	        super.onStart();
	        // Connects the helper while the menu is visible; onStop disconnects it.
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
	/**
	 * Unlike showScores, starts a sign-in without checking whether one is already connecting.
	 */
	public void showAchievements() {
		if (isSignedIn()) {
			startActivityForResult(Games.Achievements.getAchievementsIntent(
					mHelper.getApiClient()), 22222);
		} else {
			login();
		}
	}
	
}
