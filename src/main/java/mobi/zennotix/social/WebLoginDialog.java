package mobi.zennotix.social;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a service's login page in a WebView and waits for the page to send the browser to the
 * callback URL. The outcome is reported once: onCallback for the callback URL, onFailed for a page
 * error or when the user cancels the dialog.
 */
public abstract class WebLoginDialog extends Dialog
{
	private final String url;
	private final String callbackUrl;
	private boolean reported;

	public WebLoginDialog(Context inContext, String inUrl, String inCallbackUrl)
	{
		super(inContext);
		this.url = inUrl;
		this.callbackUrl = inCallbackUrl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		WebView webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String inUrl)
			{
				if (inUrl.startsWith(callbackUrl))
				{
					report(Uri.parse(inUrl));
					return true;
				}
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				report(null);
			}
		});
		setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				report(null);
			}
		});

		webView.loadUrl(url);
	}

	private void report(Uri inCallback)
	{
		if (!reported)
		{
			reported = true;
			dismiss();
			if (inCallback == null)
			{
				onFailed();
			}
			else
			{
				onCallback(inCallback);
			}
		}
	}

	/**
	 * The page sent the browser to the callback URL.
	 */
	protected abstract void onCallback(Uri inCallback);

	protected abstract void onFailed();
}
