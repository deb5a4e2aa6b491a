// Stand-in for the SponsorPay SDK's virtual currency server. The coins a user has earned, which
// the SponsorPay server would count, are kept in the app's SharedPreferences "sponsorpay" under
// "coins_earned_<userId>"; a request answers the coins earned since the last request, on the main
// looper. Offline, or without app id or security token, the server answers an error.
package com.sponsorpay.sdk.android.publisher;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerAbstractResponse;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerDeltaOfCoinsResponse;
import com.sponsorpay.sdk.android.publisher.currency.SPCurrencyServerListener;

public class SponsorPayPublisher {
    /** transactionId names the last transaction already counted; null means the last request. */
    public static void requestNewCoins(Context context, String userId, SPCurrencyServerListener listener,
            String transactionId, String securityToken, String appId) {
        SharedPreferences coins = context.getSharedPreferences("sponsorpay", Context.MODE_PRIVATE);
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        boolean online = info != null && info.isConnected();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!online) {
                listener.onSPCurrencyServerError(new CurrencyServerAbstractResponse("No network connection") {});
            } else if (appId == null || appId.isEmpty() || securityToken == null || securityToken.isEmpty()) {
                listener.onSPCurrencyServerError(new CurrencyServerAbstractResponse("Invalid app id or security token") {});
            } else {
                int earned = coins.getInt("coins_earned_" + userId, 0);
                int counted = coins.getInt("coins_counted_" + userId, 0);
                coins.edit().putInt("coins_counted_" + userId, earned).apply();
                listener.onSPCurrencyDeltaReceived(new CurrencyServerDeltaOfCoinsResponse(earned - counted));
            }
        });
    }
}
