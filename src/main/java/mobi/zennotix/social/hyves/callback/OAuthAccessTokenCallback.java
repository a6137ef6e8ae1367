/*
 * Delivers an OAuthAccessToken once an access token is obtained, or a failure notice that carries
 * no data.
 */
package mobi.zennotix.social.hyves.callback;

import mobi.zennotix.social.hyves.OAuthAccessToken;

public interface OAuthAccessTokenCallback {
	public void onAccessTokenSuccess(OAuthAccessToken accessToken);

	public void onAccessTokenFailed();
}
