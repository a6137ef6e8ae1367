/*
 * Reports the outcome of creating a scrap: the user id and new scrap on success, a result string
 * on failure.
 */
package mobi.zennotix.social.hyves.callback;

import mobi.zennotix.social.hyves.objects.Scrap;

public interface HyvesCreateScrapCallback {

	public void onCreateScrapSuccess(String inUserId, Scrap inScrap);

	public void onCreateScrapFailed(String inResult);
	
}
