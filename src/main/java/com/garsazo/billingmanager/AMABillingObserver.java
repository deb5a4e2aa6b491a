package com.garsazo.billingmanager;

import java.util.ArrayList;

/**
 * Interface to be implemented<br>
 */
public interface AMABillingObserver {

	/**
	 * Callback for when setup process is complete<br>
	 * 
	 * @param status
	 *            - flag that indicates if initialization was successful or failed
	 */
	public void onInitializationFinished(
			AMAInitializationStatus status);

	/**
	 * Callback for when purchased state change happens<br>
	 * @param status
	 *            -  flag that indicate what happenedc result
	 * @param mappedSku  -
	 *            string product mapped sku 
	 */
	public void onPurchaseStateChanged(AMAPaymentStatus status,
			String mappedSku);

	/**
	 * Callback for when retrieve of the items details happens<br>
	 * @param status - flag that indicate if the retrieve details was successful or not
	 * @param items - the lists of items returned
	 * @param channel - the billing channel
	 */
	public void onRetrieveItemsDetails(AMARetrieveItemsStatus status,
			ArrayList<AMAItem> items, AMABillingChannel channel);

	/**
	 * Callback for when retrieve of the owned items happens<br>
	 * @param status - flag that indicate if the retrieve was successful or not
	 * @param ownedItems
	 * @param channel - the billing channel
	 */
	public void onRetrieveItemsOwned(AMARetrieveItemsStatus status,
			ArrayList<String> ownedItems, AMABillingChannel channel);

	/**
	 * Callback for when consume of the products happens<br>
	 * @param status - flag that indicate if the consume was successful or not
	 * @param sku - product sku
	 * @param channel - billing channel
	 */
	public void onConsumedFinished(AMAConsumptionStatus status, String sku,
			AMABillingChannel channel);
}
