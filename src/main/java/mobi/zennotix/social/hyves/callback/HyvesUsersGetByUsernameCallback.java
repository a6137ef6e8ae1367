/*
 * Reports a user lookup by username: a map of HyvesUser results on success, or the list of
 * usernames that was asked for on failure.
 */
package mobi.zennotix.social.hyves.callback;

import java.util.ArrayList;
import java.util.HashMap;

import mobi.zennotix.social.hyves.objects.HyvesUser;

public interface HyvesUsersGetByUsernameCallback {
	
	public void onUsersGetByUsernameSuccess(HashMap<String, HyvesUser> inResultMap);
	
	public void onUsersGetByUsernameFailed(ArrayList<String> inUsernames);
}
