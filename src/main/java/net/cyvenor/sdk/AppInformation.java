/*
 * Holds the settings and identifiers the SDK sends with its requests, and keeps a persisted
 * tracking queue. Construction through init reads the manifest meta-data, settles the send mode
 * against the last mode stored in preferences and publishes it to Const, then reads the phone and
 * device identifiers and ANDROID_ID. Most getters turn a null field into "" so callers can
 * concatenate without checks. The tracking queue lives only in SharedPreferences as
 * newline-separated lines. Each add, poll or peek rebuilds it from storage, and add and poll write
 * it back, so the Activity must stay usable for as long as the queue is used.
 */
package net.cyvenor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Instances are created only through the protected constructors, and each of them runs init, so
 * every field below is filled from the manifest and device before any getter is used.
 */
public class AppInformation {

	/**
	 * end_user_id
	 */
	private String endUserId = null;

	/**
	 * client_id
	 */
	private String clientId = null;

	/**
	 * app_id
	 */
	private String applicationId = null;

	/**
	 * app_key
	 */
	private String applicationKey = null;

	/**
	 * promotion_id
	 */
	private String promotionId = null;

	/**
	 * market_id
	 */
	private String marketId = null;

	/**
	 * market
	 */
	private String market = null;

	/**
	 * 送信モード
	 */
	private int mode = 0;

	/**
	 * 加入者IMSI
	 */
	private String imsi = null;

	/**
	 * 端末IMEI
	 */
	private String imei = null;

	/**
	 * Supplies the PackageManager, the preferences and the system services in init, and the
	 * preferences the tracking queue is stored in.
	 */
	private Activity activity = null;

	/**
	 * このSDKから進んだエンドユーザーの認識番号
	 */
	private String userId = "";

	/**
	 * return値。これを利用して、次のレスポンス値が来る
	 */
	private String targetApplicationId = "";

	/**
	 * scenario イベント名の設定
	 */
	private String scenario = "";

	/**
	 * 分析の状態
	 */
	private String analyzeStatus = "";

	/**
	 * レスポンスを受け取るクラス
	 */
	private Receiver receiver = null;

	/**
	 * Kept as a plain int with no null handling, unlike the String fields; 0 until setListType is
	 * called.
	 */
	private int listType = 0;

	protected AppInformation(Activity activity)
			throws InvalidSettingException, PackageManager.NameNotFoundException {
		// A null receiver leaves getReceiver returning null until setReceiver is given a non-null
		// value.
		init(activity, null);
	}

	protected AppInformation(Activity activity, Receiver receiver)
			throws InvalidSettingException, PackageManager.NameNotFoundException {
		init(activity, receiver);
	}

	private void init(Activity activity, Receiver receiver)
			throws InvalidSettingException, PackageManager.NameNotFoundException {

		this.activity = activity;
		this.receiver = receiver;

		// Throws NameNotFoundException when the package cannot be resolved, which is why both
		// constructors declare it.
		ApplicationInfo appInfo = activity.getPackageManager()
				.getApplicationInfo(activity.getPackageName(),
						PackageManager.GET_META_DATA);
		this.clientId = appInfo.metaData.getString("net.cyvenor.sdk.CLIENT_ID");
		this.applicationId = appInfo.metaData.getString("net.cyvenor.sdk.APP_ID");
		this.applicationKey = appInfo.metaData.getString("net.cyvenor.sdk.APP_KEY");
		this.promotionId = appInfo.metaData.getString("net.cyvenor.sdk.PROMOTION_ID");
		this.market = appInfo.metaData.getString("net.cyvenor.sdk.MARKET");
		// getInt returns 0 when the MODE key is absent, so 0 is the starting mode in that case.
		this.mode = appInfo.metaData.getInt("net.cyvenor.sdk.MODE");

		// Preferenceにモードを格納し1時間以内であればモードを上書きする
		SharedPreferences sharedPreferences = activity
				.getSharedPreferences("CYVENOR_SDK_MODE",
						Activity.MODE_PRIVATE);
		int lastMode = sharedPreferences.getInt("lastMode", 0);
		long lastTime = sharedPreferences.getLong("lastTime", 0L);
		long currentTime = System.currentTimeMillis();

		// 1時間以上経っていたことがあったら
		long interval = 1000 * 60 * 60;
		// A lastTime of 0 (nothing stored yet) always counts as expired, so the manifest mode wins
		// on first run.
		if (currentTime - lastTime > interval) {

			// インテントで指定されたモードに初期化
			SharedPreferences.Editor e = sharedPreferences.edit();
			e.putInt("lastMode", mode);
			e.putLong("lastTime", 0L);
			e.commit();
		} else {
			// 最後に使ったモードが有効値だったらそれを採用する
			if (lastMode == 1
					|| lastMode == 11
					|| lastMode == 21) {
				this.mode = lastMode;
			}
		}

		// モードを上書き
		SharedPreferences.Editor e = sharedPreferences.edit();
		e.putInt("lastMode", this.mode);
		e.putLong("lastTime", System.currentTimeMillis());
		e.commit();

		// Publishing here makes Const see the settled mode, not the raw manifest value.
		Const.setMode(this.mode);

		TelephonyManager telManager = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Both identifiers may be null on devices without telephony; getImsi and getImei then
		// return "".
		this.imsi = telManager.getSubscriberId();
		this.imei = telManager.getDeviceId();

		// The marketId field is filled from ANDROID_ID, not from manifest meta-data.
		this.marketId = Settings.Secure.getString(activity.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	protected int getMode() {
		return this.mode;
	}

	public String getEndUserId() {
		if (this.endUserId == null) {
			return "";
		} else {
			return this.endUserId;
		}
	}

	public void setEndUserId(String endUserId) {
		// Null or empty input is ignored, so once set, the end user id cannot be cleared back to
		// "" through this setter.
		if (endUserId != null && !"".equalsIgnoreCase(endUserId)) {
			this.endUserId = endUserId;
		}
	}

	protected String getUserId() {
		if (this.userId == null) {
			return "";
		} else {
			return userId;
		}
	}

	protected String getClientId() {
		if (this.clientId == null) {
			return "";
		} else {
			return this.clientId;
		}
	}

	protected void setClientId(String clientId) {
		this.clientId = clientId;
	}

	protected String getApplicationId() {
		if (this.applicationId == null) {
			return "";
		} else {
			return this.applicationId;
		}
	}

	protected void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	protected String getApplicationKey() {
		if (this.applicationKey == null) {
			return "";
		} else {
			return this.applicationKey;
		}
	}

	protected void setApplicationKey(String applicationKey) {
		this.applicationKey = applicationKey;
	}

	protected String getPromotionId() {
		if (this.promotionId == null) {
			return "";
		} else {
			return this.promotionId;
		}
	}

	protected void setPromotionId(String promotionId) {
		this.promotionId = promotionId;
	}

	protected String getMarketId() {
		if (this.marketId == null) {
			return "";
		} else {
			return this.marketId;
		}
	}

	protected void setMarketId(String marketId) {
		this.marketId = marketId;
	}

	protected String getMarket() {
		if (this.market == null) {
			return "";
		} else {
			return this.market;
		}
	}

	protected void setMarket(String market) {
		this.market = market;
	}

	protected String getImsi() {
		if (this.imsi == null) {
			return "";
		} else {
			return this.imsi;
		}
	}

	protected void setImsi(String imsi) {
		this.imsi = imsi;
	}

	protected String getImei() {
		if (this.imei == null) {
			return "";
		} else {
			return this.imei;
		}
	}

	protected void setImei(String imei) {
		this.imei = imei;
	}

	protected void setUserId(String userId) {
		this.userId = userId;
	}

	protected String getTargetApplicationId() {
		if (this.targetApplicationId == null) {
			return "";
		} else {
			return this.targetApplicationId;
		}
	}

	protected void setTargetApplicationId(String targetApplicationId) {
		this.targetApplicationId = targetApplicationId;
	}

	protected String getScenario() {
		if (this.scenario == null) {
			return "";
		} else {
			return this.scenario;
		}
	}

	protected void setScenario(String scenario) {

		// Same rule as setEndUserId: null or "" keeps the previous scenario.
		if (scenario != null && !("".equalsIgnoreCase(scenario))) {
			this.scenario = scenario;
		}
	}

	protected Activity getActivity() {
		return activity;
	}

	protected void setActivity(Activity activity) {
		this.activity = activity;
	}

	protected String getAnalyzeStatus() {
		if (this.analyzeStatus == null) {
			return "";
		} else {
			return this.analyzeStatus;
		}
	}

	protected void setAnalyzeStatus(String analyzeStatus) {
		this.analyzeStatus = analyzeStatus;
	}

	protected int getListType() {
		return this.listType;
	}

	protected void setListType(int listType) {
		this.listType = listType;
	}

	protected Receiver getReceiver() {
		return this.receiver;
	}

	protected void setReceiver(Receiver receiver) {
		// A null receiver is ignored, so an existing receiver cannot be removed through this
		// method.
		if (receiver != null) {
			this.receiver = receiver;
		}
	}

	/**
	 * OS情報を"Android"に続けて各ビルド情報を";"区切りで連結した文字列
	 */
	protected String getOsString() {
		// No separator follows "Android", so release "4.0.3" yields "Android4.0.3;..." and a null
		// field leaves an empty segment such as ";;". The result always ends with ";" after eight
		// fields.
		StringBuffer sb = new StringBuffer();

		sb.append("Android");

		if (Build.VERSION.RELEASE == null) {
			sb.append(";");
		} else {
			sb.append(Build.VERSION.RELEASE).append(";");
		}

		if (Build.VERSION.INCREMENTAL == null) {
			sb.append(";");
		} else {
			sb.append(Build.VERSION.INCREMENTAL).append(";");
		}

		if (Build.VERSION.SDK == null) {
			sb.append(";");
		} else {
			sb.append(Build.VERSION.SDK).append(";");
		}

		if (Build.BRAND == null) {
			sb.append(";");
		} else {
			sb.append(Build.BRAND).append(";");
		}

		if (Build.DEVICE == null) {
			sb.append(";");
		} else {
			sb.append(Build.DEVICE).append(";");
		}

		if (Build.MODEL == null) {
			sb.append(";");
		} else {
			sb.append(Build.MODEL).append(";");
		}

		if (Build.PRODUCT == null) {
			sb.append(";");
		} else {
			sb.append(Build.PRODUCT).append(";");
		}

		if (Build.FINGERPRINT == null) {
			sb.append(";");
		} else {
			sb.append(Build.FINGERPRINT).append(";");
		}

		return sb.toString();
	}

	/**
	 * Each call rebuilds the queue from preferences, so the result reflects only what was last
	 * stored; the polled entry is removed from storage.
	 */
	protected TrackingInfo pollTrackingInfo() {
		Queue<TrackingInfo> queue = getTrackingQueue();
		TrackingInfo info = queue.poll();
		setTrackingQueue(queue);
		return info;
	}

	/**
	 * Reads without writing back, so the head entry stays stored.
	 */
	protected TrackingInfo peekTrackingInfo() {
		Queue<TrackingInfo> queue = getTrackingQueue();
		return queue.peek();
	}

	protected void addTrackingInfo(TrackingInfo info) {
		Queue<TrackingInfo> queue = getTrackingQueue();
		queue.add(info);

		// Writing the whole queue back replaces the stored list, so concurrent adds from separate
		// calls can overwrite each other.
		setTrackingQueue(queue);
	}

	private void setTrackingQueue(Queue<TrackingInfo> queue) {
		StringBuffer buf = new StringBuffer();
		for (Iterator<TrackingInfo> iterator = queue.iterator(); iterator
				.hasNext();) {

			TrackingInfo info = iterator.next();
			// Entries whose toLineString is null or empty are dropped from storage on this write.
			String line = info.toLineString();

			if (line != null && line.length() > 0) {
				buf.append(line).append("\n");
			}
		}

		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences(CyvenorFactory.PREFERENCE_NAME,
						Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// trim removes the trailing "\n" after the last entry; an empty queue stores "".
		editor.putString("TrackingList", buf.toString().trim());//$NON-NLS-1$
		editor.commit();
	}

	private Queue<TrackingInfo> getTrackingQueue() {

		Queue<TrackingInfo> retQueue = new ConcurrentLinkedQueue<TrackingInfo>();

		String[] strLines = getTrackingLines();
		if (strLines != null) {
			for (int num = 0; num < strLines.length; num++) {
				if (strLines[num] != null && strLines[num].length() > 0) {
					// Each parsed entry is bound to this AppInformation; lines that lineToMember
					// rejects are skipped and disappear at the next write.
					TrackingInfo info = new TrackingInfo(this);
					if (info.lineToMember(strLines[num])) {
						retQueue.add(info);
					}
				}
			}

			return retQueue;
		} else {
			return retQueue;
		}
	}

	private String[] getTrackingLines() {

		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences(CyvenorFactory.PREFERENCE_NAME,
						Activity.MODE_PRIVATE);
		String lines = sharedPreferences.getString("TrackingList", "");//$NON-NLS-1$

		// An empty stored value splits into a single "" element, which getTrackingQueue skips by
		// its length check, giving an empty queue.
		return lines.split("\n");//$NON-NLS-1$
	}
}
