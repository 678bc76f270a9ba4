/*
 * Computes a content-based hash of an object array; a null array hashes to 0.
 */
package util;

import java.util.Arrays;

public abstract class ObjectsUtil {

	/**
	 * Hash over all values, equal for arrays with equal contents.
	 */
	public static int hash(Object[] values) {
		return Arrays.hashCode(values);
	}
}
