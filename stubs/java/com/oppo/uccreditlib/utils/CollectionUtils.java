/* Stand-in for the credit SDK's collection helper (outside SDK). */
package com.oppo.uccreditlib.utils;

import java.util.Collection;

public class CollectionUtils {

	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}
}
