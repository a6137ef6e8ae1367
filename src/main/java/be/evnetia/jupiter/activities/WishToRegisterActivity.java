/*
 * Shows the picture made of an animal and offers to continue to registration or to share it.
 * onCreate reads the picture path and the animal from the launching intent, and closes the screen
 * at once if either extra is missing. It then binds the views, sets fonts, decodes the picture and
 * wires three buttons. The go button records an event and passes both values on to
 * RegisterActivity. The two share buttons pass the animal to sharing methods inherited from
 * AbstractActivity.
 */
package be.evnetia.jupiter.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import be.evnetia.jupiter.JupiterTypeface;
import be.evnetia.jupiter.R;
import be.evnetia.jupiter.api.objects.MJAnimal;

public class WishToRegisterActivity extends AbstractActivity {

    /**
     * Intent extra key for the portrait's file path; a caller must supply it or the screen closes.
     */
    public static String PARAM_PICTURE_PATH = "picture";

    /**
     * Intent extra key for the animal; the value is read back as a Parcelable.
     */
    public static String PARAM_ANIMAL = "animal";

    protected String picturePath;

    protected MJAnimal animal;

    protected Button goButton;

    protected ImageButton facebookButton;

    protected ImageButton twitterButton;

    protected TextView registerTitleTextView;

    protected TextView shareYourPictureTextView;

    protected ImageView portraitImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_register);

        Intent intent = this.getIntent();

        // Both extras are required. Without either one, finish() ends the activity, and the return
        // stops setup so no view or listener is prepared with missing data.
        if (!intent.hasExtra(PARAM_PICTURE_PATH) || !intent.hasExtra(PARAM_ANIMAL)) {
            finish();
            return;
        }

        // intent values
        this.picturePath = intent.getStringExtra(PARAM_PICTURE_PATH);
        // getParcelableExtra requires MJAnimal to be Parcelable, so a caller must put the animal
        // as a Parcelable extra.
        this.animal = intent.getParcelableExtra(PARAM_ANIMAL);

        //UI
        this.goButton = (Button) findViewById(R.id.button_go);
        this.facebookButton = (ImageButton) findViewById(R.id.facebook_button);
        this.twitterButton = (ImageButton) findViewById(R.id.twitter_button);
        this.registerTitleTextView = (TextView) findViewById(R.id.register_title);
        this.shareYourPictureTextView = (TextView) findViewById(R.id.share_picture_title);
        this.portraitImageView = (ImageView) findViewById(R.id.portrait_picture);

        // set fonts
        this.goButton.setTypeface(JupiterTypeface.instance().getMedium(getAssets()));
        this.shareYourPictureTextView.setTypeface(JupiterTypeface.instance().getMedium(getAssets()));
        this.registerTitleTextView.setTypeface(JupiterTypeface.instance().getMedium(getAssets()));

        // load animal picture
        Bitmap portraitImageBitmap = BitmapFactory.decodeFile(picturePath);
        // decodeFile returns null when the path cannot be decoded, and the image view then shows
        // nothing instead of failing.
        this.portraitImageView.setImageBitmap(portraitImageBitmap);

        trackPage("campaign");

        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("famous_animalizer");

                nextPhase();
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                facebookAboutAnimal(animal);
            }
        });

        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tweetAboutAnimal(animal);
            }
        });
    }

    /**
     * Forwards the same picture path and animal under RegisterActivity's own extra keys. This
     * activity is not finished, so it stays on the back stack.
     */
    private void nextPhase(){
        Intent nextPhaseIntent = new Intent(this, RegisterActivity.class);
        nextPhaseIntent.putExtra(RegisterActivity.PARAM_PICTURE_PATH, this.picturePath);
        nextPhaseIntent.putExtra(RegisterActivity.PARAM_ANIMAL, this.animal);
        startActivity(nextPhaseIntent);
    }
}
