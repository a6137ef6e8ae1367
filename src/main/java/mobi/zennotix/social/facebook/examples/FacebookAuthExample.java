/*
 * Shows login and logout from one activity that acts as the click listener and as the login and
 * logout callbacks. onCreate builds two buttons in code and creates a FacebookApiController. A
 * click on either button starts auth or logout and passes the activity itself to receive the
 * result. Each callback only writes a debug log line, so the screen never changes after a login or
 * logout.
 */
package mobi.zennotix.social.facebook.examples;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import mobi.zennotix.social.facebook.FacebookApiController;
import mobi.zennotix.social.facebook.callback.FacebookLoginCallback;
import mobi.zennotix.social.facebook.callback.FacebookLogoutCallback;

public class FacebookAuthExample extends Activity implements FacebookLoginCallback, FacebookLogoutCallback, View.OnClickListener {
	//**********************************************************************************************************//
	// Class variables: private
	//**********************************************************************************************************//
	
	// layout elements
	private Button buttonLogin, buttonLogout;
	
	// facebook
	private FacebookApiController facebookApiController;
	/**
	 * Passed unchanged as the last constructor argument; what the number selects is defined inside
	 * FacebookApiController.
	 */
	private final int facebookVersion = 0;
	
	//**********************************************************************************************************//
	// Lifecycle: public
	//**********************************************************************************************************//
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires the call to super.onCreate; an activity that skips it fails with
		// SuperNotCalledException.
		super.onCreate(savedInstanceState);
		
		// layout elements, built in code
		buttonLogin = new Button(this);
		buttonLogin.setText("Login");
		buttonLogout = new Button(this);
		buttonLogout.setText("Logout");
		// A LinearLayout is horizontal by default, so the two buttons sit side by side in the
		// order they are added.
		LinearLayout layout = new LinearLayout(this);
		layout.addView(buttonLogin);
		layout.addView(buttonLogout);
		setContentView(layout);
		
		// init facebook controller
		facebookApiController = new FacebookApiController(this, "facebook APP ID", facebookVersion);
		
		// set listeners on layout elements
		buttonLogin.setOnClickListener(this);
		// Both buttons share this activity as their listener, so onClick must tell them apart.
		buttonLogout.setOnClickListener(this);
	}

	
	//**********************************************************************************************************//
	// Facebook callbacks
	//**********************************************************************************************************//
	
	@Override
	public void onFacebookLoginSuccess() {
		// Logs only; no field or view is updated on success.
		Log.d("Facebook examples", "login success");
	}

	/**
	 * Logs only; failure and cancellation arrive through separate methods, so a caller that wants
	 * to treat them alike must handle both.
	 */
	@Override
	public void onFacebookLoginFailed() {
		Log.d("Facebook examples", "login failed");
	}
	
	/**
	 * Logs only on logout success.
	 */
	@Override
	public void onFacebookLogoutSuccess() {
		Log.d("Facebook examples", "logout success");
	}

	/**
	 * Logs only on logout failure.
	 */
	@Override
	public void onFacebookLogoutFailed() {
		Log.d("Facebook examples", "logout failed");
	}

	/**
	 * Logs only when the user cancels login.
	 */
	@Override
	public void onFacebookLoginCanceled() {
		Log.d("Facebook examples", "login canceled");
	}
	
	
	//**********************************************************************************************************//
	// onClick
	//**********************************************************************************************************//

	@Override
	public void onClick(View inView) {
		// Compares view references rather than IDs, because the buttons are created in code and
		// have no layout IDs.
		if (inView == buttonLogin) {
			// This activity is passed twice, once as the Activity and once as the
			// FacebookLoginCallback it implements. The permission scope is a single
			// comma-separated string of three permissions.
			facebookApiController.auth(this, this, "publish_stream,read_stream,user_likes");
		} else if (inView == buttonLogout) {
			// As in auth, the activity serves both as context and as the FacebookLogoutCallback
			// that receives the result.
			facebookApiController.logout(this, this);
		}
	}
}
