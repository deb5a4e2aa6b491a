/*
 * Runs one payment request off the UI thread, picked by the activity's stepCode (14, 19 or 41),
 * and turns its outcome into the next screen. The background phase sets sandbox mode, publishes
 * progress so a status panel appears, calls the matching repository method and maps each caught
 * exception to an errorCode. The post-execute phase passes the result and errorCode to a handler
 * for the same stepCode, whose fragment becomes the activity's step. Both phases read
 * activity.stepCode, so a change to it during the request changes which handler runs.
 */
package fr.fenroren.sdk.payment;

import android.os.AsyncTask;

import fr.fenroren.sdk.payment.token.SecureBase;
import fr.fenroren.sdk.payment.ui.DialogView;
import fr.fenroren.sdk.payment.ui.StatusPanel;
import fr.fenroren.sdk.payment.ui.TextMessageView;
import fr.fenroren.sdk.payment.exception.ExitOnErrorException;
import fr.fenroren.sdk.payment.exception.ServiceUnavailableException;
import fr.fenroren.sdk.payment.exception.DetailedException;
import fr.fenroren.sdk.payment.exception.DetailedMessageException;
import fr.fenroren.sdk.payment.exception.RequestFailureException;
import fr.fenroren.sdk.payment.handler.ResultHandler;
import fr.fenroren.sdk.payment.handler.PurchaseFlowHandler;
import fr.fenroren.sdk.payment.handler.PaymentResultMapper;

import java.io.IOException;
import java.net.ConnectException;

import org.apache.http.auth.AuthenticationException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

class RequestTask extends AsyncTask<Void, Void, SecureBase> {
	final PaymentActivity activity;
	/**
	 * Stays -1 when the request returns without throwing or on authentication failure; otherwise a
	 * catch sets 10002–10008, or 0 for an unlisted exception.
	 */
	private int errorCode = -1;

	RequestTask(PaymentActivity activity) {
		this.activity = activity;
	}

	protected SecureBase runRequest(Void[] params) {
		// Set before the request, so sandboxMode is true only for step 14 and false for 19, 41 and
		// any other step.
		this.activity.sandboxMode = this.activity.stepCode == 14;
		// Triggers onProgressUpdate on the UI thread, so the status panel shows while the request
		// blocks this worker thread.
		publishProgress(new Void[0]);
		// Stays null when an exception is caught or stepCode matches no case; handlers then
		// receive null together with errorCode.
		SecureBase securedBundle = null;

		switch (this.activity.stepCode) {
		case 14:
			try {
				securedBundle = this.activity.paymentRepository.processSchedule(
						this.activity, this.activity.intentBundle, 0);
			} catch (ConnectException e) {
				this.errorCode = 10002;
			} catch (AuthenticationException e) {
				// Authentication failure switches the step to 10 and shows a text view, built on the UI
				// thread. Because handleResult switches on the changed stepCode, no result fragment
				// replaces that view.
				this.activity.setStepCode(10);
				this.showTextMessage();
			} catch (ClientProtocolException e) {
				this.errorCode = 10003;
			} catch (IOException e) {
				// ConnectException and ClientProtocolException extend IOException, so they must be
				// caught above it; any other IOException gets 10003 here.
				this.errorCode = 10003;
			} catch (JSONException e) {
				this.errorCode = 10004;
			} catch (DetailedException e) {
				this.errorCode = 10004;
			} catch (ServiceUnavailableException e) {
				this.errorCode = 10007;
			} catch (ExitOnErrorException e) {
				this.errorCode = 10006;
			} catch (RequestFailureException e) {
				this.errorCode = 10008;
			} catch (DetailedMessageException e) {
				this.errorCode = 10003;
			} catch (Exception e) {
				// An unlisted exception yields 0, which differs from the -1 that success leaves.
				this.errorCode = 0;
			}
			break;
		case 19:
			try {
				securedBundle = this.activity.paymentRepository.requestStatus(
						this.activity, this.activity.intentBundle);
			} catch (ConnectException e) {
				this.errorCode = 10002;
			} catch (AuthenticationException e) {
				// Writes the field directly; handleResult then sees 10, matches no case, and
				// leaves the text view in place.
				this.activity.stepCode = 10;
				this.showTextMessage();
			} catch (ClientProtocolException e) {
				this.errorCode = 10003;
			} catch (IOException e) {
				this.errorCode = 10003;
			} catch (JSONException e) {
				this.errorCode = 10004;
			} catch (DetailedException e) {
				this.errorCode = 10004;
			} catch (DetailedMessageException e) {
				this.errorCode = 10003;
			} catch (Exception e) {
				this.errorCode = 0;
			}
			break;
		case 41:
			try {
				securedBundle = this.activity.paymentRepository.processOrder(
						this.activity, this.activity.intentBundle, 0);
				// saveBundle runs only when processOrder returned without throwing.
				this.activity.preferenceStore.saveBundle(this.activity.intentBundle);
			} catch (ConnectException e) {
				this.errorCode = 10002;
			} catch (AuthenticationException e) {
				// The order flow moves to step 38 instead of 10; 38 has no case in handleResult,
				// so the text view also stays.
				this.activity.setStepCode(38);
				this.showTextMessage();
			} catch (ClientProtocolException e) {
				this.errorCode = 10003;
			} catch (IOException e) {
				this.errorCode = 10003;
			} catch (JSONException e) {
				this.errorCode = 10004;
			} catch (DetailedException e) {
				this.errorCode = 10004;
			} catch (RequestFailureException e) {
				this.errorCode = 10008;
			} catch (ServiceUnavailableException e) {
				this.errorCode = 10007;
			} catch (ExitOnErrorException e) {
				this.errorCode = 10006;
			} catch (DetailedMessageException e) {
				this.errorCode = 10003;
			} catch (Exception e) {
				this.errorCode = 0;
			}
			break;
		}
		return securedBundle;
	}

	protected void handleResult(SecureBase result) {
		// Stays null for any stepCode other than 14, 19 or 41, such as 10 or 38 after an
		// authentication failure, so the current step is kept.
		DialogView step = null;
		
		switch (this.activity.stepCode) {
		case 14:
			step = new ResultHandler(this.activity).createPaymentFragment(
					result, this.errorCode,
					this.activity.preferenceStore);
			break;
		case 19:
			step = new PaymentResultMapper(this.activity).createPaymentFragment(
					result, this.errorCode,
					this.activity.preferenceStore);
			break;
		case 41:
			step = new PurchaseFlowHandler(this.activity).createPaymentFragment(
					result, this.errorCode,
					this.activity.preferenceStore);
			break;

		}
		
		if(step != null){
			this.activity.setStep(step);
		}
		
		super.onPostExecute(result);
	}

	protected void showProgress(Void[] values) {
		StatusPanel panel = null;
		switch (this.activity.stepCode) {
		case 14:
			// Step 14 passes 2 to the panel, while steps 19 and 41 pass 1.
			panel = new StatusPanel(this.activity, 2);
			break;
		case 19:
			panel = new StatusPanel(this.activity, 1);
			break;
		case 41:
			panel = new StatusPanel(this.activity, 1);
			break;
		default:
			// For any other stepCode no panel is set and the super call is skipped.
			return;
		}
		this.activity.setStep(panel);
		super.onProgressUpdate(values);
	}
	
	/**
	 * The AsyncTask callbacks only delegate: this one runs on the worker thread, the two below on
	 * the UI thread.
	 */
	@Override
	protected SecureBase doInBackground(Void... params) {
		return runRequest(params);
	}

	protected void onPostExecute(SecureBase result) {
		handleResult(result);
	}

	protected void onProgressUpdate(Void[] values) {
		showProgress(values);
	}

	/** Builds a text view and sets it as the activity's step, on the UI thread. */
	private void showTextMessage() {
		// Needed because runRequest calls this from the worker thread, where views must not be
		// changed.
		this.activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.setStep(new TextMessageView(activity));
			}
		});
	}
}
