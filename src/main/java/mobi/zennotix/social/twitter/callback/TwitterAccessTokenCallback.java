/*
 * Receives the outcome of an access token request: the granted AccessToken on success, or a
 * failure notice without arguments.
 */
package mobi.zennotix.social.twitter.callback;

import twitter4j.auth.AccessToken;

public interface TwitterAccessTokenCallback
{
	void onTwitterAccessTokenSuccess(AccessToken inToken);
	void onTwitterAccessTokenFailed();
}
