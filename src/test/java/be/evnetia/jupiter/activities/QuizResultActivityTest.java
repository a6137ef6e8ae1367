package be.evnetia.jupiter.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.ImageView;
import android.widget.TextView;

import be.evnetia.jupiter.JupiterTypeface;
import be.evnetia.jupiter.R;
import be.evnetia.jupiter.api.objects.MJAnimal;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.JupiterBackend;
import standin.Phone;

@RunWith(RobolectricTestRunner.class)
public class QuizResultActivityTest {

    @BeforeClass
    public static void pointAtBackend() {
        System.setProperty("jupiter.api.url", JupiterBackend.start(0).baseUrl());
    }

    /**
     * A fresh phone on the home screen with the quiz started and each given answer text tapped in
     * order, one per question.
     */
    private static Phone answer(String... answers) {
        Phone phone = new Phone();
        phone.launch(HomeActivity.class, new Intent());
        phone.tap(phone.find("Start the quiz"));
        for (String answer : answers) {
            phone.tap(phone.find(answer));
        }
        return phone;
    }

    @Test
    public void theLastAnswerSendsTheAnswersAndShowsTheAnimalWithTheHighestSum() {
        JupiterBackend backend = JupiterBackend.start(0);
        int sent = backend.submissions().size();
        // lion 4 + 0 + 0, owl 1 + 3 + 2, dolphin 0 + 0.5 + 0.25: the owl wins by the sum, not by the first or biggest weight
        Phone phone = answer("Organising a big day out", "Late at night", "Advice");

        JupiterBackend.Submission submission = backend.submissions().get(sent);
        assertEquals("3", submission.version());
        // The quiz version and each question's chosen answer identifier are sent, in question
        // order.
        assertEquals("[{\"QuestionID\":\"11\",\"AnswerID\":111},{\"QuestionID\":\"12\",\"AnswerID\":122},"
                + "{\"QuestionID\":\"13\",\"AnswerID\":132}]", submission.answers().toString());

        QuizResultActivity result = (QuizResultActivity) phone.current();
        assertEquals("Owl", result.animal.getName());
        // The result screen carries the UUID the back end received with this submission.
        assertEquals(submission.uuid(), result.animal.getAnimalUUID());
        assertEquals("You are the owl!", text(result, R.id.animal_title_text));
        assertEquals("Calm and curious, you notice what others miss and think before you act.", text(result, R.id.animal_description_text));
        assertEquals("Want to know more about the Owl?", text(result, R.id.animal_learn_more_text));
        TextView links = result.findViewById(R.id.animal_evnetia_center_text);
        // Exactly one link span in the centre text.
        assertEquals(1, ((Spanned) links.getText()).getSpans(0, links.length(), URLSpan.class).length);
        ImageView image = result.findViewById(R.id.animal_image_view);
        // Integer division: with a 480 px wide display the image and its template are 160 by 160.
        int third = result.getWindowManager().getDefaultDisplay().getWidth() / 3;
        assertEquals(third, image.getLayoutParams().width);
        assertEquals(third, image.getLayoutParams().height);
        assertEquals(third, result.findViewById(R.id.animal_template).getLayoutParams().height);
        JupiterTypeface fonts = JupiterTypeface.instance();
        // assertSame: the views use the very Typeface objects JupiterTypeface hands out for medium
        // and regular.
        assertSame(fonts.getMedium(result.getAssets()), ((TextView) result.findViewById(R.id.participate_title_text)).getTypeface());
        assertSame(fonts.getRegular(result.getAssets()), ((TextView) result.findViewById(R.id.participate_explanation_text)).getTypeface());

        phone.tap(phone.find("participate_button"));
        assertEquals(PictureSourceChoiceActivity.class, phone.current().getClass());
        MJAnimal chosen = phone.current().getIntent().getParcelableExtra(PictureSourceChoiceActivity.PARAM_ANIMAL);
        // The same animal travels on to the picture source screen under PARAM_ANIMAL.
        assertEquals(result.animal.getAnimalUUID(), chosen.getAnimalUUID());
        // Back returns to the result screen for the "Again" check.
        phone.back();

        // "again" goes home and takes the quiz screens away: back from home closes the app
        phone.tap(phone.find("Again"));
        assertEquals(HomeActivity.class, phone.current().getClass());
        phone.back();
        // null means no screen is left after home.
        assertNull(phone.current());
    }

    @Test
    public void aFailedSubmitShowsTheNoConnectionDialogAndATapSendsTheSameAnswersAgain() {
        JupiterBackend backend = JupiterBackend.start(0);
        int port = backend.port();
        Phone phone = answer("Organising a big day out", "In the blazing afternoon");
        // Stopped after two answers, so only the submit on the last answer meets no back end.
        backend.stop();
        try {
            phone.tap(phone.find("Advice"));
            assertEquals(QuizActivity.class, phone.current().getClass());
            QuizActivityTest.assertNoConnectionDialog(phone);
        } finally {
            // The back end restarted on the old port; the test then expects its submission list to
            // hold only the retry.
            backend = JupiterBackend.start(port);
        }
        phone.back();

        // The same last answer is tapped again on the still-open quiz.
        phone.tap(phone.find("Advice"));
        assertEquals(1, backend.submissions().size());
        // The retry sends all three answers, not just the last one.
        assertEquals(3, backend.submissions().get(0).answers().size());
        // lion 4 + 3 + 0 against owl 1 + 0.5 + 2: the sum wins, not the last answer
        assertEquals("Lion", ((QuizResultActivity) phone.current()).animal.getName());
    }

    @Test
    public void withoutTheWinningAnimalAmongTheAnimalsTheQuizStaysOnTheLastQuestion() {
        Phone phone = answer("Organising a big day out", "Late at night");
        ((QuizActivity) phone.current()).animals.clear();
        // With the animals list emptied no animal matches the winner, and the quiz stays at index
        // 2, the third question.
        phone.tap(phone.find("Advice"));
        assertEquals(2, ((QuizActivity) phone.current()).questionIndex);
    }

    /**
     * Text of the TextView with that id on the result screen.
     */
    private static String text(QuizResultActivity result, int id) {
        return ((TextView) result.findViewById(id)).getText().toString();
    }
}
