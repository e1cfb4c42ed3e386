/*
 * Loads three raw sounds into one SoundPool at construction and plays them by resource id until
 * release is called.
 */
package com.melletra.mathwars.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.melletra.mathwars.R;

import java.util.HashMap;

public class SoundManager implements ISoundManager {
	private SoundPool mShortPlayer = null;
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Integer> mSounds = new HashMap<Integer, Integer>();
	private Context pContext; 
 
	public SoundManager(Context pContext) {
		this.pContext = pContext;
		// Allows at most 4 sounds to play at the same time on the music stream.
		mShortPlayer = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		addSound(R.raw.fail);
		addSound(R.raw.good);
		addSound(R.raw.replay);
	}
 
	public void addSound(int rId) {
		// Maps the resource id to the pool's sound id returned by load.
		mSounds.put(rId, mShortPlayer.load(pContext, rId, 1));
	}
 
	public void play(int rId) {
		// For an id never added, get returns null and unboxing it throws NullPointerException.
		int iSoundId = mSounds.get(rId);
		mShortPlayer.play(iSoundId, 0.99f, 0.99f, 0, 0, 1);
	}
	public void release(){
		// After this, play fails because the pool reference is null.
		mShortPlayer.release();
		mShortPlayer=null;
	}
}
