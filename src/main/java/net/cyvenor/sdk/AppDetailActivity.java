/*
 * Shows the detail screen for one app passed in the launching intent and keeps it up to date. Each
 * create, restart and resume shows a waiting indicator and runs detailLoader on a new thread. The
 * loader fetches the app again, swaps daoApp, and posts either a view update or an error dialog to
 * the main thread through handler. waitingState records whether the wait is a refresh or a market
 * jump, and only a refresh can be cancelled. The showing flag and self gate each posted update, so
 * nothing is drawn after the screen has been dismissed toward a WallActivity parent.
 */
package net.cyvenor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import java.io.IOException;
import java.io.InterruptedIOException;

import net.cyvenor.util.ErrorDialog;
import net.cyvenor.util.ServerMaintenanceException;
import net.cyvenor.util.Waiting;
import net.cyvenor.util.WaitingListenerInterface;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;

public class AppDetailActivity extends Activity implements WaitingListenerInterface {

	private static final int WAITING_STATE_REFRESH_APP_INFO = 0;
	private static final int WAITING_STATE_PREPARE_JUMP_MARKET = 1;

	private AppDetailActivity self;
	private DaoApp daoApp = null;
	private Activity lastActivity = null;
	private final Handler handler = new Handler();
	private boolean showing = true;
	/**
	 * Decides what cancelling the waiting indicator does; it is set before each Waiting.show call.
	 */
	private int waitingState = WAITING_STATE_REFRESH_APP_INFO;
	/**
	 * Serialises jumpMarket threads so that repeated taps are handled one after another.
	 */
	private Object threadLocker = new Object();
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		// If the layout is missing, the screen finishes, and nothing is loaded.
		try {
			int layoutId = Const.getProperLayoutId("cyvenor_detail");
			setContentView(layoutId);
		} catch (Exception e) {
			e.printStackTrace();
			this.finish();
			return;
		}
		// The screen needs the factory's active app information and activity; that activity
		// becomes lastActivity, which owns the error dialogs.
		if (null == CyvenorFactory.activeAppInformation || null == CyvenorFactory.activeActivity) {
			this.finish();
		} else {
			this.lastActivity = CyvenorFactory.activeActivity;
			Bundle b = getIntent().getExtras();
			// The passed DaoApp supplies only the id here; detailLoader replaces it with the
			// server's copy.
			daoApp = (DaoApp) b.getSerializable("httpDataList");
			waitingState = WAITING_STATE_REFRESH_APP_INFO;
			Waiting.show(this, true);
			new Thread(detailLoader).start();
			MLog.d("AppDetailActivity", daoApp.getAppId());
			try {
				CyvenorFactory.sendView(daoApp.getAppId());
			} catch (Exception e) {
				// DO NOTHING
			}
			self = this;

		}
	}
	@Override
	protected void onPause() {
		// The waiting indicator is dismissed when the screen leaves the foreground, and onResume
		// shows it again with a fresh load.
		Waiting.dismiss();

		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		waitingState = WAITING_STATE_REFRESH_APP_INFO;
		Waiting.show(this, true);
		new Thread(detailLoader).start();
		MLog.d("AppDetailActivity", daoApp.getAppId());
	}

	@Override
	protected void onResume() {
		super.onResume();
		waitingState = WAITING_STATE_REFRESH_APP_INFO;
		Waiting.show(this, true);
		new Thread(detailLoader).start();
		MLog.d("AppDetailActivity", daoApp.getAppId());
	}

	/*
	 * Reports the download tap and opens the app's market URL.
	 */
	public void jumpMarket(View view) {
		waitingState = WAITING_STATE_PREPARE_JUMP_MARKET;
		Waiting.show(this);
		Thread t = new Thread() {
			@Override
			public void run() {
				synchronized (threadLocker) {
					try {
						// A failed tap report is logged and does not stop the jump.
						CyvenorFactory.sendDownloadTap(daoApp);
					} catch (Exception e) {
						MLog.e("AppDetailActivity.jumpMarket", "sendDownloadTap " + e.getClass().getName() + " " + e.getMessage());
					}
					String strUri = null;
					try {
						strUri = daoApp.getJumpUrl();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The indicator is dismissed even when no URL was obtained, in which case
					// nothing opens.
					Waiting.dismiss();
					if (null != strUri) {
						MLog.d("AppListActivity.jumpMarket", "url=" + strUri);
						final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUri));
						// NEW_TASK starts the viewer in a new task.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// startActivity runs on the UI thread, posted from this worker
									// thread.
									startActivity(intent);
								}
							});
						} catch (Exception e) {
							MLog.e("AppDetailActivity.jumpMarket", "market intent " + e.getClass().getName() + " " + e.getMessage());
						}
					}
				}
			}
		};
		t.start();
	}

	/*
	 * BACK key is passed on to the parent activity when there is one.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When this screen is hosted inside a parent activity, BACK is handed to the parent so
			// it can decide where to go.
			if (null != this.getParent()) {
				return this.getParent().onKeyDown(keyCode, event);
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);

	}

	public DaoApp getDaoapp() {
		return this.daoApp;
	}

	/*
	 * (non-Javadoc)
	 * @see net.cyvenor.util.WaitingListenerInterface#manageWaitingCancelation()
	 */
	public void manageWaitingCancelation() {
		// Cancelling a market jump is ignored; cancelling a refresh leaves the screen, through the
		// WallActivity parent when there is one.
		if (waitingState == WAITING_STATE_REFRESH_APP_INFO) {
			Waiting.dismiss();
			if (getParent() instanceof WallActivity) {
				// Clearing showing stops pending loader results and error dialogs from touching
				// this screen.
				showing = false;
				((WallActivity) getParent()).showPreviousActivity();
			} else {
				this.finish();
			}
		}
	}

	private Runnable detailLoader = new Runnable() {
		public void run() {
			ErrorDialog errorDialog = null;
			try {
				String appId = daoApp.getAppId();
				MLog.d("AppDetailActivity", daoApp.getAppId());
				// The fetched DaoApp replaces the current one, so getDaoapp returns the refreshed
				// data after this.
				daoApp = CyvenorFactory.getDaoApp(appId);
				MLog.d("AppDetailActivity", "Loaded app = " + daoApp.getAppId());
				handler.post(new Runnable() {
					public void run() {
						// The view is updated and the indicator dismissed only while this screen
						// is still shown.
						if (null != self && self.showing) {
							daoApp.setViewData(self);
							Waiting.dismiss();
						}
					}
				});
			} catch (ServerMaintenanceException e) {
				// Each failure type maps to its own message; the dialog is posted through handler
				// to the main thread, and only while the screen is showing.
				errorDialog = new ErrorDialog(lastActivity, "Server is under maintenance. Sorry for the inconvenience.");
			} catch (ConnectionPoolTimeoutException e) {
				errorDialog = new ErrorDialog(lastActivity, "Fail to connect internet, because timeout.", true);
			} catch (ConnectTimeoutException e) {
				errorDialog = new ErrorDialog(lastActivity, "Fail to connect internet, timeout.", true);
			} catch (InterruptedIOException e) {
				errorDialog = new ErrorDialog(lastActivity, "Fail to connect internet, interrupted io exception.", true);
			} catch (IOException e) {
				errorDialog = new ErrorDialog(lastActivity, "Fail to connect internet! io exception.", true);
			} catch (Exception e) {
				e.printStackTrace();
				errorDialog = new ErrorDialog(lastActivity, "Sorry, an error occurred", true);
			}
			if (null != errorDialog && null != self && self.showing) {
				handler.post(errorDialog);
			}
		}
	};
}
