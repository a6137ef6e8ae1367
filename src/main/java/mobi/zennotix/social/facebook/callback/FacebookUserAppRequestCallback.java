package mobi.zennotix.social.facebook.callback;

/**
 * Failure carries a message; cancellation is reported separately.
 */
public interface FacebookUserAppRequestCallback {
	public void onUserAppRequestSuccess();
	public void onUserAppRequestFailed(String inMessage);
	public void onUserAppRequestCancelled();
}
