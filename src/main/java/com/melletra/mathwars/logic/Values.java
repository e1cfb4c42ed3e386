/*
 * Shared game constants, including the three level indices numbered from zero and their count.
 */
package com.melletra.mathwars.logic;

public class Values {
	
	public static final int BANNER_PERCENTAGE=10;
	public static final int INTERSTITIAL_PERCENTAGE=2;
	public static final int TIME_TO_THINK=1368;
	
	public static final int LEVEL1=0;
	public static final int LEVEL2=1;
	public static final int LEVEL3=2;
	
	/**
	 * NormalFactory uses this count to cap the level index at 2.
	 */
	public static final int LEVEL_AMOUNT=3;
}
