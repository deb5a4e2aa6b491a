// Stand-in for the Burstly SDK's balance change of one currency: its total before and after.
package com.burstly.lib.currency;

public class BalanceUpdateInfo {
    private final int oldTotal;
    private final int newTotal;

    public BalanceUpdateInfo(int oldTotal, int newTotal) {
        this.oldTotal = oldTotal;
        this.newTotal = newTotal;
    }

    public int getOldTotal() {
        return oldTotal;
    }

    public int getNewTotal() {
        return newTotal;
    }
}
