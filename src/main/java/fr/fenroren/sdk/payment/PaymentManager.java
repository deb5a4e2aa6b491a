package fr.fenroren.sdk.payment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import fr.fenroren.sdk.payment.config.PaymentCore;
import fr.fenroren.sdk.payment.config.PropertiesStore;
import fr.fenroren.sdk.payment.antidebug.DebuggerGuard;
import fr.fenroren.sdk.payment.exception.ConfigurationException;
import fr.fenroren.sdk.payment.exception.ConnectionException;
import fr.fenroren.sdk.payment.exception.DebugStatusException;
import fr.fenroren.sdk.payment.exception.FallbackMessageException;
import fr.fenroren.sdk.payment.exception.InvalidInputException;
import fr.fenroren.sdk.payment.exception.SessionExpiredException;
import fr.fenroren.sdk.payment.exception.ValidationException;
import fr.fenroren.sdk.payment.exception.VersioningException;
import fr.fenroren.sdk.payment.keycipher.KeyCipher;
import fr.fenroren.sdk.payment.messagedecoder.MessageDecoder;
import fr.fenroren.sdk.payment.replacementdecoder.ReplacementDecoder;
import fr.fenroren.sdk.payment.xormessagedecoder.XorMessageDecoder;

/**
 * Main payment manager class. Specify the parameters associated to the user's request and
 * start the sending process of payment request.
 *
 */
public class PaymentManager {

	public static int[] emptyIntArray = {};
	public static int offsetB = 8485;
	public static int offsetC = 6196;
	public static int offsetD = 4458;
	public static int offsetE = 4861;
	public static int offsetF = 9525;
	public static int offsetG = 6022;
	public static int offsetH = 905;
	public static int offsetI = 1276;
	public static int offsetJ = 9864;
	public static int offsetK = 4136;
	public static int offsetL = 9189;
	public static int offsetM = 4467;
	public static int offsetN = 3076;
	public static int offsetO = 739;
	public static int offsetP = 2169;
	public static int offsetQ = 6894;
	public static int offsetR = 9348;
	public static int offsetS = 1464;
	public static int offsetT = 3996;
	public static int offsetU = 4570;
	public static int offsetV = 6185;
	public static int offsetW = 4941;
	public static int offsetX = 7151;
	public static int offsetY = 4269;
	public static int offsetZ = 8912;

	public static final int INAPP_SDK = 17070;

	/**
	 * Single instance to manage user requests.
	 */
	private PaymentSession requestHandler;

	/**
	 * Performs the version check.
	 */
	private PaymentCore core;

	/**
	 * Set once init has completed.
	 */
	private boolean initialized = false;

	/**
	 * Template whose placeholder is replaced in applyMode.
	 */
	public static final String endpointTemplate = DebuggerGuard.decode(new byte[]{}, 14462);

	private PaymentManager() {
		requestHandler = PaymentSession.getInstance();
	}


	/**
	 * Single instance, created by getInstance.
	 */
	private static PaymentManager sInstance;
	public static PaymentManager getInstance() {
		if (null == sInstance) 
			sInstance = new PaymentManager();
		return sInstance;
	}


	/**
	 * Fills the placeholder of the endpoint template and stores the result and the given tier in TokenClient.
	 */
	private void applyMode(int tier) {
		TokenClient.tokenMiddle = endpointTemplate.replace(KeyCipher.decode(new byte[] {}, 2021), ReplacementDecoder.decode(new byte[0], 15341));
		TokenClient.retryBudget = tier;
	}


	/**
	 * Initializes the payment system and runs the version check.
	 * @param context the context of current activity.
	 * @param version passed to the version check.
	 */
	public void init(Context context, String version) throws SecurityException, PackageManager.NameNotFoundException, ConfigurationException, VersioningException {

		requestHandler.validateEnvironment(context);

		core = PaymentCore.getInstance(context);
		if (Integer.parseInt(PropertiesStore.getValue(PropertiesStore.keyC)) < 1) {
		}

		applyMode(3);

		core.checkVersion(context, version);

		initialized = true;

	}


	/**
	 * Starts the payment process in the current Activity.
	 * 
	 * @param context Context of current activity
	 * @param params Parameters object used to identify product and type of payment
	 * @param recipientHandler Handler to handle result
	 * @throws DebugStatusException If the request type is missing or unknown
	 * @throws ValidationException If a request is already in progress
	 * @throws FallbackMessageException If the version is blocked and init has not completed
	 */
	public void sendRequest(Activity context, Bundle params, Handler recipientHandler)  throws DebugStatusException, SessionExpiredException, ValidationException, SecurityException, PackageManager.NameNotFoundException, ConfigurationException, InvalidInputException, FallbackMessageException, ConnectionException {
		if (core.isVersionBlocked() && !initialized) {
			throw new FallbackMessageException();
		}

		int type = params.getInt(PaymentConstants.REQUEST_TYPE_KEY, -1);
		switch (type) {
		case -1:
			throw new DebugStatusException(MessageDecoder.decode(new byte[]{}, 16092));
		case PaymentConstants.REQUEST_TYPE_CANCEL_TRANSACTION :
		case PaymentConstants.REQUEST_TYPE_CHECK_PRODUCT :
		case PaymentConstants.REQUEST_TYPE_CHECK_ACCESS:
		case PaymentConstants.REQUEST_TYPE_PURCHASE:
		case PaymentConstants.REQUEST_TYPE_REFUND:
			if (requestHandler.isActive()) {
				throw new ValidationException(KeyCipher.decode(new byte[] {}, 2661));
			} else {
				try {
					requestHandler.start(context, params, recipientHandler);
				} catch (SecurityException e) {
					requestHandler.resetState();
					throw e;
				} catch (PackageManager.NameNotFoundException e) {
					requestHandler.resetState();
					throw e;
				} catch (ConfigurationException e) {
					requestHandler.resetState();
					throw e;
				} catch (DebugStatusException e) {
					requestHandler.resetState();
					throw e;
				} catch (SessionExpiredException e) {
					requestHandler.resetState();
					throw e;
				} catch (InvalidInputException e) {
					requestHandler.resetState();
					throw e;
				} catch (ConnectionException e) {
					requestHandler.resetState();
					throw e;
				}
			}
			break;	
		default:
			throw new DebugStatusException(XorMessageDecoder.decodeString(new byte[]{}, 6674));
		}
	}

}
