/*
 * Shows how to publish a stream post with a rich attachment. onCreate builds one full-screen
 * button and a FacebookApiController. A click builds a Bundle of string parameters: a JSON
 * attachment with name, link, description, caption and an array of one image, a JSON array of one
 * action link, and a message. It then calls streamPublish with this activity as both arguments.
 * The result arrives through the three FacebookStreamPublishCallback methods, each of which only
 * logs.
 */
package mobi.zennotix.social.facebook.examples;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import mobi.zennotix.social.facebook.FacebookApiController;
import mobi.zennotix.social.facebook.callback.FacebookStreamPublishCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity implements the publish callback and the click listener.
 */
public class FacebookPublishStreamExample extends Activity implements FacebookStreamPublishCallback, View.OnClickListener {
	//**********************************************************************************************************//
	// Class variables: private
	//**********************************************************************************************************//
	
	// layout elements
	private Button buttonStreamPublish;
	
	// facebook
	private FacebookApiController facebookApiController;
	/**
	 * Forwarded unchanged to the FacebookApiController constructor.
	 */
	private final int facebookVersion = 0;
	
	//**********************************************************************************************************//
	// Lifecycle: public
	//**********************************************************************************************************//
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Required first call before the activity builds its views.
		super.onCreate(savedInstanceState);
		
		// layout elements, built in code
		buttonStreamPublish = new Button(this);
		// Labels the only button on screen.
		buttonStreamPublish.setText("Publish stream");
		// Makes the button the whole content view.
		setContentView(buttonStreamPublish);
		
		// init facebook controller
		facebookApiController = new FacebookApiController(this, "facebook APP ID", facebookVersion);
		
		// set listeners on layout elements
		buttonStreamPublish.setOnClickListener(this);
	}

	
	//**********************************************************************************************************//
	// Facebook callbacks
	//**********************************************************************************************************//
	
	@Override
	public void onStreamPublishSuccess(String inWallPostId) {
		// Logs the stream ID returned on success.
		Log.d("Facebook examples", "stream publish success, wallpostid: " + inWallPostId);
	}

	/**
	 * No argument is given, so the failure can only be logged as a fixed line.
	 */
	@Override
	public void onStreamPublishFailed() {
		// Writes a fixed failure line.
		Log.d("Facebook examples", "stream publish failed");
	}

	/**
	 * Cancellation is reported separately from failure, so the two can be told apart.
	 */
	@Override
	public void onStreamPublishCancelled() {
		// Logs the cancellation only.
		Log.d("Facebook examples", "stream publish cancelled");
	}


	
	//**********************************************************************************************************//
	// onClick
	//**********************************************************************************************************//

	@Override
	public void onClick(View inView) {
		// The Bundle is built only after the click is confirmed to come from the publish button.
		if (inView == buttonStreamPublish) {
			// Every parameter goes in as a String, so the JSON objects below are serialized before
			// they are added.
			Bundle facebookParams = new Bundle();
			
			// JSONObject.put and JSONArray.put can throw the checked JSONException, so the whole
			// build is wrapped in one try block.
			try {
				// This same URL is used both as the attachment link and as the image's
				// click-through link.
				String appURL = "http://app.sample.example/carpool/?carpool_id=5";
				
				// The attachment object gathers the post name, link, description and caption under
				// separate keys.
				JSONObject atachment = new JSONObject();
				atachment.put("name", "Sample campaign"); // Facebook post name
				atachment.put("href", appURL); // link to content on your server
				atachment.put("description", "");			
				// The caption is a plain string, kept separate from the href link.
				atachment.put("caption", "www.campaign.example");		
				
				// MEDIA
				JSONObject media = new JSONObject();
				media.put("type","image");
				media.put("href", appURL);
				media.put("src", "https://media.sample.example/images/sample_facebook.gif");
				
				// The media entry goes in an array, so further images could be added as more
				// elements.
				JSONArray mediaArray =new JSONArray();
				mediaArray.put(media);	
				// The media array is nested inside the attachment before the attachment is
				// serialized, so it is included in that text.
				atachment.put("media", mediaArray);
				
				// The attachment is stored as JSON text under the attachment key.
				facebookParams.putString("attachment", atachment.toString());
				
				// The action link pairs a target URL with its display text.
				JSONObject link = new JSONObject();
				link.put("href", "http://www.campaign.example");
				link.put("text", "Sample Campaign");	
				
				// The action links are sent as a JSON array, even though only one link is added.
				JSONArray links = new JSONArray();
				links.put(link);			
				
				// Stored as serialized JSON text, like the attachment.
				facebookParams.putString("action_links", links.toString());
				// The message is a plain string and is added last, inside the try block with the
				// rest.
				facebookParams.putString("message", "Ik maakte net een Zero Car aan. Zin om mee te rijden?");
			} catch (JSONException e) {
				// If any put fails, the method returns without publishing and no stream callback
				// fires.
				return;
			}
			
			
			// This activity is passed twice, once as the Activity and once as the
			// FacebookStreamPublishCallback, together with the completed Bundle.
			facebookApiController.streamPublish(this, this, facebookParams);

		}
	}
}
