// Stand-in for the Burstly SDK's currency manager; the currency server is not rebuilt, so the
// balances are kept here. increaseBalance is what a completed offer earns (a test's own call);
// decreaseBalance spends, and is refused past the balance (the listeners get
// didFailToUpdateBalance); checkForUpdate hands the listeners each currency's total before and
// after, since the last check. Listeners are called on the main looper.
package com.burstly.lib.currency;

import android.os.Handler;
import android.os.Looper;

import com.burstly.lib.feature.currency.ICurrencyListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CurrencyManager {
    private final Map<String, Integer> balances = new HashMap<>();
    private final Map<String, Integer> checkedBalances = new HashMap<>();
    private final List<ICurrencyListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void addCurrencyListener(ICurrencyListener listener) {
        listeners.add(listener);
    }

    public void removeAllCurrencyListeners() {
        listeners.clear();
    }

    public void increaseBalance(int amount, String currency) {
        balances.merge(currency, amount, Integer::sum);
    }

    public void decreaseBalance(int amount, String currency) {
        int balance = balances.getOrDefault(currency, 0);
        if (amount > balance) {
            notifyListeners(false, Collections.singletonMap(currency, new BalanceUpdateInfo(balance, balance)));
            return;
        }
        balances.put(currency, balance - amount);
    }

    public void checkForUpdate() {
        Map<String, BalanceUpdateInfo> updates = new HashMap<>();
        for (Map.Entry<String, Integer> balance : balances.entrySet()) {
            Integer checked = checkedBalances.put(balance.getKey(), balance.getValue());
            updates.put(balance.getKey(), new BalanceUpdateInfo(checked == null ? 0 : checked, balance.getValue()));
        }
        notifyListeners(true, updates);
    }

    private void notifyListeners(final boolean updated, final Map<String, BalanceUpdateInfo> updates) {
        for (final ICurrencyListener listener : new ArrayList<>(listeners)) {
            mainHandler.post(() -> {
                if (updated) {
                    listener.didUpdateBalance(updates);
                } else {
                    listener.didFailToUpdateBalance(updates);
                }
            });
        }
    }
}
