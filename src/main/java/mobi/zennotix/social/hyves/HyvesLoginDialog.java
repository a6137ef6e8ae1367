package mobi.zennotix.social.hyves;

import android.content.Context;
import android.net.Uri;

import mobi.zennotix.social.WebLoginDialog;
import mobi.zennotix.social.hyves.callback.HyvesLoginDialogCallback;

/**
 * Shows the Hyves authorize page; reaching the callback URL means the request token was authorized.
 */
public class HyvesLoginDialog extends WebLoginDialog
{
	private final HyvesLoginDialogCallback callback;

	public HyvesLoginDialog(Context inContext, String inUrl, HyvesLoginDialogCallback inCallback)
	{
		super(inContext, inUrl, HyvesApiController.authorized_callbackUri);
		this.callback = inCallback;
	}

	@Override
	protected void onCallback(Uri inCallback)
	{
		callback.onLoginSuccess(inCallback.getQueryParameter("oauth_token"));
	}

	@Override
	protected void onFailed()
	{
		callback.onLoginFailed();
	}
}
