/*
 * Shows how to comment on a wall post. onCreate makes a single button the whole content view and
 * creates a FacebookApiController. Clicking the button calls commentOnWallPost with a fixed post
 * ID and fixed text, and passes this activity as the FacebookCommentOnWallpostCallback. Success
 * logs the returned comment ID and failure logs a fixed line. The post ID given to the callbacks
 * is not used.
 */
package mobi.zennotix.social.facebook.examples;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import mobi.zennotix.social.facebook.FacebookApiController;
import mobi.zennotix.social.facebook.callback.FacebookCommentOnWallpostCallback;

/**
 * The activity implements the comment callback and the click listener, so it receives both button
 * clicks and request results.
 */
public class FacebookCommentOnWallPostExample extends Activity implements FacebookCommentOnWallpostCallback, View.OnClickListener {
	//**********************************************************************************************************//
	// Class variables: private
	//**********************************************************************************************************//
	
	// layout elements
	private Button buttonCommentOnWallPost;
	
	// facebook
	private FacebookApiController facebookApiController;
	/**
	 * Handed unchanged to the FacebookApiController constructor; its meaning is defined there.
	 */
	private final int facebookVersion = 0;
	
	//**********************************************************************************************************//
	// Lifecycle: public
	//**********************************************************************************************************//
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The call to super.onCreate must come first, as Android requires for activity lifecycle
		// methods.
		super.onCreate(savedInstanceState);
		
		// layout elements, built in code
		buttonCommentOnWallPost = new Button(this);
		// The button alone becomes the content view, so it fills the screen and no layout
		// container is needed.
		buttonCommentOnWallPost.setText("Comment on wall post");
		// Replaces any previous content with the single button.
		setContentView(buttonCommentOnWallPost);
		
		// init facebook controller
		facebookApiController = new FacebookApiController(this, "facebook APP ID", facebookVersion);
		
		// set listeners on layout elements
		buttonCommentOnWallPost.setOnClickListener(this);
	}

	
	//**********************************************************************************************************//
	// Facebook callbacks
	//**********************************************************************************************************//
	
	@Override
	public void onCommentOnWallPostSuccess(String inWallPostId,
			String inWallPostCommentId) {
		// Only the comment ID is logged; the wall post ID parameter is ignored.
		Log.d("Facebook examples", "comment on wall post success, comment id: " + inWallPostCommentId);
	}

	/**
	 * Failure receives only the post ID and no error detail, so the log line cannot say why the
	 * comment failed.
	 */
	@Override
	public void onCommentOnWallPostFailed(String inWallPostId) {
		// Writes a fixed message and does not use inWallPostId.
		Log.d("Facebook examples", "comment on wall post failed");
	}

	
	
	//**********************************************************************************************************//
	// onClick
	//**********************************************************************************************************//

	@Override
	public void onClick(View inView) {
		// A reference comparison is enough here, since this is the only view with this activity as
		// its listener.
		if (inView == buttonCommentOnWallPost) {
			// The first argument is this activity, which implements the callback, so the result
			// arrives in onCommentOnWallPostSuccess or onCommentOnWallPostFailed above.
			facebookApiController.commentOnWallPost(this, "wall post ID", "biebabeloeba!");
		}
	}
}
