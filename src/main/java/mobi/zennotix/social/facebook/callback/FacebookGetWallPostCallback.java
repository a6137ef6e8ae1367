/*
 * Declares the result of fetching a single wall post; both outcomes receive the post ID, and
 * success also receives the parsed FacebookWallPost.
 */
package mobi.zennotix.social.facebook.callback;

import mobi.zennotix.social.facebook.objects.FacebookWallPost;

public interface FacebookGetWallPostCallback {
	public void onGetWallPostFailed(String inFacebookWallPostId);
	public void onGetWallPostSuccess(String inFacebookWallPostId, FacebookWallPost inFacebookWallPost);
}
