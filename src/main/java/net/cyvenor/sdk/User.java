/*
 * Keeps a point balance and a capped list of reward errors in a SharedPreferences file whose name
 * is a fixed prefix plus a per-instance suffix. The two getInstance factories are the only way to
 * get an instance; they cache one per suffix and share one static Context, and the no-argument
 * form falls back to CyvenorFactory.activeActivity. retrieve and usePoints change the balance
 * under this instance's lock. finalizeOnError stores a tab-separated error record newest-first,
 * which the error readers format into messages.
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
 * Uses the same prefix and keys as MyReceiver, so a User and a MyReceiver with the same suffix
 * share one file but lock different objects.
 */
public class User implements net.cyvenor.sdk.Receiver {

	/**
	 * A name of SharedPreferences which Cyvenor uses to save user points.
	 * ポイント保存用の SharedPreferences名
	 */
	protected static String PREF_NAME_USER_POINTS = "cyvenor_sds_user_points";

	/**
	 * A item name saved as points in SharedPreferences.
	 * ポイント保存用アイテム名
	 */
	protected static String PREF_NAME_ITEM_AMOUNT = "amount";

	/**
	 * Every instance reads through this one Context, and each getInstance(Context, String) call
	 * replaces it.
	 */
	private static Context context = null;
	/**
	 * Caches one instance per suffix, so callers with the same suffix share its lock.
	 */
	private static HashMap<String, User> userMap = new HashMap<String, User>();
	private String preferencesName = "_default";

	/**
	 * The error records share one string value in the same file as the balance.
	 */
	private static final String PREF_ITEM_NAME_ERROR_CODE_ARRAY = "cyvenor_result_errors";
	/**
	 * Line cap used by loadErrors; the stored list therefore never exceeds 31 lines after
	 * addError.
	 */
	private static final int SAVING_ERROR_MAX = 30;

	private User(){}
	private User(String preferencesName){
		this.preferencesName = preferencesName;
	}

    /**
     * 既定のインスタンスを返します。
     *
     * @return User
     * @throws net.cyvenor.sdk.UninitializedException
     */
	final public static User getInstance() throws UninitializedException{
		// The application Context of CyvenorFactory.activeActivity is used only when no Context
		// has been set, so an explicit Context from an earlier call is kept.
		if(context==null){
			if(net.cyvenor.sdk.CyvenorFactory.activeActivity==null){
				// Fails fast instead of returning an instance that would fail at its first
				// preferences access.
				throw new UninitializedException("User.getInstance() must be called after CyvenorFactory.initialize()!");
			}
			context = net.cyvenor.sdk.CyvenorFactory.activeActivity.getApplicationContext();
		}
		// The empty suffix makes the default file name exactly the prefix.
		if(!userMap.containsKey("")){
			User user = new User("");
			userMap.put("", user);
		}
		return userMap.get("");
	}

	/**
	 * 識別子を指定してインスタンスを返します。
	 * @param sharedPreferencesName SharedPreferencesのJOBネームをセッションに対して一意な値にしてください。
	 *						  プリファレンスの名前に使われる文字列です。
	 * @return net.cyvenor.sdk.User
	 */
	final public static User getInstance(Context context, String sharedPreferencesName){
		// Affects instances already cached, not only the returned one.
		User.context = context;
		if(!userMap.containsKey(sharedPreferencesName)){
			User user = new User(sharedPreferencesName);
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
			SharedPreferences pref = context.getSharedPreferences(getSharedPreferencesName(), Context.MODE_PRIVATE);
			// A missing balance reads as 0, and Java int addition wraps on overflow; 40 stored and
			// amount 25 commits 65.
			int amountPoints = pref.getInt(PREF_NAME_ITEM_AMOUNT, 0);

			amountPoints+=amount;

			SharedPreferences.Editor editor = pref.edit();
			editor.putInt(PREF_NAME_ITEM_AMOUNT, amountPoints);
			editor.commit();

			return true;
		}
	}

	/* (非 Javadoc)
	 * @see net.cyvenor.sdk.Receiver#finalizeOnError(net.cyvenor.sdk.TapHistory)
	 */
    @Override
	public boolean finalizeOnError(TapHistory tapHistory){
		// Returns true whether or not the record had any fields set.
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

			// No floor: 10 stored and usePoints(15) commits and returns -5.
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
		// The toast text is empty when no records are stored.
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
			// Trailing empty fields are dropped by split, so a record with an empty last code has
			// three elements and its lastCode falls back to "".
			String[] elms = line.split("\t");
			String appId = elms.length>=1?elms[0]:"";
			String appName = elms.length>=2?elms[1]:"";
			// With no status field the record is treated as 201.
			String status = elms.length>=3?elms[2]:"201";
			String lastCode  = elms.length>=4?elms[3]:"";
			try{
				// Records whose status is not a number are dropped by the catch below.
				int intStatus = Integer.parseInt(status);
				buf.append(appId).append(":").append(appName).append(":");
				if(201 == intStatus){
					buf.append(" installed by another media!");
				}else if(202 == intStatus){
					buf.append(" already installed!");
				}else{
					// Codes other than 201 and 202 are shown with the stored last error code.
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
		synchronized(this){
			try {
				// Any exception becomes -1 after its stack trace is printed.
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
		// Starting with the new record keeps the stored list newest first.
		StringBuffer buf = new StringBuffer();
		// Only outer whitespace is trimmed; a tab or newline inside a value would split the record
		// differently when read back.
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

		// The nested synchronized block in loadErrors re-enters this instance's monitor; at most
		// 30 earlier lines are copied.
		List<String> savedErrors = loadErrors();
		for(String line:savedErrors){
			buf.append(line).append("\n");
		}

		SharedPreferences pref = context.getSharedPreferences(getSharedPreferencesName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PREF_ITEM_NAME_ERROR_CODE_ARRAY, buf.toString());
		editor.commit();
	}

	/**
	 * With nothing stored the split yields one blank entry, which is skipped, so the result is
	 * empty.
	 */
	private List<String> loadErrors(){
		synchronized(this){
			List<String> retList = new ArrayList<String>();
			SharedPreferences pref = context.getSharedPreferences(getSharedPreferencesName(), Context.MODE_PRIVATE);
			String savedString = pref.getString(PREF_ITEM_NAME_ERROR_CODE_ARRAY, "");
			String[] errorStrArray = savedString.split("\n");
			int errorCount = 0;
			for(String line:errorStrArray){
				// At most SAVING_ERROR_MAX (30) lines are returned.
				if(errorCount>=SAVING_ERROR_MAX)break;
				// Blank lines are skipped without counting toward the cap.
				if(line.trim().length()>0){
					errorCount++;
					retList.add(line);
				}
			}
			return retList;
		}
	}

	/**
	 * Recomputed on each call from a non-final static prefix, so a changed prefix moves every
	 * instance to another file.
	 */
	private String getSharedPreferencesName(){
		// The file name is the prefix plus the suffix, e.g. "Default" gives
		// "cyvenor_sds_user_pointsDefault".
		return new StringBuffer(PREF_NAME_USER_POINTS).append(preferencesName).toString();
	}

}
