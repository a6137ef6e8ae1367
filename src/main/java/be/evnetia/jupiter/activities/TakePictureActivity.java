package be.evnetia.jupiter.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import be.evnetia.jupiter.R;
import be.evnetia.jupiter.api.objects.MJAnimal;
import be.evnetia.jupiter.util.Exif;

import java.io.File;
import java.io.FileOutputStream;

import mobi.zennotix.views.camera.CameraView;

/**
 * The take picture activity uses the Camera View to allow the app a hard integration with the
 * camera. It initialises the camera view and receives the camera picture byte[] array. It then
 * stores the picture on disk in the cache folder. Afterwards it goes on to the Edit Picture Activity
 */
public class TakePictureActivity extends AbstractActivity implements Camera.PictureCallback, Camera.ShutterCallback {

    public static final String PARAM_ANIMAL = "animal";

    /**
     * Upper bound in pixels for the longer side of the saved picture.
     */
    private static final int sMaxDimensions = 720;

    /**
     * Uses one fixed name in the cache dir, so every capture overwrites the previous snapshot.
     */
    private static final String sFilename = "snapshot.jpg";

    private CameraView cameraView;
    private MJAnimal animal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // requestWindowFeature must run before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent intent = getIntent();
        // Without the animal extra, the activity closes before any layout or camera setup.
        if(!intent.hasExtra(PARAM_ANIMAL)) {
            Log.d("TakePictureActivity", "Not enough data to set up activity. Goodbye cruel world.");
            finish();
            return;
        } else {
            animal = intent.getParcelableExtra(PARAM_ANIMAL);
        }

        //Here we enable/disable the screen orientation
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        setContentView(R.layout.activity_take_picture);

        //set up camera view
        cameraView = (CameraView) findViewById(R.id.cameraview);
        cameraView.setPictureCallback(this);
        cameraView.setShutterCallback(this);
        cameraView.setPreferredCameraOrientation(CameraView.CameraOrientation.CAMERA_ORIENTATION_PORTRAIT);
        cameraView.setPreferredCameraFacing(CameraView.CameraFacing.CAMERA_FACING_FRONT);
    }

    /**
     * Returns the optimal width and height of a bitmap. Basically, if either the width or height
     * exceeds sMaxDimensions, both the width and height need to scale to accomodate that scaling. If
     * both are under sMaxDimensions , returned array will be the same as the input values.
     * If we need to scale, scaleFactor is divided from the dimension that requires downscaling.
     */
    private int[] getOptimalSizes(Bitmap inBitmap) {
        int[] out = new int[2];

        int currentWidth = inBitmap.getWidth();
        int currentHeight = inBitmap.getHeight();

        if(currentWidth <= sMaxDimensions && currentHeight <= sMaxDimensions) {
            out[0] = currentWidth;
            out[1] = currentHeight;
        } else {
            int desiredWidth;
            int desiredHeight;
            if(currentWidth > currentHeight) {
                //scale width to fit sMaxDimensions
                desiredWidth = sMaxDimensions;
                double scale = currentWidth / (double) sMaxDimensions;
                desiredHeight = (int) (currentHeight / scale);
            } else {
                //scale height to fit sMaxDimensions
                desiredHeight = sMaxDimensions;
                double scale = currentHeight / (double) sMaxDimensions;
                desiredWidth = (int) (currentWidth / scale);
            }
            out[0] = desiredWidth;
            out[1] = desiredHeight;
        }
        return out;
    }

    private void savePicture(byte[] data) {
        try {
            Bitmap bmpPictureRaw = BitmapFactory.decodeByteArray(data, 0, data.length);

            //Adjust the rotation off the picture if stored in Device orientation
            bmpPictureRaw = Exif.rotate(bmpPictureRaw, Exif.getOrientation(data));

            //Resize picture
            int[] sizes = getOptimalSizes(bmpPictureRaw);

            Bitmap bmpPicture = Bitmap.createScaledBitmap(bmpPictureRaw, sizes[0], sizes[1], true);

            Bitmap bmpResult = Bitmap.createBitmap(bmpPicture.getWidth(), bmpPicture.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmpResult);
            canvas.drawBitmap(bmpPicture, 0.0F, 0.0F, null);

            File file = new File(getCacheDir(), sFilename);
            Log.d("Saving file", "Saving file to folder: " + file.getAbsolutePath());
            // JPEG quality is 75 of 100. The bitmaps are recycled only after this write, because
            // compress still reads bmpResult.
            FileOutputStream out = new FileOutputStream(file);
            bmpResult.compress(Bitmap.CompressFormat.JPEG, 75, out);
            out.close();

            bmpPicture.recycle();
            bmpPictureRaw.recycle();
            bmpResult.recycle();

            Intent i = new Intent(this, EditPictureActivity.class);
            i.putExtra(EditPictureActivity.PARAM_PICTURE_PATH, file.getAbsolutePath());
            i.putExtra(EditPictureActivity.PARAM_ANIMAL, animal);
            startActivity(i);
            // Finishing removes the camera screen from the back stack, so going back from editing
            // does not reopen it.
            finish();

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * IMPLEMENTERS
     */
    @Override
    public void onShutter() {
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        savePicture(data);
    }
}
