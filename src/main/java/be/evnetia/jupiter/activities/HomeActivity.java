/*
 * Home screen that loads a startup image and starts the quiz. The startup image URL comes from the
 * API and is fetched through the image cache, then sized to the screen width with its proportions
 * kept. Tapping the action button while online requests quiz questions and animals in parallel;
 * questions with an image have it preloaded. checkNextPhase is called after each list arrives and
 * after each image result, and it starts QuizActivity once both lists are loaded and no image is
 * pending, once per resume. A ten-second timer keeps a loading toast up and shows the
 * no-connection dialog if the quiz has not started by then.
 */
package be.evnetia.jupiter.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import be.evnetia.jupiter.JupiterTypeface;
import be.evnetia.jupiter.R;
import be.evnetia.jupiter.api.JupiterApiCallbacks;
import be.evnetia.jupiter.api.objects.MJAnimal;
import be.evnetia.jupiter.api.objects.MJQuizQuestion;

import java.util.ArrayList;

import mobi.zennotix.imagecache.ImageCache;
import mobi.zennotix.imagecache.OnGetImageListener;
import mobi.zennotix.utils.StringUtils;

public class HomeActivity extends AbstractActivity implements JupiterApiCallbacks.IJupiterGetQuizQuestionsCallback
        , JupiterApiCallbacks.IJupiterGetAnimalsCallback, JupiterApiCallbacks.IJupiterGetStartupImage
{

    /**
     * Ten-second timer started on each quiz request; it is cancelled when the quiz starts,
     * otherwise it ends with the no-connection dialog.
     */
    protected CountDownTimer indeterminateImageLoader;
    /**
     * Number of question images still being fetched; the quiz waits until it reaches zero.
     */
    protected int imagesToPreload;
    protected Button actionButton;
    protected ArrayList<MJQuizQuestion> questions;
    protected String version;
    protected ArrayList<MJAnimal> animals;
    protected boolean quizQuestionsLoaded;
    protected boolean animalsLoaded;
    /**
     * Ensures the quiz is started only once; onResume resets it, so coming back to this screen
     * allows another start.
     */
    protected boolean nextPhaseInitiated;
    protected TextView homeTitleTextView;
    protected ImageView homeImageView;
    protected LinearLayout mainContainer;
    protected Toast loadingToast;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        initActionBar();

        imagesToPreload = 0;

        homeTitleTextView = (TextView) findViewById(R.id.home_title);
        homeImageView = (ImageView) findViewById(R.id.home_image);
        actionButton = (Button) findViewById(R.id.btn_home_action);
        mainContainer = (LinearLayout) findViewById(R.id.main_content_container);

        // get the startup image
        this.apiController.getStartupImage(this);

        // track view
        this.trackPage("home");

        // set custom font to title and action button
        homeTitleTextView.setTypeface(JupiterTypeface.instance().getMedium(getAssets()));
        actionButton.setTypeface(JupiterTypeface.instance().getMedium(getAssets()));

        // Built once from the base context and shown again repeatedly while loading.
        loadingToast = Toast.makeText(this.getBaseContext(), getString(R.string.loading_quiz), Toast.LENGTH_SHORT);

        this.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An offline tap only shows the warning dialog and requests nothing.
                if(checkInternetConnection())
                {
                    actionBar.showProgressBar();

                    // Both requests run in parallel; whichever finishes last, together with the
                    // last image, lets checkNextPhase start the quiz.
                    loadQuizQuestions();
                    loadAnimals();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        this.nextPhaseInitiated = false;
    }

    private void loadQuizQuestions()
    {
        loadingToast.show();
        // a second tap replaces the timer of the first
        if (indeterminateImageLoader != null) {
            indeterminateImageLoader.cancel();
        }
        // Ticks about every second for ten seconds, showing the toast again so that it stays
        // visible; unless checkNextPhase cancels it, onFinish hides the toast and shows the
        // no-connection dialog.
        indeterminateImageLoader = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                loadingToast.show();
            }

            @Override
            public void onFinish() {
                loadingToast.cancel();
                showNoInternetConnectionDialog();
            }
        }.start();

        this.apiController.getQuizQuestions(this);
    }

    private void loadAnimals()
    {
        this.apiController.getAnimals(this);
    }

    protected void checkNextPhase()
    {
        // All four conditions must hold; every callback calls this method, so only the last one to
        // complete gets through.
        if(this.animalsLoaded && this.quizQuestionsLoaded && this.imagesToPreload == 0 && !this.nextPhaseInitiated)
        {
            if (indeterminateImageLoader != null) {
                indeterminateImageLoader.cancel();
            }
            loadingToast.cancel();
            this.actionBar.hideProgressBar();

            // Set before starting the quiz so that later calls do nothing.
            this.nextPhaseInitiated = true;

            // start quiz
            Intent startQuizIntent = new Intent(this, QuizActivity.class);

            startQuizIntent.putParcelableArrayListExtra(QuizActivity.PARAM_QUIZ_QUESTIONS, this.questions);
            startQuizIntent.putParcelableArrayListExtra(QuizActivity.PARAM_QUIZ_ANIMALS, this.animals);
            // The quiz starts at the first question.
            startQuizIntent.putExtra(QuizActivity.PARAM_QUIZ_QUESTION_INDEX, 0);
            startQuizIntent.putExtra(QuizActivity.PARAM_QUIZ_VERSION, this.version);

            startActivity(startQuizIntent);
        }
    }

    // + -------------------------------------------------------------------------------------------------------------
    // + Callbacks
    // + -------------------------------------------------------------------------------------------------------------

    @Override
    public void getQuizQuestionsSucceeded(ArrayList<MJQuizQuestion> questions, String version) {

        // see if we have to preload some images
        for(MJQuizQuestion question : questions)
        {
            // All images are counted before any fetch begins, so an early answer cannot drop the
            // count to zero while others are pending. Example: three questions, two with an image,
            // give 2, and each success or failure subtracts one.
            if(question.image != null && !StringUtils.isEmpty(question.image))
            {
                this.imagesToPreload++;
            }
        }

        for(MJQuizQuestion question : questions)
        {
            ImageCache imageCache = new ImageCache(this);

            if(question.image != null && !StringUtils.isEmpty(question.image))
            {
                imageCache.getImage(question.image, new OnGetImageListener() {
                    @Override
                    public void onGetImageSuccess(String urlStr, Drawable inDrawable) {

                        imagesToPreload--;

                        checkNextPhase();

                    }

                    // A failed image still counts as done, so a missing picture does not hold back
                    // the quiz.
                    @Override
                    public void onGetImageFailed(String urlStr) {
                        // handle image get error

                        imagesToPreload--;

                        checkNextPhase();

                    }
                });
            }

        }

        this.questions = questions;
        this.version = version;
        // Set after the fetches are requested; the call below starts the quiz at once when no
        // question has an image and the animals are already loaded.
        this.quizQuestionsLoaded = true;

        checkNextPhase();
    }

    @Override
    public void getQuizQuestionsFailed(String failureMessage) {
        // Only logs; the timer is still running and later shows the no-connection dialog.
        Log.d("HomeActivity", "Failure");
    }


    @Override
    public void getAnimalsSucceeded(ArrayList<MJAnimal> animals) {
        this.animals = animals;

        this.animalsLoaded = true;

        this.checkNextPhase();
    }

    /**
     * Nothing is set here, so animalsLoaded stays false and the quiz does not start; the timer
     * then shows the dialog.
     */
    @Override
    public void getAnimalsFailed(String failureMessage) {

    }

    @Override
    public void getStartupImageSucceeded(String startupImageUrl) {
        ImageCache imageCache = new ImageCache(this);

        imageCache.getImage(startupImageUrl, new OnGetImageListener() {
            @Override
            public void onGetImageSuccess(String urlStr, Drawable inDrawable) {

                homeImageView.setImageDrawable(inDrawable);

                // Example: an 800 by 400 image gives a ratio of 2.0, so on a 480 px wide screen
                // the view gets a height of 240 px, matching the image's proportions.
                float aspect_ratio = (float) inDrawable.getIntrinsicWidth() / (float) inDrawable.getIntrinsicHeight();
                double height = getWindowManager().getDefaultDisplay().getWidth() / aspect_ratio;

                ViewGroup.LayoutParams layoutParams = homeImageView.getLayoutParams();
                layoutParams.height = (int) height;
                homeImageView.setLayoutParams(layoutParams);

            }

            // On failure the image view keeps the layout it already had.
            @Override
            public void onGetImageFailed(String urlStr) {

            }
        });
    }

    /**
     * A failed startup image request changes nothing on screen.
     */
    @Override
    public void getStartupImageFailed(String failureMessage) {

    }
}
