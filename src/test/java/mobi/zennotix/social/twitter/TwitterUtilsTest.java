/*
 * Checks the intents TwitterUtils starts for replying to, retweeting and showing a tweet, with and
 * without a Twitter app registered. It also checks TwitterUtils's relative date text. One Tweet
 * parsed from JSON, with id 1001, feeds every intent test. ShadowActivity's started activities are
 * read in call order, one getNextStartedActivity per call.
 */
package mobi.zennotix.social.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import twitter4j.Tweet;
import twitter4j.json.DataObjectFactory;

@RunWith(RobolectricTestRunner.class)
public class TwitterUtilsTest {

    private Activity activity;
    private ShadowActivity started;
    private Tweet tweet;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        started = shadowOf(activity);
        // Only the id, text and sender fields are set, and the intent URLs and extras below are
        // built from them.
        tweet = DataObjectFactory.createTweet("{\"id\":1001,\"text\":\"I am the owl!\",\"from_user\":\"samstandin\",\"from_user_id\":500001}");
    }

    @Test
    public void withoutTheTwitterAppTheWebIntentsOpen() {
        TwitterUtils.reply(activity, tweet);
        // With no matching activity, reply opens the web intent with in_reply_to set to the tweet
        // id, here 1001.
        assertEquals("https://twitter.com/intent/tweet?in_reply_to=1001", started.getNextStartedActivity().getDataString());
        TwitterUtils.retweet(activity, tweet);
        assertEquals("https://twitter.com/intent/retweet?tweet_id=1001", started.getNextStartedActivity().getDataString());
        // showing falls back to replying
        TwitterUtils.showTweet(activity, tweet);
        assertEquals("https://twitter.com/intent/tweet?in_reply_to=1001", started.getNextStartedActivity().getDataString());
    }

    @Test
    public void theTwitterAppOpensWhenInstalled() throws Exception {
        // Two activities are registered under the app's package: one answering ACTION_SEND with
        // text/plain, and one answering ACTION_VIEW for the http and twitter schemes. Both filters
        // need CATEGORY_DEFAULT, because implicit intents only resolve to activities that declare
        // it.
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        ComponentName post = new ComponentName("com.twitter.android", "com.twitter.android.PostActivity");
        ComponentName show = new ComponentName("com.twitter.android", "com.twitter.android.TweetActivity");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addDataScheme("http");
        view.addDataScheme("twitter");
        for (IntentFilter filter : new IntentFilter[] {send, view}) {
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            // This local shadows the activity field inside the loop, so here it is a
            // ComponentName, not the Activity.
            ComponentName activity = filter == send ? post : show;
            packages.addActivityIfNotPresent(activity);
            packages.addIntentFilterForActivity(activity, filter);
        }

        TwitterUtils.reply(activity, tweet);
        Intent reply = started.getNextStartedActivity();
        assertEquals(post, reply.getComponent());
        // Reply goes to the send activity, with the sender's name after an @ as its text.
        assertEquals("@samstandin", reply.getStringExtra(Intent.EXTRA_TEXT));
        TwitterUtils.retweet(activity, tweet);
        // The retweet text is RT, the sender, a colon and the tweet text.
        assertEquals("RT samstandin: I am the owl!", started.getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        TwitterUtils.showTweet(activity, tweet);
        Intent shown = started.getNextStartedActivity();
        assertEquals(show, shown.getComponent());
        // Showing goes to the view activity with a status URL ending in the tweet id.
        assertEquals("http://twitter.com/itp/status/1001", shown.getDataString());
        // Exactly three activities were started, one per call.
        assertNull(started.getNextStartedActivity());
    }

    @Test
    public void humanFriendlyDates() {
        long second = 1000;
        long minute = 60 * second;
        long hour = 60 * minute;
        long day = 24 * hour;
        // Each age pairs with the text at the same index. For example, 90 seconds reads about a
        // minute ago, 30 hours reads yesterday and 400 days reads over a year ago.
        long[] ages = {3 * second, 30 * second, 90 * second, 5 * minute, 90 * minute, 5 * hour, 30 * hour, 10 * day, 400 * day};
        String[] texts = {"right now", "30 seconds ago", "about a minute ago", "5 minutes ago", "about an hour ago",
                "5 hours ago", "yesterday", "10 days ago", "over a year ago"};
        for (int i = 0; i < ages.length; i++) {
            // Each date is taken from the clock just before its call, so every age is measured
            // from nearly the same now.
            assertEquals(texts[i], TwitterUtils.twitterHumanFriendlyDate(activity, new Date(System.currentTimeMillis() - ages[i])));
        }
    }
}
