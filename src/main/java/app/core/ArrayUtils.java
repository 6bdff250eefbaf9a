/*
 * Wraps Arrays.asList, returning a fixed-size list backed by the given array.
 */
package app.core;

import java.util.Arrays;
import java.util.List;

public class ArrayUtils {
	
	public static <T> List <T> asList(T[] a) {
		return Arrays.asList(a);
	}

}
