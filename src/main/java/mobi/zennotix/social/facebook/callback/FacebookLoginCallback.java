/*
 * Declares login outcomes; cancellation has its own method, separate from failure.
 */
package mobi.zennotix.social.facebook.callback;

public interface FacebookLoginCallback {
	public void onFacebookLoginSuccess();
	public void onFacebookLoginFailed();
	public void onFacebookLoginCanceled();
}
