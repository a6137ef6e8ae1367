/*
 * Declares the two logout outcomes; neither method takes any arguments.
 */
package mobi.zennotix.social.facebook.callback;

public interface FacebookLogoutCallback {
	public void onFacebookLogoutSuccess();
	public void onFacebookLogoutFailed();
}
