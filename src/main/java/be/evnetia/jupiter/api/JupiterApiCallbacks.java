/*
 * Groups the callback pairs through which JupiterApiController reports each request's result.
 * Every interface has a success method carrying the parsed data and a failure method carrying an
 * error text, and the controller invokes both through the main-thread handler.
 */
package be.evnetia.jupiter.api;

import be.evnetia.jupiter.api.objects.MJAnimal;
import be.evnetia.jupiter.api.objects.MJQuizQuestion;

import java.util.ArrayList;

public interface JupiterApiCallbacks {

	public interface IJupiterGetStartupImage {
		public void getStartupImageSucceeded(String imageUrl);
		public void getStartupImageFailed(String error);
	}

	public interface IJupiterGetAnimalsCallback {
		public void getAnimalsSucceeded(ArrayList<MJAnimal> animals);
		public void getAnimalsFailed(String error);
	}

	public interface IJupiterGetQuizQuestionsCallback {
		/**
		 * version is the reply's lastversion value, or "0" when the reply has none.
		 */
		public void getQuizQuestionsSucceeded(ArrayList<MJQuizQuestion> quizQuestions, String version);
		public void getQuizQuestionsFailed(String error);
	}

	public interface IJupiterSubmitPictureCallback {
		public void submitPictureSucceeded(String newFileName);
		public void submitPictureFailed(String error);
	}

	public interface IJupiterSubmitAnswersCallback {
		/**
		 * UUID is "0" when the reply carries no UUID field.
		 */
		public void submitAnswersSucceeded(String UUID);
		public void submitAnswersFailed(String error);
	}

	public interface IJupiterSubmitRegisterCallback {
		/**
		 * The controller passes true whenever the POST returns without throwing.
		 */
		public void submitRegisterSucceeded(boolean isCompleted);
		public void submitRegisterFailed(String error);
	}

}
