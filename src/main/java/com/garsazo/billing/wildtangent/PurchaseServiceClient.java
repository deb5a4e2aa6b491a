/*
 * Runs as an Android service that binds to the app resolved from WtConstants.BIND_INTENT. On
 * connecting, it sends a first message carrying the game settings, item name, user id and a random
 * nonce, and handles the replies on a Handler. There are two ways in. Calling bind() on a
 * constructed client sends WHAT_START_PURCHASE. Starting the service through startService leads to
 * onStartCommand, which queues WHAT_RECONNECT_TO_SERVICE instead. A confirmation is checked for
 * nonce and signature when signatures are on, then passed to grantItem, and the result is sent
 * back. Confirm, cancel and invalid replies all end with stopSelf and unbind. _serviceMessenger
 * and _handlerMessenger are shared with the inner classes and set only when a connection is made.
 */
package com.garsazo.billing.wildtangent;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.security.SecureRandom;

/**
 * Base service that binds to the WildTangent in-game purchase service, receives
 * purchase results from it and hands them to grantItem(), cancelItem() or invalidItem().
 */
abstract class PurchaseServiceClient extends Service
{
	private static final String TAG = "PurchaseServiceClient";

	public abstract String grantItem(Context context, String itemJson);
	/**
	 * Return a non-null String which identifies the user on this device.
	 *
	 * @return user id
	 */
	public abstract String getGameUserId();

	public abstract String cancelItem(Context context);

	public abstract String invalidItem(Context context);

	private PurchaseServiceConnection _serviceConnection;
	private Context _context;
	private int _nonce;
	private Messenger _serviceMessenger;
	private Messenger _handlerMessenger;
	private RedemptionRequestVerifier _verifier;
	private String _itemName;

	public PurchaseServiceClient(Context context, String aItemName)
	{
		_context = context;
		_serviceConnection = new PurchaseServiceConnection(context);
		// The nonce is put into every outgoing message, and the verifier receives the same value,
		// so a confirmation's item data must echo it back.
		_nonce = new SecureRandom().nextInt();
		_verifier = new RedemptionRequestVerifier(_nonce);
		_itemName = aItemName;
	}

	/**
	 * Used when the system creates the service. It leaves _context and _serviceConnection null
	 * until onStartCommand or bind fills them in.
	 */
	public PurchaseServiceClient()
	{
		_nonce = new SecureRandom().nextInt();
		_verifier = new RedemptionRequestVerifier(_nonce);
	}

	/**
	 * The intent names GameSettings.ITEM_GRANTER, so the system creates that class through its
	 * no-argument constructor and then calls onStartCommand with the item name extra.
	 */
	public static void startService(Context context, String itemName)
	{
		Intent serviceIntent = new Intent();
        serviceIntent.setClass(context, GameSettings.ITEM_GRANTER);
        serviceIntent.putExtra(WtConstants.ITEM_NAME_PARAM, itemName);
        context.startService(serviceIntent);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Each start replaces the connection. Setting the reconnect message as firstMessage first
		// means bind() keeps it instead of substituting the start-purchase message. The replyTo
		// left null here is filled in by sendMessage once connected.
		_serviceConnection = new PurchaseServiceConnection(this);
		_context = this;
		_itemName = intent.getStringExtra(WtConstants.ITEM_NAME_PARAM);
		_serviceConnection.firstMessage = createMessage(WtConstants.WHAT_RECONNECT_TO_SERVICE);
		Log.d(TAG, "onStartCommand, Service has started with item name "+_itemName);
		bind();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means nothing can bind to this service; it only binds outward to the
		// games app.
		return null;
	}

	/**
	 * When unbound, this resolves the target service and returns false if none is found. It then
	 * starts the service, binds with BIND_AUTO_CREATE, and undoes the connection on failure. When
	 * already bound, it sends a fresh start-purchase message directly and returns false only if
	 * that send hits a RemoteException.
	 */
	public boolean bind()
	{
		boolean success = true;
		if (!isBound())
		{
			Log.d(TAG, "bind() called and client is not currently bound to service");
			if (_context == null) {
				_context = getApplicationContext();
			}
			if (_serviceConnection == null)
			{
				_serviceConnection = new PurchaseServiceConnection(_context);
			}
			if (_serviceConnection.firstMessage == null)
			{
				_serviceConnection.firstMessage = createMessage(WtConstants.WHAT_START_PURCHASE);
			}
			Intent bindIntent = new Intent(WtConstants.BIND_INTENT);
			ResolveInfo gamesApp = _context.getPackageManager().resolveService(bindIntent, 0);
			if (gamesApp == null)
			{
				Log.e(TAG, "The WildTangent Games App is not installed");
				return false;
			}
			bindIntent.setClassName(gamesApp.serviceInfo.packageName, gamesApp.serviceInfo.name);
			int flags = Context.BIND_AUTO_CREATE;
			// The service is started as well as bound, so it keeps running once this client
			// unbinds.
			_context.startService(bindIntent);
			success = _context.bindService(bindIntent, _serviceConnection, flags);
			Log.d(TAG, " after tried to bind WtConstants.BIND_INTENT "+success);
			if (!success)
			{
				Log.e(TAG, "Failed to bind to service");
				// unbind clears _serviceConnection, so the next bind() builds a new connection and
				// a default first message.
				unbind();
			}
		}
		else
		{
			Log.d(TAG, "bind() called and client is already bound to service");
			Message msg = createMessage(WtConstants.WHAT_START_PURCHASE);
			try
			{
				_serviceMessenger.send(msg);
			}
			catch (RemoteException e)
			{
				Log.e(TAG, "We were bound, but the process died as we called it");
				success = false;
			}
		}
		return success;
	}

	/**
	 * Resets the flag and drops the connection, so isBound() returns false and a later bind()
	 * starts over. When there is no connection, nothing happens.
	 */
	public void unbind()
	{
		if (_serviceConnection != null)
		{
			_context.unbindService(_serviceConnection);
			_serviceConnection.boundToService = false;
			_serviceConnection = null;
		}
	}

	public boolean isBound()
	{
		return ((_serviceConnection != null) && _serviceConnection.boundToService);
	}

	/**
	 * The nonce is sent with this message so the games app can include it in the confirmed item
	 * data, where verifyNonce compares it.
	 */
	private Message createMessage(int messageType)
	{
		Message msg = Message.obtain(null, messageType);
		Bundle data = msg.getData();
		data.putInt(WtConstants.INTERFACE_VERSION_PARAM, WtConstants.INTERFACE_VERSION);
		data.putString(WtConstants.PARTNER_NAME_PARAM, GameSettings.getPartnerName());
		data.putString(WtConstants.SITE_NAME_PARAM, GameSettings.getSiteName());
		data.putString(WtConstants.GAME_NAME_PARAM, GameSettings.getGameName());
		data.putString(WtConstants.ITEM_NAME_PARAM, _itemName);
		data.putString(WtConstants.USER_ID_PARAM, getGameUserId());
		data.putLong("com.wildtangent.igp.nonce", _nonce);
		data.putBoolean("com.wildtangent.igp.signature", GameSettings.isUsingSignatures());
		msg.replyTo = _handlerMessenger;
		return msg;
	}

	/**
	 * Created in onServiceConnected, so it is tied to the main thread's Looper and handles replies
	 * there.
	 */
	private class PurchaseMessageHandler extends Handler
	{
		private Context _context;

		public PurchaseMessageHandler(Context context)
		{
			_context = context;
		}

		@Override
		public void handleMessage(Message gamesAppMsg)
		{
			Log.d(TAG, "Received message from purchase service: " + gamesAppMsg.what);
			// Unknown message types are only logged and leave the binding and the service running.
			switch (gamesAppMsg.what) {
				case WtConstants.WHAT_CONFIRM_PURCHASE: // purchase item request
					confirmPurchase(gamesAppMsg);
					Log.i(TAG, "Purchase confirmed");
					break;
				case WtConstants.WHAT_CANCEL_PURCHASE: // purchase canceled
					Log.i(TAG, "Purchase cancelled - shutting down game service");
					cancelItem(_context);
					stopSelf();
					unbind();
					break;
				case WtConstants.WHAT_INVALID_REQUEST: // invalid request
					Log.e(TAG, "Received invalid request message from purchase service!");
					invalidItem(_context);
					stopSelf();
					unbind();
					break;
				default:
					Log.e(TAG, "Unexpected message from purchase service: " + gamesAppMsg.what);
			}
		}

		/**
		 * With signatures off, validSignature starts true and the item is granted directly. With
		 * signatures on, the nonce is checked before the signature. If either check fails,
		 * grantItem is never called and the reply is "Invalid Signature". A null grantItem result
		 * means success; any other text is sent back as the failure reason. Every path ends with
		 * stopSelf and unbind.
		 */
		private void confirmPurchase(Message gamesAppMsg)
		{
			Bundle data = gamesAppMsg.getData();
			String itemData = data.getString("com.wildtangent.igp.item_data");
			String sig = data.getString("com.wildtangent.igp.signature");
			String transactionId = data.getString("com.wildtangent.igp..transaction_id");
			Log.d(TAG, "Confirm purchase, transaction ID: " + transactionId);

			boolean validSignature = !GameSettings.isUsingSignatures();
			boolean itemGranted = false;
			String grantMessage = null;
			if(!validSignature)
			{
				if (_verifier.verifyNonce(itemData)) {
					if (_verifier.verifySignature(itemData, sig)) {
						Log.d(TAG, "Signature valid");
						validSignature = true;

						grantMessage = grantItem(_context, itemData);
						itemGranted = (grantMessage == null);
					} else {
						Log.e(TAG, "Signature invalid!");
					}
				} else {
					Log.e(TAG, "Nonce invalid!");
				}
			}
			else
			{
				grantMessage = grantItem(_context, itemData);
				itemGranted = (grantMessage == null);
			}
			
			if (validSignature && itemGranted)
			{
				Log.d(TAG, "Sending redemption confirmation to games app");
				sendConfirmationMessage(gamesAppMsg);
			}
			else if (!validSignature)
			{
				Log.d(TAG, "Signature wasn't valid! Sending error message to games app");
				sendErrorMessage(gamesAppMsg, "Invalid Signature");
			}
			else if (!itemGranted)
			{
				Log.d(TAG, "Item grant failed! Sending error message to games app");
				sendErrorMessage(gamesAppMsg, grantMessage);
			}
			stopSelf();
			unbind();
		}

		private void sendConfirmationMessage(Message gamesAppMsg)
		{
			// 4: purchase item confirmed
			sendMessageToGamesApp(gamesAppMsg, WtConstants.WHAT_ITEM_REDEEMED, null);
		}

		private void sendErrorMessage(Message gamesAppMsg, String errorText)
		{
			// 6: purchase item error
			sendMessageToGamesApp(gamesAppMsg, WtConstants.WHAT_ITEM_REDEMPTION_FAILURE, errorText);
		}

		/**
		 * The reply goes to the incoming message's replyTo, not to _serviceMessenger, and nothing
		 * is sent when replyTo is missing. A bundle is attached only for error text, so a
		 * confirmation carries no data.
		 */
		private void sendMessageToGamesApp(Message gamesAppMsg, int what, String errorText)
		{
			Messenger replyto = gamesAppMsg.replyTo;
			if (replyto != null)
			{
				Log.d(TAG, "Sending item redemption confirmation message");
				Message msg = Message.obtain(null, what);
				if (errorText != null)
				{
					Bundle data = new Bundle();
					data.putString(WtConstants.ERROR_TEXT, errorText);
					msg.setData(data);
				}
				try {
					replyto.send(msg);
				}
				catch (RemoteException error) {
					Log.e(TAG, "Failed to send item redemption confirmation message: " + error.getMessage());
				}
			}
			else
			{
				Log.e(TAG, "No replyTo, so we can't send the message back to the purchase activity");
			}

		}
	}

	/**
	 * boundToService becomes true only when the first message is sent after connecting. Between
	 * bindService and onServiceConnected, isBound() therefore still reports false.
	 */
	private class PurchaseServiceConnection implements ServiceConnection
	{
		private Context _context;
		public boolean boundToService;
		public Message firstMessage;

		public PurchaseServiceConnection(Context context)
		{
			_context = context;
		}

		public void sendMessage(Message message)
		{
			// The replyTo set here overrides the one from createMessage, which may have been built
			// before _handlerMessenger existed. A failed send is only logged and leaves the flag
			// set.
			boundToService = true;
			message.replyTo = _handlerMessenger;
			try
			{
				_serviceMessenger.send(message);
			}
			catch (RemoteException error)
			{
				Log.e(TAG, "Failed to send message", error);
			}
		}

		@Override
		public void onServiceConnected(ComponentName className, IBinder service)
		{
			Log.d(TAG, "Connected!");
			_serviceMessenger = new Messenger(service);
			// The handler receives this connection's context, which is the context passed to
			// grantItem, cancelItem and invalidItem.
			_handlerMessenger = new Messenger(new PurchaseMessageHandler(_context));
			sendMessage(firstMessage);
		}

		@Override
		public void onServiceDisconnected(ComponentName className)
		{
			Log.d(TAG, "Disconnected!");
			// _serviceConnection is kept but no longer counts as bound, so bind() will call
			// bindService again.
			_serviceMessenger = null;
			boundToService = false;
		}
	}
}
