// Stand-in for Samsung Apps' Plasma library: the listener that Plasma answers.
package com.samsungapps.plasma;

import java.util.ArrayList;

public interface PlasmaListener {
    void onItemInformationListReceived(int transactionId, int statusCode, ArrayList<ItemInformation> itemInformationList);

    void onPurchaseItemInitialized(int transactionId, int errorCode, PurchaseTicket info);

    void onPurchaseItemFinished(int transactionId, int errorCode, PurchasedItemInformation purchaseItem);

    void onPurchasedItemInformationListReceived(int transactionId, int statusCode,
            ArrayList<PurchasedItemInformation> purchasedItemInformationList);
}
