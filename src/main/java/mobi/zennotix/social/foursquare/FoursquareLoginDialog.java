/*
 * Turns the outcome of the web login into success or failure for the callback. When the browser
 * reaches the callback URL, its fragment must begin with access_token=, and the rest of the
 * fragment is passed on as the token. A different fragment, a page error or a cancel all report
 * failure.
 */
package mobi.zennotix.social.foursquare;

import android.content.Context;
import android.net.Uri;

import mobi.zennotix.social.WebLoginDialog;
import mobi.zennotix.social.foursquare.callback.FoursquareLoginDialogCallback;

/**
 * Shows the Foursquare authenticate page; the callback URL's fragment carries the access token.
 */
public class FoursquareLoginDialog extends WebLoginDialog
{
	private final FoursquareLoginDialogCallback callback;

	public FoursquareLoginDialog(Context inContext, String inAuthUrl, String inCallbackUrl, FoursquareLoginDialogCallback inCallback)
	{
		super(inContext, inAuthUrl, inCallbackUrl);
		this.callback = inCallback;
	}

	@Override
	protected void onCallback(Uri inCallback)
	{
		// For a callback URL ending in #access_token=abc, the fragment is access_token=abc and the
		// token passed on is abc.
		String fragment = inCallback.getFragment();
		if (fragment != null && fragment.startsWith("access_token="))
		{
			callback.onLoginSuccess(fragment.substring("access_token=".length()));
		}
		else
		{
			callback.onLoginFailed();
		}
	}

	@Override
	protected void onFailed()
	{
		callback.onLoginFailed();
	}
}
