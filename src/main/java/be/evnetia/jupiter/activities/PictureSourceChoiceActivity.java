/*
 * Lets the user get a picture for the animal passed in the intent, either from the camera or from
 * any app that returns image content, then sends it through a crop app and hands the cropped file
 * to EditPictureActivity. Each button starts an activity for a result with its own request code.
 * onActivityResult picks the crop handler, launching it directly if there is one or offering a
 * dialog if there are several. The crop result then opens the edit screen. pictureUri is shared
 * state across these steps: the buttons set it, the crop app writes to it, and it is saved over
 * recreation and cleared on failure or cancel.
 */
package be.evnetia.jupiter.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import be.evnetia.jupiter.R;
import be.evnetia.jupiter.api.objects.MJAnimal;
import be.evnetia.jupiter.util.CropOption;
import be.evnetia.jupiter.util.CropOptionAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureSourceChoiceActivity extends AbstractActivity
{
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them, so they
     * must stay distinct.
     */
    private static final int SELECT_PICTURE = 1;
    private static final int PICK_FROM_CAMERA = 2;
    private static final int CROP_IMAGE = 42;

    /**
     * Extra key for the MJAnimal parcelable; QuizResultActivity uses the same key to hand over the
     * chosen animal.
     */
    public static String PARAM_ANIMAL = "animal";

    protected ImageView choiceImageView;
    protected TextView choiceTextView;
    protected Button useCameraButton;
    protected Button useLibraryButton;

    protected MJAnimal animal;
    protected Uri pictureUri;

    /*
     * (non-Javadoc)
     * 
     * @see be.evnetia.jupiter.activities.AbstractActivity#onCreate(android.os.Bundle)
     */
        @Override
	protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_choose_source);

            initActionBar();

            Intent intent = this.getIntent();

            // finish() does not return, so the setup sits in the else branch to keep it from
            // running without an animal.
            if (!intent.hasExtra(PARAM_ANIMAL))
                    finish();
            else
            {
                // set animal
                this.animal = intent.getParcelableExtra(PARAM_ANIMAL);
                // kept over a recreation while the camera or crop app is in front
                if (savedInstanceState != null)
                    this.pictureUri = savedInstanceState.getParcelable("pictureUri");
                this.trackPage("picture");

                choiceImageView = (ImageView) this.findViewById(R.id.choice_image);
                useCameraButton = (Button) this.findViewById(R.id.button_camera);
                useLibraryButton = (Button) this.findViewById(R.id.button_library);

                // Take picture from camera
                useCameraButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                                public void onClick(View v)
                    {
                        // use standard intent to capture an image
                        Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

                        // The camera writes its full image to this fixed file on external storage,
                        // and the same URI later becomes the crop output, so each new capture
                        // overwrites the previous one.
                        pictureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "evnetia-snapshot.jpg"));
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);

                        try
                        {
                            captureIntent.putExtra("return-data", true);

                            // start the activity - we handle returning in onActivityResult
                            startActivityForResult(captureIntent, PICK_FROM_CAMERA);
                        }
                        catch (ActivityNotFoundException anfe)
                        {
                            // Without a camera app the activity closes instead of showing an
                            // error.
                            finish();
                        }
                    }
                });

                // Take picture from Library
                useLibraryButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                                public void onClick(View v)
                    {
                        // The gallery path does not write here; the URI is set only so the crop
                        // step has an output file.
                        pictureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "evnetia-snapshot.jpg"));

                        Intent pickPhoto = new Intent();
                        pickPhoto.setType("image/*");
                        pickPhoto.setAction(Intent.ACTION_GET_CONTENT);
                        // Wrapped in a chooser so the user picks among all apps that return image
                        // content.
                        Intent chooser = Intent.createChooser(pickPhoto, "Select Picture");

                        startActivityForResult(chooser, SELECT_PICTURE);
                    }
                });

                // Skips the picture entirely and goes straight to the thank-you screen with the
                // same animal.
                this.actionBar.addActionButton(this.getString(R.string.no_picture), new View.OnClickListener() {
                    @Override
                                public void onClick(View v) {
                    thankYou();
                }
                });
            }
        }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Same key as read in onCreate; without it pictureUri would be null after recreation when
        // the CROP_IMAGE branch reads its path.
        outState.putParcelable("pictureUri", pictureUri);
    }

    /**
     * Go to thank you page
     */
    protected void thankYou()
    {
         // The current screen is not finished, so back navigation returns here.
         Intent thankYouIntent = new Intent(this, ThankYouActivity.class);
         thankYouIntent.putExtra(ThankYouActivity.PARAM_ANIMAL, this.animal);
         this.startActivity(thankYouIntent);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Uri pickedUri = null;

		// Cancelled or failed results skip all handling and only reach super.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				case SELECT_PICTURE:
					// get the uri
					pickedUri = data.getData();
				// For the camera, pickedUri stays null, so the crop input is the captured file at
				// pictureUri.
				case PICK_FROM_CAMERA:

					// setup the crop intent
					final ArrayList<CropOption> cropOptions = new ArrayList<CropOption>();
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setType("image/*");

					// Lists every activity that answers the crop action for images; the count
					// decides between an error, a direct launch or a chooser dialog.
					List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);

					int size = list.size();

					if (size == 0)
					{
						Toast.makeText(this, getText(R.string.error_crop), Toast.LENGTH_LONG).show();
						// With no crop app the flow stops here and the target URI is dropped.
						this.pictureUri = null;
					}
					else
					{
						// Gallery picks are cropped from their content URI, camera shots from the
						// file at pictureUri.
						intent.setData((pickedUri != null) ? pickedUri : pictureUri);

						intent.putExtra("crop", "true");
						// Output is three quarters of the screen width at 4:3; e.g. width 480
						// gives outputX 360 and outputY (int)(360 / 1.333) = 270.
						intent.putExtra("outputX", (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.75));
						intent.putExtra("outputY", (int) ((getWindowManager().getDefaultDisplay().getWidth() * 0.75) / 1.333));
						intent.putExtra("aspectX", 4);
						intent.putExtra("aspectY", 3);
						intent.putExtra("scale", true);
						// The cropper writes into pictureUri rather than returning bitmap data,
						// which the CROP_IMAGE branch relies on.
						intent.putExtra("output", pictureUri);
						intent.putExtra("return-data", false);

						if (size == 1)
						{
							Intent i = new Intent(intent);
							ResolveInfo res = list.get(0);

							// Targets the single handler explicitly through its package and
							// activity name.
							i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));

							startActivityForResult(i, CROP_IMAGE);

						}
						else
						{
							// Each option gets its own copy of the crop intent bound to one
							// handler, shown with that app's label and icon.
							for (ResolveInfo res : list)
							{
								final CropOption co = new CropOption();

								co.TITLE = getPackageManager().getApplicationLabel(res.activityInfo.applicationInfo);
								co.ICON = getPackageManager().getApplicationIcon(res.activityInfo.applicationInfo);
								co.CROP_APP = new Intent(intent);
								co.CROP_APP.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));

								cropOptions.add(co);
							}

							CropOptionAdapter adapter = new CropOptionAdapter(this, cropOptions);

							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setTitle(R.string.choose_crop_title);
							builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int item)
								{
									// The dialog index matches the adapter order, which is the
									// order of cropOptions.
									startActivityForResult(cropOptions.get(item).CROP_APP, CROP_IMAGE);
								}
							});

							// Dismissing the chooser deletes the captured file and clears the URI
							// so no stale picture is reused.
							builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
											public void onCancel(DialogInterface dialog)
									{
										if (pictureUri != null)
										{
											new File(pictureUri.getPath()).delete();
											pictureUri = null;
										}
									}
							});

							if (list.size() > 1)
							{
								AlertDialog alert = builder.create();
								alert.show();
							}
							else if (cropOptions.size() == 1)
							{
								startActivityForResult(cropOptions.get(0).CROP_APP, CROP_IMAGE);
							}
						}
					}

					break;

				case CROP_IMAGE:
					Intent editCroppedPictureIntent = new Intent(this, EditPictureActivity.class);
					editCroppedPictureIntent.putExtra(EditPictureActivity.PARAM_ANIMAL, this.animal);
					// The edit screen receives the file path of the cropped output, not a URI.
					editCroppedPictureIntent.putExtra(EditPictureActivity.PARAM_PICTURE_PATH, this.pictureUri.getPath());
					this.startActivity(editCroppedPictureIntent);
					break;

			}
		}

		// Called for every result, whether handled above or not.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Resolves a media content URI to a file path by reading the DATA column of the first row;
	 * managedQuery ties the cursor to this activity's lifecycle.
	 */
	public String getPath(Uri uri)
	{
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
}
