/*
 * Declares stream publishing outcomes; cancellation is separate from failure, and success receives
 * the new stream ID.
 */
package mobi.zennotix.social.facebook.callback;

public interface FacebookStreamPublishCallback {
	public void onStreamPublishFailed();
	public void onStreamPublishCancelled();
	public void onStreamPublishSuccess(String inStreamId);
}
