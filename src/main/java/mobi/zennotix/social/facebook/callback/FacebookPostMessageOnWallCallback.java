/*
 * Declares the result of posting on a user's wall; success also receives the ID of the created
 * wall post.
 */
package mobi.zennotix.social.facebook.callback;

public interface FacebookPostMessageOnWallCallback {
	public void onPostMessageOnWallFailed(String inFacebookUserId);
	public void onPostMessageOnWallSuccess(String inFacebookUserId, String inFacebookWallPostId);
}
