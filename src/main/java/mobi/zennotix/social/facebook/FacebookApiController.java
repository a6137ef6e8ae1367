/*
 * Wraps the legacy Facebook Android SDK so callers can log in and out, read the user's profile,
 * friends, likes, wall, posts and photos, and publish, like, comment and upload, with each outcome
 * reported to a callback the caller passes in. One Facebook instance holds the session that all
 * operations share; it is restored from SessionStore at construction and again by every
 * isAuthorized check, and most operations report failure before any network work when that check
 * fails. Single Graph requests go through AsyncFacebookRunner with a listener given the
 * main-looper Handler, while paging reads run the blocking requestWithUrl on their own threads and
 * post results back through that Handler. Responses are parsed with Gson, and an OAuthException
 * error body clears both the stored and the in-memory session. onActivityResult must be forwarded
 * from the Activity passed to auth so the SDK can finish a login it started.
 */
package mobi.zennotix.social.facebook;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;
import com.facebook.android.SessionStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import mobi.zennotix.http.AbstractHttpJsonClient;
import mobi.zennotix.json.JsonUtils;
import mobi.zennotix.social.facebook.callback.FacebookCommentOnWallpostCallback;
import mobi.zennotix.social.facebook.callback.FacebookGetFriendsCallback;
import mobi.zennotix.social.facebook.callback.FacebookGetFriendsUsingAppCallback;
import mobi.zennotix.social.facebook.callback.FacebookGetMeCallback;
import mobi.zennotix.social.facebook.callback.FacebookGetPhotoCallback;
import mobi.zennotix.social.facebook.callback.FacebookGetWallCallback;
import mobi.zennotix.social.facebook.callback.FacebookGetWallPostCallback;
import mobi.zennotix.social.facebook.callback.FacebookLikeWallPostCallback;
import mobi.zennotix.social.facebook.callback.FacebookLoginCallback;
import mobi.zennotix.social.facebook.callback.FacebookLogoutCallback;
import mobi.zennotix.social.facebook.callback.FacebookPostMessageOnWallCallback;
import mobi.zennotix.social.facebook.callback.FacebookStreamPublishCallback;
import mobi.zennotix.social.facebook.callback.FacebookUnLikeWallPostCallback;
import mobi.zennotix.social.facebook.callback.FacebookUploadPhotoCallback;
import mobi.zennotix.social.facebook.callback.FacebookUserAppRequestCallback;
import mobi.zennotix.social.facebook.callback.FacebookUserLikesPageCallback;
import mobi.zennotix.social.facebook.objects.FacebookMe;
import mobi.zennotix.social.facebook.objects.FacebookPhoto;
import mobi.zennotix.social.facebook.objects.FacebookUser;
import mobi.zennotix.social.facebook.objects.FacebookWall;
import mobi.zennotix.social.facebook.objects.FacebookWallPost;
import mobi.zennotix.utils.StringUtils;

/**
 * Class for managing the facebook api.
 */
public final class FacebookApiController extends AbstractHttpJsonClient {

	public static final String EVENT_LOGGEDOUT	= "mobi.zennotix.social.facebook.loggedOut";
	/**
	 * Base URL for REST method calls, read once when the class loads from the facebook.rest.url
	 * system property, falling back to the public endpoint; the app-user lookup appends
	 * friends.getAppUsers to it.
	 */
	private static final String restApiBaseUri = System.getProperty("facebook.rest.url", "https://api.facebook.com/method/");

	private Context context;
	/**
	 * Holds the session shared by every operation; isAuthorized reloads it from SessionStore and
	 * invalidateFacebookSession wipes its token and expiry.
	 */
	private Facebook facebook;
	/**
	 * Bound to the main looper, so every Runnable posted to it runs on the UI thread; each request
	 * listener below is also given this handler.
	 */
	private Handler handler;
	private AsyncFacebookRunner asyncFacebookRunner;
	/**
	 * Shared by the request listeners' parseResponse methods; the paging threads create their own
	 * parser instead.
	 */
	private JsonParser jsonParser;

	/**
	 * Resolves the app id string and the version integer from resources, then delegates to the
	 * other constructor.
	 */
	public FacebookApiController(final Context inContext, final int inFacebookAppResourceId, int inVersionResourceId) {
		this(inContext, inContext.getString(inFacebookAppResourceId), inContext.getResources().getInteger(inVersionResourceId));
	}

	public FacebookApiController(final Context inContext, final String infacebookAppId, int inVersion) {
		super(inContext);
		context = inContext;
		this.jsonParser = new JsonParser();
		this.handler = new Handler(inContext.getMainLooper());

		facebook = new Facebook(infacebookAppId);
		// Loads any session persisted by an earlier auth into the new instance, so a returning
		// user counts as authorized without logging in again.
		SessionStore.restore(facebook, inContext);
		asyncFacebookRunner = new AsyncFacebookRunner(facebook);
	}

	/**
	 * Reloads the persisted session on every call before checking validity, so a save or clear
	 * made through SessionStore takes effect here; every gated operation below goes through this
	 * check.
	 */
	public boolean isAuthorized() {
		SessionStore.restore(facebook, context);
		return facebook.isSessionValid();
	}

	/**
	 * Returns null rather than a stale token when the session is not valid.
	 */
	public String getToken() {
		return isAuthorized() ? facebook.getAccessToken() : null;
	}

	/**
	 * Does nothing when the callback is null; reports failure synchronously when the Internet
	 * permission is missing, and success synchronously when there is already no valid session.
	 */
	public void logout(final Context inContext, final FacebookLogoutCallback inFacebookLogoutCallback) {

		// Null check
		if (inFacebookLogoutCallback != null) {

			// Permission check
			if ( inContext.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED ) {
				inFacebookLogoutCallback.onFacebookLogoutFailed();
			} else {
				// Already logged out
				if (!isAuthorized()) {
					// No network call is made in this case; being logged out already counts as
					// success.
					inFacebookLogoutCallback.onFacebookLogoutSuccess();
				} else {
					// The response body is ignored; the persisted session is cleared only once the
					// SDK reports completion, so after a failed logout it stays stored and
					// isAuthorized still restores it.
					asyncFacebookRunner.logout(inContext, new ITPFacebookRequestListener<Void>(handler) {
						@Override
						public Void parseResponse(String inResponse)
								throws ITPFacebookRequestFailedException {
							// Unused..
							return null;
						}

						@Override
						public void onComplete(Void inObject) {
							SessionStore.clear(inContext);
							inFacebookLogoutCallback.onFacebookLogoutSuccess();
						}

						@Override
						public void onFailed(Throwable inT) {
							inFacebookLogoutCallback.onFacebookLogoutFailed();
						}
					}, null);
				}
			}
		}
	}

	/**
	 * Must be forwarded from the hosting Activity so the SDK can match request code 27 from auth
	 * and fire its dialog listener.
	 */
	public void onActivityResult(final int inRequestCode, final int inResultCode, final Intent inData) {
		facebook.authorizeCallback(inRequestCode, inResultCode, inData);
	}

	/**
	 * Does nothing when the callback is null; an existing valid session is reported as success at
	 * once, before the Internet permission is checked, and a missing permission is reported as
	 * failure synchronously.
	 */
	public void auth(final Activity inActivity, final FacebookLoginCallback inFacebookLoginCallback, final String inPermissions) {

		// Null check
		if (inFacebookLoginCallback != null) {

			// Already logged in
			if (isAuthorized()) {
				inFacebookLoginCallback.onFacebookLoginSuccess();
			} else {

				// Permission check
				if ( inActivity.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED ) {
					inFacebookLoginCallback.onFacebookLoginFailed();
				} else {
					final DialogListener dialogListener = new DialogListener() {

						@Override
						public void onComplete(Bundle inValues) {
							// The new token is persisted before success is posted, so the next
							// isAuthorized call, which restores from SessionStore, sees it.
							SessionStore.save(facebook, inActivity);
							handler.post(new Runnable() {
								@Override
								public void run() {
									inFacebookLoginCallback.onFacebookLoginSuccess();
								}
							});
						}

						@Override
						public void onCancel() {
							// Unlike success and failure, cancellation is not posted through the
							// handler and runs on whichever thread the SDK calls it from.
							inFacebookLoginCallback.onFacebookLoginCanceled();
						}

						@Override
						public void onFacebookError(FacebookError inE) {
							failed();
						}

						@Override
						public void onError(DialogError inE) {
							failed();
						}

						private void failed() {
							handler.post(new Runnable() {
								@Override
								public void run() {
									inFacebookLoginCallback.onFacebookLoginFailed();
								}
							});
						}
					};

					// check which permission to ask for
					String[] permissions = new String[0];
					// A null or empty string asks for no extra permissions; otherwise the string
					// is split on commas without trimming, e.g. "email,user_likes" gives two
					// entries while "email, user_likes" gives " user_likes" with a leading space.
					if (!TextUtils.isEmpty(inPermissions)) {
						permissions = inPermissions.split(",");
					}
					
					// 27 is the request code the SDK receives back in onActivityResult; the dialog
					// listener fires only after authorizeCallback processes that result.
					facebook.authorize(inActivity, permissions, 27, dialogListener);

				}
			}
		}
	}

	/**
	 * Checks whether the user's likes include the page id, on a new thread and without the
	 * isAuthorized check, posting true or false to the callback; a null callback does nothing.
	 */
	public void userLikesPage(final Context inContext, final FacebookUserLikesPageCallback inCallback, final String inFacebookUserID, final String inPageID) {
		if ( inCallback != null ) {

			new Thread(new Runnable() {

				@Override
				public void run() {
					/*
					 * Pages manually through the likes of the user
					 * until the given page is found
					 */
					String url = System.getProperty("facebook.graph.url", "https://graph.facebook.com/") + inFacebookUserID + "/likes";
					JsonParser jsonParser = new JsonParser();
					boolean more = false;

					do {
						// Reset on every pass so a page without a usable next link ends the loop.
						more = false;
						try {
							String response = facebook.requestWithUrl(url, null);

							JsonElement responseJSON = jsonParser.parse(response);
							if ( responseJSON != null && responseJSON.isJsonObject() ) {
								JsonObject userLikesPageGraph = (JsonObject) responseJSON;

								// The next-page URL is read before this page is scanned, so when
								// no match is found the loop continues with it; a missing or empty
								// next link ends paging.
								if ( userLikesPageGraph.has("paging") ) {
									JsonObject paging = userLikesPageGraph.getAsJsonObject("paging");
									if ( paging.has("next") ) {
										url = JsonUtils.getString(paging, "next");
										more = !TextUtils.isEmpty(url);
									}
								}

								if ( userLikesPageGraph.has("data") ) {
									JsonArray userLikesArray = userLikesPageGraph.getAsJsonArray("data");
									// Check if user likes given pageID
									for (JsonElement userLikeArrayElement : userLikesArray) {
										// A non-object entry throws a ClassCastException here,
										// which the catch below turns into a false result.
										JsonObject userLikeObject = (JsonObject) userLikeArrayElement;
										String pageID = JsonUtils.getString(userLikeObject, "id");
										// Equals already?  Than it can be return, user likes page!
										if ( inPageID.equals(pageID) ) {
											handler.post(new Runnable() {
												@Override
												public void run() {
													inCallback.onFacebookUserLikesPageSuccess(true);
												}
											});
											// Returning from run ends the thread without reaching
											// the false result posted below.
											return;
										}
									}
								}
							}
						} catch (Exception e) {
							// Any request, parse or cast failure stops paging, and the user is
							// then reported as not liking the page rather than as a failure.
							e.printStackTrace();
							more = false;
						}
					} while ( more );

					// User doesn't like page
					handler.post(new Runnable() {
						@Override
						public void run() {
							inCallback.onFacebookUserLikesPageSuccess(false);
						}
					});

				}
			}).start();

		}
	}

	/**
	 * Opens the app request dialog addressed to one user, without the isAuthorized check; every
	 * outcome calls the callback directly, not through the handler, and failures pass back the
	 * user id.
	 */
	public void userAppRequest(final Context inContext, final FacebookUserAppRequestCallback inCallback, final String inFacebookUserID, final String inMessage) {
		if ( inCallback != null ) {

			Bundle params = new Bundle();
			params.putString("to", inFacebookUserID);
			params.putString("message", inMessage);

			facebook.dialog(inContext, "apprequests", params, new DialogListener() {
				@Override
				public void onFacebookError(FacebookError inE) {
					inCallback.onUserAppRequestFailed(inFacebookUserID);
				}

				@Override
				public void onError(DialogError inE) {
					inCallback.onUserAppRequestFailed(inFacebookUserID);
				}

				@Override
				public void onComplete(Bundle inValues) {
					inCallback.onUserAppRequestSuccess();
				}

				@Override
				public void onCancel() {
					inCallback.onUserAppRequestCancelled();
				}
			});
		}
	}

	/**
	 * Opens the stream.publish dialog with the caller's parameters when authorized; without a
	 * session, failure is reported synchronously.
	 */
	public void streamPublish(final Context inContext, final FacebookStreamPublishCallback inFacebookStreamPublishCallback, Bundle inParams) {
		if (inFacebookStreamPublishCallback != null) {
			if (!isAuthorized()) {
				inFacebookStreamPublishCallback.onStreamPublishFailed();
			} else {

				facebook.dialog(inContext, "stream.publish", inParams, new DialogListener() {

					@Override
					public void onComplete(Bundle inValues) {
						// Completion only counts as success when the dialog returns a post_id;
						// without one, failure is reported.
						String wallPostId = inValues.getString("post_id");
						if (wallPostId != null) {
							// Success is called directly from the listener, while failure and
							// cancellation are posted to the main thread.
							inFacebookStreamPublishCallback.onStreamPublishSuccess(wallPostId);
						} else {
							failed();
						}
					}

					@Override
					public void onFacebookError(FacebookError inE) {
						failed();
					}

					@Override
					public void onError(DialogError inE) {
						failed();
					}

					@Override
					public void onCancel() {
						handler.post(new Runnable() {

							@Override
							public void run() {
								inFacebookStreamPublishCallback.onStreamPublishCancelled();
							}
						});
					}

					private void failed() {
						handler.post(new Runnable() {

							@Override
							public void run() {
								inFacebookStreamPublishCallback.onStreamPublishFailed();
							}
						});
					}
				});
			}
		}
	}

	/**
	 * Retrieves the friends of the user.
	 * @param inCallback
	 */
	public void getFriends(FacebookGetFriendsCallback inCallback) {
		// Uses the Graph alias "me" for the logged-in user.
		getFriends(inCallback, "me");
	}

	/**
	 * Collects every friend of the given user across all result pages on a new thread, then posts
	 * the list to the callback.
	 */
	public void getFriends(final FacebookGetFriendsCallback inCallback, final String inUser) {

		if (inCallback != null) {

			// user not authorised or no user given
			if (!isAuthorized() || TextUtils.isEmpty(inUser)) {
				// Called synchronously on the caller's thread with the user exactly as given,
				// which may be null or empty.
				inCallback.onGetFacebookFriendsFailed(inUser);
			}

			else {

				new Thread(new Runnable() {

					@Override
					public void run() {

						String url = System.getProperty("facebook.graph.url", "https://graph.facebook.com/") + inUser + "/friends";
						JsonParser jsonParser = new JsonParser();
						ArrayList<FacebookUser> friends = new ArrayList<FacebookUser>();

						boolean more = false;
						// Follows the paging.next links the same way as userLikesPage until a page
						// has no usable next link.
						do {
							try {
								more = false;
								String response = facebook.requestWithUrl(url, null);

								JsonElement responseJSON = jsonParser.parse(response);
								if (responseJSON != null && responseJSON.isJsonObject()) {
									JsonObject userFriendGraph = (JsonObject) responseJSON;

									if (userFriendGraph.has("paging")) {
										JsonObject paging = userFriendGraph.getAsJsonObject("paging");
										if (paging.has("next")) {
											url = JsonUtils.getString(paging, "next");
											more = !TextUtils.isEmpty(url);
										}
									}

									if (userFriendGraph.has("data")) {
										JsonArray userFriendArray = userFriendGraph.getAsJsonArray("data");
										for (JsonElement userFriendArrayElement : userFriendArray) {
											// Each element of the data array becomes one
											// FacebookUser, in response order, added to the shared
											// list.
											FacebookUser facebookUser = new FacebookUser(userFriendArrayElement);
											friends.add(facebookUser);
										}
									}
								}
							} catch (Exception exception) {
								exception.printStackTrace();
								// A failure on any page stops paging, but friends gathered from
								// earlier pages are kept.
								more = false;
							}
						} while (more);

						// Always reported as success, so after an error the callback receives a
						// partial or empty list.
						handler.post(new Runnable() {

							@Override
							public void run() {
								inCallback.onGetFacebookFriendsSuccess(friends);								
							}
						});
					}
				}).start();
			}
		}
	}

	/**
	 * Reads the logged-in user's profile through the async runner; without a valid session,
	 * failure is reported synchronously.
	 */
	public void getMe(final FacebookGetMeCallback inGetFacebookMeCallback) {
		if (inGetFacebookMeCallback != null) {
			if (!isAuthorized()) {
				inGetFacebookMeCallback.onGetFacebookMeFailed();
			} else {
				asyncFacebookRunner.request("/me", new ITPFacebookRequestListener<FacebookMe>(handler) {

					@Override
					public FacebookMe parseResponse(String inResponse) throws ITPFacebookRequestFailedException {
						try {
							JsonElement meGraph = jsonParser.parse(inResponse);
							JsonObject meGraphObject = meGraph.getAsJsonObject();

							// An OAuthException error body clears the session before failing, so
							// later isAuthorized calls do not rely on the rejected token.
							if (!isOAuthTokenValid(meGraphObject)) {
								invalidateFacebookSession();
								throw new ITPFacebookRequestFailedException();
							} else {
								FacebookMe me = new FacebookMe();
								me.constructFromJSON(meGraphObject);
								return me;
							}
						} catch (Exception exception) {
							// Every exception, including the one thrown after invalidation and any
							// Gson parse or cast error, is rethrown as a single
							// ITPFacebookRequestFailedException.
							throw new ITPFacebookRequestFailedException();
						}
					}

					@Override
					public void onComplete(FacebookMe inM) {
						inGetFacebookMeCallback.onGetFacebookMeSuccess(inM);
					}

					@Override
					public void onFailed(Throwable inT) {
						inGetFacebookMeCallback.onGetFacebookMeFailed();
					}
				}, null);
			}
		}
	}

	/**
	 * Reads a user's wall when authorized and given a non-empty user id; the id is passed back to
	 * both callbacks.
	 */
	public void getWall(final FacebookGetWallCallback inFacebookWallCallback, final String inFacebookUserId, final boolean inOnlyPosts) {
		if (inFacebookWallCallback != null) {
			if (!isAuthorized() || inFacebookUserId == null || inFacebookUserId.length() == 0) {
				inFacebookWallCallback.onGetWallFailed(inFacebookUserId);
			} else {

				String method;
				// Chooses the Graph edge, e.g. user id "123" with inOnlyPosts false requests
				// "123/feed", and with true requests "123/posts".
				if (inOnlyPosts) {
					method = "/posts";
				} else {
					method = "/feed";
				}

				asyncFacebookRunner.request(inFacebookUserId + method, new ITPFacebookRequestListener<FacebookWall>(handler) {

					@Override
					public FacebookWall parseResponse(String inResponse) throws ITPFacebookRequestFailedException {
						try {
							JsonElement wallGraph = jsonParser.parse(inResponse);
							JsonObject wallGraphObject = wallGraph.getAsJsonObject();

							if (!isOAuthTokenValid(wallGraphObject)) {
								invalidateFacebookSession();
								throw new ITPFacebookRequestFailedException();
							} else {
								FacebookWall wall = new FacebookWall();
								// The wall is tagged with the requested user id before it is
								// filled from the response.
								wall.setFacebookUserId(inFacebookUserId);
								wall.constructFromJSON(wallGraphObject);
								return wall;
							}
						} catch (Exception exception) {
							throw new ITPFacebookRequestFailedException();
						}
					}

					@Override
					public void onComplete(FacebookWall inW) {
						inFacebookWallCallback.onGetWallSuccess(inFacebookUserId, inW);
					}

					@Override
					public void onFailed(Throwable inT) {
						inFacebookWallCallback.onGetWallFailed(inFacebookUserId);
					}
				}, null);
			}
		}
	}

	/**
	 * Gets a wall post for the given id
	 * @param inFacebookGetWallPostCallback
	 */
	public void getWallPost(final FacebookGetWallPostCallback inFacebookGetWallPostCallback, final String inWallPostId) {
		// Reads one post by id when authorized and given a non-empty id, with the same OAuth
		// handling as getWall.
		if (inFacebookGetWallPostCallback != null) {
			if ( isAuthorized() == false || inWallPostId == null || inWallPostId.length() == 0) {
				inFacebookGetWallPostCallback.onGetWallPostFailed(inWallPostId);
			} else {

				// The post id alone is the Graph path, with no edge appended.
				asyncFacebookRunner.request(inWallPostId, new ITPFacebookRequestListener<FacebookWallPost>(handler) {

					@Override
					public FacebookWallPost parseResponse(String inResponse) throws ITPFacebookRequestFailedException {
						try {
							JsonElement wallPostGraph = jsonParser.parse(inResponse);
							JsonObject wallPostGraphObject = wallPostGraph.getAsJsonObject();

							if ( isOAuthTokenValid(wallPostGraphObject) == false ) {
								invalidateFacebookSession();
								throw new ITPFacebookRequestFailedException();
							} else {
								FacebookWallPost wallPost = new FacebookWallPost();
								wallPost.constructFromJSON(wallPostGraphObject);
								return wallPost;
							}
						} catch ( Exception exception ) {
							// Rethrow
							throw new ITPFacebookRequestFailedException();
						}
					}

					@Override
					public void onComplete(FacebookWallPost inWP) {
						inFacebookGetWallPostCallback.onGetWallPostSuccess(inWallPostId, inWP);
					}

					@Override
					public void onFailed(Throwable inT) {
						inFacebookGetWallPostCallback.onGetWallPostFailed(inWallPostId);
					}
				}, null);
			}
		}
	}

	/**
	 * Reads a photo object by id; unlike the other readers, the parser does not check the body for
	 * an OAuthException error.
	 */
	public void getPhoto(final FacebookGetPhotoCallback inCallback, final String inObjectID) {
		if (inCallback != null) {
			if ( isAuthorized() == false || StringUtils.isEmpty(inObjectID) ) {
				inCallback.onGetPhotoFailed(inObjectID);
			} else {

				// Uses the overload with an explicit empty Bundle and the GET method.
				asyncFacebookRunner.request(inObjectID, new Bundle(), "GET", new ITPFacebookRequestListener<FacebookPhoto>(handler) {

					@Override
					public FacebookPhoto parseResponse(String inResponse) {
						JsonElement photoGraph = jsonParser.parse(inResponse);
						FacebookPhoto photo = new FacebookPhoto();
						photo.constructFromJSON(photoGraph);
						return photo;
					}

					@Override
					public void onComplete(FacebookPhoto inObject) {
						inCallback.onGetPhotoSuccess(inObjectID, inObject);
					}

					@Override
					public void onFailed(Throwable inT) {
						inCallback.onGetPhotoFailed(inObjectID);
					}
				}, null);
			}
		}
	}

	/**
	 * Likes a post by POSTing to its likes edge; the callback gets the post id back in every case.
	 */
	public void likeWallPost(final FacebookLikeWallPostCallback inCallback, final String inWallPostId) {
		if (inCallback != null) {
			if ( isAuthorized() == false || StringUtils.isEmpty(inWallPostId) ) {
				inCallback.onLikeWallPostFailed(inWallPostId);
			} else {

				asyncFacebookRunner.request(inWallPostId + "/likes", new Bundle(), "POST", new ITPFacebookRequestListener<Boolean>(handler) {

					@Override
					public Boolean parseResponse(String inResponse) {
						// Only a bare JSON primitive body can mean success, e.g. "true" gives
						// true, while an object such as an error body stays false and is reported
						// as failure.
						Boolean response = false; // false by default
						JsonElement responseElement = jsonParser.parse(inResponse);
						Log.w("ITPSocial", responseElement.toString());
						if ( responseElement.isJsonPrimitive() ) {
							response = responseElement.getAsBoolean();
						}
						return response;
					}

					@Override
					public void onComplete(Boolean inO) {
						if ( inO ) {
							inCallback.onLikeWallPostSuccess(inWallPostId);
						} else {
							inCallback.onLikeWallPostFailed(inWallPostId);
						}
					}

					@Override
					public void onFailed(Throwable inT) {
						inCallback.onLikeWallPostFailed(inWallPostId);
					}
				}, null);
			}
		}
	}

	/**
	 * Removes a like with DELETE on the same likes edge, parsing the body exactly as likeWallPost
	 * does.
	 */
	public void unLikeWallPost(final FacebookUnLikeWallPostCallback inCallback, final String inWallPostId) {
		if (inCallback != null) {
			if ( isAuthorized() == false || StringUtils.isEmpty(inWallPostId) ) {
				inCallback.onUnLikeWallPostFailed(inWallPostId);
			} else {

				asyncFacebookRunner.request(inWallPostId + "/likes", new Bundle(), "DELETE", new ITPFacebookRequestListener<Boolean>(handler) {

					@Override
					public Boolean parseResponse(String inResponse) {
						Boolean response = false; // false by default
						JsonElement responseElement = jsonParser.parse(inResponse);
						Log.w("ITPSocial", responseElement.toString());
						if ( responseElement.isJsonPrimitive() ) {
							response = responseElement.getAsBoolean();
						}
						return response;
					}

					@Override
					public void onComplete(Boolean inO) {
						if ( inO ) {
							inCallback.onUnLikeWallPostSuccess(inWallPostId);
						} else {
							inCallback.onUnLikeWallPostFailed(inWallPostId);
						}
					}

					@Override
					public void onFailed(Throwable inT) {
						inCallback.onUnLikeWallPostFailed(inWallPostId);
					}
				}, null);
			}
		}
	}

	/**
	 * Posts a comment on a post when authorized and both the post id and message are non-empty;
	 * success passes back the new comment's id.
	 */
	public void commentOnWallPost(final FacebookCommentOnWallpostCallback inFacebookCommentOnWallpostCallback, final String inWallPostId, final String inMessage) {
		if (inFacebookCommentOnWallpostCallback != null) {
			if (!isAuthorized() || inWallPostId == null || inWallPostId.length() == 0 || inMessage == null || inMessage.length() == 0) {
				inFacebookCommentOnWallpostCallback.onCommentOnWallPostFailed(inWallPostId);
			} else {

				Bundle params = new Bundle();
				params.putString("message", inMessage);

				asyncFacebookRunner.request(inWallPostId + "/comments", params, "POST", new ITPFacebookRequestListener<String>(handler) {

					@Override
					public String parseResponse(String inResponse) throws ITPFacebookRequestFailedException {
						try {
							JsonElement commentGraph = jsonParser.parse(inResponse);
							JsonObject commentGraphObject = commentGraph.getAsJsonObject();

							if (!isOAuthTokenValid(commentGraphObject)) {
								invalidateFacebookSession();
								throw new ITPFacebookRequestFailedException();
							} else {
								// A body without an id falls through to the throw below.
								if (commentGraphObject.has("id")) {
									return commentGraphObject.get("id").getAsString();
								}
							}
						} catch (Exception exception) {}
						// Reached after the empty catch swallows any exception, including the one
						// thrown after invalidation, and also when no id was found.
						throw new ITPFacebookRequestFailedException();
					}

					@Override
					public void onComplete(String inResponse) {
						inFacebookCommentOnWallpostCallback.onCommentOnWallPostSuccess(inWallPostId, inResponse);
					}

					@Override
					public void onFailed(Throwable inT) {
						inFacebookCommentOnWallpostCallback.onCommentOnWallPostFailed(inWallPostId);
					}
				}, null);
			}
		}
	}

	/**
	 * Posts a message to a user's feed with the same id extraction and OAuth handling as
	 * commentOnWallPost; success passes back the new post's id.
	 */
	public void postMessageOnWall(final FacebookPostMessageOnWallCallback inFacebookPostMessageOnWallCallback, final String inFacebookUserId, final String inMessage) {
		if (inFacebookPostMessageOnWallCallback != null) {
			if (!isAuthorized() || inFacebookUserId == null || inFacebookUserId.length() == 0 || inMessage == null || inMessage.length() == 0) {
				inFacebookPostMessageOnWallCallback.onPostMessageOnWallFailed(inFacebookUserId);
			} else {

				Bundle params = new Bundle();
				params.putString("message", inMessage);

				asyncFacebookRunner.request(inFacebookUserId + "/feed", params, "POST", new ITPFacebookRequestListener<String>(handler) {

					@Override
					public String parseResponse(String inResponse) throws ITPFacebookRequestFailedException {
						try {
							JsonElement postGraph = jsonParser.parse(inResponse);
							JsonObject postGraphObject = postGraph.getAsJsonObject();

							if (!isOAuthTokenValid(postGraphObject)) {
								invalidateFacebookSession();
								throw new ITPFacebookRequestFailedException();
							} else {
								if ( postGraphObject.has("id") ) {
									return postGraphObject.get("id").getAsString();
								}
							}
						} catch (Exception exception) {}
						throw new ITPFacebookRequestFailedException();
					}

					@Override
					public void onComplete(String inResponse) {
						inFacebookPostMessageOnWallCallback.onPostMessageOnWallSuccess(inFacebookUserId, inResponse);
					}

					@Override
					public void onFailed(Throwable inT) {
						inFacebookPostMessageOnWallCallback.onPostMessageOnWallFailed(inFacebookUserId);
					}
				}, null);
			}
		}
	}

	/**
	 * Runs the blocking REST call on a new thread; without a valid session, failure is reported
	 * synchronously.
	 */
	public void getFriendsUsingApp(final FacebookGetFriendsUsingAppCallback inFacebookGetFriendsUsingAppCallback) {
		if (inFacebookGetFriendsUsingAppCallback != null) {
			if ( isAuthorized() == false ) {
				inFacebookGetFriendsUsingAppCallback.onGetFriendsUsingAppFailed();
			} else {
				Thread getFriendsUsingAppThread = new Thread(new Runnable() {

					@Override
					public void run() {
						_getFriendsUsingApp(inFacebookGetFriendsUsingAppCallback);
					}
				});
				getFriendsUsingAppThread.start();
			}
		}
	}

	/**
	 * Fetches the ids of friends who use the app from the REST friends.getAppUsers method, then
	 * posts the list or a failure to the main thread.
	 */
	private void _getFriendsUsingApp(final FacebookGetFriendsUsingAppCallback inFacebookGetFriendsUsingAppCallback) {
		boolean success = false;
		final ArrayList<String> friendIds = new ArrayList<String>();
		String url = restApiBaseUri + "friends.getAppUsers";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("format", "json-strings");
		// The token is read when the thread runs, not when getFriendsUsingApp was called.
		params.put("access_token", facebook.getAccessToken());

		try {
			JsonElement response = httpGetRequestAsJsonArray(url, params);
			// Only a JSON array counts as success; any other body is reported as failure.
			if ( response.isJsonArray() ) {
				JsonArray responseArray = response.getAsJsonArray();
				for ( int i = 0; i < responseArray.size(); i++ ) {
					// Each element is read as a string, which matches the requested json-strings
					// format.
					String userId = responseArray.get(i).getAsString();
					friendIds.add(userId);
				}
				success = true;
			}
		} catch ( Exception exception ) {
			// Any request, parse or element conversion error is reported as failure, and ids
			// gathered before the error are discarded.
			Log.e("facebook", exception.getMessage(), exception);
		}
		if ( success ) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					inFacebookGetFriendsUsingAppCallback.onGetFriendsUsingAppSuccess(friendIds);
					return;
				}
			});
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					inFacebookGetFriendsUsingAppCallback.onGetFriendsUsingAppFailed();
					return;
				}
			});
		}
	}

	/**
	 * Uploads a local image with an optional caption when authorized and the file exists; the file
	 * and message are passed back to both callbacks.
	 */
	public void uploadPhoto(final FacebookUploadPhotoCallback inFacebookUploadPhotoCallback, final File inFile, final String inMessage) {
		if (inFacebookUploadPhotoCallback != null) {
			if ( isAuthorized() == false || inFile == null || inFile.exists() == false ) {
				inFacebookUploadPhotoCallback.onFacebookUploadPhotoFailed(inFile, inMessage);
			} else {
				Bundle params = new Bundle();

				// A null or empty message is left out of the request rather than sent blank.
				if ( inMessage != null && inMessage.length() > 0 ) {
					params.putString("message", inMessage);
				}

				try (FileInputStream fis = new FileInputStream(inFile)) {
					// The buffer is sized from the file length, and the whole file is read into
					// memory before the request starts.
					byte[] imgData = new byte[(int) inFile.length()];
					fis.read(imgData);
					params.putByteArray("image", imgData);
				} catch (IOException inException) {
					Log.e("Facebook", inException.getMessage(), inException);
					// A read error is reported synchronously and returns before any request is
					// made.
					inFacebookUploadPhotoCallback.onFacebookUploadPhotoFailed(inFile, inMessage);
					return;
				}

				// The response body is ignored, so success means only that the SDK completed the
				// request.
				asyncFacebookRunner.request("/me/photos", params, "POST", new ITPFacebookRequestListener<Void>(handler) {
					@Override
					public Void parseResponse(String inResponse) throws ITPFacebookRequestFailedException {
						// Not used yet
						return null;
					}

					@Override
					public void onComplete(Void inObjects) {
						inFacebookUploadPhotoCallback.onFacebookUploadPhotoSuccess(inFile, inMessage);
					}

					@Override
					public void onFailed(Throwable inE) {
						inFacebookUploadPhotoCallback.onFacebookUploadPhotoFailed(inFile, inMessage);
					}
				}, null);
			}
		}
	}

	/**
	 * Returns false only when the object has an error whose type is OAuthException; a null object,
	 * an object without an error, or another error type counts as valid, e.g.
	 * {"error":{"type":"GraphMethodException"}} gives true and parsing continues.
	 */
	private boolean isOAuthTokenValid(JsonObject inJsonObject) {
		// Check if there is an error field
		if ( inJsonObject != null && inJsonObject.has("error") ) {
			JsonObject error = inJsonObject.get("error").getAsJsonObject();
			// Check if the error is the OAuthException type which indicates a wrong token
			return !JsonUtils.getString(error, "type").equals("OAuthException");
		} else {
			return true;
		}
	}
	
	/**
	 * Clears both the persisted session and the in-memory token and expiry, so neither
	 * SessionStore.restore nor the current instance brings back the rejected token.
	 */
	private void invalidateFacebookSession() {
		SessionStore.clear(context);
		facebook.setAccessToken(null);
		facebook.setAccessExpires(0);
	}
}
