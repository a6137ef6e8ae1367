/*
 * Opens the request token's authorization URL in the web login dialog and reports the outcome to
 * the callback. Both success and failure hand back the same request token the dialog was built
 * with. Success needs a non-empty oauth_verifier query parameter on the callback URL.
 */
package mobi.zennotix.social.twitter;

import android.content.Context;
import android.net.Uri;

import mobi.zennotix.social.WebLoginDialog;
import mobi.zennotix.social.twitter.callback.TwitterLoginDialogCallback;

import twitter4j.auth.RequestToken;

/**
 * Shows the request token's authorization page; the callback URL carries the verifier, or none
 * when the user denied access.
 */
public class TwitterLoginDialog extends WebLoginDialog
{
	private final RequestToken requestToken;
	private final TwitterLoginDialogCallback callback;

	public TwitterLoginDialog(Context inContext, RequestToken inRequestToken, TwitterLoginDialogCallback inCallback)
	{
		super(inContext, inRequestToken.getAuthorizationURL(), TwitterApiController.authorized_callbackUri);
		this.requestToken = inRequestToken;
		this.callback = inCallback;
	}

	@Override
	protected void onCallback(Uri inCallback)
	{
		String verifier = inCallback.getQueryParameter("oauth_verifier");
		// A callback URL with no verifier, or with an empty one, counts as a failed login, not a
		// success.
		if (verifier == null || verifier.length() == 0)
		{
			callback.onLoginFailed(requestToken);
		}
		else
		{
			callback.onLoginSuccess(verifier, requestToken);
		}
	}

	@Override
	protected void onFailed()
	{
		callback.onLoginFailed(requestToken);
	}
}
