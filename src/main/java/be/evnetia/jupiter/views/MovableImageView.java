/*
 * Draws one bitmap through a transform matrix and lets the user move it with one finger and rotate
 * and scale it with two. Each gesture saves the matrix when it starts. Every move then rebuilds
 * the matrix from that saved copy plus the total delta, so small steps do not pile up error.
 * checkBoundsAndSize then shifts the image so its on-screen centre stays inside the view. A
 * runnable given to setRunOnNextTouch runs once, on the next move or finger lift. getMatrix
 * rescales the transform for drawing the same placement on a canvas of another size.
 */
package be.evnetia.jupiter.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

public class MovableImageView extends View implements View.OnTouchListener {

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private static final float sStartScale = 0.25f;
    private static final float sMaxScale = 1f;
    /**
     * Two-finger gestures need at least this many pixels between the fingers. This keeps the scale
     * ratio from dividing by a near-zero start distance.
     */
    private static final float sMinDistance = 5f;
    private Matrix mMatrix;
    private Matrix mSavedMatrix;
    private int mMode = NONE;
    /**
     * Point of the first finger going down, used as the origin of the drag delta.
     */
    private PointF start = new PointF();
    /**
     * Midpoint between the two fingers when the zoom started.
     */
    private PointF mid = new PointF();
    private float oldDist = 1f;
    private float oldRotation = 0f;
    /**
     * Cached bitmap size for mapping bounds. It stays 0 when no bitmap is given, so the mapped
     * rect shrinks to a point.
     */
    private int mDrawableWidth;
    private int mDrawableHeight;
    private Bitmap mDrawable;
    private boolean mEnabled = true;
    private Runnable mRunOnNextTouch = null;

    public MovableImageView( Context context ) {
        this( context, null );
    }

    public MovableImageView( Context context, AttributeSet attrs ) {
        this( context, attrs, null );
    }

    /**
     * The bitmap may be null. Then nothing is drawn, and the matrix holds only the start scale.
     */
    public MovableImageView( Context context, AttributeSet attrs, Bitmap bitMap ) {
        super( context, attrs );

        mDrawable = bitMap;

        mSavedMatrix = new Matrix();
        mMatrix = new Matrix();
        mMatrix.postScale(sStartScale, sStartScale);
        if (mDrawable != null) {
            // Applied after the scale, so the shift is in view pixels. An 800x600 bitmap scales to
            // 200x150 and is moved by (100, 75).
            mMatrix.postTranslate(mDrawable.getWidth() * sStartScale / 2, mDrawable.getHeight() * sStartScale / 2);
            mDrawableWidth = mDrawable.getWidth();
            mDrawableHeight = mDrawable.getHeight();
        	calcDrawableSize();	        	
        }

        setOnTouchListener( this );
    }

    public void setRunOnNextTouch( Runnable inRunnable ) {
        mRunOnNextTouch = inRunnable;
    }
    
    @Override
    protected void onDraw ( Canvas canvas ) {
        if( mDrawable != null ) {        	
            canvas.drawBitmap( mDrawable, mMatrix, null );
        }
    }

    public void setTouchEnabled( boolean inValue )  {
        mEnabled = inValue;
    }

    /**
     * Rescales translation, scale and skew from view pixels to the canvas size, so the same placement
     * can be redrawn on another canvas. For a 400-wide view and a 1200-wide canvas, the x values
     * are multiplied by 3.
     */
    public Matrix getMatrix( Canvas canvas ) {
        Matrix out = new Matrix(mMatrix);
        // getValues fills the 3x3 matrix in row-major order, and the Matrix index constants select
        // cells of this array.
        float[] values = new float[9];
        
        out.getValues( values );
        values[Matrix.MTRANS_X] *= (double) canvas.getWidth() / (double) getWidth();
        values[Matrix.MTRANS_Y] *= (double) canvas.getHeight() / (double) getHeight();
        values[Matrix.MSCALE_X] *= (double) canvas.getWidth() / (double) getWidth();
        values[Matrix.MSCALE_Y] *= (double) canvas.getHeight() / (double) getHeight();
        values[Matrix.MSKEW_X] *= (double) canvas.getWidth() / (double) getWidth();
        values[Matrix.MSKEW_Y] *= (double) canvas.getHeight() / (double) getHeight();
        out.setValues( values );    
        
        return out;
    }
    
	private void calcDrawableSize() {
    	 float[] values = new float[9];
                 	        	
         mMatrix.getValues( values );
	} 
	
	/**
	 * Maps the bitmap's own rectangle through the matrix to get its axis-aligned box on screen. It
	 * then keeps the box centre between a tenth of the box size and the view's far edge.
	 */
	private void checkBoundsAndSize() {
		float[] values = new float[9];
        mMatrix.getValues( values );
		 
		RectF drawableRect = new RectF(0, 0, mDrawableWidth, mDrawableHeight);
		mMatrix.mapRect(drawableRect);
		mMatrix.setValues( values );
		
		PointF midPoint = new PointF((drawableRect.left + drawableRect.right) / 2, (drawableRect.top + drawableRect.bottom)/ 2);
		
		if ( midPoint.x < drawableRect.width() / 10 ) {
			// For example, a box 200 wide has a 20-pixel margin, so a centre at x = 5 is shifted
			// 15 pixels right.
			mMatrix.postTranslate(drawableRect.width() / 10 - (midPoint.x), 0);
		}
		if ( midPoint.x > getWidth() ) {
			// A centre beyond the right edge is pulled back to the edge, so half of the box stays
			// inside the view.
			mMatrix.postTranslate(getWidth() - (midPoint.x), 0);
		}
		
		if ( midPoint.y < drawableRect.height() / 10 ) {
			mMatrix.postTranslate(0, drawableRect.height() / 10 - (midPoint.y));
		}
		if ( midPoint.y > getHeight() ) {
			mMatrix.postTranslate(0, getHeight() - (midPoint.y));
		}
	}

    private void checkRunOnTouch() {
        if ( mRunOnNextTouch != null ) {
            // Cleared after running, so the runnable fires only once per setRunOnNextTouch call.
            mRunOnNextTouch.run();
            mRunOnNextTouch = null;
        }
    }
    
    @Override
    public boolean onTouch( View v, MotionEvent event ) {
        if (mEnabled) {
            // The mask strips the pointer-index bits, so a second finger's down or up matches the
            // POINTER cases.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The matrix and finger position are saved here, and every later move starts from
                // these.
                mSavedMatrix.set(mMatrix);
                start.set(event.getX(), event.getY());
                mMode = DRAG;

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Distance and angle are recorded on every second-finger press. The mode switches
                // to ZOOM only if the fingers are far enough apart; otherwise the DRAG from
                // ACTION_DOWN goes on.
                oldDist = spacing(event);
                oldRotation = fingersAngle(event);
                if (oldDist > sMinDistance) {
                    mSavedMatrix.set(mMatrix);
                    midPoint(mid, event);
                    mMode = ZOOM;
                }

                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger ends the gesture. The remaining finger does nothing until
                // the next ACTION_DOWN.
                mMode = NONE;
                checkRunOnTouch();
                break;
            case MotionEvent.ACTION_UP:
                mMode = NONE;
                checkRunOnTouch();
                break;
            case MotionEvent.ACTION_MOVE:
                // The pending runnable fires before the move is applied.
                checkRunOnTouch();

                if (mMode == DRAG) {
                    mMatrix.set(mSavedMatrix);
                    // The total delta from the down point is applied to the saved matrix, not to
                    // the previous frame.
                    mMatrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                    
                    checkBoundsAndSize();
                } else if (mMode == ZOOM) {
                    float newDist = spacing(event);
                    float newRotation = fingersAngle(event);
                    if (newDist > sMinDistance) {
                        mMatrix.set(mSavedMatrix);
                        // This is the ratio of finger distances: fingers 100 apart at the start
                        // and 150 now give 1.5. The rotation is the change in angle, in degrees.
                        float scale = newDist / oldDist;
                        float rotation = newRotation - oldRotation;

                        PointF newMid = new PointF();
                        midPoint(newMid, event);

                        // The image first follows the midpoint, and is then rotated and scaled
                        // about the new midpoint, so the content under the fingers stays under
                        // them.
                        mMatrix.postTranslate(newMid.x - mid.x, newMid.y - mid.y);
                        mMatrix.postRotate(rotation, newMid.x, newMid.y);
                        mMatrix.postScale(scale, scale, newMid.x, newMid.y);

                        calcDrawableSize();
                        checkBoundsAndSize();
                    }
                }

                break;
            } // switch
            // Redraws after every handled event. Returning true keeps the rest of the gesture
            // coming to this view.
            invalidate();

            return true;
        } // if enabled

        // While touch is disabled the event is not consumed and the image does not move.
        return false;
    }
    
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);

        return FloatMath.sqrt(x * x + y * y);
    }
    
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);

        point.set(x / 2, y / 2);
    }

    private int fingersAngle(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        
        // atan2 gives -180 to 180, cut to whole degrees. A jump of 360 across that boundary gives
        // the same rotation.
        int degrees = (int) Math.toDegrees(Math.atan2(y, x));
        
        return degrees;
    }
}
