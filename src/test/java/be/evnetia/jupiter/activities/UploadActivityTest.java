package be.evnetia.jupiter.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import be.evnetia.jupiter.R;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.JupiterBackend;
import standin.Phone;

@RunWith(RobolectricTestRunner.class)
public class UploadActivityTest {

    @BeforeClass
    public static void pointAtBackend() {
        System.setProperty("jupiter.api.url", JupiterBackend.start(0).baseUrl());
    }

    /**
     * Opens UploadActivity with the given picture path and the lion, whose UUID is
     * "uuid-of-the-quiz".
     */
    private static Phone upload(String picture) {
        Phone phone = new Phone();
        phone.launch(UploadActivity.class, new Intent()
                .putExtra(UploadActivity.PARAM_PICTURE_PATH, picture).putExtra(UploadActivity.PARAM_ANIMAL, Pictures.lion()));
        return phone;
    }

    @Test
    public void thePictureIsUploadedWithNameAndUuidAndItsNewUrlKept() throws Exception {
        String picture = Pictures.photo(320, 240, Color.GRAY);
        Phone phone = upload(picture);
        int uploads = JupiterBackend.start(0).uploads().size();

        // an empty name, then an unticked rights box, each show their error; nothing is sent
        phone.tap(phone.find("button_publish"));
        assertEquals(phone.current().getString(R.string.name_mandatory), ((TextView) phone.find("name_text")).getError());
        phone.type(phone.find("name_text"), "Alex");
        phone.tap(phone.find("button_publish"));
        // Once a name is typed its error is gone, and the rights box is checked next.
        assertNull(((TextView) phone.find("name_text")).getError());
        assertEquals(phone.current().getString(R.string.rights_mandatory), ((TextView) phone.find("checkbox_rights")).getError());
        assertEquals(uploads, JupiterBackend.start(0).uploads().size());

        phone.tap(phone.find("checkbox_rights"));
        phone.tap(phone.find("button_publish"));
        JupiterBackend.Upload upload = JupiterBackend.start(0).uploads().get(uploads);
        assertEquals("Alex", upload.names());
        assertEquals("uuid-of-the-quiz", upload.uuid());
        // The uploaded bytes are exactly the photo file's bytes.
        assertArrayEquals(Files.readAllBytes(Paths.get(picture)), upload.bytes());
        WishToRegisterActivity next = (WishToRegisterActivity) phone.current();
        // The URL the back end answered with is stored on the animal, and the picture path is
        // handed on unchanged.
        assertEquals(upload.url(), next.animal.getEditedAnimalPictureURL());
        assertEquals(picture, next.picturePath);
    }

    @Test
    public void aFailedUploadGoesOnWithoutANewUrl() {
        // No file exists at this path, so the upload fails.
        Phone phone = upload("/no/such/picture.jpg");
        phone.type(phone.find("name_text"), "Alex");
        phone.tap(phone.find("checkbox_rights"));
        phone.tap(phone.find("button_publish"));

        // The flow still reaches the next screen, with an empty edited picture URL.
        assertEquals("", ((WishToRegisterActivity) phone.current()).animal.getEditedAnimalPictureURL());
    }
}
