package app.random;

import java.util.Random;

/**
 * Random source whose {@link Random} comes from a storage object.
 */
public final class ThreadLocalRandomSource extends AbstractRandomSource {

	public final RandomStorage storage =
			new RandomStorage();

	@Override
	public final Random getRandom() {
		return storage.get();
	}
}
