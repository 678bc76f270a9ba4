/*
 * Supplies platform-dependent pieces from one static shared instance; defaultRandom builds a new
 * CurrentThreadRandomSource on every call.
 */
package platform;

import app.random.RandomSource;
import app.random.concurrent.CurrentThreadRandomSource;

/**
 * Implementations that depend on the platform the app runs on.
 */
public class Platform {

	public static final Platform implementations = new Platform();

	/**
	 * ThreadLocalRandom is on every SDK the app supports, so each thread draws from its own
	 * generator.
	 */
	public RandomSource defaultRandom() {
		return new CurrentThreadRandomSource();
	}
}
