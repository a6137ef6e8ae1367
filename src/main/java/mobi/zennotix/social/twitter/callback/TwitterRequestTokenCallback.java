/*
 * Receives the outcome of a request token fetch: the RequestToken on success, or a failure notice
 * with no arguments.
 */
package mobi.zennotix.social.twitter.callback;

import twitter4j.auth.RequestToken;

public interface TwitterRequestTokenCallback
{
	void onTwitterRequestTokenSuccess(RequestToken inToken);
	void onTwitterRequestTokenFailed();
}
