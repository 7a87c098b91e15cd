/*
 * Searches an array linearly with equals, treating a null array as holding nothing.
 */
package com.velrelor.util;

/**
 * Array helpers.
 */
public final class ArrayUtils {

	private ArrayUtils() {
	}

	/**
	 * Returns true when the array holds an element equal to value (null matches null).
	 */
	public static <T> boolean contains(T[] array, T value) {
		if (array != null) {
			for (T item : array) {
				if (item == null ? value == null : item.equals(value)) {
					return true;
				}
			}
		}
		return false;
	}
}
