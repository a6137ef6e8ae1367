/*
 * Shows a live camera preview on a SurfaceView with a shutter button, and drives an
 * android.hardware.Camera through the surface's lifecycle. surfaceCreated opens a camera, sets
 * display and picture rotation and places the button; surfaceChanged configures and starts the
 * preview; surfaceDestroyed releases the camera. Touches, keys and the button share the
 * previewRunning flag. A capture either waits for autofocus through takePictureAfterAutofocus or
 * fires at once, and its results are forwarded to the callbacks the host sets. The preferred
 * facing and orientation are read only in surfaceCreated, so they apply to the next camera opened.
 */
package mobi.zennotix.views.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import mobi.zennotix.view.camera.R;

public class CameraView extends RelativeLayout implements SurfaceHolder.Callback, AutoFocusCallback, OnClickListener
{
	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;
	private ShutterCallback shutterCallback;
	private PictureCallback pictureCallback;
	private PictureCallback rawCallback;
	private ImageButton imageButtonShutter;
	/**
	 * True from the end of surfaceChanged until the shutter fires or the surface is destroyed;
	 * gates touch focus, capture keys, the button and resumePreview.
	 */
	private boolean previewRunning;
	/**
	 * Set by prepareToTakePicture and cleared by the next onAutoFocus, so one focus result
	 * triggers at most one capture.
	 */
	private boolean takePictureAfterAutofocus;
	/**
	 * Null before surfaceCreated and after surfaceDestroyed.
	 */
	private Camera camera;
	private CameraOrientation preferredCameraOrientation;
	private CameraFacing preferredCameraFacing;
	private boolean deviceHasAutoFocus;

	/**
	 * surfaceCreated maps PORTRAIT to 90 degrees, PORTRAIT_REVERSED to 270, INHERIT to the display
	 * rotation and LANDSCAPE to 0.
	 */
	public enum CameraOrientation 
	{
		CAMERA_ORIENTATION_INHERIT,
		CAMERA_ORIENTATION_PORTRAIT,
		CAMERA_ORIENTATION_PORTRAIT_REVERSED,
		CAMERA_ORIENTATION_LANDSCAPE,
	};
	
	/**
	 * Any value other than BACK makes surfaceCreated look for a front camera on FROYO and later,
	 * falling back to the default camera when none is found.
	 */
	public enum CameraFacing
	{
		CAMERA_FACING_BACK,
		CAMERA_FACING_FRONT,
	};
	
	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	    // Focusable so that key presses reach onKeyDown.
	    setFocusable(true);
	    setFocusableInTouchMode(true);
	    
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.view_camera, this);
        
        // In the layout editor only the inflated layout is shown; fields stay unset and no surface
        // callback is registered.
        if (!isInEditMode()) {
        
	        surfaceView = (SurfaceView)findViewById(R.id.surfaceView);
	        surfaceHolder = surfaceView.getHolder();
	        // Push buffers were needed for camera preview on early Android versions; later
	        // versions set this type themselves.
	        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	        surfaceHolder.addCallback(this);
	        
	        imageButtonShutter = (ImageButton)this.findViewById(R.id.imageButton_shutter);
	        imageButtonShutter.setOnClickListener(this);
	        
            preferredCameraOrientation = CameraOrientation.CAMERA_ORIENTATION_INHERIT;
            preferredCameraFacing = CameraFacing.CAMERA_FACING_BACK;
            
		    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
				deviceHasAutoFocus = context.getPackageManager().hasSystemFeature("android.hardware.camera.autofocus");
		    }
		    else {
		    	deviceHasAutoFocus = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
		    }
        }
	}
	
    public CameraView(Context context)
    {
    	this(context, null);
    }
    
	/**
	 * A touch during preview restarts focusing and is consumed. If a capture is waiting on focus,
	 * its flag stays set, so the new focus result still takes the picture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled;

		if (previewRunning && deviceHasAutoFocus) {
			camera.cancelAutoFocus();
		    camera.autoFocus(this);
		    requestFocusFromTouch();
		    handled = true;
		}
		else {
			handled = super.onTouchEvent(event);
		}
		return handled;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (previewRunning) {
		    // The focus key restarts focusing but is not consumed and falls through to the
		    // superclass.
		    if (keyCode == KeyEvent.KEYCODE_FOCUS && deviceHasAutoFocus) {
		    	camera.cancelAutoFocus();
		        camera.autoFocus(this);
		    }
		    else if (keyCode ==  KeyEvent.KEYCODE_CAMERA || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
		    	prepareToTakePicture();
		    	return true;
		    }
		}

		return super.onKeyDown(keyCode, event);
	}
	
	public void onClick(View inView) {

		if (inView == imageButtonShutter && previewRunning) {
			prepareToTakePicture();
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		
		// Becomes true only when a front camera is found and opened, and is then used to mirror
		// the computed rotation.
		boolean frontFacingCamera = false;
			
		// Try to select the correct camera
		if (preferredCameraFacing != CameraFacing.CAMERA_FACING_BACK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {

			// Stays -1 when no camera reports front facing, which selects the default camera
			// below.
			int frontFacingCameraId = -1;
			CameraInfo cameraInfo = new CameraInfo();
			for(int i = 0; i < Camera.getNumberOfCameras(); i++) {
				 Camera.getCameraInfo(i, cameraInfo);
				 if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
					 frontFacingCameraId = i;
					 frontFacingCamera = true;
					 break;
				 }
			}
			
			if (frontFacingCameraId >= 0) {
				camera = Camera.open(frontFacingCameraId);
			}
			else {
				camera = Camera.open();
			}
		}
		else {
			camera = Camera.open();
		}

		// Stays 0 when no camera opened or the platform is older than FROYO; that 0 still reaches
		// setRotation and the button layout.
		int rotation = 0;
		
		if (camera != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			
	        // set the rotation
	        rotation = 0;
	        
	        if (preferredCameraOrientation == CameraOrientation.CAMERA_ORIENTATION_PORTRAIT) {
	        	rotation = 90;
	        }
	        if (preferredCameraOrientation == CameraOrientation.CAMERA_ORIENTATION_PORTRAIT_REVERSED) {
	        	rotation = 270;
	        }
	        // INHERIT takes the rotation from the current display, whose Surface.ROTATION_* value
	        // counts quarter turns. LANDSCAPE matches none of these checks and keeps 0.
	        if (preferredCameraOrientation == CameraOrientation.CAMERA_ORIENTATION_INHERIT) {
	    	    WindowManager windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
	    	    Display display = windowManager.getDefaultDisplay();
	    	    // For example, a display rotated a quarter turn reports 1, giving 90.
	    	    rotation = display.getRotation() * 90;
	        }

	        int result = rotation;
	        if(frontFacingCamera) {
	            result = (360 - rotation ) % 360;  // compensate the mirror
	        }

	        camera.setDisplayOrientation(rotation);
		}
        
        // Camera.open() gives null on a device without a back camera.
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            // Picture rotation affects the captured image, while setDisplayOrientation above only
            // turns the preview.
            params.setRotation(rotation);
            camera.setParameters(params);
        }
        
        // Change the layout of the capture button
        setCaptureButtonLayout(rotation);
	}
	
	/**
	 * 90 puts the button at the bottom centre, 270 at the top centre, and any other value at the
	 * right edge, vertically centred. Passing 0 to addRule clears a rule, which is needed because
	 * the same LayoutParams keep the rules of an earlier call.
	 */
	private void setCaptureButtonLayout(int rotation) {
	
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageButtonShutter.getLayoutParams();
        
        if (rotation == 90) {
        	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        	layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        	layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        }
        else if (rotation == 270) {
        	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        	layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        	layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        }
        else {
        	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        	layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        	layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        
        // Setting the params back makes the changed rules take effect in the next layout pass.
        imageButtonShutter.setLayoutParams(layoutParams);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		if (camera != null) {

			if (previewRunning) {
				// The preview must stop before parameters such as the preview size are changed.
				camera.stopPreview();
			}

			Camera.Parameters p = camera.getParameters();
			
			// Set the preview size
			Size previewSize = getBestPreviewSize(width, height);
			// With no supported size fitting the surface, the camera keeps its current preview
			// size.
			if (previewSize != null) {
				p.setPreviewSize(previewSize.width, previewSize.height);
			}

			// Set the picture format and image quality
			p.setPictureFormat(ImageFormat.JPEG);
			p.setJpegQuality(100);
			
			// Set flash to auto
			if (p.getSupportedFlashModes() != null && p.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_AUTO)) {
				p.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
			}
			
			// Set automatic scene mode
			if (p.getSupportedSceneModes() != null && p.getSupportedSceneModes().contains(Camera.Parameters.SCENE_MODE_AUTO)) {
				p.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
			}
			
			// Set orientation to landscape
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				// Before FROYO there is no setDisplayOrientation, so the raw "orientation" key is
				// set instead.
				p.set("orientation", "landscape");
			}

			// Focus automatically
			if (p.getSupportedFocusModes() != null && p.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}

			// Save the parameters on the camera
			camera.setParameters(p);
			
			// Start the preview on the camera
			try {
				camera.setPreviewDisplay(surfaceHolder);
			} catch (Exception e) {
				// A failed attach is logged and the preview is still started.
				Log.e("SurfaceHolder.Callback", e.getMessage(), e);      
			}
			camera.startPreview();
			previewRunning = true;
		}		
	}

	public void surfaceDestroyed(SurfaceHolder inSurfaceHolder) {

		// The camera is stopped and released here, and surfaceCreated opens a new one. Until then
		// no camera is held, so resumePreview does nothing.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
			previewRunning = false;
		}
	}

	/**
	 * Runs for both touch and capture focusing. A failed focus re-enables the button; the picture
	 * is taken whether or not focus succeeded.
	 */
	public void onAutoFocus(boolean success, Camera camera) {
		Log.d("Camera", "autoFocus: " + (success ? "true" : "false"));
		
		if (!success) {
			imageButtonShutter.setEnabled(true);
		}
		
		if (takePictureAfterAutofocus) {
			takePictureAfterAutofocus = false;
			takePicture();
		}
	}

	private void prepareToTakePicture() {

		// Disabled to block repeated captures; re-enabled by a failed focus or when the shutter
		// fires.
		imageButtonShutter.setEnabled(false);
		if (deviceHasAutoFocus) {
			takePictureAfterAutofocus = true;
			camera.autoFocus(this);
		}
		else {
			takePicture();
		}
	}
	
	/**
	 * Each callback the host has not set is skipped. Once the shutter fires, the preview is
	 * treated as stopped and the button is hidden until resumePreview.
	 */
	private void takePicture() {
		camera.takePicture(new ShutterCallback() {
				public void onShutter() {
					previewRunning = false;
					imageButtonShutter.setVisibility(View.GONE);
					imageButtonShutter.setEnabled(true);
					
					if (shutterCallback != null) {
						shutterCallback.onShutter();
					}
					
				}
			}, new PictureCallback() {
				public void onPictureTaken(byte[] data, Camera camera) {
					
					if (rawCallback != null) {
						rawCallback.onPictureTaken(data, camera);
					}
				}
			}, new PictureCallback() {
				public void onPictureTaken(byte[] data, Camera camera) {
					
					if (pictureCallback != null) {
						pictureCallback.onPictureTaken(data, camera);
					}
				}
			});
	}
	
	/**
	 * Picks the supported size with the largest area that fits within both width and height, or
	 * null if none fits. For an 800x480 surface with 1280x720, 800x480 and 640x480 supported:
	 * 1280x720 is too large, and 800x480 (384000) beats 640x480 (307200). On equal areas the
	 * earlier size is kept, since the comparison is strict.
	 */
	private Size getBestPreviewSize(int width, int height)
	{
	    Size result = null;
	    Camera.Parameters p = camera.getParameters();

	    for (Size size : p.getSupportedPreviewSizes())
	    {
	        if (size.width <= width && size.height <= height)
	        {
	            if (result == null)
	            {
	                result = size;
	            }
	            else
	            {
	                int resultArea = result.width * result.height;
	                int newArea = size.width * size.height;

	                if (newArea > resultArea)
	                {
	                    result = size;
	                }
	            }
	        }
	    }

	    return result;
	}
	
	/**
	 * Restarts the preview after a capture and shows the button again; does nothing while the
	 * preview is running or when no camera is held.
	 */
	public void resumePreview()
	{
		if (!previewRunning && camera != null)
		{
			camera.startPreview();
			previewRunning = true;
			imageButtonShutter.setVisibility(View.VISIBLE);
		}
	}
	
	public ShutterCallback getShutterCallback() {
		return shutterCallback;
	}
	public void setShutterCallback(ShutterCallback shutterCallback) {
		this.shutterCallback = shutterCallback;
	}
	public PictureCallback getPictureCallback() {
		return pictureCallback;
	}
	public void setPictureCallback(PictureCallback pictureCallback) {
		this.pictureCallback = pictureCallback;
	}
	public PictureCallback getRawCallback() {
		return rawCallback;
	}
	public void setRawCallback(PictureCallback rawCallback) {
		this.rawCallback = rawCallback;
	}
	/**
	 * Null whenever no surface exists.
	 */
	public Camera getCamera() {
		return camera;
	}

	public CameraOrientation getPreferredCameraOrientation() {
		return preferredCameraOrientation;
	}

	public void setPreferredCameraOrientation(CameraOrientation preferredCameraOrienation) {
		this.preferredCameraOrientation = preferredCameraOrienation;
	}

	public CameraFacing getPreferredCameraFacing() {
		return preferredCameraFacing;
	}

	public void setPreferredCameraFacing(CameraFacing preferredCameraFacing) {
		this.preferredCameraFacing = preferredCameraFacing;
	}

}
