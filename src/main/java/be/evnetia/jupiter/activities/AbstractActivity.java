/*
 * Base screen for the app's activities. onCreate builds the API controller, the Facebook and
 * Twitter controllers and a language-tagged page prefix, and starts the shared analytics tracker,
 * which onDestroy stops once no screen is left. Subclasses must call initActionBar after setting
 * their layout, or the progress-bar helpers do nothing; they call trackPage or trackEvent to log
 * views and taps. Sharing an animal stores it in animalForSocial first, because the Facebook login
 * callback later reads it to build the wall post. checkInternetConnection gates network work and
 * shows one reused no-connection dialog when the device is offline.
 */
package be.evnetia.jupiter.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import be.evnetia.jupiter.JupiterTypeface;
import be.evnetia.jupiter.R;
import be.evnetia.jupiter.api.JupiterApiController;
import be.evnetia.jupiter.api.objects.MJAnimal;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import mobi.zennotix.social.facebook.FacebookApiController;
import mobi.zennotix.social.facebook.callback.FacebookLoginCallback;
import mobi.zennotix.social.facebook.callback.FacebookStreamPublishCallback;
import mobi.zennotix.social.twitter.TwitterApiController;
import mobi.zennotix.social.twitter.TwitterUtils;
import mobi.zennotix.social.twitter.callback.TwitterLoginCallback;
import mobi.zennotix.social.twitter.callback.TwitterTweetCallback;
import mobi.zennotix.utils.StringUtils;
import mobi.zennotix.views.actionbar.ActionBar;

import twitter4j.Status;

/**
 * Implements the Facebook and Twitter callback interfaces itself, so each subclass receives social
 * login and publish results through the methods below, and passes itself to the controllers as
 * callback.
 */
public abstract class AbstractActivity extends Activity implements FacebookLoginCallback, FacebookStreamPublishCallback
        , TwitterLoginCallback, TwitterTweetCallback
{
    /**
     * Built in onCreate as "android_" plus the device locale's language code, and put in front of
     * every page name sent to analytics.
     */
    protected String segmentPrefix;
    protected JupiterApiController apiController;
    protected ActionBar actionBar;
    protected GoogleAnalyticsTracker gaTracker;
    protected FacebookApiController facebookApiController;
    protected TwitterApiController twitterAPIController;
    /**
     * Created the first time it is needed and then reused, so repeated offline checks show the
     * same dialog instead of stacking new ones.
     */
    private AlertDialog alertDialogNoInternetConnection;
    /**
     * Animal being shared: set by tweetAboutAnimal or facebookAboutAnimal, read once the Facebook
     * login succeeds, and cleared on create.
     */
    protected MJAnimal animalForSocial;
    /** Screens between onCreate and onDestroy: they share the one tracker. */
    private static int screensAlive;

    // + -------------------------------------------------------------------------------------------------------------
    // + Android life cycle
    // + -------------------------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.apiController = new JupiterApiController(this);

        // start google analytics tracker
        this.gaTracker = GoogleAnalyticsTracker.getInstance();
        // Started here and stopped when the last screen is destroyed. trackPage and trackEvent
        // only work between the two.
        this.gaTracker.start(getString(R.string.ga_key), 10, this);
        // Counted after start so that onDestroy can stop the tracker when the count returns to
        // zero; the counter is static, so all screens share it. Example: home opens (1), the edit
        // screen opens (2), the edit screen is destroyed (1), and the tracker keeps running until
        // home is destroyed too.
        screensAlive++;

        this.facebookApiController = new FacebookApiController(this, R.string.fb_appid, R.integer.fb_version);
        this.twitterAPIController = new TwitterApiController(this, R.string.twitter_consumer_key, R.string.twitter_consumer_secret, R.integer.twitter_version);

        // setup segment prefix for google analytics
        this.segmentPrefix = "android_" + getResources().getConfiguration().locale.getLanguage();

        animalForSocial = null;
    }

    protected void trackPage(String id)
    {
        // Example: on an English device, id "home" is logged as "android_en/home".
        this.gaTracker.trackPageView(this.segmentPrefix + "/" + id);
    }

    protected void trackEvent(String buttonName)
    {
        // Every tap is logged under the category "button_clicks", with the given name as action,
        // an empty label and value 0.
        this.gaTracker.trackEvent("button_clicks", buttonName, "", 0);
    }


    @Override
    protected void onDestroy() {
        // Pre-decrement so that the screen being destroyed no longer counts; only the last screen
        // to go stops the tracker.
        if (--screensAlive == 0) { this.gaTracker.stop(); }
        // Dismissed so that a dialog still showing does not stay attached to the window of a
        // destroyed activity.
        if (alertDialogNoInternetConnection != null) { alertDialogNoInternetConnection.dismiss(); }

        super.onDestroy();
    }


    // + -------------------------------------------------------------------------------------------------------------
    // + Action bar
    // + -------------------------------------------------------------------------------------------------------------

    public void showProgressBar()
    {
        // Does nothing until initActionBar has found an action bar in the current layout.
        if(this.actionBar != null) { this.actionBar.showProgressBar(); }
    }

    public void hideProgressBar()
    {
        if(this.actionBar != null) { this.actionBar.hideProgressBar(); }
    }

    /**
     * Must run after setContentView, since it looks the bar up in the inflated layout; a layout
     * without R.id.actionbar leaves actionBar null.
     */
    protected void initActionBar()
    {
        // get action bar
        this.actionBar = (ActionBar) findViewById(R.id.actionbar);

        if (this.actionBar != null)
        {
            // set custom font
            this.actionBar.setTitleTypeFace(JupiterTypeface.instance().getMedium(getAssets()));
        }
    }

    // + -------------------------------------------------------------------------------------------------------------
    // + General convenience
    // + -------------------------------------------------------------------------------------------------------------

    protected void hide(View... elements)
    {
        // Each element must be non-null; walking from the end does not change the result.
        for(int i = elements.length -1; i >= 0; i--)
        {
            elements[i].setVisibility(View.GONE);
        }
    }

    protected void show(View... elements)
    {
        for(int i = elements.length -1; i >= 0; i--)
        {
            elements[i].setVisibility(View.VISIBLE);
        }
    }

    public void setTypeface(Typeface inTypeface, int... inIds)
    {
        // Each id must name a TextView, or a subclass of it, in the current content view.
        for (int id : inIds)
        {
            TextView textView = (TextView)findViewById(id);
            textView.setTypeface(inTypeface);
        };
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // set the window pixel format
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    // + -------------------------------------------------------------------------------------------------------------
    // + Facebook
    // + -------------------------------------------------------------------------------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result reaches the Facebook controller before the base class handles it.
        this.facebookApiController.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void tweetAboutAnimal(MJAnimal inAnimal)
    {
        this.animalForSocial = inAnimal;

        // The tweet text is the animal's Twitter share message, a space, then the website text
        // from resources.
        TwitterUtils.tweet(this, animalForSocial.getTwitterShareMessage() + " " + getString(R.string.website_share));

        this.trackEvent("share_twitter");
    }

    public void facebookAboutAnimal(MJAnimal inAnimal)
    {
        this.animalForSocial = inAnimal;

        // Requests the publish_stream permission; on success onFacebookLoginSuccess posts about
        // the stored animal, while failure or cancel does nothing.
        this.facebookApiController.auth(this, this, "publish_stream");

        this.trackEvent("share_facebook");
    }

    @Override
    public void onFacebookLoginSuccess() {
        // success

        // publish
        Bundle params = new Bundle();
        params.putString("description", this.animalForSocial.getFacebookShareMessage());
        // The picture is the edited photo URL when that is non-empty, otherwise the animal's
        // standard image URL.
        if(!StringUtils.isEmpty(this.animalForSocial.getEditedAnimalPictureURL()))
        {
            params.putString("picture", this.animalForSocial.getEditedAnimalPictureURL());
        }
        else
        {
            params.putString("picture", this.animalForSocial.getImageURL());
        }
        params.putString("name", this.animalForSocial.getName());

        // The outcome arrives through the stream-publish callbacks below, which take no action.
        this.facebookApiController.streamPublish(this, this, params);
    }

    @Override
    public void onFacebookLoginFailed() {
        // no access
    }

    @Override
    public void onFacebookLoginCanceled() {
        // no access
    }

    @Override
    public void onStreamPublishSuccess(String inWallPostId) {
        // success

    }

    @Override
    public void onStreamPublishFailed() {
        // no access

    }

    @Override
    public void onStreamPublishCancelled() {
        // no access

    }

    /**
     * Twitter login and tweet outcomes are accepted without any reaction.
     */
    @Override
    public void onTwitterLoginSuccess() {
        // success

    }

    @Override
    public void onTwitterLoginFailed() {
        // no access

    }

    @Override
    public void onTweetSuccess(Status inStatus) {
        // success

    }

    @Override
    public void onTweetFailed(String intext) {
        // failed

    }


    // + -------------------------------------------------------------------------------------------------------------
    // + Network
    // + -------------------------------------------------------------------------------------------------------------

    protected boolean checkInternetConnection()
    {
        // Returns false and shows the warning dialog when offline; callers skip their network work
        // when they get false.
        boolean result = true;

        // must have internet connection
        if(!hasInternetConnection())
        {
            result = false;
            // display warning
            showNoInternetConnectionDialog();
        }

        return result;
    }

    public boolean hasInternetConnection()
    {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        // No active network counts as offline, while a connection still being set up counts as
        // online.
        return networkInfo != null ? networkInfo.isConnectedOrConnecting() : false;
    }

    public void showNoInternetConnectionDialog()
    {
        // Built once per activity and kept, both for reuse and for dismissal in onDestroy.
        if (alertDialogNoInternetConnection == null)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(R.string.app_name);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setMessage(R.string.no_connection);
            // Back, the OK button and a touch outside the dialog all close it.
            builder.setCancelable(true);
            builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }});

            alertDialogNoInternetConnection = builder.create();
            alertDialogNoInternetConnection.setCanceledOnTouchOutside(true);
        }
        // Not shown while the activity is finishing, since there would be no live screen to show
        // it on.
        if(!isFinishing())
        {
            alertDialogNoInternetConnection.show();
        }
    }



}
