package app.random;

import java.util.Random;

/**
 * Base class for {@link RandomSource} implementations backed by a {@link java.util.Random}
 * returned by {@link #getRandom()}.
 */
public abstract class AbstractRandomSource extends RandomSource {

	public abstract Random getRandom();

	@Override
	public final int nextNonNegativeInt() {
		// Result lies in 0 to 2147418111 inclusive, so it is never Integer.MAX_VALUE.
		return getRandom().nextInt(2147418112);
	}
}
