package be.evnetia.jupiter.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.evnetia.jupiter.R;
import be.evnetia.jupiter.api.JupiterApiCallbacks;
import be.evnetia.jupiter.api.objects.MJQuizAnswer;
import be.evnetia.jupiter.api.objects.MJQuizQuestion;

import java.io.IOException;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import mobi.zennotix.Callbacks;
import mobi.zennotix.imagecache.ImageCache;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.JupiterBackend;
import standin.Phone;

@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest {

    @BeforeClass
    public static void pointAtBackend() {
        System.setProperty("jupiter.api.url", JupiterBackend.start(0).baseUrl());
    }

    @Test
    public void startTheQuizPreloadsEveryQuestionImageThenOpensQuestionOne() throws IOException {
        Phone phone = new Phone();
        HomeActivity home = phone.launch(HomeActivity.class, new Intent());
        // ImageCache downloads through HttpURLConnection, which asks the ResponseCache first: record what it asks
        new ImageCache(home).clearCache();
        // The cache set before the tap is kept, so the wrapper can hand every lookup and store on
        // to it and downloads behave as they would without the wrapper.
        ResponseCache imageCache = ResponseCache.getDefault();
        // A copy-on-write list, as the lookups may arrive from download threads other than the
        // test's own.
        List<String> fetched = new CopyOnWriteArrayList<>();
        ResponseCache.setDefault(new ResponseCache() {
            @Override
            public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) throws IOException {
                fetched.add(uri.toString());
                return imageCache.get(uri, method, headers);
            }

            @Override
            public CacheRequest put(URI uri, URLConnection connection) throws IOException {
                return imageCache.put(uri, connection);
            }
        });
        try {
            phone.tap(phone.find("Start the quiz"));
        } finally {
            // Restored in finally, so a failing tap cannot leave the recording cache in place for
            // later tests; only lookups made during the tap are recorded.
            ResponseCache.setDefault(imageCache);
        }

        QuizActivity quiz = (QuizActivity) phone.current();
        assertEquals(0, quiz.questionIndex);
        assertEquals(3, quiz.questions.size());
        assertEquals(3, quiz.animals.size());
        assertEquals("3", quiz.version);
        for (MJQuizQuestion question : quiz.questions) {
            // The image URL doubles as the failure message, naming the question whose image was
            // not asked for before the quiz screen opened.
            assertTrue(question.image, fetched.contains(question.image));
        }
    }

    @Test
    public void eachAnswerOpensTheNextQuestionCarryingTheAnswersSoFar() {
        Phone phone = new Phone();
        phone.launch(HomeActivity.class, new Intent());
        phone.tap(phone.find("Start the quiz"));

        // Only the first two questions are tapped: the loop checks the third screen and stops
        // there.
        String[] taps = {"Organising a big day out", "Late at night"};
        List<Integer> chosen = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            QuizActivity quiz = (QuizActivity) phone.current();
            MJQuizQuestion question = quiz.questions.get(i);
            // The title counts from 1, so index 0 shows "Question 1/3".
            assertEquals("Question " + (i + 1) + "/3", quiz.actionBar.getTitleTextView().getText().toString());
            assertEquals(question.getQuestion(), ((TextView) quiz.findViewById(R.id.quiz_question)).getText().toString());
            // the stand-in's question images are square, so their height is the screen width
            ImageView image = quiz.findViewById(R.id.quiz_image);
            assertNotNull(image.getDrawable());
            assertEquals(quiz.getWindowManager().getDefaultDisplay().getWidth(), image.getLayoutParams().height);
            LinearLayout answers = quiz.findViewById(R.id.quiz_answers_container);
            assertEquals(3, answers.getChildCount());
            for (int j = 0; j < 3; j++) {
                TextView button = (TextView) answers.getChildAt(j);
                assertEquals(question.getAnswers().get(j).getAnswer(), button.getText().toString());
                // side by side, each with an equal share of the row
                assertEquals(answers.getChildAt(0).getTop(), button.getTop());
                // Width plus right margin equals a third of the row's inner width, within 1 px for
                // rounding; an inner width of 300 gives 100 per button.
                assertEquals((answers.getWidth() - answers.getPaddingLeft() - answers.getPaddingRight()) / 3.0,
                        button.getWidth() + ((LinearLayout.LayoutParams) button.getLayoutParams()).rightMargin, 1);
            }
            List<Integer> carried = new ArrayList<>();
            // On screen i+1 previousAnswers must hold what was tapped on the earlier screens, in
            // order: empty, then [111], then [111, 122].
            for (MJQuizAnswer answer : quiz.previousAnswers) {
                carried.add(answer.getIdentifier());
            }
            assertEquals(chosen, carried);
            if (i < 2) {
                phone.tap(phone.find(taps[i]));
                chosen.add(i == 0 ? 111 : 122);
            }
        }
    }

    @Test
    public void theNoConnectionDialogShowsOfflineAndWhenTheQuizHasNotOpenedAfterTenSeconds() {
        Phone phone = new Phone();
        HomeActivity home = phone.launch(HomeActivity.class, new Intent());
        // The current network is kept so it can be put back once the offline part is done.
        ConnectivityManager connectivity = home.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();

        shadowOf(connectivity).setActiveNetworkInfo(null);
        phone.tap(phone.find("Start the quiz"));
        // Offline, the tap leaves home current, shows the dialog, and loads neither questions nor
        // animals.
        assertSame(home, phone.current());
        assertNoConnectionDialog(phone);
        assertNull(home.questions);
        assertNull(home.animals);
        phone.back();

        // online, but the back end does not answer
        shadowOf(connectivity).setActiveNetworkInfo(network);
        JupiterBackend backend = JupiterBackend.start(0);
        // The port is kept so the back end can come back at the address the jupiter.api.url
        // property holds.
        int port = backend.port();
        backend.stop();
        try {
            phone.tap(phone.find("Start the quiz"));
            // No dialog right after the tap: an unanswering back end does not make the screen give
            // up at once.
            assertNull(phone.showingDialog());
            // Ten seconds of main-looper time pass; only then must the dialog show, with home
            // still current.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertSame(home, phone.current());
            assertNoConnectionDialog(phone);

            // each request's failure reaches its callback, on the main thread
            Callbacks failures = new Callbacks();
            // One proxy per callback interface; each failing request records its method name and
            // thread in failures.
            home.apiController.getStartupImage(failures.as(JupiterApiCallbacks.IJupiterGetStartupImage.class));
            home.apiController.getAnimals(failures.as(JupiterApiCallbacks.IJupiterGetAnimalsCallback.class));
            home.apiController.getQuizQuestions(failures.as(JupiterApiCallbacks.IJupiterGetQuizQuestionsCallback.class));
            // Settling lets the failures be posted and run before the recorded calls are compared.
            phone.settle();
            // Compared as sets, since the three failures may arrive in any order.
            assertEquals(Set.of("getStartupImageFailed", "getAnimalsFailed", "getQuizQuestionsFailed"), Set.copyOf(failures.calls));
            // A one-element set: every recorded call ran on the main looper's thread.
            assertEquals(Set.of(Looper.getMainLooper().getThread()), Set.copyOf(failures.threads));
        } finally {
            // Restarts the back end on the old port whatever happened above.
            JupiterBackend.start(port);
        }
    }

    /**
     * Shared with QuizResultActivityTest: a dialog is showing and a view with the no_connection
     * text is found on the current screen.
     */
    static void assertNoConnectionDialog(Phone phone) {
        assertNotNull(phone.showingDialog());
        assertNotNull(phone.find(phone.current().getString(R.string.no_connection)));
    }
}
