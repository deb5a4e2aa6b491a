package net.cyvenor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * An error message with an OK button. It may be built on any thread; {@link #show()} (or
 * {@link #run()}, for posting it to a Handler) must run on the UI thread.
 */
public class ErrorDialog implements Runnable {

	private final Activity owner;
	private final String message;
	private final boolean cancelable;

	/**
	 * Not cancelable: only OK closes it.
	 */
	public ErrorDialog(Activity owner, String message) {
		this(owner, message, false);
	}

	/**
	 * @param cancelable whether Back closes the dialog as well as its OK button
	 */
	public ErrorDialog(Activity owner, String message, boolean cancelable) {
		this.owner = owner;
		this.message = message;
		this.cancelable = cancelable;
	}

	public void show() {
		// An embedded screen (inside an ActivityGroup) shows its dialogs on its parent's window.
		Activity context = owner.getParent() != null ? owner.getParent() : owner;
		new AlertDialog.Builder(context).setMessage(message).setCancelable(cancelable)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// OK only closes the dialog; nothing else runs after it.
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * Lets the dialog be posted with Handler.post or runOnUiThread.
	 */
	public void run() {
		show();
	}
}
