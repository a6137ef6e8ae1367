/*
 * Declares the result of unliking a wall post; both outcomes receive only the post ID.
 */
package mobi.zennotix.social.facebook.callback;

public interface FacebookUnLikeWallPostCallback {
	public void onUnLikeWallPostFailed(String inFacebookWallPostId);
	public void onUnLikeWallPostSuccess(String inFacebookWallPostId);
}
