/*
 * Declares the result of fetching a user's friend list; failure receives the user ID and success
 * receives a list of FacebookUser objects.
 */
package mobi.zennotix.social.facebook.callback;

import java.util.ArrayList;

import mobi.zennotix.social.facebook.objects.FacebookUser;

public interface FacebookGetFriendsCallback {
	public void onGetFacebookFriendsFailed(String inFacebookUserId);
	public void onGetFacebookFriendsSuccess(ArrayList<FacebookUser> inFacebookFriends);
}
