/*
 * Delivers the request token, held in an OAuthAccessToken, on success, or a failure notice that
 * carries no data.
 */
package mobi.zennotix.social.hyves.callback;

import mobi.zennotix.social.hyves.OAuthAccessToken;

public interface OAuthRequestTokenCallback {
	public void onRequestTokenSuccess(OAuthAccessToken requestToken);

	public void onRequestTokenFailed();
}
