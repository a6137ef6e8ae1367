package be.evnetia.jupiter.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import be.evnetia.jupiter.api.objects.MJAnimal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.RuntimeEnvironment;

import standin.JupiterBackend;

/** What the picture screens' tests start from: the back end stand-in's lion and a photo on the phone. */
class Pictures {

    /** The lion as the result screen hands it on, with the quiz's UUID and the stand-in's mask. */
    static MJAnimal lion() {
        MJAnimal lion = new MJAnimal();
        lion.setName("Lion");
        lion.setNameWithArticle("the lion");
        lion.setDescription("Bold and warm-hearted.");
        lion.setMaskURL(JupiterBackend.start(0).baseUrl().replace("/call/", "/images/") + "lion-mask.png");
        lion.setAnimalUUID("uuid-of-the-quiz");
        return lion;
    }

    /** A one-colour JPEG photo in the app's cache folder; returns its path. */
    static String photo(int width, int height, int color) throws IOException {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    static Bitmap open(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
