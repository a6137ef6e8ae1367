package mobi.zennotix.social.facebook.callback;

import java.io.File;

/**
 * Both echo the file and the message that went with it.
 */
public interface FacebookUploadPhotoCallback {
	public void onFacebookUploadPhotoFailed(File inPhoto, String inMessage);
	public void onFacebookUploadPhotoSuccess(File inPhoto, String inMessage);
}
