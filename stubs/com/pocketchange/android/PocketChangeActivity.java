// Stand-in for the PocketChange SDK's screen: a reward notification, which is then shown and no
// longer pending, or the shop with the user's tokens; plain text either way.
package com.pocketchange.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class PocketChangeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int notificationId = getIntent().getIntExtra(PocketChange.EXTRA_NOTIFICATION_ID, 0);
        TextView text = new TextView(this);
        if (notificationId != 0) {
            PocketChange.pendingNotifications.removeIf(
                    i -> i.getIntExtra(PocketChange.EXTRA_NOTIFICATION_ID, 0) == notificationId);
            text.setText("You earned " + getIntent().getIntExtra(PocketChange.EXTRA_TOKENS, 0) + " tokens");
        } else {
            text.setText("Shop: " + PocketChange.tokens + " tokens");
        }
        setContentView(text);
    }
}
