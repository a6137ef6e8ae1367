/*
 * Declares a single method that reports whether the user likes a page; it has no failure method.
 */
package mobi.zennotix.social.facebook.callback;

public interface FacebookUserLikesPageCallback {
	public void onFacebookUserLikesPageSuccess(boolean inUserLikesPage);
}
