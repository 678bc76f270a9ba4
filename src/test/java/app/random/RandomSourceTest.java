/*
 * Checks that every random source returns values inside a fixed range: the shared default, the
 * helper and both thread-based sources. It also checks that ThreadLocalRandomSource gives each
 * thread its own Random and returns the same one on every call from one thread.
 */
package app.random;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.random.concurrent.CurrentThreadRandomSource;

import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class RandomSourceTest {

	private static void assertInRange(RandomSource source) {
		for (int i = 0; i < 1000; i++) {
			int value = source.nextNonNegativeInt();
			// Each of the 1000 draws must lie from 0 up to the fixed upper bound, both ends
			// included.
			assertTrue(String.valueOf(value), value >= 0 && value <= 2147418111);
		}
	}

	@Test
	public void everySourceGivesValuesInRange() {
		assertTrue(RandomSource.defaultSource instanceof CurrentThreadRandomSource);
		assertInRange(RandomSource.defaultSource);
		assertInRange(RandomSource.helper);
		assertInRange(new ThreadLocalRandomSource());
		assertInRange(new CurrentThreadRandomSource());
	}

	@Test
	public void threadLocalSourceKeepsOneRandomPerThread() throws InterruptedException {
		ThreadLocalRandomSource source = new ThreadLocalRandomSource();
		Random mine = source.getRandom();
		assertSame(mine, source.getRandom());

		AtomicReference<Random> other = new AtomicReference<>();
		Thread thread = new Thread(() -> other.set(source.getRandom()));
		thread.start();
		// join waits for the other thread, so its getRandom call has finished before the checks.
		// Its result must be non-null and a different Random from this thread's.
		thread.join();
		assertTrue(other.get() != null);
		assertNotSame(mine, other.get());
	}
}
