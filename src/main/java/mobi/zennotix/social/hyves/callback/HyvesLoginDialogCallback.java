package mobi.zennotix.social.hyves.callback;

/**
 * Callback for the login dialog, reporting whether the login step succeeded.
 */
public interface HyvesLoginDialogCallback {
	/**
	 * Provides the application with enough information to make a request to login
	 * 
	 * @param inRequestToken
	 */
	public void onLoginSuccess(String inRequestToken);

	public void onLoginFailed();
}
