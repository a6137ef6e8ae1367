/*
 * Reports a login dialog's outcome: the verifier with its RequestToken on success, or that same
 * token alone on failure.
 */
package mobi.zennotix.social.twitter.callback;

import twitter4j.auth.RequestToken;

public interface TwitterLoginDialogCallback
{
	void onLoginSuccess(String inVerifier, RequestToken inRequestToken);
	void onLoginFailed(RequestToken inRequestToken);
}
