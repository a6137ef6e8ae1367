/*
 * Shows how to fetch one wall post by ID. onCreate makes a single button the content view and
 * creates a FacebookApiController. A click calls getWallPost with a fixed post ID and passes this
 * activity as the FacebookGetWallPostCallback. Success logs the FacebookWallPost through its
 * toString, and failure logs a fixed line.
 */
package mobi.zennotix.social.facebook.examples;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import mobi.zennotix.social.facebook.FacebookApiController;
import mobi.zennotix.social.facebook.callback.FacebookGetWallPostCallback;
import mobi.zennotix.social.facebook.objects.FacebookWallPost;

/**
 * The activity is both the click listener and the receiver of the wall post result.
 */
public class FacebookGetWallPostExample extends Activity implements FacebookGetWallPostCallback, View.OnClickListener {
	//**********************************************************************************************************//
	// Class variables: private
	//**********************************************************************************************************//
	
	// layout elements
	private Button buttonGetWallPost;
	
	// facebook
	private FacebookApiController facebookApiController;
	/**
	 * Forwarded as the last FacebookApiController constructor argument.
	 */
	private final int facebookVersion = 0;
	
	//**********************************************************************************************************//
	// Lifecycle: public
	//**********************************************************************************************************//
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before any view is created, as Android requires.
		super.onCreate(savedInstanceState);
		
		// layout elements, built in code
		buttonGetWallPost = new Button(this);
		// Labels the only button.
		buttonGetWallPost.setText("Get wall post");
		// The button fills the screen as the content view.
		setContentView(buttonGetWallPost);
		
		// init facebook controller
		facebookApiController = new FacebookApiController(this, "facebook APP ID", facebookVersion);
		
		// set listeners on layout elements
		buttonGetWallPost.setOnClickListener(this);
	}

	
	//**********************************************************************************************************//
	// Facebook callbacks
	//**********************************************************************************************************//
	
	@Override
	public void onGetWallPostSuccess(String inWallPostId,
			FacebookWallPost inFacebookWallPost) {
		// Marks success before the post contents are logged.
		Log.d("Facebook examples", "get wall post success");
		// A null post would throw a NullPointerException here, since toString is called on it
		// directly.
		Log.d("wall post", inFacebookWallPost.toString());
	}

	/**
	 * Only the post ID is given, so the reason for the failure is not available.
	 */
	@Override
	public void onGetWallPostFailed(String inWallPostId) {
		// Logs a fixed line and ignores the ID.
		Log.d("Facebook examples", "get wall post failed");
	}

	
	
	//**********************************************************************************************************//
	// onClick
	//**********************************************************************************************************//

	@Override
	public void onClick(View inView) {
		// The check guards the request against clicks from any other view that might share this
		// listener.
		if (inView == buttonGetWallPost) {
			// The callback argument comes first; the result returns to onGetWallPostSuccess or
			// onGetWallPostFailed above.
			facebookApiController.getWallPost(this, "wall post ID");
		}
	}
}
