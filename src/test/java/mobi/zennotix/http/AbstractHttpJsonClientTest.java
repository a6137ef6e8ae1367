/*
 * Exercises the JSON HTTP client against a local REST server started by RestStore. One test writes
 * a document with PUT and reads it back with GET and DELETE. The other checks that a failing
 * status becomes an ITPResponseException. The client is an empty anonymous subclass, so only base
 * behaviour is tested, and each instance gets a fresh url under animals/ from System.nanoTime().
 */
package mobi.zennotix.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.RestStore;

@RunWith(RobolectricTestRunner.class)
public class AbstractHttpJsonClientTest {

    private final AbstractHttpJsonClient client = new AbstractHttpJsonClient(RuntimeEnvironment.getApplication()) {};
    // the stand-in answers gzip-compressed, as the client always asks for gzip
    private final String url = RestStore.start(0).baseUrl() + "animals/" + System.nanoTime();

    @Test
    public void putsGetsAndDeletesJsonFromGzippedReplies() throws Exception {
        HashMap<String, String> fields = new HashMap<>();
        // The value holds &, = and %, which have meaning in URL-encoded data, so the round trip
        // checks that they reach the server and come back intact.
        fields.put("name", "Lion & co = 100% king");
        fields.put("weight", "190");

        JsonObject stored = client.httpPutRequestAsJsonObject(url, fields);
        assertEquals("Lion & co = 100% king", stored.get("name").getAsString());
        assertEquals("190", stored.get("weight").getAsString());
        assertEquals(stored, client.httpGetRequestAsJsonObject(url, null));
        assertEquals(stored, client.httpDeleteRequestAsJsonObject(url, null));
    }

    @Test
    public void aStatusOf300OrMoreThrowsWithTheBodyKept() throws Exception {
        try {
            // Nothing was ever stored at this fresh url, so the DELETE gets a 404.
            client.httpDeleteRequestAsJsonElement(url, null);
            fail("a 404 must throw");
        } catch (ITPResponseException e) {
            assertEquals(404, e.getStatusCode());
            assertTrue(e.getBody().contains("no document at DELETE /animals/"));
        }
    }
}
