/*
 * Declares the result of asking which friends use the app; success receives their user IDs as
 * strings.
 */
package mobi.zennotix.social.facebook.callback;

import java.util.ArrayList;

public interface FacebookGetFriendsUsingAppCallback {
	public void onGetFriendsUsingAppFailed();
	public void onGetFriendsUsingAppSuccess(ArrayList<String> inFacebookUserIds);
}
