/*
 * Lets the user place an animal mask over a photo taken earlier, then hands the result to the
 * upload screen. onCreate reads the photo path and the animal from the intent, finishes at once if
 * either is missing, and shows the photo at three quarters of the screen width in height. Touching
 * the instructions pane fetches the animal's mask through the image cache and adds it as a movable
 * view over the photo; if that fetch fails, the original photo goes straight to UploadActivity.
 * The ready button draws photo and mask into one JPEG in the cache directory and passes its path
 * and the animal to UploadActivity.
 */
package be.evnetia.jupiter.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.evnetia.jupiter.JupiterTypeface;
import be.evnetia.jupiter.R;
import be.evnetia.jupiter.api.objects.MJAnimal;
import be.evnetia.jupiter.views.MovableImageView;

import java.io.File;
import java.io.FileOutputStream;

import mobi.zennotix.imagecache.ImageCache;
import mobi.zennotix.imagecache.OnGetImageListener;

public class EditPictureActivity extends AbstractActivity
{
    /**
     * Intent extra keys; both must be present, or the activity finishes.
     */
    public static String PARAM_PICTURE_PATH = "picture";
    public static String PARAM_ANIMAL = "animal";
    /**
     * Fixed name in the cache directory, so each submit overwrites the previous composite.
     */
    private static final String sFilename = "snapshot_masked.jpg";


    protected String imageLocation;
    protected MJAnimal animal;
    protected MovableImageView animalImage;
    protected TextView instructionsTextView;
    protected View instructionsPane;
    protected View instructionsOverlay;
    protected ViewGroup mainLayout;
    protected ImageView portraitImage;
    protected Bitmap portraitImageBitmap;
    protected Bitmap animalBitmap;
    /**
     * Set once a mask fetch starts, so further touches on the instructions pane start no second
     * fetch.
     */
    protected boolean animalLoading;
    protected View maskLoadingView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_picture);

        initActionBar();

        // retrieve parameters
        Intent i = getIntent();

        if(i.hasExtra(PARAM_PICTURE_PATH) && i.hasExtra(PARAM_ANIMAL))
        {
            this.imageLocation = i.getStringExtra(PARAM_PICTURE_PATH);
            this.animal = i.getParcelableExtra(PARAM_ANIMAL);

            this.instructionsPane = this.findViewById(R.id.instructions_pane);
            this.instructionsOverlay = this.findViewById(R.id.instructions_overlay);
            this.mainLayout = (ViewGroup) this.findViewById(R.id.main_layout);
            this.maskLoadingView = this.findViewById(R.id.mask_loading);

            this.portraitImage = (ImageView) this.findViewById(R.id.portrait_image);
            // Scales the photo to fit while keeping it at the start of the view, with the view
            // bounds following the image.
            this.portraitImage.setScaleType(ImageView.ScaleType.FIT_START);
            this.portraitImage.setAdjustViewBounds(true);

            this.portraitImageBitmap = BitmapFactory.decodeFile(this.imageLocation);

            final float aspect_ratio = 3.0F / 4.0F;
            // Height is three quarters of the screen width; for example, a 480 px wide screen
            // gives a 360 px tall photo view.
            double height = getWindowManager().getDefaultDisplay().getWidth() * aspect_ratio;

            this.portraitImage.setImageBitmap(this.portraitImageBitmap);

            ViewGroup.LayoutParams layoutParams = this.portraitImage.getLayoutParams();
            layoutParams.height = (int) height;
            this.portraitImage.setLayoutParams(layoutParams);

            this.instructionsTextView = (TextView) findViewById(R.id.instructions_text_view);
            this.instructionsTextView.setTypeface(JupiterTypeface.instance().getBold(getAssets()));

            // track view
            this.trackPage("overlay");

            // Ready does nothing until the mask has loaded, because submitImage needs animalImage.
            this.actionBar.addActionButton(getString(R.string.ready), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitImage();
                }
            });

            this.instructionsPane.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (!animalLoading)
                    {
                        loadAnimalImage();
                    }
                    // Returning true consumes the touch whether or not a fetch starts.
                    return true;
                }
            });
        }
        else
        {
            Log.d("EditPictureActivity", "Not enough parameters to set up activity. Goodbye cruel world!");

            finish();
        }


    }


    protected void submitImage()
    {
        // Nothing happens before a mask is on screen.
        if(this.animalImage != null) {
            int width = this.portraitImage.getWidth();
            int height = this.portraitImage.getHeight();


            // The composite has the portrait view's on-screen size; the photo is scaled to exactly
            // that width and height, so its proportions follow the view, and it is drawn at the
            // origin.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Bitmap scaledPortrait = Bitmap.createScaledBitmap(this.portraitImageBitmap, this.portraitImage.getWidth(), this.portraitImage.getHeight(), true);
            canvas.drawBitmap(scaledPortrait, 0, 0, null);
            // The mask is drawn with the transform that MovableImageView returns for this canvas,
            // so it lands where the view currently places it.
            canvas.drawBitmap(this.animalBitmap, this.animalImage.getMatrix(canvas), null);

            try {

                File f = new File(this.getCacheDir(), sFilename);


                FileOutputStream out = new FileOutputStream(f);
                // JPEG at quality 75; once written, the composite bitmap is no longer used and is
                // recycled.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
                out.close();

                // free up memory
                bitmap.recycle();
                this.animalImage.destroyDrawingCache();

                Intent uploadIntent = new Intent(this, UploadActivity.class);
                uploadIntent.putExtra(UploadActivity.PARAM_PICTURE_PATH, f.getAbsolutePath());
                uploadIntent.putExtra(UploadActivity.PARAM_ANIMAL, this.animal);

                startActivity(uploadIntent);

            } catch (Exception e) {
                // Any failure while writing only prints the trace; the screen stays open and no
                // upload starts.
                e.printStackTrace();
            }
        }

    }



    protected void loadAnimalImage()
    {
        // Set before the fetch so that the touch handler ignores further touches.
        this.animalLoading = true;

        ImageCache cache = new ImageCache(this);

        // show the loading indicator
        this.maskLoadingView.setVisibility(View.VISIBLE);

        cache.getImage(this.animal.getMaskURL(), new OnGetImageListener() {
            @Override
            public void onGetImageSuccess(String urlStr, Drawable inDrawable) {
                // The cast relies on the cache returning a BitmapDrawable; its bitmap is kept for
                // compositing in submitImage.
                animalBitmap = ((BitmapDrawable)inDrawable).getBitmap();

                animalImage = new MovableImageView(EditPictureActivity.this, null, animalBitmap);

                // add as a child
                mainLayout.addView(animalImage);


                // Read after addView, which gives the child default params of the parent's type;
                // the cast relies on mainLayout being a RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) animalImage.getLayoutParams();

                // align at portrait image
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.portrait_image);
                // Aligning both top and bottom to the photo makes the mask view span the photo's
                // full height.
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.portrait_image);

                animalImage.setLayoutParams(layoutParams);

                // remove the instructions
                instructionsOverlay.setVisibility(View.GONE);
            }

            @Override
            public void onGetImageFailed(String urlStr) {
                Log.d("EditPictureActivity", "Could not fetch the animal mask.");

                // continue to upload without the mask
                Intent uploadIntent = new Intent(EditPictureActivity.this, UploadActivity.class);
                // Passes the original photo path, so the upload goes ahead without a mask.
                uploadIntent.putExtra(UploadActivity.PARAM_PICTURE_PATH, imageLocation);
                uploadIntent.putExtra(UploadActivity.PARAM_ANIMAL, animal);

                startActivity(uploadIntent);
            }
        });
    }
}
