package com.welvodor.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.welvodor.game.GameConfig;

/**
 * This class connects the android system to the GCM through a registration to the GCMRegistrar system. It also handles the received messages via the notification
 * system
 * 
 * @see GCMessaging
 */
public class GCMIntentService extends GCMBaseIntentService {

    private static final String TAG = "Mando / GCMIntentService";

    public GCMIntentService() {
        // The sender ID is read when the service is constructed, so GameConfig must already be
        // initialized in this process or null is passed.
        super(GameConfig.getString("mando.gcm.senderid"));
        Log.d(TAG, "com.welvodor.babelrising3d.GCMIntentService created");
    }

    /**
     * Registered the device to the GCM on the server
     * @param context relevant context
     * @param registrationId Id of the device
     */
    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.i(TAG, "Device registered: regId = " + registrationId);
        displayMessage(context, "Device registered: regId = " + registrationId);
        // Runs after the device registers with GCM, to record the registration on the game's own
        // server.
        GCMessaging.serverRegister(context);
    }

    /**
     * Unregistered (deactivated) device to from the server
     * @param context relevant context
     * @param registrationId Id of the device
     */
    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Device unregistered");
        displayMessage(context, "Device unregistered");
        // Only contacts the server when it still holds the registration, to avoid a redundant
        // unregister call.
        if (GCMRegistrar.isRegisteredOnServer(context)) {
            GCMessaging.serverUnregister(context, registrationId);
        } else {
            Log.i(TAG, "Ignoring unregister callback");
        }
    }

    /**
     * Called to handle a message received by the device
     * @param context context
     * @param intent Message received as a compatible Android intent
     */
    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.i(TAG, "Received message");
        displayMessage(context, "Received message");
        // Each incoming message produces a notification built from the intent's extras.
        GCMessaging.createNotification(context, intent);
    }

    /**
     * Called to handle the message deletion on the GCM server
     * @param context context
     * @param total total of GCM messages deleted
     */
    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");
        // Only reported through displayMessage; the deleted messages are not fetched again.
        displayMessage(context, "Received deleted messages notification total=" + total);
    }

    /**
     * Handles errors thrown by the GCM
     * @param context context
     * @param errorId error
     */
    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
        displayMessage(context, "Received error: " + errorId);
    }

    /**
     * Handles errors thrown by the GCM
     * @param context context
     * @param errorId error
     * @return success of failure
     */
    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.i(TAG, "Received recoverable error: " + errorId);
        displayMessage(context, "Received recoverable error: " + errorId);
        // Defers to the base class, whose return value decides whether the operation is retried.
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Debugging hook for status messages; does nothing.
     */
    private static void displayMessage(Context context, String m) {
    }

}
