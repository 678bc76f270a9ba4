/*
 * Gives each thread its own Random, created on that thread's first get.
 */
package app.random;

import java.util.Random;

/**
 * Holds one {@link Random} for each thread.
 */
public final class RandomStorage extends ThreadLocal<Random> {

	@Override
	protected Random initialValue() {
		return new Random();
	}
}
