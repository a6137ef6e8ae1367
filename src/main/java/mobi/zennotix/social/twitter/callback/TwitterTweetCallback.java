package mobi.zennotix.social.twitter.callback;

import twitter4j.Status;

/**
 * Success passes the resulting Status; failure passes an error text.
 */
public interface TwitterTweetCallback
{
	void onTweetSuccess(Status inTweet);
	void onTweetFailed(String inError);
}
