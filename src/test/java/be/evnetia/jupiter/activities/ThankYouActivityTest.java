/*
 * Opens ThankYouActivity over a home screen with a grey photo from Pictures and the lion. It
 * checks the result texts, the portrait and its animation, and that "Again" returns home with
 * nothing left beneath.
 */
package be.evnetia.jupiter.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.JupiterBackend;
import standin.Phone;

@RunWith(RobolectricTestRunner.class)
public class ThankYouActivityTest {

    @BeforeClass
    public static void pointAtBackend() {
        System.setProperty("jupiter.api.url", JupiterBackend.start(0).baseUrl());
    }

    @Test
    public void theResultAndTheAnimatedPortraitShowThenAgainGoesHome() throws Exception {
        Phone phone = new Phone();
        // Home comes first so "Again" has a home screen to return to.
        phone.launch(HomeActivity.class, new Intent());
        ThankYouActivity thanks = phone.launch(ThankYouActivity.class, new Intent()
                .putExtra(ThankYouActivity.PARAM_PICTURE_PATH, Pictures.photo(320, 240, Color.GRAY))
                .putExtra(ThankYouActivity.PARAM_ANIMAL, Pictures.lion()));

        assertEquals("You are the lion!", ((TextView) phone.find("animal_title_text")).getText().toString());
        assertEquals("Bold and warm-hearted.", ((TextView) phone.find("animal_description_text")).getText().toString());
        assertEquals("Want to know more about the Lion?", ((TextView) phone.find("animal_learn_more_text")).getText().toString());
        assertEquals(View.VISIBLE, thanks.portraitImageView.getVisibility());
        // 320 is the photo's own width, so the portrait shows the file at its own size.
        assertEquals(320, thanks.portraitImageView.getDrawable().getIntrinsicWidth());
        assertNotNull(thanks.portraitImageView.getAnimation());
        // fillAfter keeps the portrait at the animation's end state once it finishes.
        assertTrue(thanks.portraitImageView.getAnimation().getFillAfter());

        phone.tap(phone.find("Again"));
        assertSame(HomeActivity.class, phone.current().getClass());
        phone.back();
        // null: pressing back on home leaves no screen.
        assertEquals(null, phone.current());
    }
}
