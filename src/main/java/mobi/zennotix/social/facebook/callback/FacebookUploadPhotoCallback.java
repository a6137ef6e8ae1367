package mobi.zennotix.social.facebook.callback;

import java.io.File;

/**
 * Both echo the file; failure adds a message, success the photo ID.
 */
public interface FacebookUploadPhotoCallback {
	public void onFacebookUploadPhotoFailed(File inPhoto, String inMessage);
	public void onFacebookUploadPhotoSuccess(File inPhoto, String inPhotoId);
}
