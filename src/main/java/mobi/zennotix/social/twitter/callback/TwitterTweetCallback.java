package mobi.zennotix.social.twitter.callback;

import twitter4j.Status;

/**
 * Success passes the resulting Status; failure passes the text that was to be tweeted.
 */
public interface TwitterTweetCallback
{
	void onTweetSuccess(Status inTweet);
	void onTweetFailed(String inText);
}
