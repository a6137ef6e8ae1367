package mobi.zennotix.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Utils
{
	/**
	 * Percent-encodes UTF-8 text as RFC 3986 asks: only A-Z a-z 0-9 - . _ ~ stay as they are,
	 * so a space gives %20 and "*" gives %2A.
	 */
	public static String urlencodeRFC3986_UTF8(String inText) throws UnsupportedEncodingException
	{
		return URLEncoder.encode(inText, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}
}
