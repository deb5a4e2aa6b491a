// Stand-in for the Flurry analytics SDK, whose service is not rebuilt: it keeps the open sessions
// (context and API key) and records each event logged while a session is open, as
// "name {key=value, ...}"; an event logged with no session open is dropped with a warning.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    /** Open sessions: each context that started one, with its API key. */
    public static final Map<Context, String> sessions = new HashMap<>();
    /** Events recorded in open sessions, oldest first. */
    public static final List<String> events = new ArrayList<>();

    private FlurryAgent() {}

    public static void onStartSession(Context context, String apiKey) {
        sessions.put(context, apiKey);
    }

    public static void onEndSession(Context context) {
        sessions.remove(context);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        if (sessions.isEmpty()) {
            Log.w(TAG, "No session is open; event not recorded: " + eventId);
            return;
        }
        events.add(eventId + " " + new TreeMap<>(parameters));
    }
}
