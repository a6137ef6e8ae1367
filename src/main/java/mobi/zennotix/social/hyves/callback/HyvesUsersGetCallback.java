/*
 * Reports a user lookup by id: a map of HyvesUser results on success, or the list of user ids on
 * failure.
 */
package mobi.zennotix.social.hyves.callback;

import java.util.ArrayList;
import java.util.HashMap;

import mobi.zennotix.social.hyves.objects.HyvesUser;

public interface HyvesUsersGetCallback {
	
	public void onUsersGetSuccess(HashMap<String, HyvesUser> inResultMap);
	
	public void onUsersGetFailed(ArrayList<String> inUserIds);
	
	
}
