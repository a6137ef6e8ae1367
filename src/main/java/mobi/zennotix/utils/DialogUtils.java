/*
 * Creates and shows Android AlertDialogs of two kinds: confirm dialogs with positive and negative
 * buttons, and alert dialogs with one neutral button. The resource-id overloads resolve their
 * strings, or fill in the default icon and button labels, and then delegate to the String-based
 * create methods. The show methods call show only while the Activity isn't finishing, and they
 * return the dialog either way so that the caller can later pass it to close.
 */
package mobi.zennotix.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import mobi.zennotix.utils.interfaces.OnConfirmDialogDismissedListener;

public class DialogUtils
{
	/**
	 * Walks the array from last to first and dismisses only dialogs that are showing. It nulls
	 * those slots in the varargs array itself, which clears the caller's own array only when one
	 * was passed, not variables passed one by one. Dialogs that aren't showing stay untouched and
	 * keep their slot.
	 */
	public final static void close(Dialog... inDialogs)
	{
		for (int i = inDialogs.length - 1; i >= 0; i--)
		{
			if ((inDialogs[i] != null) && (inDialogs[i].isShowing()))
			{
				inDialogs[i].dismiss();
				inDialogs[i] = null;
			}
		}
	}
	
	public final static AlertDialog createConfirmDialog(Context inContext, int inTitleId, int inMessageId, int inIconId, int inPositiveTextId, int inNegativeTextId, OnConfirmDialogDismissedListener inListener)
	{
		return createConfirmDialog(inContext, inContext.getString(inTitleId), inContext.getString(inMessageId), inIconId, inPositiveTextId, inNegativeTextId, inListener);
	}
	
	/**
	 * A null listener is replaced by a default one, so neither button handler ever dereferences
	 * null. The listener's isCancelable() controls both the back key (setCancelable) and outside
	 * touches (setCanceledOnTouchOutside). Dismissal by either of those does not pass through
	 * these button handlers.
	 */
	public final static AlertDialog createConfirmDialog(Context inContext, String inTitle, String inMessage, int inIconId, int inPositiveTextId, int inNegativeTextId, OnConfirmDialogDismissedListener inListener)
	{
		final OnConfirmDialogDismissedListener capturedListener;
		
		if (inListener == null)
		{
			capturedListener = new OnConfirmDialogDismissedListener();
		}
		else
		{
			capturedListener = inListener;
		}
	    
		final AlertDialog.Builder theAlertDialogBuilder = new AlertDialog.Builder(inContext);
		theAlertDialogBuilder.setIcon(inIconId);
		theAlertDialogBuilder.setMessage(inMessage);
		theAlertDialogBuilder.setTitle(inTitle);
		theAlertDialogBuilder.setCancelable(capturedListener .isCancelable());
		theAlertDialogBuilder.setNegativeButton(inNegativeTextId, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface inDialog, int id)
			{
				// The negative button routes to onCancel and the positive button to onConfirm,
				// each with the clicked dialog.
				capturedListener.onCancel(inDialog);
			}
		});

		theAlertDialogBuilder.setPositiveButton(inPositiveTextId, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface inDialog, int inId)
			{
				capturedListener.onConfirm(inDialog);
			}
		});
		AlertDialog theDialog = theAlertDialogBuilder.create();
		theDialog.setCanceledOnTouchOutside(capturedListener.isCancelable());
		return theDialog;
	}
	
	/**
	 * The dialog is always created, but it is shown only if the Activity is still alive, so the
	 * returned dialog may never have been shown.
	 */
	public final static AlertDialog showConfirmDialog(Activity inActivity, String inTitle, String inMessage, int inIconId, int inPositiveTextId, int inNegativeTextId, OnConfirmDialogDismissedListener listener)
	{
		final AlertDialog theDialog = createConfirmDialog(inActivity, inTitle, inMessage, inIconId, inPositiveTextId, inNegativeTextId, listener);
		
	    if (!inActivity.isFinishing())
	    {
	      theDialog.show();
	    }
	    
	    return theDialog;
	}
	
	/**
	 * The opened dialog can be closed by calling DialogUtils.close(Dialog ...)
	 */
	public final static AlertDialog showConfirmDialog(Activity inActivity, int inTitleId, int inMessageId, int inIconId, int inPositiveTextId, int inNegativeTextId, OnConfirmDialogDismissedListener inListener)
	{
		return showConfirmDialog(inActivity, inActivity.getString(inTitleId), inActivity.getString(inMessageId), inIconId, inPositiveTextId, inNegativeTextId, inListener);
	}
	
	/**
	 * The opened dialog can be closed by calling DialogUtils.close(Dialog ...)
	 */
	public final static AlertDialog showConfirmDialog(Activity inActivity, int inTitleId, int inMessageId, int inPositiveTextId, OnConfirmDialogDismissedListener inListener)
	{
	 // Uses the system alert icon and the system "Cancel" label as defaults for the negative
	 // button.
	 return showConfirmDialog(inActivity, inTitleId, inMessageId, android.R.drawable.ic_dialog_alert, inPositiveTextId, android.R.string.cancel, inListener);
	}
	
	/**
	 * The opened dialog can be closed by calling DialogUtils.close(Dialog ...)
	 */
	public final static AlertDialog showConfirmDialog(Activity inActivity, int inTitleId, int inMessageId, OnConfirmDialogDismissedListener listener)
	{
	 // Uses the alert icon with system "Yes"/"No" labels, which resolve through the String
	 // overload at the end of the chain.
	 return showConfirmDialog(inActivity, inTitleId, inMessageId, android.R.drawable.ic_dialog_alert, android.R.string.yes, android.R.string.no, listener);
	}
	
	/**
	 * The opened dialog can be closed by calling DialogUtils.close(Dialog ...)
	 */
	public final static AlertDialog showConfirmDialog(Activity inActivity, int inTitleId, String inMessage, OnConfirmDialogDismissedListener inListener)
	{
	 return showConfirmDialog(inActivity, inActivity.getString(inTitleId), inMessage, android.R.drawable.ic_dialog_alert, android.R.string.yes, android.R.string.no, inListener);
	}
	
	/**
	 * Always cancelable by back key and outside touch, and its single neutral button only
	 * dismisses the dialog, so no result reaches the caller.
	 */
	public final static AlertDialog createAlertDialog(Context inContext, int inTitleId, int inMessageId, int inIconId, int inButtonId)
	{
		final AlertDialog theDialog;
		
		final AlertDialog.Builder theAlertDialogBuilder = new AlertDialog.Builder(inContext);
		theAlertDialogBuilder.setIcon(inIconId);
		theAlertDialogBuilder.setMessage(inMessageId);
		theAlertDialogBuilder.setTitle(inTitleId);
		theAlertDialogBuilder.setCancelable(true);
		theAlertDialogBuilder.setNeutralButton(inButtonId, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface inDialog, int id)
			{
				inDialog.dismiss();
			}
		});
		theDialog = theAlertDialogBuilder.create();
		theDialog.setCanceledOnTouchOutside(true);
		
		return theDialog;
	}
	
	public final static AlertDialog createAlertDialog(Context inContext, String inTitle, String inMessage, int inIconId, int inButtonId)
	{
		final AlertDialog theDialog;
		
		final AlertDialog.Builder theAlertDialogBuilder = new AlertDialog.Builder(inContext);
		theAlertDialogBuilder.setIcon(inIconId);
		theAlertDialogBuilder.setMessage(inMessage);
		theAlertDialogBuilder.setTitle(inTitle);
		theAlertDialogBuilder.setCancelable(true);
		theAlertDialogBuilder.setNeutralButton(inButtonId, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface inDialog, int id)
			{
				inDialog.dismiss();
			}
		});
		theDialog = theAlertDialogBuilder.create();
		theDialog.setCanceledOnTouchOutside(true);
		
		return theDialog;
	}
	
	/**
	 * Same as showAlertDialog but with the info icon in place of the alert icon.
	 */
	public final static AlertDialog showInfoDialog(Activity inActivity, int inTitleId, int inMessageId)
	{
		return showAlertDialog(inActivity, inTitleId, inMessageId, android.R.drawable.ic_dialog_info, android.R.string.ok);
	}
	
	public final static AlertDialog showAlertDialog(Activity inActivity, int inTitleId, int inMessageId)
	{
		return showAlertDialog(inActivity, inTitleId, inMessageId, android.R.drawable.ic_dialog_alert, android.R.string.ok); 
	}
	
	public final static AlertDialog showAlertDialog(Activity inActivity, String inTitle, String inMessage)
	{
		return showAlertDialog(inActivity, inTitle, inMessage, android.R.drawable.ic_dialog_alert, android.R.string.ok);
	}
	
	public final static AlertDialog showAlertDialog(Activity inActivity, int inTitleId, int inMessageId, int inIconId, int inButtonId)
	{
		final AlertDialog theDialog = createAlertDialog(inActivity, inTitleId, inMessageId, inIconId, inButtonId);
		// Skips show() on a finishing Activity, since a window can't be attached to it.
		if (!inActivity.isFinishing())
		{
			theDialog.show();
		}
		
		return theDialog;
	}
	
	public final static AlertDialog showAlertDialog(Activity inActivity, String inTitle, String inMessage, int inIconId, int inButtonId)
	{
		final AlertDialog theDialog = createAlertDialog(inActivity, inTitle, inMessage, inIconId, inButtonId);
		if (!inActivity.isFinishing())
		{
			theDialog.show();
		}
		
		return theDialog;
	}
}
