/*
 * Declares the result of fetching a user's wall; both outcomes receive the user ID, and success
 * also receives the FacebookWall.
 */
package mobi.zennotix.social.facebook.callback;

import mobi.zennotix.social.facebook.objects.FacebookWall;

public interface FacebookGetWallCallback {
	public void onGetWallFailed(String inFacebookUserId);
	public void onGetWallSuccess(String inFacebookUserId, FacebookWall inFacebookWall);
}
