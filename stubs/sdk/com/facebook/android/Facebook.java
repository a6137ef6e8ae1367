/*
 * Stand-in for the old Facebook Android SDK's session class (com.facebook.android.Facebook), which
 * no registry serves. Signing in is the sign-in service's part and is not rebuilt: authorize signs
 * in a stand-in user at once, with a token the Graph issues (oauth/access_token). Graph requests go
 * over HTTP to the Graph base URL, the system property "facebook.graph.url" (Facebook's own
 * https://graph.facebook.com/ by default), so a Graph stand-in on this machine can answer them.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Facebook
{
	private final String appId;
	private String accessToken;
	private long accessExpires;

	public interface DialogListener
	{
		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}

	public Facebook(String appId)
	{
		this.appId = appId;
	}

	public static String getGraphUrl()
	{
		return System.getProperty("facebook.graph.url", "https://graph.facebook.com/");
	}

	public boolean isSessionValid()
	{
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	public void setAccessToken(String token)
	{
		this.accessToken = token;
	}

	public long getAccessExpires()
	{
		return accessExpires;
	}

	public void setAccessExpires(long time)
	{
		this.accessExpires = time;
	}

	/**
	 * Signs the stand-in user in for the app and the given permissions with a token from the Graph,
	 * and reports the new token.
	 */
	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener)
	{
		Bundle parameters = new Bundle();
		parameters.putString("client_id", appId);
		parameters.putString("scope", TextUtils.join(",", permissions));
		try
		{
			JSONObject reply = new JSONObject(request("oauth/access_token", parameters, "POST"));
			accessToken = reply.getString("access_token");
			accessExpires = System.currentTimeMillis() + reply.getLong("expires_in") * 1000;

			Bundle values = new Bundle();
			values.putString("access_token", accessToken);
			values.putString("expires_in", reply.getString("expires_in"));
			listener.onComplete(values);
		}
		catch (IOException e)
		{
			listener.onError(new DialogError(e.toString()));
		}
		catch (JSONException e)
		{
			listener.onFacebookError(new FacebookError(e.toString()));
		}
	}

	/**
	 * authorize completes at once, so no activity result is pending here.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data)
	{
	}

	/**
	 * "stream.publish" posts the parameters to the user's feed and completes with its post_id;
	 * "apprequests" completes with the request's values. Results arrive on the main thread.
	 */
	public void dialog(Context context, String action, final Bundle parameters, final DialogListener listener)
	{
		final Handler handler = new Handler(Looper.getMainLooper());
		if ("stream.publish".equals(action))
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					final Bundle values = new Bundle();
					Throwable error = null;
					try
					{
						JSONObject reply = new JSONObject(request("me/feed", parameters, "POST"));
						if (reply.has("error"))
						{
							error = new FacebookError(reply.getJSONObject("error").optString("message"));
						}
						else
						{
							values.putString("post_id", reply.getString("id"));
						}
					}
					catch (IOException e)
					{
						error = new DialogError(e.toString());
					}
					catch (JSONException e)
					{
						error = new FacebookError(e.toString());
					}
					final Throwable failure = error;
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							if (failure instanceof FacebookError)
							{
								listener.onFacebookError((FacebookError) failure);
							}
							else if (failure != null)
							{
								listener.onError((DialogError) failure);
							}
							else
							{
								listener.onComplete(values);
							}
						}
					});
				}
			}).start();
		}
		else
		{
			Bundle values = new Bundle(parameters);
			values.putString("request", UUID.randomUUID().toString());
			listener.onComplete(values);
		}
	}

	/**
	 * A blocking GET of a full Graph URL, signed with the session's token.
	 */
	public String requestWithUrl(String url, Bundle parameters) throws IOException
	{
		Bundle params = parameters == null ? new Bundle() : new Bundle(parameters);
		return send(url, params, "GET");
	}

	/**
	 * A blocking Graph request on a path relative to the Graph base URL.
	 */
	public String request(String graphPath, Bundle parameters, String httpMethod) throws IOException
	{
		String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
		return send(getGraphUrl() + path, new Bundle(parameters), httpMethod);
	}

	/**
	 * Text parameters go in the query, which the Graph reads for every method; a POST carries the
	 * byte-array ones (an image) as multipart parts.
	 */
	private String send(String url, Bundle params, String method) throws IOException
	{
		params.putString("format", "json");
		if (isSessionValid() && !params.containsKey("access_token"))
		{
			params.putString("access_token", accessToken);
		}

		String query = (url.contains("?") ? "&" : "?") + encode(params);
		HttpURLConnection connection = (HttpURLConnection) new URL(url + query).openConnection();
		// Graph replies are not cached (a phone's HttpURLConnection would not answer a POST from the
		// process-wide cache the app installs; the JVM's would)
		connection.setUseCaches(false);
		connection.setRequestMethod(method);
		if ("POST".equals(method))
		{
			writeMultipart(connection, params);
		}

		InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (in != null)
		{
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;)
			{
				body.write(buffer, 0, n);
			}
			in.close();
		}
		return body.toString("UTF-8");
	}

	private static String encode(Bundle params) throws IOException
	{
		StringBuilder query = new StringBuilder();
		for (String key : params.keySet())
		{
			Object value = params.get(key);
			if (value instanceof String)
			{
				query.append(query.length() > 0 ? "&" : "").append(URLEncoder.encode(key, "UTF-8"))
						.append('=').append(URLEncoder.encode((String) value, "UTF-8"));
			}
		}
		return query.toString();
	}

	private static void writeMultipart(HttpURLConnection connection, Bundle params) throws IOException
	{
		String boundary = "----" + UUID.randomUUID();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = connection.getOutputStream();
		for (String key : params.keySet())
		{
			Object value = params.get(key);
			if (value instanceof byte[])
			{
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"; filename=\"" + key
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				out.write((byte[]) value);
				out.write("\r\n".getBytes("UTF-8"));
			}
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
	}
}
