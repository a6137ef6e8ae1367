/*
 * Two notifications with no arguments that tell the caller whether a login attempt succeeded or
 * failed.
 */
package mobi.zennotix.social.hyves.callback;

public interface HyvesLoginCallback {
	public void onHyvesLoginSuccess();

	public void onHyvesLoginFailed();
}
