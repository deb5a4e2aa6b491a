// Stand-in for the WildTangent Games App's in-game purchase service, the separate app that the
// game binds to (action com.wildtangent.igp.InGamePurchaseService.BIND) and talks to through
// Messengers. It answers a purchase (1) or reconnect (5) from its catalogue: 7 for an unknown item,
// 3 (canceled) by default, 2 (confirm, unsigned: nothing here holds a key) only after a test's own
// payNextPurchase(). It logs the game's replies (4 redeemed, 6 error).
package com.wildtangent.igp;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class InGamePurchaseService extends Service {
    private static final String TAG = "InGamePurchaseService";
    private static final String KEY = "com.wildtangent.igp.";
    /** The item names on sale. */
    private static final Set<String> CATALOGUE = new HashSet<String>(Arrays.asList("wt.coins100", "wt.coins500"));
    private static boolean sNextPurchasePaid;

    private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message request) {
            Bundle data = request.getData();
            Log.i(TAG, "received " + request.what + " " + data.getString(KEY + "error_text", ""));
            if (request.what == 1 || request.what == 5) {
                answer(request);
            }
        }
    });

    /** For a test's own call only: the next purchase is confirmed instead of canceled. */
    public static void payNextPurchase() {
        sNextPurchasePaid = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    private void answer(Message request) {
        Bundle data = request.getData();
        String item = data.getString(KEY + "i");
        boolean paid = sNextPurchasePaid;
        sNextPurchasePaid = false;
        Message reply = Message.obtain(null, !CATALOGUE.contains(item) ? 7 : paid ? 2 : 3);
        reply.replyTo = mMessenger;
        if (reply.what == 2) {
            try {
                JSONObject itemData = new JSONObject().put("ItemName", item)
                        .put("GameName", data.getString(KEY + "gn")).put("Nonce", (int) data.getLong(KEY + "nonce"));
                reply.getData().putString(KEY + "item_data", itemData.toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        try {
            request.replyTo.send(reply);
        } catch (RemoteException e) {
            Log.e(TAG, "The game is gone", e);
        }
    }
}
