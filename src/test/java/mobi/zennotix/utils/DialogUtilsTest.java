/*
 * Checks DialogUtils's confirm, alert and info dialogs under Robolectric. It covers titles,
 * messages and button labels, which listener method each button reaches, whether the dialog
 * closes, and close on an array. The listener records each answer in answers and then calls its
 * superclass method, so the base behavior still runs after recording.
 */
package mobi.zennotix.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import mobi.zennotix.utils.interfaces.OnConfirmDialogDismissedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> answers = new ArrayList<>();
    private final OnConfirmDialogDismissedListener listener = new OnConfirmDialogDismissedListener() {
        @Override
        public void onConfirm(DialogInterface dialog) {
            answers.add("confirm");
            super.onConfirm(dialog);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            answers.add("cancel");
            super.onCancel(dialog);
        }
    };

    /** Touches a button of the dialog; the dialog answers through the main looper. */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmAlertAndInfoDialogsShowAndAnswer() {
        AlertDialog confirm = DialogUtils.showConfirmDialog(activity, R.string.app_name, R.string.no_connection, listener);
        // The title comes from R.string.app_name, whose value here is Jupiter.
        assertEquals("Jupiter", shadowOf(confirm).getTitle().toString());
        assertEquals(activity.getString(R.string.no_connection), shadowOf(confirm).getMessage().toString());
        click(confirm, DialogInterface.BUTTON_POSITIVE);
        // The overload with a fourth resource id sets the positive button's label.
        AlertDialog ready = DialogUtils.showConfirmDialog(activity, R.string.app_name, R.string.no_connection, R.string.ready, listener);
        assertEquals("Ready", ready.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(ready, DialogInterface.BUTTON_NEGATIVE);
        // Positive reached onConfirm and negative reached onCancel, in click order.
        assertEquals(List.of("confirm", "cancel"), answers);
        // Both confirm dialogs closed after their button was clicked.
        assertFalse(confirm.isShowing() || ready.isShowing());

        AlertDialog alert = DialogUtils.showAlertDialog(activity, "Offline", "Try again later");
        AlertDialog info = DialogUtils.showInfoDialog(activity, R.string.app_name, R.string.again);
        assertEquals("Try again later", shadowOf(alert).getMessage().toString());
        // The info dialog has a neutral button labeled with the platform OK string.
        assertEquals(activity.getString(android.R.string.ok), info.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        click(info, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(info.isShowing());

        Dialog[] open = {alert, info};
        // close works in place on the array. The info entry had already been dismissed by its
        // button.
        DialogUtils.close(open);
        assertFalse(alert.isShowing());
        assertArrayEquals(new Dialog[] {null, info}, open); // only the one it closed is cleared
    }

    @Test
    public void aNonCancelableConfirmIgnoresBackAndAFinishingScreenShowsNothing() {
        // Overriding isCancelable to return false makes the confirm dialog ignore the back key.
        OnConfirmDialogDismissedListener mustAnswer = new OnConfirmDialogDismissedListener() {
            @Override
            public boolean isCancelable() {
                return false;
            }
        };
        // This overload takes text strings, an icon and two label resources.
        AlertDialog confirm = DialogUtils.showConfirmDialog(activity, "Quit?", "Your answers are lost.",
                android.R.drawable.ic_dialog_alert, R.string.ready, R.string.again, mustAnswer);
        confirm.onBackPressed();
        assertTrue(confirm.isShowing());

        // Once the activity is finishing, showAlertDialog still returns a dialog, but that dialog
        // is not showing.
        activity.finish();
        assertFalse(DialogUtils.showAlertDialog(activity, R.string.app_name, R.string.again).isShowing());
    }
}
