/*
 * Exercises TwitterApiController's sign-in, tweet, search and its handling of an unauthorized
 * reply under Robolectric. Each test gets a fresh Phone, Activity and controller built with the
 * same arguments. The shared auth helper, which the Twitpic test also uses, drives the login
 * dialog by opening the authorization page's URL itself. It then hands the redirect target back to
 * the dialog's WebViewClient. Each asynchronous call is followed by phone.settle() before calls is
 * inspected.
 */
package mobi.zennotix.social.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;

import mobi.zennotix.Callbacks;
import mobi.zennotix.social.twitter.callback.TwitterLoginCallback;
import mobi.zennotix.social.twitter.callback.TwitterQueryCallback;
import mobi.zennotix.social.twitter.callback.TwitterTweetCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Phone;
import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.Status;
import twitter4j.Tweet;

@RunWith(RobolectricTestRunner.class)
public class TwitterApiControllerTest {

    private Phone phone;
    private Activity activity;
    private TwitterApiController twitter;
    private final Callbacks calls = new Callbacks();

    @Before
    public void setUp() {
        phone = new Phone();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        twitter = new TwitterApiController(activity, "example-consumer-key", "example-consumer-secret", 1);
    }

    /**
     * Starts auth and plays the authorization page: the page the login dialog shows sends the
     * browser to the URL given by the page (or to the URL callback makes of it).
     */
    public static void auth(Phone phone, Activity activity, TwitterApiController twitter, Callbacks calls, boolean deny) throws Exception {
        // auth is started and settled first so the login dialog exists when getLatestDialog looks
        // for it.
        twitter.auth(activity, calls.as(TwitterLoginCallback.class));
        phone.settle();
        // The WebView is the first child of the dialog's content view. The URL it last loaded is
        // the authorization page.
        WebView page = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        HttpURLConnection authorization = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        // Not following redirects keeps the Location header, which is the callback URL the page
        // sends the browser to.
        authorization.setInstanceFollowRedirects(false);
        String callback = authorization.getHeaderField("Location");
        // For a denial, everything from &oauth_verifier on is replaced by &denied=1. For example,
        // ...?oauth_token=t&oauth_verifier=v becomes ...?oauth_token=t&denied=1. The URL then goes
        // to shouldOverrideUrlLoading as if the page had navigated there.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, deny ? callback.replaceAll("&oauth_verifier=.*", "&denied=1") : callback);
        // Settling here ensures the login callback is recorded before callers read calls.last().
        phone.settle();
    }

    @Test
    public void signInTweetAndSearch() throws Exception {
        auth(phone, activity, twitter, calls, false);
        assertEquals("onTwitterLoginSuccess", calls.last());
        // A second controller built with the same arguments reports authorized, so the sign-in
        // outlives the instance that made it.
        assertTrue(new TwitterApiController(activity, "example-consumer-key", "example-consumer-secret", 1).isAuthorized());

        twitter.tweet(calls.as(TwitterTweetCallback.class), "I am the owl! #animalquiz");
        phone.settle();
        // arg(0) of the latest call is the posted Status, whose text must match what was tweeted.
        assertEquals("I am the owl! #animalquiz", ((Status) calls.arg(0)).getText());

        Query query = new Query("#AnimalQuiz");
        twitter.exexuteQuery(calls.as(TwitterQueryCallback.class), query);
        phone.settle();
        assertEquals("onTwitterQuerySuccess", calls.last());
        // The search result is the second argument, and its first tweet must be the one just
        // posted.
        assertEquals("I am the owl! #animalquiz", ((Tweet) ((QueryResult) calls.arg(1)).getTweets().get(0)).getText());
    }

    @Test
    public void deniedSignInFails() throws Exception {
        auth(phone, activity, twitter, calls, true);
        assertEquals("onTwitterLoginFailed", calls.last());
        assertFalse(twitter.isAuthorized());
    }

    @Test
    public void unauthorizedReplyLogsOut() {
        // a token Twitter does not know (the user revoked the app)
        activity.getSharedPreferences(activity.getPackageName() + ".twitter.1", Context.MODE_PRIVATE).edit()
                .putString("OAuthAccessToken", "500001-revoked").putString("OAuthAccessTokenSecret", "secret").commit();
        assertTrue(twitter.isAuthorized());

        twitter.tweet(calls.as(TwitterTweetCallback.class), "Hello");
        phone.settle();
        assertEquals("onTweetFailed", calls.last());
        // A tweet that fails with this token also clears the sign-in.
        assertFalse(twitter.isAuthorized());
    }
}
