// Stand-in for the Burstly SDK's currency listener: balance changes keyed by currency.
package com.burstly.lib.feature.currency;

import com.burstly.lib.currency.BalanceUpdateInfo;

import java.util.Map;

public interface ICurrencyListener {
    void didUpdateBalance(Map<String, BalanceUpdateInfo> balanceUpdateMap);

    void didFailToUpdateBalance(Map<String, BalanceUpdateInfo> balanceUpdateMap);
}
