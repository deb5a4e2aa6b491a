// Stand-in for the store's in-app billing service (bound with the action
// com.android.vending.billing.InAppBillingService.BIND, package com.android.vending): in-process,
// answering from a small catalogue. It signs nothing, so it sells nothing: no purchase is owned,
// its purchase screen (not rebuilt) ends canceled, and consuming is refused as "not owned".
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class InAppBillingService extends Service {
    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_UNAVAILABLE = 4;
    private static final int RESULT_ITEM_NOT_OWNED = 8;
    /** The in-app products on sale: id, then its details as the store lists them. */
    private static final Map<String, String> CATALOGUE = new LinkedHashMap<String, String>();
    static {
        add("google.coins100", "$0.99", "100 coins", "A bag of 100 coins");
        add("google.coins500", "$3.99", "500 coins", "A chest of 500 coins");
    }

    private static void add(String id, String price, String title, String description) {
        try {
            CATALOGUE.put(id, new JSONObject().put("productId", id).put("type", "inapp").put("price", price)
                    .put("title", title).put("description", description).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private final IInAppBillingService.Stub mBinder = new IInAppBillingService.Stub() {
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // Only "inapp" is supported here, unlike the store, which also answers OK for "subs"
            // where it offers subscriptions.
            return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
        }

        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<String>();
            for (String id : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                if (CATALOGUE.containsKey(id)) {
                    details.add(CATALOGUE.get(id));
                }
            }
            Bundle answer = response(RESULT_OK);
            answer.putStringArrayList("DETAILS_LIST", details);
            return answer;
        }

        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            if (!CATALOGUE.containsKey(sku)) {
                return response(RESULT_ITEM_UNAVAILABLE);
            }
            Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                    .putExtra("sku", sku);
            Bundle answer = response(RESULT_OK);
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingService.this, 0, screen,
                    PendingIntent.FLAG_IMMUTABLE));
            return answer;
        }

        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle answer = response(RESULT_OK);
            // The store's answer also carries INAPP_PURCHASE_ITEM_LIST; this stub leaves that key
            // out, so reading it gives null.
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
            return answer;
        }

        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return RESULT_ITEM_NOT_OWNED;
        }
    };

    private static Bundle response(int code) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", code);
        return answer;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
