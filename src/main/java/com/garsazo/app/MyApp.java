package com.garsazo.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.garsazo.billingmanager.AMABillingChannel;
import com.garsazo.billingmanager.AMABillingManager;
import com.garsazo.billingmanager.AMABillingObserver;
import com.garsazo.billingmanager.AMAConsumptionStatus;
import com.garsazo.billingmanager.AMAInitializationStatus;
import com.garsazo.billingmanager.AMAItem;
import com.garsazo.billingmanager.AMAPaymentStatus;
import com.garsazo.billingmanager.AMARetrieveItemsStatus;

import java.util.ArrayList;

/**
 * Demo activity that starts the AMABillingManager singleton on creation and disposes of it when
 * destroyed; it passes itself as observer, along with a Handler made on the main thread. After a
 * successful initialization it asks for owned items and item details, and a failed one does
 * nothing. Purchase state changes are logged and shown as toasts posted to the UI thread. The
 * consumption and retrieval callbacks ignore their results.
 */
public class MyApp extends Activity implements AMABillingObserver {
	

    private static String TAG = "MyApp";

    private ListView mOwnedItemsTable;
    private SimpleCursorAdapter mOwnedItemsAdapter;
    private Handler mHandler;
    
    private String mItemName;
    private String mSku;
    private Button mBuyButton;
    private Spinner mSelectItemSpinner;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // The Handler is created inside onCreate, so it is bound to the main thread's looper
        // before being handed to the manager.
        mHandler = new Handler();
        AMABillingManager bm = AMABillingManager.getInstance();
        // init needs the Handler to exist first; results arrive later through this activity's
        // observer methods, starting with onInitializationFinished.
        bm.init(this,mHandler,this);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here pairs with init in onCreate.
        AMABillingManager.getInstance().dispose();    
    }
    
    
	@Override
	public void onInitializationFinished(AMAInitializationStatus status) {
		
		switch(status){
		case INITIALIZATION_STATUS_FAILED:
			break;
		case INITIALIZATION_STATUS_SUCCEEDED:
			AMABillingManager bm = AMABillingManager.getInstance();
			bm.getOwnedItems();
			// Called with null as argument; the result comes back through onRetrieveItemsDetails,
			// which ignores it.
			bm.getItemsDetails(null);
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onPurchaseStateChanged(AMAPaymentStatus status, String itemId) {
		Log.d(TAG, status.toString() + " " + itemId);
		switch(status){
		case PAYMENT_STATUS_ALREADY_ENTITLED:
			// Each toast is posted through runOnUiThread so it is shown on the UI thread,
			// whichever thread delivers this callback.
			this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(MyApp.this, "Item already bought", Toast.LENGTH_LONG).show();
				}
			});
			break;
		case PAYMENT_STATUS_CANCELED:
			this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(MyApp.this, "Payment Canceled", Toast.LENGTH_LONG).show();
				}
			});
			break;
		case PAYMENT_STATUS_FAILED:
			this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(MyApp.this, "Payment Failed", Toast.LENGTH_LONG).show();
				}
			});
			break;
		case PAYMENT_STATUS_INVALID_ITEM:
			this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(MyApp.this, "Invalid Item", Toast.LENGTH_LONG).show();
				}
			});
			break;
		case PAYMENT_STATUS_SUCCEEDED:
			this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(MyApp.this, "Payment Succeeded", Toast.LENGTH_LONG).show();
				}
			});
			break;
		default:
			break;
		
		}
		
	}

	@Override
	public void onConsumedFinished(AMAConsumptionStatus aStatus, 
			String itemSku,
			AMABillingChannel channel) {
	}

	@Override
	public void onRetrieveItemsDetails(AMARetrieveItemsStatus status,
			ArrayList<AMAItem> items, AMABillingChannel channel) {
		// The switch has only a default branch, so every status, success or failure, is ignored
		// along with the items.
		switch(status){
		default:
			break;
		}
		
	}

	@Override
	public void onRetrieveItemsOwned(AMARetrieveItemsStatus status,
			ArrayList<String> items, AMABillingChannel channel) {
		// As with item details, the owned-item list and its status are dropped without use.
		switch(status){
		default:
			break;
		}
		
	}
    
	
}
