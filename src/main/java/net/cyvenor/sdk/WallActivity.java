package net.cyvenor.sdk;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * The offer wall, started by CyvenorFactory.getIntent. It hosts the offer list
 * (AppListActivity) and the detail screens opened from it, keeps the screens shown in a history
 * and goes back through it. Its title is the reward title of the server's reward settings.
 */
@SuppressWarnings("deprecation")
public class WallActivity extends ActivityGroup {

	/**
	 * The wall being shown; the list screen starts the detail screens through it.
	 */
	public static WallActivity self = null;

	/**
	 * Static so the list and detail screens reach it through self; emptied whenever a wall is
	 * created.
	 */
	private static final List<View> history = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
		history.clear();

		Intent intent = new Intent(this, AppListActivity.class);
		try {
			// The list type set through CyvenorFactory.setListType, which the list screen sets again
			// from this extra.
			intent.putExtra("listType", CyvenorFactory.getListType());
		} catch (UninitializedException e) {
			MLog.e("WallActivity", e.getMessage());
			// Without an initialized SDK the wall closes before showing anything.
			finish();
			return;
		}
		intent.putExtra("directMarket", getIntent().getBooleanExtra("directMarket", false));
		intent.putExtra("minimumPoints", getIntent().getIntExtra("minimumPoints", 0));
		replaceView(getLocalActivityManager().startActivity("AppListActivity", intent));

		// The reward settings come from the server, so they are fetched off the UI thread; the
		// title is set back on it.
		new Thread(new Runnable() {
			public void run() {
				try {
					final DaoReward reward = CyvenorFactory.getRewardInfo();
					// With no title the default one stays; e.g. "Apps" and currency "coins" give
					// "Apps (coins)".
					if (reward.getAppsTitle() != null) {
						runOnUiThread(new Runnable() {
							public void run() {
								setTitle(reward.getAppsTitle()
										+ (reward.getRewardCurrency() == null ? "" : " (" + reward.getRewardCurrency() + ")"));
							}
						});
					}
				} catch (Exception e) {
					MLog.e("WallActivity", "getRewardInfo", e.getClass().getName() + " " + e.getMessage());
				}
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		// A wall destroyed after a newer one was created must not clear the newer one's self and
		// history.
		if (self == this) {
			self = null;
			history.clear();
		}
		super.onDestroy();
	}

	/**
	 * Shows a child screen's window and adds it to the history.
	 */
	public void replaceView(Window window) {
		View view = window.getDecorView();
		history.add(view);
		setContentView(view);
	}

	/**
	 * Goes back to the previous screen, or closes the wall when there is none.
	 */
	public void showPreviousActivity() {
		// The first entry, the list, is never removed; going back from it closes the wall.
		if (history.size() > 1) {
			history.remove(history.size() - 1);
			setContentView(history.get(history.size() - 1));
		} else {
			finish();
		}
	}

	public static void clearWallActivityViewHistory() {
		history.clear();
	}

	/**
	 * Back, handed on by the child screens, goes back one screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showPreviousActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
