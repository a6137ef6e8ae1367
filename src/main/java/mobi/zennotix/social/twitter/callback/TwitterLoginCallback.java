/*
 * Notifies a listener whether a Twitter login succeeded or failed, with no arguments either way.
 */
package mobi.zennotix.social.twitter.callback;

public interface TwitterLoginCallback
{
	void onTwitterLoginSuccess();
	void onTwitterLoginFailed();
}
