/*
 * Uploads an image file through twitter4j's Twitpic media provider on a background thread and
 * reports the result on the main thread. The constructor builds an ImageUpload from the Twitpic
 * API key and an existing Twitter authorization, plus a Handler bound to the context's main
 * looper. uploadPhoto checks its input on the caller's thread, then starts a new thread that runs
 * _uploadPhoto. _uploadPhoto posts either the success or the failure callback back through that
 * handler.
 */
package mobi.zennotix.social.twitpic;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.File;

import mobi.zennotix.social.twitpic.callback.TwitpicUploadPhotoCallback;

import twitter4j.TwitterException;
import twitter4j.auth.Authorization;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.media.ImageUpload;
import twitter4j.media.ImageUploadFactory;
import twitter4j.media.MediaProvider;

public class TwitpicApiController {

	private ImageUpload imageUpload;
	private Handler handler;

	public TwitpicApiController(Context inContext, Authorization inTwitterAuthorization, String inTwitpicApiKey) {
		this.handler = new Handler(inContext.getMainLooper());

		ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();
		configurationBuilder.setPrettyDebugEnabled(true);
		configurationBuilder.setMediaProviderAPIKey(inTwitpicApiKey);
		Configuration configuration = configurationBuilder.build();
		ImageUploadFactory imageUploadFactory = new ImageUploadFactory(configuration);
		this.imageUpload = imageUploadFactory.getInstance(MediaProvider.TWITPIC, inTwitterAuthorization);
	}

	/**
	 * A null callback makes the whole call a no-op. A null or nonexistent file fails at once on
	 * the caller's thread, not on the main thread.
	 */
	public void uploadPhoto(final TwitpicUploadPhotoCallback inTwitpicUploadPhotoCallback, final File inFile) {
		if (inTwitpicUploadPhotoCallback != null) {
			if (inFile != null && inFile.exists()) {
				Runnable runnable = new Runnable() {

					@Override
					public void run() {
						_uploadPhoto(inTwitpicUploadPhotoCallback, inFile);
					}
				};
				Thread thread = new Thread(runnable);
				thread.start();
			} else {
				inTwitpicUploadPhotoCallback.onTwitpicUploadPhotoFailed(inFile);
			}
		}
	}

	/**
	 * Runs on the worker thread. A TwitterException is logged and leaves url null, which selects
	 * the failure callback.
	 */
	private void _uploadPhoto(final TwitpicUploadPhotoCallback inTwitpicUploadPhotoCallback, final File inFile) {
		String url = null;
		try {
			url = this.imageUpload.upload(inFile);
		} catch (TwitterException e) {
			Log.e(TwitpicApiController.class.getSimpleName(), e.getMessage(), e);
		}

		if (url != null) {
			final String fUrl = url;
			handler.post(new Runnable() {

				@Override
				public void run() {
					inTwitpicUploadPhotoCallback.onTwitpicUploadPhotoSuccess(fUrl, inFile);
				}
			});
		} else {
			handler.post(new Runnable() {

				@Override
				public void run() {
					inTwitpicUploadPhotoCallback.onTwitpicUploadPhotoFailed(inFile);
				}
			});
		}
	}
}
