/*
 * Tracks one ad tap through a reward pipeline and keeps a device-wide list of finished installs.
 * The caller moves each record through doTap, doNotify, doConfirm and doRetrieve. Each step posts
 * getCommonParam values to a Const URL, first checks tapStatus, and advances it only on a
 * recognised reply, so a step called out of order just returns. Records survive restarts through
 * getJSON and setValues. Failed sends clear changeStatus, which checkStatus turns into a growing
 * waitTime that isSendOfferStatus tests. The finished-install list lives in shared preferences
 * under historyLock, so later taps of the same appId end as 202.
 */
package net.cyvenor.sdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * アプリインストール履歴
 * 
 */
public class TapHistory implements Comparable<TapHistory> {

    /**
     * Log tag that doLogSelf, checkStatus, isSendOfferStatus and doConfirm pass to MLog.
     */
    protected static final String TAG_THIS = "_Notify"; // ログ出力単位

    /**
     * Preference key for a comma-separated list of appId:millis entries, newest first, e.g.
     * "a1:9000,b2:5000,"; addHistory writes it and loadHistory parses it.
     */
    protected static final String TAP_HISTORY_INSTALLED_SHARED_NAME = "installed_app_list"; // インストール済みのアプリの一覧を取得するための値

    /**
     * The normal path is 0, then 11 (retry 12), then 21 or 22, then 31 (retry 32), then 101. doTap
     * can jump from 0 straight to 22, and each step first checks that the record is in the states
     * it accepts.
     */
    public static final int STATUS_BEFORE_LOGGING = 0; // 初期登録（金額照合待ち）
    public static final int STATUS_BEFORE_INSTALLING = 11; // 金額一致（インストール待ち）
    public static final int STATUS_BEFORE_INSTALLING_RETRY = 12; // 金額一致・リトライ（インストール待ち）
    public static final int STATUS_BEFORE_CONFIRMATION_ON_DEVICE = 21; // インストール済み（端末上の確認待ち）
    public static final int STATUS_BEFORE_APROVAL_BY_ADVERTISER = 22; // インストール済み・リトライ（管理画面の確認待ち）
    public static final int STATUS_BEFORE_RETRIEVE = 31; // 管理画面上の確認済み（広告主からの了承待ち）
    public static final int STATUS_BEFORE_RETRIEVE_WITH_EXCEPTION = 32; // 広告主からの了承待ち・リトライ
    public static final int STATUS_ALL_PASSED = 101; // 全過程完了

    /**
     * Final error states: doConfirm and doRetrieve refuse anything outside their accepted states,
     * so a record at 201 or 202 goes no further through them.
     */
    public static final int STATUS_ERROR_INSTALLED_BY_ANOTHER_APP = 201; // エラー：他のメディアアプリからタップしていたアプリだった
    public static final int STATUS_ERROR_INSTALLED_DUPLICATED = 202; // エラー：タップ済みアプリ（正常）

    /**
     * Compared, ignoring case, with the trimmed whole reply in doNotify and with the first colon
     * field of a three-field reply in doConfirm.
     */
    public static final String STATUS_CODE_ERROR_INSTALLED_BY_ANOTHER_APP = "e012-01-007"; // メディアアプリからタップしていたエラーのステータスコード
    public static final String STATUS_CODE_INSTALLED_IN_THIS_MEDIA = "e012-01-006"; // メディアアプリからタップ済みの場合のステータスコード(API)

    /**
     * Only 0 and 1 are tested. doTap sends an OK tap to 22 only for 1, while doNotify picks 21
     * only for 0, so the default -1 takes the advertiser-approval path there.
     */
    private int sdkFlag = -1; // SDK広告フラグ
    private String appId; // アプリID（メディアアプリID）
    private String appName; // アプリ名
    private String packageName; // アプリのパッケージ名
    /**
     * Kept as text; doNotify strips 円 and $ and compares against several spellings of free to
     * decide whether the 15-minute wait applies.
     */
    private String price = "0"; // 表示上の広告費（円）
    private String endUserId = null; // エンドユーザID
    /**
     * Set at construction, reset by doNotify on accepted replies, and replaced with the stored
     * install time in loadHistory; isTimeout measures its 90-day limit from here.
     */
    private long createTime; // データ作成日時
    /**
     * Epoch millis before which isSendOfferStatus reports false. The value 0 (the default, and
     * what storage without the key gives) means ready now.
     */
    private long waitTime; // 次回送信が可能になる日時
    private String scenario = null; // シナリオ
    private int rewardDeveloper = 0; // 広告主報酬
    private int rewardEndUser = 0; // エンドユーザ報酬
    /**
     * Sole key for compareTo, so sorted lists run in ascending order number; a stored record
     * without it reads as 0.
     */
    private int orderNumber = 0; // 発注書No(管理画面上で確認できる発注No)
    /**
     * Evaluated in every constructor, so CyvenorFactory.activeAppInformation must be set before any
     * TapHistory is built. The JSON constructor then overwrites this value from the stored data.
     */
    private String sourceAppId = CyvenorFactory.activeAppInformation.getApplicationId(); // タップが発生したメディアアプリID
    /**
     * 0 means the package has not yet been seen on the device. doNotify sets it only while it is
     * still 0, so the 15-minute wait counts from the first sighting.
     */
    private long installConfirmationTime = 0; // インストール済み確認処理を行った日時
    private int tapStatus = STATUS_BEFORE_LOGGING; // アプリ状態
    /**
     * Last unexpected server reply, trimmed. It is cleared to empty on each success and exposed
     * through getErrorCode.
     */
    private String lastResponse = ""; // 直前の応答
    /**
     * Stored in the JSON so the backoff step survives a reload; checkStatus raises it after failed
     * attempts and clears it after clean ones.
     */
    private int noChangeStatusCount = 0; // カウンタ（送信メッセージに変化が無かった回数）
    /**
     * The lock around the install-history preference.
     */
    private static final Object historyLock = new Object(); // 同期用

    /**
     * Base of the doubling in waitMinutes: after the first failed attempt the record waits this
     * many minutes.
     */
    public final static long NOCHANGE_STATUS_WAIT_MINITUS = 2; // 送信メッセージに変化が無い場合の最低スリープ時間（分）
    public final static int NOCHANGE_STATUS_WAIT_COUNT = 3;
    /**
     * Each instance starts true, and only the non-timeout catch blocks of doTap, doNotify,
     * doConfirm and doRetrieve set it false. checkStatus reads it to choose between resetting the
     * counter and pushing waitTime forward.
     */
    private boolean changeStatus = true; // Execute直後=true, Exception=false

    /**********************************
     * 
     * 初期化
     * 
     **********************************/

    /**
     * コンストラクタ
     * 
     * @param activity
     *            現在のアクティビティ
     * @param appId
     *            メディアアプリID
     * @param scenario
     *            シナリオ
     * @param packageName
     *            パッケージ名
     */
    protected TapHistory(Activity activity, String appId, String scenario, String packageName) {
        // This constructor leaves appName null, price at "0" and sdkFlag at -1, so only appId,
        // scenario and packageName describe the tap.
        this.appId = appId;
        this.scenario = scenario;
        this.packageName = packageName;
        tapStatus = STATUS_BEFORE_LOGGING;
        createTime = System.currentTimeMillis();
    }

    /**
     * コンストラクタ
     * 
     * @param activity
     *            現在のアクティビティ
     * @param appsDto
     *            APIオブジェクト
     * @param scenario
     *            シナリオ
     */
    protected TapHistory(Activity activity, DaoApp appsDto, String scenario) {
        // Copies the ad fields from the DTO. endUserId stays null until getCommonParam fills it
        // from CyvenorFactory, if that has one.
        appId = appsDto.getAppId();
        appName = appsDto.getAppName();
        packageName = appsDto.getPackageName();
        price = appsDto.getPrice();
        sdkFlag = appsDto.getSdkFlag();
        this.scenario = scenario;
        tapStatus = STATUS_BEFORE_LOGGING;
        createTime = System.currentTimeMillis();
    }

    /**
     * コンストラクタ
     * 
     * @param activity
     *            現在のアクティビティ
     * @param appsDto
     *            APIオブジェクト
     * @param endUserId
     *            エンドユーザID
     * @param scenario
     *            シナリオ
     */
    protected TapHistory(Activity activity, DaoApp appsDto, String endUserId, String scenario) {
        // Same as the DTO constructor but with an explicit endUserId, which getCommonParam keeps
        // unless it is null or empty.
        appId = appsDto.getAppId();
        appName = appsDto.getAppName();
        packageName = appsDto.getPackageName();
        price = appsDto.getPrice();
        sdkFlag = appsDto.getSdkFlag();
        this.endUserId = endUserId;
        this.scenario = scenario;
        tapStatus = STATUS_BEFORE_LOGGING;
        createTime = System.currentTimeMillis();
    }

    /**
     * コンストラクタ
     * 
     * @param activity
     *            現在のアクティビティ
     * @param jObj
     *            JSONObject
     * @throws JSONException
     *             JSON形式でない際に発生
     */
    protected TapHistory(Activity activity, JSONObject jObj) throws JSONException {
        // Field initializers run first, so any key setValues falls back on keeps a default. A
        // missing appId, packageName, scenario or createTime throws JSONException out of the
        // constructor.
        setValues(jObj);
    }

    /**
     * タップ状態を初期化する。
     */
    protected void resetStatus() {
        // Only tapStatus goes back to 0; lastResponse, rewards, waitTime and the retry counter
        // keep their values, so doTap will post the tap again.
        tapStatus = STATUS_BEFORE_LOGGING;
    }

    /**********************************
     * 
     * アクセッサ
     * 
     **********************************/

    /**
     * 管理画面上の広告ＩＤを取得する。
     * 
     * @return 管理画面上の広告ＩＤ
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 管理画面上の広告ＩＤを設定する。
     * 
     * @param appId
     *            管理画面上の広告ＩＤ
     */
    protected void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * 管理画面上の広告名を取得する。
     * 
     * @return 管理画面上の広告名
     */
    public String getAppName() {
        return appName;
    }

    /**
     * タップが発生したメディアアプリIDを取得する。
     * 
     * @return タップが発生したメディアアプリID
     */
    protected String getSourceAppId() {
        return sourceAppId;
    }

    /**
     * タップが発生したメディアアプリIDを設定する。
     * 
     * @param sourceAppId
     *            タップが発生したメディアアプリID
     */
    protected void setSourceAppId(String sourceAppId) {
        this.sourceAppId = sourceAppId;
    }

    /**
     * タップ対象アプリのパッケージ名を取得する。
     * 
     * @return タップ対象アプリのパッケージ名
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * タップ対象アプリのパッケージ名を設定する。
     * 
     * @param packageName
     *            タップ対象アプリのパッケージ名
     */
    protected void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * シナリオを取得する。
     * 
     * @return シナリオ
     */
    public String getScenario() {
        return scenario;
    }

    /**
     * シナリオを設定する。
     * 
     * @param scenario
     *            シナリオ
     */
    protected void setScenario(String scenario) {
        this.scenario = scenario;
    }

    /**
     * 生成日時をミリ秒単位で取得する。
     * 
     * @return UnixTime（ミリ秒）
     */
    protected long getCreateTime() {
        return createTime;
    }

    /**
     * 次回送信が可能になる日時を取得する。
     * 
     * @return UnixTime（ミリ秒）
     */
    protected long getWaitTime() {
        return waitTime;
    }

    /**
     * タイムアウトしているかを取得する。
     * 
     * タイムアウトは、90日
     * 
     * @return true:タイムアウト
     */
    protected boolean isTimeout() {
        // 90 days in milliseconds is 7,776,000,000. It is built from long literals because the
        // product is larger than an int can hold.
        final long limitTime = 90l * 24l * 60l * 60l * 1000l;
        final long nowTime = System.currentTimeMillis();
        final long createTime = getCreateTime();
        // Strictly greater, so a record exactly 90 days old has not yet timed out. doNotify resets
        // createTime on accepted replies, which restarts this window.
        if ((nowTime - createTime) > limitTime) {
            return true;
        }
        return false;
    }

    /**
     * SDK広告フラグを取得する。
     * 
     * @return SDK広告フラグ
     */
    protected int getSdkFlag() {
        return sdkFlag;
    }

    /**
     * SDK広告フラグを設定する。
     * 
     * @param sdkFlag
     */
    protected void setSdkFlag(int sdkFlag) {
        this.sdkFlag = sdkFlag;
    }

    /**
     * 表示上の広告費（円）を取得する。
     * 
     * @return 表示上の広告費（円）
     */
    protected String getPrice() {
        return price;
    }

    /**
     * 表示上の広告費（円）を設定する。
     * 
     * @param price
     *            表示上の広告費（円）
     */
    protected void setPrice(String price) {
        this.price = price;
    }

    /**
     * アプリの状態を取得する。
     * 
     * @return アプリの状態
     */
    public int getStatus() {
        return tapStatus;
    }

    /**
     * エラーコードを取得する。
     * 
     * @return エラーコード
     */
    public String getErrorCode() {
        // Returns lastResponse, e.g. "e012-01-007" after doNotify is refused for another media
        // app, or empty after any success.
        return this.lastResponse;
    }

    /**
     * 広告主報酬を取得する。
     * 
     * @return 広告主報酬
     */
    public int getRewardForMedia() {
        // Set only by an OK reply in doConfirm; it is 0 until then, and an FN reply leaves it as
        // it was.
        return rewardDeveloper;
    }

    /**
     * エンドユーザ報酬を取得する。
     * 
     * @return アプリ経由報酬
     */
    public int getRewardForUser() {
        return rewardEndUser;
    }

    /**
     * JSONObjectの形で各項目を取得する。
     * 
     * @return JSONObject
     * 
     * @throws JSONException
     */
    protected JSONObject getJSON() throws JSONException {
        // Key names must match those setValues reads. A renamed key here makes the value fall back
        // to its default on reload, or throw for the four required keys.
        final JSONObject dataJSON = new JSONObject();
        dataJSON.put("appId", appId);
        dataJSON.put("appName", appName);
        dataJSON.put("packageName", packageName);
        dataJSON.put("price", price);
        dataJSON.put("endUserId", endUserId);
        dataJSON.put("scenario", scenario);
        dataJSON.put("createTime", createTime);
        dataJSON.put("waitTime", waitTime);

        dataJSON.put("rewardEndUser", rewardEndUser);
        dataJSON.put("orderNumber", orderNumber);
        dataJSON.put("sdkFlag", sdkFlag);
        dataJSON.put("installConfirmationTime", installConfirmationTime);
        dataJSON.put("sourceAppId", sourceAppId);
        dataJSON.put("tapStatus", tapStatus);
        dataJSON.put("noChangeStatusCount", noChangeStatusCount);
        dataJSON.put("lastResponse", lastResponse);
        dataJSON.put("rewardDeveloper", rewardDeveloper);
        return dataJSON;
    }

    /**
     * JSONObjectの形で各項目を設定する。
     * 
     * @param jObj
     *            JSONObject
     * @throws JSONException
     */
    protected void setValues(JSONObject jObj) throws JSONException {
        // These four use getString and getLong with no fallback, so a stored record without any of
        // them fails to load as a whole.
        appId = jObj.getString("appId");
        packageName = jObj.getString("packageName");
        scenario = jObj.getString("scenario");
        createTime = jObj.getLong("createTime");
        try {
            noChangeStatusCount = jObj.getInt("noChangeStatusCount");
        } catch (Exception e) {
            noChangeStatusCount = 0;
        }
        try {
            waitTime = jObj.getLong("waitTime");
        } catch (Exception e) {
            waitTime = 0l;
        }
        // 追加項目
        try {
            appName = jObj.getString("appName");
        } catch (Exception e) {
            appName = "";
        }
        try {
            // Records stored without a price read as free.
            price = jObj.getString("price");
        } catch (Exception e) {
            price = "0";
        }
        try {
            // No fallback: when the key is absent, endUserId keeps whatever value it already had,
            // which is null for a fresh instance.
            endUserId = jObj.getString("endUserId");
        } catch (Exception e) {
        }
        try {
            rewardEndUser = jObj.getInt("rewardEndUser");
        } catch (Exception e) {
            // Falls back to a currencyAmount key. If that key is also missing, the JSONException
            // raised here is not caught and setValues fails.
            rewardEndUser = jObj.getInt("currencyAmount"); // キャッシュ済みの場合
        }
        try {
            orderNumber = jObj.getInt("orderNumber");
        } catch (Exception e) {
            orderNumber = 0;
        }
        try {
            // A stored record without sdkFlag reads as 0, which is the on-device path, not the
            // constructor default -1.
            sdkFlag = jObj.getInt("sdkFlag");
        } catch (Exception e) {
            sdkFlag = 0;
        }
        try {
            installConfirmationTime = jObj.getLong("installConfirmationTime");
        } catch (Exception e) {
            installConfirmationTime = 0l;
        }
        try {
            // An empty sourceAppId makes isTapOnThisApp accept this record under any app.
            sourceAppId = jObj.getString("sourceAppId");
        } catch (Exception e) {
            sourceAppId = "";
        }
        try {
            // A missing status restarts the record at 0, so doTap will post the tap again.
            tapStatus = jObj.getInt("tapStatus");
        } catch (Exception e) {
            tapStatus = STATUS_BEFORE_LOGGING;
        }
        try {
            lastResponse = jObj.getString("lastResponse");
        } catch (Exception e) {
            lastResponse = "";
        }
        try {
            rewardDeveloper = jObj.getInt("rewardDeveloper");
        } catch (Exception e) {
            rewardDeveloper = 0;
        }
    }

    /**********************************
     * 
     * アプリのインストール処理
     * 
     **********************************/

    /**
     * TapHistoryの追加処理を行う。
     * 
     * 1.アプリ金額照合処理（メディア）
     * 
     * @param appInfo
     *            現在のアプリ情報
     * @return 処理結果 true:追加成功, false:追加失敗
     * @throws ConnectTimeoutException
     */
    protected boolean doTap(AppInformation appInfo) throws ConnectTimeoutException, Exception {
        // Returns false without sending for a tap from another app. It returns true without
        // sending once the status has left 0, so repeated calls post the tap only once.
        boolean isSuccess = false;
        // このアプリタップ以外なら成否を問わず処理を終了する。
        if (!isTapOnThisApp()) {
            return isSuccess;
        }
        // ２度以上はタップさせない
        if (tapStatus != STATUS_BEFORE_LOGGING) {
            return true;
        }
        // 送信するURL
        String url = Const.getUrl("tap");
        final AppRequest appRequest = new AppRequest(appInfo);
        final List<NameValuePair> paramList = getCommonParam();
        // 送信
        try {
            // A null reply changes nothing and gives false. A non-OK reply is kept in lastResponse
            // and the status stays at 0, so a later call posts again.
            final String response = appRequest.post(url, paramList);
            doLogSelf("doTap", new StringBuffer("response=[").append(response).append("]").toString());
            if (response != null) {
                if ("OK".equalsIgnoreCase(response.trim())) {
                    // sdkFlag 1 skips the install wait and goes straight to 22, which doNotify
                    // then rejects and doConfirm accepts; any other value waits for the install at
                    // 11.
                    if (sdkFlag == 1) {
                        tapStatus = STATUS_BEFORE_APROVAL_BY_ADVERTISER;
                    } else {
                        tapStatus = STATUS_BEFORE_INSTALLING;
                    }
                    isSuccess = true;
                    lastResponse = "";
                } else {
                    lastResponse = response.trim();
                }
            }
        } catch (ConnectionPoolTimeoutException e) {
            throw e;
        } catch (ConnectTimeoutException e) {
            throw e;
        } catch (Exception e) {
            // Other failures mark the attempt as failed for checkStatus and are rethrown, whereas
            // doNotify and doConfirm absorb them.
            changeStatus = false;
            doLogSelf("doTap", new StringBuffer("Exception=[").append(e.getMessage()).append("]").toString());
            throw e;
        }
        return isSuccess;
    }

    /**
     * 通知後の一連の処理を行う。
     * 
     * 1.アプリ金額照合処理（メディア）
     * 
     * @param appInfo
     *            現在のアプリ情報
     * @return 処理結果 true:追加成功, false:追加失敗
     * @throws ConnectTimeoutException
     */
    protected boolean doNotify(AppInformation appInfo) throws ConnectTimeoutException {
        // このアプリタップ以外なら成否を問わず処理を終了する。
        if (!isTapOnThisApp()) {
            return false;
        }
        // ステータスチェック
        if (STATUS_BEFORE_INSTALLING != tapStatus && STATUS_BEFORE_INSTALLING_RETRY != tapStatus) {
            // Any status other than 11 or 12 ends here with true and no network call.
            doLogSelf("doNotify", "Return false with invalid process call. retry later.");
            return true;
        }
        // 端末上にインストールされているかのチェック
        boolean installChecked = false;
        // Scans every installed package and matches packageName ignoring case. A null packageName
        // matches nothing, so such a record keeps getting false here.
        final List<ApplicationInfo> appList = appInfo.getActivity().getPackageManager().getInstalledApplications(0);
        for (ApplicationInfo appData : appList) {
            if (appData.packageName.equalsIgnoreCase(packageName)) {
                installChecked = true;
                // インストールされていることが判明した日時を記録する（最初に判明した日時）
                if (installConfirmationTime == 0) {
                    installConfirmationTime = System.currentTimeMillis();
                }
                break;
            }
        }
        // 端末上にインストールされていない場合はリトライする。
        if (!installChecked) {
            doLogSelf("doNotify", "Return false with this package is not installed.");
            return false;
        }
        // 広告費が0円以外の場合は最初にインストールを検知してから15分待つ
        boolean zeroPriceApp = false;
        // Worked cases: "150円" gives priceString "150" and waits. A null price, "無料", "free", "0",
        // "０" and "$" (which strips to empty) count as free and skip the wait.
        final String trimmedPrice = (price == null) ? "0" : price.trim();
        // 通貨記号のトリミング
        String priceString = trimmedPrice.replace("円", "");
        priceString = priceString.replace("$", "");
        if (priceString == null || "".equalsIgnoreCase(priceString) || "free".equalsIgnoreCase(trimmedPrice) || "無料".equalsIgnoreCase(trimmedPrice) || "0".equalsIgnoreCase(trimmedPrice) || "０".equalsIgnoreCase(trimmedPrice)) {
            zeroPriceApp = true;
        }
        // 900000 ms is 15 minutes from installConfirmationTime. If the package was first seen at
        // time t, a call at t+10 min returns false and one at t+15 min goes on to the post.
        if (!zeroPriceApp && (System.currentTimeMillis() - installConfirmationTime) < 900000) {
            doLogSelf("doNotify", "Not free and wait 15min.");
            return false;
        }
        // 送信するURL
        String url = Const.getUrl("watch");
        final AppRequest appRequest = new AppRequest(appInfo);
        final List<NameValuePair> paramList = getCommonParam();
        try {
            final String response = appRequest.post(url, paramList);
            doLogSelf("doNotify", new StringBuffer("response=[").append(response).append("]").toString());
            // A null reply, like an unrecognised one, moves the record to 12, which still passes
            // the status check on the next call.
            if (response == null) {
                tapStatus = STATUS_BEFORE_INSTALLING_RETRY;
                lastResponse = "";
            } else {
                if ("OK".equalsIgnoreCase(response)) {
                    // Restarting createTime here restarts the 90-day isTimeout window from the
                    // accepted install notice.
                    createTime = System.currentTimeMillis();
                    // Here only sdkFlag 0 goes to on-device confirmation at 21; every other value,
                    // including the constructor default -1, goes to 22.
                    if (sdkFlag == 0) {
                        tapStatus = STATUS_BEFORE_CONFIRMATION_ON_DEVICE;
                    } else {
                        tapStatus = STATUS_BEFORE_APROVAL_BY_ADVERTISER;
                    }
                    lastResponse = "";
                    return true;
                } else if (STATUS_CODE_INSTALLED_IN_THIS_MEDIA.equalsIgnoreCase(response.trim())) {
                    // タップ済みの場合
                    createTime = System.currentTimeMillis();
                    // Test mode treats the already-tapped reply like OK. Otherwise a local install
                    // record for this appId ends the tap as 202, and without one the pipeline goes
                    // on as after OK.
                    if (Const.isInTestMode()) {
                        // テストモードは無視する（終了してよい）
                        if (sdkFlag == 0) {
                            tapStatus = STATUS_BEFORE_CONFIRMATION_ON_DEVICE;
                        } else {
                            tapStatus = STATUS_BEFORE_APROVAL_BY_ADVERTISER;
                        }
                    } else if (isInstalled(getAppId())) {
                        // 端末的にインストール済みとの確認が出来るのでＯＫとする
                        tapStatus = STATUS_ERROR_INSTALLED_DUPLICATED;
                    } else {
                        if (sdkFlag == 0) {
                            tapStatus = STATUS_BEFORE_CONFIRMATION_ON_DEVICE;
                        } else {
                            tapStatus = STATUS_BEFORE_APROVAL_BY_ADVERTISER;
                        }
                    }
                    lastResponse = "";
                    return true;
                } else if (STATUS_CODE_ERROR_INSTALLED_BY_ANOTHER_APP.equalsIgnoreCase(response.trim())) {
                    // 他メディアのタップ済み
                    if (Const.isInTestMode()) {
                        // テストモードは無視する
                        if (sdkFlag == 0) {
                            tapStatus = STATUS_BEFORE_CONFIRMATION_ON_DEVICE;
                        } else {
                            tapStatus = STATUS_BEFORE_APROVAL_BY_ADVERTISER;
                        }
                    } else {
                        // Outside test mode 201 is final. In both branches lastResponse keeps the
                        // code and the method returns false.
                        tapStatus = STATUS_ERROR_INSTALLED_BY_ANOTHER_APP;
                    }
                    lastResponse = response.trim();
                } else {
                    tapStatus = STATUS_BEFORE_INSTALLING_RETRY;
                    lastResponse = response.trim();
                }
            }
        } catch (ConnectionPoolTimeoutException e) {
            throw e;
        } catch (ConnectTimeoutException e) {
            throw e;
        } catch (Exception e) {
            changeStatus = false;
            // Non-timeout failures are absorbed: the record drops to 12 for a retry and false is
            // returned. Timeouts still propagate to the caller.
            tapStatus = STATUS_BEFORE_INSTALLING_RETRY;
            doLogSelf("doNotify", new StringBuffer("Exception=[").append(e.getMessage()).append("]").toString());
        }
        return false;
    }

    /**
     * インストールしたアプリに関する情報を管理画面側へ送信する。
     * 
     * @param appInfo
     *            現在のアプリ情報
     * @return 処理結果（true:成功, false:失敗）
     */
    protected boolean doConfirm(AppInformation appInfo) throws ConnectTimeoutException {
        // このアプリタップ以外なら成否を問わず処理を終了する。
        if (!Const.isInTestMode() && !isTapOnThisApp()) {
            // Unlike doNotify, a tap from another app is recorded here as 201 before returning
            // false. Test mode skips this check entirely.
            tapStatus = STATUS_ERROR_INSTALLED_BY_ANOTHER_APP;
            doLogSelf("doConfirm", "Return false with installed by another media app.");
            return false;
        }
        // ステータスチェック(アプリインストール済み状態であること)
        if (STATUS_BEFORE_CONFIRMATION_ON_DEVICE != tapStatus && STATUS_BEFORE_APROVAL_BY_ADVERTISER != tapStatus) {
            doLogSelf("doConfirm", "Return false with invalid process call. retry later.");
            return false;
        }
        // Receiverが設定されていない場合は、すべてを終了とみなし、trueを返す。
        if (appInfo.getReceiver() == null) {
            // Without a Receiver nothing is posted and no rewards are fetched; the record moves to
            // 31 so doRetrieve can finish it.
            tapStatus = STATUS_BEFORE_RETRIEVE;
            doLogSelf("doConfirm", "Return true. Receiver is not work because null.");
            return true;
        }
        // 既にインストールしている後にインストールまで完了してきたケースでは、処理を終了させる
        if (!Const.isInTestMode() && isInstalled(getAppId())) {
            // A local install record for this appId ends the tap as 202. Returning true here still
            // stops any further confirm posts, because the status no longer passes the check
            // above.
            doLogSelf("doConfirm", "Return false with already installed.");
            tapStatus = STATUS_ERROR_INSTALLED_DUPLICATED;
            return true;
        }
        final AppRequest appRequest = new AppRequest(appInfo);
        final List<NameValuePair> paramList = getCommonParam();
        try {
            // 送信するURL
            final String url = Const.getUrl("result");
            doLogSelf("doConfirm", new StringBuffer("url=[").append(url).append("]").toString());
            final String response = appRequest.post(url, paramList);
            doLogSelf("doConfirm", new StringBuffer("response=[").append(response).append("]").toString());
            // A null reply leaves tapStatus unchanged, so the next call posts the same request
            // again.
            if (response == null) {
                lastResponse = "";
            } else {
                // 応答形式: ステータス:広告主報酬:エンドユーザ報酬
                final String[] resultPointsArray = response.trim().split(":");
                if (resultPointsArray.length > 2) {
                    final String resultStatus = resultPointsArray[0];
                    final String rewardDev = resultPointsArray[1];
                    final String rewardUser = resultPointsArray[2];
                    if (resultStatus == null) {
                        lastResponse = "";
                    } else {
                        // In test mode any first field counts as success. A non-numeric reward
                        // makes parseInt throw NumberFormatException, which the generic catch
                        // turns into a failed attempt.
                        if ("OK".equalsIgnoreCase(resultStatus) || Const.isInTestMode()) {
                            // 成功
                            this.rewardDeveloper = Integer.parseInt(rewardDev);
                            this.rewardEndUser = Integer.parseInt(rewardUser);
                            tapStatus = STATUS_BEFORE_RETRIEVE;
                            lastResponse = "";
                            return true;
                        } else if (resultStatus != null && "FN".equalsIgnoreCase(resultStatus)) {
                            // 成功（既に集計されているため成功として返している）
                            tapStatus = STATUS_BEFORE_RETRIEVE;
                            // FN moves on without parsing the reward fields, so the rewards stay
                            // as they were, normally 0.
                            lastResponse = "";
                            return true;
                        } else {
                            // The two codes are recognised only as the first field of a
                            // three-field reply. They end the tap as 202 or 201 with the whole
                            // reply kept; any other code leaves the status as it was for a retry.
                            if (STATUS_CODE_INSTALLED_IN_THIS_MEDIA.equalsIgnoreCase(resultStatus)) {
                                // タップ済みの場合（メディア SDK経由）
                                tapStatus = STATUS_ERROR_INSTALLED_DUPLICATED;
                                lastResponse = response.trim();
                            } else if (STATUS_CODE_ERROR_INSTALLED_BY_ANOTHER_APP.equalsIgnoreCase(resultStatus)) {
                                // タップ済みの場合（他メディア）
                                tapStatus = STATUS_ERROR_INSTALLED_BY_ANOTHER_APP;
                                lastResponse = response.trim();
                            } else {
                                // 失敗
                                lastResponse = response.trim();
                            }
                        }
                    }
                }
                // Logs the current changeStatus flag after any non-null reply that did not return
                // earlier.
                MLog.d(TAG_THIS, "(\uff33\uff25\uff31\u3000): " + changeStatus);
            }
        } catch (ConnectionPoolTimeoutException e) {
            throw e;
        } catch (ConnectTimeoutException e) {
            throw e;
        } catch (Exception e) {
            // Failures other than timeouts, including reward parse errors, are absorbed here. The
            // status stays at 21 or 22, so the confirm is retried.
            changeStatus = false;
            doLogSelf("doConfirm", new StringBuffer("Exception=[").append(e.getMessage()).append("]").toString());
        }
        return false;
    }

    /**
     * 管理画面上での了承後の後処理。
     * 
     * 1.Receiver.retrieveの呼び出し実行
     * 
     * @param appInfo
     *            現在のアプリ情報
     * 
     * @return 処理結果（true:成功, false:失敗）
     */
    protected boolean doRetrieve(AppInformation appInfo) {
        // Returns true only when the record reaches 101 with a Receiver, or when there is no
        // Receiver; every other exit returns false.
        boolean isSuccess = false;
        // このアプリタップ以外なら成否を問わず処理を終了する。
        if (!Const.isInTestMode() && !isTapOnThisApp()) {
            tapStatus = STATUS_ERROR_INSTALLED_BY_ANOTHER_APP;
            doLogSelf("doRetrieve", "Return false with installed by another media app.");
            return isSuccess;
        }
        // ステータスチェック
        if (STATUS_BEFORE_RETRIEVE != tapStatus && STATUS_BEFORE_RETRIEVE_WITH_EXCEPTION != tapStatus) {
            doLogSelf("doRetrieve", "Return false with invalid process call. retry later.");
            return isSuccess;
        }
        // Receiverが設定されていない場合は、すべてを終了とみなし、trueを返す。
        if (appInfo.getReceiver() == null) {
            // With no Receiver the tap completes at once. Outside test mode, addHistory records
            // the appId so later taps of it are treated as duplicates.
            tapStatus = STATUS_ALL_PASSED;
            if (!Const.isInTestMode()) {
                addHistory(getAppId());
                doLogSelf("doRetrieve", "Install history added to local.");
            }
            doLogSelf("doRetrieve", "Return true. Receiver is not work because null.");
            return true;
        }
        // 既にインストールしている後処理まで完了しているケースでは、処理を終了させる
        if (!Const.isInTestMode() && isInstalled(getAppId())) {
            // While a local record for the appId is within its 90 days, the callback is skipped;
            // the tap ends as 202 and false is returned.
            tapStatus = STATUS_ERROR_INSTALLED_DUPLICATED;
            doLogSelf("doRetrieve", "Return false with already installed.");
            return isSuccess;
        }
        // コールバックの実施
        try {
            // The Receiver gets the end-user reward and this record. True completes the tap at 101
            // and records the install; false leaves the status at 31 or 32 so the callback runs
            // again on a later call.
            if (appInfo.getReceiver().retrieve(this.rewardEndUser, this)) {
                tapStatus = STATUS_ALL_PASSED;
                if (!Const.isInTestMode()) {
                    addHistory(getAppId());
                    doLogSelf("doRetrieve", "Add install history.");
                }
                doLogSelf("doRetrieve", "All process passed. callback is success.");
                isSuccess = true;
            } else {
                // コールバック実施するが、Receiver側の処理に失敗する可能性があるので、
                // 終了フラグは落とさずに、falseを返す。
                doLogSelf("doRetrieve", "Fail to callback.");
            }
        } catch (Exception e) {
            changeStatus = false;
            // A callback that throws moves the record to 32, which the status check above still
            // accepts, so the callback is retried.
            tapStatus = STATUS_BEFORE_RETRIEVE_WITH_EXCEPTION;
            doLogSelf("doRetrieve", new StringBuffer("Exception=[").append(e.getMessage()).append("]").toString());
        }
        return isSuccess;
    }

    /**
     * 処理をエラー終了させる
     * 
     * @param appInfo
     *            現在のアプリ情報
     * @return 終了（true）か否か（false）
     */
    protected boolean finalizeOnError(AppInformation appInfo) {
        // Stays false, with no log sent, when the tap came from another app.
        boolean result = false;
        if (isTapOnThisApp()) {
            try {
                Receiver receiver = appInfo.getReceiver();
                // No Receiver counts as finished and only the error log is sent. With a Receiver,
                // its answer decides, and an exception from it is logged and treated as false so a
                // retry can follow.
                if (receiver == null) {
                    result = true;
                    sendLog(appInfo, "finalizeOnError", "End with error, Receiver is not found.");
                } else {
                    result = receiver.finalizeOnError(this);
                    if (result) {
                        sendLog(appInfo, "finalizeOnError", "End with error, Receiver.finalizeOnError is success.");
                    } else {
                        sendLog(appInfo, "finalizeOnError", "End with error, Receiver.finalizeOnError is failure. retry lator.");
                    }
                }
            } catch (Exception e) {
                sendLog(appInfo, "finalizeOnError", "End with error, Receiver.finalizeOnError throw exception. retry lator. " + e.getMessage());
                result = false;
            }
        }
        return result;
    }

    /**********************************
     * 
     * アプリインストール履歴を処理する
     * 
     **********************************/

    /**
     * 発注書Noを取得する。
     * 
     * @return 発注書No
     */
    protected int getOrderNumber() {
        return orderNumber;
    }

    /**
     * 発注書Noを設定する。
     * 
     * @param app_no
     *            発注書No
     */
    protected void setOrderNumber(int app_no) {
        this.orderNumber = app_no;
    }

    /**
     * 発注書No順にソートする。
     */
    @Override
    public int compareTo(TapHistory another) {
        // Negative when this order number is smaller; for example, 3 against 5 gives -2, so
        // sorting is ascending.
        return this.getOrderNumber() - another.getOrderNumber();
    }

    /**
     * 1.インストールを通過済みかどうか判断する。
     * 
     * @param appId
     *            アプリID
     * @return 状態（true:インストール済み, false:未インストール）
     */
    private static boolean isInstalled(String appId) {
        boolean flag = false;
        // Null or empty ids and test mode always answer false, so test runs can repeat the same
        // ad.
        if (appId == null || appId.length() == 0) {
            return flag;
        }
        if (Const.isInTestMode()) {
            return flag;
        }
        synchronized (historyLock) {
            // loadHistory already drops entries older than 90 days, so an install older than that
            // no longer counts here; ids are compared ignoring case.
            List<TapHistory> tapHistoryList = loadHistory();
            for (TapHistory history : tapHistoryList) {
                if (appId.equalsIgnoreCase(history.getAppId())) {
                    return true;
                }
            }
        }
        return flag;
    }

    /**
     * 2.インストール済みのアプリ一覧を取得する。（90日以内）
     * 
     * @return 一覧
     */
    final private static List<TapHistory> loadHistory() {
        synchronized (historyLock) {
            List<TapHistory> retList = new ArrayList<TapHistory>();
            SharedPreferences prefs = Const.getPreferences();
            // An unset key gives "", which splits into one empty entry that the length check
            // skips, so the result is an empty list.
            final String valueString = prefs.getString(TAP_HISTORY_INSTALLED_SHARED_NAME, "");
            final String[] valueStringArray = valueString.split(",");
            for (String value : valueStringArray) {
                // Each entry is appId:millis; for example, "a1:5000" gives appId a1 and time 5000.
                // Entries without a colon are skipped, and a non-numeric time is dropped by the
                // NumberFormatException catch.
                final String[] values = value.split(":");
                if (values.length >= 2) {
                    try {
                        final String appId = values[0];
                        final String timeString = values[1];
                        final long timeValue = Long.parseLong(timeString);
                        if ((System.currentTimeMillis() - timeValue) <= ((long) 90 * 24 * 60 * 60 * 1000)) {
                            // 90日以内であれば、インストール済みと判断する。
                            DaoApp appsDto = new DaoApp();
                            appsDto.setAppId(appId);
                            // The TapHistory serves only to hold the appId and time; its other
                            // fields are never read from this list.
                            TapHistory tapHistory = new TapHistory(CyvenorFactory.activeActivity, appsDto, "");
                            // The stored install time replaces the construction time, so
                            // addHistory can write it back unchanged.
                            tapHistory.createTime = timeValue;
                            retList.add(tapHistory);
                        }
                    } catch (NumberFormatException e) {
                    }
                }
            }
            return retList;
        }
    }

    /**
     * 3.インストールが完了したアプリ一覧に、アプリ情報を追加する。
     * 
     * @param appId
     *            アプリID
     */
    final private static void addHistory(String appId) {
        synchronized (historyLock) {
            // 過去のインストール情報を取得する（90日を過ぎた項目は含まれない）。
            List<TapHistory> tapHistoryList = loadHistory();
            // The new entry goes first, followed by each unexpired old entry, each ending with a
            // comma, so expired entries disappear on every write. An appId already in the list is
            // not removed and can appear twice.
            StringBuffer valueString = new StringBuffer();
            // 最新の情報を追加する
            valueString.append(appId).append(":").append(System.currentTimeMillis()).append(",");
            // それ以外の情報を処理する
            for (TapHistory history : tapHistoryList) {
                valueString.append(history.getAppId()).append(":").append(history.createTime).append(",");
            }
            SharedPreferences prefs = Const.getPreferences();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(TAP_HISTORY_INSTALLED_SHARED_NAME, valueString.toString());
            // commit writes synchronously while the lock is still held, so the next loadHistory
            // sees the new entry.
            editor.commit();
        }
    }

    /**********************************
     * 
     * その他内部処理
     * 
     **********************************/

    /**
     * 現在の広告とこのタップオブジェクトが同じかどうか判断する。
     * 
     * @return 判断結果（true:同じ, false:違う）
     */
    private boolean isTapOnThisApp() {
        // A null or empty sourceAppId matches any app; otherwise the ids must be equal ignoring
        // case. A null current id is compared as empty, which only an empty sourceAppId matches.
        final String sourceApp = (sourceAppId == null) ? "" : sourceAppId;
        final String thisApp = (CyvenorFactory.activeAppInformation.getApplicationId() == null) ? "" : CyvenorFactory.activeAppInformation.getApplicationId();
        if ("".equalsIgnoreCase(sourceApp) || sourceApp.equalsIgnoreCase(thisApp)) {
            doLogSelf("isTapOnThisApp", new StringBuffer("OK Source app=[").append(sourceApp).append("] This app=[").append(thisApp).append("]").toString());
            return true;
        }
        doLogSelf("isTapOnThisApp", new StringBuffer("NG Source app=[").append(sourceApp).append("] This app=[").append(thisApp).append("]").toString());
        return false;
    }

    /**
     * APIに送信する共通パラメータを設定する。
     * 
     * @return 共通パラメータ
     */
    private List<NameValuePair> getCommonParam() {
        final List<NameValuePair> retList = new ArrayList<NameValuePair>();
        // Empty endUserId and scenario are filled from CyvenorFactory and stored in the fields, so
        // the next getJSON keeps them. A new mutable list is returned each time, which sendLog
        // appends to.
        if ((endUserId == null || "".equalsIgnoreCase(endUserId)) && CyvenorFactory.getEndUserId() != null && CyvenorFactory.getEndUserId().length() > 0) {
            endUserId = CyvenorFactory.getEndUserId();
        }
        if ((scenario == null || "".equalsIgnoreCase(scenario)) && CyvenorFactory.getScenario() != null && CyvenorFactory.getScenario().length() > 0) {
            scenario = CyvenorFactory.getScenario();
        }
        // endUserId and scenario can still be null here when neither the record nor CyvenorFactory
        // has a value.
        retList.add(new BasicNameValuePair("cuid", endUserId));
        retList.add(new BasicNameValuePair("scn", scenario));
        retList.add(new BasicNameValuePair("aid", appId));
        retList.add(new BasicNameValuePair("packageName", packageName));
        return retList;
    }

    /**
     * 自身のステータス状態をログに出力する。
     * 
     * @param functionTag
     *            実行タイミングの名称
     * @param message
     *            ログ出力するメッセージ
     */
    private void doLogSelf(String functionTag, String message) {
        // Builds a tag such as "TapHistory.doTap" and puts the record's id, name, user, reward,
        // scenario, status and package before the message, so each log line identifies its record.
        final StringBuffer tagBuf = new StringBuffer("TapHistory.").append(functionTag);
        final StringBuffer messageBuf = new StringBuffer();
        messageBuf.append("app=[").append(appId).append(":").append(appName).append("],");
        messageBuf.append("cuid=[").append(endUserId).append("],");
        messageBuf.append("rewardUser=[").append(rewardEndUser).append("],");
        messageBuf.append("scenario=[").append(scenario).append("] ");
        messageBuf.append("status=[").append(tapStatus).append("] ");
        messageBuf.append("package=[").append(packageName).append("] ");
        messageBuf.append(message);
        MLog.d(TAG_THIS, tagBuf.toString(), messageBuf.toString());
    }

    /**
     * エラーが終了した場合の対応を行う。
     * 
     * @param appInfo
     *            アプリ情報
     * @param tag
     *            処理名
     * @param message
     *            エラーメッセージ
     */
    protected void sendLog(AppInformation appInfo, String tag, String message) {
        // 自身にログを出力
        doLogSelf(tag, new StringBuffer("last_status=[").append(tapStatus).append("] last_response=[").append(lastResponse).append("] tag=[").append(tag).append("] message=[").append(message).append("]").toString());
        // サーバに送信
        try {
            // Posts the common parameters plus last_status, last_response, tag and message to the
            // errorfinal URL. Every failure, checked or unchecked, is absorbed, so reporting never
            // changes the result of finalizeOnError.
            final String url = Const.getUrl("errorfinal");
            List<NameValuePair> paramList = getCommonParam();
            // String.valueOf turns a null into the text "null", so none of these four values is
            // sent as null.
            paramList.add(new BasicNameValuePair("last_status", String.valueOf(tapStatus)));
            paramList.add(new BasicNameValuePair("last_response", String.valueOf(lastResponse)));
            paramList.add(new BasicNameValuePair("tag", String.valueOf(tag)));
            paramList.add(new BasicNameValuePair("message", String.valueOf(message)));
            final AppRequest appRequest = new AppRequest(appInfo);
            appRequest.post(url, paramList);
        } catch (RuntimeException e) {
            // 握りつぶす
        } catch (Exception e) {
            // 握りつぶす
        }
    }

    /**
     * リトライ処理に備えて同じ送信が繰り返されていないかを確認する。
     * 
     * 成功した場合は、すべてのカウンタを初期化する。
     * 
     */
    public void checkStatus() {
        MLog.d(TAG_THIS, "Retry count: " + appName + ":" + noChangeStatusCount);
        // For example, after the first failed attempt the count becomes 1 and waitTime becomes now
        // + 2 minutes; a second call with the flag still false makes it 2 and now + 4 minutes.
        if (changeStatus) {
            noChangeStatusCount = 0;
        } else {
            noChangeStatusCount += 1;
            waitTime = System.currentTimeMillis() + (60l * 1000l * waitMinutes(noChangeStatusCount));
            MLog.d(TAG_THIS, "Extended time: " + waitMinutes(noChangeStatusCount) + " minutes");
        }
    }

    /**
     * True once waitTime has passed. With waitTime at 0, as for a record that has never failed, it
     * is always true.
     */
    public boolean isSendOfferStatus() {
        MLog.d(TAG_THIS, "Time   : " + appName + ":" + (waitTime <= System.currentTimeMillis()));
        MLog.d(TAG_THIS, "Time   : " + appName + ":" + tapStatus + ":" + waitTime + " : " + System.currentTimeMillis());
        return (waitTime <= System.currentTimeMillis());
    }

    /**
     * 待機時間（分）を取得する。2分から倍々に増え、最大64分。
     * 
     * @param checkCount
     *            現在のチェックカウント
     * @return 待機時間
     */
    private long waitMinutes(int checkCount) {
        long num = NOCHANGE_STATUS_WAIT_MINITUS;
        // Caps the exponent so the wait stops at 64 minutes: counts 1 to 6 give 2, 4, 8, 16, 32
        // and 64, e.g. 4 gives 2×2×2×2 = 16. A count of 0 or less gives 2, because the loop does
        // not run.
        if (checkCount > 6)
            checkCount = 6;
        for (int x = 0; x < checkCount - 1; x++) {
            num = num * 2l;
        }
        return num;
    }
}
