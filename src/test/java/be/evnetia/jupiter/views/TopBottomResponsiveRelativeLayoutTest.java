/*
 * Puts TopBottomResponsiveRelativeLayout in a 100 x 100 frame with two children 60 high each.
 * Because the second child cannot fit below the first, it checks that the second ends up at the
 * bottom.
 */
package be.evnetia.jupiter.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopBottomResponsiveRelativeLayoutTest {

    @Test
    public void aSecondChildThatDoesNotFitBelowTheFirstIsPinnedToTheBottom() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TopBottomResponsiveRelativeLayout layout = new TopBottomResponsiveRelativeLayout(activity);
        View top = new View(activity);
        // Only the first child gets an id; the second is added without one.
        top.setId(1);
        View bottom = new View(activity);
        // Two children, each 100 x 60, added in order: top first, bottom second.
        layout.addView(top, new RelativeLayout.LayoutParams(100, 60));
        layout.addView(bottom, new RelativeLayout.LayoutParams(100, 60));
        FrameLayout root = new FrameLayout(activity);
        // The layout is given a fixed 100 x 100, the height the children must fit in.
        root.addView(layout, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(root);
        // Idling the main looper runs the layout pass, so child positions are set before they are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // 60 + 60 do not fit in 100: the second child moves to the bottom at once
        assertEquals(100, bottom.getBottom());
    }
}
