package mobi.zennotix.social.hyves.callback;

import mobi.zennotix.social.hyves.objects.HyvesBlog;

/**
 * Callback for creating a blog; one of its two methods is called per request.
 */
public interface HyvesCreateBlogCallback {

	public void onCreateBlogSuccess(HyvesBlog inBlog);
	
	/**
	 * 
	 * @param errorcode The errorcode coming from the Hyves REST Api
	 * @param message The message coming from the Hyves REST Api
	 * @param description A description created based on the errorcode
	 */
	public void onCreateBlogFailed(String errorcode, String message, String description);
	
}
