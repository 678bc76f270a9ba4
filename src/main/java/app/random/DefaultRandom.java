/*
 * Supplies non-negative ints by passing every call to the shared default source.
 */
package app.random;

/**
 * Random source that hands every call on to {@link RandomSource#defaultSource}.
 */
public final class DefaultRandom extends RandomSource {

	@Override
	public int nextNonNegativeInt() {
		return defaultSource.nextNonNegativeInt();
	}
}
