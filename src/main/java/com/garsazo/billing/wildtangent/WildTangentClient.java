/*
 * Adapts the generic billing client to an external in-game purchase service that is reached
 * through a bound service client. configChannel decodes a byte record into the attributes map, and
 * init() passes those values to GameSettings, so configChannel has to run before init() for them
 * to count. requestPurchase binds an ItemGranter for one product and offers a download page when
 * binding fails. Payment results come back through notifyStateChanged, while item details, owned
 * items and consumption are reported as unsupported.
 */
package com.garsazo.billing.wildtangent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.garsazo.billingmanager.AMABillingClient;
import com.garsazo.billingmanager.AMAConsumptionStatus;
import com.garsazo.billingmanager.AMAInitializationStatus;
import com.garsazo.billingmanager.AMAPaymentStatus;
import com.garsazo.billingmanager.AMARetrieveItemsStatus;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class WildTangentClient extends AMABillingClient {
    private static final String TAG = "WildTangentClient";

    private static final String NO_APP_MSG = "The WildTangent Games App must be installed for item purchases. Would you like to visit wildtangent.com to download it?";
    private static final String NO_APP_URL = "http://m.wildtangent.com";

    /**
     * Settings keyed by attribute name, all held as Strings. configChannel only overwrites keys
     * put here by the constructor, so a new setting needs a default entry.
     */
    private HashMap<String, Object> attributes = new HashMap<String, Object>();

    public WildTangentClient(Activity activity, Handler handler) {
        super(activity, handler);
        attributes.put("PARTNER_NAME", "");
        attributes.put("SITE_NAME", "");
        attributes.put("GAME_NAME", "");
        attributes.put("USE_SIGNATURES", "false");
        attributes.put("WT_SIGNATURE", "");
    }

    /**
     * Called to initialize resources needed for billing process;
     */
    public void init() {
        super.init();
        // Reads the attributes as they are now. USE_SIGNATURES counts as true only for a
        // case-insensitive "true"; any other text gives false.
        GameSettings.initGameSettings((String) attributes.get("PARTNER_NAME"), (String) attributes.get("SITE_NAME"),
                (String) attributes.get("GAME_NAME"),
                Boolean.parseBoolean((String) attributes.get("USE_SIGNATURES")), (String) attributes.get("WT_SIGNATURE"));
        // Stores this client in a static field of ItemGranter; a later init() on another instance
        // replaces it.
        ItemGranter.sBillingClient = this;

        // The status is posted to the handler, so the observers registered after init() get it.
        mHandler.post(new Runnable() {
            public void run() {
                notifyInitializationFinished(AMAInitializationStatus.INITIALIZATION_STATUS_SUCCEEDED);
            }
        });
    }

    /**
     * Launches in app purchase UI and waits for server response.
     * 
     * @param productID
     *            - Product id to be purchased
     */
    public boolean requestPurchase(String productID) {
        // Each call builds a fresh ItemGranter for this product and keeps it in _client, which
        // dispose() unbinds.
        _client = new ItemGranter(mActivity, productID, this);

        try {
            Thread.yield();
            Thread.sleep(200);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        boolean bind = _client.bind();

        try {
            Thread.yield();
            Thread.sleep(200);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }        

        // runOnUiThread builds and shows the dialog on the UI thread, whichever thread called this
        // method.
        if (!bind) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                	Log.d(TAG, " !bind success, show the dialog");
                    DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            try {
                                Log.d(TAG, " before intent start");

                                Intent i = new Intent(Intent.ACTION_VIEW);
                                Uri u = Uri.parse(NO_APP_URL);
                                Log.d(TAG, " after intent parse");
                                i.setData(u);
                                // If no app handles the view intent, the exception is caught and
                                // logged, and the dialog stays open.
                                mActivity.startActivity(i);
                                Log.d(TAG, " after intent start");

                                dialog.dismiss();

                            } catch (Exception ex) {
                                Log.d(TAG, " exception  intent start ");
                                ex.printStackTrace();
                            }
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setMessage(NO_APP_MSG);
                    builder.setPositiveButton("YES", dialogListener);
                    builder.setNegativeButton("NO", null);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        }
        
        return true;
    }

    /**
     * Reads a big-endian record: an int length with that many leading bytes, an int pair count,
     * then for each pair an int name length, the name bytes, an int value length and the value
     * bytes. A name "game_name" sets GAME_NAME because matching ignores case. Unknown names are
     * ignored, a repeated name keeps its last value, and truncated data throws
     * BufferUnderflowException after the earlier pairs are applied.
     */
    public void configChannel(byte[] configData) {
        ByteBuffer buf = ByteBuffer.wrap(configData);

        int keyLength = buf.getInt();
        byte[] key = new byte[keyLength];
        buf.get(key);
        int attrNo = buf.getInt();

        for (int i = 0; i < attrNo; i++) {
            int nameL = buf.getInt();
            byte[] attrName = new byte[nameL];
            buf.get(attrName);
            String name = new String(attrName);

            int valL = buf.getInt();
            byte[] attrVal = new byte[valL];
            buf.get(attrVal);
            String val = new String(attrVal);

            Set<String> keys = attributes.keySet();
            Iterator<String> it = keys.iterator();
            while (it.hasNext()) {
                String tag = it.next();
                if (tag.equalsIgnoreCase(name)) {
                    attributes.put(tag, val);
                }
            }

        }
    }

    private PurchaseServiceClient _client;

    /**
     * Called to cleanup any resources needed for billing process.
     */
    public void dispose() {
        super.dispose();
        // The null check lets dispose() run before any purchase, and clearing the field stops a
        // second call from unbinding again.
        if (_client != null) {
            _client.unbind();
            _client = null;
        }
    }

    public void getOwnedItems() {
        // Answers from a new thread, so observers hear the unsupported status after this call
        // returns, with a null list.
        new Thread() {
            public void run() {
                notifyRetrievedItemsOwned(AMARetrieveItemsStatus.RETRIEVE_STATUS_UNSUPPORTED, null);
            }
        }.start();

    }

    public void consumeItem(final String itemSku) {
        new Thread() {
            public void run() {
                notifyConsumedFinished(AMAConsumptionStatus.CONSUMPTION_STATUS_UNSUPPORTED, itemSku);
            }
        }.start();
    }

    public void getItemsDetails(ArrayList<String> itemsSkuList) {
        new Thread() {
            public void run() {
                notifyRetrievedItemsDetails(AMARetrieveItemsStatus.RETRIEVE_STATUS_UNSUPPORTED, null);
            }
        }.start();
    }

    /**
     * Forwards only AMAPaymentStatus values, with data cast to the product id String; other status
     * types are dropped.
     */
    public void notifyStateChanged(Object status, Object data) {
        if (status instanceof AMAPaymentStatus) {
            String productId = (String) data;
            notifyPurchaseStateChanged((AMAPaymentStatus) status, productId);
        }
    }
}
