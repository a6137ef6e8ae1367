/*
 * Checks the picture editing screen against a local backend, whose address is set as a system
 * property before any test runs. The first test drags, pinches and turns the animal mask over a
 * generated photo, reading the mask's matrix after each gesture. It then taps Ready and inspects
 * the image handed to the upload screen. The second test points the mask at an address that serves
 * nothing and expects the screen to move on with the photo alone.
 */
package be.evnetia.jupiter.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import be.evnetia.jupiter.api.objects.MJAnimal;
import be.evnetia.jupiter.views.MovableImageView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.JupiterBackend;
import standin.Phone;

@RunWith(RobolectricTestRunner.class)
public class EditPictureActivityTest {

    @BeforeClass
    public static void pointAtBackend() {
        // Set once for the whole class, before any screen is launched, so the screens' API calls
        // reach this backend.
        System.setProperty("jupiter.api.url", JupiterBackend.start(0).baseUrl());
    }

    private static EditPictureActivity edit(Phone phone, MJAnimal animal, String photo) {
        return phone.launch(EditPictureActivity.class, new Intent()
                .putExtra(EditPictureActivity.PARAM_PICTURE_PATH, photo).putExtra(EditPictureActivity.PARAM_ANIMAL, animal));
    }

    @Test
    public void theMaskIsLoadedMovedScaledTurnedAndSavedWithThePhoto() throws Exception {
        Phone phone = new Phone();
        EditPictureActivity edit = edit(phone, Pictures.lion(), Pictures.photo(400, 300, Color.GRAY));
        // Dismisses the instructions. The instructions text can no longer be found afterwards.
        phone.tap(phone.find("instructions_pane"));

        // the stand-in's mask (300 x 300, a red disc) lies over the photo at a quarter of its size
        MovableImageView mask = edit.animalImage;
        assertEquals(300, edit.animalBitmap.getWidth());
        assertNull(phone.find("instructions_text_view"));
        // one finger drags its centre from (75, 75) to (115, 95); two fingers 50 px apart around it
        // spread to 100 px and turn a quarter clockwise
        touch(mask, MotionEvent.ACTION_DOWN, 75, 75);
        touch(mask, MotionEvent.ACTION_MOVE, 115, 95);
        touch(mask, MotionEvent.ACTION_POINTER_DOWN, 140, 95, 90, 95);
        // The fingers move from (140, 95) and (90, 95) to (115, 145) and (115, 45). Their distance
        // doubles from 50 to 100, the line between them turns from horizontal to vertical, and
        // their midpoint stays at (115, 95).
        touch(mask, MotionEvent.ACTION_MOVE, 115, 145, 115, 45);
        touch(mask, MotionEvent.ACTION_POINTER_UP, 115, 145, 115, 45);
        // The mask's centre and its top-right corner, in the mask bitmap's pixels.
        float[] centreAndCorner = {150, 150, 300, 0};
        mask.getMatrix(new Canvas(Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888))).mapPoints(centreAndCorner);
        // Worked out: the scale goes from 0.25 to 0.5, so the corner's offset of (150, -150) from
        // the centre becomes (75, -75). A quarter turn clockwise makes that (75, 75), which puts
        // the corner at (115 + 75, 95 + 75) = (190, 170).
        assertArrayEquals(new float[] {115, 95, 190, 170}, centreAndCorner, 0.5f);
        // on a canvas twice the view's size, the turned mask lies at twice the place
        float[] onTwice = {150, 150, 300, 0};
        mask.getMatrix(new Canvas(Bitmap.createBitmap(2 * mask.getWidth(), 2 * mask.getHeight(), Bitmap.Config.ARGB_8888))).mapPoints(onTwice);
        // Every point doubles: the centre (115, 95) becomes (230, 190) and the corner (190, 170)
        // becomes (380, 340), within one pixel.
        assertArrayEquals(new float[] {230, 190, 380, 340}, onTwice, 1f);
        // dragged far off to the top left, its centre stops a tenth of its 150 px size from the edges; dragged back, it returns
        touch(mask, MotionEvent.ACTION_DOWN, 115, 95);
        touch(mask, MotionEvent.ACTION_MOVE, -1000, -1000);
        float[] centre = {150, 150};
        mask.getMatrix(new Canvas(Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888))).mapPoints(centre);
        // After the pinch the mask is 300 × 0.5 = 150 px, and a tenth of that is 15 on each axis.
        assertArrayEquals(new float[] {15, 15}, centre, 0.5f);
        // Dragging back to (115, 95) puts the mask where the saved image is checked for red.
        touch(mask, MotionEvent.ACTION_MOVE, 115, 95);
        touch(mask, MotionEvent.ACTION_UP, 115, 95);

        phone.tap(phone.find("Ready"));
        // one JPEG of the photo's frame on the screen, the mask where it was placed
        UploadActivity upload = (UploadActivity) phone.current();
        Bitmap saved = Pictures.open(upload.getIntent().getStringExtra(UploadActivity.PARAM_PICTURE_PATH));
        // The saved image has the photo view's width and height, so view coordinates and file
        // pixels line up.
        assertEquals(edit.portraitImage.getWidth(), saved.getWidth());
        assertEquals(edit.portraitImage.getHeight(), saved.getHeight());
        // Under the mask's centre the pixel must be strongly red. At (10, 10) the grey photo must
        // show through, within 8 to allow for JPEG loss.
        assertTrue(Color.red(saved.getPixel(115, 95)) > 200 && Color.green(saved.getPixel(115, 95)) < 100);
        assertEquals(Color.red(Color.GRAY), Color.red(saved.getPixel(10, 10)), 8);
        assertEquals("Lion", upload.animal.getName());
    }

    @Test
    public void aMaskThatFailsToLoadGoesOnToUploadWithThePhotoAlone() throws Exception {
        MJAnimal lion = Pictures.lion();
        // Replacing /call/ with /images/ aims at the backend's image path, under a file name that
        // serves nothing.
        lion.setMaskURL(JupiterBackend.start(0).baseUrl().replace("/call/", "/images/") + "no-such-mask.png");
        String photo = Pictures.photo(400, 300, Color.GRAY);
        Phone phone = new Phone();
        edit(phone, lion, photo);
        phone.tap(phone.find("instructions_pane"));

        UploadActivity upload = (UploadActivity) phone.current();
        // The upload screen receives the original photo path unchanged.
        assertEquals(photo, upload.getIntent().getStringExtra(UploadActivity.PARAM_PICTURE_PATH));
        assertEquals("Lion", upload.animal.getName());
    }

    /** A finger (or two) touching the view at (x, y) pairs. */
    private static void touch(View view, int action, float... xy) {
        // xy holds x, y pairs, so integer division drops any odd value at the end.
        int fingers = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // For a two-finger down or up, pointer index 1 goes into the action bits, which marks the
        // second finger as the one going down or up. A move carries no index.
        int pointer = fingers > 1 && action != MotionEvent.ACTION_MOVE ? 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT : 0;
        long now = SystemClock.uptimeMillis();
        // The zeros and ones after the coordinates are meta state 0, button state 0, precision 1
        // on both axes, then device, edge flags, source and flags all 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action | pointer, fingers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}
