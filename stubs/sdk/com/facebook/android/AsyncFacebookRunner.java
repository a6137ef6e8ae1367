/*
 * Stand-in for the old Facebook Android SDK's AsyncFacebookRunner (com.facebook.android), which no
 * registry serves: runs Facebook's blocking Graph requests on a thread of their own and reports to
 * a RequestListener on that thread.
 */
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner
{
	private final Facebook facebook;

	public interface RequestListener
	{
		public void onComplete(String response, Object state);

		public void onIOException(IOException e, Object state);

		public void onFileNotFoundException(FileNotFoundException e, Object state);

		public void onMalformedURLException(MalformedURLException e, Object state);

		public void onFacebookError(FacebookError e, Object state);
	}

	public AsyncFacebookRunner(Facebook facebook)
	{
		this.facebook = facebook;
	}

	/**
	 * Ends the session: the Graph revokes the token (DELETE me/permissions), then it is dropped and
	 * the listener gets the Graph's reply.
	 */
	public void logout(Context context, final RequestListener listener, final Object state)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					String reply = facebook.request("me/permissions", new Bundle(), "DELETE");
					facebook.setAccessToken(null);
					facebook.setAccessExpires(0);
					listener.onComplete(reply, state);
				}
				catch (IOException e)
				{
					listener.onIOException(e, state);
				}
			}
		}).start();
	}

	public void request(String graphPath, RequestListener listener, Object state)
	{
		request(graphPath, new Bundle(), "GET", listener, state);
	}

	public void request(final String graphPath, final Bundle parameters, final String httpMethod,
			final RequestListener listener, final Object state)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					listener.onComplete(facebook.request(graphPath, parameters, httpMethod), state);
				}
				catch (FileNotFoundException e)
				{
					listener.onFileNotFoundException(e, state);
				}
				catch (MalformedURLException e)
				{
					listener.onMalformedURLException(e, state);
				}
				catch (IOException e)
				{
					listener.onIOException(e, state);
				}
			}
		}).start();
	}
}
