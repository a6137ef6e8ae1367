/*
 * Returns the MD5 digest of the text's UTF-8 bytes as 32 lowercase hex characters. If the encoding
 * or the algorithm is unavailable, it logs the error and returns an empty string. A null argument
 * throws NullPointerException at getBytes.
 */
package mobi.zennotix.utils;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5
{
	public static String get(String inText)
	{
		String theResult = "";
		
		try
		{
			byte[] theBytes = inText.getBytes("UTF-8");
			MessageDigest theMessageDigestAlgorithm = MessageDigest.getInstance("MD5");
			theMessageDigestAlgorithm.reset();
			theMessageDigestAlgorithm.update(theBytes);
			byte[] theDigest = theMessageDigestAlgorithm.digest();
			StringBuffer theHexString = new StringBuffer();
			for (int i = 0; i < theDigest.length; i++)
			{
				// Masking with 0xFF stops sign extension, so byte -1 gives "ff" instead of
				// "ffffffff".
				String theHexValue = Integer.toHexString(0xFF & theDigest[i]);
				// Pads single digits so each byte takes exactly two characters; e.g. 0x0a becomes
				// "0a".
				if (theHexValue.length() == 1)
				{
					theHexValue = '0' + theHexValue;
				}
				
				theHexString.append(theHexValue);
			}
	
			theResult = theHexString.toString();
		}
		catch (NoSuchAlgorithmException inException)
		{
			Log.e("Utils", inException.getMessage(), inException);
		}
		catch (UnsupportedEncodingException inException)
		{
			Log.e("Utils", inException.getMessage(), inException);
		}
		
		return theResult;
	}
}
