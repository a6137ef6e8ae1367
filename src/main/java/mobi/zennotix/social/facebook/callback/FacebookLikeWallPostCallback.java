/*
 * Declares the result of liking a wall post; both outcomes receive only the post ID.
 */
package mobi.zennotix.social.facebook.callback;

public interface FacebookLikeWallPostCallback {
	public void onLikeWallPostFailed(String inFacebookWallPostId);
	public void onLikeWallPostSuccess(String inFacebookWallPostId);
}
