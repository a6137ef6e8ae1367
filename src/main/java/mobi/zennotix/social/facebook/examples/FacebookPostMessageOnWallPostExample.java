/*
 * Shows how to post a message on a user's wall. onCreate creates a single full-screen button and a
 * FacebookApiController. A click calls postMessageOnWall with a fixed user ID and fixed text and
 * passes this activity as the FacebookPostMessageOnWallCallback. Success logs the ID of the new
 * wall post and failure logs a fixed line. The user ID passed to either callback is not used.
 */
package mobi.zennotix.social.facebook.examples;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import mobi.zennotix.social.facebook.FacebookApiController;
import mobi.zennotix.social.facebook.callback.FacebookPostMessageOnWallCallback;

/**
 * Implements the post-on-wall callback and the click listener, so clicks and results both end up
 * in this activity.
 */
public class FacebookPostMessageOnWallPostExample extends Activity implements FacebookPostMessageOnWallCallback, View.OnClickListener {
	//**********************************************************************************************************//
	// Class variables: private
	//**********************************************************************************************************//
	
	// layout elements
	private Button buttonPostMessageOnWallPost;
	
	// facebook
	private FacebookApiController facebookApiController;
	/**
	 * Passed unchanged to the controller constructor.
	 */
	private final int facebookVersion = 0;
	
	//**********************************************************************************************************//
	// Lifecycle: public
	//**********************************************************************************************************//
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The super call comes first so that the base activity is ready before the content view is
		// set.
		super.onCreate(savedInstanceState);
		
		// layout elements, built in code
		buttonPostMessageOnWallPost = new Button(this);
		// Labels the single button.
		buttonPostMessageOnWallPost.setText("Post message on wall");
		// Makes the button the whole content view.
		setContentView(buttonPostMessageOnWallPost);
		
		// init facebook controller
		facebookApiController = new FacebookApiController(this, "facebook APP ID", facebookVersion);
		
		// set listeners on layout elements
		buttonPostMessageOnWallPost.setOnClickListener(this);
	}

	
	//**********************************************************************************************************//
	// Facebook callbacks
	//**********************************************************************************************************//
	
	@Override
	public void onPostMessageOnWallSuccess(String inFacebookUserId,
			String inWallPostId) {
		// Only the new wall post ID is logged; the user ID parameter is not used.
		Log.d("Facebook examples", "post message on wall success, wallpostid: " + inWallPostId);
	}

	/**
	 * Failure receives only the user ID, without any error detail.
	 */
	@Override
	public void onPostMessageOnWallFailed(String inFacebookUserId) {
		// Writes a fixed line.
		Log.d("Facebook examples", "post message on wall failed");
	}


	
	//**********************************************************************************************************//
	// onClick
	//**********************************************************************************************************//

	@Override
	public void onClick(View inView) {
		// Compares by reference with the only button.
		if (inView == buttonPostMessageOnWallPost) {
			// Sends a fixed message to a fixed user ID, with this activity as the callback for the
			// result.
			facebookApiController.postMessageOnWall(this, "facebook user ID", "biebabeloeba!");
		}
	}
}
