package app.random;

import platform.Platform;

/**
 * Base of the random sources.
 */
public abstract class RandomSource {

	public static final DefaultRandom helper = new DefaultRandom();

	/** Default source supplied by the platform. */
	public static final RandomSource defaultSource = Platform.implementations.defaultRandom();

	/**
	 * Implementations return a value of zero or above.
	 */
	public abstract int nextNonNegativeInt();
}
