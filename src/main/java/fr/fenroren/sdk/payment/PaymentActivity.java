/*
 * Drives a payment dialog as a state machine keyed by an integer step code that is saved to
 * preferences on every change, so a relaunch after interruption resumes at the saved step.
 * onCreate either resumes through handleRequestCode or starts a new request from the intent bundle
 * through handleRequestType. Each step builds a DialogView and shows it through setStep. Button
 * callbacks and the network callbacks onConnected and onFailed then switch on the current step to
 * move to the next one. Result values collect in resultBundle, and finishWithResult hands them to
 * PaymentSession, resets the saved step to -1 and closes the activity.
 */
package fr.fenroren.sdk.payment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import fr.fenroren.sdk.payment.config.PaymentCore;
import fr.fenroren.sdk.payment.config.PropertiesStore;
import fr.fenroren.sdk.payment.model.ItemCatalog;
import fr.fenroren.sdk.payment.token.Invoice;
import fr.fenroren.sdk.payment.network.ConnectionCallback;
import fr.fenroren.sdk.payment.network.NetworkChecker;
import fr.fenroren.sdk.payment.storage.PreferenceStore;
import fr.fenroren.sdk.payment.exception.DetailedMessageException;
import fr.fenroren.sdk.payment.exception.ErrorType;
import fr.fenroren.sdk.payment.exception.PaymentException;
import fr.fenroren.sdk.payment.exception.VersionMismatchException;
import fr.fenroren.sdk.payment.exception.VersioningException;
import fr.fenroren.sdk.payment.handler.PurchaseFlowHandler;
import fr.fenroren.sdk.payment.handler.ResultHandler;
import fr.fenroren.sdk.payment.ui.AmountDialogView;
import fr.fenroren.sdk.payment.ui.AmountMessageView;
import fr.fenroren.sdk.payment.ui.DialogView;
import fr.fenroren.sdk.payment.ui.IconDetailView;
import fr.fenroren.sdk.payment.ui.IconMessageView;
import fr.fenroren.sdk.payment.ui.StatusPanel;
import fr.fenroren.sdk.payment.ui.TextMessageView;
import fr.fenroren.sdk.payment.ui.TwoLineMessageView;

import java.util.ArrayList;

/**
 * Receives network outcomes through ConnectionCallback (onConnected, onFailed) and dialog button
 * events through PaymentCallback. Every step view gets this activity as its listener in setStep.
 */
public class PaymentActivity extends Activity implements ConnectionCallback,
PaymentCallback {

	public static int[] keyTable = {0};
	public static int code8370 = 8370;
	public static int code3111 = 3111;
	public static int code5294 = 5294;
	public static int code5936 = 5936;
	public static int code5754 = 5754;
	public static int code7581 = 7581;
	public static int code3489 = 3489;
	public static int code7385 = 7385;
	public static int code8987 = 8987;
	public static int code8145 = 8145;
	public static int code8053 = 8053;
	public static int code791 = 791;
	public static int code1052 = 1052;
	public static int code1956 = 1956;
	public static int code2815 = 2815;
	public static int code5747 = 5747;
	public static int code8177 = 8177;
	public static int code2532 = 2532;
	public static int code7079 = 7079;
	public static int code8399 = 8399;
	public static int code9676 = 9676;
	public static int code4624 = 4624;
	public static int code951 = 951;
	public static int code5490 = 5490;
	public static int code5333 = 5333;

	/**
	 * Request extras read from the intent under BUNDLE_KEY. The putExtra methods write into it,
	 * and it needs to be non-null before they are called. handleConfirmResponse and
	 * handleCancelResponse make resultBundle the same object.
	 */
	Bundle intentBundle;

	/**
	 * Result handed to PaymentSession.sendResult. It starts empty in each onCreate and is filled
	 * step by step before finishWithResult runs.
	 */
	private Bundle resultBundle;

	/**
	 * View shown at the moment. finishWithResult reads its icon kind, onConfigurationChanged
	 * resets it, and onActionButtonClick checks its type.
	 */
	DialogView currentStep;

	/**
	 * Shared PaymentCore instance. It answers the authentication check, airplane mode and the
	 * cached profile id, and holds the last versioning error that request 13016 reports.
	 */
	PaymentCore paymentRepository;

	/**
	 * Waits for connectivity when startPayment calls it, then calls onConnected or onFailed.
	 */
	private NetworkChecker networkChecker;

	/**
	 * Current step. Write it only through setStepCode so the saved copy in preferences stays equal
	 * to it.
	 */
	int stepCode;

	/**
	 * View restored by onActionButtonClick when the two-line view opened by onCloseButtonClick is
	 * dismissed.
	 */
	private DialogView previousStep;

	/**
	 * Created in onCreate on the main thread, so the runnables that setStep and the check methods
	 * post run there after the current callback returns.
	 */
	private Handler handler;

	PreferenceStore preferenceStore;

	/**
	 * True when the display rotation is 0 at creation, or when the configuration reports portrait
	 * after a change.
	 */
	private boolean portrait;

	/**
	 * Filled once from the profile id by setStatusMessage and passed to every step view in
	 * setStep.
	 */
	private String statusMessage = null;

	/**
	 * Set when the session request type is 1. getStatusMessage then falls back to the keyAz text
	 * when no profile message is known.
	 */
	boolean sandboxMode = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any content view is set, because Android only accepts
		// requestWindowFeature before content is added.
		applyWindowSettings();
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		handler = new Handler();
		resultBundle = new Bundle();
		preferenceStore = new PreferenceStore(this);
		paymentRepository = PaymentCore.getInstance(this);
		networkChecker = new NetworkChecker(this);
		// Step saved by setStepCode in an earlier run. finishWithResult writes -1, so -1 means no
		// flow was left pending.
		int storedStep = preferenceStore.getStoredInt();
		portrait = (getWindowManager().getDefaultDisplay().getOrientation() == 0);

		if (storedStep != (-1)) {
			// A stored step: the interrupted payment request is resumed at that step.
			handleRequestCode(storedStep);

		} else {
			// No stored step: beginning of a new payment request.
			handleRequestType();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Recomputed here because onCreate only sampled the orientation once.
		boolean isPortrait = (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
		this.portrait = isPortrait;
		// Each known view type is reset and then shown again through setStep, so it is laid out
		// for the new orientation and gets its message and listener back. A view of any other type
		// is shown again without a reset.
		if (currentStep != null) {
			if(currentStep instanceof StatusPanel) {
				((StatusPanel)currentStep).reset();
			} else if(currentStep instanceof TwoLineMessageView) {
				((TwoLineMessageView)currentStep).reset();
			} else if (currentStep instanceof IconMessageView) {
				((IconMessageView)currentStep).reset();
			} else if (currentStep instanceof IconDetailView) {
				((IconDetailView)currentStep).reset();
			} else if (currentStep instanceof AmountDialogView) {
				((AmountDialogView)currentStep).reset();
			} else if (currentStep instanceof AmountMessageView) {
				((AmountMessageView)currentStep).reset();
			} else if (currentStep instanceof TextMessageView) {
				((TextMessageView)currentStep).reset();
			}
			setStep(currentStep);
		}
	}

	/**
	 * Expects at least two flags. Index 0 removes the title bar, otherwise the session title is
	 * used. Index 1 hides the status bar.
	 */
	private void applyWindowSettings() {
		boolean[] displayFlags = PaymentSession.getInstance().getDisplayFlags();
		if (displayFlags[0]) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		} else {
			setTitle(PaymentSession.getInstance().getActivityTitle());
		}

		if (displayFlags[1]) {
			// Do not display the status bar for this activity anymore.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Rebuilds the screen for a saved step in a new activity instance. intentBundle is reloaded
	 * first because fields do not survive the restart. Error steps 13, 25 and 33 rebuild their
	 * view from the saved ERROR_CODE_KEY. The message helper returns the title at index 0 and the
	 * detail at index 1.
	 */
	private void handleRequestCode(int stepCode) {
		if (getIntent() != null) {
			intentBundle = getIntent().getBundleExtra(PaymentConstants.BUNDLE_KEY);
		}
		switch (stepCode) {
		case 13: {
			IconDetailView view = new IconDetailView(this,
					preferenceStore.getInt(PaymentConstants.ERROR_CODE_KEY));
			String[] errorMessages = PurchaseFlowHandler.getErrorMessages(
					preferenceStore.getInt(PaymentConstants.ERROR_CODE_KEY));
			view.setDetails(errorMessages[0],
					errorMessages[1]);
			setStep(view);

			break;
		}
		case 17:
			// Success data is restored from preferences, not from the intent. Step 17 resumes by
			// saving step 18 and showing the icon message. Step 18 resumes by saving step 17 and
			// showing the two-line view, with an icon message kept as previousStep.
			resultBundle
					.putString(
							PaymentConstants.PRODUCT_ID_KEY,
							preferenceStore.getString(PaymentConstants.PRODUCT_ID_KEY));
			resultBundle.putString(
					PaymentConstants.PURCHASE_ID_KEY,
					preferenceStore.getString(PaymentConstants.PURCHASE_ID_KEY));
			resultBundle.putInt(PaymentConstants.PURCHASE_TYPE_KEY,
					preferenceStore.getInt(PaymentConstants.PURCHASE_TYPE_KEY));
			resultBundle.putBoolean(PaymentConstants.AUTO_CONFIRM_KEY, preferenceStore
					.getBoolean(PaymentConstants.AUTO_CONFIRM_KEY));
			// Stored with the restored purchase data. 112 is the value stored on the error paths
			// of this class.
			resultBundle.putInt(PaymentConstants.RESPONSE_RESULT_KEY, 111);
			setStepCode(18);
			setStep(new IconMessageView(this));

			break;
		case 18:
			resultBundle
					.putString(
							PaymentConstants.PRODUCT_ID_KEY,
							preferenceStore.getString(PaymentConstants.PRODUCT_ID_KEY));
			resultBundle.putString(
					PaymentConstants.PURCHASE_ID_KEY,
					preferenceStore.getString(PaymentConstants.PURCHASE_ID_KEY));
			resultBundle.putInt(PaymentConstants.PURCHASE_TYPE_KEY,
					preferenceStore.getInt(PaymentConstants.PURCHASE_TYPE_KEY));
			resultBundle.putBoolean(PaymentConstants.AUTO_CONFIRM_KEY, preferenceStore
					.getBoolean(PaymentConstants.AUTO_CONFIRM_KEY));
			resultBundle.putInt(PaymentConstants.RESPONSE_RESULT_KEY, 111);
			setStepCode(17);
			previousStep = new IconMessageView(this);
			setStep(new TwoLineMessageView(this));

			break;
		case 25: {
			IconDetailView view = new IconDetailView(this,
					preferenceStore.getInt(PaymentConstants.ERROR_CODE_KEY));
			String[] errorMessages = PurchaseFlowHandler.getErrorMessages(
					preferenceStore.getInt(PaymentConstants.ERROR_CODE_KEY));
			view.setDetails(errorMessages[0],
					errorMessages[1]);
			setStep(view);

			break;
		}
		case 26: {
			// Network error view with icon kind 10009. The texts depend on airplane mode: keyP and
			// keyQ when it is on, keyR and keyS otherwise.
			IconDetailView view = new IconDetailView(this, 10009);
			if (paymentRepository.isAirplaneModeOn(this)) {
				view.setDetails(
						PropertiesStore.getValue(PropertiesStore.keyP),
						PropertiesStore.getValue(PropertiesStore.keyQ));
			} else {
				view.setDetails(
						PropertiesStore.getValue(PropertiesStore.keyR),
						PropertiesStore.getValue(PropertiesStore.keyS));
			}
			setStep(view);

			break;
		}
		case 33: {
			IconDetailView view = new IconDetailView(this,
					preferenceStore.getInt(PaymentConstants.ERROR_CODE_KEY));
			String[] errorMessages = ResultHandler
					.errorMessages(preferenceStore
							.getInt(PaymentConstants.ERROR_CODE_KEY));
			view.setDetails(errorMessages[0],
					errorMessages[1]);
			setStep(view);

			break;
		}
		case 36:
			// Same restore as steps 17 and 18, but steps 36 and 37 save their own codes again
			// instead of swapping them.
			resultBundle
					.putString(
							PaymentConstants.PRODUCT_ID_KEY,
							preferenceStore.getString(PaymentConstants.PRODUCT_ID_KEY));
			resultBundle.putString(
					PaymentConstants.PURCHASE_ID_KEY,
					preferenceStore.getString(PaymentConstants.PURCHASE_ID_KEY));
			resultBundle.putInt(PaymentConstants.PURCHASE_TYPE_KEY,
					preferenceStore.getInt(PaymentConstants.PURCHASE_TYPE_KEY));
			resultBundle.putBoolean(PaymentConstants.AUTO_CONFIRM_KEY, preferenceStore
					.getBoolean(PaymentConstants.AUTO_CONFIRM_KEY));
			resultBundle.putInt(PaymentConstants.RESPONSE_RESULT_KEY, 111);
			setStepCode(36);
			setStep(new IconMessageView(this));

			break;
		case 37:
			resultBundle
					.putString(
							PaymentConstants.PRODUCT_ID_KEY,
							preferenceStore.getString(PaymentConstants.PRODUCT_ID_KEY));
			resultBundle.putString(
					PaymentConstants.PURCHASE_ID_KEY,
					preferenceStore.getString(PaymentConstants.PURCHASE_ID_KEY));
			resultBundle.putInt(PaymentConstants.PURCHASE_TYPE_KEY,
					preferenceStore.getInt(PaymentConstants.PURCHASE_TYPE_KEY));
			resultBundle.putBoolean(PaymentConstants.AUTO_CONFIRM_KEY, preferenceStore
					.getBoolean(PaymentConstants.AUTO_CONFIRM_KEY));
			resultBundle.putInt(PaymentConstants.RESPONSE_RESULT_KEY, 111);
			setStepCode(37);
			previousStep = new IconMessageView(this);
			setStep(new TwoLineMessageView(this));

			break;
		// Any other saved step, for example 11 while waiting for the network, restarts from the
		// intent as a new request.
		default:
			handleRequestType();

			break;
		}
	}

	/**
	 * Starts a new request from the intent. When the intent or its bundle is missing, the activity
	 * finishes at once with error 10000 and result 112, before any view is shown.
	 */
	private void handleRequestType() {
		if (getIntent() == null) {
			resultBundle.putInt(PaymentConstants.ERROR_CODE_KEY, 10000);
			resultBundle.putInt(PaymentConstants.RESPONSE_RESULT_KEY, 112);
			finishWithResult();
			return;
		}

		intentBundle = getIntent().getBundleExtra(PaymentConstants.BUNDLE_KEY);
		if (intentBundle == null) {
			resultBundle.putInt(PaymentConstants.ERROR_CODE_KEY, 10000);
			resultBundle.putInt(PaymentConstants.RESPONSE_RESULT_KEY, 112);
			finishWithResult();
			return;
		}

		sandboxMode = PaymentSession.getInstance().getRequestType() == 1;
		int requestType = intentBundle.getInt(PaymentConstants.REQUEST_TYPE_KEY);
		// Request 1301 runs the authentication check. Requests 1302 and 1305 only display an
		// outcome carried in the bundle. Requests 13000 to 13007 come in pairs. For example, 13000
		// shows a text at step 0. From there the right button calls showConfirmation, and the left
		// button moves to step 1 with the same 10001 error view that 13001 shows directly.
		switch (requestType) {
		case 1301:
			resultBundle.putString(PaymentConstants.PRODUCT_ID_KEY, intentBundle.getString(PaymentConstants.PRODUCT_ID_KEY));
			checkProduct();

			break;
		case 1302:
			resultBundle.putString(
					PaymentConstants.PURCHASE_ID_KEY,
					intentBundle.getString(PaymentConstants.PURCHASE_ID_KEY));
			handleConfirmResponse();

			break;
		case 1305:
			resultBundle.putString(
					PaymentConstants.PURCHASE_ID_KEY,
					intentBundle.getString(PaymentConstants.PURCHASE_ID_KEY));
			handleCancelResponse();

			break;
		case 13000:
			resultBundle.putString(PaymentConstants.PURCHASE_ID_KEY, intentBundle.getString(PaymentConstants.PURCHASE_ID_KEY));
			// Steps 0, 2, 4 and 6 are the only ones where onRightButtonClick calls
			// showConfirmation, and where onLeftButtonClick moves to the next odd step.
			setStepCode(0);
			setStep(new TextMessageView(this,
					PropertiesStore.getValue(PropertiesStore.keyT)));

			break;
		case 13001: {
			resultBundle.putString(PaymentConstants.PURCHASE_ID_KEY, intentBundle.getString(PaymentConstants.PURCHASE_ID_KEY));
			setStepCode(1);
			IconDetailView view = new IconDetailView(this, 10001);
			view.setDetails(PropertiesStore.getValue(PropertiesStore.keyAl),
					String.format(PropertiesStore.getValue(PropertiesStore.keyAm),
							Integer.valueOf(10001)));
			setStep(view);

			break;
		}
		case 13002:
			resultBundle.putString(PaymentConstants.PURCHASE_ID_KEY, intentBundle.getString(PaymentConstants.PURCHASE_ID_KEY));
			setStepCode(2);
			setStep(new TextMessageView(this,
					PropertiesStore.getValue(PropertiesStore.keyU)));

			break;
		case 13003: {
			resultBundle.putString(PaymentConstants.PURCHASE_ID_KEY, intentBundle.getString(PaymentConstants.PURCHASE_ID_KEY));
			setStepCode(3);
			IconDetailView view = new IconDetailView(this, 10001);
			view.setDetails(PropertiesStore.getValue(PropertiesStore.keyAl),
					String.format(PropertiesStore.getValue(PropertiesStore.keyAm),
							Integer.valueOf(10001)));
			setStep(view);

			break;
		}
		case 13004:
			resultBundle.putString(PaymentConstants.PRODUCT_ID_KEY, intentBundle.getString(PaymentConstants.PRODUCT_ID_KEY));
			setStepCode(4);
			setStep(new TextMessageView(this,
					PropertiesStore.getValue(PropertiesStore.keyV)));

			break;
		case 13005: {
			resultBundle.putString(PaymentConstants.PRODUCT_ID_KEY, intentBundle.getString(PaymentConstants.PRODUCT_ID_KEY));
			setStepCode(5);
			IconDetailView view = new IconDetailView(this, 10001);
			view.setDetails(PropertiesStore.getValue(PropertiesStore.keyAl),
					String.format(PropertiesStore.getValue(PropertiesStore.keyAm),
							Integer.valueOf(10001)));
			setStep(view);

			break;
		}
		case 13006:
			resultBundle.putString(PaymentConstants.PRODUCT_ID_KEY, intentBundle.getString(PaymentConstants.PRODUCT_ID_KEY));
			setStepCode(6);
			setStep(new TextMessageView(this,
					PropertiesStore.getValue(PropertiesStore.keyW)));

			break;
		case 13007: {
			resultBundle.putString(PaymentConstants.PRODUCT_ID_KEY, intentBundle.getString(PaymentConstants.PRODUCT_ID_KEY));
			setStepCode(7);
			IconDetailView view = new IconDetailView(this, 10001);
			view.setDetails(PropertiesStore.getValue(PropertiesStore.keyAl),
					String.format(PropertiesStore.getValue(PropertiesStore.keyAm),
							Integer.valueOf(10001)));
			setStep(view);

			break;
		}
		case 13008: {
			resultBundle.putString(PaymentConstants.PRODUCT_ID_KEY, intentBundle.getString(PaymentConstants.PRODUCT_ID_KEY));
			IconDetailView view = new IconDetailView(this, 10001);
			view.setDetails(PropertiesStore.getValue(PropertiesStore.keyAl),
					String.format(PropertiesStore.getValue(PropertiesStore.keyAm),
							Integer.valueOf(10001)));
			setStep(view);

			break;
		}
		case 13009: {
			resultBundle.putString(PaymentConstants.PRODUCT_ID_KEY, intentBundle.getString(PaymentConstants.PRODUCT_ID_KEY));
			// Requests 13009, 13012 and 13013 show the same airplane-mode-dependent network error,
			// with different detail texts, saved as steps 26, 62 and 52.
			setStepCode(26);
			IconDetailView view = new IconDetailView(this, 10009);
			if (paymentRepository.isAirplaneModeOn(this)) {
				view.setDetails(PropertiesStore.getValue(PropertiesStore.keyP),
						PropertiesStore.getValue(PropertiesStore.keyQ));
			} else {
				view.setDetails(PropertiesStore.getValue(PropertiesStore.keyR),
						PropertiesStore.getValue(PropertiesStore.keyS));
			}
			setStep(view);

			break;
		}
		case 13012: {
			resultBundle.putString(PaymentConstants.PURCHASE_ID_KEY, intentBundle.getString(PaymentConstants.PURCHASE_ID_KEY));
			setStepCode(62);
			IconDetailView view = new IconDetailView(this, 10009);
			if (paymentRepository.isAirplaneModeOn(this)) {
				view.setDetails(PropertiesStore.getValue(PropertiesStore.keyP),
						PropertiesStore.getValue(PropertiesStore.keyX));
			} else {
				view.setDetails(PropertiesStore.getValue(PropertiesStore.keyR),
						PropertiesStore.getValue(PropertiesStore.keyY));
			}
			setStep(view);

			break;
		}
		case 13013: {
			resultBundle.putString(PaymentConstants.PURCHASE_ID_KEY, intentBundle.getString(PaymentConstants.PURCHASE_ID_KEY));
			setStepCode(52);
			IconDetailView view = new IconDetailView(this, 10009);
			if (paymentRepository.isAirplaneModeOn(this)) {
				view.setDetails(PropertiesStore.getValue(PropertiesStore.keyP),
						PropertiesStore.getValue(PropertiesStore.keyAd));
			} else {
				view.setDetails(PropertiesStore.getValue(PropertiesStore.keyR),
						PropertiesStore.getValue(PropertiesStore.keyAj));
			}
			setStep(view);

			break;
		}
		case 13014: {
			resultBundle.putString(PaymentConstants.PRODUCT_ID_KEY, intentBundle.getString(PaymentConstants.PRODUCT_ID_KEY));
			setStepCode(42);
			// Requests 13014 and 13015 show the generic error text formatted with 10000, saved as
			// steps 42 and 43.
			IconDetailView view2 = new IconDetailView(this, 10000);
			String[] errorMessages = new String[]{PropertiesStore.getValue(PropertiesStore.keyAl),
					String.format(PropertiesStore.getValue(PropertiesStore.keyAm),
							new Object[]{
							Integer.valueOf(10000)})};
			view2.setDetails(errorMessages[0],
					errorMessages[1]);
			setStep(view2);
			break;
		}
		case 13015: {
			resultBundle.putString(PaymentConstants.PRODUCT_ID_KEY, intentBundle.getString(PaymentConstants.PRODUCT_ID_KEY));
			setStepCode(43);
			IconDetailView view2 = new IconDetailView(this, 10000);
			String[] errorMessages = new String[]{PropertiesStore.getValue(PropertiesStore.keyAl),
					String.format(PropertiesStore.getValue(PropertiesStore.keyAm),
							new Object[]{
							Integer.valueOf(10000)})};
			view2.setDetails(errorMessages[0],
					errorMessages[1]);
			setStep(view2);
			break;
		}
		case 13016: {
			// Error code 100011 and result 112 are stored before the view is built.
			// finishWithResult only adds values when RESPONSE_RESULT_KEY is absent, so these are
			// kept.
			VersioningException lastError = paymentRepository.getError();
			resultBundle.putInt(PaymentConstants.VERSIONING_CODE_KEY, lastError.getCode());
			resultBundle.putString(PaymentConstants.VERSIONING_MESSAGE_KEY, lastError.getMessage());
			resultBundle.putInt(PaymentConstants.ERROR_CODE_KEY, 100011);
			resultBundle.putInt(PaymentConstants.RESPONSE_RESULT_KEY, 112);
			setStepCode(70);
			IconDetailView view2 = new IconDetailView(this, 100011);
			String errorMessage = null, errorTitle = null;
			// The title and message depend on the exception type and code. For a PaymentException
			// with code 1 and detail ERROR_TYPE_RESP_STATUS, keyAm is formatted with 1. For a
			// VersionMismatchException with code 500, it is formatted with 500. Codes not listed
			// are formatted with 100011.
			if (lastError instanceof PaymentException) {
				switch (lastError.getCode()) {
					case 404:
						errorTitle = PropertiesStore.getValue(PropertiesStore.keyAk);
						errorMessage = PropertiesStore.getValue(PropertiesStore.keyAp);
						break;
					case 10:
						errorTitle = PropertiesStore.getValue(PropertiesStore.keyAk);
						errorMessage = PropertiesStore.getValue(PropertiesStore.keyAp);
						break;
					case 1:
						ErrorType errorDetail = ((PaymentException)lastError).getDetail();
						switch (errorDetail) {
							case ERROR_TYPE_ACTION_TYPE:
								errorTitle = PropertiesStore.getValue(PropertiesStore.keyAq);
								errorMessage = PropertiesStore.getValue(PropertiesStore.keyAr);
								break;
							case ERROR_TYPE_RESP_STATUS:
								errorTitle = PropertiesStore.getValue(PropertiesStore.keyAl);
								errorMessage = String.format(PropertiesStore.getValue(PropertiesStore.keyAm),
										new Object[] {
												Integer.valueOf(lastError.getCode()) });
								break;
							case ERROR_TYPE_CODE:
								errorTitle = PropertiesStore.getValue(PropertiesStore.keyAk);
								errorMessage = PropertiesStore.getValue(PropertiesStore.keyAp);
								break;
							default:
								break;
						}
						break;
					default:
						errorTitle = PropertiesStore.getValue(PropertiesStore.keyAl);
						errorMessage = String.format(PropertiesStore.getValue(PropertiesStore.keyAm),
								new Object[] {
										Integer.valueOf(100011) });
						break;
				}
			} else if (lastError instanceof VersionMismatchException) {
				switch (lastError.getCode()) {
					case 404:
					case 500:
						errorTitle = PropertiesStore.getValue(PropertiesStore.keyAl);
						errorMessage = String.format(PropertiesStore.getValue(PropertiesStore.keyAm),
								new Object[] {
										Integer.valueOf(lastError.getCode()) });
						break;
					default:
						errorTitle = PropertiesStore.getValue(PropertiesStore.keyAl);
						errorMessage = String.format(PropertiesStore.getValue(PropertiesStore.keyAm),
								new Object[] {
										Integer.valueOf(100011) });
						break;
				}
			}
			view2.setDetails(errorTitle, errorMessage);
			setStep(view2);

			break;
		}
		// For an unlisted request type no step is saved and no view is set.
		default:

			break;
		}
	}

	/**
	 * Checks whether authentication is needed. If the check throws, step 12 shows the 10003
	 * network error. If the result is true, step 10 shows a text, and its right button moves to
	 * step 11 and waits for the network. onConnected at step 11 calls this method again. Otherwise
	 * step 14 posts the start task.
	 */
	private void checkProduct() {
		boolean needsRetry = false;
		try {
			needsRetry = paymentRepository.needsAuthentication(this, networkChecker);
		} catch (DetailedMessageException e) {
			setStepCode(12);
			resultBundle.putString(PaymentConstants.PRODUCT_ID_KEY, intentBundle.getString(PaymentConstants.PRODUCT_ID_KEY));
			IconDetailView view = new IconDetailView(PaymentActivity.this, 10003);
			view.setDetails(PropertiesStore.getValue(PropertiesStore.keyP),
					PropertiesStore.getValue(PropertiesStore.keyAs));
			setStep(view);

			return;
		}
		if (needsRetry) {
			setStepCode(10);
			setStep(new TextMessageView(PaymentActivity.this));
		} else {
			setStepCode(14);
			handler.post(new PaymentTaskStartLauncher(PaymentActivity.this));
		}
	}

	/**
	 * Same pattern as checkProduct, using steps 32, 30 and 31. When no retry is needed, step 34
	 * builds an Invoice from the intent extras with a single catalog line, and shows its amount.
	 * The right button at step 34 then calls retryPurchase.
	 */
	private void checkPurchaseState() {
		boolean needsRetry = false;
		try {
			needsRetry = paymentRepository.needsAuthentication(PaymentActivity.this, networkChecker);
		} catch (DetailedMessageException e) {
			setStepCode(32);
			resultBundle.putString(PaymentConstants.PRODUCT_ID_KEY, intentBundle.getString(PaymentConstants.PRODUCT_ID_KEY));
			IconDetailView view = new IconDetailView(PaymentActivity.this, 10003);
			view.setDetails(PropertiesStore.getValue(PropertiesStore.keyP),
					PropertiesStore.getValue(PropertiesStore.keyAs));
			setStep(view);
			return;
		}
		if (needsRetry) {
			setStepCode(30);
			setStep(new TextMessageView(PaymentActivity.this));
		} else {
			setStepCode(34);
			Invoice invoice = new Invoice();
			invoice.setPrefix(intentBundle.getString(PaymentConstants.PRODUCT_ID_KEY));
			invoice.setReference(intentBundle.getString(PaymentConstants.PRODUCT_DESCRIPTION_KEY));
			ItemCatalog itemCatalog = new ItemCatalog();
			// CATALOG_PRICE_KEY becomes the line total and PRICE_KEY the line amount.
			// Bundle.getFloat returns 0 for a missing key.
			itemCatalog.setTotal(intentBundle.getFloat(PaymentConstants.CATALOG_PRICE_KEY));
			itemCatalog.setAmount(intentBundle.getFloat(PaymentConstants.PRICE_KEY));
			itemCatalog.setScheduleType(intentBundle.getInt(PaymentConstants.PRODUCT_SCHEDULE_KEY));
			ArrayList<ItemCatalog> lineItems = new ArrayList<ItemCatalog>();
			lineItems.add(itemCatalog);
			invoice.setLineItems(lineItems);
			setStep(new AmountMessageView(PaymentActivity.this, invoice));
		}
	}

	/**
	 * Reached from the right button at step 15. It follows the same pattern with steps 40, 20 and
	 * 19, and posts the retry task when no authentication is needed.
	 */
	private void checkSubscription() {
		boolean needsRetry = false;
		try {
			needsRetry = paymentRepository.needsAuthentication(this, networkChecker);
		} catch (DetailedMessageException e) {
			setStepCode(40);
			resultBundle.putString(PaymentConstants.PRODUCT_ID_KEY, intentBundle.getString(PaymentConstants.PRODUCT_ID_KEY));
			IconDetailView view = new IconDetailView(PaymentActivity.this, 10003);
			view.setDetails(PropertiesStore.getValue(PropertiesStore.keyP),
					PropertiesStore.getValue(PropertiesStore.keyAs));
			setStep(view);
			return;
		}
		if (needsRetry) {
			setStepCode(20);
			setStep(new TextMessageView(PaymentActivity.this));
		} else {
			setStepCode(19);
			handler.post(new PaymentTaskRetryLauncher(PaymentActivity.this));
		}
	}

	/**
	 * Called from the right button at step 34, or by onConnected once step 39 has a network.
	 */
	private void retryPurchase() {
		setStepCode(41);
		handler.post(new PaymentTaskLauncher(PaymentActivity.this));
	}

	// ---- methods dependent from a step ----

	private void startPayment(boolean starting) {
		if (starting) {
			StatusPanel step = new StatusPanel(this, 0);
			setStep(step);
		}
		networkChecker.waitForNetwork(this);
	}

	private void handleConfirmResponse() {
		// From here on, the incoming bundle is itself the result, so its response fields are
		// returned unchanged. Result 111 shows the keyAt view at step 60. Result 112 shows the
		// error code formatted into keyAv at step 61. Any other value leaves view null, and
		// nothing is shown.
		resultBundle = intentBundle;
		int resultCode = intentBundle.getInt(PaymentConstants.RESPONSE_RESULT_KEY);

		IconDetailView view = null;
		switch (resultCode) {
			case 111:
				setStepCode(60);
				view = new IconDetailView(this, -1);
				view.setDetails(PropertiesStore.getValue(PropertiesStore.keyAt),
						PropertiesStore.getValue(PropertiesStore.keyAu));
				break;
			case 112:
				setStepCode(61);
				int errorCode = intentBundle.getInt(PaymentConstants.ERROR_CODE_KEY);
				view = new IconDetailView(this, errorCode);
				view.setDetails(PropertiesStore.getValue(PropertiesStore.keyAl),
						String.format(PropertiesStore.getValue(PropertiesStore.keyAv),
								new Object[] { Integer.valueOf(errorCode) }));
				break;
		}
		if (view != null) {
			setStep(view);
		}
	}

	private void handleCancelResponse() {
		// Mirrors handleConfirmResponse for cancellation. It uses steps 50 and 51 and the texts
		// keyAw, keyAx and keyAy.
		resultBundle = intentBundle;
		int resultCode = intentBundle.getInt(PaymentConstants.RESPONSE_RESULT_KEY);

		IconDetailView view = null;
		switch (resultCode) {
			case 111:
				setStepCode(50);
				view = new IconDetailView(this, -1);
				view.setDetails(
						PropertiesStore.getValue(PropertiesStore.keyAw),
						PropertiesStore.getValue(PropertiesStore.keyAx));
				break;
			case 112:
				setStepCode(51);
				int errorCode = intentBundle.getInt(PaymentConstants.ERROR_CODE_KEY);
				view = new IconDetailView(this, errorCode);
				view.setDetails(
						PropertiesStore.getValue(PropertiesStore.keyAl),
						String.format(PropertiesStore.getValue(PropertiesStore.keyAy),
								new Object[] { Integer.valueOf(errorCode) }));
				break;
		}
		if (view != null) {
			setStep(view);
		}
	}

	private void finishWithResult() {
		// Fills in the error only when no response was stored yet. For example, onFailed stores
		// 10002 without a response, so closing its 10003 view replaces the error with 10003 and
		// adds 112.
		if (currentStep != null && currentStep instanceof IconDetailView) {
			if (!resultBundle.containsKey(PaymentConstants.RESPONSE_RESULT_KEY)) {
				resultBundle.putInt(PaymentConstants.ERROR_CODE_KEY,
						((IconDetailView) currentStep).getIconKind());
				resultBundle.putInt(PaymentConstants.RESPONSE_RESULT_KEY, 112);
			}
		}

		// final result
		PaymentSession.getInstance().sendResult(resultBundle);
		// Clears the saved step so the next onCreate starts a new request instead of resuming.
		preferenceStore.setStoredInt(-1);
		finish();
	}

	// ---- listener ----

	@Override
	public void onConnected() {
		// Only steps 11, 31 and 39 wait for the network. Each reruns its check, which may set a
		// new step again. Any other step ignores the callback.
		switch (stepCode) {
		case 11:
			checkProduct();

			break;
		case 31:
			checkPurchaseState();

			break;
		case 39:
			retryPurchase();

			break;
		default:

			break;
		}
	}

	@Override
	public void onFailed() {
		IconDetailView view = null;
		// Stored for every failure. When the 10003 view is later closed, finishWithResult replaces
		// it with 10003. For any step other than 11, 31 or 39, view stays null, so setStep
		// overwrites the error with 10000 and finishes at once.
		resultBundle.putInt(PaymentConstants.ERROR_CODE_KEY, 10002);
		switch (stepCode) {
		case 11:
			setStepCode(12);
			view = new IconDetailView(this, 10003);
			view.setDetails(PropertiesStore.getValue(PropertiesStore.keyP),
					PropertiesStore.getValue(PropertiesStore.keyAs));

			break;
		case 31:
			setStepCode(32);
			view = new IconDetailView(this, 10003);
			view.setDetails(PropertiesStore.getValue(PropertiesStore.keyP),
					PropertiesStore.getValue(PropertiesStore.keyAs));

			break;
		case 39:
			setStepCode(40);
			view = new IconDetailView(this, 10003);
			view.setDetails(PropertiesStore.getValue(PropertiesStore.keyP),
					PropertiesStore.getValue(PropertiesStore.keyAs));

			break;
		default:

			break;
		}
		setStep(view);
	}

	// ---- current step ----

	public void setStepCode(int stepCode) {
		// Saves each step right away, so an interruption at any point resumes at this step in
		// onCreate.
		this.stepCode = stepCode;
		preferenceStore.setStoredInt(stepCode);
	}

	public String getStatusMessage() {
		// Resolves the message lazily from the cached profile id, where -1 means none is known.
		// For example, profile 3 gives the keyAA text. Profile 1 has no mapping, so the method
		// returns keyAz in sandbox mode and null otherwise.
		if (TextUtils.isEmpty(statusMessage)) {
			int profileId = paymentRepository.getCachedProfileId();
			if (profileId != -1) {
				setStatusMessage(profileId);
			}
		}
		if (TextUtils.isEmpty(statusMessage) && sandboxMode) {
			String msg_ld = PropertiesStore.getValue(PropertiesStore.keyAz);
			return msg_ld;
		} else {
			return statusMessage;
		}
	}

	public void setStatusMessage(int profileId) {
		// Runs only while no message is set. The profile id is still passed to PaymentCore for ids
		// without a mapped text.
		if (TextUtils.isEmpty(statusMessage)) {
			paymentRepository.setProfileId(profileId);
			switch (profileId) {
			case 2:
				statusMessage = PropertiesStore.getValue(PropertiesStore.keyAz);
				break;
			case 3:
				statusMessage = PropertiesStore.getValue(PropertiesStore.keyAA);
				break;
			case 4:
				statusMessage = PropertiesStore.getValue(PropertiesStore.keyAB);
				break;
			default:
				break;
			}
		}
	}

	protected void setStep(DialogView view) {
		// The message and listener are set before ContentViewRunnable is posted, so the view is
		// configured when it is displayed. A null view clears currentStep, so finishWithResult
		// skips the icon-kind branch, and the error 10000 with result 112 is sent.
		if (view != null) {
			currentStep = view;
			currentStep.setMessage(getStatusMessage());
			currentStep.setListener(this);
			handler.post(new ContentViewRunnable(this));
		} else {
			currentStep = null;
			resultBundle.putInt(PaymentConstants.ERROR_CODE_KEY, 10000);
			resultBundle.putInt(PaymentConstants.RESPONSE_RESULT_KEY, 112);
			finishWithResult();
		}
	}

	public void putExtraInt(String name, int value) {
		// Writes to both bundles, so later steps that read intentBundle and the final result see
		// the same value. After handleConfirmResponse or handleCancelResponse they are one bundle,
		// and the write happens twice.
		intentBundle.putInt(name, value);
		resultBundle.putInt(name, value);
	}

	public void putExtraFloat(String name, float value) {
		intentBundle.putFloat(name, value);
		resultBundle.putFloat(name, value);
	}

	public void putExtraString(String name, String value) {
		intentBundle.putString(name, value);
		resultBundle.putString(name, value);
	}

	public void putExtraBoolean(String name, boolean value) {
		intentBundle.putBoolean(name, value);
		resultBundle.putBoolean(name, value);
	}

	// ---- listeners ----

	@Override
	public void onRightButtonClick() {
		// At steps 0, 2, 4 and 6 the activity finishes directly after showConfirmation. It does
		// not go through finishWithResult, so resultBundle is not sent here and the saved step is
		// not cleared.
		switch (stepCode) {
		case 0:
		case 2:
		case 4:
		case 6:
			PaymentSession.getInstance().showConfirmation();
			finish();
			break;
		case 10:
			setStepCode(11);
			startPayment(true);
			break;
		case 15:
			checkSubscription();
			break;
		case 23:
			setStepCode(15);
			// Assumes the view at step 23 is an AmountDialogView. Its invoice is carried into the
			// amount view shown at step 15.
			setStep(new AmountMessageView(this, ((AmountDialogView) currentStep).getInvoice()));
			break;
		case 30:
			setStepCode(31);
			startPayment(true);
			break;
		case 34:
			retryPurchase();
			break;
		case 38:
			setStepCode(39);
			startPayment(true);
			break;
		default:
			// Nothing to do
			break;
		}
	}

	@Override
	public void onLeftButtonClick() {
		IconDetailView view;
		// Steps 0, 2, 4 and 6 move to the matching odd step showing the 10001 error. Every other
		// step exits with error 10005 and result 112.
		switch (stepCode) {
		case 0:
			view = new IconDetailView(this, 10001);
			view.setDetails(
					PropertiesStore.getValue(PropertiesStore.keyAl),
					String.format(PropertiesStore.getValue(PropertiesStore.keyAm),
							new Object[] { Integer.valueOf(10001) }));
			setStepCode(1);
			setStep(view);

			break;
		case 2:
			view = new IconDetailView(this, 10001);
			view.setDetails(
					PropertiesStore.getValue(PropertiesStore.keyAl),
					String.format(PropertiesStore.getValue(PropertiesStore.keyAm),
							new Object[] { Integer.valueOf(10001) }));
			setStepCode(3);
			setStep(view);

			break;
		case 4:
			view = new IconDetailView(this, 10001);
			view.setDetails(
					PropertiesStore.getValue(PropertiesStore.keyAl),
					String.format(PropertiesStore.getValue(PropertiesStore.keyAm),
							new Object[] { Integer.valueOf(10001) }));
			setStepCode(5);
			setStep(view);

			break;
		case 6:
			view = new IconDetailView(this, 10001);
			view.setDetails(
					PropertiesStore.getValue(PropertiesStore.keyAl),
					String.format(PropertiesStore.getValue(PropertiesStore.keyAm),
							new Object[] { Integer.valueOf(10001) }));
			setStepCode(7);
			setStep(view);

			break;
		default:
			// Other steps, no result dialog to display: simple exit
			resultBundle.putInt(PaymentConstants.ERROR_CODE_KEY, 10005);
			resultBundle.putInt(PaymentConstants.RESPONSE_RESULT_KEY, 112);
			finishWithResult();

			break;
		}
	}

	@Override
	public void onCloseButtonClick() {
		// Keeps the current view so onActionButtonClick can return to it from the two-line view.
		previousStep = currentStep;
		setStep(new TwoLineMessageView(this));
	}

	@Override
	public void onActionButtonClick() {
		// From the two-line view it returns to the saved view. If previousStep is null, setStep
		// finishes with error 10000. From any other view, the action button ends the flow.
		if (currentStep instanceof TwoLineMessageView) {
			setStep(previousStep);
		} else {
			finishWithResult();
		}
	}

	// ---- static methods ----

	public static int getLogLevel() {
		// Returns Log.DEBUG while a debugger is attached and Log.VERBOSE otherwise.
		return Debug.isDebuggerConnected() ? Log.DEBUG : Log.VERBOSE;
	}

	// ---- event handlers ----

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// key presses are consumed while the payment flow is displayed
		return true;
	}

	/**
	 * Together with onKeyDown, returning true for every key keeps the default handlers, including
	 * Back, from running. The dialog buttons are then the only way to leave the flow.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return true;
	}
}
