/*
 * Wraps Foursquare's v2 HTTP API for an Android app. auth opens a login dialog to obtain an OAuth
 * token, keeps it in memory and in private shared preferences, and reuses it on later runs. The
 * checkinAtVenue overloads build POST parameters and send them to checkins/add on a new thread
 * each time. The token is added as oauth_token to request parameters through the signature hooks
 * inherited from the HTTP JSON client. Login and check-in results reach the caller's callbacks
 * through a Handler on the main looper.
 */
package mobi.zennotix.social.foursquare;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Locale;

import mobi.zennotix.http.AbstractSignatureHttpJsonClient;
import mobi.zennotix.http.PostParameters;
import mobi.zennotix.json.JsonUtils;
import mobi.zennotix.social.foursquare.callback.FoursquareCheckinCallback;
import mobi.zennotix.social.foursquare.callback.FoursquareLoginCallback;
import mobi.zennotix.social.foursquare.callback.FoursquareLoginDialogCallback;
import mobi.zennotix.utils.StringUtils;

public class FoursquareApiController extends AbstractSignatureHttpJsonClient
{
    private static final String url_auth_param = "oauth_token";
    private static final String sharedPreferences_param_accessToken = "access_token";
    private static final String sharedPreferences_key = "4sq";
    private String access_token;

    private Handler handler;

    /**
     * Both endpoint bases can be replaced through the foursquare.auth.url and foursquare.api.url
     * system properties; auth fills in {clientid} and {callbackurl} by plain string replacement.
     */
    private String auth_url = System.getProperty("foursquare.auth.url", "https://foursquare.com/oauth2/authenticate") + "?client_id={clientid}&response_type=token&redirect_uri={callbackurl}";
    private String apiBaseUrl = System.getProperty("foursquare.api.url", "https://api.foursquare.com");
    private String version = "v2";
    private String clientID;
    private String callbackUrl;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor sharedPreferencesEditor;

    public FoursquareApiController(Context inContext, String inClientID, String inCallbackUrl, int inVersion)
    {
        super(inContext);

        // Bound to the main looper so that callbacks posted from the check-in worker threads or
        // from the login dialog run on the UI thread.
        handler = new Handler(inContext.getMainLooper());

        clientID = inClientID;
        callbackUrl = inCallbackUrl;

        // The store name includes inVersion, so package com.example with version 2 uses
        // com.example.4sq.2; a different version reads a separate file and starts without a saved
        // token.
        sharedPreferences = inContext.getSharedPreferences(inContext.getPackageName() + "." + sharedPreferences_key + "." + inVersion,
                Context.MODE_PRIVATE);
        sharedPreferencesEditor = sharedPreferences.edit();

        // Restores a token saved by an earlier login, so a successful login survives restarts
        // until logout.
        access_token = sharedPreferences.getString(sharedPreferences_param_accessToken, "");
    }

    public boolean isAuthorized()
    {
        return !StringUtils.isEmpty(access_token);
    }

    public void logout()
    {
        // Drops the in-memory token and wipes every entry of this controller's preferences file;
        // commit writes it synchronously.
        access_token = null;

        sharedPreferencesEditor.clear();
        sharedPreferencesEditor.commit();
    }

    public void auth(final Context inContext, final FoursquareLoginCallback inFoursquareLoginCallback)
    {
        // A saved token skips the dialog and reports success at once on the caller's thread, not
        // through the handler.
        if (isAuthorized())
        {
            inFoursquareLoginCallback.onFoursquareLoginSuccess();
        } else
        {
            // Without the INTERNET permission the login fails immediately, before any dialog is
            // created.
            if (inContext.checkCallingOrSelfPermission(android.Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED)
            {
                inFoursquareLoginCallback.onFoursquareLoginFailed();
                return;
            }

            FoursquareLoginDialogCallback foursquareLoginDialogCallback = new FoursquareLoginDialogCallback()
            {
                @Override
                public void onLoginSuccess(final String inAccessToken)
                {
                    // The token is kept in memory and persisted before the caller is told, so
                    // isAuthorized is already true inside onFoursquareLoginSuccess.
                    access_token = inAccessToken;
                    Log.i("ONLOGINSUCCESS", "access token received");
                    sharedPreferencesEditor.putString(sharedPreferences_param_accessToken, inAccessToken);
                    sharedPreferencesEditor.commit();

                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            inFoursquareLoginCallback.onFoursquareLoginSuccess();
                        }
                    });
                }

                @Override
                public void onLoginFailed()
                {
                    // A failed login also removes any previously saved token.
                    access_token = null;

                    sharedPreferencesEditor.clear();
                    sharedPreferencesEditor.commit();

                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            inFoursquareLoginCallback.onFoursquareLoginFailed();
                        }
                    });
                }
            };

            String url = auth_url.replace("{clientid}", clientID).replace("{callbackurl}", callbackUrl);

            FoursquareLoginDialog foursquareLoginDialog = new FoursquareLoginDialog(inContext, url, callbackUrl, foursquareLoginDialogCallback);
            foursquareLoginDialog.show();
        }
    }

    /**
     * FOURSQUARE METHODS
     */

    public void checkinAtVenue(final FoursquareCheckinCallback inCallback, final String inVenue)
    {
        // Check-in by venue only; the request runs on a new thread so the caller is not blocked by
        // network I/O.
        final PostParameters params = new PostParameters();
        params.put("venue", inVenue);

        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                _checkinAtVenue(inCallback, params);
            }
        }).start();
    }

    public void checkinAtVenue(final FoursquareCheckinCallback inCallback, final String inVenue, final double inLongitude, final double inLatitude)
    {
        final PostParameters params = new PostParameters();
        params.put("venue", inVenue);
        // ll puts latitude first, and Locale.US keeps a dot separator: latitude 52.37 and
        // longitude 4.89 give 52.370000,4.890000.
        params.put("ll", String.format(Locale.US, "%f,%f", inLatitude, inLongitude));

        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                _checkinAtVenue(inCallback, params);
            }
        }).start();
    }

    public void checkinAtVenue(final FoursquareCheckinCallback inCallback, final String inVenueID, final String inBroadcast)
    {
        // Same as the four-argument form without a shout.
        checkinAtVenue(inCallback, inVenueID, inBroadcast, null);
    }

    public void checkinAtVenue(final FoursquareCheckinCallback inCallback, final String inVenueID, final String inBroadcast, final String inShout)
    {
        final PostParameters params = new PostParameters();
        params.put("venueId", inVenueID);
        params.put("broadcast", inBroadcast);
        // shout is sent only when non-empty, while venueId and broadcast are always put.
        if (!StringUtils.isEmpty(inShout))
        {
            params.put("shout", inShout);
        }

        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                _checkinAtVenue(inCallback, params);
            }
        }).start();
    }

    private void _checkinAtVenue(final FoursquareCheckinCallback inFoursquareCheckinCallback, final PostParameters inParams)
    {
        // A null callback skips the request entirely, not just the notification.
        if (inFoursquareCheckinCallback != null)
        {
            boolean success = false;
            String callUrl = getCallUrl("checkins/add");
            try
            {
                JsonObject jsonObject = super.httpPostRequestAsJsonObject(callUrl, inParams);

                // Success requires meta.code equal to 200; a missing meta or code, another code,
                // or any exception from the request or parsing leaves success false.
                if (jsonObject.has("meta"))
                {
                    JsonObject jsonMeta = jsonObject.getAsJsonObject("meta");

                    if (jsonMeta.has("code") && JsonUtils.getInt(jsonMeta, "code") == 200)
                    {
                        success = true;
                    }
                }
            } catch (Exception e)
            {
                // Errors are only logged; the caller learns of them through
                // onFoursquareCheckingFailed.
                Log.e(this.getClass().getSimpleName(), e.getMessage(), e);
            }

            if (success)
            {
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        inFoursquareCheckinCallback.onFoursquareCheckinSuccess();
                    }
                });
            } else
            {
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        inFoursquareCheckinCallback.onFoursquareCheckingFailed();
                    }
                });
            }
        }
    }

    private String getCallUrl(String method)
    {
        return apiBaseUrl + "/" + version + "/" + method;
    }

    @Override
    public void addSignaturePOST(HashMap<String, Object> inRequestParams)
    {
        // Both hooks put the current token under oauth_token; after logout or a failed login that
        // value is null.
        inRequestParams.put(url_auth_param, access_token);
    }

    @Override
    public void addSignatureGET(HashMap<String, String> inRequestParams)
    {
        inRequestParams.put(url_auth_param, access_token);
    }
}
