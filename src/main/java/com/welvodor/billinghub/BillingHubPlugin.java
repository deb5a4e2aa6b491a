package com.welvodor.billinghub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.garsazo.billingmanager.AMABillingChannel;
import com.garsazo.billingmanager.AMABillingManager;
import com.garsazo.billingmanager.AMABillingObserver;
import com.garsazo.billingmanager.AMAConsumptionStatus;
import com.garsazo.billingmanager.AMAInitializationStatus;
import com.garsazo.billingmanager.AMAItem;
import com.garsazo.billingmanager.AMAItemType;
import com.garsazo.billingmanager.AMAPaymentStatus;
import com.garsazo.billingmanager.AMARetrieveItemsStatus;
import com.welvodor.game.GameConfig;
import com.welvodor.game.MandoPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class BillingHubPlugin extends MandoPlugin implements AMABillingObserver
{
	// Singleton methods and members.
	public static BillingHubPlugin instance() 
	{
		if (s_oInstance == null)
			s_oInstance = new BillingHubPlugin();
		return s_oInstance;
	}

	@Override public String getName() 
	{
		return "com.welvodor.billinghub";
	}
	
	private static final String TAG = "Mando / Billing Hub";
	
	private static BillingHubPlugin s_oInstance = null;
	
	private Handler mHandler;
	
	private Activity mMainActivity;
	
	private ArrayList<String> mItemsMappedSku = new ArrayList<String>();
	private HashMap<String, AMAItem> mItemsData = new HashMap<String, AMAItem>();
	private String mLastPurchaseRequestItemMappedSku = null;
	
	public void onActivityCreate(Activity oActivity, Bundle savedInstanceState) 
	{
		// Cache the activity that started this event call.
		mMainActivity = oActivity;
		
		// Create Handler
		mHandler = new Handler();
		
		// Init AmaBillingManager
		AMABillingManager.getInstance().init(mMainActivity, mHandler, this);
	}
	
	public void onActivityDestroy() 
	{
		// Guarded so that a second destroy call does not dispose the billing manager twice.
		if(mMainActivity != null)
		{
			// Disposal of AmaBillingManager
			AMABillingManager.getInstance().dispose();
			
			// Kill the reference to the activity.
			mMainActivity = null;
			
			// Kill the reference to the handler.
			mHandler = null;
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Pass the activity result on to the AmaBillingManager.
		AMABillingManager bm = AMABillingManager.getInstance();
		boolean bRet = bm.handleActivityResult(requestCode, resultCode, data);
		logd(TAG, "[BillingHub] bm.handleActivityResult() returned: "+bRet+". No idea what this means.");
	}
	
	public boolean init()
	{
		logd(TAG,"[BillingHub] Init");
		// Only reports whether onActivityCreate has run; billing setup itself finishes later in
		// onInitializationFinished.
		if(mMainActivity != null)
		{
			return true;
		}
		else
		{
			logd(TAG,"Billing Hub is disabled.");
			return false;
		}
		
		
	}
	
	public void onInitializationFinished( AMAInitializationStatus status )
	{
		AMABillingManager bm = AMABillingManager.getInstance();
		
		// Global param, true if every configured sku must be consumed at startup.
		boolean bConsumeAllOnStart = GameConfig.getBool("mando.billing.consume.all.on.start");
		
		logd(TAG,"[BillingHub] onInitializationFinished");
		
		// Find all items in the GameConfig.
		int i = 1;
		String sku;
		// Skus are read from mando.billing.sku.1 upward and the first missing or empty key ends
		// the list, so a gap hides every later sku.
		while(true)
		{
			// Get the corresponding billing hub sku.
			sku = GameConfig.getString("mando.billing.sku."+i);
			
			if(sku != null && sku.isEmpty() == false)
			{
				// The list is never cleared, so a second initialization callback adds each sku
				// again.
				mItemsMappedSku.add(sku);
				
				if(bConsumeAllOnStart)
				{
					// Auto-consume the item
					bm.consume(sku);
				}
			}
			else
			{
				// Not found: break the loop.
				break;
			}
		
			i = i + 1;
		}
		logd(TAG,"[BillingHub] Found "+mItemsMappedSku.size()+" skus.");
		
		try
		{
			// Both requests sit in one try, so if getOwnedItems throws, the details request is
			// skipped and prices stay empty.
			bm.getOwnedItems();
			
			// Request the listing of items for sale.
			bm.getItemsDetails(mItemsMappedSku);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[BillingHub] Bug in AMA Billing Hub SDK. getItemsDetails failed with exception: "+e);
		}
		
		
	}
	
	 
	public boolean buyItem( String itemMappedSku )
	{
		logd(TAG,"[BillingHub] Buying item "+itemMappedSku);
		
		if(mMainActivity != null)
		{
			// Recorded before the request runs so that a status with no sku can still be matched
			// to this purchase.
			mLastPurchaseRequestItemMappedSku = itemMappedSku;
			// The purchase request runs on the UI thread; success here only means it was queued.
			mMainActivity.runOnUiThread( new BillingHubBuyRequest(itemMappedSku));
			return true;
		}
		else
		{
			Log.e(TAG, "[BillingHub] The Billing Hub plugin has not been initialized, probably because it is disabled. Please check your code and do not call BillingHubPlugin.buyItem.");
			return false;
		}
		
		
	}
	
	/**
	 * Returns an empty string when details for the sku have not arrived yet or the sku is unknown.
	 */
	public String getItemPriceAsString(String itemMappedSku)
	{
		AMAItem item = mItemsData.get(itemMappedSku);
		String sItemPrice;
		logd(TAG, "[BillingHub] getItemPriceAsString: "+itemMappedSku);
		if(item != null)
		{
			sItemPrice = item.getPrice();
			logd(TAG, "[BillingHub] getItemPriceAsString: price="+sItemPrice);
		}
		else
		{
			Log.e(TAG, "Could not find price for item "+itemMappedSku+", the item does not exist.");
			sItemPrice = "";
		}
		
		return sItemPrice;
	}
	
	public void onPurchaseStateChanged( AMAPaymentStatus status, String itemMappedSku )
	{
		// Reports the purchase result to the listener and consumes
		// ENTITLED_UNTIL_CONSUMED items once they are bought or already owned.
		
		Log.d(TAG, "onPurchaseStateChanged( "+status.toString()+", "+itemMappedSku+" )");
		
		// Let's process that status, and process the different cases of error and "success"
		if(itemMappedSku == null || itemMappedSku.length() == 0)
		{
			// Grab the original ID.
			itemMappedSku = mLastPurchaseRequestItemMappedSku;
			// The fallback is only as good as the last buyItem call or SENT status; with
			// overlapping purchases the reported sku can belong to another request.
			Log.d(TAG, "Replacing itemId in onPurchaseFinished() : "+itemMappedSku);
		}
		
		AMABillingManager bm = AMABillingManager.getInstance();
		AMAItem item;
		switch( status )
		{
		case PAYMENT_STATUS_ALREADY_ENTITLED:
			warnListener(itemMappedSku, EResult.ALREADY_BOUGHT);
			
			// Update all object data.
			item = mItemsData.get(itemMappedSku);
			// The item is read before the refresh is requested, so the type check below uses the
			// data held before this purchase.
			bm.getOwnedItems();
			bm.getItemsDetails(mItemsMappedSku);
			
			// An item whose details never arrived is null and is never consumed, even when it is
			// consumable.
			if(item != null && item.getType() == AMAItemType.TYPE_ENTITLED_UNTIL_CONSUMED)
			{
				logd(TAG, "[BillingHub] Consuming item "+itemMappedSku);
				// Consume the item so that the user can keep on buying it.
				AMABillingManager.getInstance().consume(itemMappedSku);
			}
			else
			{
				Log.w(TAG, "[BillingHub] Not consuming item: "+itemMappedSku);
				Log.w(TAG, "[BillingHub] Not consuming because: item="+item);
			}
			
			break;
		case PAYMENT_STATUS_CANCELED:
			warnListener(itemMappedSku, EResult.CANCEL);
			break;
		case PAYMENT_STATUS_FAILED:
        	// fall through
        case PAYMENT_STATUS_UNDEFINED:
			warnListener(itemMappedSku, EResult.FAILED);
			break;
		case PAYMENT_STATUS_SENT:
			// A purchase was just sent, so this sku stands in when a later status arrives with a
			// null or empty sku.
			mLastPurchaseRequestItemMappedSku = itemMappedSku;
			break;
        case PAYMENT_STATUS_INVALID_ITEM:
        	warnListener(itemMappedSku, EResult.INVALID_ITEM);
			break;
        case PAYMENT_STATUS_SUCCEEDED:
        	warnListener(itemMappedSku, EResult.SUCCESS);
        	
        	// Refresh the owned items and the items data.
        	item = mItemsData.get(itemMappedSku);
        	bm.getOwnedItems();
        	bm.getItemsDetails(mItemsMappedSku);
        	
        	// Only consume ENTITLED_UNTIL_CONSUMED items
        	if(item != null && item.getType() == AMAItemType.TYPE_ENTITLED_UNTIL_CONSUMED)
			{
				logd(TAG, "[BillingHub] Consuming item "+itemMappedSku+" / "+itemMappedSku);
				// Consume the item so that the user can keep on buying it.
				AMABillingManager.getInstance().consume(itemMappedSku);
			}
			else
			{
				Log.w(TAG, "[BillingHub] Not consuming item: "+itemMappedSku);
				Log.w(TAG, "[BillingHub] Not consuming because: item="+item);
			}
			
        	break;
		default:
		}
	}
    
    enum EResult
    {
    	// The ordinal is sent to the listener, so the order matters.
    	SUCCESS,
    	/**
    	 * Appending keeps the existing ordinals; inserting or reordering changes the numbers the
    	 * listener receives.
    	 */
    	CANCEL,
    	INVALID_ITEM,
    	ALREADY_BOUGHT,
    	FAILED,
    }
    
    // Sends "sku/result" to the shop manager.
    private void warnListener(String itemMappedSku, EResult eResult)
    {
    	// Example: sku "coins_100" with ALREADY_BOUGHT sends "coins_100/3", since the ordinal is
    	// the enum position.
    	String sParameters = itemMappedSku+"/"+eResult.ordinal();
    	
    	// Send it to the purchase hub.
    	sendMessage("ShopManager","OnPurchaseCompleted",sParameters);
    }
    
	public void onConsumedFinished( AMAConsumptionStatus status, String itemMappedSku, AMABillingChannel billingChannel )
	{
		logd(TAG, "[BillingHub] onConsumedFinished: item="+itemMappedSku+", status="+status);
	}
	
	private class BillingHubBuyRequest implements Runnable
	{
		private String mItemMappedSku;
		
		public BillingHubBuyRequest(String itemMappedSku)
		{
			mItemMappedSku = itemMappedSku;
		}
		
		public void run()
		{
			// Get the item details.
			AMAItem item = mItemsData.get(mItemMappedSku);
		
			boolean bSuccess;
			if(item != null)
			{
				try
				{
					// Send the request.
					boolean bRequestResult = AMABillingManager.getInstance().requestPurchase(mMainActivity, mItemMappedSku);
					logd(TAG, "[BillingHub] requestPurchase( "+mItemMappedSku+") returned "+bRequestResult);
					
					// Reaching this point only means requestPurchase did not throw; its boolean
					// result is logged but not checked.
					bSuccess = true; // Si on arrive ici c'est que ça s'est bien passé.
				}
				catch(Exception e)
				{
					Log.w(TAG,"[BillingHub] onBuyRequest: exception from AMABillingManager.requestPurchase. "+e);
					
					// The request failed, so report the failure now.
					bSuccess = false;
				}
				
				if(bSuccess)
				{
					// The result will be reported through onPurchaseStateChanged.
					logd(TAG, "[BillingHub] requestPurchase( "+mItemMappedSku+" ) is processing in the billing hub. Waiting for it to call onPurchaseStateChanged.");
				}
				else
				{
					Log.e(TAG, "[BillingHub] requestPurchase( "+mItemMappedSku+" ) has failed (exception thrown)");
					// No status callback will follow a thrown request, so the failure is reported
					// here directly.
					warnListener( mItemMappedSku, EResult.FAILED);
				}
			}
			else
			{
				Log.e(TAG, "[BillingHub] Could not buy item '"+mItemMappedSku+"'. The item could not be found.");
				warnListener(mItemMappedSku, EResult.FAILED);
			}
			
		}
	}
	
	public void onRetrieveItemsDetails( AMARetrieveItemsStatus status, ArrayList<AMAItem> items, AMABillingChannel billingChannel )
	{
		if(items == null)
		{
			// Failed or unsupported on this channel: keep the details already held.
			logd(TAG, "[BillingHub] No item details: "+status);
			return;
		}
		logd(TAG, "[BillingHub] Finished retrieving details for "+items.size()+" items.");
		
		// Overwrite all items data.
		mItemsData.clear();
		
		Iterator<AMAItem> itr = items.iterator();
		while(itr.hasNext())
		{
			AMAItem item = itr.next();
			// Items are keyed by mapped sku, which is the same key buyItem and
			// getItemPriceAsString look up.
			mItemsData.put(item.getMappedSku(), item);
		}
	}
	
	public void onRetrieveItemsOwned( AMARetrieveItemsStatus status, ArrayList<String> itemMappedSkus, AMABillingChannel billingChannel )
	{
		logd(TAG, "[BillingHub] onRetrieveItemsOwned: "+status);
	}
}
