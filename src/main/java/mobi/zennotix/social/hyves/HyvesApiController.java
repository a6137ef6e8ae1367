/*
 * Wraps a remote JSON API that uses OAuth 1.0 request signing. Each call runs on a new background
 * thread and reports its result through a callback interface. auth runs a three-step login: it
 * fetches a request token, shows a login dialog at the authorize URL, then exchanges the request
 * token for an access token that it saves in private shared preferences. Every request starts from
 * getDefaultRequestParams, gets its method-specific parameters, is signed by addSignature, and is
 * then sent as a GET to baseUrl. The one oAuthAccessToken object is shared by all of these steps,
 * and mHandler delivers background results on the main looper.
 */
package mobi.zennotix.social.hyves;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import mobi.zennotix.http.AbstractHttpJsonClient;
import mobi.zennotix.social.R;
import mobi.zennotix.social.hyves.callback.HyvesCreateBlogCallback;
import mobi.zennotix.social.hyves.callback.HyvesCreateScrapCallback;
import mobi.zennotix.social.hyves.callback.HyvesGetScrapsCallback;
import mobi.zennotix.social.hyves.callback.HyvesHubsGetByShortnameCallback;
import mobi.zennotix.social.hyves.callback.HyvesLoginCallback;
import mobi.zennotix.social.hyves.callback.HyvesLoginDialogCallback;
import mobi.zennotix.social.hyves.callback.HyvesUsersGetByUsernameCallback;
import mobi.zennotix.social.hyves.callback.HyvesUsersGetCallback;
import mobi.zennotix.social.hyves.callback.OAuthAccessTokenCallback;
import mobi.zennotix.social.hyves.callback.OAuthRequestTokenCallback;
import mobi.zennotix.social.hyves.objects.HyvesBlog;
import mobi.zennotix.social.hyves.objects.HyvesHub;
import mobi.zennotix.social.hyves.objects.HyvesUser;
import mobi.zennotix.social.hyves.objects.Scrap;
import mobi.zennotix.social.hyves.objects.Scraps;
import mobi.zennotix.utils.MD5;

/**
 * Extends AbstractHttpJsonClient, whose httpGetRequestAsJsonObject performs the request and
 * returns the parsed JsonObject. This class builds, signs and dispatches requests and turns
 * responses into model objects.
 */
public final class HyvesApiController extends AbstractHttpJsonClient {

    /**
     * Fixed values that getDefaultRequestParams puts on every request as ha_version, ha_format and
     * ha_fancylayout.
     */
    private static final String version = "2.0";
    private static final String oAuthVersion = "1.0";
    private static final String format = "json";
    private static final String fancyLayout = "false";
    /**
     * Sent as oauth_signature_method on every request. The value addSignature produces through
     * OAuthSignature has to be computed with the method named here.
     */
    private static final String oauthSignatureMethod = "HMAC-SHA1";
    /**
     * Inserted as the oauth_callback value of the authorize URL that onRequestTokenSuccess builds
     * before the login dialog opens.
     */
    public static final String authorized_callbackUri = "hyvesconnect://calback";

    /**
     * Preference keys for the stored access token. isAuthorized counts the user as logged in only
     * when both keys exist in the preference file.
     */
    private static final String sharedPreferences_param_accessToken = "OAuthAccessToken";
    private static final String sharedPreferences_param_accessTokenSecret = "OAuthAccessTokenSecret";

    /**
     * Names of the OAuth parameters. addSignature adds oauth_signature last, and
     * getDefaultRequestParams adds all the others.
     */
    private static final String oauth_param_signature = "oauth_signature";
    private static final String oauth_param_consumerKey = "oauth_consumer_key";
    private static final String oauth_param_timestamp = "oauth_timestamp";
    private static final String oauth_param_nonce = "oauth_nonce";
    private static final String oauth_param_signatureMethod = "oauth_signature_method";
    private static final String oauth_param_version = "oauth_version";
    private static final String oauth_param_token = "oauth_token";

    /**
     * API parameter names. methods is sent only with the request-token call, and ha_resultsperpage
     * only by the scrap listings when the count is positive.
     */
    private static final String param_method = "ha_method";
    private static final String param_methods = "methods";
    private static final String param_version = "ha_version";
    private static final String param_format = "ha_format";
    private static final String param_fancyLayout = "ha_fancylayout";
    private static final String param_responseFields = "ha_responsefields";
    private static final String param_returnFields = "ha_returnfields";
    private static final String param_resultsPerPage = "ha_resultsperpage";

    /**
     * Endpoint for every API call, and also the base URI that addSignature signs against. The
     * hyves.api.url system property, when set, replaces the default.
     */
    private static final String baseUrl = System.getProperty("hyves.api.url", "https://data.hyves-api.nl/");
    /**
     * Authorize page template. onRequestTokenSuccess replaces its two brace placeholders with
     * literal strings before the dialog loads it. The hyves.authorize.url system property can
     * replace the page part.
     */
    private static final String dialog_baseUrl = System.getProperty("hyves.authorize.url", "https://www.hyves.nl/mini/api/authorize/") + "?oauth_token={oath_token}&oauth_callback={oauth_callback}";

    /**
     * Bound to the main looper in the constructor. Background threads post their success and
     * failure callbacks through it, so those callbacks run on the UI thread.
     */
    private Handler mHandler;
    private SharedPreferences mSharedPreferences;
    /**
     * A single editor, kept for the life of the controller, that logout and the access-token
     * success path both reuse. Every use ends with commit.
     */
    private SharedPreferences.Editor mSharedPreferencesEditor;

    /**
     * consumerKey goes out as oauth_consumer_key on every request. consumerSecret is only handed
     * to OAuthSignature inside addSignature and is never put into the parameter map.
     */
    private String consumerKey;
    private String consumerSecret;

    /**
     * One mutable token shared by every path. During login it holds the request token, after login
     * the access token, and empty strings when logged out. getDefaultRequestParams and
     * addSignature read it on background threads, while isAuthorized and the auth callbacks write
     * it.
     */
    private OAuthAccessToken oAuthAccessToken;

    public HyvesApiController(Context inContext, String inConsumerKey, String inConsumerSecret, int inVersion) {
        super(inContext);

        // Uses getMainLooper rather than the current thread's looper, so posted callbacks reach
        // the UI thread whichever thread built the controller.
        this.mHandler = new Handler(inContext.getMainLooper());


        // The file name joins the package name and inVersion. For example, package a.b with
        // version 3 gives a.b.hyves.3, so a new version number starts with an empty file and no
        // stored token.
        this.mSharedPreferences = inContext.getSharedPreferences(
                inContext.getPackageName() + ".hyves." + inVersion, Context.MODE_PRIVATE);
        this.mSharedPreferencesEditor = this.mSharedPreferences.edit();
        this.consumerKey = inConsumerKey;
        this.consumerSecret = inConsumerSecret;

        // Loads the stored token with empty-string defaults. On a fresh install the key is
        // therefore empty and getDefaultRequestParams sends no oauth_token.
        this.oAuthAccessToken = new OAuthAccessToken(
                this.mSharedPreferences.getString(HyvesApiController.sharedPreferences_param_accessToken, ""),
                this.mSharedPreferences.getString(HyvesApiController.sharedPreferences_param_accessTokenSecret, ""));

    }

    /**
     * Checks only that both keys are present, not what they hold, so a stored empty string still
     * counts. Every call also reloads the in-memory token from preferences, or empties it, so the
     * public API methods that call this first always sign with the latest stored token. It runs on
     * the caller's thread.
     */
    public boolean isAuthorized() {
        boolean authorized = (this.mSharedPreferences.contains(HyvesApiController.sharedPreferences_param_accessToken) &&
                this.mSharedPreferences.contains(HyvesApiController.sharedPreferences_param_accessTokenSecret));

        if (authorized) {
            this.oAuthAccessToken.setKey(this.mSharedPreferences.getString(HyvesApiController.sharedPreferences_param_accessToken, ""));
            this.oAuthAccessToken.setSecret(this.mSharedPreferences.getString(HyvesApiController.sharedPreferences_param_accessTokenSecret, ""));
        }
        else {
            this.oAuthAccessToken.setKey("");
            this.oAuthAccessToken.setSecret("");
        }

        return authorized;
    }

    /**
     * clear removes every entry in this preference file, not only the two token keys, and commit
     * writes the change synchronously. After this, isAuthorized returns false until auth stores a
     * new token.
     */
    public void logout() {
        this.oAuthAccessToken.setKey("");
        this.oAuthAccessToken.setSecret("");

        this.mSharedPreferencesEditor.clear();
        this.mSharedPreferencesEditor.commit();
    }

    /**
     * If a token is already stored, or the INTERNET permission is missing, the callback fires at
     * once on the caller's thread. Otherwise the outcome arrives later on the main thread through
     * mHandler. inMethods is sent with the request-token call as the methods parameter. Because
     * the method creates and shows a ProgressDialog, it has to be called on the UI thread with a
     * context that can show dialogs.
     */
    public void auth(final Context inContext, final HyvesLoginCallback inHyvesLoginCallback, final String inMethods) {
        if (this.isAuthorized()) {
            inHyvesLoginCallback.onHyvesLoginSuccess();
        }
        else {
            // Checks the app's own INTERNET permission. Without it, login fails immediately and no
            // dialog is shown.
            if (inContext.checkCallingOrSelfPermission(android.Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
                inHyvesLoginCallback.onHyvesLoginFailed();
            }
            else {
                // The spinner cannot be cancelled by the user. It stays up until one of the
                // callback paths below dismisses it, or hides it while the login dialog is
                // showing.
                final ProgressDialog progressDialog = new ProgressDialog(inContext);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage(inContext.getString(R.string.loading));
                progressDialog.show();

                // Emptying the token first means the request-token call carries no oauth_token
                // parameter, because getDefaultRequestParams adds one only for a non-empty key.
                oAuthAccessToken.setKey("");
                oAuthAccessToken.setSecret("");

                // Handler for step three, the result of _accessToken, which calls it on that
                // method's background thread. The access token is stored in memory and in
                // preferences before success is posted, so isAuthorized already returns true when
                // the caller's success callback runs.
                final OAuthAccessTokenCallback oAuthAccessTokenCallback = new OAuthAccessTokenCallback() {
                    @Override
                    public void onAccessTokenSuccess(OAuthAccessToken inOAuthAccessToken) {
                        oAuthAccessToken.setKey(inOAuthAccessToken.getKey());
                        oAuthAccessToken.setSecret(inOAuthAccessToken.getSecret());

                        mSharedPreferencesEditor.putString(HyvesApiController.sharedPreferences_param_accessToken, inOAuthAccessToken.getKey());
                        mSharedPreferencesEditor.putString(HyvesApiController.sharedPreferences_param_accessTokenSecret, inOAuthAccessToken.getSecret());
                        // commit writes synchronously, but this runs on the exchange thread, so
                        // the UI thread does not wait on the disk write.
                        mSharedPreferencesEditor.commit();

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                inHyvesLoginCallback.onHyvesLoginSuccess();
                            }
                        });
                    }

                    @Override
                    public void onAccessTokenFailed() {
                        // Clearing the token on failure keeps a leftover request token from being
                        // sent as oauth_token on later calls.
                        oAuthAccessToken.setKey("");
                        oAuthAccessToken.setSecret("");

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                inHyvesLoginCallback.onHyvesLoginFailed();
                            }
                        });
                    }
                };

                // Handler for step two, passed to HyvesLoginDialog. On success it shows the
                // spinner that onRequestTokenSuccess hid and runs the exchange on a new thread,
                // because _accessToken does network I/O. The request token stored by
                // onRequestTokenSuccess is still in oAuthAccessToken, so it is what _accessToken
                // sends and signs with.
                final HyvesLoginDialogCallback hyvesLoginDialogCallback = new HyvesLoginDialogCallback() {
                    @Override
                    public void onLoginSuccess(String inAuthToken) {
                        progressDialog.show();

                        Runnable mRunnable = new Runnable() {
                            @Override
                            public void run() {
                                HyvesApiController.this._accessToken(oAuthAccessTokenCallback);
                            }
                        };

                        Thread mThread = new Thread(mRunnable);
                        mThread.start();
                    }

                    @Override
                    public void onLoginFailed() {
                        // A failed or abandoned dialog login drops the request token and reports
                        // failure on the main thread.
                        oAuthAccessToken.setKey("");
                        oAuthAccessToken.setSecret("");

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                inHyvesLoginCallback.onHyvesLoginFailed();
                            }
                        });
                    }
                };

                // Handler for step one, called on the request-token thread. It copies the request
                // token into the shared token, which is how _accessToken later picks it up as
                // oauth_token and signs with its secret.
                final OAuthRequestTokenCallback oAuthRequestTokenCallback = new OAuthRequestTokenCallback() {
                    @Override
                    public void onRequestTokenSuccess(OAuthAccessToken inOAuthAccessToken) {
                        oAuthAccessToken.setKey(inOAuthAccessToken.getKey());
                        oAuthAccessToken.setSecret(inOAuthAccessToken.getSecret());

                        // Fills the token placeholder with the request token key and the callback
                        // placeholder with authorized_callbackUri. String.replace inserts both
                        // values exactly as given, with no URL encoding.
                        final String hyvesLoginUrl = dialog_baseUrl.replace("{oath_token}", inOAuthAccessToken.getKey()).replace("{oauth_callback}", HyvesApiController.authorized_callbackUri);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // hide rather than dismiss keeps the dialog object alive, so
                                // onLoginSuccess can show the same spinner again during the
                                // exchange.
                                progressDialog.hide();

                                // The login dialog is a window, so it is created and shown inside
                                // the posted runnable on the main thread, not on the request-token
                                // thread.
                                HyvesLoginDialog hyvesLoginDialog = new HyvesLoginDialog(inContext, hyvesLoginUrl, hyvesLoginDialogCallback);
                                hyvesLoginDialog.show();
                            }
                        });
                    }

                    @Override
                    public void onRequestTokenFailed() {
                        oAuthAccessToken.setKey("");
                        oAuthAccessToken.setSecret("");

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                inHyvesLoginCallback.onHyvesLoginFailed();
                            }
                        });
                    }
                };

                // Step one starts here. _requestToken does network I/O, which the platform does
                // not allow on the main thread, so it runs on a new thread.
                Runnable mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        HyvesApiController.this._requestToken(oAuthRequestTokenCallback, inMethods);
                    }
                };

                Thread mThread = new Thread(mRunnable);
                mThread.start();
            }
        }
    }

    /**
     * Runs on a background thread and calls the callback on that same thread. auth's callbacks do
     * their own posting to the main thread. Success needs both oauth_token and oauth_token_secret
     * in the response, each non-empty. A missing field, an empty value or an exception from the
     * request all report failure.
     */
    private void _requestToken(OAuthRequestTokenCallback inOAuthRequestTokenCallback, String inMethods) {
        JsonObject jsonObject = null;

        OAuthAccessToken requestToken = null;
        HashMap<String, String> requestParams = this.getDefaultRequestParams();

        requestParams.put(HyvesApiController.param_methods, inMethods);
        requestParams.put(HyvesApiController.param_method, "auth.requesttoken");
        // Put before addSignature so that expirationtype is part of the signed parameter set.
        requestParams.put("expirationtype", "infinite");
        this.addSignature(requestParams);

        try {
            jsonObject = this.httpGetRequestAsJsonObject(HyvesApiController.baseUrl, requestParams);
        }
        catch (Exception e) {
            // The early return matters because jsonObject is still null when the request throws,
            // and the field checks below would otherwise dereference it.
            Log.e("Hyves", e.getMessage(), e);
            inOAuthRequestTokenCallback.onRequestTokenFailed();
            return;
        }

        if (jsonObject.has("oauth_token") && jsonObject.has("oauth_token_secret")) {
            requestToken = new OAuthAccessToken();
            requestToken.setKey(jsonObject.get("oauth_token").getAsString());
            requestToken.setSecret(jsonObject.get("oauth_token_secret").getAsString());
        }

        // An empty value counts as failure. For example, oauth_token "" with oauth_token_secret
        // "x" reports onRequestTokenFailed.
        if (requestToken != null && requestToken.getKey().length() != 0
                && requestToken.getSecret().length() != 0) {
            inOAuthRequestTokenCallback.onRequestTokenSuccess(requestToken);
        }
        else {
            inOAuthRequestTokenCallback.onRequestTokenFailed();
        }
    }

    /**
     * Same pattern as _requestToken, but with no extra parameters. The oauth_token sent here is
     * the request token left in oAuthAccessToken by onRequestTokenSuccess, which under OAuth 1.0
     * identifies the login the user has just approved. The callback runs on this background
     * thread.
     */
    private void _accessToken(OAuthAccessTokenCallback inOAuthAccessTokenCallback) {
        JsonObject jsonObject = null;

        OAuthAccessToken accessToken = null;

        HashMap<String, String> requestParams = this.getDefaultRequestParams();

        // No methods or expirationtype here, only the default parameters plus ha_method, signed
        // with the request token's secret held in the shared token.
        requestParams.put(HyvesApiController.param_method, "auth.accesstoken");
        this.addSignature(requestParams);
        // get response from hyves
        try {
            jsonObject = this.httpGetRequestAsJsonObject(HyvesApiController.baseUrl, requestParams);
        }
        catch (Exception e) {
            Log.e("Hyves", e.getMessage(), e);
            inOAuthAccessTokenCallback.onAccessTokenFailed();
            return;
        }

        // process response
        if (jsonObject.has("oauth_token") && jsonObject.has("oauth_token_secret")) {
            accessToken = new OAuthAccessToken();
            accessToken.setKey(jsonObject.get("oauth_token").getAsString());
            accessToken.setSecret(jsonObject.get("oauth_token_secret").getAsString());
        }

        // Same acceptance rule as the request token: both fields present and non-empty, otherwise
        // failure.
        if (accessToken != null && accessToken.getKey().length() != 0
                && accessToken.getSecret().length() != 0) {
            inOAuthAccessTokenCallback.onAccessTokenSuccess(accessToken);
        }
        else {
            inOAuthAccessTokenCallback.onAccessTokenFailed();
        }
    }

    /**
     * Precondition failures (not authorized, or a null or empty id list) call the failure callback
     * synchronously on the caller's thread. Every other outcome is reported later on the main
     * thread by _users_get.
     */
    public void users_get(final HyvesUsersGetCallback inHyvesUsersGetCallback, final ArrayList<String> inUserIds, final ArrayList<String> inReturnFields, final ArrayList<String> inResponsefields) {
        if (!this.isAuthorized() || inUserIds == null || inUserIds.size() == 0) {
            inHyvesUsersGetCallback.onUsersGetFailed(inUserIds);
        }
        else {
            Runnable mRunnable = new Runnable() {
                @Override
                public void run() {
                    HyvesApiController.this._users_get(inHyvesUsersGetCallback, inUserIds, inReturnFields, inResponsefields);
                }
            };

            Thread mThread = new Thread(mRunnable);
            mThread.start();
        }
    }

    /**
     * Joins each list with commas. For example, ids 12 and 34 become userid=12,34. An empty
     * return-fields or response-fields list adds no parameter, because the joined string stays
     * null. A response with no user array still succeeds, with an empty map. Users are keyed by
     * getUserId, so when two entries share an id the later one replaces the earlier.
     */
    private void _users_get(final HyvesUsersGetCallback inHyvesUsersGetCallback, final ArrayList<String> inUserIds, ArrayList<String> inReturnFields, ArrayList<String> inResponsefields) {
        boolean success = false;
        final HashMap<String, HyvesUser> users = new HashMap<String, HyvesUser>();

        HashMap<String, String> requestParams = this.getDefaultRequestParams();

        requestParams.put(HyvesApiController.param_method, "users.get");

        if (inUserIds != null) {
            String userids = null;
            for (String userid : inUserIds) {
                if (userids == null) userids = userid;
                else userids += "," + userid;
            }
            if (userids != null) requestParams.put("userid", userids);
        }

        if (inReturnFields != null) {
            String returnFields = null;
            for (String returnField : inReturnFields) {
                if (returnFields == null) returnFields = returnField;
                else returnFields += "," + returnField;
            }
            if (returnFields != null) requestParams.put(HyvesApiController.param_returnFields, returnFields);
        }

        if (inResponsefields != null) {
            String responseFields = null;
            for (String responseField : inResponsefields) {
                if (responseFields == null) responseFields = responseField;
                else responseFields += "," + responseField;
            }
            if (responseFields != null) requestParams.put(HyvesApiController.param_responseFields, responseFields);
        }

        this.addSignature(requestParams);

        try {
            JsonObject jsonObject = this.httpGetRequestAsJsonObject(HyvesApiController.baseUrl, requestParams);

            // A missing or non-array user field is not treated as an error; the map simply stays
            // empty.
            if (jsonObject.has("user") && jsonObject.get("user").isJsonArray()) {

                JsonArray jsonArrayUsers = jsonObject.get("user").getAsJsonArray();

                for (int i = 0; i < jsonArrayUsers.size(); i++) {
                    JsonObject jsonObjectUser = jsonArrayUsers.get(i).getAsJsonObject();
                    HyvesUser hyvesUser = new HyvesUser();
                    hyvesUser.constructFromJSON(jsonObjectUser);
                    users.put(hyvesUser.getUserId(), hyvesUser);
                }
            }
            // success is set only after the whole loop, so an exception from getAsJsonObject or
            // constructFromJSON on any entry reports failure, and no partial map is delivered.
            success = true;
        }
        catch (Exception e) {
            Log.e("Hyves", e.getMessage(), e);
        }

        // users is final and filled before the post, so the runnable hands that filled map to the
        // callback.
        if (success) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    inHyvesUsersGetCallback.onUsersGetSuccess(users);
                }
            });
        }
        else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    inHyvesUsersGetCallback.onUsersGetFailed(inUserIds);
                }
            });
        }
    }

    /**
     * Same contract as users_get, using usernames instead of ids. Precondition failures are
     * reported synchronously on the caller's thread, and the rest on the main thread.
     */
    public void users_getByUsername(final HyvesUsersGetByUsernameCallback inHyvesUsersGetByUsernameCallback, final ArrayList<String> inUsernames, final ArrayList<String> inReturnFields, final ArrayList<String> inResponsefields) {
        if (!this.isAuthorized() || inUsernames == null || inUsernames.size() == 0) {
            inHyvesUsersGetByUsernameCallback.onUsersGetByUsernameFailed(inUsernames);
        }
        else {
            Runnable mRunnable = new Runnable() {
                @Override
                public void run() {
                    HyvesApiController.this._users_getByUsername(inHyvesUsersGetByUsernameCallback, inUsernames, inReturnFields, inResponsefields);
                }
            };

            Thread mThread = new Thread(mRunnable);
            mThread.start();
        }
    }

    /**
     * Same joining and parsing as _users_get, but with the usernames.get method and a username
     * parameter. The result map is still keyed by getUserId, not by the username that was asked
     * for.
     */
    private void _users_getByUsername(final HyvesUsersGetByUsernameCallback inHyvesUsersGetByUsernameCallback, final ArrayList<String> inUsernames, ArrayList<String> inReturnFields, ArrayList<String> inResponsefields) {
        boolean success = false;
        final HashMap<String, HyvesUser> users = new HashMap<String, HyvesUser>();

        HashMap<String, String> requestParams = this.getDefaultRequestParams();

        requestParams.put(HyvesApiController.param_method, "users.getByUsername");

        if (inUsernames != null) {
            String usernames = null;
            for (String username : inUsernames) {
                if (usernames == null) usernames = username;
                else usernames += "," + username;
            }

            // For example, usernames ann and bob become username=ann,bob. The null check covers an
            // empty list, which leaves the joined string null.
            if (usernames != null) requestParams.put("username", usernames);
        }

        if (inReturnFields != null) {
            String returnFields = null;
            for (String returnField : inReturnFields) {
                if (returnFields == null) returnFields = returnField;
                else returnFields += "," + returnField;
            }
            if (returnFields != null) requestParams.put(HyvesApiController.param_returnFields, returnFields);
        }

        if (inResponsefields != null) {
            String responseFields = null;
            for (String responseField : inResponsefields) {
                if (responseFields == null) responseFields = responseField;
                else responseFields += "," + responseField;
            }
            if (responseFields != null) requestParams.put(HyvesApiController.param_responseFields, responseFields);
        }

        this.addSignature(requestParams);

        try {
            JsonObject jsonObject = this.httpGetRequestAsJsonObject(HyvesApiController.baseUrl, requestParams);
            if (jsonObject.has("user") && jsonObject.get("user").isJsonArray()) {

                JsonArray jsonArrayUsers = jsonObject.get("user").getAsJsonArray();

                for (int i = 0; i < jsonArrayUsers.size(); i++) {
                    JsonObject jsonObjectUser = jsonArrayUsers.get(i).getAsJsonObject();
                    HyvesUser hyvesUser = new HyvesUser();
                    hyvesUser.constructFromJSON(jsonObjectUser);
                    users.put(hyvesUser.getUserId(), hyvesUser);
                }
            }
            success = true;
        }
        catch (Exception e) {
            Log.e("Hyves", e.getMessage(), e);
        }

        if (success) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    inHyvesUsersGetByUsernameCallback.onUsersGetByUsernameSuccess(users);
                }
            });
        }
        else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    inHyvesUsersGetByUsernameCallback.onUsersGetByUsernameFailed(inUsernames);
                }
            });
        }
    }

    /**
     * Uses 30 results per page and sort order desc.
     */
    public void users_getScraps(final HyvesGetScrapsCallback inGetScrapsCallback, final String inUserId) {
        this.users_getScraps(inGetScrapsCallback, inUserId, 30, "desc");
    }

    /**
     * Only a null id is rejected. An empty string passes and is sent as target_userid.
     */
    public void users_getScraps(final HyvesGetScrapsCallback inGetScrapsCallback, final String inUserId, final int inResultsPerPage, final String inSortOrder) {
        if (!this.isAuthorized() || inUserId == null) {
            inGetScrapsCallback.onGetScrapsFailed(inUserId);
        }
        else {
            Runnable mRunnable = new Runnable() {
                @Override
                public void run() {
                    HyvesApiController.this._users_getScraps(inGetScrapsCallback, inUserId, inResultsPerPage, inSortOrder);
                }
            };

            Thread mThread = new Thread(mRunnable);
            mThread.start();
        }
    }

    /**
     * Hands the whole response object to Scraps.constructFromJSON. Success means the request and
     * that parsing threw nothing. Both callbacks receive inUserId back, so a caller can match
     * results to the request that produced them.
     */
    private void _users_getScraps(final HyvesGetScrapsCallback inGetScarpsCallback, final String inUserId,
            final int inResultsPerPage, final String inSortOrder) {
        boolean success = false;
        final Scraps scraps = new Scraps();

        HashMap<String, String> requestParams = this.getDefaultRequestParams();

        requestParams.put(HyvesApiController.param_method, "users.getScraps");

        if (inUserId != null) requestParams.put("target_userid", inUserId);
        if (inSortOrder != null) requestParams.put("sortorder", inSortOrder);
        // A count of zero or less leaves ha_resultsperpage out, so the request carries no page
        // size.
        if (inResultsPerPage > 0) requestParams.put(HyvesApiController.param_resultsPerPage, String.valueOf(inResultsPerPage));
        this.addSignature(requestParams);

        try {
            JsonObject jsonObject = this.httpGetRequestAsJsonObject(HyvesApiController.baseUrl, requestParams);
            scraps.constructFromJSON(jsonObject);
            success = true;
        }
        catch (Exception e) {
            Log.e("Hyves", e.getMessage(), e);
        }

        if (success) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    inGetScarpsCallback.onGetScrapsSuccess(inUserId, scraps);
                }
            });
        }
        else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    inGetScarpsCallback.onGetScrapsFailed(inUserId);
                }
            });
        }
    }

    /**
     * Rejects a null or empty user id or body before any thread starts, reporting on the caller's
     * thread.
     */
    public void users_createScrap(final HyvesCreateScrapCallback inHyvesCreateScrapCallback, final String inUserId, final String inBody) {
        if (!this.isAuthorized() || inUserId == null || inUserId.length() == 0 || inBody == null || inBody.length() == 0) {
            inHyvesCreateScrapCallback.onCreateScrapFailed(inUserId);
        }
        else {

            Runnable mRunnable = new Runnable() {
                @Override
                public void run() {
                    HyvesApiController.this._users_createScrap(inHyvesCreateScrapCallback, inUserId, inBody);
                }
            };

            Thread mThread = new Thread(mRunnable);
            mThread.start();
        }
    }

    /**
     * Unlike the listing calls, success here needs a non-empty scrap array in the response, and
     * only its first element is parsed. A response without one reports failure even when the HTTP
     * call itself completed.
     */
    private void _users_createScrap(final HyvesCreateScrapCallback inHyvesCreateScrapCallback,
            final String inUserId, final String inBody) {
        boolean success = false;
        final Scrap scrap = new Scrap();

        HashMap<String, String> requestParams = this.getDefaultRequestParams();
        requestParams.put(HyvesApiController.param_method, "users.createScrap");
        requestParams.put("target_userid", inUserId);
        requestParams.put("body", inBody);
        this.addSignature(requestParams);

        try {
            JsonObject jsonObject = this.httpGetRequestAsJsonObject(HyvesApiController.baseUrl, requestParams);

            if (jsonObject.has("scrap") && jsonObject.get("scrap").isJsonArray()) {
                JsonArray jsonArrayScraps = jsonObject.get("scrap").getAsJsonArray();
                if (jsonArrayScraps.size() > 0) {
                    JsonObject jsonObjectScrap = jsonArrayScraps.get(0).getAsJsonObject();
                    scrap.constructFromJSON(jsonObjectScrap);
                    success = true;
                }
            }
        }
        catch (Exception e) {
            Log.e("Hyves", e.getMessage(), e);
        }

        if (success) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    inHyvesCreateScrapCallback.onCreateScrapSuccess(inUserId, scrap);
                }
            });
        }
        else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    inHyvesCreateScrapCallback.onCreateScrapFailed(inUserId);
                }
            });
        }
    }

    /**
     * Uses 30 results per page and sort order desc.
     */
    public void hubs_getScraps(final HyvesGetScrapsCallback inGetScarpsCallback, final String inHubId) {
        this.hubs_getScraps(inGetScarpsCallback, inHubId, 30, "desc");
    }

    /**
     * Checks only authorization. A null hub id still starts the request, and _hubs_getScraps then
     * leaves target_hubid out.
     */
    public void hubs_getScraps(final HyvesGetScrapsCallback inGetScarpsCallback, final String inHubId, final int inResultsPerPage, final String inSortOrder) {
        if (!this.isAuthorized()) {
            inGetScarpsCallback.onGetScrapsFailed(inHubId);
        }
        else {
            Runnable mRunnable = new Runnable() {
                @Override
                public void run() {
                    HyvesApiController.this._hubs_getScraps(inGetScarpsCallback, inHubId, inResultsPerPage, inSortOrder);
                }
            };

            Thread mThread = new Thread(mRunnable);
            mThread.start();
        }
    }

    /**
     * Mirrors _users_getScraps with the hubs.getScraps method and a target_hubid parameter. The
     * same rules apply to the page size and sort order.
     */
    private void _hubs_getScraps(final HyvesGetScrapsCallback inGetScarpsCallback, final String inHubId,
            final int inResultsPerPage, final String inSortOrder) {
        boolean success = false;
        final Scraps scraps = new Scraps();

        HashMap<String, String> requestParams = this.getDefaultRequestParams();

        requestParams.put(HyvesApiController.param_method, "hubs.getScraps");
        if (inHubId != null) requestParams.put("target_hubid", inHubId);
        if (inSortOrder != null) requestParams.put("sortorder", inSortOrder);
        if (inResultsPerPage > 0) requestParams.put(HyvesApiController.param_resultsPerPage, String.valueOf(inResultsPerPage));
        this.addSignature(requestParams);

        try {
            JsonObject jsonObject = this.httpGetRequestAsJsonObject(HyvesApiController.baseUrl, requestParams);
            scraps.constructFromJSON(jsonObject);
            success = true;
        }
        catch (Exception e) {
            Log.e("Hyves", e.getMessage(), e);
        }

        if (success) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    inGetScarpsCallback.onGetScrapsSuccess(inHubId, scraps);
                }
            });
        }
        else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    inGetScarpsCallback.onGetScrapsFailed(inHubId);
                }
            });
        }
    }

    /**
     * Same validation as users_createScrap: a null or empty hub id or body fails synchronously.
     */
    public void hubs_createScrap(final HyvesCreateScrapCallback inHyvesCreateScrapCallback, final String inHubId, final String inBody) {
        if (!this.isAuthorized() || inHubId == null || inHubId.length() == 0 || inBody == null || inBody.length() == 0) {
            inHyvesCreateScrapCallback.onCreateScrapFailed(inHubId);
        }
        else {

            Runnable mRunnable = new Runnable() {
                @Override
                public void run() {
                    HyvesApiController.this._hubs_createScrap(inHyvesCreateScrapCallback, inHubId, inBody);
                }
            };

            Thread mThread = new Thread(mRunnable);
            mThread.start();
        }
    }

    /**
     * Same success rule as _users_createScrap, a non-empty scrap array whose first element is
     * parsed. The hub id is sent as hubid, not target_hubid.
     */
    private void _hubs_createScrap(final HyvesCreateScrapCallback inHyvesCreateScrapCallback,
            final String inHubId, final String inBody) {
        boolean success = false;
        final Scrap scrap = new Scrap();

        HashMap<String, String> requestParams = this.getDefaultRequestParams();
        requestParams.put(HyvesApiController.param_method, "hubs.createScrap");
        requestParams.put("hubid", inHubId);
        requestParams.put("body", inBody);
        this.addSignature(requestParams);

        try {
            JsonObject jsonObject = this.httpGetRequestAsJsonObject(HyvesApiController.baseUrl, requestParams);

            if (jsonObject.has("scrap") && jsonObject.get("scrap").isJsonArray()) {
                JsonArray jsonArrayScraps = jsonObject.get("scrap").getAsJsonArray();
                if (jsonArrayScraps.size() > 0) {
                    JsonObject jsonObjectScrap = jsonArrayScraps.get(0).getAsJsonObject();
                    scrap.constructFromJSON(jsonObjectScrap);
                    success = true;
                }
            }
        }
        catch (Exception e) {
            Log.e("Hyves", e.getMessage(), e);
        }

        if (success) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    inHyvesCreateScrapCallback.onCreateScrapSuccess(inHubId, scrap);
                }
            });
        }
        else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    inHyvesCreateScrapCallback.onCreateScrapFailed(inHubId);
                }
            });
        }
    }

    /**
     * Rejects an unauthorized state or a null or empty list synchronously. Otherwise
     * _hubs_getByShortname reports on the main thread.
     */
    public void hubs_getByShortname(final HyvesHubsGetByShortnameCallback inHyvesHubsGetByShortnameCallback, final ArrayList<String> inShortnames) {
        if (!this.isAuthorized() || inShortnames == null || inShortnames.size() == 0) {
            inHyvesHubsGetByShortnameCallback.onHubsGetByShortnameFailed(inShortnames);
        }
        else {
            Runnable mRunnable = new Runnable() {
                @Override
                public void run() {
                    HyvesApiController.this._hubs_getByShortname(inHyvesHubsGetByShortnameCallback, inShortnames);
                }
            };

            Thread mThread = new Thread(mRunnable);
            mThread.start();
        }
    }

    /**
     * Shortnames are comma-joined into one parameter. Hubs are keyed by getHubId, so the keys are
     * hub ids, not the shortnames requested. A response without a hub array succeeds with an empty
     * map.
     */
    private void _hubs_getByShortname(final HyvesHubsGetByShortnameCallback inHyvesHubsGetByShortnameCallback, final ArrayList<String> inShortnames) {
        boolean success = false;
        final HashMap<String, HyvesHub> hubs = new HashMap<String, HyvesHub>();

        HashMap<String, String> requestParams = this.getDefaultRequestParams();

        requestParams.put(HyvesApiController.param_method, "hubs.getByShortname");

        if (inShortnames != null) {
            String shortnames = null;
            for (String shortname : inShortnames) {
                if (shortnames == null) shortnames = shortname;
                else shortnames += "," + shortname;
            }

            if (shortnames != null) requestParams.put("shortname", shortnames);
        }

        this.addSignature(requestParams);

        try {
            JsonObject jsonObject = this.httpGetRequestAsJsonObject(HyvesApiController.baseUrl, requestParams);
            if (jsonObject.has("hub") && jsonObject.get("hub").isJsonArray()) {

                JsonArray jsonArrayHubs = jsonObject.get("hub").getAsJsonArray();

                for (int i = 0; i < jsonArrayHubs.size(); i++) {
                    JsonObject jsonObjectHub = jsonArrayHubs.get(i).getAsJsonObject();
                    HyvesHub hyvesHub = new HyvesHub();
                    hyvesHub.constructFromJSON(jsonObjectHub);
                    hubs.put(hyvesHub.getHubId(), hyvesHub);
                }
            }
            success = true;
        }
        catch (Exception e) {
            Log.e("Hyves", e.getMessage(), e);
        }

        if (success) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    inHyvesHubsGetByShortnameCallback.onHubsGetByShortnameSuccess(hubs);
                }
            });
        }
        else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    inHyvesHubsGetByShortnameCallback.onHubsGetByShortnameFailed(inShortnames);
                }
            });
        }
    }

    /**
     * Title and body must be non-empty. inVisibility is not checked; it is passed through to the
     * request and returned unchanged in the failure callback.
     */
    public void blogs_create(final HyvesCreateBlogCallback inHyvesCreateBlogCallback, final String inTitle, final String inBody, final String inVisibility) {
        if (!this.isAuthorized() || inTitle == null || inTitle.length() == 0 || inBody == null || inBody.length() == 0) {
            inHyvesCreateBlogCallback.onCreateBlogFailed(inTitle, inBody, inVisibility);
        }
        else {

            Runnable mRunnable = new Runnable() {
                @Override
                public void run() {
                    HyvesApiController.this._blogs_create(inHyvesCreateBlogCallback, inTitle, inBody, inVisibility);
                }
            };

            Thread mThread = new Thread(mRunnable);
            mThread.start();
        }
    }

    /**
     * Success needs a non-empty blog array in the response, and only its first entry is parsed
     * into hyvesBlog. Any exception, or a missing or empty array, reports failure with the
     * original inputs.
     */
    private void _blogs_create(final HyvesCreateBlogCallback inHyvesCreateBlogCallback,
            final String inTitle, final String inBody, final String inVisibility) {
        boolean success = false;
        final HyvesBlog hyvesBlog = new HyvesBlog();

        HashMap<String, String> requestParams = this.getDefaultRequestParams();
        requestParams.put(HyvesApiController.param_method, "blogs.create");
        requestParams.put("title", inTitle);
        requestParams.put("body", inBody);
        requestParams.put("visibility", inVisibility);
        this.addSignature(requestParams);

        try {
            JsonObject jsonObject = this.httpGetRequestAsJsonObject(HyvesApiController.baseUrl, requestParams);

            if (jsonObject.has("blog") && jsonObject.get("blog").isJsonArray()) {
                JsonArray jsonArrayBlog = jsonObject.get("blog").getAsJsonArray();
                if (jsonArrayBlog.size() > 0) {
                    JsonObject jsonObjectBlog = jsonArrayBlog.get(0).getAsJsonObject();
                    hyvesBlog.constructFromJSON(jsonObjectBlog);
                    success = true;
                }
            }
        }
        catch (Exception e) {
            Log.e("Hyves", e.getMessage(), e);
        }

        if (success) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    inHyvesCreateBlogCallback.onCreateBlogSuccess(hyvesBlog);
                }
            });
        }
        else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    inHyvesCreateBlogCallback.onCreateBlogFailed(inTitle, inBody, inVisibility);
                }
            });
        }
    }

    /**
     * Works on a copy, so OAuthSignature receives the parameters as they stand, without
     * oauth_signature, and the result is then added to the original map. It must run after every
     * other parameter is in place: one added later is sent but not covered by the signature. The
     * GET method and baseUrl set here describe the request that httpGetRequestAsJsonObject then
     * sends to baseUrl.
     */
    private void addSignature(HashMap<String, String> inRequestParams) {
        OAuthSignature oAuthSignature = new OAuthSignature();

        HashMap<String, String> params = new HashMap<String, String>();
        params.putAll(inRequestParams);

        oAuthSignature.setParams(params);
        oAuthSignature.setConsumerSecret(this.consumerSecret);
        oAuthSignature.setOAuthAccessToken(this.oAuthAccessToken);
        oAuthSignature.setMethod("GET");
        oAuthSignature.setBaseUri(HyvesApiController.baseUrl);

        // The signature value is taken from oAuthSignature.toString() and becomes the last
        // parameter of the request.
        inRequestParams.put(HyvesApiController.oauth_param_signature, oAuthSignature.toString());
    }

    /**
     * Builds a fresh map on each call, with a new timestamp and nonce, so no two signed requests
     * share the same OAuth values. The timestamp is in whole seconds; for example, 1234567 ms
     * becomes 1234.
     */
    private HashMap<String, String> getDefaultRequestParams() {
        HashMap<String, String> requestParams = new HashMap<String, String>();

        requestParams.put(HyvesApiController.param_version, HyvesApiController.version);
        requestParams.put(HyvesApiController.param_format, HyvesApiController.format);
        requestParams.put(HyvesApiController.param_fancyLayout, HyvesApiController.fancyLayout);

        // add oAuth base params
        requestParams.put(HyvesApiController.oauth_param_consumerKey, this.consumerKey);
        requestParams.put(HyvesApiController.oauth_param_timestamp, String.valueOf(System.currentTimeMillis() / 1000));
        requestParams.put(HyvesApiController.oauth_param_nonce, generateNonce());
        requestParams.put(HyvesApiController.oauth_param_signatureMethod, HyvesApiController.oauthSignatureMethod);
        requestParams.put(HyvesApiController.oauth_param_version, HyvesApiController.oAuthVersion);
        // oauth_token is added only for a non-empty key. The request-token call, made right after
        // auth empties the token, therefore goes out without it.
        if (this.oAuthAccessToken.getKey() != null && this.oAuthAccessToken.getKey().length() > 0)
            requestParams.put(HyvesApiController.oauth_param_token, this.oAuthAccessToken.getKey());

        return requestParams;
    }

    /**
     * The nonce is the MD5 of the current time in milliseconds and a random UUID, so two requests
     * made in the same millisecond still differ.
     */
    private String generateNonce() {
        return MD5.get(String.valueOf(System.currentTimeMillis()) + UUID.randomUUID());
    }
}
