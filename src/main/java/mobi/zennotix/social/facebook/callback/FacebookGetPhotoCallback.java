/*
 * Declares the result of fetching one photo; both outcomes receive the photo ID, and success also
 * receives the FacebookPhoto.
 */
package mobi.zennotix.social.facebook.callback;

import mobi.zennotix.social.facebook.objects.FacebookPhoto;

public interface FacebookGetPhotoCallback {
	public void onGetPhotoFailed(String inPhotoId);
	public void onGetPhotoSuccess(String inPhotoId, FacebookPhoto inFacebookPhoto);
}
