/*
 * Tests HyvesApiController's OAuth login and its users, hubs, scraps and blogs calls against a
 * local Hyves API from HyvesApi, registered once for the class with a consumer key and secret.
 * signIn builds a controller with that secret and lets startLogin fetch a request token and show
 * the authorize page. It then follows the page's redirect itself and hands the callback url to the
 * dialog's WebViewClient. Results are read from Callbacks by callback name, and the last test
 * covers a wrong secret, a cancelled login and calls made without authorization.
 */
package mobi.zennotix.social.hyves;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mobi.zennotix.Callbacks;
import mobi.zennotix.social.hyves.callback.HyvesCreateBlogCallback;
import mobi.zennotix.social.hyves.callback.HyvesCreateScrapCallback;
import mobi.zennotix.social.hyves.callback.HyvesGetScrapsCallback;
import mobi.zennotix.social.hyves.callback.HyvesHubsGetByShortnameCallback;
import mobi.zennotix.social.hyves.callback.HyvesLoginCallback;
import mobi.zennotix.social.hyves.callback.HyvesUsersGetByUsernameCallback;
import mobi.zennotix.social.hyves.callback.HyvesUsersGetCallback;
import mobi.zennotix.social.hyves.objects.HyvesHub;
import mobi.zennotix.social.hyves.objects.HyvesUser;
import mobi.zennotix.social.hyves.objects.Scrap;
import mobi.zennotix.social.hyves.objects.Scraps;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.HyvesApi;
import standin.Phone;

@RunWith(RobolectricTestRunner.class)
public class HyvesApiControllerTest {

    /**
     * These comma-separated API methods are requested at login, one for each call the tests make.
     */
    private static final String METHODS = "users.get,users.getByUsername,users.getScraps,users.createScrap,"
            + "hubs.getScraps,hubs.createScrap,hubs.getByShortname,blogs.create";
    private static HyvesApi hyves;

    private final Phone phone = new Phone();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Callbacks results = new Callbacks();

    @BeforeClass
    public static void pointAtStandIn() {
        hyves = HyvesApi.start(0);
        // The secret holds a slash, a plus and a space, so every signature made with it exercises
        // encoding of those characters.
        hyves.addConsumer("jupiter-key", "s3cret/+ key");
        System.setProperty("hyves.api.url", hyves.apiUrl());
        System.setProperty("hyves.authorize.url", hyves.authorizeUrl());
    }

    /** auth up to the login dialog: the controller asks a request token and shows its authorize page. */
    private WebView startLogin(HyvesApiController controller) {
        controller.auth(activity, results.as(HyvesLoginCallback.class), METHODS);
        // settle() lets the request-token call finish before the dialog is looked for.
        phone.settle();
        Dialog dialog = phone.showingDialog();
        assertTrue(dialog instanceof HyvesLoginDialog);
        return (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    private HyvesApiController signIn() throws Exception {
        HyvesApiController controller = new HyvesApiController(activity, "jupiter-key", "s3cret/+ key", 1);
        WebView page = startLogin(controller);
        // the host's part: the login page sends the browser on to the callback URL
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the callback url is taken from Location instead of being
        // loaded.
        connection.setInstanceFollowRedirects(false);
        String callback = connection.getHeaderField("Location");
        assertTrue(callback.startsWith("hyvesconnect://calback?oauth_token="));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, callback);
        phone.settle();
        assertEquals(List.of("onHyvesLoginSuccess"), results.calls);
        assertTrue(controller.isAuthorized());
        // Cleared so each test's assertions see only the callbacks made after login.
        results.calls.clear();
        return controller;
    }

    @Test
    public void signsInThenGetsUsersByIdAndByName() throws Exception {
        HyvesApiController controller = signIn();

        // One known id and the unknown id 404 are asked for. The result map is keyed by userid and
        // holds only the owner, so the unknown id is dropped while the call still succeeds.
        controller.users_get(results.as(HyvesUsersGetCallback.class), new ArrayList<>(List.of(hyves.owner.userid(), "404")),
                null, new ArrayList<>(List.of("profilepicture")));
        controller.users_getByUsername(results.as(HyvesUsersGetByUsernameCallback.class),
                new ArrayList<>(List.of("jupiterfan")), null, null);
        // Both requests are issued before a single settle(), which completes them together, and
        // each reports to its own callback.
        phone.settle();

        HashMap<String, HyvesUser> byId = results.arg("onUsersGetSuccess", 0);
        assertEquals(List.of(hyves.owner.userid()), new ArrayList<>(byId.keySet()));
        assertEquals("Jo Peeters", byId.get(hyves.owner.userid()).getDisplayName());
        assertTrue(byId.get(hyves.owner.userid()).getProfilePictureMedium().endsWith("/icon_medium.jpg"));
        HashMap<String, HyvesUser> byName = results.arg("onUsersGetByUsernameSuccess", 0);
        assertEquals("Peeters", byName.get(hyves.owner.userid()).getLastName());
    }

    @Test
    public void createsAndReadsScrapsOfUsersAndHubs() throws Exception {
        HyvesApiController controller = signIn();
        // Names carry System.nanoTime() so members and hubs added by other tests on the shared
        // server do not clash.
        String friend = hyves.addMember("friend" + System.nanoTime(), "Sam", "Janssens").userid();
        String hubId = hyves.addHub("lions" + System.nanoTime(), "Lions");
        // reserved and non-ASCII characters must be signed as RFC 3986 encodes them, or the stand-in refuses the call
        String[] bodies = {"Hé, you're a lion! 100% * ~ & = + ?", "second", "third"};
        // Each scrap is created and checked before the next, so they are stored in this order for
        // the ascending read below.
        for (String body : bodies) {
            controller.users_createScrap(results.as(HyvesCreateScrapCallback.class), friend, body);
            phone.settle();
            assertEquals(body, results.<Scrap>arg("onCreateScrapSuccess", 1).getBody());
        }
        controller.hubs_createScrap(results.as(HyvesCreateScrapCallback.class), hubId, "Roar");
        phone.settle();
        // The first callback argument is the target hub id and the second is the created Scrap,
        // whose author is the signed-in owner.
        assertEquals(hubId, results.arg("onCreateScrapSuccess", 0));
        assertEquals(hyves.owner.userid(), results.<Scrap>arg("onCreateScrapSuccess", 1).getUserId());

        // Two results per page in ascending order: three scraps give page 1 of 2, holding the
        // first two bodies.
        controller.users_getScraps(results.as(HyvesGetScrapsCallback.class), friend, 2, "asc");
        phone.settle();
        Scraps scraps = results.arg("onGetScrapsSuccess", 1);
        assertEquals(List.of(bodies[0], bodies[1]), List.of(scraps.get(0).getBody(), scraps.get(1).getBody()));
        assertEquals(friend, scraps.get(0).getTargetUserId());
        assertEquals(List.of(1, 2, 3, 2), List.of(scraps.getCurrentPage(), scraps.getTotalPages(),
                scraps.getTotalResults(), scraps.getResultsPerPage()));

        controller.hubs_getScraps(results.as(HyvesGetScrapsCallback.class), hubId);
        phone.settle();
        assertEquals(hubId, results.arg("onGetScrapsSuccess", 0));
        assertEquals("Roar", results.<Scraps>arg("onGetScrapsSuccess", 1).get(0).getBody());
        // Searching all recorded calls makes sure no step failed along the way.
        assertFalse(results.calls.contains("onGetScrapsFailed") || results.calls.contains("onCreateScrapFailed"));
    }

    @Test
    public void getsHubsByShortNameAndCreatesABlog() throws Exception {
        HyvesApiController controller = signIn();
        String shortname = "owls" + System.nanoTime();
        String hubId = hyves.addHub(shortname, "Owls");

        // The result map is keyed by hub id, not by the short name that was asked for.
        controller.hubs_getByShortname(results.as(HyvesHubsGetByShortnameCallback.class), new ArrayList<>(List.of(shortname)));
        controller.blogs_create(results.as(HyvesCreateBlogCallback.class), "My animal", "I am an owl", "public");
        phone.settle();

        HashMap<String, HyvesHub> hubs = results.arg("onHubsGetByShortnameSuccess", 0);
        assertEquals("Owls", hubs.get(hubId).getTitle());
        assertTrue(hubs.get(hubId).isVisible());
        assertTrue(results.calls.contains("onCreateBlogSuccess"));
        // The blog body is read from the server's stored blogs, with the newest last.
        assertEquals("I am an owl", hyves.blogs().get(hyves.blogs().size() - 1).get("body").getAsString());
    }

    @Test
    public void failedOrRefusedLoginsAndUnauthorizedCallsFail() {
        // a wrong consumer secret: the stand-in refuses the signature, no login page is shown
        HyvesApiController wrongSecret = new HyvesApiController(activity, "jupiter-key", "guess", 1);
        wrongSecret.auth(activity, results.as(HyvesLoginCallback.class), METHODS);
        phone.settle();
        assertEquals(List.of("onHyvesLoginFailed"), results.calls);
        assertNull(phone.showingDialog());

        // the user backs out of the login page
        results.calls.clear();
        HyvesApiController controller = new HyvesApiController(activity, "jupiter-key", "s3cret/+ key", 1);
        startLogin(controller);
        // Backing out reports the failure at once, with no settle() in between.
        phone.back();
        assertEquals(List.of("onHyvesLoginFailed"), results.calls);
        assertFalse(controller.isAuthorized());

        // without authorization the calls fail at once with what was asked
        ArrayList<String> ids = new ArrayList<>(List.of("1"));
        controller.users_get(results.as(HyvesUsersGetCallback.class), ids, null, null);
        assertEquals(ids, results.arg("onUsersGetFailed", 0));
    }
}
