/*
 * Counts events in shared preferences and marks the member confirmed for termDays days once the
 * count reaches minimumPoints. The constructor restores both saved values. retrieve advances and
 * saves the count. isConfirmed compares the current time with the last confirmation time.
 */
package net.cyvenor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * メンバー情報
 */
public class Member implements Receiver{

    private int points = 0;
    private int minimumPoints = 0;

    private long termDays = 30L;
    private long lastConfirmedTime = 0L;

    SharedPreferences pref;
    
    public Member(Activity activity, long termDays, int minimumPoints){
        pref = activity.getSharedPreferences("CYVENOR_SDK_TERM_USER", Context.MODE_PRIVATE);
        points = pref.getInt("USER_POINTS", 0);
        this.minimumPoints = minimumPoints;
        this.termDays = termDays;
        // With no saved time, the constructor's own time is used, so a new member counts as
        // confirmed for the first termDays days.
        lastConfirmedTime = pref.getLong("USER_LAST_CONFIRMED", System.currentTimeMillis());
    }

    /**
     * ポイントを1加算し、最低ポイント数に達したら確認日時を記録します。
     * @param currencyAmount 獲得数量（未使用）
     * @return 最低ポイント数に達した場合 true
     */
    public boolean retrieve(int currencyAmount, TapHistory tapHistory) {
    	points = points + 1;
        boolean reached = (points >= minimumPoints);
        if(reached){
            lastConfirmedTime = System.currentTimeMillis();
            // On reaching the minimum, the saved count resets to 0 but the in-memory count is
            // kept.
            pref.edit().putInt("USER_POINTS", 0).commit();
            pref.edit().putLong("USER_LAST_CONFIRMED", lastConfirmedTime).commit();
        } else {
            pref.edit().putInt("USER_POINTS", points).commit();
        }
        return reached;
    }

    /**
     * 最後に確認された日時から termDays 日以内かどうかを返します。
     *
     * @return true:期間内、false:期間外
     */
    public boolean isConfirmed() {
        // Example: termDays 30 adds 30 × 86,400,000 = 2,592,000,000 ms. The long literals keep
        // this product from overflowing an int.
        return (System.currentTimeMillis() <= (lastConfirmedTime + (termDays * 60L * 60L * 24L * 1000L)));
    }

	public boolean finalizeOnError(TapHistory tapHistory) {
		return true;
	}
}
