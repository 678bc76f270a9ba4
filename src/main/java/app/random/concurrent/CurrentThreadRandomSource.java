/*
 * Hands the calling thread's ThreadLocalRandom to AbstractRandomSource, whose nextNonNegativeInt
 * draws from it, so threads never share a generator.
 */
package app.random.concurrent;

import app.random.AbstractRandomSource;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Random source backed by {@link ThreadLocalRandom#current()}.
 */
public final class CurrentThreadRandomSource extends AbstractRandomSource {

	@Override
	public final Random getRandom() {
		return ThreadLocalRandom.current();
	}
}
