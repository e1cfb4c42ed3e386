package com.melletra.mathwars.logic;

import java.util.Random;

public class Equation {
	private Random random = new Random();
	private int x,y;
	private int randomSolution;
	
	public Equation(int level) {
		int levelBottom=1;
		int levelTop=15;
		x=getRandomNumber(levelBottom,levelTop);
		y=getRandomNumber(levelBottom,levelTop);
		// Must run after x and y are set, because the shown answer is built from their sum.
		randomSolution = getRandomSolution();
	}

	// Returns a random number between min and max, both inclusive
	private int getRandomNumber(int min, int max) {
		return random.nextInt(max-min+1)+min;
	}
	
	public int getX() {
		return x;
	}
	public int getY() {
		return y;
	}
	public int getRealSolution() {
		return x+y;
	}

	// Either the real solution or one that is off by 1 to 6
	private int getRandomSolution(){
		// Only 6 to 10 of 0..10 pass, so the real sum shows 5 times in 11; a wrong answer never
		// equals it.
		return (getRandomNumber(0,10)>5) ? getRealSolution() : (getRandomNumber(0,10)>5) ? (x+y)+getRandomNumber(1,6) : (x+y)-getRandomNumber(1,6);
	}

	public boolean isRandomCorrect() {
		return getRealSolution()==randomSolution;
	}

	public String toString(){
		return x+"+"+y+"\n=" + randomSolution;
	}
	
}
