/*
 * Declares the result of fetching the logged-in user's profile; success receives a FacebookMe
 * object.
 */
package mobi.zennotix.social.facebook.callback;

import mobi.zennotix.social.facebook.objects.FacebookMe;

public interface FacebookGetMeCallback {
	public void onGetFacebookMeFailed();
	public void onGetFacebookMeSuccess(FacebookMe inFacebookMe);
}
