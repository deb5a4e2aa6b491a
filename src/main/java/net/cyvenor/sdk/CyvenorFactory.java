package net.cyvenor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cyvenor.util.ServerMaintenanceException;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * CyvenorFactory is a factory class for Cyvenor SDK framework. This class will
 * provide you methods to interact with Cyvenor Server easily.
 * </p>
 * 
 * 
 */
public final class CyvenorFactory {

	/**
	 * Preference name to save Cyvenor's information.
	 */
	protected static final String PREFERENCE_NAME = "CYVENOR_SDK_PREFERENCE";

	/**
	 * Active AppInformation instance.
	 */
	protected static AppInformation activeAppInformation = null;

	/**
	 * Active Activity instance.
	 */
	protected static Activity activeActivity = null;

	/**
	 * AppInformation instances keyed by package name.
	 */
	private static Map<String, AppInformation> appInformationHash = new HashMap<String, AppInformation>();

	/**
	 * Whether the install has already been reported in test mode.
	 */
	private static boolean testModeInstalled = false;
	
	/**
	 * The shared monitor for the synchronized blocks below. Java monitors are reentrant, so
	 * startReward can call initialize while already holding it.
	 */
	private static final Object lock = new Object();
	
	/**
	 * Initialize Cyvenor SDK.
	 * 
	 * @param activity
	 *            instance of <code>Activity</code>
	 * @throws InvalidSettingException
	 *             this exception is thrown when you give wrong values.
	 * @throws PackageManager.NameNotFoundException
	 */
	public static final void initialize(Activity activity)
			throws InvalidSettingException, PackageManager.NameNotFoundException {
		synchronized(lock){
			// Recreates the map if it was ever set to null, so the containsKey below cannot fail
			// on a null map.
			if (appInformationHash == null) {
				appInformationHash = new HashMap<String, AppInformation>();
			}
			// One AppInformation is kept per package name. Later calls reuse it, so a receiver,
			// user id and scenario set earlier persist across activities of the same package.
			if (!appInformationHash.containsKey(activity.getPackageName())) {
				/* If appInformation is not exist in Map, create it. */
				AppInformation appInformation = new AppInformation(activity);
				appInformationHash.put(activity.getPackageName(), appInformation);
			}
			// The active entry always follows the package of the most recent activity passed in.
			activeAppInformation = appInformationHash.get(activity
					.getPackageName());
	
			activeActivity = activity;
		}
	}

	/**
	 * Start to get reward history. You have to set this parameter when call at
	 * first, because other methods of Cyvenor depend on this information.
	 * 
	 * @param activity
	 *            current activity.
	 * @param receiver
	 *            instance of Receiver class. This parameter can be null.
	 * @param endUserId
	 *            end user id.
	 * @param scenario
	 *            scenario for splitting a case in end user.
	 * @param autoNotifier
	 *            whether sending notification timer to you.
	 * @param sleepMiliSec
	 *            sleep time mili second. this parameter is not used when
	 *            <code>autoNotifier</code> parameter is false.
	 * @throws InvalidSettingException
	 *             this exception is thrown when you give wrong values.
	 * @throws PackageManager.NameNotFoundException
	 */
	public static final void startReward(Activity activity, Receiver receiver,
			String endUserId, String scenario, boolean autoNotifier,
			long sleepMiliSec) throws InvalidSettingException,
			PackageManager.NameNotFoundException {
		synchronized(lock){
			// Must run first: it guarantees activeAppInformation is non-null before the setters
			// below.
			CyvenorFactory.initialize(activity);
	
			activeAppInformation.setReceiver(receiver);
			activeAppInformation.setEndUserId(endUserId);
			activeAppInformation.setScenario(scenario);
	
			if (autoNotifier) {
				try {
					TapHistoryNotifier.start(activity, activeAppInformation, sleepMiliSec);
				} catch (JSONException e) {
					throw new InvalidSettingException(e.getMessage());
				}
			}
		}
	}

	/**
	 * Start to get reward history. You have to set this parameter when call at
	 * first, because other methods of Cyvenor depend on this information.
	 * 
	 * @param activity
	 *            current activity.
	 * @param receiver
	 *            instance of Receiver class. This parameter can be null.
	 * @param endUserId
	 *            end user id.
	 * @param scenario
	 *            scenario for splitting a case in end user.
	 * @throws InvalidSettingException
	 *             this exception is thrown when you give wrong values.
	 * @throws PackageManager.NameNotFoundException
	 */
	public static final void startReward(Activity activity, Receiver receiver,
			String endUserId, String scenario) throws InvalidSettingException,
			PackageManager.NameNotFoundException {
		synchronized(lock){
			// 60000 ms is positive, so this overload always starts the notifier.
			CyvenorFactory.startReward(activity, receiver, endUserId, scenario, 60000L);
		}
	}
	
	/**
	 * Start to get reward history. You have to set this parameter when call at
	 * first, because other methods of Cyvenor depend on this information.
	 * 
	 * @param activity
	 *            current activity.
	 * @param receiver
	 *            instance of Receiver class. This parameter can be null.
	 * @param endUserId
	 *            end user id.
	 * @param scenario
	 *            scenario for splitting a case in end user.
	 * @param sleepMiliSec
	 *            sleep time mili second. if this parameter is 0 or less than 0,
	 *            the reward history is not started.
	 * @throws InvalidSettingException
	 *             this exception is thrown when you give wrong values.
	 * @throws PackageManager.NameNotFoundException
	 */
	public static final void startReward(Activity activity, Receiver receiver,
			String endUserId, String scenario, long sleepMiliSec)
			throws InvalidSettingException, PackageManager.NameNotFoundException {
		synchronized(lock){
			CyvenorFactory.initialize(activity);
	
			activeAppInformation.setReceiver(receiver);
			activeAppInformation.setEndUserId(endUserId);
			activeAppInformation.setScenario(scenario);
	
			// A zero or negative sleep skips only the notifier. Receiver, user id and scenario are
			// still stored.
			if (sleepMiliSec > 0) {
				try {
					TapHistoryNotifier
							.start(activity, activeAppInformation, sleepMiliSec);
				} catch (JSONException e) {
					throw new InvalidSettingException(e.getMessage());
				}
			}
		}
	}

	/**
	 * Start to get reward history. You have to set this parameter when call at
	 * first, because other methods of Cyvenor depend on this information. This
	 * method is a simple method. if you need to set <code>Receiver</code>
	 * instance, use
	 * {@link #startReward(Activity, Receiver, String, String, boolean, long)},
	 * 
	 * @param activity
	 *            current activity.
	 * @param endUserId
	 *            end user id.
	 * @param scenario
	 *            scenario for splitting a case in end user.
	 * @throws InvalidSettingException
	 *             this exception is thrown when you give wrong values.
	 * @throws PackageManager.NameNotFoundException
	 */
	public static final void startReward(Activity activity, String endUserId,
			String scenario) throws InvalidSettingException,
			PackageManager.NameNotFoundException {
		synchronized(lock){
			// No receiver, the notifier enabled, and the same 60000 ms sleep as the four-argument
			// overload with a receiver.
			CyvenorFactory.startReward(activity, null, endUserId, scenario, true, 60000L);
		}
	}

	/**
	 * Start to get confirmation history.
	 * 
	 * @param activity
	 *            current activity.
	 * @param sleepMiliSec
	 *            sleep time mili second. nothing is started if 0 or less.
	 * @throws InvalidSettingException
	 *             this exception is thrown when you give wrong values.
	 */
	public static final void startConfirmation(Activity activity,
			long sleepMiliSec) throws InvalidSettingException {
		// Does not initialize and takes no lock. It passes activeAppInformation as it stands, so
		// initialize or startReward must have run before.
		if (sleepMiliSec > 0) {
			try {
				TapHistoryNotifier.start(activity, activeAppInformation,
						sleepMiliSec);
			} catch (JSONException e) {
				throw new InvalidSettingException(e.getMessage());
			}
		}
	}

	/**
	 * Stop reward history.
	 * 
	 * @throws InvalidSettingException
	 *             this exception is thrown when you give wrong values.
	 */
	public static final void stopConfirmation() throws InvalidSettingException {
		TapHistoryNotifier.stop();
	}
	
	/**
     * Run the install report for the active application.
     * 
     * @return always -1.
     * @throws UninitializedException
     *             Call CyvenorFactory.initialize(Activity) before to call it.
     * @throws Exception
     *             Server error.
     */
    public static int confirmOfferResultAll() throws UninitializedException,
            Exception {
    	synchronized(lock){
	        if (activeAppInformation == null) {
	            throw new UninitializedException(
	                    "Call CyvenorFactory.initialize(Activity) before confirmOfferResultAll!");
	        }
	        
	        runInstallReport();
	        
	        // The result is -1 whatever the install report does. Use confirmOfferResultAll(long)
	        // to get the notifier's result.
	        return -1;
    	}
    }
    
    /**
     * 全てのタップ履歴の状態をリセットする。
     * 
     * @throws UninitializedException インスタンスが生成されていない場合
     * @throws Exception　ネットワークエラー等の場合
     */
    protected static void resetAllHistoryStatus() throws UninitializedException,
    Exception {
    	synchronized(lock){
	    	if (activeAppInformation == null) {
	    		throw new UninitializedException(
	                    "Call CyvenorFactory.initialize(Activity) before resetHistoryStatusAll!");
	    	}
	    	
	    	TapHistoryNotifier.resetTapStatusAll(activeActivity,
	        		activeAppInformation);
    	}
    }
	
	/** 
	 * 指定されたタイトルとメッセージを表示するダイアログを表示する
	 * @param activity now activity
	 * @param termDays 何日間の期間内でユーザー登録済みかチェック
	 * @param minimumPoints このポイント未満の場合にダイアログを表示
	 * @param title　ダイアログのタイトル
	 * @param message　表示メッセージ
	 * @param goLabel ボタンの文字
	 */
	public static final void confirmMembership(Activity activity,long termDays,int minimumPoints,String endUserId,String scenario,String title,String message,String goLabel,String confirmLabel)
	throws InvalidSettingException,
		PackageManager.NameNotFoundException {
		confirmMembership(activity,termDays,minimumPoints,endUserId,scenario,title,message,goLabel,confirmLabel,false);
	}

	public static final void confirmMembership(Activity activity,long termDays,int minimumPoints,String endUserId,String scenario,String title,String message,String goLabel,String confirmLabel,boolean firstlauncher)
    throws InvalidSettingException,
        PackageManager.NameNotFoundException {
		
		// ユーザ情報を取得するためにインスタンスを生成
		synchronized(lock){
			// Created before startReward so the same User instance is registered as the Receiver
			// and later asked for its points.
			final User user = User.getInstance(activity, "");
			
			 // リワード履歴取得を開始
			startReward(activity,user,endUserId,scenario);
	
			// ユーザー登録の履歴保存のためのSharedPreferenceインスタンス取得
			SharedPreferences pref = activeActivity.getSharedPreferences(User.PREF_NAME_USER_POINTS,
                    Activity.MODE_PRIVATE);
			long lastmemberconfirmtime = pref.getLong("lastMembershipConfirmedTime", 0);
	
			// With no stored time and firstlauncher false, the first call only records the current
			// time and shows nothing. With firstlauncher true, a stored 0 makes the elapsed time
			// the whole epoch value, so only the points test decides.
			if (!firstlauncher && lastmemberconfirmtime == 0) {
				// 初回の通知はしない（現在の時間を保存）
				SharedPreferences.Editor editor = pref.edit();
				editor.putLong("lastMembershipConfirmedTime",
						System.currentTimeMillis());
				editor.commit();
			} else if (System.currentTimeMillis() - lastmemberconfirmtime > termDays
					* (24 * 60 * 60 * 1000) 
					&& (minimumPoints > user.getPoints())) {
				MembershipDialog dialog = new MembershipDialog(activity,
						title, message, goLabel, confirmLabel);
				dialog.show();
				// 現在の時間を保存
				SharedPreferences.Editor editor = pref.edit();
				// Reset only when the dialog is shown, so the next dialog waits at least another
				// termDays.
				editor.putLong("lastMembershipConfirmedTime",
						System.currentTimeMillis());
				editor.commit();
			}
		}
	}
	
	/**
	 * Send contents install status. For example, when a user clicked
	 * install button, call this method.
	 * 
	 * And get the install status after UI activity.
	 * 
	 * @throws UninitializedException
	 *             Call CyvenorFactory.initialize(Activity) before to call it.
	 */
	public static final void sendAction() throws UninitializedException {
		if (activeAppInformation == null) {
			throw new UninitializedException(
					"Call CyvenorFactory.initialize(Activity) before sendAction!");
		}

		/* Check network info */
		ConnectivityManager cm = (ConnectivityManager) activeActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// With no connected network nothing is sent or saved, so a later call tries again.
		if (netInfo != null && netInfo.isConnected()) {

			/* Check preference to confirm whether already install or not. */
			SharedPreferences pref = activeActivity.getSharedPreferences(
					PREFERENCE_NAME, Activity.MODE_PRIVATE);
			// The key is per application id, so several applications in one package keep separate
			// install states.
			String status = pref.getString(
					"CYVENOR" + activeAppInformation.getApplicationId(), "");

			// Any stored value other than "installed" (case-insensitive), including the ""
			// default, causes a send. In test mode the flag is static and not persisted, so the
			// install is sent once per process even after the preference says "installed".
			if (!status.equalsIgnoreCase("installed")
					|| (Const.isInTestMode() && !testModeInstalled)) {
				/* Send tracking info to CyvenorServer. */
				TrackingInfo info = new TrackingInfo(activeAppInformation);
				info.setType(TrackingInfo.TYPE_INSTALL);
				// The tracking send runs on its own thread. The browser is opened and the status
				// saved without waiting for it, so the preference says "installed" whatever that
				// send's outcome.
				new Thread(info).start();

				/* Run tracking url of this application on device browser. */

				/* Create app request */
				List<NameValuePair> paramList = new ArrayList<NameValuePair>();
				AppRequest appRequest = new AppRequest(activeAppInformation);
				String reportUrl = appRequest.createGetUrl(
						Const.getUrl("track"), paramList);

				/* Run browser to show status in device. */
				Uri uri = Uri.parse(reportUrl);
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				activeActivity.startActivity(i);

				/* Save status into preference. */
				SharedPreferences.Editor editor = pref.edit();
				editor.putString(
						"CYVENOR" + activeAppInformation.getApplicationId(),
						"installed");
				// commit writes synchronously, so the status is stored before this method returns.
				editor.commit();

				/* The test mode */
				if (Const.isInTestMode()) {
					testModeInstalled = true;
				}
			}
		}
	}

	/**
	 * Set list type for the active application.
	 * 
	 * @throws UninitializedException
	 *             Call CyvenorFactory.initialize(Activity) before to call it.
	 */
	public static final void setListType(int type)
			throws UninitializedException {
		if (activeAppInformation == null) {
			throw new UninitializedException(
					"Call CyvenorFactory.initialize(Activity) before set type!");
		}

		activeAppInformation.setListType(type);
	}
	
	/**
	 * Get list type for Cyvenor SDK
	 * @return listType
	 * @throws UninitializedException
	 */
	protected static final int getListType() throws UninitializedException {
		if (activeAppInformation == null) {
			throw new UninitializedException(
					"Call CyvenorFactory.initialize(Activity) before set type!");
		}

		return activeAppInformation.getListType();	
	}
	
	/**
	 * Send page info to Cyvenor server for analyzing status.
	 * 
	 * @param targetApplicationId
	 *            id of the viewed application
	 */
	protected static final void sendView(String targetApplicationId)
			throws UninitializedException {
		if (activeAppInformation == null) {
			throw new UninitializedException(
					"Call CyvenorFactory.initialize(Activity) before sendView!");
		}

		TrackingInfo info = new TrackingInfo(activeAppInformation);
		info.setType(TrackingInfo.TYPE_VIEW);
		info.addParam("cuid", activeAppInformation.getEndUserId());
		info.addParam("aid", targetApplicationId);
		// Sent on a new thread so the caller does not wait on the network; the same holds for the
		// other tracking sends.
		new Thread(info).start();
	}

	/**
	 * Set scenario about end user.
	 * 
	 * @param scenario
	 *            scenario for splitting a case in end user.
	 */
	public static void setScenario(String scenario) {
		// Requires initialize to have run. Otherwise activeAppInformation is null and this throws
		// NullPointerException. The same applies to the other getters and setters that read it
		// directly.
		activeAppInformation.setScenario(scenario);
	}

	/**
	 * Get scenario about end user.
	 * 
	 * @return scenario for splitting a case in end user.
	 */
	public static String getScenario() {
		return activeAppInformation.getScenario();
	}

	/**
	 * Set user id specified.
	 * 
	 * @param endUserId
	 *            end user id.
	 */
	public static void setEndUserId(String endUserId) {
		activeAppInformation.setEndUserId(endUserId);
	}

	/**
	 * Get endUserId about end user.
	 * 
	 * @return end user id for working cyvenor SDK.
	 */
	public static String getEndUserId() {
		return activeAppInformation.getEndUserId();
	}

	/**
	 * This is a utility method to create Intent instance.
	 * 
	 * <pre>
	 * startActivity(CyvenorFactory.getIntent(this));
	 * </pre>
	 * 
	 * @return Intent instance with wall activity.
	 */
	public static Intent getIntent(Activity activity) {
		return new Intent(activity, WallActivity.class);
	}
	
	/**
	 * This is a utility method to create Intent instance.
	 * 
	 * <pre>
	 * startActivity(CyvenorFactory.getIntent(this));
	 * </pre>
	 * 
	 * @param 	activity
	 * @param 	endUserId
	 * @return 	Intent instance with wall activity.
	 */
	public static Intent getIntent(Activity activity, String endUserId) {
		// Changes the active user id at once, whether or not the returned intent is ever started.
		setEndUserId(endUserId);
		return new Intent(activity, WallActivity.class);
	}
	
	/**
	 * This is a utility method to create Intent instance.
	 * 
	 * <pre>
	 * startActivity(CyvenorFactory.getIntent(this));
	 * </pre>
	 * 
	 * @param 	activity
	 * @param 	endUserId
	 * @param 	scenario
	 * @return 	Intent instance with wall activity.
	 */
	public static Intent getIntent(Activity activity, String endUserId, String scenario) {
		setEndUserId(endUserId);
		setScenario(scenario);
		return new Intent(activity, WallActivity.class);
	}
	
	/**
	 * This is a utility method to create Intent instance.
	 * 
	 * <pre>
	 * startActivity(CyvenorFactory.getDetailIntent(this, appId));
	 * </pre>
	 * 
	 * @param 	activity
	 * @param 	appId
	 * @return 	Intent instance with detail activity.
	 */
	public static Intent getDetailIntent(Activity activity, String appId) {
		final Intent intent = new Intent(activity, AppDetailActivity.class);
		DaoApp daoApp = new DaoApp();
		daoApp.setAppId(appId);
		intent.putExtra("httpDataList", daoApp);
		try {
			// Before initialize the exception is swallowed, and the intent carries no listType
			// extra.
			intent.putExtra("listType", getListType());
		} catch (UninitializedException e) {
			// Ignore
		}
		// If AppDetailActivity is already in the task, the activities above it are cleared and
		// that instance receives the intent.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}
	
	/**
	 * This is a utility method to create Intent instance.
	 * 
	 * <pre>
	 * startActivity(CyvenorFactory.getDetailIntent(this, appId, endUserId));
	 * </pre>
	 * 
	 * @param 	activity
	 * @param 	appId
	 * @param 	endUserId
	 * @return 	Intent instance with detail activity.
	 */
	public static Intent getDetailIntent(Activity activity, String appId, String endUserId) {
		setEndUserId(endUserId);
		return getDetailIntent(activity, appId);
	}
	
	/**
	 * This is a utility method to create Intent instance.
	 * 
	 * <pre>
	 * startActivity(CyvenorFactory.getDetailIntent(this, appId, endUserId, scenario));
	 * </pre>
	 * 
	 * @param 	activity
	 * @param 	appId
	 * @param 	endUserId
	 * @param 	scenario
	 * @return 	Intent instance with detail activity.
	 */
	public static Intent getDetailIntent(Activity activity, String appId, String endUserId, String scenario) {
		setEndUserId(endUserId);
		setScenario(scenario);
		return getDetailIntent(activity, appId);
	}
	
	/**
	 * Common Tracking Method.
	 * 
	 * @param daoApp working daoApp
	 * @throws UninitializedException not initialized exception
	 */
	protected static final void sendDownloadTap(DaoApp daoApp)
			throws UninitializedException {
		if (activeAppInformation == null) {
			throw new UninitializedException(
					"Call CyvenorFactory.initialize(Activity) before sendDownloadTap!");
		}
		
		String endUserId = getEndUserId();
		String scenario = getScenario();
		sendDownloadTap(daoApp,endUserId,scenario);
	}
	
	/**
	 * Common Tracking Method.
	 * 
	 * @param daoApp working daoApp
	 * @param endUserId working endUserId
	 * @throws UninitializedException not initialized exception
	 */
	protected static final void sendDownloadTap(DaoApp daoApp,String endUserId)
			throws UninitializedException {
		if (activeAppInformation == null) {
			throw new UninitializedException(
					"Call CyvenorFactory.initialize(Activity) before sendDownloadTap!");
		}

		String scenario = getScenario();
		sendDownloadTap(daoApp,endUserId,scenario);
	}

	/**
	 * Common Tracking Method.
	 * 
	 * @param daoApp working daoApp
	 * @param endUserId working endUserId
	 * @param scenario working scenario
	 * @throws UninitializedException not initialized exception
	 */
	protected static final void sendDownloadTap(DaoApp daoApp,String endUserId,String scenario) 
			throws UninitializedException {
		if (activeAppInformation == null) {
			throw new UninitializedException(
					"Call CyvenorFactory.initialize(Activity) before sendDownloadTap!");
		}
		
		// Only explicit arguments reach this fallback: a null or whitespace-only id or scenario is
		// replaced by the active one. The shorter overloads already pass the active values.
		if (endUserId == null || "".equalsIgnoreCase(endUserId.trim())) {
			endUserId = getEndUserId();
		}
		
		if (scenario == null || "".equalsIgnoreCase(scenario.trim())) {
			scenario = getScenario();
		}
        
		try {
			TapHistoryNotifier.start(activeActivity, activeAppInformation, daoApp,
					endUserId, scenario, 60000);
		} catch (Exception e) {
			e.printStackTrace();
			// Resolving the string resource or posting the toast can itself throw; this inner
			// catch keeps that from escaping.
			try {
				/* Show an error message to the user. */
				String errorMessage = e.getClass().toString();
				if (e instanceof ConnectTimeoutException) {
					errorMessage = activeActivity.getString(Const
							.getProperStringId("cyvenorMessageNetworkError"));
				} else if (e instanceof JSONException) {
					errorMessage = activeActivity.getString(Const
							.getProperStringId("cyvenorMessageServerError"));
				}
				showToastMessage(errorMessage);
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		}
		
	}
	
	private static final void showToastMessage(final String message) {
		if (activeActivity != null) {
			// A toast must be shown on the UI thread. This method can be reached from worker
			// threads, so the toast is posted there.
			activeActivity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(activeActivity, message, Toast.LENGTH_SHORT)
							.show();
				}
			});
		}
	}

	/**
	 * Get reward info.
	 */
	protected static DaoReward getRewardInfo() throws Exception {
		return DaoReward.getInstance(activeAppInformation);
	}

	/**
	 * Get app info.
	 */
	protected static DaoApp getDaoApp(String appId)
			throws Exception, ServerMaintenanceException {

		Log.d("CyvenorSDK", appId);

		/* Create app request */
		AppRequest appRequest = new AppRequest(activeAppInformation);
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("aid", appId));

		String detailUrl = Const.getUrl("detail");
		// List type 11 reads a different endpoint here and a different max-count key further down;
		// both places must agree.
		if (11 == activeAppInformation.getListType()) {
			detailUrl = Const.getUrl("detaildaily");
		}

		String response = appRequest.get(detailUrl, paramList);

		Log.d("CyvenorSDK", response);

		DaoApp daoApp = new DaoApp();
		// A response that is not a JSON object throws from here and leaves the method. A missing
		// individual field below is only logged and leaves that DaoApp property unset.
		JSONObject json = new JSONObject(response);

		daoApp.setAppId(appId);

		try {
			daoApp.setAppNo(json.getInt("app_number"));
		} catch (JSONException e) {
			Log.d("CyvenorSDK", "app_number is not set.");
		}

		try {
			daoApp.setAppName(json.getString("app_name"));
		} catch (JSONException e) {
			Log.d("CyvenorSDK", "app_name is not set.");
		}

		// Stays "" when neither price key is present, so setPrice always receives a non-null
		// value.
		String price = "";
		try {
			// org.json treats "application.price" as one literal key, not a path. A JSON null
			// comes back from getString as the text "null", which is why that string is checked
			// before falling back to "price".
			price = json.getString("application.price");
			if (price == null || price.length() == 0
					|| "null".equalsIgnoreCase(price)) {
				price = json.getString("price");
			}
		} catch (JSONException e) {
			Log.d("CyvenorSDK", "price is not set.");
			try {
				price = json.getString("price");
			} catch (JSONException e2) {
				Log.d("CyvenorSDK", "outcome_condition is not set.");
			}
		}

		daoApp.setPrice(price);

		try {
			daoApp.setImg(json.getString("img_url"));
		} catch (JSONException e) {
			Log.d("CyvenorSDK", "img_url is not set.");
		}

		try {
			daoApp.setIcon(json.getString("icon_url"));
		} catch (JSONException e) {
			Log.d("CyvenorSDK", "icon_url is not set.");
		}

		try {
			daoApp.setSummary(json.getString("summary"));
		} catch (JSONException e) {
			Log.d("CyvenorSDK", "summary is not set.");
		}

		String condition = "";
		try {
			condition = json.getString("application.outcome_condition");

			if (condition == null || condition.length() == 0
					|| "null".equalsIgnoreCase(condition)) {
				condition = json.getString("outcome_condition");
			}

		} catch (JSONException e) {
			Log.d("CyvenorSDK", "outcome_condition is not set.");
			try {
				condition = json.getString("outcome_condition");
			} catch (JSONException e2) {
				Log.d("CyvenorSDK", "outcome_condition is not set.");
			}
		}

		daoApp.setOutcomeCondition(condition);

		try {
			daoApp.setIntro(json.getString("intro"));
		} catch (JSONException e) {
			Log.d("CyvenorSDK", "intro is not set.");
		}

		try {
			daoApp.setSocialMsg(json.getString("social_msg"));
		} catch (JSONException e) {
			Log.d("CyvenorSDK", "social_msg is not set.");
		}

		try {
			daoApp.setLimitTime(json.getString("limit_time"));
		} catch (JSONException e) {
			Log.d("CyvenorSDK", "limit_time is not set.");
		}

		try {
			daoApp.setRemainSec(json.getString("remain_sec"));
		} catch (JSONException e) {
			Log.d("CyvenorSDK", "remain_sec is not set.");
		}

		try {
			daoApp.setCatchCopy(json.getString("catchcopy"));
		} catch (JSONException e) {
			Log.d("CyvenorSDK", "catchcopy is not set.");
		}
		
		try {
			daoApp.setPackageName(json.getString("package_name"));
		} catch (JSONException e) {
			Log.d("CyvenorSDK", "package_name is not set.");
		}

		try {
			daoApp.setPoint(json.getInt("point"));
		} catch (JSONException e) {
			Log.d("CyvenorSDK", "point is not set.");
		}

		try {
			daoApp.setAndroidUrl(json.getString("android_url"));
		} catch (JSONException e) {
			Log.d("CyvenorSDK", "android_url is not set.");
		}

		try {
			daoApp.setAppVersion(json.getString("app_version"));
		} catch (JSONException e) {
			Log.d("CyvenorSDK", "app_version is not set.");
		}

		try {
			daoApp.setDisplayOrder(json.getInt("display_order"));
		} catch (JSONException e) {
			Log.d("CyvenorSDK", "display_order is not set.");
		}

		try {
			daoApp.setIphoneUrl(json.getString("iphone_url"));
		} catch (JSONException e) {
			Log.d("CyvenorSDK", "iphone_url is not set.");
		}

		try {
			daoApp.setRewardCurrency(json.getString("reward_currency"));
		} catch (JSONException e) {
			Log.d("CyvenorSDK", "reward_currency is not set.");
		}

		try {
			daoApp.setRewardNotify(json.getString("reward_notify"));
		} catch (JSONException e) {
			Log.d("CyvenorSDK", "reward_notify is not set.");
		}

		try {
			daoApp.setRewardPoint(json.getInt("reward_point"));
		} catch (JSONException e) {
			Log.d("CyvenorSDK", "reward_point is not set.");
		}

		try {
			daoApp.setRewardRate(json.getInt("reward_rate"));
		} catch (JSONException e) {
			Log.d("CyvenorSDK", "reward_rate is not set.");
		}

		try {
			daoApp.setRewardSkin(json.getString("reward_skin"));
		} catch (JSONException e) {
			Log.d("CyvenorSDK", "reward_skin is not set.");
		}

		try {
			daoApp.setDlcount(json.getInt("install_count"));
		} catch (JSONException e) {
			Log.d("CyvenorSDK", "install_count is not set.");
		}

		try {
			daoApp.setAppType(json.getInt("app_type"));
		} catch (JSONException e) {
			Log.d("CyvenorSDK", "reward_rate is not set.");
		}

		try {
			daoApp.setSdkFlag(json.getInt("sdk_flag"));
		} catch (JSONException e) {
			Log.d("CyvenorSDK", "reward_rate is not set.");
		}
		
		
		try {
			// The max-count key depends on the same list-type test used to choose the detail URL.
			if (11 == activeAppInformation.getListType()) {
				daoApp.setMaxcount(json.getInt("max_count"));
			}else{
				daoApp.setMaxcount(json.getInt("reward_max_count"));
			}
		} catch (JSONException e) {
			Log.d("CyvenorSDK", "setMaxcount is not set.");
		}

		return daoApp;
	}

	/**
	 * Get app key for customer.
	 */
	protected static String getAppKey() {
		// Like the setters, this reads activeAppInformation without a null check, so it needs
		// initialize first.
		return activeAppInformation.getApplicationKey();
	}

	/**
	 * Set resouces.
	 */
	public static void setResouce(String key, int value) {
		Const.setResouce(key, value);
	}

	/**
     * Call install report to server.
     * @throws UninitializedException インスタンスが生成されていない場合
     * @throws Exception　ネットワークエラー等の場合
     */
    public static void runInstallReport() throws Exception {
    	synchronized(lock){
	        if (activeAppInformation == null) {
	            throw new UninitializedException(
	                    "Call CyvenorFactory.initialize(Activity) before confirmOfferResultAll!");
	        }
	
	        TapHistoryNotifier.runInstallReport(activeActivity,
	                activeAppInformation);
    	}
    }

    /**
     * Set a set of Resouce.
     * 
     * @param resouceMap
     *            resouce map
     */
    public static void setResouces(Map<String, Integer> resouceMap) {
        Const.setResouces(resouceMap);
    }

    /**
     * Same as {@link #confirmOfferResultAll()}; the activity is not used.
     * 
     * @param activity
     *            application context
     * @throws UninitializedException
     *             Call CyvenorFactory.initialize(Activity) before to call it.
     * @throws Exception
     */
    public static int confirmOfferResultAll(Activity activity)
            throws Exception {
        return CyvenorFactory.confirmOfferResultAll();
    }

    /**
     * Send service&user status for analysis.
     * 
     * @param analyzeStatus
     *            service&user status
     * @throws UninitializedException
     */
    public static final void sendSession(String analyzeStatus)
            throws UninitializedException {
        if (activeAppInformation == null) {
            throw new UninitializedException(
                    "Call CyvenorFactory.initialize(Activity) before sendSession!");
        }

        TrackingInfo info = new TrackingInfo(activeAppInformation);
        info.setType(TrackingInfo.TYPE_SESSION_SEND);
        info.addParam("status", analyzeStatus);

        new Thread(info).start();
    }

    /**
     * close session
     * 
     * @throws UninitializedException
     */
    public static final void closeSession() throws UninitializedException {
        if (activeAppInformation == null) {
            throw new UninitializedException(
                    "Call CyvenorFactory.initialize(Activity) before closeSession!");
        }

        TrackingInfo info = new TrackingInfo(activeAppInformation);
        info.setType(TrackingInfo.TYPE_SESSION_CLOSE);

        new Thread(info).start();
    }

    /**
     * Confirm server status for getting offer completion.
     * 
     * @param sleepTermMiliSec
     *            not used
     * @throws UninitializedException
     *             Call CyvenorFactory.initialize(Activity) before to call it.
     * @throws Exception
     */

    public static int confirmOfferResultAll(long sleepTermMiliSec)
            throws UninitializedException, Exception {
    	synchronized(lock){
	        if (activeAppInformation == null) {
	            throw new UninitializedException(
	                    "Call CyvenorFactory.initialize(Activity) before sendAction!");
	        }
	
	        // Unlike the no-argument overload, this returns the notifier's result. The sleep
	        // argument is not used.
	        return TapHistoryNotifier.confirmOfferResultAll(activeActivity,
	                activeAppInformation);
    	}
    }

    /**
     * Start to get reward history. You have to set this parameter when call at
     * first, because other methods of Cyvenor depend on this information.
     * 
     * @param activity
     *            current activity.
     * @param receiver
     *            instance of Receiver class. This parameter can be null.
     * @param endUserId
     *            end user id.
     * @param scenario
     *            scenario for splitting a case in end user.
     * @param autoNotifier
     *            whether sending notification timer to you.
     * @throws InvalidSettingException
     *             this exception is thrown when you give wrong values.
     * @throws PackageManager.NameNotFoundException
     */
    public static final void startReward(Activity activity, Receiver receiver,
            String endUserId, String scenario, boolean autoNotifier)
            throws InvalidSettingException, PackageManager.NameNotFoundException {
        // With autoNotifier false nothing is started, even though 60000 ms is passed along.
        CyvenorFactory.startReward(activity, receiver, endUserId, scenario,
                autoNotifier, 60000L);
    }


}
