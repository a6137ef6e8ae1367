/*
 * Final naming step before registration. The picture path and animal extras are both required, and
 * the picture is shown as a preview. Publishing needs a non-empty name and a ticked rights box.
 * uploadPicture sets isUploading and shows progress while apiController sends the file, name and
 * animal UUID. Either callback clears that state and moves on to WishToRegisterActivity, so a
 * failed upload still continues the flow.
 */
package be.evnetia.jupiter.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import be.evnetia.jupiter.R;
import be.evnetia.jupiter.api.JupiterApiCallbacks;
import be.evnetia.jupiter.api.objects.MJAnimal;

import java.io.File;

import mobi.zennotix.utils.StringUtils;

/**
 * The step to upload the image to the server. 2 steps; first we set a name and agree to the rights,
 * then we actually upload.
 */
public class UploadActivity extends AbstractActivity implements JupiterApiCallbacks.IJupiterSubmitPictureCallback {

	public static String PARAM_PICTURE_PATH = "picture";
	public static String PARAM_ANIMAL = "animal";

	private String picturePath;
	protected MJAnimal animal;
    /**
     * True between uploadPicture and either callback; the publish click checks it, so a second tap
     * cannot start another upload while one is pending.
     */
    protected boolean isUploading;

	//Views
    protected ImageView portraitImageView;
    protected EditText nameEditText;

    protected TextView nameEditTitleTextView;

    protected CheckBox rightsNoticeCheckBox;

    protected Button publishButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_picture);
        initActionBar();

		// get the extras from the intent
		Intent intent = getIntent();

		if (!intent.hasExtra(UploadActivity.PARAM_PICTURE_PATH)
				|| !intent.hasExtra(UploadActivity.PARAM_ANIMAL)) {
			Log.d("UploadActivity", "Not enough parameters to set up activity. Goodbye cruel world!");
			finish();
		} else {
			picturePath = intent.getStringExtra(UploadActivity.PARAM_PICTURE_PATH);
			animal = intent.getParcelableExtra(UploadActivity.PARAM_ANIMAL);

			// reference # Views
            portraitImageView = (ImageView) findViewById(R.id.portrait_picture);
            nameEditText = (EditText) findViewById(R.id.name_text);
            rightsNoticeCheckBox = (CheckBox) findViewById(R.id.checkbox_rights);
            nameEditTitleTextView = (TextView) findViewById(R.id.name_title);
            publishButton = (Button) findViewById(R.id.button_publish);

			// tracking
			trackPage("name");

			rightsNoticeCheckBox.setText(Html.fromHtml(getString(R.string.rights_notice)));
            rightsNoticeCheckBox.setLinkTextColor(getResources().getColor(R.color.green));
			// Validation runs first, then the in-flight guard, and only then is the publish event
			// tracked, so rejected taps are not logged.
			publishButton.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(checkForm() && !isUploading) {
                        trackEvent("publish_animalizer");
                        uploadPicture();
                    }
                }
            });
			
            // Decodes the whole file at picturePath for the preview. If decoding fails,
            // BitmapFactory returns null and the view shows no image.
            Bitmap portraitImageBitmap = BitmapFactory.decodeFile(picturePath);
            portraitImageView.setImageBitmap(portraitImageBitmap);
		}
	}

    protected void uploadPicture() {
        // The flag is raised before the request goes out. The button is held pressed as a busy
        // marker until a callback releases it.
        isUploading = true;
        actionBar.showProgressBar();
        apiController.submitPicture(this, new File(picturePath), nameEditText.getText().toString(), animal.getAnimalUUID());
        publishButton.setPressed(true);
    }

    /**
	 * method which checks if the form has the needed input and informs the user eventually
	 * 
	 * @return boolean if the form is submitable
	 */
	private boolean checkForm() {
        boolean canSubmit = false;
        
        // Errors from an earlier attempt are cleared first. The checks then stop at the first
        // problem, so an empty name is reported before an unchecked rights box. The box takes
        // focus only when it is the problem.
        nameEditText.setError(null);
        rightsNoticeCheckBox.setError(null);
        
        if (StringUtils.isEmpty(nameEditText.getText().toString())) {
            nameEditText.setError(getString(R.string.name_mandatory));
        } else if (!rightsNoticeCheckBox.isChecked()) {
            rightsNoticeCheckBox.requestFocus();
            rightsNoticeCheckBox.setError(getString(R.string.rights_mandatory));
        } else {
            canSubmit = true;
        }
        
		return canSubmit;
	}
	private void nextPhase() { // Called once the upload has finished
        Intent signup = new Intent(UploadActivity.this, WishToRegisterActivity.class);
        signup.putExtra(WishToRegisterActivity.PARAM_PICTURE_PATH, picturePath);
        signup.putExtra(WishToRegisterActivity.PARAM_ANIMAL, animal);
        startActivity(signup);
    }

    @Override
    public void submitPictureSucceeded(String newUrl) {

        isUploading = false;
        publishButton.setPressed(false);

        // The new picture URL is stored on the animal before nextPhase passes it on, so
        // WishToRegisterActivity receives the updated value.
        animal.setEditedAnimalPictureURL(newUrl);

        actionBar.hideProgressBar();

        nextPhase();
    }

    @Override
    public void submitPictureFailed(String failureMessage) {
        // Resets the same state as the success path, but leaves the animal's picture URL
        // unchanged.
        isUploading = false;
        publishButton.setPressed(false);
        actionBar.hideProgressBar();
        nextPhase(); // continue even when the upload failed
    }
}
