/*
 * Checks that the Facebook share buttons post the right story to a Graph service running locally,
 * and that one sign-in is kept across shares. The owl carries an image URL and a Facebook
 * description. The wish-to-register test also gives it an edited picture URL and the thank-you
 * test does not, which shows which picture each post uses.
 */
package be.evnetia.jupiter.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Environment;

import be.evnetia.jupiter.api.objects.MJAnimal;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GraphStandIn;
import standin.Phone;

@RunWith(RobolectricTestRunner.class)
public class FacebookShareTest {

    private static final String ME = "100001";

    /**
     * A new owl is built for every test, so the edited picture URL set in one test never reaches
     * the other.
     */
    private final MJAnimal owl = new MJAnimal(JsonParser.parseString("{\"ID\":2,\"Name\":\"Owl\",\"Image\":\"http://127.0.0.1/images/owl.png\","
            + "\"FacebookDescription\":\"I am the owl: calm, curious and wise!\"}"));

    @Test
    public void shareFromWishToRegisterPostsTheUploadedPictureAndKeepsTheSignIn() {
        GraphStandIn graph = GraphStandIn.start(0);
        Phone phone = new Phone();
        owl.setEditedAnimalPictureURL("http://127.0.0.1/uploads/me-as-owl.jpg");
        phone.launch(WishToRegisterActivity.class, new Intent()
                .putExtra(WishToRegisterActivity.PARAM_PICTURE_PATH, new File(Environment.getExternalStorageDirectory(), "portrait.jpg").getPath()).putExtra(WishToRegisterActivity.PARAM_ANIMAL, owl));
        // The counts are taken after launch, so only the sign-ins and posts caused by the taps are
        // measured.
        int signIns = graph.signIns();
        int posts = graph.wall(ME).size();

        phone.tap(phone.find("facebook_button"));
        JsonObject post = graph.wall(ME).get(0);
        assertEquals("I am the owl: calm, curious and wise!", post.get("description").getAsString());
        // With an edited picture URL set, the post shows that upload, not the animal's Image.
        assertEquals("http://127.0.0.1/uploads/me-as-owl.jpg", post.get("picture").getAsString());
        assertEquals("Owl", post.get("name").getAsString());
        // The first share signs in exactly once.
        assertEquals(signIns + 1, graph.signIns());

        // the session is kept: a second share posts again without a new sign-in
        phone.tap(phone.find("facebook_button"));
        // Two taps give two posts, and the sign-in count stays one above where it started.
        assertEquals(posts + 2, graph.wall(ME).size());
        assertEquals(signIns + 1, graph.signIns());
    }

    @Test
    public void shareFromThankYouWithoutUploadPostsTheAnimalImage() {
        GraphStandIn graph = GraphStandIn.start(0);
        Phone phone = new Phone();
        phone.launch(ThankYouActivity.class, new Intent().putExtra(ThankYouActivity.PARAM_ANIMAL, owl));

        phone.tap(phone.find("facebook_button"));
        // Without an edited picture URL, the post shows the animal's Image.
        assertEquals("http://127.0.0.1/images/owl.png", graph.wall(ME).get(0).get("picture").getAsString());
    }
}
