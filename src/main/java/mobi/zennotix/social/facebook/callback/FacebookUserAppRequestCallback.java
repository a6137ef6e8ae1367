package mobi.zennotix.social.facebook.callback;

/**
 * Failure carries the ID of the user the request was for; cancellation is reported separately.
 */
public interface FacebookUserAppRequestCallback {
	public void onUserAppRequestSuccess();
	public void onUserAppRequestFailed(String inFacebookUserId);
	public void onUserAppRequestCancelled();
}
