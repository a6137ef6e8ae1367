/*
 * Drives FacebookApiController against a local Graph server from GraphStandIn. Each test starts
 * from a controller signed in by signIn(), and every asynchronous call is followed by
 * phone.settle() before the Callbacks record is read through last() and arg(). The tests cover a
 * session kept across controller instances until logout, a wall post's like and comment round
 * trip, photo upload and lookups of friends, liked pages and app requests. They also check that a
 * rejected token clears the session and that each example activity starts.
 */
package mobi.zennotix.social.facebook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.android.Facebook;
import com.facebook.android.SessionStore;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import mobi.zennotix.Callbacks;
import mobi.zennotix.social.facebook.callback.FacebookCommentOnWallpostCallback;
import mobi.zennotix.social.facebook.callback.FacebookGetFriendsCallback;
import mobi.zennotix.social.facebook.callback.FacebookGetFriendsUsingAppCallback;
import mobi.zennotix.social.facebook.callback.FacebookGetMeCallback;
import mobi.zennotix.social.facebook.callback.FacebookGetPhotoCallback;
import mobi.zennotix.social.facebook.callback.FacebookGetWallCallback;
import mobi.zennotix.social.facebook.callback.FacebookGetWallPostCallback;
import mobi.zennotix.social.facebook.callback.FacebookLikeWallPostCallback;
import mobi.zennotix.social.facebook.callback.FacebookLoginCallback;
import mobi.zennotix.social.facebook.callback.FacebookLogoutCallback;
import mobi.zennotix.social.facebook.callback.FacebookPostMessageOnWallCallback;
import mobi.zennotix.social.facebook.callback.FacebookUnLikeWallPostCallback;
import mobi.zennotix.social.facebook.callback.FacebookUploadPhotoCallback;
import mobi.zennotix.social.facebook.callback.FacebookUserAppRequestCallback;
import mobi.zennotix.social.facebook.callback.FacebookUserLikesPageCallback;
import mobi.zennotix.social.facebook.examples.FacebookAuthExample;
import mobi.zennotix.social.facebook.examples.FacebookCommentOnWallPostExample;
import mobi.zennotix.social.facebook.examples.FacebookGetMeExample;
import mobi.zennotix.social.facebook.examples.FacebookGetWallExample;
import mobi.zennotix.social.facebook.examples.FacebookGetWallPostExample;
import mobi.zennotix.social.facebook.examples.FacebookPostMessageOnWallPostExample;
import mobi.zennotix.social.facebook.examples.FacebookPublishStreamExample;
import mobi.zennotix.social.facebook.objects.FacebookMe;
import mobi.zennotix.social.facebook.objects.FacebookPhoto;
import mobi.zennotix.social.facebook.objects.FacebookWall;
import mobi.zennotix.social.facebook.objects.FacebookWallPost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.GraphStandIn;
import standin.Phone;

@RunWith(RobolectricTestRunner.class)
public class FacebookApiControllerTest {

    private static final String APP_ID = "000000000000000";

    private Phone phone;
    private Activity activity;
    private FacebookApiController facebook;
    private final Callbacks calls = new Callbacks();

    @Before
    public void signIn() {
        phone = new Phone();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        facebook = new FacebookApiController(activity, APP_ID, 1);
        // Runs on a fresh activity and controller before every test, and the login must report
        // success before any test body runs.
        facebook.auth(activity, calls.as(FacebookLoginCallback.class), "publish_stream,read_stream");
        phone.settle();
        assertEquals("onFacebookLoginSuccess", calls.last());
    }

    @Test
    public void signInIsKeptUntilLogout() {
        // Records how many logins the server has seen so far, to show below that the second
        // controller adds none.
        int signIns = GraphStandIn.start(0).signIns();
        // A second controller on the same activity is already authorized, so the session from
        // signIn() is kept outside the controller object.
        FacebookApiController again = new FacebookApiController(activity, APP_ID, 1);
        assertTrue(again.isAuthorized());
        // auth on an authorized controller reports success without settle() and without another
        // login at the server.
        again.auth(activity, calls.as(FacebookLoginCallback.class), "publish_stream");
        assertEquals("onFacebookLoginSuccess", calls.last());
        assertEquals(signIns, GraphStandIn.start(0).signIns());

        // Logging out through the first controller also deauthorizes the second, since both read
        // the same saved session.
        facebook.logout(activity, calls.as(FacebookLogoutCallback.class));
        phone.settle();
        assertEquals("onFacebookLogoutSuccess", calls.last());
        assertFalse(again.isAuthorized());
    }

    @Test
    public void meWallPostsLikesAndComments() {
        facebook.getMe(calls.as(FacebookGetMeCallback.class));
        phone.settle();
        // arg(0) here is read as the first argument of the latest callback, the FacebookMe.
        FacebookMe me = (FacebookMe) calls.arg(0);
        assertEquals("Sam Standin", me.getFirstName() + " " + me.getLastName());

        // 100002 is one of the friends returned later, and the callback's second argument is the
        // new post's id, which every step below uses.
        facebook.postMessageOnWall(calls.as(FacebookPostMessageOnWallCallback.class), "100002", "Roar, Alex!");
        phone.settle();
        assertEquals("onPostMessageOnWallSuccess", calls.last());
        String postId = (String) calls.arg(1);
        // The boolean changes which posts come back: with false the new message is the first
        // entry, while with true, two calls down, this wall returns none.
        facebook.getWall(calls.as(FacebookGetWallCallback.class), "100002", false);
        phone.settle();
        FacebookWall feed = (FacebookWall) calls.arg(1);
        assertEquals(postId, feed.get(0).getId());
        assertEquals("Roar, Alex!", feed.get(0).getMessage());
        facebook.getWall(calls.as(FacebookGetWallCallback.class), "100002", true);
        phone.settle();
        assertTrue(((FacebookWall) calls.arg(1)).isEmpty());

        facebook.likeWallPost(calls.as(FacebookLikeWallPostCallback.class), postId);
        phone.settle();
        assertEquals("onLikeWallPostSuccess", calls.last());
        facebook.commentOnWallPost(calls.as(FacebookCommentOnWallpostCallback.class), postId, "Nice one");
        phone.settle();
        assertEquals("onCommentOnWallPostSuccess", calls.last());
        facebook.getWallPost(calls.as(FacebookGetWallPostCallback.class), postId);
        phone.settle();
        FacebookWallPost post = (FacebookWallPost) calls.arg(1);
        // One like and one comment were added above, and the fetched post reflects both.
        assertEquals(1, post.getLikesCount());
        assertEquals("Nice one", post.getComments().get(0).getMessage());
        assertTrue(post.canComment() && post.canLike());

        facebook.unLikeWallPost(calls.as(FacebookUnLikeWallPostCallback.class), postId);
        phone.settle();
        assertEquals("onUnLikeWallPostSuccess", calls.last());
        // the Graph answers false when there is no like to take back
        facebook.unLikeWallPost(calls.as(FacebookUnLikeWallPostCallback.class), postId);
        phone.settle();
        assertEquals("onUnLikeWallPostFailed", calls.last());
    }

    @Test
    public void photosFriendsPagesAndRequests() throws Exception {
        // The temp file is filled with lion.png's bytes so the photo's source url can be compared
        // with them byte for byte after the upload.
        File picture = File.createTempFile("lion", ".png");
        byte[] bytes = Files.readAllBytes(new File("stubs/data/images/lion.png").toPath());
        Files.write(picture.toPath(), bytes);
        facebook.uploadPhoto(calls.as(FacebookUploadPhotoCallback.class), picture, "Me as a lion");
        phone.settle();
        assertEquals("onFacebookUploadPhotoSuccess", calls.last());
        // The upload shows up as the newest story on the user's own wall, and its object id, not
        // the story id, names the photo.
        facebook.getWall(calls.as(FacebookGetWallCallback.class), "me", true);
        phone.settle();
        FacebookWallPost story = ((FacebookWall) calls.arg(1)).get(0);
        assertTrue(story.isPhoto());
        facebook.getPhoto(calls.as(FacebookGetPhotoCallback.class), story.getObjectId());
        phone.settle();
        FacebookPhoto photo = (FacebookPhoto) calls.arg(1);
        assertEquals("Me as a lion", photo.getName());
        // Reading the source url directly proves the stored photo is the uploaded file unchanged.
        assertArrayEquals(bytes, new URL(photo.getSource()).openStream().readAllBytes());

        // five friends come in three pages
        facebook.getFriends(calls.as(FacebookGetFriendsCallback.class));
        phone.settle();
        // All pages are gathered before the callback fires, so it reports five entries rather than
        // one page's share.
        assertEquals(5, ((List<?>) calls.arg(0)).size());
        assertTrue(calls.arg(0).toString().contains("id=100006, name=Lou Bear"));
        facebook.getFriendsUsingApp(calls.as(FacebookGetFriendsUsingAppCallback.class));
        phone.settle();
        // Only these two friends are reported as using the app, in this order.
        assertEquals(Arrays.asList("100002", "100004"), calls.arg(0));

        // 300003 is on the second page of the user's likes; 300004 is on none
        facebook.userLikesPage(activity, calls.as(FacebookUserLikesPageCallback.class), "me", "300003");
        phone.settle();
        assertEquals(true, calls.arg(0));
        facebook.userLikesPage(activity, calls.as(FacebookUserLikesPageCallback.class), "me", "300004");
        phone.settle();
        assertEquals(false, calls.arg(0));

        facebook.userAppRequest(activity, calls.as(FacebookUserAppRequestCallback.class), "100003", "Which animal are you?");
        phone.settle();
        assertEquals("onUserAppRequestSuccess", calls.last());
    }

    @Test
    public void oauthExceptionEndsTheSession() {
        // Each entry calls one operation that must notice the rejected token, and all five run
        // against the same controller.
        List<Consumer<FacebookApiController>> readers = List.of(
                controller -> controller.getMe(calls.as(FacebookGetMeCallback.class)),
                controller -> controller.getWall(calls.as(FacebookGetWallCallback.class), "me", false),
                controller -> controller.getWallPost(calls.as(FacebookGetWallPostCallback.class), "100001_1"),
                controller -> controller.commentOnWallPost(calls.as(FacebookCommentOnWallpostCallback.class), "100001_1", "Hi"),
                controller -> controller.postMessageOnWall(calls.as(FacebookPostMessageOnWallCallback.class), "me", "Hi"));
        for (Consumer<FacebookApiController> reader : readers) {
            // a session the Graph does not know (it revoked it, or it is from another server)
            Facebook stale = new Facebook(APP_ID);
            stale.setAccessToken("revoked-token");
            stale.setAccessExpires(System.currentTimeMillis() + 3600000);
            SessionStore.save(stale, activity);
            assertTrue(facebook.isAuthorized());

            reader.accept(facebook);
            phone.settle();
            // Passing last() as the message names the callback that fired if it does not end in
            // Failed. The session must then be gone, which is why each round saves the stale
            // session again.
            assertTrue(calls.last(), calls.last().endsWith("Failed"));
            assertFalse(facebook.isAuthorized());
        }
    }

    @Test
    public void theExamplesOpen() {
        // Each example activity must get through Robolectric's full setup lifecycle without
        // throwing.
        for (Class<? extends Activity> example : List.of(FacebookAuthExample.class, FacebookCommentOnWallPostExample.class,
                FacebookGetMeExample.class, FacebookGetWallExample.class, FacebookGetWallPostExample.class,
                FacebookPostMessageOnWallPostExample.class, FacebookPublishStreamExample.class)) {
            Robolectric.buildActivity(example).setup();
        }
    }
}
