/*
 * Builds thumbnail image URLs for YouTube video links by pulling the video id out of the URL with
 * a regular expression. The id and a numeric image index picked from ThumbnailFormat are joined
 * into an img.youtube.com address. Any input that can't be parsed yields an empty string rather
 * than null.
 */
package mobi.zennotix.social.youtube;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YoutubeApiController 
{		
	private static final Pattern youtubeId = Pattern.compile("https?:\\/\\/((www\\.)?youtube\\.com.*(\\/v\\/|\\?v=)|youtu\\.be\\/)([a-zA-Z0-9_\\-]+).*");

	/**
	 * The context is ignored, so no state is kept and one instance can serve any caller.
	 */
	public YoutubeApiController(Context inContext) {}
	
	/**
	 * Thumbnail URLs for Youtube videos with id 82635922
	 * http://img.youtube.com/vi/82635922/0.jpg
	 * http://img.youtube.com/vi/82635922/1.jpg
	 * http://img.youtube.com/vi/82635922/2.jpg
	 * http://img.youtube.com/vi/82635922/3.jpg 
	 */
	public enum ThumbnailFormat
	{
		large_default,
		small_default,
		small1,
		small2
	}
	
	/**
	 * Returns "" for null or empty input and for URLs the pattern doesn't fully match; a non-null
	 * inFormat is required once the URL matches, because a switch on a null enum throws
	 * NullPointerException.
	 */
	public String getThumbnailUrl(String inUrl, ThumbnailFormat inFormat)
	{
		String theResult = "";

		if (inUrl != null && inUrl.length() > 0)
		{
	        Matcher theMatcher = youtubeId.matcher(inUrl);
	        	        
	        if (theMatcher.matches())
	        {
	        	int theImageTypeId;
	        	switch (inFormat) 
	        	{
	        		case large_default:
	        		{
	        			theImageTypeId = 0;
	        		}
	        		break;
	        		
	        		case small1:
	        		{
	        			theImageTypeId = 1;
	        		}
	        		break;
	        		
	        		case small2:
	        		{
	        			theImageTypeId = 3;
	        		}
	        		break;
	        		
	        		case small_default:
	        		default:
	        		{
	        			theImageTypeId = 2;
	        		}
	        		break;
	        	}
	        	
	        	// groupCount() is 4 for this pattern, so this reads the id group; e.g. id
	        	// "abc_123" with small_default gives ".../vi/abc_123/2.jpg".
	        	theResult = "http://img.youtube.com/vi/" + theMatcher.group(theMatcher.groupCount()) + "/" + String.valueOf(theImageTypeId) + ".jpg";
	        }
		}
        
		return theResult;
	}
	
	public String getThumbnailUrl(String inUrl)
	{
		return getThumbnailUrl(inUrl, ThumbnailFormat.small_default);
	}

}
