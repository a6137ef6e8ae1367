/*
 * Wraps varargs in a fixed-size list that writes through to the array, using Arrays.asList.
 */
package mobi.zennotix.utils;

import java.util.Arrays;
import java.util.List;

public class ArrayUtils
{
	@SuppressWarnings("unchecked")
	public static <E> List<E> getList(E... inObjects)
	{
		return Arrays.asList(inObjects);
	}
}
