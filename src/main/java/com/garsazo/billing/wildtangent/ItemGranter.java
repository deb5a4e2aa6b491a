package com.garsazo.billing.wildtangent;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garsazo.billingmanager.AMABillingClient;
import com.garsazo.billingmanager.AMAPaymentStatus;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Reports the results of WildTangent purchases to the billing client.
 */
public class ItemGranter extends PurchaseServiceClient
{
	public static final String GAME_USER_ID = "android_id"; 
	private String productId = ""; 
	private static final String TAG = "ItemGranter";
	protected WildTangentClient mBillingClient;
	/** The initialized channel client, handed to a granter that the system creates on a rebind. */
	static WildTangentClient sBillingClient;

    /**
     * @param aContext parent context
     * @param aProductId item being purchased
     * @param theBillingClient billing client that receives the purchase results
     */
	public ItemGranter(Context aContext, String aProductId, AMABillingClient theBillingClient)
	{
		super(aContext, aProductId);
		mBillingClient = (WildTangentClient)theBillingClient;
		productId = aProductId;
	}
	
	/**
	 * This is a required default constructor.
	 */
	public ItemGranter() 
	{        
		super();
		mBillingClient = sBillingClient;
	}

	/**
	 * A granter that the system starts reports the item that it was started with.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Set before calling super, so this report and the base class's messages use the item from
		// the intent.
		productId = intent.getStringExtra(WtConstants.ITEM_NAME_PARAM);
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
     * In grantItem() you will use the JSON data contained in itemData to grant the purchaser with the item(s)
     * they just purchased. If there is an error granting the item, you may return an error message here
     * for the framework to display to the end-user.
     *
     * @param context android context
     * @param itemData JSON data from the WT billing service
     * @return a non-null String containing any message text (which should be displayable to the end-user) or null if there is no message
     */
	@Override
	public String grantItem(Context context, String itemData) 
	{
		// The reported name stays empty when itemData isn't a JSON object or has no ItemName. A
		// missing GameName is only logged, and an ItemName read before it is kept.
		String itemName = "";
		JSONObject theJSONData = safeParseJson(itemData);
		if (theJSONData != null)
		{
			try
			{
				itemName = theJSONData.getString("ItemName");
				theJSONData.getString("GameName");
			}
			catch (JSONException e)
			{
				Log.e(TAG, "Failed to parse JSON: " + itemData);
			}
		}
		
		mBillingClient.notifyStateChanged(AMAPaymentStatus.PAYMENT_STATUS_SUCCEEDED, itemName);
		
		// cleanup
		productId = null;
		
		// Null tells the base class the grant succeeded, so it sends the redemption confirmation.
		return null;
	}
	
	/**
     * Return a non-null String which identifies the user on this device.
     * 
     * @return user id
     */
	@Override
	public String getGameUserId() 
	{
		// The same fixed string is returned for every user and device.
		return GAME_USER_ID;
	}

	/**
	 * @param data - raw JSON data
	 * @return JSONObject or null if parsing failed
	 */
	private static JSONObject safeParseJson(String data)
	{
		JSONTokener parser = new JSONTokener(data);
		try
		{
			Object deserialized = parser.nextValue();
			if (deserialized instanceof JSONObject)
			{
				return (JSONObject)deserialized;
			}
			else
			{
				Log.e(TAG, "Failed to parse JSON: " + data);
			}
		}
		catch (JSONException e)
		{
			Log.e(TAG, "Failed to parse JSON: " + data);
		}
		
		return null;
	}

	@Override
	public String cancelItem(Context appContext)
	{
		// productId comes from the constructor or onStartCommand(). After any grant, cancel or
		// invalid report it is null.
		mBillingClient.notifyStateChanged(AMAPaymentStatus.PAYMENT_STATUS_CANCELED, productId);
		
		// cleanup
		productId = null;
		
		return null;
	}
	
	@Override
	public String invalidItem(Context appContext)
	{
		mBillingClient.notifyStateChanged(AMAPaymentStatus.PAYMENT_STATUS_INVALID_ITEM, productId);
		
		// cleanup
		productId = null;
		
		return null;
	}
}
