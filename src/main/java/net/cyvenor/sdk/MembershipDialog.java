/*
 * Builds and shows a two-button alert on the activity, or on its parent activity when there is
 * one. run dismisses the Waiting indicator and then shows the dialog, so it has to run on the UI
 * thread. The positive button starts the Intent from CyvenorFactory.getIntent for the stored end
 * user id and scenario. The negative button starts TapHistoryNotifier with the active app
 * information and 60000L.
 */
package net.cyvenor.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import net.cyvenor.util.Waiting;

import org.json.JSONException;

/**
 * Confirmation dialog for membership conditions.<br>
 * 会員審査の条件をお伺いする為のダイアログ
 */
public class MembershipDialog implements Runnable {

	private AlertDialog.Builder alertDialogBuilder;

	private String subject = null;
	private String message = null;
	private String goLabel = "View Sponsers";
	private String confirmLabel = "confirmLabel";

	/**
	 * Stays empty unless the constructor taking an end user id and scenario is used. It is passed
	 * unchanged to getIntent, as is scenario.
	 */
	private String endUserId = "";
	private String scenario = "";
	
	private Activity activity;
	

    protected MembershipDialog(Activity activity, String subject, String message, String goLabel, String confirmLabel) {
    	this.activity = activity;
    	this.subject = subject;
		this.message = message;
		this.goLabel = goLabel;
		this.confirmLabel = confirmLabel;
    }

    protected MembershipDialog(Activity activity, Receiver receiver, String subject, String message, String goLabel, String confirmLabel) {
    	this.activity = activity;
    	this.subject = subject;
		this.message = message;
		this.goLabel = goLabel;
		this.confirmLabel = confirmLabel;
    }

    protected MembershipDialog(Activity activity, Receiver receiver, String endUserId, String scenario, String subject, String message, String goLabel, String confirmLabel) {
    	this.activity = activity;
    	this.subject = subject;
		this.message = message;
		this.goLabel = goLabel;
		this.confirmLabel = confirmLabel;
		
		this.endUserId = endUserId;
		this.scenario = scenario;
    }

    public void run() {
    	
    	Waiting.dismiss();
		this.show();
	}
	
    protected void show() {
        try {
            // Any exception while building or showing the dialog is caught and printed. No dialog
            // appears and the caller is not told.
            alertDialogBuilder = new AlertDialog.Builder(getDialogContext());
            alertDialogBuilder.setTitle(subject);
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setPositiveButton(
                goLabel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // Failures building or starting the intent are only printed, and the
                            // dialog still closes.
                            Intent intent = CyvenorFactory.getIntent(activity, endUserId, scenario);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            alertDialogBuilder.setNegativeButton(
                confirmLabel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        try {
							// Only JSONException is caught here; other exceptions from start
							// propagate out of the click handler.
							TapHistoryNotifier.start(activity, CyvenorFactory.activeAppInformation, 60000L);
            			} catch (JSONException e) {
							Log.d("CyvenorSDK", e.toString());
						}
                    }
                });

            alertDialogBuilder.create().show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    
    private Context getDialogContext() {
        // getParent is non-null for an activity embedded in another activity, and the dialog then
        // attaches to that outer activity.
        return activity.getParent() != null ? activity.getParent() : activity;
    }
}
