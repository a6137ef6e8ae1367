/*
 * Shows the quiz result for the MJAnimal received as an intent extra. It fills greeting,
 * description and learn-more texts by replacing placeholders in string resources. It loads the
 * animal image asynchronously through ImageCache and sizes it as a square. The participate button
 * passes the same animal on to PictureSourceChoiceActivity. The "again" action returns to
 * HomeActivity. Without the extra the activity finishes without building its views.
 */
package be.evnetia.jupiter.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import be.evnetia.jupiter.JupiterTypeface;
import be.evnetia.jupiter.R;
import be.evnetia.jupiter.api.objects.MJAnimal;

import mobi.zennotix.imagecache.ImageCache;
import mobi.zennotix.imagecache.OnGetImageListener;

public class QuizResultActivity extends AbstractActivity {
	/**
	 * Extra key under which the result animal arrives; QuizActivity sets it in
	 * gotoResultWithAnimal.
	 */
	public final static String PARAM_QUIZ_QUESTION_RESULT = "result";

	protected TextView animalGreetingTextView;
	protected TextView animalTypeDescriptionTextView;
	protected TextView animalLearnMoreTextView;
	protected TextView evnetiaCenterTextView;
	protected TextView participateTitleTextView;
	protected TextView participateExplanationTextView;
	protected ImageView animalImageView;
	protected ImageView participateImageView;
	protected Button participateButton;
	
	/**
	 * Sized together with animalImageView once the image has loaded.
	 */
	protected View animalTemplateView;

	protected MJAnimal animal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz_result);

		initActionBar();

		Intent intent = getIntent();

		// Setup lives in the else branch because finish() returns immediately and the code below
		// dereferences the animal.
		if (!intent.hasExtra(PARAM_QUIZ_QUESTION_RESULT)) {
			Log.w("QuizResultActivity", "Insufficient parameters in intent. Goodbye cruel world.");
			finish();
		} else {
			this.animalGreetingTextView = (TextView) findViewById(R.id.animal_title_text);
			this.animalGreetingTextView.setTypeface(JupiterTypeface.instance().getMedium(getAssets()));
			this.animalTypeDescriptionTextView = (TextView) findViewById(R.id.animal_description_text);
			this.animalTypeDescriptionTextView.setTypeface(JupiterTypeface.instance().getRegular(getAssets()));
			this.animalLearnMoreTextView = (TextView) findViewById(R.id.animal_learn_more_text);
			this.animalLearnMoreTextView.setTypeface(JupiterTypeface.instance().getRegular(getAssets()));
			this.evnetiaCenterTextView = (TextView) findViewById(R.id.animal_evnetia_center_text);
			this.evnetiaCenterTextView.setTypeface(JupiterTypeface.instance().getRegular(getAssets()));
			this.participateTitleTextView = (TextView) findViewById(R.id.participate_title_text);
			this.participateTitleTextView.setTypeface(JupiterTypeface.instance().getMedium(getAssets()));
			this.participateExplanationTextView = (TextView) findViewById(R.id.participate_explanation_text);
			this.participateExplanationTextView.setTypeface(JupiterTypeface.instance().getRegular(getAssets()));
			this.animalImageView = (ImageView) findViewById(R.id.animal_image_view);
			this.participateImageView = (ImageView) findViewById(R.id.participate_image);
			// Read before the click listener and texts below, which all use this field.
			this.animal = intent.getParcelableExtra(PARAM_QUIZ_QUESTION_RESULT);			
			this.participateButton = (Button) findViewById(R.id.participate_button);
			this.participateButton.setTypeface(JupiterTypeface.instance().getMedium(getAssets()));
			this.participateButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The event is logged before navigating; the same animal is then handed to the
					// picture step.
					trackEvent("start_animalizer");
					// go to the next activity
					Intent intent = new Intent(QuizResultActivity.this, PictureSourceChoiceActivity.class);
					intent.putExtra(PictureSourceChoiceActivity.PARAM_ANIMAL, animal);
					startActivity(intent);

				}

			});
			// The string resource holds HTML; LinkMovementMethod makes its links tappable, tinted
			// with the green color.
			evnetiaCenterTextView.setText(Html.fromHtml(getString(R.string.evnetia_center)));
			evnetiaCenterTextView.setLinkTextColor(getResources().getColor(R.color.green));
			evnetiaCenterTextView.setMovementMethod(LinkMovementMethod.getInstance());
			// set text
			String animalGreeting = getString(R.string.you_are_animal).replace("{animal}", this.animal.getNameWithArticle());
			animalGreetingTextView.setText(animalGreeting);
			animalTypeDescriptionTextView.setText(this.animal.getDescription());
			String discoverText = getString(R.string.discover_part_one).replace("{animal}", this.animal.getName());
			animalLearnMoreTextView.setText(discoverText);

			this.animalTemplateView = findViewById(R.id.animal_template);
			
			trackPage("result");

			ImageCache cache = new ImageCache(this);
			cache.getImage(this.animal.getImageURL(), new OnGetImageListener() {

				// On failure the image view keeps its layout size and shows no image.
				@Override
				public void onGetImageFailed(String url) {
				}

				@Override
				public void onGetImageSuccess(String url, Drawable drawable) {
					// assign image to imageview
					animalImageView.setImageDrawable(drawable);
					// size image and template to a square of a third of the screen width
					double width = QuizResultActivity.this.getWindowManager().getDefaultDisplay().getWidth() / 3;

					ViewGroup.LayoutParams layout_params = animalImageView.getLayoutParams();
					layout_params.height = (int) width;
					layout_params.width = (int) width;
					animalImageView.setLayoutParams(layout_params);
					
					// The template view gets the same square so both stay equal in size.
					layout_params = animalTemplateView.getLayoutParams();
					layout_params.height = (int) width;
					layout_params.width = (int) width;
					animalTemplateView.setLayoutParams(layout_params);
				}

			});

			this.actionBar.addActionButton(getString(R.string.again), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					trackEvent("retake_quiz");
					again();
				}

			});
		}
	}

	private void again() {
		Intent i = new Intent(getApplicationContext(), HomeActivity.class);
		// With CLEAR_TOP, if HomeActivity is already in the task, the quiz and result screens
		// above it are removed.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(i);
	}

}
