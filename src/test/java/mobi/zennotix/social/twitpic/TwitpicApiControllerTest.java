/*
 * Checks TwitpicApiController.uploadPhoto twice with the same picture. The first upload uses the
 * authorization of a TwitterApiController that has not signed in and must fail. The second runs
 * after TwitterApiControllerTest.auth plays a granted sign-in and must succeed. A fresh
 * TwitpicApiController is built from twitter.getAuthorization() after the sign-in instead of
 * reusing the first one.
 */
package mobi.zennotix.social.twitpic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import mobi.zennotix.Callbacks;
import mobi.zennotix.social.twitpic.callback.TwitpicUploadPhotoCallback;
import mobi.zennotix.social.twitter.TwitterApiController;
import mobi.zennotix.social.twitter.TwitterApiControllerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Phone;

@RunWith(RobolectricTestRunner.class)
public class TwitpicApiControllerTest {

    @Test
    public void uploadWithTheTwitterSignIn() throws Exception {
        Phone phone = new Phone();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TwitterApiController twitter = new TwitterApiController(activity, "example-consumer-key", "example-consumer-secret", 1);
        Callbacks calls = new Callbacks();
        // The test image's bytes are copied into a temp file and kept, so the uploaded picture can
        // be compared byte for byte.
        File picture = File.createTempFile("owl", ".png");
        byte[] bytes = Files.readAllBytes(new File("stubs/data/images/owl.png").toPath());
        Files.write(picture.toPath(), bytes);

        // Twitpic refuses an upload without the Twitter sign-in
        new TwitpicApiController(activity, twitter.getAuthorization(), "twitpic-key").uploadPhoto(calls.as(TwitpicUploadPhotoCallback.class), picture);
        phone.settle();
        assertEquals("onTwitpicUploadPhotoFailed", calls.last());

        // Passing false plays a granted sign-in. The same Callbacks records both Twitter and
        // Twitpic calls, so last() is read right after each step.
        TwitterApiControllerTest.auth(phone, activity, twitter, calls, false);
        new TwitpicApiController(activity, twitter.getAuthorization(), "twitpic-key").uploadPhoto(calls.as(TwitpicUploadPhotoCallback.class), picture);
        phone.settle();
        assertEquals("onTwitpicUploadPhotoSuccess", calls.last());
        // The single-index arg of the latest call is cast to a String URL. The content served
        // there must equal the original bytes.
        assertArrayEquals(bytes, new URL((String) calls.arg(0)).openStream().readAllBytes());
    }
}
