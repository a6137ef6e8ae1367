/*
 * Shows the quiz result. The animal extra is required and the picture path is optional, with
 * hasPicture recording which case applies. onCreate fills the greeting and learn-more texts by
 * putting the animal's name into string resources. It also sets typefaces and a clickable HTML
 * centre link, and wires the share buttons and an action-bar button that returns home. When a
 * picture path was passed, the file is decoded and shown with an animation; otherwise the portrait
 * view is removed from the layout.
 */
package be.evnetia.jupiter.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import be.evnetia.jupiter.JupiterTypeface;
import be.evnetia.jupiter.R;
import be.evnetia.jupiter.api.objects.MJAnimal;

public class ThankYouActivity extends AbstractActivity {

    public static String PARAM_PICTURE_PATH = "picture";
    public static String PARAM_ANIMAL = "animal";

    protected String picturePath;
    protected MJAnimal animal;
    protected boolean hasPicture;

    protected TextView animalGreetingTextView;
    protected TextView animalTypeDescriptionTextView;

    protected TextView animalLearnMoreTextView;

    protected TextView evnetiaCenterTextView;

    protected TextView participateTitleTextView;
    protected TextView participateExplanationTextView;

    protected Button participateButton;

    protected ImageView portraitImageView;

    protected ImageButton facebookButton;
    protected ImageButton twitterButton;


    /**
     * If HomeActivity is already in the task, FLAG_ACTIVITY_CLEAR_TOP brings it to the front and
     * removes the activities above it, this one included. Restarting the quiz therefore does not
     * leave the old flow on the back stack.
     */
    private void again() {
        Intent backToHomeIntent = new Intent(getApplicationContext(), HomeActivity.class);
        backToHomeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(backToHomeIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_thankyou);
        initActionBar();

        // get the extras from the intent
        Intent intent = getIntent();

        // Only the animal is mandatory. The explicit return ends setup, because finish() does not
        // stop onCreate by itself.
        if (!intent.hasExtra(ThankYouActivity.PARAM_ANIMAL)) {
            //Missing intent parameters -> go back
            finish();
            return;
        } else {
            // look if we got a path or not
            if (intent.hasExtra(ThankYouActivity.PARAM_PICTURE_PATH)) {
                // Without a picture path, picturePath stays null and the portrait branch at the
                // end hides the image instead of decoding it.
                hasPicture = true;
                picturePath = intent.getStringExtra(ThankYouActivity.PARAM_PICTURE_PATH);
            } else {
                hasPicture = false;
            }

            // get the animal
            animal = intent.getParcelableExtra(ThankYouActivity.PARAM_ANIMAL);

            // tracking
            trackPage("share");

            // reference # Views
            animalGreetingTextView = (TextView) findViewById(R.id.animal_title_text);
            animalGreetingTextView.setTypeface(JupiterTypeface.instance().getMedium(getAssets()));

            animalTypeDescriptionTextView = (TextView) findViewById(R.id.animal_description_text);
            animalTypeDescriptionTextView.setTypeface(JupiterTypeface.instance().getRegular(getAssets()));

            animalLearnMoreTextView = (TextView) findViewById(R.id.animal_learn_more_text);
            animalLearnMoreTextView.setTypeface(JupiterTypeface.instance().getRegular(getAssets()));

            evnetiaCenterTextView = (TextView) findViewById(R.id.animal_evnetia_center_text);
            evnetiaCenterTextView.setTypeface(JupiterTypeface.instance().getRegular(getAssets()));
            // The centre text is HTML; setLinkTextColor gives its links the app's green, and
            // LinkMovementMethod makes them tappable.
            evnetiaCenterTextView.setText(Html.fromHtml(getString(R.string.evnetia_center)));
            evnetiaCenterTextView.setLinkTextColor(getResources().getColor(R.color.green));
            evnetiaCenterTextView.setMovementMethod(LinkMovementMethod.getInstance());

            portraitImageView = (ImageView) findViewById(R.id.portrait_image_view);

            facebookButton = (ImageButton) findViewById(R.id.facebook_button);
            twitterButton = (ImageButton) findViewById(R.id.twitter_button);
            // end - reference # Views

            String animalGreeting = getString(R.string.you_are_animal).replace("{animal}", animal.getNameWithArticle());
            // The greeting resource's {animal} placeholder is replaced with the name plus its
            // article, while the learn-more text below uses the bare name.
            animalGreetingTextView.setText(animalGreeting);
            animalTypeDescriptionTextView.setText(animal.getDescription());

            String animalLearnMore = getString(R.string.discover_part_one).replace("{animal}", animal.getName());
            animalLearnMoreTextView.setText(animalLearnMore);

            facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    facebookAboutAnimal(animal);
                }
            });

            twitterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tweetAboutAnimal(animal);
                }
            });

            // The again button logs a retake_quiz event before returning to the home screen.
            actionBar.addActionButton(getString(R.string.again), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackEvent("retake_quiz");
                    again();
                }
            });

            if (hasPicture) {
                // The file is decoded on the main thread during onCreate. If decoding fails,
                // BitmapFactory returns null and the view shows no image.
                Bitmap portraitImageBitmap = BitmapFactory.decodeFile(picturePath);
                portraitImageView.setImageBitmap(portraitImageBitmap);
                Animation a = AnimationUtils.loadAnimation(this, R.anim.from_right_rotate);
                // setFillAfter keeps the animation's end state applied after it finishes, instead
                // of snapping back to the layout position.
                a.setFillAfter(true);
                portraitImageView.startAnimation(a);
            } else {
                // GONE rather than INVISIBLE, so the missing portrait takes no space in the
                // layout.
                portraitImageView.setVisibility(View.GONE);
            }
        }
    }
}
