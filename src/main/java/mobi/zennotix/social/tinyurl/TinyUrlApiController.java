/*
 * Shortens a URL by sending a GET request on a new background thread and reporting the outcome on
 * the main thread. get starts the thread and _get performs the request; every outcome, including
 * exceptions, reaches the callback through the Handler bound to the main looper.
 */
package mobi.zennotix.social.tinyurl;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.HashMap;

import mobi.zennotix.http.AbstractHttpClient;
import mobi.zennotix.social.tinyurl.callback.TinyUrlGetCallback;

public class TinyUrlApiController extends AbstractHttpClient {
	private Handler handler;

	public TinyUrlApiController(Context context) {
		super(context);
		// Bound to the main looper, so posted callbacks run on the main thread whichever thread
		// calls the constructor.
		handler = new Handler(context.getMainLooper());
	}

	public void get(final TinyUrlGetCallback inTinyUrlGetCallback, final String inUrl) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				_get(inTinyUrlGetCallback, inUrl);
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();
	}

	private void _get(final TinyUrlGetCallback inTinyUrlGetCallback, final String inUrl) {
		try {
			// The endpoint can be replaced through the tinyurl.api.url system property.
			String url = System.getProperty("tinyurl.api.url", "http://tinyurl.com/api-create.php");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("url", inUrl);

			final String response = this.httpGetRequest(url, params);

			// Any response containing "error" in any letter case counts as a failure; otherwise
			// the whole body is passed on as the short URL.
			if (!response.toLowerCase().contains("error")) {
				handler.post(new Runnable() {
					public void run() {
						inTinyUrlGetCallback.onGetSuccess(inUrl, response);
					}
				});
			} else {
				handler.post(new Runnable() {
					public void run() {
						inTinyUrlGetCallback.onGetFailed(inUrl);
					}
				});
			}
		} catch (Exception e) {
			// Exceptions are logged and reported as a failure; this includes a null response,
			// which fails at toLowerCase.
			Log.e("TinyUrl", e.getMessage(), e);
			handler.post(new Runnable() {
				public void run() {
					inTinyUrlGetCallback.onGetFailed(inUrl);
				}
			});
		}
	}
}
