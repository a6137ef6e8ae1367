/*
 * Stand-in for the Google Analytics v1 tracker (com.google.android.apps.analytics), which no registry
 * serves. It keeps the hits of a started session in memory and logs each one under the tag
 * "GoogleAnalyticsTracker"; nothing is sent to Google.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker
{
	private static final String TAG = "GoogleAnalyticsTracker";
	private static GoogleAnalyticsTracker instance;

	private String account;
	private final List<String> hits = new ArrayList<String>();

	public static synchronized GoogleAnalyticsTracker getInstance()
	{
		if (instance == null)
		{
			instance = new GoogleAnalyticsTracker();
		}
		return instance;
	}

	public void start(String accountId, int dispatchPeriod, Context context)
	{
		this.account = accountId;
	}

	public void trackPageView(String pageUrl)
	{
		record("page " + pageUrl);
	}

	public void trackEvent(String category, String action, String label, int value)
	{
		record("event " + category + "/" + action + "/" + label + "/" + value);
	}

	public void stop()
	{
		this.account = null;
		this.hits.clear();
	}

	private void record(String hit)
	{
		// hits outside a started session are dropped
		if (account != null)
		{
			hits.add(hit);
			Log.i(TAG, account + " " + hit);
		}
	}
}
