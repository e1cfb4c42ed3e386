/*
 * Hands out equations built at a level that advances on request and stops at the last level.
 */
package com.melletra.mathwars.logic;

public class NormalFactory implements IEquationFactory {
	private int currentLevel;
	public NormalFactory(int level){
		currentLevel = level;
	}
	
	@Override
	public Equation getEquation() {
		return new Equation(currentLevel);
	}

	@Override
	public void setNextLevel() {
		// Caps the level at LEVEL_AMOUNT-1: from 1 it goes to 2, and at 2 the check 2<2 fails, so
		// it stays there.
		if (this.currentLevel < Values.LEVEL_AMOUNT-1){
			currentLevel++;
		}
	}

}
