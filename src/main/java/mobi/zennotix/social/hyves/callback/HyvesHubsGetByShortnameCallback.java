/*
 * Reports a hub lookup by short names: a map of HyvesHub results on success, or the list of short
 * names that was asked for on failure.
 */
package mobi.zennotix.social.hyves.callback;

import java.util.ArrayList;
import java.util.HashMap;

import mobi.zennotix.social.hyves.objects.HyvesHub;

public interface HyvesHubsGetByShortnameCallback {
	
	public void onHubsGetByShortnameSuccess(HashMap<String, HyvesHub> inResultMap);
	
	public void onHubsGetByShortnameFailed(ArrayList<String> inShortNames);
	
}
