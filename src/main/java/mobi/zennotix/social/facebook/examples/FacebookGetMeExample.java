/*
 * Shows how to fetch the logged-in user's profile. onCreate shows a single full-screen button and
 * creates a FacebookApiController. A click calls getMe with this activity as the
 * FacebookGetMeCallback. Success logs the FacebookMe through its toString, and failure logs a
 * fixed line without any detail, because that callback method takes no arguments.
 */
package mobi.zennotix.social.facebook.examples;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import mobi.zennotix.social.facebook.FacebookApiController;
import mobi.zennotix.social.facebook.callback.FacebookGetMeCallback;
import mobi.zennotix.social.facebook.objects.FacebookMe;

/**
 * Acts as both the click listener and the getMe result receiver.
 */
public class FacebookGetMeExample extends Activity implements FacebookGetMeCallback, View.OnClickListener {
	//**********************************************************************************************************//
	// Class variables: private
	//**********************************************************************************************************//
	
	// layout elements
	private Button buttonGetMe;
	
	// facebook
	private FacebookApiController facebookApiController;
	/**
	 * Passed unchanged to the FacebookApiController constructor.
	 */
	private final int facebookVersion = 0;
	
	//**********************************************************************************************************//
	// Lifecycle: public
	//**********************************************************************************************************//
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Required first call, so the base Activity can set itself up before any views are
		// created.
		super.onCreate(savedInstanceState);
		
		// layout elements, built in code
		buttonGetMe = new Button(this);
		// Sets the label of the only button on the screen.
		buttonGetMe.setText("Get me");
		// The single button is the whole content view.
		setContentView(buttonGetMe);
		
		// init facebook controller
		facebookApiController = new FacebookApiController(this, "facebook APP ID", facebookVersion);
		
		// set listeners on layout elements
		buttonGetMe.setOnClickListener(this);
	}

	
	//**********************************************************************************************************//
	// Facebook callbacks
	//**********************************************************************************************************//
	
	@Override
	public void onGetFacebookMeSuccess(FacebookMe inFacebookMe) {
		// Logs the success before the profile contents, so the two lines appear in that order.
		Log.d("Facebook examples", "get me success");
		// Depends on FacebookMe.toString for the output. A null argument would throw a
		// NullPointerException here.
		Log.d("Facebook examples", inFacebookMe.toString());
	}

	/**
	 * The callback carries no argument, so no error detail is available to log.
	 */
	@Override
	public void onGetFacebookMeFailed() {
		// Writes a fixed line only.
		Log.d("Facebook examples", "get me failed");		
	}


	
	/**
	 * No section header precedes this method, but like the other examples it handles clicks for
	 * the activity.
	 */
	@Override
	public void onClick(View inView) {
		// Checks identity against the single button before starting the request.
		if (inView == buttonGetMe) {
			// Passes only the callback; this activity receives the result in
			// onGetFacebookMeSuccess or onGetFacebookMeFailed.
			facebookApiController.getMe(this);
		}
	}
}
