/*
 * Receives the outcome of FoursquareApiController.auth, either directly or through the main-thread
 * handler.
 */
package mobi.zennotix.social.foursquare.callback;

public interface FoursquareLoginCallback
{
	public void onFoursquareLoginSuccess();

	public void onFoursquareLoginFailed();
}
