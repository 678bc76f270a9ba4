/*
 * Reflects over AttrIds and checks each public static int[] it declares or inherits. The ids in
 * each array must be strictly increasing, and obtainStyledAttributes on the application must
 * return a TypedArray of the same length.
 */
package app.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.TypedArray;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttrIdsTest {

	@Test
	public void arraysAreSortedAndUsableInAStyledLookup() throws IllegalAccessException {
		int arrays = 0;
		for (Field field : AttrIds.class.getFields()) {
			if (!Modifier.isStatic(field.getModifiers()) || field.getType() != int[].class) {
				continue;
			}
			int[] ids = (int[]) field.get(null);
			for (int i = 1; i < ids.length; i++) {
				// A strict less-than, so a repeated id fails as well as one out of order.
				assertTrue(field.getName() + "[" + i + "]", ids[i - 1] < ids[i]);
			}
			TypedArray values = RuntimeEnvironment.getApplication().obtainStyledAttributes(ids);
			assertEquals(field.getName(), ids.length, values.length());
			values.recycle();
			arrays++;
		}
		// A fixed count, so adding or removing an array in AttrIds means changing this number too.
		assertEquals(27, arrays);
	}
}
