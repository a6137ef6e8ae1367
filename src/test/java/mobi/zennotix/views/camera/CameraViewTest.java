/*
 * Tests CameraView's preview, shutter, autofocus, camera choice and orientation against
 * Robolectric's camera shadow. Each test builds the view as the activity's content, with shutter,
 * raw and picture callbacks that append to events. The system's surface lifecycle is then played
 * through surface: creating and sizing the surface opens the camera and starts the preview, and
 * destroying it releases the camera. The shutter button drives picture taking, and its visibility
 * and enabled state show whether a preview runs or a focus is pending. The test that replaces
 * ShadowCamera's static camera list clears it in a finally block.
 */
package mobi.zennotix.views.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import mobi.zennotix.view.camera.R;
import mobi.zennotix.views.camera.CameraView.CameraFacing;
import mobi.zennotix.views.camera.CameraView.CameraOrientation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;

@RunWith(RobolectricTestRunner.class)
public class CameraViewTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    private CameraView cameraView() {
        CameraView view = new CameraView(activity);
        activity.setContentView(view);
        // A full picture records shutter, raw, then jpeg in events.
        view.setShutterCallback(() -> events.add("shutter"));
        view.setRawCallback((data, camera) -> events.add("raw"));
        view.setPictureCallback((data, camera) -> events.add("jpeg"));
        return view;
    }

    /** The system's part: the preview surface is created (and sized), or destroyed. */
    private static FakeSurfaceHolder surface(CameraView view, boolean created, int width, int height) {
        // The holder belongs to the SurfaceView with id R.id.surfaceView inside the view. Every
        // callback registered on it is called, not only the view's own.
        FakeSurfaceHolder holder = shadowOf((SurfaceView) view.findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            if (created) {
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
        // A surface change only follows creation, and it carries the given format and size.
        if (created) {
            holder.emitSurfaceChanged(PixelFormat.RGBA_8888, width, height);
        }
        return holder;
    }

    @Test
    public void previewsAndTakesAPictureWithTheShutter() {
        CameraView view = cameraView();
        // A 600x400 surface: of 320x240 and 640x480, only the smaller fits.
        FakeSurfaceHolder holder = surface(view, true, 600, 400);
        ShadowCamera camera = shadowOf(view.getCamera());
        assertTrue(camera.isPreviewing());
        assertSame(holder, camera.getPreviewDisplay());
        // the largest supported preview size that fits the surface (320x240 and 640x480 are supported)
        assertEquals(320, view.getCamera().getParameters().getPreviewSize().width);

        ImageButton shutter = view.findViewById(R.id.imageButton_shutter);
        shutter.performClick();
        assertEquals(List.of("shutter", "raw", "jpeg"), events);
        // After a picture the shutter hides.
        assertEquals(View.GONE, shutter.getVisibility());
        shutter.performClick(); // no preview runs until it is resumed
        // Still three events, so the second click did nothing.
        assertEquals(3, events.size());

        view.resumePreview();
        assertEquals(View.VISIBLE, shutter.getVisibility());
        assertTrue(camera.isPreviewing());
        surface(view, false, 0, 0);
        // Destroying the surface releases the camera.
        assertTrue(camera.isReleased());
    }

    @Test
    public void withAutofocusThePictureIsTakenOnceFocused() {
        // With the autofocus feature on, a click first asks for focus and disables the shutter.
        // The picture is taken only from the focus callback, even when that callback reports
        // false.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        CameraView view = cameraView();
        surface(view, true, 800, 600);
        ImageButton shutter = view.findViewById(R.id.imageButton_shutter);
        shutter.performClick();
        assertTrue(shadowOf(view.getCamera()).hasRequestedAutoFocus());
        assertFalse(shutter.isEnabled());
        assertEquals(List.of(), events);
        shadowOf(view.getCamera()).invokeAutoFocusCallback(false, view.getCamera());
        assertEquals(List.of("shutter", "raw", "jpeg"), events);
        // The shutter is enabled again once the picture is taken.
        assertTrue(shutter.isEnabled());
    }

    @Test
    public void withoutABackCameraTheDefaultOpensNone() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Only a front camera is listed, so the view opens nothing by default and getCamera stays
        // null.
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, front);
        try {
            CameraView view = cameraView();
            surface(view, true, 800, 600);
            assertNull(view.getCamera());
        } finally {
            // The list is cleared even when an assertion fails.
            ShadowCamera.clearCameraInfo();
        }
    }

    @Test
    public void opensTheFrontCameraAndTurnsToThePreferredOrientation() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        // The display rotation of 270 is what the INHERIT case follows.
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        CameraView view = cameraView();
        view.setPreferredCameraFacing(CameraFacing.CAMERA_FACING_FRONT);
        RelativeLayout.LayoutParams shutter = (RelativeLayout.LayoutParams) view.findViewById(R.id.imageButton_shutter).getLayoutParams();

        // Each row holds a preferred orientation, the expected display orientation and rotation
        // parameter in degrees, and the parent edge the shutter aligns to. Portrait gives 90 and
        // bottom, and landscape gives 0 and right. Under the 270 rotation, INHERIT matches
        // reversed portrait.
        Object[][] cases = {
                {CameraOrientation.CAMERA_ORIENTATION_PORTRAIT, 90, RelativeLayout.ALIGN_PARENT_BOTTOM},
                {CameraOrientation.CAMERA_ORIENTATION_PORTRAIT_REVERSED, 270, RelativeLayout.ALIGN_PARENT_TOP},
                {CameraOrientation.CAMERA_ORIENTATION_LANDSCAPE, 0, RelativeLayout.ALIGN_PARENT_RIGHT},
                {CameraOrientation.CAMERA_ORIENTATION_INHERIT, 270, RelativeLayout.ALIGN_PARENT_TOP}};
        for (Object[] expected : cases) {
            view.setPreferredCameraOrientation((CameraOrientation) expected[0]);
            // A surface is created per case so the camera opens again with the new preference. It
            // is destroyed at the end of each pass.
            surface(view, true, 800, 600);
            // Id 1 is the front camera added above.
            assertEquals(1, ShadowCamera.getLastOpenedCameraId());
            assertEquals(expected[1], shadowOf(view.getCamera()).getDisplayOrientation());
            assertEquals(expected[1], view.getCamera().getParameters().getInt("rotation"));
            // getRules is indexed by rule verb, and TRUE means the shutter is aligned to that
            // parent edge.
            assertEquals(RelativeLayout.TRUE, shutter.getRules()[(Integer) expected[2]]);
            surface(view, false, 0, 0);
        }
    }
}
