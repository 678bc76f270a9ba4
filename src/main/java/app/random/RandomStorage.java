package app.random;

import java.util.Random;

/**
 * Holds one {@link Random} for each thread.
 */
public final class RandomStorage extends ThreadLocal<Object> {

	@Override
	protected Object initialValue() {
		return new Random();
	}
}
