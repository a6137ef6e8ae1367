/*
 * Reports the login dialog's result; success carries the access token it received.
 */
package mobi.zennotix.social.foursquare.callback;

public interface FoursquareLoginDialogCallback
{
	public void onLoginSuccess(String inAccessToken);

	public void onLoginFailed();
}
