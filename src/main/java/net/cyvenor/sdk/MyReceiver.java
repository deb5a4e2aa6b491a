/*
 * Keeps a point balance and a short list of reward errors per named store in SharedPreferences, in
 * a file named by a fixed prefix plus the instance's suffix. Instances come only from the two
 * getInstance factories, which cache one instance per suffix and share one static Context. The
 * no-argument form needs an earlier Context or CyvenorFactory.activeActivity. retrieve and
 * usePoints do a locked read-modify-commit of the balance, and finalizeOnError prepends a
 * tab-separated record through addError. getErrorTextLineList, getErrorsText and showErrors read
 * those records back through loadErrors and turn them into messages.
 */
package net.cyvenor.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A class that's be reward is to store and retrieve points.
 * This class stores the given rewards as long as possible.<br>
 * 与えられたリワードを可能な限り確実に保存するクラスです。
 *
 */
public class MyReceiver implements net.cyvenor.sdk.Receiver {

	/**
	 * A name of SharedPreferences which Cyvenor uses to save user points.<br>
     * ポイント保存用の SharedPreferences名
	 */
	protected static String PREF_NAME_USER_POINTS = "cyvenor_sds_user_points";

	/**
	 * A item name saved as points in SharedPreferences.<br>
     * ポイント保存用アイテム名
	 */
	protected static String PREF_NAME_ITEM_AMOUNT = "amount";
	
	/**
	 * Shared by every instance: each getInstance(Context, String) call replaces it, so all
	 * existing instances then read and write through the most recent Context.
	 */
	private static Context context = null;
	/**
	 * One instance per suffix, so all callers using the same suffix share one monitor for that
	 * file.
	 */
	private static HashMap<String, MyReceiver> userMap = new HashMap<String, MyReceiver>();
	/**
	 * Appended to PREF_NAME_USER_POINTS to name this instance's preferences file.
	 */
	private String preferencesName = "_default";
	
	/**
	 * All error records are kept under this one key as a single newline-joined string, in the same
	 * file as the balance.
	 */
	private static final String PREF_ITEM_NAME_ERROR_CODE_ARRAY = "cyvenor_result_errors";
	/**
	 * loadErrors returns at most this many lines, and addError writes one new line plus those, so
	 * at most 31 are stored and the oldest drops out on the next rewrite.
	 */
	private static final int SAVING_ERROR_MAX = 30;
	
	/**
	 * Both constructors are private, so instances come only from getInstance.
	 */
	private MyReceiver(){}
	private MyReceiver(String preferencesName){
		this.preferencesName = preferencesName;
	}
	
	/**
	 * 既定のインスタンスを返します。
	 * @return MyReceiver
	 * @throws net.cyvenor.sdk.UninitializedException
	 */
	final public static MyReceiver getInstance() throws UninitializedException{
		// The application Context of CyvenorFactory.activeActivity is taken only when no Context
		// has been set yet, so an earlier getInstance(Context, String) call is kept.
		if(context==null){
			// Throws rather than hand out an instance whose null Context would fail at the first
			// getSharedPreferences call.
			if(net.cyvenor.sdk.CyvenorFactory.activeActivity==null){
				throw new UninitializedException("MyReceiver.getInstance() must be called after CyvenorFactory.initialize()!");
			}
			// The application Context is stored, not the Activity itself.
			context = net.cyvenor.sdk.CyvenorFactory.activeActivity.getApplicationContext();
		}
		// The default instance uses an empty suffix, so its file name is the bare prefix.
		if(!userMap.containsKey("")){
			MyReceiver user = new MyReceiver("");
			userMap.put("", user);
		}
		return userMap.get("");
	}
	
	/**
	 * 識別子を指定してインスタンスを返します。
	 * @param sharedPreferencesName SharedPreferencesのJOBネームをセッションに対して一意な値にしてください。
     * プリファレンスの名前に使われる文字列です。
	 * @return net.cyvenor.sdk.MyReceiver
	 */
	final public static MyReceiver getInstance(Context context, String sharedPreferencesName){
		// Replaces the Context for existing instances too, not only for the one returned.
		MyReceiver.context = context;
		// A repeated name returns the cached instance.
		if(!userMap.containsKey(sharedPreferencesName)){
			MyReceiver user = new MyReceiver(sharedPreferencesName);
			userMap.put(sharedPreferencesName, user);
		}
		return userMap.get(sharedPreferencesName);
	}
	
	/* (非 Javadoc)
	 * @see net.cyvenor.sdk.Receiver#retrieve(int, net.cyvenor.sdk.TapHistory)
	 */
	@Override
	public boolean retrieve(int amount, TapHistory tapHistory){
		synchronized(this){
			// The read, add and commit run under this instance's lock, so concurrent calls on it
			// don't lose updates; for example 120 stored plus 30 commits 150, and a missing value
			// counts as 0. Int addition wraps on overflow.
			SharedPreferences pref = context.getSharedPreferences(getSharedPreferencesName(), Context.MODE_PRIVATE);
			int amountPoints = pref.getInt(PREF_NAME_ITEM_AMOUNT, 0);
			
			amountPoints+=amount;
			
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt(PREF_NAME_ITEM_AMOUNT, amountPoints);
			editor.commit();
			
			// Returns true whatever the amount.
			return true;
		}
	}
	
	/**
	 * エラー発生時に呼び出されます。
	 * エラー情報を保存します。
	 * @param tapHistory エラーとなった履歴
	 */
	@Override
	public boolean finalizeOnError(TapHistory tapHistory){
		// The record is saved and true is returned in every case.
		addError(tapHistory);
		return true;
	}
	
	/**
	 * ポイントを取得します
	 * @return ポイント数
	 */
	public int getPoints(){
		synchronized(this){
			SharedPreferences pref = context.getSharedPreferences(getSharedPreferencesName(), Context.MODE_PRIVATE);
			// Gives 0 when no balance has been stored yet.
			int amountPoints = pref.getInt(PREF_NAME_ITEM_AMOUNT, 0);
			return amountPoints;
		}
	}
	
	/**
	 * ポイントを消費して、残量を返します
	 * @param points 消費するポイント数
	 * @return 残りポイント数
	 */
	public int usePoints(int points){
		synchronized(this){
			SharedPreferences pref = context.getSharedPreferences(getSharedPreferencesName(), Context.MODE_PRIVATE);
			int amountPoints = pref.getInt(PREF_NAME_ITEM_AMOUNT, 0);
			
			// No lower bound is applied: 20 stored and usePoints(50) commits and returns -30.
			amountPoints-=points;
			
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt(PREF_NAME_ITEM_AMOUNT, amountPoints);
			editor.commit();
			
			return amountPoints;
		}
	}
	/**
	 * 保留中のエラーを表示します。
	 * 内部で保留中のエラー一覧をテキスト化して表示します
	 */
	public void showErrors(){
		// An empty string when no records are stored.
		String errorsString = getErrorsText();
		Toast toast =  Toast.makeText(context, errorsString, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 保留中のエラーをテキスト形式で取得します。
	 * エラーはコードではなく、テキストメッセージとして返却れます。
	 * @return エラーをテキスト化したもの
	 */
	public String getErrorsText(){
		// Each message, the last included, is followed by a newline.
		List<String> errorMessageList = getErrorTextLineList();
		StringBuffer buf  = new StringBuffer();
		for(String item:errorMessageList){
			buf.append(item).append("\n");
		}
		return buf.toString();
	}
	
	/**
	 * 保留中のエラーをリストで出力します。エラーは行ごとに列挙されます。<br>
	 * 返却する配列は保留中エラーの個数を反映したものになります
	 * @return エラーを行ごとにテキスト化したもの
	 */
	public List<String> getErrorTextLineList(){
		List<String> savedErrors = loadErrors();
		List<String> messageList = new ArrayList<String>();
		for(String line:savedErrors){
			StringBuffer buf = new StringBuffer();
			// Records are appId, appName, status and lastCode separated by tabs. split drops
			// trailing empty fields, so "A1\tGame\t500\t" yields three elements, lastCode becomes
			// "" and the message is "A1:Game: error 500:".
			String[] elms = line.split("\t");
			String appId = elms.length>=1?elms[0]:"";
			String appName = elms.length>=2?elms[1]:"";
			// A missing status defaults to 201, so a bare "A1" line reads "A1:: installed by
			// another media!".
			String status = elms.length>=3?elms[2]:"201";
			String lastCode  = elms.length>=4?elms[3]:"";
			try{
				// A non-numeric status throws here and the catch below drops the whole line.
				int intStatus = Integer.parseInt(status);
				buf.append(appId).append(":").append(appName).append(":");
				// Only 201 and 202 get fixed wording; any other status shows the code and the last
				// error code.
				if(201 == intStatus){
					buf.append(" installed by another media!");
				}else if(202 == intStatus){
					buf.append(" already installed!");
				}else{
					buf.append(" error ").append(status).append(":").append(lastCode);
				}
				messageList.add(buf.toString());
			}catch(NumberFormatException e){
				// ステータスが数値でない行は無視する
			}
		}
		return messageList;
	}
	
	
	/**
	 * インストール報告を実行します。
	 * @return 成功時 0、失敗時 -1
	 */
	public int confirmOfferResultAll(){
		// Holds this instance's lock during the report; any exception is printed and turned into
		// -1.
		synchronized(this){
			try {
				net.cyvenor.sdk.CyvenorFactory.runInstallReport();
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}

			return 0;
		}
	}
	
	/*
	 * private methods
	 * 
	 * エラー情報を保存済みのエラーの先頭に追加して保存する
	 */
	private synchronized void addError(TapHistory tapHistory){
		// The new record is written first so the stored list runs newest to oldest.
		StringBuffer buf = new StringBuffer();
		// Null fields become empty and outer whitespace is trimmed. A tab or newline inside a
		// value would still shift fields or split the record when read back.
		String appName = tapHistory.getAppName()==null?"":tapHistory.getAppName().trim();
		String appId = tapHistory.getAppId()==null?"":tapHistory.getAppId().trim();
		String status =  String.valueOf(tapHistory.getStatus());
		String lastCode = tapHistory.getErrorCode() == null?"":tapHistory.getErrorCode().trim();
		buf.append(appId)
			.append("\t")
			.append(appName)
			.append("\t")
			.append(status)
			.append("\t")
			.append(lastCode)
			.append("\n");
		
		// loadErrors re-enters this same monitor, which Java allows. Only its first 30 lines are
		// appended here.
		List<String> savedErrors = loadErrors();
		for(String line:savedErrors){
			buf.append(line).append("\n");
		}
		
		// commit writes synchronously before the method returns.
		SharedPreferences pref = context.getSharedPreferences(getSharedPreferencesName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PREF_ITEM_NAME_ERROR_CODE_ARRAY, buf.toString());
		editor.commit();
	}
	
	/**
	 * Lines come back in stored order, newest first, skipping blank ones.
	 */
	private List<String> loadErrors(){
		synchronized(this){
			List<String> retList = new ArrayList<String>();
			SharedPreferences pref = context.getSharedPreferences(getSharedPreferencesName(), Context.MODE_PRIVATE);
			// With nothing stored, "" splits to one blank line, which is skipped, so the list is
			// empty.
			String savedString = pref.getString(PREF_ITEM_NAME_ERROR_CODE_ARRAY, "");
			String[] errorStrArray = savedString.split("\n");
			int errorCount = 0;
			for(String line:errorStrArray){
				// At most SAVING_ERROR_MAX (30) non-blank lines are returned.
				if(errorCount>=SAVING_ERROR_MAX)break;
				// Blank lines, such as one left by a trailing newline, neither count toward the
				// cap nor get returned.
				if(line.trim().length()>0){
					errorCount++;
					retList.add(line);
				}
			}
			return retList;
		}
	}
	
	/**
	 * Built on each call from the static prefix, which is not final, so changing it moves every
	 * instance to a different file.
	 */
	private String getSharedPreferencesName(){
		// The file name is the fixed prefix followed by the instance suffix, e.g. suffix "Default"
		// gives "cyvenor_sds_user_pointsDefault".
		return new StringBuffer(PREF_NAME_USER_POINTS).append(preferencesName).toString();
	}
}
