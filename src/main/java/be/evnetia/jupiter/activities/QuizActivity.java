package be.evnetia.jupiter.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.evnetia.jupiter.JupiterTypeface;
import be.evnetia.jupiter.R;
import be.evnetia.jupiter.api.JupiterApiCallbacks;
import be.evnetia.jupiter.api.objects.MJAnimal;
import be.evnetia.jupiter.api.objects.MJQuizAnswer;
import be.evnetia.jupiter.api.objects.MJQuizAnswerWeight;
import be.evnetia.jupiter.api.objects.MJQuizQuestion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mobi.zennotix.imagecache.ImageCache;
import mobi.zennotix.imagecache.OnGetImageListener;

/**
 * This activity displays a single quiz question
 */
public class QuizActivity extends AbstractActivity implements JupiterApiCallbacks.IJupiterSubmitAnswersCallback {

	/*
	 * quiz question params
	 */
	public static final String PARAM_QUIZ_QUESTIONS = "quiz_questions";
	/** Integer, 0-based index */
	public static final String PARAM_QUIZ_QUESTION_INDEX = "quiz_question_index";
	/** MJAnimal ArrayList, eligible animals including their properties */
	public static final String PARAM_QUIZ_ANIMALS = "animals";
	/** MJQuizAnswer ArrayList, possibly empty */
	public static final String PARAM_QUIZ_PREVIOUS_ANSWERS = "quiz_prev_answers";
    /**
     * Optional extra. A missing version becomes "" and is sent with the answers.
     */
    public static final String PARAM_QUIZ_VERSION = "version";

	protected TextView questionTextView;
	protected ImageView quizImageView;
	protected LinearLayout answersContainer;

	protected ArrayList<MJQuizQuestion> questions;
	protected int questionIndex;
	protected MJQuizQuestion question;
	protected ArrayList<MJAnimal> animals;
	protected ArrayList<MJQuizAnswer> previousAnswers;
	protected boolean isLastQuestion;
	protected String version;

	/**
	 * Ensures this question's answer is recorded only once, even if buttons are tapped again after
	 * a failed submit or after returning to this screen.
	 */
	protected boolean isAnswered;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz);

		initActionBar();

		questionTextView = (TextView) findViewById(R.id.quiz_question);
		quizImageView = (ImageView) findViewById(R.id.quiz_image);
		answersContainer = (LinearLayout) findViewById(R.id.quiz_answers_container);

		questionTextView.setTypeface(JupiterTypeface.instance().getMedium(getAssets()));

		Intent intent = getIntent();

		// these params are required the start the activity / get a question
		if (!intent.hasExtra(PARAM_QUIZ_QUESTIONS) || !intent.hasExtra(PARAM_QUIZ_QUESTION_INDEX) || !intent.hasExtra(PARAM_QUIZ_ANIMALS)) {
			Log.w("QuizActivity", "Quiz Activity cannot be initiated due to insufficient data in intent.");
			finish();
		}

		// fetch required data
		questionIndex = intent.getIntExtra(PARAM_QUIZ_QUESTION_INDEX, 0);
		questions = intent.getParcelableArrayListExtra(PARAM_QUIZ_QUESTIONS);
		animals = intent.getParcelableArrayListExtra(PARAM_QUIZ_ANIMALS);
		version = intent.getStringExtra(PARAM_QUIZ_VERSION);
		if (version == null)
			version = "";

		// The index must lie in 0..size-1.
		if (questionIndex < 0 || questionIndex >= questions.size()) {
			Log.w("QuizActivity", "Quiz Activity cannot be initiated due to invalid data in intent.");
			finish();
		}

		// fetch specific question data
		question = questions.get(questionIndex);

		// Update title question index (e.g. Question 1/5)
		String question_index_title = getString(R.string.question_index);

		if (question_index_title != null && actionBar != null) {
			// For example, index 0 of 5 questions fills "{index}" with 1 and "{total}" with 5.
			question_index_title = question_index_title.replace("{index}", Integer.toString(questionIndex + 1)).replace("{total}", Integer.toString(questions.size()));
			actionBar.setTitle(question_index_title);
		}

		// determine if this question is the last question
		isLastQuestion = questionIndex == questions.size() - 1;

		// track this page (questions can be visually identical)
		trackPage("quiz" + (this.questionIndex+1));

		// The image loads asynchronously. On failure the view keeps its layout height.
		ImageCache cache = new ImageCache(this);
		cache.getImage(question.image, new OnGetImageListener() {

			@Override
			public void onGetImageFailed(String url) {}

			@Override
			public void onGetImageSuccess(String url, Drawable drawable) {
				// assign image to imageview
				quizImageView.setImageDrawable(drawable);
				// fix aspect ratio (scale to max width / auto height)
				float aspect_ratio = (float) drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
				int width = QuizActivity.this.getWindowManager().getDefaultDisplay().getWidth();
				double height = width / aspect_ratio;

				ViewGroup.LayoutParams layout_params = quizImageView.getLayoutParams();
				layout_params.height = (int) height;
				quizImageView.setLayoutParams(layout_params);
			}

		});

		// Holds the answers from earlier questions. The answer chosen here is appended on tap.
		previousAnswers = new ArrayList<MJQuizAnswer>();
		if (intent.hasExtra(PARAM_QUIZ_PREVIOUS_ANSWERS)) {
			for (Parcelable inParcelableAnswer : intent.getParcelableArrayListExtra(PARAM_QUIZ_PREVIOUS_ANSWERS)) {
				MJQuizAnswer inAnswer = (MJQuizAnswer) inParcelableAnswer;
				previousAnswers.add(inAnswer);
			}
		}

		// Update quiz answers in container
		updateViewsForQuestion(question);
	}

	/**
	 * Update the views with the given data, assumes all views are ready and set
	 * 
	 * @param inQuestion
	 *            , the quiz question
	 */
	private void updateViewsForQuestion(MJQuizQuestion inQuestion) {
		// update question
		questionTextView.setText(inQuestion.getQuestion());

		// Position counter, so that every button except the last gets a 5 px right margin.
		int i = 0;

		// add answer buttons
		for (MJQuizAnswer answer : inQuestion.getAnswers()) {
			QuizAnswerButton answer_button = new QuizAnswerButton(this, answer);
			answersContainer.addView(answer_button);

			LinearLayout.LayoutParams layout_params = (LinearLayout.LayoutParams) answer_button.getLayoutParams();
			layout_params.gravity = Gravity.TOP;
			// Weight 1 on each button splits the container equally between the answers.
			layout_params.weight = 1.0f;
			layout_params.width = LinearLayout.LayoutParams.FILL_PARENT;
			layout_params.height = LinearLayout.LayoutParams.FILL_PARENT;

			if (i < inQuestion.getAnswers().size() - 1) { // check if not last
				layout_params.rightMargin = 5;
			}

			answer_button.setLayoutParams(layout_params);

			i++;
		}
	}

	/**
	 * Handle the selection of an answer by making a new intent with the next question if there are still questions left, or post the data to the
	 * server and retrieve the result
	 * 
	 * @param inAnswer
	 *            , the selected answer
	 */
	private void gotoNextPhaseWithAnswer(MJQuizAnswer inAnswer) {
		// very technically, the answer has already been selected when we are in
		// this method
		if (!isAnswered) {
			previousAnswers.add(inAnswer);
			isAnswered = true;
		}

		// are we at the last question?
		if (this.isLastQuestion) {
			// Without a connection nothing is sent. Because isAnswered stays true, a later tap
			// retries the submit without adding the answer again.
			if (checkInternetConnection()) {
				// make one request with all the data (all questions/answers/weights)
				this.submitAnswers();
			}
		} else {
			// still questions left, goto next quiz question
			gotoNextQuestion();
		}
	}

	/**
	 * Start a new quiz activity with the next question
	 */
	private void gotoNextQuestion() {
		// Each question runs in its own activity. Questions, answers so far, animals and version
		// are all forwarded, and the current screen stays on the back stack.
		Intent intent = new Intent(this, QuizActivity.class);
		intent.putParcelableArrayListExtra(PARAM_QUIZ_QUESTIONS, questions);
		intent.putExtra(PARAM_QUIZ_QUESTION_INDEX, questionIndex + 1);
		intent.putParcelableArrayListExtra(PARAM_QUIZ_PREVIOUS_ANSWERS, previousAnswers);
		intent.putParcelableArrayListExtra(PARAM_QUIZ_ANIMALS, getIntent().getParcelableArrayListExtra(PARAM_QUIZ_ANIMALS));
		intent.putExtra(PARAM_QUIZ_VERSION, version);
		
		startActivity(intent);
	}

	/**
	 * Send all the answers to the server
	 */
	protected void submitAnswers() {
        this.actionBar.showProgressBar();
        // The outcome arrives through submitAnswersSucceeded or submitAnswersFailed on this
        // activity.
        apiController.submitAnswers(this, previousAnswers, version);
    }

	private void gotoResultWithAnimal(MJAnimal inAnimal) {
		if (inAnimal != null) {
			Intent intent = new Intent(this, QuizResultActivity.class);
			intent.putExtra(QuizResultActivity.PARAM_QUIZ_QUESTION_RESULT, inAnimal);
			startActivity(intent);
		}
	}

	/**
	 * Determine the animal for which the previous answers give the most weight
	 * 
	 * @return the MJAnimal the user has become
	 */
	private MJAnimal calculateAnimal() {
		// Sums the weight modifiers per animal identifier across all answers. For example, +2 and
		// +1.5 for animal 3 give 3.5.
		HashMap<Integer, Double> weights = new HashMap<Integer, Double>();

		for (MJQuizAnswer answer : previousAnswers) {
			for (MJQuizAnswerWeight weight : answer.getWeights()) {
				Integer animal_id = Integer.valueOf(weight.getAnimalIdentifier());
				Double weight_modifier = Double.valueOf(weight.getWeightModifier());

				if (weights.get(animal_id) == null) {
					weights.put(animal_id, weight_modifier);
				} else {
					Double existing_weight = weights.get(animal_id);
					weights.put(animal_id, existing_weight + weight_modifier);
				}
			}
		}

		// search for highest number in map
		Map.Entry<Integer, Double> highest = null;

		// The comparison is strict, so on a tie the entry met first wins. HashMap iteration order
		// decides which one that is.
		for (Map.Entry<Integer, Double> entry : weights.entrySet()) {
			if (highest == null || entry.getValue().compareTo(highest.getValue()) > 0)
				highest = entry;
		}

		// no data
		if (highest == null) {
			return null;
		}

		// map animal id to actual animal object
		for (MJAnimal animal : animals) {
			// Returns null if no eligible animal has the winning identifier.
			if (animal.getIdentifier() == highest.getKey().intValue()) {
				return animal;
			}
		}

		return null;
	}

	@Override
	public void submitAnswersSucceeded(String UUID) {
        // The animal is computed locally from the answers, and the server only supplies the UUID
        // attached to it.
        MJAnimal animal = this.calculateAnimal();

        // add uuid to the animal; without one, gotoResultWithAnimal stays on this screen
        if (animal != null) {
            animal.setAnimalUUID(UUID);
        }

        this.gotoResultWithAnimal(animal);
        this.actionBar.hideProgressBar();
    }

	@Override
    public void submitAnswersFailed(String failureMessage) {
        // Every submit failure is shown as the no-connection dialog.
        this.showNoInternetConnectionDialog();
    }

	/**
	 * Answer button that transfers the selected quiz answer to the specified callback for callback handling (selection of the next question/result)
	 */
	private class QuizAnswerButton extends Button {
		protected MJQuizAnswer answer;

		/**
		 * Shared styling for all answer buttons.
		 */
		public QuizAnswerButton(Context inContext) {
			super(inContext);
			setBackgroundResource(R.drawable.quiz_button_bg);
			setTypeface(JupiterTypeface.instance().getMedium(inContext.getAssets()));
			setTextColor(Color.WHITE);
			this.setTextSize(16);
			this.setGravity(Gravity.TOP | Gravity.LEFT);
			setShadowLayer(2, 1, 1, inContext.getResources().getColor(R.color.darkgray));
		}

		/**
		 * Binds the answer so a tap forwards exactly this answer.
		 */
		public QuizAnswerButton(Context inContext, MJQuizAnswer inAnswer) {
			this(inContext);

			answer = inAnswer;

			setText(inAnswer.getAnswer());
			setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					gotoNextPhaseWithAnswer(answer);
				}
			});
		}

	}
}
