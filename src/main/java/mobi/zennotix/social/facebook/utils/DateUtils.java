package mobi.zennotix.social.facebook.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils
{
	/**
	 * Reads the Graph API's long format, e.g. "2012-05-04T13:45:10+0000". Text that is empty or in
	 * another format gives the epoch, so callers can always ask for getTime().
	 */
	public static Date toDateFromLongFormat(String inDate)
	{
		try
		{
			return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(inDate);
		}
		catch (ParseException e)
		{
			return new Date(0);
		}
	}
}
