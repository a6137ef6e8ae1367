/*
 * Declares the two outcomes of commenting on a wall post; both receive the post ID, and success
 * also receives the new comment's ID.
 */
package mobi.zennotix.social.facebook.callback;

public interface FacebookCommentOnWallpostCallback {
	public void onCommentOnWallPostFailed(String inFacebookWallPostId);
	public void onCommentOnWallPostSuccess(String inFacebookWallPostId, String inFacebookCommentId);
}
