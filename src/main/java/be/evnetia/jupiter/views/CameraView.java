/*
 * Combines a full preview surface and a shutter button into one camera screen. The camera opens
 * when the surface is created, is set up and previewed when the surface changes, and is released
 * when the surface is destroyed. While the preview runs, the button or certain hardware keys start
 * a capture. With autofocus the shot is taken from onAutoFocus; without it the shot is taken at
 * once. Before each shot, the last device orientation is rounded and set as the picture rotation.
 * Shutter, raw and JPEG events go to optional host callbacks, and the preview stays stopped until
 * resumePreview is called.
 */
package be.evnetia.jupiter.views;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import be.evnetia.jupiter.R;

public class CameraView extends RelativeLayout implements SurfaceHolder.Callback, Camera.AutoFocusCallback, View.OnClickListener {
    private SurfaceView surfaceView;    
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private ImageButton imageButtonShutter;
    
    /**
     * True from startPreview until the shutter fires or the surface is destroyed. Keys and clicks
     * start a capture only while it is set.
     */
    private boolean previewRunning;
    private boolean deviceHasAutoFocus;
    /**
     * Set only by prepareToTakePicture, so onAutoFocus can tell a capture's focus apart from a
     * focus-key press.
     */
    private boolean takePictureAfterAutofocus;
    
    private OrientationEventListener mOrientationListener;
    /**
     * Last orientation in degrees from the listener. It is -1 until the first reading, and unknown
     * readings are skipped, so it keeps the last good value.
     */
    private int mLastOrientation = -1;

    private Camera.ShutterCallback shutterCallback;
    private Camera.PictureCallback pictureCallback;
    private Camera.PictureCallback rawCallback;

    /**
     * Filled in surfaceChanged and reused by setRotationParameters. Capture needs previewRunning,
     * which is set only after this field is filled.
     */
    private Camera.Parameters parameters;

    public CameraView( Context context ) {
        this( context, null );
    }

    public CameraView( Context context, AttributeSet attrs ) {
        super( context, attrs );
        setFocusable( true);
        setFocusableInTouchMode( true );
        
        // Passing this as the root attaches the inflated views as children, which lets the
        // findViewById calls below find them.
        LayoutInflater.from( context ).inflate( R.layout.view_camera, this);

        // In the layout editor, construction stops here, before the camera, holder or package
        // manager is touched.
        if ( isInEditMode() ) {
            return;
        }

	    surfaceView = (SurfaceView) findViewById( R.id.surfaceView );
	    surfaceHolder = surfaceView.getHolder();
	    // Older Android versions need push buffers for a camera preview surface. Newer versions
	    // ignore this type.
	    surfaceHolder.setType( SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS );
	    surfaceHolder.addCallback( this );
	
	    imageButtonShutter = ( ImageButton ) findViewById( R.id.imageButton_shutter );
	    imageButtonShutter.setOnClickListener(this);
	    
	    // Checked once. It decides whether prepareToTakePicture focuses first or shoots at once.
	    this.deviceHasAutoFocus = context.getPackageManager().hasSystemFeature( PackageManager.FEATURE_CAMERA_AUTOFOCUS );
			
        mOrientationListener = new OrientationEventListener( context ) {
			@Override
			public void onOrientationChanged( int orientation ) {
				if (orientation != ORIENTATION_UNKNOWN) {
					mLastOrientation = orientation;
				}
			}
        };
        // Enabled right away, so readings start even before any onResume call.
        mOrientationListener.enable();
    }

    public void runOnFirstTouch( Runnable inRunnable ) {
        // Ignore.
    }
    
    public void onPause() {
        mOrientationListener.disable();
    }
    
    public void onResume() {
        mOrientationListener.enable();
    }
    
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )	{
        // When the preview is not running, every key falls through to super.
        if( previewRunning ) {
    	    if ( keyCode == KeyEvent.KEYCODE_FOCUS ) {
    	        // Any focus in progress is cancelled before a new one starts. This key only
    	        // focuses; onAutoFocus shoots only if a capture had already set the flag.
    	        camera.cancelAutoFocus();
                camera.autoFocus( this );
            } else if( keyCode == KeyEvent.KEYCODE_CAMERA || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_SEARCH ) {
                // Returning true consumes the key, so the system does not act on it too. The focus
                // key is not consumed.
                prepareToTakePicture();
                return true;
            }
		}
        
        return super.onKeyDown( keyCode, event );
    }

    @Override
    public void onClick( View inView ) {  
        if ( inView == imageButtonShutter ) {
            // A click is ignored while the preview is stopped, for example after a shot and before
            // resumePreview.
            if ( previewRunning) {
                prepareToTakePicture();
            }
	    }
    }

    @Override
    public void surfaceCreated( SurfaceHolder holder ) {
        // Camera.open() opens the first back-facing camera and returns null if there is none. In
        // that case every later camera step is skipped.
        camera = Camera.open();
        if ( (camera != null ) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) ) {
            // setDisplayOrientation needs API 8 and turns the preview by 90 degrees. Older
            // versions get a parameter in surfaceChanged instead.
            camera.setDisplayOrientation( 90 ); 
        }
    }

    @Override
    public void surfaceChanged( SurfaceHolder holder, int format, int width, int height ) {
        // With no camera open, previewRunning stays false, so capture stays disabled.
        if ( camera == null ) {
            return;
        }
        
        // The preview is stopped before its size is changed.
        if ( previewRunning ) {
            camera.stopPreview();
        }
        
        this.parameters = camera.getParameters();
        // If no supported size fits the surface, the camera keeps its current preview size.
        Camera.Size previewSize = this.getBestPreviewSize( width, height );
        if ( previewSize != null ) {
            this.parameters.setPreviewSize( previewSize.width, previewSize.height );
        }
        this.parameters.setPictureFormat( PixelFormat.JPEG );
        this.parameters.setJpegQuality( 100 );
        this.parameters.setFlashMode( Camera.Parameters.FLASH_MODE_AUTO );
        this.parameters.setSceneMode( Camera.Parameters.SCENE_MODE_AUTO );
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO ) {
            // Before API 8 there is no setDisplayOrientation, so the orientation is passed as a
            // raw string parameter.
            this.parameters.set( "orientation", "landscape" );
        }
        this.camera.setParameters( this.parameters );
        // This focus mode is set after setParameters, so it stays only in this copy. It reaches
        // the camera at the next setParameters call, in setRotationParameters.
        this.parameters.setFocusMode( Camera.Parameters.FOCUS_MODE_AUTO );
          
        try {  
            camera.setPreviewDisplay( surfaceHolder );  
        }
        catch( Exception e ) {  
            // The error is logged, and the preview is still started below.
            Log.e( "SurfaceHolder.Callback", e.getMessage(), e );
        }  
        
        camera.startPreview();
        // From here on, keys and the shutter button can start a capture.
        previewRunning = true;  
    }  
    
    @Override
    public void surfaceDestroyed( SurfaceHolder inSurfaceHolder ) {
        if( camera != null ) {
            // Releasing frees the camera, so it can be opened again the next time the surface is
            // created.
            camera.stopPreview();
            camera.release();
            // Cleared so that keys, clicks and resumePreview stop driving the released camera.
            camera = null;
            previewRunning = false;
        }  
    } 
    
    @Override
    public void onAutoFocus( boolean success, Camera camera ) {
        Log.d( "Camera", "autoFocus: " + ( success ? "true" : "false" ) );
        
        // After a failed focus the button is enabled again here, and a pending capture still
        // shoots below. After a successful focus the shutter callback enables it again.
        if ( !success ) {
            imageButtonShutter.setEnabled( true );
        }
        
        if ( takePictureAfterAutofocus ) {
            // Cleared before shooting, so a later focus-key autofocus does not take another
            // picture.
            takePictureAfterAutofocus = false;
            takePicture();
        }
    }
    
    private void prepareToTakePicture() {
        // Disabled to block repeat presses until focus fails or the shutter fires.
        imageButtonShutter.setEnabled( false );
        
        if ( this.deviceHasAutoFocus ) {
            takePictureAfterAutofocus = true;
            camera.autoFocus( this );
        } else {
            takePicture();
        }
    }
    
    private void setRotationParameters() {
        // -1 is kept as it is, so roundOrientation maps it to 0. Other readings are offset by 90,
        // to match the 90-degree display orientation. For example, a reading of 80 becomes 170 and
        // then rounds to 180.
        int orientation = mLastOrientation == -1 ? mLastOrientation : ( mLastOrientation + 90);
        orientation = roundOrientation( orientation );
        
        Log.v( "CameraView", "mLastOrientation = " + mLastOrientation + ", orientation = " + orientation );
        
        parameters.setRotation( orientation );
        // This pushes every stored parameter to the camera, including the focus mode set in
        // surfaceChanged.
        camera.setParameters( parameters );
    }
	
    /**
     * Snaps an angle to the nearest multiple of 90 in 0 to 270, and treats -1 as 0. For example,
     * 170 gives 180, 350 falls to the last branch and gives 0, and 400 becomes 40 after the modulo
     * and gives 0.
     */
    public static int roundOrientation( int orientationInput ) {
        int orientation = orientationInput;
        
        if( orientation == -1 ) {
            orientation = 0;
        }
        
        orientation = orientation % 360;
        int retVal;
        if (orientation < (0*90) + 45) {
            retVal = 0;
        } else if (orientation < (1*90) + 45) {
            retVal = 90;
        } else if (orientation < (2*90) + 45) {
            retVal = 180;
        } else if (orientation < (3*90) + 45) {
            retVal = 270;
        } else {
            retVal = 0;
        }
    
        return retVal;
    }
    
    private void takePicture() {
        setRotationParameters();
        
        // The three callbacks handle the shutter, the raw data and the JPEG data, in that order.
        // Each reads its host field when its event fires.
        camera.takePicture( new Camera.ShutterCallback() {
            
            @Override
            public void onShutter() {
                // The camera stops its preview when it takes a picture. The button is hidden until
                // resumePreview, and it is enabled now so it works when shown again.
                previewRunning = false;
                imageButtonShutter.setVisibility( View.GONE );
                imageButtonShutter.setEnabled( true );
                
                if ( shutterCallback != null ) {
                    shutterCallback.onShutter();
                }
            }
        }, new Camera.PictureCallback() {
            
            @Override
            public void onPictureTaken( byte[] data, Camera camera ) {
                if ( rawCallback != null ) {
                    rawCallback.onPictureTaken( data, camera );
                }
            }
        }, new Camera.PictureCallback() {
            
            @Override
            public void onPictureTaken( byte[] data, Camera camera ) {
                if ( pictureCallback != null ) {
                    pictureCallback.onPictureTaken( data, camera );
                }
            }
        });
    }
	
    /**
     * Chooses the largest-area supported size whose width and height both fit inside the surface,
     * and returns null if none fits. For an 800x480 surface with 640x480, 800x600 and 320x240,
     * 800x600 is too tall and 640x480 wins on area. When two areas are equal, the first size is
     * kept.
     */
    private Camera.Size getBestPreviewSize( int width, int height ) {
        Camera.Size result = null;
        Camera.Parameters p = camera.getParameters();
        
        for ( Camera.Size size : p.getSupportedPreviewSizes() ) {
            if ( size.width <= width && size.height <= height ) {
                if ( result == null ) {
                    result = size;
                } else {
                    int resultArea = result.width * result.height;
                    int newArea = size.width*size.height;
                    if (newArea > resultArea) result = size;
                }
            }
        }
        
        return result;
    }
    
    public void resumePreview() {
        try {
            // Does nothing while the preview runs or once the camera is released. If startPreview
            // throws, the error is logged, the flag stays false and the button stays hidden.
            if ( !previewRunning && camera != null ) {
                camera.startPreview();
                previewRunning = true;
                imageButtonShutter.setVisibility( View.VISIBLE );
            }
        } catch( RuntimeException e) {
            Log.e( "CameraView", e.getMessage() );
        }
    }
    
    public boolean isPreviewRunning() {
        return previewRunning;
    }

    /**
     * @return the shutterCallback
     */
    public Camera.ShutterCallback getShutterCallback() {
        return shutterCallback;
    }

    /**
     * @param shutterCallback the shutterCallback to set
     */
    public void setShutterCallback( Camera.ShutterCallback shutterCallback ) {
        // Stored callbacks are read when the shutter fires, not when the capture starts. With
        // null, nothing is forwarded.
        this.shutterCallback = shutterCallback;
    }

    /**
     * @return the pictureCallback
     */
    public Camera.PictureCallback getPictureCallback() {
        return pictureCallback;
    }

    /**
     * @param pictureCallback the pictureCallback to set
     */
    public void setPictureCallback( Camera.PictureCallback pictureCallback ) {
        this.pictureCallback = pictureCallback;
    }

    /**
     * @return the rawCallback
     */
    public Camera.PictureCallback getRawCallback() {
        return rawCallback;
    }

    /**
     * @param rawCallback the rawCallback to set
     */
    public void setRawCallback( Camera.PictureCallback rawCallback ) {
        this.rawCallback = rawCallback;
    }
}
