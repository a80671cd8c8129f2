package com.meldelio;

/**
 * A part of the SDK that Meldelio creates when it starts and then initializes, once every manager
 * exists.
 */
public abstract class BaseManager {

	/**
	 * Runs only after every manager exists, so it may look up the others.
	 */
	public abstract void initialize();
}
