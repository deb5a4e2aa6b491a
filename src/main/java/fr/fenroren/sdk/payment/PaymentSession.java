/*
 * Runs one payment request at a time through a single shared session. start checks seven
 * permissions and an orientation flag in the manifest, then maps the caller's request type onto an
 * internal requestState. If core.isVersionBlocked() is false, it launches PaymentActivity with an
 * init request. Otherwise it validates the bundle and starts a PaymentRequestThread; onConnected
 * or onFailed later picks one of four status handlers or a failure code for PaymentActivity.
 * sendResult posts the outcome to the caller's Handler, and resetState sets the state back to 0
 * and posts a reset message. requestState, activity, handler and requestBundle are shared by all
 * these steps, so start must run before any of them.
 */
package fr.fenroren.sdk.payment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import fr.fenroren.sdk.payment.bytedecoder.ByteDecoder;
import fr.fenroren.sdk.payment.config.PaymentCore;
import fr.fenroren.sdk.payment.network.ConnectionCallback;
import fr.fenroren.sdk.payment.network.NetworkChecker;
import fr.fenroren.sdk.payment.probe.DebugProbe;
import fr.fenroren.sdk.payment.debugcheck.DebugGuard;
import fr.fenroren.sdk.payment.decoding.StringDecoderZ;
import fr.fenroren.sdk.payment.debugstate.DebugDetector;
import fr.fenroren.sdk.payment.exception.ConfigurationException;
import fr.fenroren.sdk.payment.exception.ConnectionException;
import fr.fenroren.sdk.payment.exception.DebugStatusException;
import fr.fenroren.sdk.payment.exception.DetailedMessageException;
import fr.fenroren.sdk.payment.exception.InvalidInputException;
import fr.fenroren.sdk.payment.exception.SessionExpiredException;
import fr.fenroren.sdk.payment.guard.ExitGuard;
import fr.fenroren.sdk.payment.handler.PurchaseStatusHandler;
import fr.fenroren.sdk.payment.handler.ResponseSender;
import fr.fenroren.sdk.payment.handler.SubscriptionStatusHandler;
import fr.fenroren.sdk.payment.handler.TransactionStatusHandler;
import fr.fenroren.sdk.payment.keycipher.KeyCipher;
import fr.fenroren.sdk.payment.b.KeyStringDecoder;
import fr.fenroren.sdk.payment.xordecoder.XorDecoder;
import fr.fenroren.sdk.payment.xorcipher.XorCipher;
import fr.fenroren.sdk.payment.text2.XorStringDecoderR;

import org.apache.http.auth.AuthenticationException;

public class PaymentSession implements ConnectionCallback
{
	public static int[] emptyIntArray = {};
	public static int codeB = 8101;
	public static int codeC = 2345;
	public static int codeD = 3133;
	public static int codeE = 1015;

	PaymentCore core;
	Activity activity;
	Bundle requestBundle;
	private Handler handler;
	/**
	 * 0 means idle. readRequestType sets 1, 3, 4, 5 or 6, and every switch below keys on these
	 * values; other values match no case.
	 */
	int requestState;	
	/**
	 * Created lazily by getInstance and then reused for every request.
	 */
	private static PaymentSession instance;
	
	public static int codeF = 6288;
	public static int codeG = 2966;
	public static int codeH = 2058;
	public static int codeI = 5389;
	public static int codeJ = 5496;
	public static int codeK = 6602;
	public static int codeL = 7181;
	public static int codeM = 9628;
	public static int codeN = 1717;
	public static int codeO = 5891;
	public static int codeP = 1620;
	public static int codeQ = 9081;
	public static int codeR = 8778;
	public static int codeS = 8159;
	public static int codeT = 5895;
	public static int codeU = 214;
	public static int codeV = 4318;
	public static int codeW = 2224;
	public static int codeX = 7138;
	public static int codeY = 3746;
	public static int codeZ = 2821;
	/**
	 * Key under which dispatchResult stores its hasSubscription flag before launching
	 * PaymentActivity.
	 */
	public static final String booleanExtraKey = DebugProbe.decodeBytes(new byte[] {}, 4342);
		
		
	/**
	 * Reports connectivity through a fresh NetworkChecker for the given activity and leaves
	 * session state unchanged.
	 */
	boolean isActivityReady(Activity activity)
	{	NetworkChecker networkChecker = new NetworkChecker(activity);
		return networkChecker.hasConnectivity();
	}
	
	/**
	 * Looks up the manifest entry of an activity in the host package, whose class name is decoded
	 * from a constant. Returns true only when that entry's configChanges bit mask includes the
	 * orientation flag: orientation|keyboardHidden passes, while keyboardHidden alone fails. A
	 * missing entry makes getActivityInfo throw NameNotFoundException, which reaches the caller.
	 */
	private boolean isConfigChangeHandled(Context context) throws PackageManager.NameNotFoundException
	{
		String packageName = context.getPackageName();
		ComponentName componentName = new ComponentName(packageName, XorDecoder
				.decode(new byte[] {}, 16577));
		PackageManager packageManager = context.getPackageManager();
		ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA);
		return (activityInfo.configChanges & ActivityInfo.CONFIG_ORIENTATION) == ActivityInfo.CONFIG_ORIENTATION;
	}
		
	/**
	 * handler is still null here, so resetState only sets requestState to 0 and posts nothing.
	 */
	private PaymentSession()
	{
		resetState();
	}
	
	public static PaymentSession getInstance()
	{
		if (instance == null)
		{	instance = new PaymentSession();
		}
		return instance;
	}
	
	/**
	 * Checks seven permissions, each named by a decoded constant, in a fixed order. It throws a
	 * SecurityException with its own decoded message at the first denied one, so later permissions
	 * go unchecked.
	 */
	private void checkPermissions(Context context) throws SecurityException
	{
		if (context.checkCallingOrSelfPermission(fr.fenroren.sdk.payment.strings5.StringDecoder.decode(new byte[] {}, 8907)) == PackageManager.PERMISSION_DENIED)
		{
			throw new SecurityException(fr.fenroren.sdk.payment.security.StringDecoder.decodeString(new byte[] {}, 11307));
		}
		if (context.checkCallingOrSelfPermission(fr.fenroren.sdk.payment.seeded.StringDecoder.decodeWithSeed(new byte[] {}, 13490)) == PackageManager.PERMISSION_DENIED)
		{
			throw new SecurityException(DebugProbe.decodeBytes(new byte[] {}, 9147));
		}
		if (context.checkCallingOrSelfPermission(ExitGuard.decode(new byte[] {}, 18288)) == PackageManager.PERMISSION_DENIED)
		{
			throw new SecurityException(fr.fenroren.sdk.payment.ay.AuxStringDecoder.decode(new byte[] {}, 35071));
		}
		if (context.checkCallingOrSelfPermission(fr.fenroren.sdk.payment.strings1.StringDecoder
				.decode(new byte[] {}, 789)) == PackageManager.PERMISSION_DENIED)
		{
			throw new SecurityException(fr.fenroren.sdk.payment.strings5.StringDecoder
					.decode(new byte[] {}, 7971));
		}
		if (context.checkCallingOrSelfPermission(XorCipher
				.decode(new byte[] {}, 13851)) == PackageManager.PERMISSION_DENIED)
		{
			throw new SecurityException(KeyStringDecoder
					.decode(new byte[] {}, 5789));
		}
		if (context.checkCallingOrSelfPermission(fr.fenroren.sdk.payment.text.StringDecoder
				.decode(new byte[] {}, 13043)) == PackageManager.PERMISSION_DENIED)
		{
			throw new SecurityException(fr.fenroren.sdk.payment.sequencecipher.SequenceCipher
					.decode(new byte[] {}, 3458));
		}
		if (context.checkCallingOrSelfPermission(fr.fenroren.sdk.payment.ay.AuxStringDecoder
				.decode(new byte[] {}, 14763)) == PackageManager.PERMISSION_DENIED)
		{
			throw new SecurityException(fr.fenroren.sdk.payment.ba.KeyGuardedStringDecoder
					.decode(new byte[] {}, 5622));
		}
	}
	
	/**
	 * Runs the same two checks that start performs, without touching session state, so a caller
	 * can test the host setup before starting a request.
	 */
	public void validateEnvironment(Context context) throws SecurityException, ConfigurationException, PackageManager.NameNotFoundException
	{
		checkPermissions(context);

		if (!isConfigChangeHandled(context))
		{
			throw new ConfigurationException(fr.fenroren.sdk.payment.monitor.MonitorProbe
					.decodeBytes(new byte[] {}, 3108));
		}
	}
	
	/**
	 * Maps external request codes 1301 to 1305 onto requestState 1, 3, 4, 5 and 6; state 2 is
	 * never produced here. A missing key yields -1, and any unlisted code leaves requestState as
	 * it was, for example 0 after a reset.
	 */
	private void readRequestType(Bundle requestBundle)
	{
		switch (requestBundle.getInt(PaymentConstants.REQUEST_TYPE_KEY, -1))
		{
			case 1301:
				requestState = 1;
				break;

			case 1302:
				requestState = 3;
				break;

			case 1303:
				requestState = 4;
				break;

			case 1304:
				requestState = 5;
				break;

			case 1305:
				requestState = 6;
				break;
		}
	}
	
	private void sendInitRequest()
	{
		Bundle bundle = new Bundle();
		bundle.putInt(PaymentConstants.REQUEST_TYPE_KEY, 13016);
		startPaymentActivity(bundle);
	}
	
	/**
	 * Reached from onConnected in state 6. An AuthenticationException goes to sendFailureRequest,
	 * which picks its code from requestState. A DetailedMessageException goes through
	 * dispatchCode(1305), which sends type 13003.
	 */
	final void startDirectPayment()
	{
		ResponseSender responseSender = new ResponseSender(activity);
		try
		{
			responseSender.sendResult(core, requestBundle);
		}
		catch (AuthenticationException e)
		{
			sendFailureRequest();
		}
		catch (DetailedMessageException e)
		{
			dispatchCode(1305);
		}
	}
	
	/**
	 * Reached from onConnected in state 3; a DetailedMessageException ends in dispatchCode(1302),
	 * which sends type 13001.
	 */
	final void startStandardPayment()
	{
		SubscriptionStatusHandler subscriptionHandler = new SubscriptionStatusHandler(activity);
		try
		{
			subscriptionHandler.reportSubscriptionStatus(core, requestBundle);
		}
		catch (AuthenticationException e)
		{
			sendFailureRequest();
		}
		catch (DetailedMessageException e)
		{
			dispatchCode(1302);
		}
	}
	
	/**
	 * Turns an init request code into the next step. Codes 1301, 1302 and 1305 launch
	 * PaymentActivity with a follow-up type plus the hasSubscription flag. Codes 1303 and 1304
	 * skip the activity and finish at once through sendResult with error 10009. An unlisted code
	 * still launches PaymentActivity, carrying only the flag.
	 */
	final void dispatchResult(int initRequestCode, boolean hasSubscription)
	{
		Bundle paymentResponseBundle = new Bundle();
		switch (initRequestCode)
		{
			case 1305:
				paymentResponseBundle.putInt(PaymentConstants.REQUEST_TYPE_KEY, 13013);
				break;

			case 1301:
				paymentResponseBundle.putInt(PaymentConstants.REQUEST_TYPE_KEY, 13009);
				break;

			case 1302:
				paymentResponseBundle.putInt(PaymentConstants.REQUEST_TYPE_KEY, 13012);
				break;

			case 1303:
				Bundle bundle = new Bundle();
				bundle.putInt(PaymentConstants.ERROR_CODE_KEY, 10009);
				bundle.putInt(PaymentConstants.REQUEST_TYPE_KEY, 1303);
				// sendResult adds the request id, posts to the handler and resets state, so the
				// return skips the flag and the activity launch.
				sendResult(bundle);
				return;

			case 1304:
				paymentResponseBundle = new Bundle();
				paymentResponseBundle.putInt(PaymentConstants.ERROR_CODE_KEY, 10009);
				paymentResponseBundle.putInt(PaymentConstants.REQUEST_TYPE_KEY, 1304);
				sendResult(paymentResponseBundle);
				return;
		}
		paymentResponseBundle.putBoolean(booleanExtraKey, hasSubscription);
		startPaymentActivity(paymentResponseBundle);
	}
	
	/**
	 * Reached from onConnected in state 4. It passes PaymentCore.getInstance(activity) rather than
	 * the core field set in start, and maps a DetailedMessageException to type 13007.
	 */
	final void startCardPayment()
	{
		PurchaseStatusHandler purchaseHandler = new PurchaseStatusHandler(activity);
		try
		{
			purchaseHandler.reportPurchaseStatus(PaymentCore.getInstance(activity), requestBundle);
		}
		catch (AuthenticationException e)
		{
			sendFailureRequest();
		}
		catch (DetailedMessageException e)
		{
			dispatchCode(1303);
		}
	}
	
	/**
	 * Maps requestState 3, 4, 5 and 6 to failure types 13000, 13006, 13004 and 13002. In state 0
	 * or 1 the bundle stays empty, but PaymentActivity is still launched.
	 */
	private void sendFailureRequest()
	{
		Bundle bundle = new Bundle();
		switch (requestState)
		{
			case 3:
				bundle.putInt(PaymentConstants.REQUEST_TYPE_KEY, 13000);
				break;

			case 4:
				bundle.putInt(PaymentConstants.REQUEST_TYPE_KEY, 13006);
				break;

			case 5:
				bundle.putInt(PaymentConstants.REQUEST_TYPE_KEY, 13004);
				break;

			case 6:
				bundle.putInt(PaymentConstants.REQUEST_TYPE_KEY, 13002);
				break;
		}
		startPaymentActivity(bundle);
	}
	
	/**
	 * Reached from onConnected in state 5; a DetailedMessageException ends in dispatchCode(1304),
	 * which sends type 13005.
	 */
	final void startBankPayment()
	{
		TransactionStatusHandler transactionHandler = new TransactionStatusHandler(activity);
		try
		{
			transactionHandler.reportTransactionStatus(PaymentCore.getInstance(activity), requestBundle);
		}
		catch (AuthenticationException e)
		{
			sendFailureRequest();
		}
		catch (DetailedMessageException e)
		{
			dispatchCode(1304);
		}
	}
	
	/**
	 * Called back by NetworkChecker after showConfirmation registers this session. State 1 has no
	 * branch here, so nothing happens for it.
	 */
	@Override
	public void onConnected()
	{
		switch (requestState)
		{
			case 3:
				startStandardPayment();
				break;

			case 4:
				startCardPayment();
				break;

			case 5:
				startBankPayment();
				break;

			case 6:
				startDirectPayment();
				break;
		}
	}
	
	/**
	 * Types 13001, 13007, 13005 and 13003 for states 3 to 6 match what dispatchCode sends for 1302
	 * to 1305. A network failure and a handler DetailedMessageException therefore reach
	 * PaymentActivity as the same request type.
	 */
	@Override
	public void onFailed()
	{
		Bundle bundle = new Bundle();
		switch (requestState)
		{
			case 3:
				bundle.putInt(PaymentConstants.REQUEST_TYPE_KEY, 13001);
				break;

			case 4:
				bundle.putInt(PaymentConstants.REQUEST_TYPE_KEY, 13007);
				break;

			case 5:
				bundle.putInt(PaymentConstants.REQUEST_TYPE_KEY, 13005);
				break;

			case 6:
				bundle.putInt(PaymentConstants.REQUEST_TYPE_KEY, 13003);
				break;
		}
		startPaymentActivity(bundle);
	}
		
	/**
	 * States 1, 4 and 5 need a merchant id and a product id; states 3 and 6 need a merchant id and
	 * a purchase id. A missing key throws DebugStatusException, while a key that is present but
	 * null or empty throws SessionExpiredException. Each failure first calls resetState, so the
	 * handler learns of the aborted request before the exception reaches start's caller.
	 */
	protected void validateRequestBundle(Bundle bundle) throws DebugStatusException, SessionExpiredException, ConnectionException
	{
		switch (requestState)
		{
			case 1:
			case 4:
			case 5:
			{
				if (!bundle.containsKey(PaymentConstants.MERCHANT_ID_KEY))
				{
					resetState();
					throw new DebugStatusException(DebugDetector.decode(new byte[] {},3127));
				}
				if (!bundle.containsKey(PaymentConstants.PRODUCT_ID_KEY))
				{
					resetState();
					throw new DebugStatusException(KeyCipher.decode(new byte[] {},8313));
				}
				String longTokenMerchantId = bundle.getString(PaymentConstants.MERCHANT_ID_KEY);
				if (TextUtils.isEmpty(longTokenMerchantId))
				{
					resetState();
					throw new SessionExpiredException(StringDecoderZ.decode(new byte[] {},5760));
				}
				String productID = bundle.getString(PaymentConstants.PRODUCT_ID_KEY);
				if (TextUtils.isEmpty(productID))
				{
					resetState();
					throw new SessionExpiredException(XorStringDecoderR.decodeString(new byte[] {},12093));
				}
				break;
			}

			case 3:
			case 6:
			{
				if (!bundle.containsKey(PaymentConstants.MERCHANT_ID_KEY))
				{
					resetState();
					throw new DebugStatusException(fr.fenroren.sdk.payment.seeded.StringDecoder.decodeWithSeed(new byte[] {},25971));
				}
				if (!bundle.containsKey(PaymentConstants.PURCHASE_ID_KEY))
				{
					resetState();
					throw new DebugStatusException(ByteDecoder.decode(new byte[] {},5187));
				}
				String longTokenMerchantId = bundle.getString(PaymentConstants.MERCHANT_ID_KEY);
				if (TextUtils.isEmpty(longTokenMerchantId))
				{
					resetState();
					throw new SessionExpiredException(DebugGuard.decrypt(new byte[] {},31905));
				}
				String purchaseId = bundle.getString(PaymentConstants.PURCHASE_ID_KEY);
				if (TextUtils.isEmpty(purchaseId))
				{
					resetState();
					throw new SessionExpiredException(fr.fenroren.sdk.payment.text.StringDecoder
							.decode(new byte[] {}, 8837));
				}
				break;
			}
		}
		
		// State 1 also needs a product type. Without the charge-again key, a product type of 0
		// fails. Because getInt returns 0 for a missing key, an absent product type fails at that
		// first check, so the later containsKey check only fires when charge-again is present.
		if (requestState == 1)
		{
			if (!bundle.containsKey(PaymentConstants.CHARGE_AGAIN_KEY))
			{
				if (bundle.getInt(PaymentConstants.PRODUCT_TYPE_KEY) == 0)
				{
					resetState();
					throw new DebugStatusException(fr.fenroren.sdk.payment.text.StringDecoder
							.decode(new byte[] {}, 2573));
				}
			}
			if (!bundle.containsKey(PaymentConstants.PRODUCT_TYPE_KEY))
			{
				resetState();
				throw new DebugStatusException(ByteDecoder
						.decode(new byte[] {}, 11213));
			}
		}
	}
	
	/**
	 * Wraps the bundle as one extra under BUNDLE_KEY and launches from the activity saved by
	 * start, so it cannot run before start.
	 */
	public void startPaymentActivity(Bundle bundle)
	{
		Intent intent = new Intent(activity, PaymentActivity.class);
		intent.putExtra(PaymentConstants.BUNDLE_KEY, bundle);
		activity.startActivity(intent);
	}
	
	/**
	 * requestState is cleared before posting, so code reacting to the message sees state 0. With a
	 * handler set, it posts what 17070 and arg1 1400, with arg2 holding the left state's external
	 * code. For example, state 4 gives 1303, an idle reset gives 1400 and any unmapped state gives
	 * -1.
	 */
	public void resetState()
	{
		int oldRequestState = requestState;
		requestState = 0;
		if (handler != null)
		{
			Message message = new Message();
			message.what = 17070;
			message.arg1 = 1400;
			switch (oldRequestState)
			{
				case 0:
					message.arg2 = 1400;
					break;
	
				case 1:
					message.arg2 = 1301;
					break;
	
				case 3:
					message.arg2 = 1302;
					break;
	
				case 4:
					message.arg2 = 1303;
					break;
	
				case 5:
					message.arg2 = 1304;
					break;
	
				case 6:
					message.arg2 = 1305;
					break;
	
				default:
					message.arg2 = -1;
					break;
			}
			handler.sendMessage(message);
		}
	}
	
	/**
	 * Copies the original product or purchase id from requestBundle into the outgoing bundle. For
	 * states 3 to 6, but not state 1, it rewrites error 10005 to 10001. It posts unconditionally,
	 * so the handler from start must be set. Example: state 4 with error 10005 posts arg1 1303 and
	 * error 10001, then resetState posts arg1 1400 and arg2 1303.
	 */
	public void sendResult(Bundle bundle)
	{
		int arg2 = -1;
		switch (requestState)
		{
			case 1:
				arg2 = 1301;
				bundle.putString(PaymentConstants.PRODUCT_ID_KEY, requestBundle.getString(PaymentConstants.PRODUCT_ID_KEY));
				break;

			case 3:
				arg2 = 1302;
				if (bundle.getInt(PaymentConstants.ERROR_CODE_KEY) == 10005)
				{
					bundle.putInt(PaymentConstants.ERROR_CODE_KEY, 10001);
				}

				bundle.putString(PaymentConstants.PURCHASE_ID_KEY, requestBundle.getString(PaymentConstants.PURCHASE_ID_KEY));
				break;

			case 4:
				arg2 = 1303;
				if (bundle.getInt(PaymentConstants.ERROR_CODE_KEY) == 10005)
				{
					bundle.putInt(PaymentConstants.ERROR_CODE_KEY, 10001);
				}

				bundle.putString(PaymentConstants.PRODUCT_ID_KEY, requestBundle.getString(PaymentConstants.PRODUCT_ID_KEY));
				break;

			case 5:
				arg2 = 1304;
				if (bundle.getInt(PaymentConstants.ERROR_CODE_KEY) == 10005)
				{
					bundle.putInt(PaymentConstants.ERROR_CODE_KEY, 10001);
				}

				bundle.putString(PaymentConstants.PRODUCT_ID_KEY, requestBundle.getString(PaymentConstants.PRODUCT_ID_KEY));
				break;

			case 6:
				arg2 = 1305;
				if (bundle.getInt(PaymentConstants.ERROR_CODE_KEY) == 10005)
				{
					bundle.putInt(PaymentConstants.ERROR_CODE_KEY, 10001);
				}

				bundle.putString(PaymentConstants.PURCHASE_ID_KEY, requestBundle.getString(PaymentConstants.PURCHASE_ID_KEY));
				break;
		}
		Message message = new Message();
		message.what = 17070;
		message.arg1 = arg2;
		message.setData(bundle);
		handler.sendMessage(message);
		resetState();
	}
		
	protected int getRequestType()
	{
		return requestState;
	}

	/**
	 * Only states 4 and 5 need a subscriber id. When PaymentCore.peekInstance() holds a null or
	 * empty one, they throw InvalidInputException; other states pass regardless.
	 */
	protected void checkAccessToken(Bundle bundle) throws InvalidInputException
	{
		if (TextUtils.isEmpty(PaymentCore.peekInstance().getSubscriberId()))
		{
			if (requestState == 4 ||
					requestState == 5)
			{
				throw new InvalidInputException(DebugProbe.decodeBytes(new byte[] {},31229));
			}
		}
	}
	
	/**
	 * The permission and configuration checks run before any field is assigned, so a failing host
	 * leaves the previous session's fields untouched. When core.isVersionBlocked() is false, it
	 * launches PaymentActivity with init type 13016 and returns without validating.
	 */
	public void start(Activity activity,Bundle bundle, Handler handler) throws SecurityException, DebugStatusException, SessionExpiredException, InvalidInputException, PackageManager.NameNotFoundException, ConfigurationException, ConnectionException
	{
		checkPermissions(activity);

		if (!isConfigChangeHandled(activity))
		{
			throw new ConfigurationException(ExitGuard.decode(new byte[] {},33922));
		}
		
		readRequestType(bundle);
		this.activity = activity;
		this.handler = handler;
		requestBundle = bundle;
		core = PaymentCore.getInstance(this.activity);
		if (!core.isVersionBlocked())
		{
			sendInitRequest();
			return;
		}
		// Validation must follow readRequestType, since every check keys on requestState; a
		// failure resets the state before throwing.
		validateRequestBundle(bundle);
		checkAccessToken(bundle);
		// The request continues on a daemon thread at maximum priority, so start returns without
		// waiting for it.
		Thread thread = new PaymentRequestThread(this, activity);
		thread.setDaemon(true);
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}
	
	/**
	 * Registers this session as the ConnectionCallback, so onConnected or onFailed follows once
	 * NetworkChecker reports.
	 */
	public void showConfirmation()
	{	NetworkChecker networkChecker = new NetworkChecker(activity);
		networkChecker.waitForNetwork(this);
	}
	
	/**
	 * True for each state readRequestType can set, and false after resetState.
	 */
	public boolean isActive()
	{
		return requestState == 1 ||
				requestState == 3 ||
				requestState == 6 ||
				requestState == 4 ||
				requestState == 5;
	}
	
	/**
	 * Maps 1301, 1305, 1302, 1303 and 1304 to types 13008, 13003, 13001, 13007 and 13005. An
	 * unlisted code still launches PaymentActivity with an empty bundle.
	 */
	void dispatchCode(int initRequestCode)
	{
		Bundle paymentResponseBundle = new Bundle();
		switch (initRequestCode)
		{
			case 1301:
				paymentResponseBundle.putInt(PaymentConstants.REQUEST_TYPE_KEY, 13008);
				break;

			case 1305:
				paymentResponseBundle.putInt(PaymentConstants.REQUEST_TYPE_KEY, 13003);
				break;

			case 1302:
				paymentResponseBundle.putInt(PaymentConstants.REQUEST_TYPE_KEY, 13001);
				break;

			case 1303:
				paymentResponseBundle.putInt(PaymentConstants.REQUEST_TYPE_KEY, 13007);
				break;

			case 1304:
				paymentResponseBundle.putInt(PaymentConstants.REQUEST_TYPE_KEY, 13005);
				break;
		}
		startPaymentActivity(paymentResponseBundle);
	}
	
	public String getActivityTitle()
	{
		return activity.getTitle().toString();
	}
	
	/**
	 * Measures the visible display frame and the content view's window position, first for the
	 * session activity and then for each parent activity. The last activity measured decides the
	 * result, which is {parentFullScreen, fullScreen}. For example, content top 0 with frame top 0
	 * sets both flags, while content top 0 with frame top 48 sets only the first.
	 */
	public boolean[] getDisplayFlags()
	{
		int[] coordinates;
		Rect rectangle = new Rect();
		Window window = activity.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
		View view = window.findViewById(android.R.id.content);
		coordinates = new int[2];
		view.getLocationInWindow(coordinates);
		
		try
		{
			// walks up the parent chain; ends when getParent() returns null and a call fails
			for (Activity current = activity.getParent();; current = current.getParent())
			{
				window = current.getWindow();
				window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
				view = window.findViewById(android.R.id.content);
				coordinates = new int[2];
				view.getLocationInWindow(coordinates);
			}
		}
		catch (Exception e)
		{ /* ignore */ }
		
		// coordinates and rectangle keep the values from the last window measured before the loop
		// stopped.
		boolean fullScreen = false;
		boolean parentFullScreen = false;
		if (coordinates[1] == 0 && rectangle.top == 0)
		{
			fullScreen = true;
			parentFullScreen = true;
		}
		else if (coordinates[1] == 0)
		{
			parentFullScreen = true;
		}
		
		return new boolean[] {parentFullScreen, fullScreen};
	}

}
