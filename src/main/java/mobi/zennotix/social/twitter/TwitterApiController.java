/*
 * Wraps a twitter4j client for OAuth login, posting a status and running a search, and keeps the
 * access token in a private SharedPreferences file. Network calls run on newly started threads,
 * and their results reach callers through a Handler on the main looper; rejected input is reported
 * synchronously on the calling thread. The client, the cached token and the preferences file are
 * shared state: isAuthorized copies a stored token into the client, auth obtains and stores a new
 * one, and logout or any 401 response wipes it. Login runs in order: request token, then a login
 * dialog that returns a verifier, then the access token exchange.
 */
package mobi.zennotix.social.twitter;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import mobi.zennotix.social.R;
import mobi.zennotix.social.twitter.callback.TwitterAccessTokenCallback;
import mobi.zennotix.social.twitter.callback.TwitterLoginCallback;
import mobi.zennotix.social.twitter.callback.TwitterLoginDialogCallback;
import mobi.zennotix.social.twitter.callback.TwitterQueryCallback;
import mobi.zennotix.social.twitter.callback.TwitterRequestTokenCallback;
import mobi.zennotix.social.twitter.callback.TwitterTweetCallback;

import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.Authorization;
import twitter4j.auth.RequestToken;

public final class TwitterApiController {

	/**
	 * Sent as the OAuth callback URL when the request token is requested, so after login the
	 * provider redirects to this scheme.
	 */
	public final static String authorized_callbackUri = "twitterconnect://calback";

	// preferences keys
	private final static String sharedPreferences_param_accessToken = "OAuthAccessToken";
	/**
	 * Both keys must be present for the session to count as authorized. logout clears the whole
	 * preferences file, not just these two keys.
	 */
	private final static String sharedPreferences_param_accessTokenSecret = "OAuthAccessTokenSecret";

	private Handler handler;
	private SharedPreferences sharedPreferences;
	/**
	 * One editor is reused for every write, and changes land only on commit.
	 */
	private SharedPreferences.Editor sharedPreferencesEditor;
	private Twitter twitter;

	/**
	 * Cached copy of the stored token: set by isAuthorized and by a successful login, nulled by
	 * logout.
	 */
	private AccessToken accessToken;

	/**
	 * Resolves consumer key, secret and version from resources, then delegates to the string
	 * constructor.
	 */
	public TwitterApiController(Context inContext, int inConsumerKeyResId, int inConsumerSecretResId, int inVersionResId) {
		this(inContext, inContext.getString(inConsumerKeyResId), inContext.getString(inConsumerSecretResId), inContext.getResources().getInteger(
				inVersionResId));
	}

	public TwitterApiController(Context inContext, String inConsumerKey, String inConsumerSecret, int inVersion) {
		this.handler = new Handler(inContext.getMainLooper());
		// The version is part of the file name, so changing it starts with no stored token. For
		// example, package a.b with version 2 gives a.b.twitter.2.
		this.sharedPreferences = inContext.getSharedPreferences(inContext.getPackageName() + ".twitter." + inVersion, Context.MODE_PRIVATE);
		this.sharedPreferencesEditor = this.sharedPreferences.edit();

		TwitterFactory twitterFactory = new TwitterFactory();
		this.twitter = twitterFactory.getInstance();
		// Consumer credentials must be set before any OAuth token request.
		this.twitter.setOAuthConsumer(inConsumerKey, inConsumerSecret);

		// Loads any stored token into the client right away, so tweet and search work without
		// calling auth first.
		this.isAuthorized();
	}

	/**
	 * Has a side effect on every call: it reloads the stored token into the client, or clears the
	 * client's token when either key is missing. The empty-string defaults are never used, because
	 * contains is checked first.
	 */
	public boolean isAuthorized() {
		boolean isAuthorized = this.sharedPreferences.contains(sharedPreferences_param_accessToken) && this.sharedPreferences.contains(sharedPreferences_param_accessTokenSecret);
		if (isAuthorized) {
			this.accessToken = new AccessToken(this.sharedPreferences.getString(sharedPreferences_param_accessToken, ""), this.sharedPreferences.getString(
					sharedPreferences_param_accessTokenSecret, ""));
			this.twitter.setOAuthAccessToken(this.accessToken);
		} else {
			this.twitter.setOAuthAccessToken(null);
		}
		return isAuthorized;
	}

	public Authorization getAuthorization() {
		return this.twitter.getAuthorization();
	}

	/**
	 * clear() followed by commit() erases every entry in this controller's preferences file.
	 */
	public void logout() {
		this.accessToken = null;
		this.twitter.setOAuthAccessToken(null);
		this.sharedPreferencesEditor.clear();
		this.sharedPreferencesEditor.commit();
	}

	/*
	 * AUTH
	 */

	public void auth(final Context inContext, final TwitterLoginCallback inTwitterLoginCallback) {
		// Already authorized: reports success synchronously, with no network call and no dialog.
		if (this.isAuthorized()) {
			inTwitterLoginCallback.onTwitterLoginSuccess();
		} else {
			// Without the INTERNET permission the login fails synchronously on the calling thread.
			if (inContext.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
				inTwitterLoginCallback.onTwitterLoginFailed();
			} else {
				this.twitter.setOAuthAccessToken(null);

				// One non-cancelable spinner spans the whole flow. It is hidden while the login
				// dialog shows, shown again once the verifier arrives, and dismissed on final
				// success or failure.
				final ProgressDialog progressDialog = new ProgressDialog(inContext);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage(inContext.getString(R.string.loading));
				progressDialog.show();

				// Runs on the token-exchange worker thread. Preferences and client state are
				// updated there, and only the dialog and the caller's callback are posted to the
				// main thread.
				final TwitterAccessTokenCallback twitterAccessTokenCallback = new TwitterAccessTokenCallback() {

					@Override
					public void onTwitterAccessTokenSuccess(final AccessToken inAccessToken) {
						TwitterApiController.this.sharedPreferencesEditor.putString(sharedPreferences_param_accessToken, inAccessToken.getToken());
						TwitterApiController.this.sharedPreferencesEditor.putString(sharedPreferences_param_accessTokenSecret, inAccessToken.getTokenSecret());
						// commit() writes synchronously, so the token is stored before success is
						// posted.
						TwitterApiController.this.sharedPreferencesEditor.commit();
						TwitterApiController.this.accessToken = inAccessToken;
						TwitterApiController.this.twitter.setOAuthAccessToken(TwitterApiController.this.accessToken);
						TwitterApiController.this.handler.post(new Runnable() {

							@Override
							public void run() {
								progressDialog.dismiss();
								inTwitterLoginCallback.onTwitterLoginSuccess();
							}
						});
					}

					@Override
					public void onTwitterAccessTokenFailed() {
						TwitterApiController.this.handler.post(new Runnable() {

							@Override
							public void run() {
								progressDialog.dismiss();
								inTwitterLoginCallback.onTwitterLoginFailed();
							}
						});
					}
				};

				// onLoginSuccess touches the progress dialog directly, so it must be called on the
				// main thread. The token exchange itself then moves to a new thread.
				final TwitterLoginDialogCallback twitterLoginDialogCallback = new TwitterLoginDialogCallback() {

					@Override
					public void onLoginSuccess(final String inAuthVerifier, final RequestToken inRequestToken) {
						progressDialog.show();

						Runnable runnable = new Runnable() {

							@Override
							public void run() {
								TwitterApiController.this._accessToken(twitterAccessTokenCallback, inAuthVerifier, inRequestToken);
							}
						};
						Thread thread = new Thread(runnable);
						thread.start();
					}

					@Override
					public void onLoginFailed(final RequestToken inRequestToken) {
						TwitterApiController.this.handler.post(new Runnable() {

							@Override
							public void run() {
								progressDialog.dismiss();
								inTwitterLoginCallback.onTwitterLoginFailed();
							}
						});
					}
				};

				// Called from the request-token worker thread. On success the login dialog is
				// built on the main thread and given the request token that the later exchange
				// needs.
				TwitterRequestTokenCallback twitterRequestTokenCallback = new TwitterRequestTokenCallback() {

					@Override
					public void onTwitterRequestTokenSuccess(final RequestToken inRequestToken) {
						TwitterApiController.this.handler.post(new Runnable() {

							@Override
							public void run() {
								// hide rather than dismiss, because the same dialog is shown again
								// in onLoginSuccess.
								progressDialog.hide();

								TwitterLoginDialog twitterLoginDialog = new TwitterLoginDialog(inContext, inRequestToken, twitterLoginDialogCallback);
								twitterLoginDialog.show();
							}
						});
					}

					@Override
					public void onTwitterRequestTokenFailed() {
						TwitterApiController.this.handler.post(new Runnable() {

							@Override
							public void run() {
								progressDialog.dismiss();
								inTwitterLoginCallback.onTwitterLoginFailed();
							}
						});
					}
				};

				// TOKEN
				Runnable runnable = new Runnable() {

					@Override
					public void run() {
						TwitterApiController.this._requestToken(twitterRequestTokenCallback);
					}
				};
				// Fetching the request token is network I/O, so it runs off the calling thread.
				Thread thread = new Thread(runnable);
				thread.start();
			}
		}
	}

	/**
	 * Both token helpers run on worker threads and call their callbacks directly there; each
	 * callback does its own posting to the main thread.
	 */
	private void _requestToken(TwitterRequestTokenCallback inAuthRequestTokenCallback) {
		try {
			RequestToken requestToken = this.twitter.getOAuthRequestToken(authorized_callbackUri);
			inAuthRequestTokenCallback.onTwitterRequestTokenSuccess(requestToken);
		} catch (TwitterException te) {
			this._exception(te);
			inAuthRequestTokenCallback.onTwitterRequestTokenFailed();
		}
	}

	private void _accessToken(TwitterAccessTokenCallback inOAuthAccessTokenCallback, String inAuthVerifier, RequestToken inRequestToken) {
		try {
			AccessToken accessToken = this.twitter.getOAuthAccessToken(inRequestToken, inAuthVerifier);
			inOAuthAccessTokenCallback.onTwitterAccessTokenSuccess(accessToken);
		} catch (TwitterException te) {
			this._exception(te);
			inOAuthAccessTokenCallback.onTwitterAccessTokenFailed();
		}
	}

	/**
	 * Any 401 is treated as an invalid token. Wiping the stored token makes the next isAuthorized
	 * return false, so the next auth starts a fresh login.
	 */
	private void _exception(TwitterException inTwitterException) {
		Log.e("twitter", inTwitterException.getMessage(), inTwitterException);
		int statusCode = inTwitterException.getStatusCode();
		if (statusCode == 401) {
			this.logout(); // clear stored token
		}
	}

	/*
	 * TWEET
	 */

	public void tweet(final TwitterTweetCallback inTwitterTweetCallback, final String inText) {
		// isAuthorized also reloads the token into the client. Null or empty text, or no stored
		// token, fails synchronously on the calling thread.
		if (this.isAuthorized() && inText != null && inText.length() != 0) {
			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					_tweet(inTwitterTweetCallback, inText);
				}
			};
			Thread thread = new Thread(runnable);
			thread.start();
		} else {
			inTwitterTweetCallback.onTweetFailed(inText);
		}
	}

	private void _tweet(final TwitterTweetCallback inTwitterTweetCallback, final String inText) {
		try {
			final Status statusUpdate = this.twitter.updateStatus(inText);
			this.handler.post(new Runnable() {

				@Override
				public void run() {
					inTwitterTweetCallback.onTweetSuccess(statusUpdate);
				}
			});
		} catch (TwitterException e) {
			this._exception(e);
			this.handler.post(new Runnable() {

				@Override
				public void run() {
					inTwitterTweetCallback.onTweetFailed(inText);
				}
			});
		}
	}

	/*
	 * QUERY
	 */

	public void exexuteQuery(final TwitterQueryCallback inTwitterQueryCallback, final Query inQuery) {
		// Only a null query is rejected, synchronously. The search runs without any authorization
		// check.
		if (inQuery == null) {
			inTwitterQueryCallback.onTwitterQueryFailed(inQuery);
		} else {
			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					_exexuteQuery(inTwitterQueryCallback, inQuery);
				}
			};
			Thread thread = new Thread(runnable);
			thread.start();
		}
	}

	private void _exexuteQuery(final TwitterQueryCallback inTwitterQueryCallback, final Query inQuery) {
		try {
			// Errors pass through _exception, so a 401 from search also logs the user out.
			final QueryResult queryResult = this.twitter.search(inQuery);
			this.handler.post(new Runnable() {

				@Override
				public void run() {
					inTwitterQueryCallback.onTwitterQuerySuccess(inQuery, queryResult);
				}
			});
		} catch (TwitterException e) {
			this._exception(e);
			this.handler.post(new Runnable() {

				@Override
				public void run() {
					inTwitterQueryCallback.onTwitterQueryFailed(inQuery);
				}
			});
		}

	}

}
