/*
 * Reports a scrap fetch: a Scraps page with a via string on success, or the user id on failure.
 */
package mobi.zennotix.social.hyves.callback;

import mobi.zennotix.social.hyves.objects.Scraps;

public interface HyvesGetScrapsCallback {

	public void onGetScrapsSuccess(String inVia, Scraps inScraps);

	public void onGetScrapsFailed(String inUserId);
	
}
