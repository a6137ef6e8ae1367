/*
 * Host-side stand-in for the other apps on the phone that the picture screens use, and for its camera.
 * The camera app (ACTION_IMAGE_CAPTURE) writes a picture to EXTRA_OUTPUT; the gallery (ACTION_GET_CONTENT,
 * also through the chooser) hands back the URI of a picture on the phone's storage; the crop apps, installed
 * as activities answering com.android.camera.action.CROP, cut the picture to aspectX:aspectY, scale it to
 * outputX x outputY and write it to the "output" URI. MediaStoreProvider plays the media store that the
 * platform asks to turn the camera's file:// output into a content URI. CameraDevice plays the camera under
 * Robolectric's ShadowCamera (register it with @Config(shadows = ...)): a shot hands the app a JPEG of what
 * the camera sees, in the camera's picture size, with the rotation the app set written as its EXIF orientation;
 * its default camera is the first back-facing one, as a phone's.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

public class PhoneApps implements Phone.ExternalApps {

    private static final String CROP = "com.android.camera.action.CROP";

    /** Installs a crop app for each label given (none: the phone has no crop app), and the media store. */
    public PhoneApps(String... cropApps) {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        for (String label : cropApps) {
            ResolveInfo app = new ResolveInfo();
            app.activityInfo = new ActivityInfo();
            app.activityInfo.packageName = "com.example." + label.toLowerCase().replaceAll("\\W", "");
            app.activityInfo.name = app.activityInfo.packageName + ".CropActivity";
            app.activityInfo.applicationInfo = new ApplicationInfo();
            app.activityInfo.applicationInfo.packageName = app.activityInfo.packageName;
            app.activityInfo.applicationInfo.nonLocalizedLabel = label;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(CROP).setType("image/*"), app);
        }
    }

    @Override
    public Phone.Result open(Intent intent, int requestCode) {
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
            write(scene(1280, 960), intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
            return new Phone.Result(Activity.RESULT_OK, null);
        }
        if (Intent.ACTION_GET_CONTENT.equals(intent.getAction())) {
            File holiday = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "holiday.jpg");
            holiday.getParentFile().mkdirs();
            Uri picture = Uri.fromFile(holiday);
            write(scene(960, 1280), picture);
            return new Phone.Result(Activity.RESULT_OK, new Intent().setData(picture));
        }
        if (CROP.equals(intent.getAction())) {
            Bitmap in = BitmapFactory.decodeFile(intent.getData().getPath());
            int aspectX = intent.getIntExtra("aspectX", in.getWidth());
            int aspectY = intent.getIntExtra("aspectY", in.getHeight());
            int width = Math.min(in.getWidth(), in.getHeight() * aspectX / aspectY);
            int height = width * aspectY / aspectX;
            int left = (in.getWidth() - width) / 2;
            int top = (in.getHeight() - height) / 2;
            Rect cut = new Rect(left, top, left + width, top + height);
            Bitmap out = Bitmap.createBitmap(intent.getIntExtra("outputX", width), intent.getIntExtra("outputY", height), Bitmap.Config.ARGB_8888);
            new Canvas(out).drawBitmap(in, cut, new Rect(0, 0, out.getWidth(), out.getHeight()), null);
            write(out, intent.getParcelableExtra("output"));
            return new Phone.Result(Activity.RESULT_OK, null);
        }
        return null;
    }

    /** What the camera sees, upright: sky above, grass below. */
    private static Bitmap scene(int width, int height) {
        Bitmap scene = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scene);
        canvas.drawColor(Color.rgb(60, 140, 230));
        canvas.clipRect(0, height / 2, width, height);
        canvas.drawColor(Color.rgb(50, 170, 60));
        return scene;
    }

    private static void write(Bitmap picture, Uri to) {
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(to, "wt")) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The phone's media store, as far as the platform uses it: it scans the file:// URI an intent hands
     * to the camera app (MediaStore.scanFile) and gives back a content URI that opens that file.
     */
    public static class MediaStoreProvider extends ContentProvider {
        private final List<File> files = new ArrayList<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            files.add(new File(arg));
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("" + files.size()).build());
            return out;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(files.get(Integer.parseInt(uri.getLastPathSegment()) - 1), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The phone's camera. */
    @Implements(Camera.class)
    public static class CameraDevice extends ShadowCamera {

        @RealObject
        private Camera camera;

        /** As a phone's: the first back-facing camera, none when the cameras listed are all front ones. */
        @Implementation
        protected static Camera open() {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    return Camera.open(i);
                }
            }
            // with no cameras listed, Robolectric's camera 0
            return Camera.getNumberOfCameras() == 0 ? Camera.open(0) : null;
        }

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Camera.Parameters parameters = getParameters();
            int rotation = parameters.get("rotation") == null ? 0 : parameters.getInt("rotation");
            Camera.Size size = parameters.getPictureSize();
            // the sensor sees the scene turned back by the rotation the picture needs
            boolean turned = rotation % 180 != 0;
            Bitmap upright = scene(turned ? size.height : size.width, turned ? size.width : size.height);
            Matrix back = new Matrix();
            back.postRotate(-rotation);
            Bitmap sensor = Bitmap.createBitmap(upright, 0, 0, upright.getWidth(), upright.getHeight(), back, true);
            byte[] picture;
            try {
                File file = File.createTempFile("shot", ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    sensor.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                ExifInterface exif = new ExifInterface(file.getPath());
                int[] tags = {ExifInterface.ORIENTATION_NORMAL, ExifInterface.ORIENTATION_ROTATE_90,
                        ExifInterface.ORIENTATION_ROTATE_180, ExifInterface.ORIENTATION_ROTATE_270};
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(tags[rotation / 90 % 4]));
                exif.saveAttributes();
                picture = Files.readAllBytes(file.toPath());
                file.delete();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            if (shutter != null) {
                shutter.onShutter();
            }
            if (raw != null) {
                raw.onPictureTaken(null, camera);
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(picture, camera);
            }
        }
    }
}
