package mobi.zennotix.utils.interfaces;

import android.content.DialogInterface;

/**
 * Dialog listener following the delegate pattern.
 * <p>
 * Override the onConfirm and onCancel method in order to define the desired behaviour.
 */
public class OnConfirmDialogDismissedListener {
    /**
     * The default only dismisses the dialog; an override that replaces it must dismiss the dialog
     * itself.
     */
    public void onConfirm(DialogInterface pDialog) {
        pDialog.dismiss();
    }

    public void onCancel(DialogInterface pDialog) {
        pDialog.dismiss();
    }

    public boolean isCancelable() {
        return true;
    }
}
