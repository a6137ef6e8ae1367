/*
 * Checks how TakePictureActivity saves a shot: turned upright by its EXIF orientation, scaled so
 * the longer side is at most 720 px, and passed with the animal to EditPictureActivity. One test
 * goes through the shutter button. The other feeds hand-built JPEGs straight to onPictureTaken via
 * assertSaved. The shot helper paints red above blue and, unless orientation is 0, splices in a
 * minimal EXIF block in either byte order. assertSaved then reads the saved file back and finds
 * red at a point where only the right turn would put it.
 */
package be.evnetia.jupiter.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import be.evnetia.jupiter.api.objects.MJAnimal;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.JupiterBackend;
import standin.Phone;

@RunWith(RobolectricTestRunner.class)
public class TakePictureActivityTest {

    @BeforeClass
    public static void pointAtBackend() {
        System.setProperty("jupiter.api.url", JupiterBackend.start(0).baseUrl());
    }

    @Test
    public void theShotIsTurnedUprightScaledSavedAndEdited() {
        Phone phone = new Phone();
        phone.launch(TakePictureActivity.class, new Intent().putExtra(TakePictureActivity.PARAM_ANIMAL, Pictures.lion()));
        phone.tap(phone.find("imageButton_shutter"));

        // the camera shoots 1280 x 960 in portrait (EXIF: turn 90 degrees): 540 x 720 upright, sky above grass
        Intent edit = ((EditPictureActivity) phone.current()).getIntent();
        // The saved file is read back from the path the editing screen was given.
        Bitmap saved = Pictures.open(edit.getStringExtra(EditPictureActivity.PARAM_PICTURE_PATH));
        assertEquals(540, saved.getWidth());
        assertEquals(720, saved.getHeight());
        // Blue over green near the top and green over blue near the bottom show the picture was
        // turned the right way round.
        assertTrue(Color.blue(saved.getPixel(270, 20)) > Color.green(saved.getPixel(270, 20)));
        assertTrue(Color.green(saved.getPixel(270, 700)) > Color.blue(saved.getPixel(270, 700)));
        assertEquals("Lion", edit.<MJAnimal>getParcelableExtra(EditPictureActivity.PARAM_ANIMAL).getName());
    }

    @Test
    public void exifOrientationsAndTheLongerSideOfAtMost720Px() {
        // the pictures: red above blue; some cameras write EXIF big-endian (MM), others little-endian (II)
        assertSaved(shot(400, 300, 1, false), 400, 300, 200, 5);
        // No EXIF: 1000 x 600 is scaled by 720/1000 to 720 x 432, red still at the top.
        assertSaved(shot(1000, 600, 0, true), 720, 432, 360, 5);
        // Orientation 3 turns it 180 degrees, so red ends at the bottom, y 427 of 432.
        assertSaved(shot(1000, 600, 3, false), 720, 432, 360, 427);
        // Orientation 6 turns it 90 degrees clockwise to 432 x 720, moving the red top to the
        // right side.
        assertSaved(shot(1000, 600, 6, true), 432, 720, 427, 360);
        // Orientation 8 turns it the other way, putting red on the left.
        assertSaved(shot(1000, 600, 8, false), 432, 720, 5, 360);
    }

    /** The picture the camera hands over is saved at this size, red at (x, y), and opened for editing. */
    private static void assertSaved(byte[] jpeg, int width, int height, int x, int y) {
        Phone phone = new Phone();
        TakePictureActivity camera = phone.launch(TakePictureActivity.class, new Intent().putExtra(TakePictureActivity.PARAM_ANIMAL, Pictures.lion()));
        camera.onPictureTaken(jpeg, null);
        // Settling lets the save and the switch to the editing screen finish before the file is
        // read.
        phone.settle();

        Bitmap saved = Pictures.open(phone.current().getIntent().getStringExtra(EditPictureActivity.PARAM_PICTURE_PATH));
        assertEquals(width, saved.getWidth());
        assertEquals(height, saved.getHeight());
        assertTrue(Color.red(saved.getPixel(x, y)) > Color.blue(saved.getPixel(x, y)));
    }

    /** A camera's JPEG: red above blue, with an EXIF orientation tag (0: no EXIF block). */
    private static byte[] shot(int width, int height, int orientation, boolean littleEndian) {
        // Fills red, then clips to the lower half and fills blue, so the upper half stays red.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        canvas.clipRect(0, height / 2, width, height);
        canvas.drawColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        byte[] jpeg = out.toByteArray();
        if (orientation == 0) {
            return jpeg;
        }
        // SOI, then APP1 "Exif": a TIFF header and one IFD entry (0x0112 orientation, SHORT, 1 value)
        ByteBuffer exif = ByteBuffer.allocate(jpeg.length + 36);
        // The APP1 length 34 counts itself (2), the Exif header (6) and the 26 TIFF bytes.
        exif.put(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0});
        exif.put(littleEndian ? new byte[] {'I', 'I'} : new byte[] {'M', 'M'});
        // Only the numbers after the byte-order mark follow the chosen order; the markers above
        // are always big-endian.
        exif.order(littleEndian ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
        // TIFF magic 42, first IFD at offset 8 from the TIFF start, and a count of one entry.
        exif.putShort((short) 42).putInt(8).putShort((short) 1);
        // The SHORT value is padded to the 4-byte value field; a next-IFD offset of 0 ends the
        // chain.
        exif.putShort((short) 0x0112).putShort((short) 3).putInt(1).putShort((short) orientation).putShort((short) 0).putInt(0);
        // The JPEG from after its SOI, so the result starts with a single SOI followed by APP1.
        exif.put(jpeg, 2, jpeg.length - 2);
        return exif.array();
    }
}
