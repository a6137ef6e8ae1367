/*
 * Receives the check-in outcome, posted by FoursquareApiController on the main thread.
 */
package mobi.zennotix.social.foursquare.callback;

public interface FoursquareCheckinCallback
{
	public void onFoursquareCheckinSuccess();

	public void onFoursquareCheckingFailed();
}
