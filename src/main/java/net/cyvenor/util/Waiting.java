package net.cyvenor.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * The one progress dialog shown while the SDK loads. {@link #show} runs on the UI thread;
 * {@link #dismiss()} may be called from any thread and does nothing when no dialog is shown.
 */
@SuppressWarnings("deprecation")
public final class Waiting {

	private static ProgressDialog dialog = null;

	private Waiting() {
	}

	/**
	 * Shows a dialog that cannot be cancelled. The listener must be an Activity.
	 */
	public static void show(WaitingListenerInterface listener) {
		show(listener, false);
	}

	/**
	 * Shows the dialog on the listener's screen (an Activity), replacing one already shown. When
	 * cancelable, its Cancel button and Back tell the listener.
	 */
	public static synchronized void show(final WaitingListenerInterface listener, boolean cancelable) {
		// Keeps a single dialog: an earlier one is closed first.
		dismiss();
		// A listener that is not an Activity throws ClassCastException here.
		Activity activity = (Activity) listener;
		// An embedded screen's dialog goes on its parent's window, as in ErrorDialog.
		ProgressDialog d = new ProgressDialog(activity.getParent() != null ? activity.getParent() : activity);
		d.setMessage("Loading...");
		d.setCancelable(cancelable);
		if (cancelable) {
			d.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dlg) {
					listener.manageWaitingCancelation();
				}
			});
			d.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dlg, int which) {
					// cancel() runs the cancel listener, so the button and Back reach the listener
					// the same way.
					dlg.cancel();
				}
			});
		}
		d.show();
		// Set only after show, so dismiss() sees a dialog that is already shown.
		dialog = d;
	}

	public static synchronized void dismiss() {
		if (dialog != null) {
			// Dialog.dismiss posts itself to the dialog's thread when called from another one.
			dialog.dismiss();
			dialog = null;
		}
	}
}
