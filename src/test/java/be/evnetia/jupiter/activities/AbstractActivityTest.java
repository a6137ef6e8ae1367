/*
 * Drives the share and tracking behaviour of several screens on a simulated phone under
 * Robolectric. Each test launches a screen with an owl in its extras and taps views found by name.
 * It then checks what left the app: the intents meant for outside apps, the tracker's log lines,
 * or simply that the screen opened. JUnit builds a new instance for every test, so the phone and
 * the opened list start empty each time.
 */
package be.evnetia.jupiter.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import be.evnetia.jupiter.api.objects.MJAnimal;

import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.Phone;

@RunWith(RobolectricTestRunner.class)
public class AbstractActivityTest {

    /**
     * The text the Twitter app is expected to receive: the owl's TwitterDescription, a space, then
     * the link.
     */
    private static final String TWEET = "I am the owl! Which animal are you? http://www.example.com";

    private final Phone phone = new Phone();
    private final List<Intent> opened = new ArrayList<>();

    /** The extras the upload and register screens hand on to the share screens. */
    private static Intent withOwl() {
        // Only ID, Name and TwitterDescription are set. The picture path names a file that does
        // not exist.
        MJAnimal owl = new MJAnimal(JsonParser.parseString(
                "{\"ID\":2,\"Name\":\"Owl\",\"TwitterDescription\":\"I am the owl! Which animal are you?\"}"));
        return new Intent().putExtra("animal", owl).putExtra("picture", "/nonexistent.jpg");
    }

    private void tap(String name) {
        phone.tap(phone.find(name));
    }

    @Test
    public void twitterButtonsOpenTheWebIntentOrTheTwitterApp() throws Exception {
        // Each intent meant for an outside app is recorded in opened.
        phone.setExternalApps((intent, requestCode) -> { opened.add(intent); return null; });

        // no Twitter app: the browser gets the web intent with the text encoded
        phone.launch(ThankYouActivity.class, withOwl());
        tap("twitter_button");
        assertEquals(1, opened.size());
        assertEquals(Intent.ACTION_VIEW, opened.get(0).getAction());
        // In the encoded text a space becomes %20, ? becomes %3F, and the link's : and / become
        // %3A and %2F, while ! stays as it is.
        assertEquals("https://twitter.com/intent/tweet?text=I%20am%20the%20owl!%20Which%20animal%20are%20you%3F%20http%3A%2F%2Fwww.example.com",
                opened.get(0).getDataString());

        // with the Twitter app installed, its post screen gets the text
        ComponentName post = new ComponentName("com.twitter.android", "com.twitter.android.PostActivity");
        Application app = RuntimeEnvironment.getApplication();
        // Once an activity is registered that answers a plain-text SEND, the next tap is expected
        // to target that activity by component.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(post);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(post, send);

        phone.launch(WishToRegisterActivity.class, withOwl());
        tap("twitter_button");
        assertEquals(2, opened.size());
        assertEquals(post, opened.get(1).getComponent());
        assertEquals(Intent.ACTION_SEND, opened.get(1).getAction());
        assertEquals(TWEET, opened.get(1).getStringExtra(Intent.EXTRA_TEXT));
        // On the app route the text travels as EXTRA_TEXT, and the intent carries no data URI.
        assertNull(opened.get(1).getData());
    }

    @Test
    public void pagesAndButtonsReachTheTrackerAlsoAfterGoingBack() {
        phone.launch(WishToRegisterActivity.class, withOwl());
        tap("button_go");
        // leaving the register form ends that screen, while the wish-to-register screen goes on
        phone.back();
        tap("twitter_button");

        // Gathers the messages logged under the tracker's tag, in the order they were logged.
        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker")) {
            hits.add(item.msg);
        }
        // The order is checked too: the campaign page, the click that opens the form, the form
        // page, then the share click made after going back.
        assertEquals(List.of(
                "UA-00000000-1 page android_en/campaign",
                "UA-00000000-1 event button_clicks/famous_animalizer//0",
                "UA-00000000-1 page android_en/form",
                "UA-00000000-1 event button_clicks/share_twitter//0"), hits);
    }

    @Test
    public void splashParticipateAndPhotoLibraryAreRegisteredAndOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends Activity> screen : List.of(SplashActivity.class, ParticipateActivity.class, PhotoLibraryActivity.class)) {
            // getActivityInfo throws NameNotFoundException for a screen the manifest does not
            // declare, so this line alone checks that the screen is registered.
            app.getPackageManager().getActivityInfo(new ComponentName(app, screen), 0);
            Activity opened = phone.launch(screen, new Intent());
            assertSame(screen, opened.getClass());
            // A screen that finishes itself while launching fails here.
            assertFalse(opened.isFinishing());
        }
    }
}
