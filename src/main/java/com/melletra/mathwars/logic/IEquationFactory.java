/*
 * Contract for a source of equations whose difficulty level can be advanced.
 */
package com.melletra.mathwars.logic;

public interface IEquationFactory {
	public Equation getEquation();
	public void setNextLevel();
}
