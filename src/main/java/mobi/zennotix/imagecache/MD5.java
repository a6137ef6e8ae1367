package mobi.zennotix.imagecache;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns URLs into fixed-length file names for the disk cache.
 */
public class MD5
{

    /**
     * Hash a String using the MD5 algorithm.<br />
     * The algorithm provided in this class generates a String of 32 chars as MD5-based hashed String. 
     * 
     * @param inText The String to hash. This param cannot be null.
     * @return The hashed String, or "" if hashing fails.
     */
    public static String get(String inText)
    {
        try
        {
            // Encodes as UTF-8 so the same URL always hashes to the same name.
            byte[] theBytes = inText.getBytes("UTF-8");
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            algorithm.reset();
            algorithm.update(theBytes);
            byte[] messageDigest = algorithm.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
            {
                // Masking turns the signed byte into 0..255. For example, -5 becomes 251, giving
                // "fb".
                String next = Integer.toHexString(0xFF & messageDigest[i]);
                // Pads single digits, so 0x0A gives "0a" and the total is always 32 chars for 16
                // bytes.
                if (next.length() == 1)
                    next = '0' + next;
                hexString.append(next);
            }
            return hexString.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            Log.e("Utils", e.getMessage(), e);
        }
        catch (UnsupportedEncodingException e)
        {
            Log.e("Utils", e.getMessage(), e);
        }

        return "";
    }

}
