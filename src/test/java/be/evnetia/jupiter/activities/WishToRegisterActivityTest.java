/*
 * Opens WishToRegisterActivity with a grey photo and the lion. It checks that the portrait is
 * loaded from that file and that "button_go" opens RegisterActivity with the same path and animal.
 */
package be.evnetia.jupiter.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.JupiterBackend;
import standin.Phone;

@RunWith(RobolectricTestRunner.class)
public class WishToRegisterActivityTest {

    @BeforeClass
    public static void pointAtBackend() {
        System.setProperty("jupiter.api.url", JupiterBackend.start(0).baseUrl());
    }

    @Test
    public void thePortraitShowsAndGoOpensTheRegisterForm() throws Exception {
        String picture = Pictures.photo(320, 240, Color.GRAY);
        Phone phone = new Phone();
        WishToRegisterActivity wish = phone.launch(WishToRegisterActivity.class, new Intent()
                .putExtra(WishToRegisterActivity.PARAM_PICTURE_PATH, picture).putExtra(WishToRegisterActivity.PARAM_ANIMAL, Pictures.lion()));
        // 320 is the photo's own width, so the portrait is the file at its own size.
        assertEquals(320, wish.portraitImageView.getDrawable().getIntrinsicWidth());

        phone.tap(phone.find("button_go"));
        Intent register = ((RegisterActivity) phone.current()).getIntent();
        // The picture path and the animal's UUID reach the register form unchanged.
        assertEquals(picture, register.getStringExtra(RegisterActivity.PARAM_PICTURE_PATH));
        assertEquals("uuid-of-the-quiz", ((RegisterActivity) phone.current()).animal.getAnimalUUID());
    }
}
