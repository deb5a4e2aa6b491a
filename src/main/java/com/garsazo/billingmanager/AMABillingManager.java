package com.garsazo.billingmanager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Billing Manager is a singleton class for managing more payments solutions for purchasing products<br>
 * <ol>
 * <li>
 * Allows to register/unregister an observer<br>
 * </li>
 * <li>
 * Allows to purchase a product<br>
 * </li>
 * <li>
 * Allows to consume a product (only if the product is Consumable type)<br>
 * </li>
 * <li>
 * Allows to retrieve a list of owned items<br>
 * </li>
 * <li>
 * Allows to retrieve a list of products details for a list of products mapped skus<br>
 * </li>
 * </ol>
 */
public class AMABillingManager extends AMABillingObservable {

	// Debug
	private static final String TAG = "AMABillingManager";
	/**
	 * Created lazily by getInstance() and cleared by dispose(), so a later getInstance() builds a
	 * new manager that has to be initialized again.
	 */
	private static AMABillingManager instance = null; // Singleton class
														// instance
	public static final int ALWAYS_CHOOSE_PAYMENT_METHOD = 1;
	// internal flags
	private int mFlags;
	/**
	 * Holds the first six bytes of the config file and picks which file layout parseConfigFile
	 * reads.
	 */
	private String mCurrentConfigVersion = null;
	private static final int VERSION_CONFIG_LENGTH = 6;
	private static final String VERSION_CONFIG_2 = "vbh002";
	private final String mConfigFile = "beeHub.bin";
	private AMABillingClient mActiveBillingClient = null;// Active Billing
															// Client.
	private HashMap<AMABillingChannel, AMABillingClient> mBillingSolutions = new HashMap<AMABillingChannel, AMABillingClient>();
	private boolean mConfigured;
	private boolean mConfiguredFromFile;


	/**
	 * Billing Manager constructor<br>
	 */
	private AMABillingManager() {
		// The field initializer in AMABillingObservable has already made a list; this replaces it
		// with an empty one.
		mBillingObserver = new ArrayList<AMABillingObserver>();
		mConfigured = false;
	}
	
	/**
	 * Get Billing Manger object instance<br>
	 */
	public static AMABillingManager getInstance() {
		if (instance == null) {
			instance = new AMABillingManager();
		}

		return instance;
	}
	
	// Initialize
	/**
	 * Initialize the billing manager. Creating the supported payment methods & registering the observer<br>
	 * @param context - the mainActivity
	 * @param handler - a handler passed to the billing clients
	 * @param observer - the observer to be registered
	 */
	public void init(Context context, Handler handler, AMABillingObserver observer) {
		Log.d(TAG, "Initialize billing manager");
		
		// The config file is parsed before the observer passed in here is registered, so that
		// observer never gets the failure callback below. Only observers registered before init()
		// receive it.
		mConfiguredFromFile = parseConfigFile(context, handler);
		
		if (!mConfiguredFromFile)
		{
			for (AMABillingObserver billingObserver : mBillingObserver) {
				billingObserver
						.onInitializationFinished(AMAInitializationStatus.INITIALIZATION_STATUS_FAILED);
			}
		}

		
		// This runs after the clients exist, so registerObserver can also attach the observer to
		// every client that was created.
		if (observer != null) {
			registerObserver(observer);
		}
	}

	// Dispose
	/**
	 * Dispose the billing manager. Cleans up the billing clients and unregister the observer<br>
	 */
	@Override
	public void dispose() {
		// The observer list is set to null here, so anything that loops over mBillingObserver
		// after dispose() throws an exception.
		super.dispose();
		mActiveBillingClient = null;

		if (mBillingSolutions != null) {
			for (AMABillingClient billingClient : mBillingSolutions.values()) {
				billingClient.dispose();
			}

			mBillingSolutions.clear();
			// Once this is null, requestPurchase and consume throw an exception if they reach
			// mBillingSolutions.size(), because both check mActiveBillingClient first and it is
			// now null.
			mBillingSolutions = null;
		}

		instance = null;
	}

	
	protected boolean parseConfigFile(Context context, Handler handler)
	{
		Log.d(TAG, "Parse configuration file");
		boolean result = false;
		try {
			InputStream configStream = context.getAssets().open(
					mConfigFile);
			DataInputStream config = new DataInputStream(configStream);
			byte versionTag[] = new byte[VERSION_CONFIG_LENGTH];
			// Reads exactly six bytes, the length of the version tag, into a buffer of the same
			// size.
			config.read(versionTag, 0, VERSION_CONFIG_2.getBytes().length);
			mCurrentConfigVersion = new String(versionTag);
			if (mCurrentConfigVersion.equals(VERSION_CONFIG_2))
			{
				// Version-2 layout: an int count, then count entries of (int length, bytes)
				// holding the mapped skus. After that come channel blocks, each opening with a
				// channel marker.
				int genItemsNo = config.readInt();
				String[] mappingSkus = new String[genItemsNo];
				for (int i = 0; i< genItemsNo; i++)
				{
					int genItemLength = config.readInt();
					byte item[] = new byte[genItemLength];
					config.read(item);
					mappingSkus[i] = new String(item);
				}
					byte chkChannel[] = "bMbChN".getBytes();
					byte chkChannelItems[] = "bMbCiT".getBytes();
					byte chk[] = new byte[chkChannel.length];
					config.read(chk);
					// The loop stops at the end of the stream or when the six bytes read do not
					// match the channel marker.
					while (config.available() > 0 && Arrays.equals(chk, chkChannel))
					{
						int title_length = config.readInt();
						byte channelName[] = new byte[title_length];
						config.read(channelName);
						String chName = new String(channelName);
						int matched = 0;
						int scannedLength = 0;
						// scan ahead to measure the channel config data up to the items marker
						config.mark(0);
						while (config.available() > 0)
						{
							byte b = config.readByte();
							scannedLength++;
							if (b == chkChannelItems[matched])
							{
								matched++;
							} else 
							{
								matched = 0;
							}
							if (matched == chkChannelItems.length)
							{
								break;
							}
						}
						config.reset();
					// Example: when 40 bytes are scanned up to and including the six-byte marker,
					// 34 bytes of channel config are read.
					byte[] bytes = new byte[scannedLength - chkChannelItems.length];
					config.read(bytes);
					AMABillingClient billingClient = null;
					for (AMABillingChannel channel : AMABillingChannel.values()) {
						if (channel.toString().toLowerCase().contains(chName.toLowerCase())) {
							billingClient = addBillingClient(context, handler, channel, bytes);
							break;
						}
					}
					// This throws NullPointerException when no channel name contains chName or
					// when addBillingClient returned null. That exception is not caught by
					// parseConfigFile.
					billingClient.setMappingAvailable(true);
					config.skip(chkChannelItems.length);
					int chItemsNo = config.readInt();
					String[] skus = new String[chItemsNo];
					for (int i1 = 0; i1< chItemsNo; i1++)
					{
						int itemLength = config.readInt();
						byte item[] = new byte[itemLength];
						config.read(item);
						skus[i1] = new String(item);
					}
					// Mappings are added only when the channel's sku count equals the mapped-sku
					// count. The two lists are paired by position.
					if (mappingSkus.length == skus.length)
					{
						for (int i1 = 0; i1< mappingSkus.length; i1++)
						{
							
							billingClient.addMappingEntry(mappingSkus[i1], skus[i1]);
						}
					}
					config.read(chk);
				}
			} else {
			// Legacy layout. Each record is int total length, int title length, title bytes, one
			// enabled byte, then config bytes. Reading stops at the end of the file.
			config.reset();
			int length = config.readInt();
			while (length >= 0) {
				int title_length = config.readInt();
				byte title[] = new byte[title_length];
				config.read(title);
				String sTitle = new String(title);
				boolean enabled = config.readByte() != 0;
				// The config size is the record length minus two 4-byte ints, the title and the
				// flag byte. Example: a length of 30 with a 5-byte title gives 30-4-4-5-1 = 16.
				byte[] bytes = new byte[length - Integer.SIZE / 8 - Integer.SIZE
						/ 8 - title_length - 1];
				config.read(bytes);
				if (enabled) {
					for (int i = 0; i < AMABillingChannel.values().length; i++) {

						AMABillingChannel channel = AMABillingChannel
								.valueOf(i);
						if (channel.toString().toLowerCase().contains(sTitle.toLowerCase())) {
							addBillingClient(context, handler, channel, bytes);
							break;
						}
					}
				}

				try {
					length = config.readInt();
				} catch (EOFException e) {
					break;
				}
			}
		}

			// Any layout that does not throw counts as configured, even if no channel was added.
			result = true;
		} catch (FileNotFoundException e) {
			Log.e(TAG, "Configuration file is missing!");
			e.printStackTrace();
			result = false;
		} catch (IOException e) {
			Log.e(TAG,
					"Configuration file is missing or is malformed!");
			e.printStackTrace();
			result = false;
		}

		return result;
	}
	
	// Register Observer
	/**
	 * Register the observer for all available channels<br>. Note: - if the same observer is already registered the same observer will not be registered again<br>
	 * @param observer
	 * @return 
	 */
	@Override
	public boolean registerObserver(AMABillingObserver observer) {
		Log.d(TAG, "Register observer");
		// The result is true only when every add succeeded. With no channels the method returns
		// false, even though the observer was added to the manager's own list.
		boolean noerr = super.registerObserver(observer);

		if (hasBillingSolutions()) {
			for (AMABillingClient billingClient : mBillingSolutions.values()) {
				noerr &= billingClient.registerObserver(observer);
			}

			return noerr;
		}

		return false;
	}

	// Unregister Observer

	/**
	 * Unregister the observer for all available channels<br>. Note: - if the observer is NULL or the observer is not on the list no observer will be unregistered<br>
	 * @param observer
	 */
	@Override
	public boolean unregisterObserver(AMABillingObserver observer) {
		Log.d(TAG, "Unregister observer");
		boolean noerr = super.unregisterObserver(observer);

		if (hasBillingSolutions()) {
			for (AMABillingClient billingClient : mBillingSolutions.values()) {
				noerr &= billingClient.unregisterObserver(observer);
			}

			return noerr;
		}

		return false;
	}

	/**
	 *
	 * Set default choose the active billing client <br>
	 * @param channel - the desired billing channel
	 */
	protected boolean setActiveBillingClient(AMABillingChannel channel) {
		boolean result = false;

		if (hasBillingSolutions()) {
			// The active client becomes null when the channel was never added.
			mActiveBillingClient = mBillingSolutions.get(channel);
			result = (mActiveBillingClient != null);
		}

		return result;
	}

	/**
	 * Purchase a product using the product mapped sku, which is transformed into the channel's product sku.<br>
	 * @param itemMappedSku
	 */
	public boolean requestPurchase(final Context context, final String itemMappedSku) {
		boolean result = false;
		if (mActiveBillingClient != null) {
			String itemSku = mActiveBillingClient.getSku(itemMappedSku);
			if (itemSku == null) {
				// The invalid-item status is sent on a new thread, so the caller gets false before
				// the observers are notified.
				new Thread() {
					@Override
					public void run() {
						mActiveBillingClient
								.notifyPurchaseStateChanged(
										AMAPaymentStatus.PAYMENT_STATUS_INVALID_ITEM,
										itemMappedSku);
					}
				}.start();
				result = false;
			}
			else {
				result = mActiveBillingClient.requestPurchase(itemSku);
			
			}
		} else if (mBillingSolutions.size() == 1) {
			try {
				Set<Map.Entry<AMABillingChannel, AMABillingClient>> set = mBillingSolutions
						.entrySet();
				Iterator<Map.Entry<AMABillingChannel, AMABillingClient>> iterator = set
						.iterator();
				Map.Entry<AMABillingChannel, AMABillingClient> me = iterator
						.next();
				setActiveBillingClient(me.getKey());
				mActiveBillingClient.requestPurchase(mActiveBillingClient.getSku(itemMappedSku));
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		} else {
			final Dialog dialog = new Dialog(context);
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.VERTICAL);
			if (mBillingSolutions.size() > 1) {
				try {
					TextView tv = new TextView(context);

					tv.setText("Choose a payment method!");
					tv.setPadding(10, 0, 10, 10);// in pixels (left, top,
													// right, bottom)
					ll.addView(tv);
					Set<Map.Entry<AMABillingChannel, AMABillingClient>> set = mBillingSolutions
							.entrySet();
					Iterator<Map.Entry<AMABillingChannel, AMABillingClient>> iterator = set
							.iterator();
					while (iterator.hasNext()) {
						final Map.Entry<AMABillingChannel, AMABillingClient> me = iterator
								.next();
						Button clientButton = new Button(context);
						clientButton.setText(me.getValue().getName());
						clientButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								setActiveBillingClient(me.getKey());
								dialog.dismiss();
								requestPurchase(context, itemMappedSku);
								
							}
						});
						ll.addView(clientButton);
					}
					dialog.setContentView(ll);
					dialog.show();
					dialog.setCancelable(true);
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancelling reports through whichever client the map iterates first,
							// with a null sku.
							Set<Map.Entry<AMABillingChannel, AMABillingClient>> set = mBillingSolutions
									.entrySet();
							Map.Entry<AMABillingChannel, AMABillingClient> me = set
									.iterator().next();
							me.getValue()
									.notifyPurchaseStateChanged(
											AMAPaymentStatus.PAYMENT_STATUS_CANCELED,
											null);
						}
					});
					result = true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
			} else {
				TextView tv = new TextView(context);
				tv.setText("No active payment method!");
				tv.setPadding(10, 0, 10, 10);// in pixels (left, top, right,
												// bottom)
				ll.addView(tv);

				dialog.setContentView(ll);
				dialog.show();
				dialog.setCancelable(true);

				result = false;
			}
		}

		return result;
	}

	/**
	 * Adds the specified billing channel <br>. Note: - if the channel already exists, nothing will happen.<br>
	 * @param context - the mainActivity
	 * @param handler - a handler passed to the billing client
	 * @param channel - the desired billing channel
	 * @param configData - the file configuration data
	 * @return the billing client
	 */
	private AMABillingClient addBillingClient(Context context, Handler handler,
			AMABillingChannel channel, byte[] configData) {
		AMABillingClient client = null;
		Log.d(TAG, "Add channel:" + channel);
		// check if the desired channel exists
		
		if (mBillingSolutions.containsKey(channel)) {
			Log.w(TAG, "Channel " + channel + "already added");
			client = mBillingSolutions.get(channel);
		} else {

			// check if the desired channel can be created
			AMABillingClient billingClient;
			try {
				// If creating, configuring or initializing the client throws one of the caught
				// exceptions, the method returns null and nothing is stored.
				billingClient = channel.createBillingClientInstance(context, handler);
				billingClient.configChannel(configData);
				billingClient.init();
			} catch (NullPointerException e) {
				e.printStackTrace();
				return client;
			} catch (SecurityException e) {
				e.printStackTrace();
				return client;
			} catch (InvalidParameterException e) {
				e.printStackTrace();
				return client;
			}

			mBillingSolutions.put(channel, billingClient);
			client = billingClient;

		}

		return client;
	}

	// Handle Activity Result
	/**
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		return (mActiveBillingClient != null) ? mActiveBillingClient
				.handleActivityResult(requestCode, resultCode, data) : false;
	}

	// Get Owned Items
	/**
	 * Retrieve the list of owned items trough all the available channels. The receiver will be the observer<br>
	 */
	public void getOwnedItems() {
		if (hasBillingSolutions()) {
			for (AMABillingClient billingClient : mBillingSolutions.values()) {
				billingClient.getOwnedItems();
			}
		} else {
			// Observers are notified on a background thread, not on the caller's thread.
			new Thread() {
				@Override
				public void run() {
					if (hasRegisteredObservers()) {
						for (AMABillingObserver billingObserver : mBillingObserver) {
							billingObserver
									.onRetrieveItemsOwned(
											AMARetrieveItemsStatus.RETRIEVE_STATUS_OWNED_ITEMS_FAILED,
											null, null);
						}
					}

					Log.e(TAG, "Invalid request getOwnedItems");
				}
			}.start();
		}
	}

	// Get Items Details
	/**
	 * Retrieve the list of products details traught all availabe channels. The receiver will be the observer<br>
	 * @param itemsMappedSkuList - list of skus to be retrieved for all channels
	 */
	public void getItemsDetails(ArrayList<String> itemsMappedSkuList) {
		if (hasBillingSolutions()) {
			if (itemsMappedSkuList != null && itemsMappedSkuList.size() > 0) {
				for (AMABillingClient billingClient : mBillingSolutions.values()) {
					
					billingClient.getItemsDetails(billingClient.getSkus(itemsMappedSkuList));
				}
			} else {
				Log.e(TAG, "The items list is null or empty");
			}
		} else {
			new Thread() {
				@Override
				public void run() {
					if (hasRegisteredObservers()) {
						for (AMABillingObserver billingObserver : mBillingObserver) {
							billingObserver
									.onRetrieveItemsDetails(
											AMARetrieveItemsStatus.RETRIEVE_STATUS_ALL_ITEMS_FAILED,
											null, null);
						}
					}

					Log.e(TAG, "Invalid request getItemsDetails");
				}
			}.start();
		}
	}

	// Consume
	/**
	 *  Consume the item for purchase <br>. Note: - the consume can be used only for consumable items<br>
	 * @param itemMappedSku mapped sku of the product to be consumed
	 */
	public void consume(String itemMappedSku) {
		if (mActiveBillingClient != null) {
			mActiveBillingClient.consumeItem(mActiveBillingClient
					.getSku(itemMappedSku));
		} else if (mBillingSolutions.size() == 1) {
			try {
				Set<Map.Entry<AMABillingChannel, AMABillingClient>> set = mBillingSolutions
						.entrySet();
				Iterator<Map.Entry<AMABillingChannel, AMABillingClient>> iterator = set
						.iterator();
				Map.Entry<AMABillingChannel, AMABillingClient> me = iterator
						.next();
				setActiveBillingClient(me.getKey());
				mActiveBillingClient.consumeItem(mActiveBillingClient
						.getSku(itemMappedSku));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean hasBillingSolutions() {
		// Returns false after dispose(), when the map is null, as well as when the map is empty.
		if (mBillingSolutions == null || mBillingSolutions.size() == 0) {
			Log.e(TAG, "No billing solutions configured");

			return false;
		}
		return true;
	}
}
