package mobi.zennotix.utils;

public class StringUtils
{
	/**
	 * True for null and for "".
	 */
	public static boolean isEmpty(String inString)
	{
		return inString == null || inString.length() == 0;
	}
}
