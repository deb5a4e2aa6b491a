/*
 * Keeps a queue of install-conversion entries (TapHistory) stored as one JSON string in
 * preferences, and moves each entry through its notify, confirm and retrieve steps. start taps a
 * new entry, queues it and arms a repeating Handler callback (run). Once the delay has passed, run
 * starts a thread that calls confirmAll, then reposts itself with a jittered delay; stop only
 * clears the flag, so the next run does not repost. The Handler's monitor guards the active flag
 * and scheduling, and the queue's monitor guards every load and save. Methods that change the
 * queue reload it from storage first, so the saved string is what counts. Entries finalized as
 * errors go to a separate log capped at 20.
 */
package net.cyvenor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps pending install conversions in a queue persisted to preferences and, while active,
 * confirms them from a repeating Handler callback, on a thread of their own.
 */
public class TapHistoryNotifier implements Runnable {
	protected static final String TAG_THIS = "_Notify";

	/**
	 * Created lazily by getInstance; the activity and appInfo of the first call are kept, and
	 * later calls' arguments are ignored.
	 */
	private static TapHistoryNotifier singletonInstance = null;

	/**
	 * Built when the class initializes, so it is bound to that thread's looper and run executes
	 * there; its monitor also guards active, creation of the singleton and every post.
	 */
	private static Handler handler = new Handler();

	/**
	 * True while the callback loop is armed; stop clears it, and the next run then ends the loop
	 * instead of reposting.
	 */
	private static boolean active = false;

	/**
	 * Never replaced, since it is also the lock of every queue method.
	 */
	private final Queue<TapHistory> tapHistoryQueue = new ConcurrentLinkedQueue<TapHistory>();

	private Activity activity = null;
	private AppInformation appInfo = null;

	/**
	 * Set when confirmAll gets past its early checks; confirmAll skips passes within 3000 ms of
	 * it, and run waits sleepMiliSec from it.
	 */
	private long lastExecTime = 0;

	/**
	 * Base delay of the loop; each start call overwrites it, and getSleepTime needs it to be at
	 * least 10 so its divisor is not zero.
	 */
	private long sleepMiliSec = 1000 * 60; // default 60sec

	/**
	 * Guarded by this instance's monitor; -1 means no confirmAll pass is running.
	 */
	private Integer temporaryRemainingCount = -1;

	/**
	 * singleton pattern
	 * @param activity
	 * @param appInfo
	 * @throws JSONException
	 */
	private TapHistoryNotifier(Activity activity, AppInformation appInfo) throws JSONException {
		this.activity = activity;
		this.appInfo = appInfo;
		// Fills the queue from storage so a new instance resumes entries saved earlier.
		this.loadSavedTapHistories();
	}

	private final static TapHistoryNotifier getInstance(Activity activity, AppInformation appInfo) throws JSONException {
		// Holding the Handler lock makes concurrent first calls build a single instance; the lock
		// is reentrant, so start can call this while holding it.
		synchronized (handler) {
			if (singletonInstance == null) {
				singletonInstance = new TapHistoryNotifier(activity, appInfo);
			}
			return singletonInstance;
		}
	}

	/**
	 * インストールコンバージョンのマネージャ起動
	 * @param activity
	 * @param appInfo
	 * @param daoApp
	 * @param endUserId
	 * @param scenario
	 * @param sleepMiliSec
	 * @throws JSONException
	 * @throws ConnectTimeoutException
	 */
	protected static final void start(Activity activity, AppInformation appInfo, DaoApp daoApp, String endUserId,
			String scenario, long sleepMiliSec) throws JSONException, ConnectTimeoutException, Exception {
		synchronized (handler) {
			TapHistoryNotifier thn = getInstance(activity, appInfo);
			// Built from the singleton's activity, not necessarily the activity passed to this
			// call.
			TapHistory th = new TapHistory(thn.activity, daoApp, endUserId, scenario);
			thn.sleepMiliSec = sleepMiliSec;

			// Runs the network tap while the Handler lock is held; the loop is armed only if the
			// entry was tapped and queued, and its first delay is the plain sleepMiliSec with no
			// jitter.
			boolean queued = thn.doTapAndAddHistory(th);
			if (queued && !active) {
				active = true;
				thn.postProcess("TapHistoryNotifier start!", thn.sleepMiliSec);
			}
		}
	}

	/**
	 * マネージャ起動
	 * @param activity
	 * @param appInfo
	 * @param sleepMiliSec
	 * @throws JSONException
	 */
	protected static final void start(Activity activity, AppInformation appInfo, long sleepMiliSec) throws JSONException {
		synchronized (handler) {
			TapHistoryNotifier thn = getInstance(activity, appInfo);
			thn.sleepMiliSec = sleepMiliSec;

			// Arms the loop without adding an entry; if it is already active only the delay
			// changes.
			if (!active) {
				active = true;
				thn.postProcess("TapHistoryNotifier start!", sleepMiliSec);
			}
		}
	}

	/**
	 * マネージャ停止
	 */
	protected final static void stop() {
		synchronized (handler) {
			// The pending callback is not removed; it still fires once and then stops because
			// active is false.
			active = false;
		}
	}

	/**
	 * インストールコンバージョン開始及びキューに追加
	 * 
	 * @param tapHistory
	 * @return 処理開始しキューに追加したかどうか
	 * @throws JSONException
	 * @throws ConnectTimeoutException
	 */
	private boolean doTapAndAddHistory(TapHistory tapHistory) throws JSONException, ConnectTimeoutException, Exception {
		boolean result = false;

		synchronized (tapHistoryQueue) {
			MLog.d(TAG_THIS, "TapHistoryNotifier.doTapAndAddHistory()", "");

			// Reloads first so the duplicate check runs against what is saved, not stale memory.
			this.loadSavedTapHistories();

			for (Iterator<TapHistory> it = tapHistoryQueue.iterator(); it.hasNext();) {
				TapHistory history = it.next();
				// Matches by app id: an old entry still at STATUS_BEFORE_LOGGING is dropped so the
				// new one replaces it, while any other status ends the call with false and no tap.
				if (tapHistory.getAppId().equals(history.getAppId())) {
					MLog.d(TAG_THIS, "TapHistoryNotifier.doTapAndAddHistory()",
							tapHistory.getAppId() + ":" + tapHistory.getPackageName() + " already in queue");
					if (history.getStatus() == TapHistory.STATUS_BEFORE_LOGGING) {
						MLog.d(TAG_THIS, "TapHistoryNotifier.doTapAndAddHistory()",
								tapHistory.getAppId() + ":" + tapHistory.getPackageName()
										+ " is replaced as status if before logging");
						it.remove();
					} else {
						return false;
					}
				}
			}

			MLog.d(TAG_THIS, "TapHistoryNotifier.doTapAndAddHistory()", "do notification of tap. "
					+ tapHistory.getAppId() + "=" + tapHistory.getPackageName());
			// The tap is sent before queuing; on false nothing is saved, so a removed old entry is
			// still in storage and returns on the next load.
			result = tapHistory.doTap(appInfo);
			if (result) {
				tapHistoryQueue.add(tapHistory);
				MLog.d(TAG_THIS, "TapHistoryNotifier.doTapAndAddHistory()", tapHistoryQueue.toString());
				this.saveTapHistories();
			}
		}

		return result;
	}

	/**
	 * インストールコンバージョンのキューのリストを保存する
	 * @return 永続保存の成否
	 * @throws JSONException
	 */
	private boolean saveTapHistories() throws JSONException {
		synchronized (tapHistoryQueue) {
			String json = this.tapHistoryQueue2JSON();
			MLog.d(TAG_THIS, "TapHistoryNotifier.saveTapHistories()", json);
			SharedPreferences prefs = this.activity.getSharedPreferences(CyvenorFactory.PREFERENCE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("cyvenor_tap_history", json);
			// commit writes synchronously and returns whether the write succeeded.
			return editor.commit();
		}
	}

	/**
	 * キューをjsonに変換する
	 * @return キューのjson
	 * @throws JSONException
	 */
	private String tapHistoryQueue2JSON() throws JSONException {
		synchronized (tapHistoryQueue) {
			JSONObject json = new JSONObject();

			int count = 0;
			for (Iterator<TapHistory> it = tapHistoryQueue.iterator(); it.hasNext();) {
				TapHistory th = it.next();
				// Renumbers entries 0, 1, 2 in queue order, changing the entries themselves; keys
				// are app ids, so entries with the same id would collapse to the last one.
				th.setOrderNumber(count++);
				json.put(th.getAppId(), th.getJSON());
			}

			return json.toString();

		}
	}

	protected static String getQueueUsingJSONFormat() throws JSONException {
		// Returns an empty string until some call has created the instance, otherwise the raw
		// saved string.
		return singletonInstance != null ? singletonInstance.getSavedQueueUsingJSON() : "";
	}

	private String getSavedQueueUsingJSON() throws JSONException {
		SharedPreferences prefs = activity.getSharedPreferences(CyvenorFactory.PREFERENCE_NAME, Context.MODE_PRIVATE);
		return prefs.getString("cyvenor_tap_history", "");
	}

	/**
	 * キューのリストを読み込む
	 * @throws JSONException
	 */
	private void loadSavedTapHistories() throws JSONException {
		synchronized (tapHistoryQueue) {
			// Empties the in-memory queue and refills it from storage; an empty saved string leaves
			// it empty.
			tapHistoryQueue.clear();

			String savedJson = this.getSavedQueueUsingJSON();
			MLog.d(TAG_THIS, "TapHistoryNotifier.loadSavedTapHistories()", savedJson);
			if (savedJson.length() > 0) {
				JSONObject json = new JSONObject(savedJson);
				Iterator<String> it = json.keys();

				List<TapHistory> list = new ArrayList<TapHistory>();
				while (it.hasNext()) {
					// Each value is expected to be a JSON object holding one entry; any other
					// value makes the cast throw.
					JSONObject tapJson = (JSONObject) json.get(it.next());
					TapHistory tapHistory = new TapHistory(activity, tapJson);
					list.add(tapHistory);
				}
				// JSON object key order is not fixed, so entries are sorted by TapHistory's own
				// ordering before being queued.
				Collections.sort(list);
				tapHistoryQueue.addAll(list);
			}
		}
	}

	/**
	 * インストールコンバージョン送信
	 * @param activity
	 * @param appInfo
	 * @return 常に0を返す
	 * @throws Exception
	 */
	protected static int confirmOfferResultAll(Activity activity, AppInformation appInfo) throws Exception {
		runInstallReport(activity, appInfo);
		// Always 0, because the sending happens on another thread after this returns.
		return 0;
	}

	/**
	 * インストールコンバージョンを別スレッドで送信
	 * @param activity
	 * @param appInfo
	 */
	protected static void runInstallReport(Activity activity, AppInformation appInfo) throws Exception {
		// Makes sure the singleton exists before the new thread reads it.
		getInstance(activity, appInfo);
		Thread nThread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (singletonInstance != null) {
					singletonInstance.confirmAll();
				}
			}
		});

		nThread.start();
	}

	/**
	 * 全広告情報の手元のインストール回数/バージョンをリセット
	 * @param context
	 * @param appInfo
	 */
	protected static void resetTapStatusAll(Activity context, AppInformation appInfo) throws Exception {
		TapHistoryNotifier thn = getInstance(context, appInfo);
		thn.resetTapStatus();
	}

	/**
	 * 全広告情報の手元のインストール回数/バージョンをリセット
	 */
	protected void resetTapStatus() {
		synchronized (tapHistoryQueue) {
			try {
				// In the finally block below the save runs in every case, also after an early
				// return on an empty queue or a failed load, so storage ends up matching what the
				// queue holds at that point.
				this.loadSavedTapHistories();

				if (tapHistoryQueue == null || tapHistoryQueue.size() == 0) {
					return;
				}

				for (Iterator<TapHistory> it = tapHistoryQueue.iterator(); it.hasNext();) {
					TapHistory tapHistory = it.next();
					tapHistory.resetStatus();
				}
			} catch (Exception e) {
				MLog.e(TAG_THIS, "TapHistoryNotifier.resetAllTapStatus()", e.getClass().getName() + " "
						+ e.getMessage());
			} finally {
				try {
					this.saveTapHistories();
				} catch (JSONException e) {
					MLog.e(TAG_THIS, "TapHistoryNotifier.resetAllTapStatus()", e.getClass().getName() + " "
							+ e.getMessage());
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * キューに格納されたインストールコンバージョン全送信
	 * @return キューに残っている件数
	 */
	protected int confirmAll() {
		// A value of 0 or more means a confirmAll pass is already running; callers get its
		// starting queue size instead of starting a second pass. The pass is claimed under the
		// same lock as the check, so two callers cannot both pass it; the finally block below
		// puts it back to -1.
		synchronized (this) {
			if (temporaryRemainingCount >= 0) {
				return temporaryRemainingCount;
			}
			temporaryRemainingCount = tapHistoryQueue.size();
		}

		synchronized (tapHistoryQueue) {
			// Entries polled in this pass that stay queued; put back when the pass ends, also when it
			// fails partway.
			Queue<TapHistory> remainQueue = new ConcurrentLinkedQueue<TapHistory>();
			try {
				// Rebuilds the queue from storage; an empty queue returns 0, and the finally block
				// still saves and resets the count.
				this.loadSavedTapHistories();

				if (tapHistoryQueue == null || tapHistoryQueue.size() == 0) {
					return 0;
				}

				// Example: lastExecTime 8500 and now 10000 gives 1500, under 3000, so the current
				// size is returned and nothing is sent.
				if (System.currentTimeMillis() - lastExecTime < 3000) {
					return tapHistoryQueue.size();
				}

				synchronized (this) {
					// The count of the loaded queue, published before sending so concurrent callers
					// see it.
					temporaryRemainingCount = tapHistoryQueue.size();
				}
				lastExecTime = System.currentTimeMillis();
				MLog.d(TAG_THIS, "TapHistoryNotifier.confirmAll()", "the history queue is loaded.");

				// Without an active connected network the entries stay untouched and their count
				// is returned; lastExecTime is already set, so the next pass waits 3 seconds.
				ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = cm.getActiveNetworkInfo();
				if (netInfo == null) {
					MLog.d(TAG_THIS, "_Noti null");
					return tapHistoryQueue.size();
				} else if (!netInfo.isConnected()) {
					MLog.d(TAG_THIS, "_Noti !netInfo.isConnected()");
					return tapHistoryQueue.size();
				}
				MLog.d(TAG_THIS, "TapHistoryNotifier.confirmAll()", "the confirming network is passed.");

				// Every entry is polled once; only those put into remainQueue survive, and they are
				// put back into the emptied queue in the finally block.
				while (!tapHistoryQueue.isEmpty()) {
					TapHistory tapHistory = tapHistoryQueue.poll();
					// Timed-out entries are never sent: finalizeOnError true moves them to the
					// error log, otherwise they stay queued.
					if (tapHistory.isTimeout()) {
						if (tapHistory.finalizeOnError(appInfo)) {
							addLocalError(tapHistory);
						} else {
							remainQueue.add(tapHistory);
						}
						continue;
					}

					try {
						// Entries not flagged for sending are still sorted by status in the
						// finally block below.
						if (tapHistory.isSendOfferStatus()) {
							this.sendOfferStatus(tapHistory);
						}
					} catch (ConnectionPoolTimeoutException e) {
						MLog.e(TAG_THIS, "TapHistoryNotifier.confirmAll()", e.getClass().getName() + " "
								+ e.getMessage());
					} catch (ConnectTimeoutException e) {
						MLog.e(TAG_THIS, "TapHistoryNotifier.confirmAll()", e.getClass().getName() + " "
								+ e.getMessage());
					} catch (Exception e) {
						MLog.e(TAG_THIS, "TapHistoryNotifier.confirmAll()", e.getClass().getName() + " "
								+ e.getMessage());
					} finally {
						// status 101 leaves the queue, the others stay unless finalized as errors
						switch (tapHistory.getStatus()) {
						// Completed entries are not put in remainQueue, which is how they leave
						// the queue.
						case TapHistory.STATUS_ALL_PASSED:
							break;
						case TapHistory.STATUS_ERROR_INSTALLED_BY_ANOTHER_APP:
							if (tapHistory.finalizeOnError(appInfo)) {
								addLocalError(tapHistory);
							} else {
								remainQueue.add(tapHistory);
							}
							break;
						case TapHistory.STATUS_ERROR_INSTALLED_DUPLICATED:
							if (tapHistory.finalizeOnError(appInfo)) {
								addLocalError(tapHistory);
							} else {
								remainQueue.add(tapHistory);
							}
							break;
						default:
							remainQueue.add(tapHistory);
							break;
						}
					}
				}
			} catch (Exception e) {
				// Failures outside a single entry, such as a load or error-log failure, end the
				// loop early; polled entries kept so far still go back in the finally block.
				MLog.e(TAG_THIS, "TapHistoryNotifier.confirmAll()", e.getClass().getName() + " " + e.getMessage());
			} finally {
				// Kept entries go after any entries never polled, so after an early stop the kept
				// ones move behind those.
				tapHistoryQueue.addAll(remainQueue);
				try {
					this.saveTapHistories();
				} catch (JSONException e) {
					MLog.e(TAG_THIS, "TapHistoryNotifier.confirmAll()", e.getClass().getName() + " "
							+ e.getMessage());
					e.printStackTrace();
				}
				synchronized (this) {
					temporaryRemainingCount = -1;
				}
			}
			// The count still queued after the put-back and save.
			return tapHistoryQueue.size();
		}
	}

	private void sendOfferStatus(TapHistory tapHistory) throws Exception {
		if (tapHistory != null) {
			// The checks below have no else, so one call can take an entry through several steps
			// when a step moves its status on to the next checked value.
			if (TapHistory.STATUS_BEFORE_INSTALLING == tapHistory.getStatus() || TapHistory.STATUS_BEFORE_INSTALLING_RETRY == tapHistory.getStatus()) {
				// 11 or 12: インストールイベント通知
				MLog.d(TAG_THIS, "TapHistoryNotifier.sendTapStatus()", "do notification of installing. "
						+ tapHistory.getAppId() + "=" + tapHistory.getPackageName());
				tapHistory.doNotify(appInfo);
			}
			if (TapHistory.STATUS_BEFORE_CONFIRMATION_ON_DEVICE == tapHistory.getStatus() || TapHistory.STATUS_BEFORE_APROVAL_BY_ADVERTISER == tapHistory.getStatus()) {
				// 21 or 22: 確認イベント通知
				MLog.d(TAG_THIS, "TapHistoryNotifier.sendTapStatus()", "do confirm installing result. "
						+ tapHistory.getAppId() + "=" + tapHistory.getPackageName());
				tapHistory.doConfirm(appInfo);
			}
			if (TapHistory.STATUS_BEFORE_RETRIEVE == tapHistory.getStatus()) {
				// 31: 結果取得
				MLog.d(TAG_THIS, "TapHistoryNotifier.sendTapStatus()", "do retrieve installing result. "
						+ tapHistory.getAppId() + "=" + tapHistory.getPackageName());
				tapHistory.doRetrieve(appInfo);
			}
			tapHistory.checkStatus();
		}
	}

	@Override
	public void run() {
		synchronized (handler) {
			// The loop ends here without reposting, so stop takes effect at the next scheduled
			// run.
			if (!active) {
				MLog.d(TAG_THIS, "TapHistoryNotifier.run()", "stop background process. ");
			} else if (System.currentTimeMillis() - lastExecTime < sleepMiliSec) {
				this.postProcess("Skip and post delayed!");
			} else {
				MLog.d(TAG_THIS, "TapHistoryNotifier.run()", "do confirm queue.");
				// confirmAll does network sends, so it runs off the Handler's thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						int c = confirmAll();
						MLog.d(TAG_THIS, "TapHistoryNotifier.run()", new StringBuffer("Queue count is ").append(c)
								.toString());
					}
				}).start();
				// Reposts right away without waiting for the thread; an overlapping pass returns
				// the running pass's count through temporaryRemainingCount.
				this.postProcess("Unconfirmed count post delayed!");
			}
		}
	}

	protected void postProcess(String msg) {
		this.postProcess(msg, this.getSleepTime());
	}

	protected void postProcess(String msg, long sleepTime) {
		synchronized (handler) {
			MLog.d(TAG_THIS, "TapHistoryNotifier.run()",
					new StringBuffer(msg).append(" : sleep time = ").append(sleepTime).append("ms").toString());
			// Posts this instance itself, so each delayed run calls run above.
			handler.postDelayed(this, sleepTime);
		}
	}

	private long getSleepTime() {
		Random r = new Random();
		// nextLong can be negative, so the remainder lies strictly between minus and plus a tenth;
		// with 60000 the delay is 54001 to 65999 ms.
		return this.sleepMiliSec + (r.nextLong() % (this.sleepMiliSec / 10));
	}

	/**
	 * 最近のエラー20件を取得
	 * @return json形式のエラー
	 */
	protected static String loadErrorsUsingJSON() {
		return singletonInstance != null ? singletonInstance.loadLocalErrorUsingJSON() : "";
	}

	/**
	 * ローカルエラーをロードする
	 * @return ローカルエラーログ
	 */
	protected String loadLocalErrorUsingJSON() {
		// Read through Const's preferences, not the activity preferences that hold the queue.
		SharedPreferences pref = Const.getPreferences();
		return pref.getString("cyvenor_tap_errors", "");
	}

	/**
	 * 20個まで保存可能なローカルエラーログを取得
	 * @return TapHistoryログリスト
	 */
	protected List<TapHistory> loadLocalErrorList() throws JSONException {
		synchronized (tapHistoryQueue) {
			List<TapHistory> errorList = new ArrayList<TapHistory>();
			String savedErrors = loadLocalErrorUsingJSON();
			if (savedErrors.length() > 0) {
				JSONObject json = new JSONObject(savedErrors);
				Iterator<String> it = json.keys();

				while (it.hasNext()) {
					JSONObject tapJson = (JSONObject) json.get(it.next());
					TapHistory tapHistory = new TapHistory(activity, tapJson);
					errorList.add(tapHistory);
				}
				// Sorted so that addLocalError drops entries from the front of this order.
				Collections.sort(errorList);
			}

			return errorList;
		}
	}

	/**
	 * ローカルエラーログ追加
	 * @param tapHistory
	 * @return 永続保存の成否
	 */
	private boolean addLocalError(TapHistory tapHistory) throws JSONException {
		synchronized (tapHistoryQueue) {
			List<TapHistory> errorList = loadLocalErrorList();
			// Drops from the front until 19 remain, then appends, so at most 20 are saved; with 20
			// stored, one is dropped before the new one is added.
			while (errorList.size() >= 20) {
				errorList.remove(0);
			}
			errorList.add(tapHistory);

			JSONObject json = new JSONObject();
			for (Iterator<TapHistory> it = errorList.iterator(); it.hasNext();) {
				TapHistory th = it.next();
				// Keyed by app id, so a newer error for the same app overwrites the older one and
				// fewer than 20 may be saved.
				json.put(th.getAppId(), th.getJSON());
			}

			String jsonStr = json.toString();
			MLog.d(TAG_THIS, "TapHistoryNotifier.saveLocalError()", jsonStr);

			SharedPreferences pref = Const.getPreferences();
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("cyvenor_tap_errors", jsonStr);
			return editor.commit();
		}
	}

	protected static int confirmOfferResultAll(Activity activity, AppInformation appInfo, long sleepMiliSec)
			throws Exception {
		TapHistoryNotifier thn = getInstance(activity, appInfo);
		// Starts the loop as start does, or only changes its delay when it is already running.
		start(activity, appInfo, sleepMiliSec);
		// Unlike the other variant this sends on the calling thread and returns the count still
		// queued, or a running pass's starting count.
		return thn.confirmAll();
	}
}
