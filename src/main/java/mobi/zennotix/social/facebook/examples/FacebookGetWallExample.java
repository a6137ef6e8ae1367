/*
 * Shows how to read a user's wall. onCreate creates one full-screen button and a
 * FacebookApiController. Clicking the button calls getWall for a fixed user ID with this activity
 * as the FacebookGetWallCallback. On success every post in the returned FacebookWall is logged in
 * the order the iteration yields them, and failure logs a single fixed line.
 */
package mobi.zennotix.social.facebook.examples;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import mobi.zennotix.social.facebook.FacebookApiController;
import mobi.zennotix.social.facebook.callback.FacebookGetWallCallback;
import mobi.zennotix.social.facebook.objects.FacebookWall;
import mobi.zennotix.social.facebook.objects.FacebookWallPost;

/**
 * Implements the wall callback and the click listener, so the activity both starts the request and
 * receives its result.
 */
public class FacebookGetWallExample extends Activity implements FacebookGetWallCallback, View.OnClickListener {
	//**********************************************************************************************************//
	// Class variables: private
	//**********************************************************************************************************//
	
	// layout elements
	private Button buttonGetWall;
	
	// facebook
	private FacebookApiController facebookApiController;
	/**
	 * Handed unchanged to the controller constructor; this class does not read it anywhere else.
	 */
	private final int facebookVersion = 0;
	
	//**********************************************************************************************************//
	// Lifecycle: public
	//**********************************************************************************************************//
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires this super call before the activity's own setup.
		super.onCreate(savedInstanceState);
		
		// layout elements, built in code
		buttonGetWall = new Button(this);
		// Labels the only control on screen.
		buttonGetWall.setText("Get wall");
		// The button is set directly as the content view and fills the activity.
		setContentView(buttonGetWall);
		
		// init facebook controller
		facebookApiController = new FacebookApiController(this, "facebook APP ID", facebookVersion);
		
		// set listeners on layout elements
		buttonGetWall.setOnClickListener(this);
	}

	
	//**********************************************************************************************************//
	// Facebook callbacks
	//**********************************************************************************************************//
	
	@Override
	public void onGetWallSuccess(String inFacebookuserId,
			FacebookWall inFacebookWall) {
		// Logged once before the per-post lines, so it marks where the list of posts starts in the
		// log.
		Log.d("Facebook examples", "get wall success");

		// The for-each loop only compiles because FacebookWall implements Iterable of
		// FacebookWallPost. An empty wall logs nothing after the success line.
		for (FacebookWallPost wallPost : inFacebookWall) {
			// Each post is printed through its toString under a separate log tag.
			Log.d("wall post", wallPost.toString());
		}
	}

	/**
	 * Receives only the user ID, which is not used here.
	 */
	@Override
	public void onGetWallFailed(String inFacebookuserId) {
		// Writes a fixed line and does not include the user ID.
		Log.d("Facebook examples", "get wall failed");
	}
	
	
	
	//**********************************************************************************************************//
	// onClick
	//**********************************************************************************************************//

	@Override
	public void onClick(View inView) {
		// Matches the click by reference against the single button.
		if (inView == buttonGetWall) {
			// Requests the wall of the fixed user ID with this activity as the callback. The third
			// argument is passed as false, and its effect is decided inside getWall.
			facebookApiController.getWall(this, "sampleuser", false);
		}
	}
}
