// Stand-in for Amazon In-App Purchasing v1 (com.amazon.inapp.purchasing), the Amazon Appstore's
// purchasing SDK: a small store of its own that answers from its catalogue, on the main looper.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PurchasingManager {
    /** The signed-in user that every answer is for. */
    static final String USER_ID = "stand-in-user";
    /** The items on sale, by SKU: consumables, which purchase updates never return. */
    private static final Map<String, Item> CATALOGUE = new HashMap<String, Item>();
    static {
        add(new Item("amazon.coins100", Item.ItemType.CONSUMABLE, "$0.99", "100 coins", "A bag of 100 coins"));
        add(new Item("amazon.coins500", Item.ItemType.CONSUMABLE, "$3.99", "500 coins", "A chest of 500 coins"));
    }
    private static BasePurchasingObserver sObserver;
    private static boolean sNextPurchasePaid;

    private PurchasingManager() {
    }

    private static void add(Item item) {
        CATALOGUE.put(item.getSku(), item);
    }

    /** For a test's own call only: the next purchase is paid instead of canceled. */
    public static void payNextPurchase() {
        sNextPurchasePaid = true;
    }

    public static void registerObserver(BasePurchasingObserver observer) {
        sObserver = observer;
    }

    public static String initiateGetUserIdRequest() {
        final String requestId = UUID.randomUUID().toString();
        deliver(new Runnable() {
            public void run() {
                sObserver.onGetUserIdResponse(new GetUserIdResponse(requestId,
                        GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL, USER_ID));
            }
        });
        return requestId;
    }

    public static String initiateItemDataRequest(Set<String> skus) {
        final String requestId = UUID.randomUUID().toString();
        final Map<String, Item> items = new HashMap<String, Item>();
        final Set<String> unavailable = new HashSet<String>();
        for (String sku : skus) {
            if (CATALOGUE.containsKey(sku)) {
                items.put(sku, CATALOGUE.get(sku));
            } else {
                unavailable.add(sku);
            }
        }
        deliver(new Runnable() {
            public void run() {
                sObserver.onItemDataResponse(new ItemDataResponse(requestId, unavailable.isEmpty()
                        ? ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL
                        : ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS, unavailable, items));
            }
        });
        return requestId;
    }

    public static String initiatePurchaseRequest(String sku) {
        final String requestId = UUID.randomUUID().toString();
        Item item = CATALOGUE.get(sku);
        boolean paid = sNextPurchasePaid;
        sNextPurchasePaid = false;
        // Unless a test called payNextPurchase, a purchase answers FAILED, as a canceled one
        // would; the real SDK leaves that choice to the user in Amazon's own purchase screen.
        final PurchaseResponse.PurchaseRequestStatus status = item == null
                ? PurchaseResponse.PurchaseRequestStatus.INVALID_SKU
                : paid ? PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL : PurchaseResponse.PurchaseRequestStatus.FAILED;
        final Receipt receipt = paid && item != null ? new Receipt(sku, item.getItemType(), null) : null;
        deliver(new Runnable() {
            public void run() {
                sObserver.onPurchaseResponse(new PurchaseResponse(requestId, USER_ID, status, receipt));
            }
        });
        return requestId;
    }

    public static String initiatePurchaseUpdatesRequest(final Offset offset) {
        final String requestId = UUID.randomUUID().toString();
        deliver(new Runnable() {
            public void run() {
                sObserver.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(requestId, USER_ID,
                        PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL,
                        Collections.<Receipt>emptySet(), Collections.<String>emptySet(), offset, false));
            }
        });
        return requestId;
    }

    private static void deliver(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
