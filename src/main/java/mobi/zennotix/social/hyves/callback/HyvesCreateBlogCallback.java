package mobi.zennotix.social.hyves.callback;

import mobi.zennotix.social.hyves.objects.HyvesBlog;

/**
 * Callback for creating a blog; one of its two methods is called per request.
 */
public interface HyvesCreateBlogCallback {

	public void onCreateBlogSuccess(HyvesBlog inBlog);
	
	/**
	 * 
	 * @param inTitle The title of the blog that was to be created
	 * @param inBody The body of the blog
	 * @param inVisibility The visibility asked for
	 */
	public void onCreateBlogFailed(String inTitle, String inBody, String inVisibility);
	
}
