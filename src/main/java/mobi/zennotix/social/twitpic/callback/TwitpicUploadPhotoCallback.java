/*
 * Upload result listener: success gets URL and file, failure only the file.
 */
package mobi.zennotix.social.twitpic.callback;

import java.io.File;

public interface TwitpicUploadPhotoCallback {

	void onTwitpicUploadPhotoSuccess(String inUrl, File inFile);

	void onTwitpicUploadPhotoFailed(File inFile);
}
