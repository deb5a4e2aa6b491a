/*
 * Holds one tracking request, a type code plus string parameters, and posts it through AppRequest
 * to the endpoint that Const.getUrl gives for that type. toLineString and lineToMember turn the
 * request into a tab- and URL-encoded line and back. As a Runnable it first checks connectivity
 * and, when offline, reposts itself on its Handler after about five minutes. When sending fails it
 * reposts with a delay that doubles on each failure until a 48-hour limit. The install report is
 * sent once per application id, tracked by a marker in shared preferences.
 */
package net.cyvenor.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * このクラスは、トラッキング情報を表すメンバ変数を保持し、サーバーに報告する。
 *
 */
public class TrackingInfo implements Runnable{

	/***** Mode *****/
	public static final int MODE_PRODUCTION = 0;
	public static final int MODE_TEST = 0;

	/***** Access Type *****/
	protected static final int TYPE_VIEW = 1;
	/**
	 * sendReport dispatches on these codes; any other value, including TYPE_VIEW and the default
	 * 0, is sent as a view.
	 */
	protected static final int TYPE_INSTALL = 41;
	protected static final int TYPE_SESSION_SEND = 51;
	protected static final int TYPE_SESSION_CLOSE = 91;

	/***** Const *****/
	protected static final String SESSION_STATUS_START = "0";
	protected static final String SESSION_STATUS_END = "1";
	/**
	 * Base for the offline delay; getSleepTime adds jitter to it.
	 */
	private static final long SLEEP_MILISEC = 60000L;
	/**
	 * A multiplier, not milliseconds: the offline delay is getSleepTime() times 5, between 270005
	 * and 329995 ms.
	 */
	private static final long SLEEP_NOT_CONNECTED = 5L;

	/***** Query Param Field *****/
	private int type;
	/**
	 * Read by sendView (cuid, aid) and sendSession (status), and written out whole by
	 * toLineString.
	 */
	private Map<String,String> paramMap = new HashMap<String,String>();

	/**
	 * Supplies the Activity for preferences and connectivity, and the application id sent with
	 * install and session reports.
	 */
	private AppInformation appInformation = null;
	
	/**
	 * コンストラクタ
	 *
	 * @param appInformation このパラメータから商品に関する情報を取得する。
	 *
	 */
	protected TrackingInfo(AppInformation appInformation) {
		this.appInformation = appInformation;
	}

	/**
	 * タイプを設定する
	 *
	 * @param type タイプ（TYPE_VIEW:表示、TYPE_INSTALL:インストール）
	 */
	protected void setType(int type) {
		this.type = type;
	}

	/**
	 * パラメータマップに新しい情報を格納する
	 *
	 * @param key キー
	 * @param value 値
	 */
	protected void addParam(String key, String value) {
		// Values must not be null: sendView calls length() on them and toLineString URL-encodes
		// them, and both throw NullPointerException on null.
		paramMap.put(key, value);
	}

	/**
	 * URLに問い合わせる
	 *
	 */
	protected void sendReport() throws Exception {
		// Exceptions from the send methods propagate to run, which schedules the retry.
		switch (type) {
		case TYPE_INSTALL:
			Log.d("CyvenorSDK", "Install send tracking");
			sendInstall(appInformation);
			break;
		case TYPE_SESSION_SEND:
			Log.d("CyvenorSDK", "Session send tracking");
			sendSession(appInformation);
			break;
		case TYPE_SESSION_CLOSE:
			Log.d("CyvenorSDK", "Session close tracking");
			sendClose(appInformation);
			break;
		default:
			Log.d("CyvenorSDK", "View send tracking");
			sendView(appInformation);
			break;
		}
	}

	// 表示/リワードトラッキング送信
	private void sendView(final AppInformation appInformation) throws Exception{
		// Missing or empty cuid and aid are sent as empty strings, so both parameters are always
		// posted.
		final String url = Const.getUrl("view");
		String cuid = "";
		String aid = "";

		if (paramMap.containsKey("cuid") && paramMap.get("cuid").length() > 0) {
			cuid = paramMap.get("cuid");
		}

		if (paramMap.containsKey("aid") && paramMap.get("aid").length() > 0) {
			aid = paramMap.get("aid");
		}

		final List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("cuid", cuid));
		paramList.add(new BasicNameValuePair("aid", aid));

		new AppRequest(appInformation).post(url, paramList);
	}

	// インストールトラッキング送信
	private void sendInstall(final AppInformation appInformation) throws Exception{

		// The sent marker is kept in CyvenorFactory's preferences file under the application id.
		SharedPreferences preference = appInformation.getActivity().getSharedPreferences(CyvenorFactory.PREFERENCE_NAME, Context.MODE_PRIVATE);
		
		String installed = preference.getString(appInformation.getApplicationId(), "");

		// Already reported, so nothing is posted.
		if ("INSTALLED".equalsIgnoreCase(installed)) {
			// 送信済みに設定されている場合、送信しない
			return;
		}
		
		final String url = Const.getUrl("install");

		final List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("aid", appInformation.getApplicationId()));
		
		// The marker is written only after post returns; if post throws, the marker stays unset
		// and a retry posts again.
		new AppRequest(appInformation).post(url, paramList);
		
		// SharedPreferenceに送信したことを保存
		final String status = "INSTALLED";
		preference.edit().putString(appInformation.getApplicationId(), status).commit();
	}

	// セッション開始報告トラッキング送信
	private void sendSession(final AppInformation appInformation) throws Exception{
		final String url = Const.getUrl("access");
		// Defaults to the start status "0" when no non-empty status parameter was added.
		String status = SESSION_STATUS_START;
		if (paramMap.containsKey("status") && paramMap.get("status").length() > 0) {
			status = paramMap.get("status");
		}
		final List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("aid", appInformation.getApplicationId()));
		paramList.add(new BasicNameValuePair("sts", status));
		new AppRequest(appInformation).post(url, paramList);
	}

	// セッション終了報告トラッキング送信
	private void sendClose(final AppInformation appInformation) throws Exception{
		final String url = Const.getUrl("access");
		final List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("aid", appInformation.getApplicationId()));
		// Always sends the end status "1" and ignores paramMap.
		paramList.add(new BasicNameValuePair("sts", SESSION_STATUS_END));
		new AppRequest(appInformation).post(url, paramList);
	}

	/**
	 * ファイルに保存するための形式の文字列を生成する
	 *
	 * @return ファイルに保存するための形式の文字列
	 */
	protected String toLineString() {
		// The format is the type, a tab, then URL-encoded key=value pairs, each ending in "&".
		// Type 1 with cuid "a b" gives "1\tcuid=a+b&". Encoding escapes tab, "=" and "&" in keys
		// and values, and pair order follows HashMap iteration.
		StringBuffer buf = new StringBuffer();
		buf.append(type).append("\t");
		Set<String> keySet = paramMap.keySet();
		for (String key : keySet) {
			String val = paramMap.get(key);
			buf.append(URLEncoder.encode(key)).append("=").append(URLEncoder.encode(val)).append("&");
		}
		return buf.toString();
	}

	/**
	 * ファイルに保存するための形式の文字列からインスタンスを復元する
	 *
	 * @param line ファイルに保存するための形式の文字列
	 * @return 復元できた場合は真
	 */
	protected boolean lineToMember(String line) {
		boolean restored = true;

		// Null or empty input returns false and changes nothing.
		if (line == null || line.length() == 0) {
			restored = false;
		} else {
			// trim also strips a trailing tab, so "1\t", which toLineString writes for an empty
			// map, leaves one field and is reported as not restored.
			String[] elms = line.trim().split("\t");

			if (elms == null || elms.length < 2) {
				restored = false;
			} else {
				// A non-numeric type throws NumberFormatException out of this method.
				type = Integer.parseInt(elms[0]);
				String[] params = elms[1].split("&");

				for (int i = 0; i < params.length; i++) {
					String pair = params[i];
					if (pair == null || pair.length() == 0) {
						continue;
					}
					// A pair with no "=" or an empty value, such as "k=", splits to one element
					// and is skipped, so empty values are not restored.
					String[] pairArray = pair.split("=");
					if (pairArray == null || pairArray.length <= 1) {
						continue;
					}
					String key = URLDecoder.decode(pairArray[0]);
					String val = URLDecoder.decode(pairArray[1]);
					paramMap.put(key, val);
				}
			}
		}
		// True once the type parsed, even if no pair was restored.
		return restored;
	}

	/* (非 Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		/*
		 * もしオフラインであれば、時間をおいて再実行する
		 */
		ConnectivityManager cm = (ConnectivityManager)appInformation.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null result means there is no active network.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();  
		if(netInfo == null) {
			// The retry goes to this instance's Handler, so it runs on that Handler's Looper
			// thread; termMiliSec is left unchanged.
			handler.postDelayed(this, getSleepTime()*SLEEP_NOT_CONNECTED);
			return;
		}else if ( ! netInfo.isConnected()) {
			handler.postDelayed(this, getSleepTime()*SLEEP_NOT_CONNECTED);
			return;			
		}

		try{
			Log.d("CyvenorSDK", "Start tracking thread!");
			sendReport();
		}catch(Exception e){
			Log.d("CyvenorSDK", String.valueOf(e.getMessage()));
			// Each failure doubles the delay, from 60000 ms; once it reaches the 172800000 ms
			// (48 h) limit no retry is scheduled.
			int delayMiliSec = termMiliSec = termMiliSec*2;
			// termMiliSec starts at 30000, so the retry delays run 60000 ms times 2^0 through
			// 2^11, the largest being 122880000 ms. That is 12 retries; after the 13th failure the
			// delay of 245760000 ms is past the limit.
			if(delayMiliSec<172800000){
				handler.postDelayed(this, delayMiliSec);
			}
		}
	}

	/**
	 * The remainder keeps the sign of nextLong, so the result is between 54001 and 65999 ms.
	 */
	private long getSleepTime(){
		return SLEEP_MILISEC + new Random().nextLong()%6000L;
	}

	/**
	 * Kept per instance across retries and never reset after a success.
	 */
	private int termMiliSec = 30000;
	/**
	 * Bound to the Looper of the thread that constructs this object; constructing it on a thread
	 * without a Looper throws.
	 */
	private Handler handler = new Handler();

}
