/*
 * Exercises TinyUrlApiController.get against the service address that is set in the system
 * property tinyurl.api.url before any test runs. Each test calls get with a Callbacks proxy for
 * TinyUrlGetCallback and calls phone.settle(). It then checks which callback methods were recorded
 * and with which arguments.
 */
package mobi.zennotix.social.tinyurl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import mobi.zennotix.Callbacks;
import mobi.zennotix.social.tinyurl.callback.TinyUrlGetCallback;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Phone;
import standin.TinyUrl;

@RunWith(RobolectricTestRunner.class)
public class TinyUrlApiControllerTest {

    private final Phone phone = new Phone();
    private final Callbacks results = new Callbacks();
    private final TinyUrlApiController controller = new TinyUrlApiController(RuntimeEnvironment.getApplication());

    @BeforeClass
    public static void pointAtStandIn() {
        // This runs once, before the class's instances exist, so the property is already set when
        // each test's controller field is built.
        System.setProperty("tinyurl.api.url", TinyUrl.start(0).apiUrl());
    }

    @Test
    public void shortensAUrlThatLeadsBackToIt() throws Exception {
        // The long URL carries a query, an escaped space and a fragment, so the round trip checks
        // that none of them is altered.
        String longUrl = "http://partners.example/myanimal/result?animal=lion&name=Jo%20Peeters#top";
        controller.get(results.as(TinyUrlGetCallback.class), longUrl);
        phone.settle();

        // Exactly one callback, the success one, may fire. Its first argument echoes the long URL
        // and its second is the short one.
        assertEquals(List.of("onGetSuccess"), results.calls);
        assertEquals(longUrl, results.arg("onGetSuccess", 0));
        String shortUrl = results.arg("onGetSuccess", 1);
        assertNotEquals(longUrl, shortUrl);
        HttpURLConnection connection = (HttpURLConnection) new URL(shortUrl).openConnection();
        // Redirects are not followed, so the Location header of the short URL's reply can be
        // compared with the long URL without fetching the target.
        connection.setInstanceFollowRedirects(false);
        assertEquals(longUrl, connection.getHeaderField("Location"));
    }

    @Test
    public void aUrlTheServiceRefusesFails() {
        controller.get(results.as(TinyUrlGetCallback.class), "not a url");
        phone.settle();
        // The refused input is passed back unchanged as the failure callback's first argument.
        assertEquals(List.of("onGetFailed"), results.calls);
        assertEquals("not a url", results.arg("onGetFailed", 0));
    }
}
