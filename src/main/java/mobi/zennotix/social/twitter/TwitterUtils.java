package mobi.zennotix.social.twitter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import java.util.Date;
import java.util.List;

import mobi.zennotix.social.R;

import twitter4j.Tweet;

public class TwitterUtils {
	public static void showTweet(final Context inContext, final Tweet inTweet) {
		if (inContext == null || inTweet == null) {
			return;
		}

		boolean isOpened = false;
		Intent intent;
		ComponentName componentName;
		List<ResolveInfo> resolveInfos;

		// first try the http status url
		intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://twitter.com/itp/status/" + inTweet.getId()));
		PackageManager packageManager = inContext.getPackageManager();
		resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo resolveInfo : resolveInfos) {
			// Matching is by activity class name only; the package comes from whichever app
			// declares that activity.
			if (!resolveInfo.activityInfo.name.equals("com.twitter.android.TweetActivity")) {
				continue;
			}

			componentName = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
			// A fresh explicit intent targets just that component, so no chooser appears. NEW_TASK
			// is required when the context is not an Activity.
			intent = new Intent(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.setComponent(componentName);
			intent.setData(Uri.parse("http://twitter.com/itp/status/" + inTweet.getId()));
			inContext.startActivity(intent);
			isOpened = true;
			return;
		}

		// check twitter intent scheme
		intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("twitter://status/?status_id=" + inTweet.getId()));
		resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo resolveInfo : resolveInfos) {
			if (!resolveInfo.activityInfo.name.equals("com.twitter.android.TweetActivity")) {
				continue;
			}

			componentName = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
			intent = new Intent(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.setComponent(componentName);
			intent.setData(Uri.parse("twitter://status/?status_id=" + inTweet.getId()));
			inContext.startActivity(intent);
			isOpened = true;
			break;
		}

		// Failback to reply
		if (!isOpened) {
			reply(inContext, inTweet);
		}
	}

	/**
	 * Queries the activities that accept plain-text ACTION_SEND and builds an explicit intent for
	 * the first one named PostActivity. Returns null when none is installed; callers add
	 * EXTRA_TEXT themselves.
	 */
	private static Intent getTwitterIntent(final Context inContext) {
		boolean isOpened = false;
		Intent intent;
		ComponentName componentName = null;

		intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		PackageManager packageManager = inContext.getPackageManager();
		List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo resolveInfo : resolveInfos) {
			if (!resolveInfo.activityInfo.name.equals("com.twitter.android.PostActivity")) {
				continue;
			}

			componentName = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
			intent = new Intent(Intent.ACTION_SEND);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.setComponent(componentName);
			isOpened = true;
			break;
		}

		if (!isOpened) {
			intent = null;
		}
		
		return intent;
	}

	public static void reply(final Context inContext, final Tweet inTweet) {
		if (inContext == null || inTweet == null) {
			return;
		}

		boolean isOpened = false;
		Intent intent;

		// check twitter post scheme
		intent = getTwitterIntent(inContext);
		if (intent != null) {
			// Prefills the composer with the author's handle; for example, user abc gives @abc.
			String text = "@" + inTweet.getFromUser();
			intent.putExtra(Intent.EXTRA_TEXT, text);
			inContext.startActivity(intent);
			isOpened = true;
		}

		// Failback to twitter website
		if (!isOpened) {
			// A failure to start the browser intent, such as no activity to handle it, is logged
			// and swallowed.
			try {
				String url = "https://twitter.com/intent/tweet?in_reply_to=" + inTweet.getId();
				inContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (Exception e) {
				Log.e(TwitterUtils.class.getSimpleName(), e.getMessage(), e);
			}
		}
	}

	public static void retweet(final Context inContext, final Tweet inTweet) {
		if (inContext == null || inTweet == null) {
			return;
		}

		boolean isOpened = false;
		Intent intent;

		// check twitter post scheme
		intent = getTwitterIntent(inContext);
		if (intent != null) {
			// For example, a tweet from abc with text hi gives "RT abc: hi".
			String text = "RT " + inTweet.getFromUser() + ": " + inTweet.getText();
			intent.putExtra(Intent.EXTRA_TEXT, text);
			inContext.startActivity(intent);
			isOpened = true;
		}

		// Failback to twitter website
		if (!isOpened) {
			try {
				String url = "https://twitter.com/intent/retweet?tweet_id=" + inTweet.getId();
				inContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (Exception e) {
				Log.e(TwitterUtils.class.getSimpleName(), e.getMessage(), e);
			}
		}
	}

	public static void tweet(final Context inContext, final String inText) {
		// Only null text is rejected; empty text still opens the composer.
		if (inContext == null || inText == null) {
			return;
		}

		boolean isOpened = false;
		Intent intent;

		// check twitter post scheme
		intent = getTwitterIntent(inContext);
		if (intent != null) {
			intent.putExtra(Intent.EXTRA_TEXT, inText);
			inContext.startActivity(intent);
			isOpened = true;
		}

		// Failback to twitter website
		if (!isOpened) {
			try {
				// The text becomes a query parameter, so it is percent-encoded. The id-based URLs
				// need no encoding.
				String url = "https://twitter.com/intent/tweet?text=" + Uri.encode(inText);
				inContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (Exception e) {
				Log.e(TwitterUtils.class.getSimpleName(), e.getMessage(), e);
			}
		}
	}

	/**
	 * Buckets the milliseconds from created to now, checked in order: under 7 s is right now,
	 * under 60 s is seconds, under 2 min is about a minute, under 1 h is minutes, under 2 h is
	 * about an hour, under 24 h is hours, then yesterday, days up to 365, and otherwise over a
	 * year. A future date gives a negative duration and lands in right now.
	 */
	public static String twitterHumanFriendlyDate(final Context context, Date created) {
		final Date today = new Date();
		final Long duration = today.getTime() - created.getTime();
		final int second = 1000;
		final int minute = second * 60;
		final int hour = minute * 60;
		final int day = hour * 24;

		if (duration < second * 7) {
			return context.getString(R.string.right_now);
		}

		if (duration < minute) {
			// Long divided by int is already integer division, so floor changes nothing. For
			// example, 42500 ms gives {num} = 42.
			int n = (int) Math.floor(duration / second);
			return context.getString(R.string.nseconds_ago).replace("{num}", String.valueOf(n));
		}

		if (duration < minute * 2) {
			return context.getString(R.string.about_one_minute_ago);
		}

		if (duration < hour) {
			int n = (int) Math.floor(duration / minute);
			return context.getString(R.string.nminutes_ago).replace("{num}", String.valueOf(n));
		}

		if (duration < hour * 2) {
			return context.getString(R.string.about_one_hour_ago);
		}

		if (duration < day) {
			int n = (int) Math.floor(duration / hour);
			return context.getString(R.string.nhours_ago).replace("{num}", String.valueOf(n));
		}

		// A duration of exactly one day fails both this test and the earlier one, so it falls
		// through to the days branch and shows 1.
		if (duration > day && duration < day * 2) {
			return context.getString(R.string.yesterday);
		}

		// 365L keeps the product in long: day * 365 is 31,536,000,000, which would overflow an
		// int.
		if (duration < day * 365L) {
			int n = (int) Math.floor(duration / day);
			// For example, 3.5 days gives 3.
			return context.getString(R.string.ndays_ago).replace("{num}", String.valueOf(n));
		} else {
			return context.getString(R.string.over_a_year_ago);
		}
	}
}
