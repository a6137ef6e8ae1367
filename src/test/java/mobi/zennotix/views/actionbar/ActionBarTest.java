/*
 * Tests the ActionBar view: its title, icon, progress spinner, text and image action buttons with
 * click listeners, button removal, and attributes read from an AttributeSet. Child views are found
 * by their R.id inside the bar. The buttons sit in one LinearLayout where each added button is
 * preceded by a separator, so the nth button is child 2n-1.
 */
package mobi.zennotix.views.actionbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionBarTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void showsTitleIconProgressAndActionButtons() {
        ActionBar bar = new ActionBar(activity);
        List<View> clicked = new ArrayList<>();
        bar.setTitle("Question 1 of 3");
        bar.setIcon(android.R.drawable.ic_menu_camera);
        // Both addActionButton overloads return the created button and pass the clicked view to
        // the listener, which collects it.
        Button again = bar.addActionButton("Again", clicked::add);
        ImageButton share = bar.addActionButton(android.R.drawable.ic_menu_share, clicked::add);
        // The typeface is set after the buttons exist, and the existing text button must still
        // change.
        bar.setActionButtonTypeFace(Typeface.MONOSPACE);
        bar.showProgressBar();

        assertEquals("Question 1 of 3", bar.getTitleTextView().getText().toString());
        ImageView icon = bar.findViewById(R.id.imageView_actionBar_icon);
        assertEquals(android.R.drawable.ic_menu_camera, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.progressBar_actionBar).getVisibility());
        LinearLayout buttons = bar.findViewById(R.id.linearLayout_buttons);
        assertEquals(4, buttons.getChildCount()); // a separator before each button
        assertSame(again, buttons.getChildAt(1));
        assertSame(share, buttons.getChildAt(3));
        assertSame(Typeface.MONOSPACE, again.getTypeface());
        again.performClick();
        share.performClick();
        assertEquals(List.of(again, share), clicked);

        bar.removeActionButton(again);
        // Removing a button also drops its separator, which leaves share at index 1.
        assertEquals(2, buttons.getChildCount());
        assertSame(share, buttons.getChildAt(1));
        bar.clearActionButtons();
        assertEquals(0, buttons.getChildCount());
    }

    @Test
    public void progressHidesWhenEveryRequesterIsDoneAndEmptyValuesClear() {
        ActionBar bar = new ActionBar(activity);
        View progress = bar.findViewById(R.id.progressBar_actionBar);
        // Show and hide are counted, so two shows need two hides before the bar turns GONE.
        bar.showProgressBar();
        bar.showProgressBar();
        bar.hideProgressBar();
        assertEquals(View.VISIBLE, progress.getVisibility());
        bar.hideProgressBar();
        assertEquals(View.GONE, progress.getVisibility());

        // A null title shows as empty text, and icon 0 hides the icon view.
        bar.setTitle((String) null);
        assertEquals("", bar.getTitleTextView().getText().toString());
        bar.setIcon(0);
        assertEquals(View.GONE, bar.findViewById(R.id.imageView_actionBar_icon).getVisibility());
    }

    @Test
    public void layoutAttributesSetTitleCaseAndIcon() {
        // The layout_titleCase value uppercase turns the title into capitals. The icon attribute
        // is a drawable reference.
        ActionBar bar = new ActionBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.layout_title, "Which animal are you?")
                .addAttribute(R.attr.layout_titleCase, "uppercase")
                .addAttribute(R.attr.layout_icon, "@android:drawable/ic_menu_share")
                .build());
        assertEquals("WHICH ANIMAL ARE YOU?", bar.getTitleTextView().getText().toString());
        assertNotNull(((ImageView) bar.findViewById(R.id.imageView_actionBar_icon)).getDrawable());
    }
}
