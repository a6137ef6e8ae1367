/*
 * Tests FoursquareApiController's browser login and its check-ins against a local Foursquare API
 * from FoursquareApi, whose urls are set as system properties once for the class. logIn drives the
 * login dialog's WebView by hand: it either follows the login page's redirect itself or uses a
 * given url, then hands that url to the WebViewClient. A successful login is followed by four
 * check-in forms whose stored records are read back from the server, and a denied login leaves
 * check-ins failing with none stored.
 */
package mobi.zennotix.social.foursquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import mobi.zennotix.Callbacks;
import mobi.zennotix.social.foursquare.callback.FoursquareCheckinCallback;
import mobi.zennotix.social.foursquare.callback.FoursquareLoginCallback;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.FoursquareApi;
import standin.Phone;

@RunWith(RobolectricTestRunner.class)
public class FoursquareApiControllerTest {

    /**
     * This is the redirect uri given to the controller, and the denied-login test builds its
     * callback url from it.
     */
    private static final String CALLBACK = "jupiter://foursquare";
    private static FoursquareApi foursquare;

    private final Phone phone = new Phone();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Callbacks results = new Callbacks();
    private final FoursquareApiController controller = new FoursquareApiController(activity, "jupiter-client", CALLBACK, 1);

    @BeforeClass
    public static void pointAtStandIn() {
        foursquare = FoursquareApi.start(0);
        System.setProperty("foursquare.api.url", foursquare.apiUrl());
        System.setProperty("foursquare.auth.url", foursquare.authenticateUrl());
    }

    /** auth shows the login page; the page then sends the browser to the given URL (the host's part). */
    private void logIn(String sentTo) throws Exception {
        controller.auth(activity, results.as(FoursquareLoginCallback.class));
        Dialog dialog = phone.showingDialog();
        assertTrue(dialog instanceof FoursquareLoginDialog);
        WebView page = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        if (sentTo == null) {
            HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
            // Redirects are not followed, so the Location header, which holds the url the login
            // page sends the browser to, can be read and passed on.
            connection.setInstanceFollowRedirects(false);
            sentTo = connection.getHeaderField("Location");
        }
        // Calling shouldOverrideUrlLoading directly takes the place of a real navigation, so the
        // controller's client sees the callback url.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, sentTo);
        phone.settle();
    }

    @Test
    public void logsInThenChecksInInEveryForm() throws Exception {
        logIn(null);
        assertEquals(List.of("onFoursquareLoginSuccess"), results.calls);
        assertTrue(controller.isAuthorized());

        FoursquareCheckinCallback callback = results.as(FoursquareCheckinCallback.class);
        controller.checkinAtVenue(callback, "Antwerp Zoo");
        phone.settle();
        // The arguments are longitude then latitude. The server receives them as ll in
        // latitude,longitude order with six decimals, so 51.2167 becomes 51.216700.
        controller.checkinAtVenue(callback, "Antwerp Zoo", 4.42, 51.2167);
        phone.settle();
        controller.checkinAtVenue(callback, "4b0588f1f964a520c4de22e3", "public");
        phone.settle();
        controller.checkinAtVenue(callback, "4b0588f1f964a520c4de22e3", "public,twitter", "I am a lion!");
        phone.settle();

        assertEquals(4, results.calls.stream().filter("onFoursquareCheckinSuccess"::equals).count());
        List<JsonObject> checkins = foursquare.checkins();
        // The server keeps check-ins from every test, so only the last four belong to this one.
        List<JsonObject> mine = checkins.subList(checkins.size() - 4, checkins.size());
        assertEquals("Antwerp Zoo", mine.get(0).get("venue").getAsString());
        assertEquals("51.216700,4.420000", mine.get(1).get("ll").getAsString());
        assertEquals("4b0588f1f964a520c4de22e3", mine.get(2).get("venueId").getAsString());
        // Without a shout argument, the record's shout is JSON null rather than absent.
        assertTrue(mine.get(2).get("shout").isJsonNull());
        assertEquals("public,twitter", mine.get(3).get("broadcast").getAsString());
        assertEquals("I am a lion!", mine.get(3).get("shout").getAsString());
    }

    @Test
    public void aDeniedLoginLeavesCheckInsRefused() throws Exception {
        // Passing this url skips the redirect lookup, and the access_denied error arrives in the
        // url's fragment.
        logIn(CALLBACK + "#error=access_denied");
        assertEquals(List.of("onFoursquareLoginFailed"), results.calls);
        assertFalse(controller.isAuthorized());

        int before = foursquare.checkins().size();
        controller.checkinAtVenue(results.as(FoursquareCheckinCallback.class), "4b0588f1f964a520c4de22e3", "public");
        phone.settle();
        // The unchanged count below shows the refusal happens without a check-in being stored.
        assertTrue(results.calls.contains("onFoursquareCheckingFailed"));
        assertEquals(before, foursquare.checkins().size());
    }
}
