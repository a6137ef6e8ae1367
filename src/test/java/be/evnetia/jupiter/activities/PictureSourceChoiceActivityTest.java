/*
 * Follows the route from picking a picture source to the editing screen: the camera or library
 * intent, the hand-off to a crop app, and the file that carries the picture. phoneWithCropApps
 * sets which crop apps the phone offers, and every outside app that is started shows up in the
 * phone's log. The tests cover one crop app, a chooser among several, cancelling the chooser, a
 * rebuild while cropping, and no crop app at all.
 */
package be.evnetia.jupiter.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import be.evnetia.jupiter.R;

import java.io.File;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.JupiterBackend;
import standin.Phone;
import standin.PhoneApps;

@RunWith(RobolectricTestRunner.class)
public class PictureSourceChoiceActivityTest {

    @BeforeClass
    public static void pointAtBackend() {
        System.setProperty("jupiter.api.url", JupiterBackend.start(0).baseUrl());
    }

    /**
     * Launches the source choice screen for the lion, with the named crop apps as the phone's
     * outside apps.
     */
    private static Phone phoneWithCropApps(String... cropApps) {
        Phone phone = new Phone();
        phone.setExternalApps(new PhoneApps(cropApps));
        phone.launch(PictureSourceChoiceActivity.class, new Intent().putExtra(PictureSourceChoiceActivity.PARAM_ANIMAL, Pictures.lion()));
        return phone;
    }

    @Test
    public void theCameraPictureGoesStraightToTheOneCropAppThenToEditing() {
        Phone phone = phoneWithCropApps("Gallery");
        phone.tap(phone.find("button_camera"));

        List<String> log = phone.takeLog();
        // Exactly two starts: the camera capture, then the only crop app directly, with no chooser
        // in between.
        assertEquals(2, log.size());
        assertTrue(log.get(0), log.get(0).contains("IMAGE_CAPTURE"));
        assertTrue(log.get(1), log.get(1).contains("component=com.example.gallery/"));
        // the crop app's output: 4:3 at three quarters of the 320 px screen, in the camera's file
        String path = phone.current().getIntent().getStringExtra(EditPictureActivity.PARAM_PICTURE_PATH);
        // The crop output is the camera's own file, evnetia-snapshot.jpg in external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "evnetia-snapshot.jpg").getPath(), path);
        Bitmap cropped = Pictures.open(path);
        // Three quarters of 320 is 240, and 4:3 makes the height 240 × 3 / 4 = 180.
        assertEquals(240, cropped.getWidth());
        assertEquals(180, cropped.getHeight());
        assertEquals("Lion", ((EditPictureActivity) phone.current()).animal.getName());
    }

    @Test
    public void aLibraryPictureIsCroppedByTheAppChosenAmongSeveral() {
        Phone phone = phoneWithCropApps("Gallery", "Photos");
        // cancelling the chooser of crop apps deletes the camera's picture
        phone.tap(phone.find("button_camera"));
        File shot = new File(Environment.getExternalStorageDirectory(), "evnetia-snapshot.jpg");
        assertTrue(shot.exists());
        // Going back cancels the chooser of crop apps. The camera's file is expected to be deleted
        // and pictureUri cleared.
        phone.back();
        assertFalse(shot.exists());
        assertNull(((PictureSourceChoiceActivity) phone.current()).pictureUri);
        phone.takeLog();

        phone.tap(phone.find("button_library"));

        // With two crop apps a chooser is started, and the source screen stays in front with its
        // rows.
        assertTrue(phone.takeLog().get(0).contains("CHOOSER"));
        assertSame(PictureSourceChoiceActivity.class, phone.current().getClass());
        // The chooser's rows use the crop_option layout, so an app's name is found in a crop_name
        // view.
        assertEquals(R.id.crop_name, phone.find("Gallery").getId());
        phone.tap(phone.find("Photos"));

        assertTrue(phone.takeLog().get(0).contains("component=com.example.photos/"));
        assertEquals(240, Pictures.open(phone.current().getIntent().getStringExtra(EditPictureActivity.PARAM_PICTURE_PATH)).getWidth());
    }

    @Test
    public void theCropOutputFileOutlivesARecreationWhileTheCropAppIsInFront() {
        ActivityController<PictureSourceChoiceActivity> screen = Robolectric.buildActivity(PictureSourceChoiceActivity.class,
                new Intent().putExtra(PictureSourceChoiceActivity.PARAM_ANIMAL, Pictures.lion())).setup();
        screen.get().findViewById(R.id.button_library).performClick();
        // The activity is rebuilt before the crop result arrives, yet the result must still lead
        // to the same snapshot file.
        screen.recreate();
        // RESULT_OK with null data, so the path can only come from what the screen kept across the
        // rebuild.
        screen.get().onActivityResult(42, Activity.RESULT_OK, null); // CROP_IMAGE

        Intent edit = shadowOf(screen.get()).getNextStartedActivity();
        // Skips earlier starts, such as the library intent, until one carries a picture path.
        while (!edit.hasExtra(EditPictureActivity.PARAM_PICTURE_PATH)) {
            edit = shadowOf(screen.get()).getNextStartedActivity();
        }
        assertEquals(new File(Environment.getExternalStorageDirectory(), "evnetia-snapshot.jpg").getPath(),
                edit.getStringExtra(EditPictureActivity.PARAM_PICTURE_PATH));
    }

    @Test
    public void withoutACropAppTheUserIsToldAndNoPictureGoesToThankYou() {
        Phone phone = phoneWithCropApps();
        phone.tap(phone.find("button_camera"));

        // Without a crop app the user sees the error_crop toast, and the screen keeps no picture
        // URI.
        assertEquals(phone.current().getString(R.string.error_crop), ShadowToast.getTextOfLatestToast());
        assertNull(((PictureSourceChoiceActivity) phone.current()).pictureUri);

        phone.tap(phone.find("No picture"));
        ThankYouActivity thanks = (ThankYouActivity) phone.current();
        assertEquals("Lion", thanks.animal.getName());
        // GONE, not INVISIBLE, so the empty portrait takes no space on the thank-you screen.
        assertEquals(View.GONE, thanks.portraitImageView.getVisibility());
    }
}
