/*
 * Shows the app list inside WallActivity and handles taps on its rows. onResume starts a
 * background refresh that fills the adapter while a Waiting dialog is shown, and onPause or a
 * cancel on that dialog interrupts it. A tap either opens AppDetailActivity inside WallActivity's
 * local activity manager, or, for direct-market mode or a free app, fetches the app on a worker
 * thread and launches its jump URL. waitingState records which of the two waits is showing, so a
 * cancel closes the screen only during a list refresh.
 */
package net.cyvenor.sdk;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import net.cyvenor.util.Waiting;
import net.cyvenor.util.WaitingListenerInterface;

public class AppListActivity extends ListActivity implements
		WaitingListenerInterface {

	/**
	 * Taken from the launching intent's extras; when true, every tap goes straight to the jump URL
	 * whatever the price.
	 */
	private boolean directMarket = false;

	private int minimumPoints = 0;

	// list data
	private List<DaoApp> itemList = new ArrayList<DaoApp>();

	// list adapter
	private AppArrayAdapter appArrayAdapter;

	// Waiting threads
	private Thread threadRefreshList = null;

	private static final int WAITING_STATE_REFRESH_LIST = 0;

	private static final int WAITING_STATE_PREPARE_JUMP_MARKET = 1;

	/**
	 * Set just before each Waiting.show so that manageWaitingCancelation knows which operation the
	 * dialog belongs to.
	 */
	private int waitingState = WAITING_STATE_REFRESH_LIST;

	/*
	 * onCreate
	 * 
	 * @see android.app.ListActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getListView().setFadingEdgeLength(0);
		getListView().setDividerHeight(0);
		getListView().setScrollingCacheEnabled(false);

		final Bundle extras = getIntent().getExtras();
		// 一覧表示するリストのタイプ
		int listType = 0;
		// Without extras, listType and minimumPoints stay 0 and directMarket stays false.
		if (extras != null) {
			listType = extras.getInt("listType");
			directMarket = extras.getBoolean("directMarket");
			minimumPoints = extras.getInt("minimumPoints");
		}

		int id = 0;
		try {
			// Any failure here is swallowed. The row layout id then stays 0 and the list type may
			// not reach CyvenorFactory.
			id = Const.getProperLayoutId("cyvenor_row");
			CyvenorFactory.setListType(listType);
		} catch (Exception e) {
		}
		// The adapter holds itemList and the factory's active AppInformation; refreshList later
		// fills it through getList.
		appArrayAdapter = new AppArrayAdapter(
				getApplicationContext(),
				id,
				this,
				CyvenorFactory.activeAppInformation,
				listType,
				minimumPoints,
				directMarket,
				itemList);
		setListAdapter(appArrayAdapter);
	}

	/*
	 * onResume
	 * 
	 * @see android.app.ListActivity#onResume()
	 */
	@Override
	protected void onResume() {
		// Waitingを開放
		Waiting.dismiss();

		// アプリ一覧JSON取得
		refreshList();

		super.onResume();
	}

	/*
	 * onPause
	 * 
	 * @see android.app.ListActivity#onPause()
	 */
	@Override
	protected void onPause() {

		// リフレッシュスレッドの動作条件を強制中断にする
		manageInterruptRefreshThread();

		// リフレッシュ中に表示しているWaitingの開放(強制的に中断する）
		Waiting.dismiss();

		super.onPause();
	}

	/*
	 * 
	 * @see android.app.ListActivity#getListAdapter()
	 */
	@Override
	public ListAdapter getListAdapter() {
		return super.getListAdapter();
	}

	/*
	 * 
	 * @see android.app.ListActivity#getListView()
	 */
	@Override
	public ListView getListView() {
		return super.getListView();
	}

	/*
	 * 
	 * @see android.app.ListActivity#getSelectedItemId()
	 */
	@Override
	public long getSelectedItemId() {
		return super.getSelectedItemId();
	}

	/*
	 * 
	 * @see android.app.ListActivity#getSelectedItemPosition()
	 */
	@Override
	public int getSelectedItemPosition() {
		return super.getSelectedItemPosition();
	}

	/*
	 * 
	 * @see android.app.ListActivity#onContentChanged()
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
	}

	/*
	 * アプリ一覧画面内の、選択アプリ詳細画面またはマーケットへの遷移。
	 * 
	 * @param l ListView
	 * 
	 * @param v View
	 * 
	 * @param position 位置
	 * 
	 * @param id ID
	 * 
	 * @see android.app.ListActivity#onListItemClick(android.widget.ListView,
	 * android.view.View, int, long)
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		super.onListItemClick(l, v, position, id);

		final DaoApp daoApp = appArrayAdapter.getItem(position);

		// 直接マーケット指定か金額がないときは直接市場
		if (directMarket
				|| (daoApp.getPrice().equalsIgnoreCase("0") || daoApp.getPrice()
						.equalsIgnoreCase(""))) {

			// Marks this wait as a market jump, so a cancel on the dialog does not finish the
			// activity.
			waitingState = WAITING_STATE_PREPARE_JUMP_MARKET;
			Waiting.show(this);

			Thread th = new Thread() {
				@Override
				public void run() {

					// Taps each start a thread, and all of them lock the same adapter, so market
					// jumps run one at a time.
					synchronized (appArrayAdapter) {

						try {
							// ID指定でDAO取得
							DaoApp daoAppGet = CyvenorFactory.getDaoApp(daoApp
									.getAppId());

							jumpMarket(daoAppGet);

						} catch (Exception e) {
							// jumpMarket was not reached, so the dialog is dismissed here.
							Waiting.dismiss();
							try {
								e.printStackTrace();

								// An UnknownHostException shows the network message; any other
								// failure shows the server message.
								final String message = e instanceof UnknownHostException ? CyvenorFactory.activeActivity
										.getString(Const
												.getProperStringId("cyvenorMessageNetworkError"))
										: CyvenorFactory.activeActivity
												.getString(Const
														.getProperStringId("cyvenorMessageServerError"));

								// A Toast must be shown from the UI thread, not from this worker.
								runOnUiThread(new Runnable() {

									public void run() {

										Toast toast = Toast.makeText(
												getApplicationContext(), message,
												Toast.LENGTH_SHORT);
										toast.show();
									}
								});
							} catch (Exception ex) {
								ex.printStackTrace();
							}

						}
					}

				}
			};
			th.start();
		} else {
			// 通常の遷移
			Intent intent = new Intent(this, AppDetailActivity.class);
			intent.putExtra("httpDataList", daoApp);
			try {
				// If the factory is not initialised, the failure is only logged and
				// AppDetailActivity gets no listType extra.
				intent.putExtra("listType", CyvenorFactory.getListType());
			} catch (UninitializedException e) {
				Log.d("CyvenorSDK", e.toString());
			}

			// ----------------------------------------------------------
			// ActivityGroupでアクティビティ遷移を行う為のフラグの指定が必要。
			// ----------------------------------------------------------
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// The detail screen is started inside WallActivity's activity group, and its window
			// replaces the current view instead of opening a separate activity.
			Window targetWindow = WallActivity.self.getLocalActivityManager()
					.startActivity("AppDetailActivity", intent);

			Log.d("send_appid", daoApp.getAppId());

			WallActivity.self.replaceView(targetWindow);
		}
	}

	/*
	 * 
	 * @see
	 * android.app.ListActivity#onRestoreInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
	}

	/*
	 * 
	 * @see
	 * android.app.ListActivity#setListAdapter(android.widget.ListAdapter)
	 */
	@Override
	public void setListAdapter(ListAdapter adapter) {
		super.setListAdapter(adapter);
	}

	/*
	 * 
	 * @see android.app.ListActivity#setSelection(int)
	 */
	@Override
	public void setSelection(int position) {
		super.setSelection(position);
	}

	/*
	 * Back ボタンにより親 Activity に処理を渡す。
	 * 
	 * @param keyCode キーコード
	 * 
	 * @param event イベント
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("CyvenorSDK", "AppListActivity.onKeyDown: back"); //$NON-NLS-1$

		// When hosted in an activity group, Back is handed to the parent so it can manage its own
		// view history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getParent() != null) {
				return getParent().onKeyDown(keyCode, event);
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/*
	 * ダウンロードタップのトラッキング送信後にマーケットIntentを発行する。
	 * 
	 * @param daoApp DTO
	 */
	public void jumpMarket(DaoApp daoApp) {

		try {
			// ダウンロードタップのトラッキング送信
			Log.d("CyvenorSDK", "sendTapTracking");
			// A tracking failure is logged and does not stop the jump.
			CyvenorFactory.sendDownloadTap(daoApp);

		} catch (Exception e) {
			MLog.e("AppListActivity.jumpMarket", "sendDownloadTap "
					+ e.getClass().getName() + " "
					+ e.getMessage()); //$NON-NLS-1$
		}

		String url = null;

		try {
			url = daoApp.getJumpUrl();
			Log.d("CyvenorTestApp", url);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Dismissed before the URL check, so the dialog also closes when there is no URL to open.
		Waiting.dismiss();

		if (url != null) {
			MLog.d("AppListActivity.jumpMarket", "url=" + url); //$NON-NLS-1$

			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(url));
			// FLAG_ACTIVITY_NEW_TASK launches the URL's handler in its own task, outside the
			// embedding activity group.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			try {
				// UIスレッド上で呼び出すことが必要。
				runOnUiThread(new Runnable() {
					public void run() {
						startActivity(intent);
					}
				});
			} catch (Exception e) {
				MLog.e("AppListActivity.jumpMarket", "market intent "
						+ e.getClass().getName() + " "
						+ e.getMessage());
			}

		}
	}

	/*
	 * リストを更新する
	 */
	public void refreshList() {

		// サーバーから取得して表示する
		threadRefreshList = new Thread() {

			@Override
			public void run() {

				if (appArrayAdapter != null) {
					// Runs on the background thread; any thread switch needed to update the list
					// is the adapter's own work.
					appArrayAdapter.getList();
				}

				// Interrupting only sets a flag; getList is not stopped by it, but an interrupted
				// refresh skips this dismiss, and onPause or the cancel handler dismisses the
				// dialog instead.
				if (!isInterrupted()) {
					Waiting.dismiss();
				}
			}
		};

		waitingState = WAITING_STATE_REFRESH_LIST;
		Waiting.show(this, true);
		threadRefreshList.start();

	}

	/*
	 * threadRefreshListを強制終了する
	 */
	private void manageInterruptRefreshThread() {
		try {
			if (threadRefreshList != null) {
				// Only the latest refresh thread is tracked; a thread replaced by a newer
				// refreshList call is no longer reachable here.
				threadRefreshList.interrupt();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * Waiting画面のCancelボタンが押されたときの処理
	 */
	@Override
	public void manageWaitingCancelation() {

		// During a market jump the cancel is ignored here, and the worker thread dismisses the
		// dialog itself.
		if (waitingState == WAITING_STATE_REFRESH_LIST) {

			// 閉じる際にWallActivityオブジェクトの遷移履歴をクリアする
			WallActivity.clearWallActivityViewHistory();

			// リフレッシュスレッドの動作条件を強制中断にする
			manageInterruptRefreshThread();

			// リフレッシュ中に表示しているWaitingの開放(強制的に中断する）
			Waiting.dismiss();

			// Finishes this activity after the view history is cleared, so the wall is not left
			// pointing at a closed list.
			super.finish();
		}
	}

}
