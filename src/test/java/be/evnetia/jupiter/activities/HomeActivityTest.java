/*
 * Launches the home screen against a local backend and checks the height of the start image and
 * the typeface given to the title and the action button.
 */
package be.evnetia.jupiter.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import be.evnetia.jupiter.JupiterTypeface;
import be.evnetia.jupiter.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.JupiterBackend;
import standin.Phone;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @BeforeClass
    public static void pointAtBackend() {
        // Set before any launch so the home screen loads its start image from this backend.
        System.setProperty("jupiter.api.url", JupiterBackend.start(0).baseUrl());
    }

    @Test
    public void homeShowsTheStartImageAtScreenWidth() {
        HomeActivity home = new Phone().launch(HomeActivity.class, new Intent());

        ImageView image = home.findViewById(R.id.home_image);
        assertNotNull(image.getDrawable());
        // the stand-in's start image is 400 x 200, so its height is half the screen width
        int width = home.getWindowManager().getDefaultDisplay().getWidth();
        // A 2:1 image at full width, so a screen 320 px wide gives a height of 160 (integer
        // division).
        assertEquals(width / 2, image.getLayoutParams().height);

        // assertSame demands the very object the shared JupiterTypeface instance returns, not just
        // an equal typeface.
        assertSame(JupiterTypeface.instance().getMedium(home.getAssets()),
                ((TextView) home.findViewById(R.id.home_title)).getTypeface());
        assertSame(JupiterTypeface.instance().getMedium(home.getAssets()),
                ((TextView) home.findViewById(R.id.btn_home_action)).getTypeface());
    }
}
