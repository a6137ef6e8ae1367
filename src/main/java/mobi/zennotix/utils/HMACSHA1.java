package mobi.zennotix.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HMACSHA1
{
	/**
	 * The HMAC-SHA1 of the UTF-8 data under the UTF-8 key, Base64-encoded on one line.
	 */
	public static String getBase64(String inData, String inKey) throws GeneralSecurityException
	{
		Mac theMac = Mac.getInstance("HmacSHA1");
		theMac.init(new SecretKeySpec(inKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		byte[] theDigest = theMac.doFinal(inData.getBytes(StandardCharsets.UTF_8));
		return Base64.encodeToString(theDigest, Base64.NO_WRAP);
	}
}
