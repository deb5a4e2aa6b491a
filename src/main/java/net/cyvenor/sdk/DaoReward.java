/*
 * Holds one app's reward settings, loaded once from the server's rewardinfo URL and shared as a
 * process-wide singleton. getInstance creates the object under a lock and calls load. load posts
 * through AppRequest with only the common parameters, then reads each JSON field through its
 * setter. Each field is read in its own try block, so a missing or unreadable field is logged and
 * keeps its default while the rest still load. When the reply equals the error constant instead of
 * JSON, the object is still kept, with every field at its default.
 */
package net.cyvenor.sdk;

import android.util.Log;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DaoReward {

    /**
     * The exact response text that load compares against. On a match, parsing is skipped and no
     * field is set, including appId.
     */
    private static final String DEVICEID_NOTEXIST_ERROR = "e010-010";

    //Rewards情報
    private int appNumber;
    private String appsTitle;
    private String appId;
    private String packageName;
    private String appVersion;
    private String secretKey;
    private String rewardSkin;
    private String rewardCurrency;
    private int rewardRate;
    private int rewardPoint;
    private int point;
    private String rewardNotify;
    private int displayOrder;
    private String androidUrl;
    private String iphoneUrl;

    /**
     * Stays null until a load completes without throwing.
     */
    private static DaoReward singleInstance = null;
    /**
     * Guards creation so that concurrent first calls load only once; later callers wait for the
     * first load to finish.
     */
    private static Object lock = new Object();

    private DaoReward() {}

    /**
     * Only the first call that loads from the server keeps its instance; later calls ignore
     * appInformation. If load() throws, nothing is kept and the next call loads again.
     */
    protected static DaoReward getInstance(AppInformation appInformation) throws Exception{
        synchronized (lock) {
            if (singleInstance == null) {
                DaoReward reward = new DaoReward();
                // The new object is filled before it is assigned to singleInstance, so a load that
                // throws never leaves a half-filled instance behind.
                reward.load(appInformation);
                singleInstance = reward;
            }
        }
        return singleInstance;
    }

    public int getAppNumber() {
        return appNumber;
    }
    public void setAppNumber(int appNumber) {
        this.appNumber = appNumber;
    }
    public String getAppId() {
        return appId;
    }
    public void setAppId(String appId) {
        this.appId = appId;
    }
    public String getAppVersion() {
        return appVersion;
    }
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
    public int getDisplayOrder() {
        return displayOrder;
    }
    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }
    public int getPoint() {
        return point;
    }
    public void setPoint(int point) {
        this.point = point;
    }
    public String getAndroidUrl() {
        return androidUrl;
    }
    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }
    public String getIphoneUrl() {
        return iphoneUrl;
    }
    public void setIphoneUrl(String iphoneUrl) {
        this.iphoneUrl = iphoneUrl;
    }
    public String getSecretKey() {
        return secretKey;
    }
    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
    public String getPackageName() {
        return packageName;
    }
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    public String getRewardSkin() {
        return rewardSkin;
    }
    public void setRewardSkin(String rewardSkin) {
        this.rewardSkin = rewardSkin;
    }
    public String getRewardCurrency() {
        return rewardCurrency;
    }
    public void setRewardCurrency(String rewardCurrency) {
        this.rewardCurrency = rewardCurrency;
    }
    public int getRewardRate() {
        return rewardRate;
    }
    public void setRewardRate(int rewardRate) {
        this.rewardRate = rewardRate;
    }
    public int getRewardPoint() {
        return rewardPoint;
    }
    public void setRewardPoint(int rewardPoint) {
        this.rewardPoint = rewardPoint;
    }
    public String getRewardNotify() {
        return rewardNotify;
    }
    public void setRewardNotify(String rewardNotify) {
        this.rewardNotify = rewardNotify;
    }
    public String getAppsTitle() {
        return appsTitle;
    }
    public void setAppsTitle(String appsTitle) {
        this.appsTitle = appsTitle;
    }

    /**
     * リワード設定をサーバーから読込む。
     *
     * @throws Exception 通信または解析に失敗した場合
     */
    private void load(AppInformation appInformation) throws Exception {

        // A new AppRequest is created for each load. The empty list still receives all the common
        // parameters before it is sent.
        AppRequest appRequest = new AppRequest(appInformation);
        String url =  Const.getUrl("rewardinfo");

        MLog.d("Get reward setting = ", url);
        // Called from the main thread, this runs on a background task and may wait up to 60
        // seconds. Any exception it throws leaves both load and getInstance.
        String setting = appRequest.post(url, new ArrayList<NameValuePair>());
        MLog.d("Get reward setting response = ", setting);

        // An exact, case-sensitive comparison with the error constant.
        if (!setting.equals(DEVICEID_NOTEXIST_ERROR)){
            JSONTokener jsonParser = new JSONTokener(setting);
            // Malformed or empty text makes nextValue throw JSONException. A JSON array or bare
            // value makes the cast throw ClassCastException. Neither is caught here, so the load
            // fails and nothing is stored.
            JSONObject json = (JSONObject) jsonParser.nextValue();

            try {
                setAndroidUrl(json.getString("android_url"));
            }catch(JSONException e){
                Log.d("CyvenorSDK","android_url is not set.");
            }
            // The app id comes from the caller's AppInformation, not from the reply, and is set
            // only when the reply is parsed.
            setAppId(appInformation.getApplicationId());
            try {
                // A missing or non-numeric app_number leaves the field at 0. The same holds for
                // each int field below.
                setAppNumber(json.getInt("app_number"));
            } catch(JSONException e){
                Log.d("CyvenorSDK","app_number is not set.");
            }
            try {
                setAppsTitle(json.getString("apps_title"));
            } catch(JSONException e){
                Log.d("CyvenorSDK","apps_title is not set.");
            }
            try {
                setAppVersion(json.getString("app_version"));
            } catch(JSONException e){
                Log.d("CyvenorSDK","app_version is not set.");
            }
            try {
                setDisplayOrder(json.getInt("display_order"));
            } catch(JSONException e){
                Log.d("CyvenorSDK","display_order is not set.");
            }
            try {
                setIphoneUrl(json.getString("iphone_url"));
            } catch(JSONException e){
                Log.d("CyvenorSDK","iphone_url is not set.");
            }
            try {
                setPackageName(json.getString("package_name"));
            } catch(JSONException e){
                Log.d("CyvenorSDK","package_name is not set.");
            }
            try {
                // point and reward_point are separate keys stored in separate fields.
                setPoint(json.getInt("point"));
            } catch(JSONException e){
                Log.d("CyvenorSDK","point is not set.");
            }
            try {
                setRewardCurrency(json.getString("reward_currency"));
            } catch(JSONException e){
                Log.d("CyvenorSDK","reward_currency is not set.");
            }
            try {
                setRewardNotify(json.getString("reward_notify"));
            } catch(JSONException e){
                Log.d("CyvenorSDK","reward_notify is not set.");
            }
            try {
                setRewardPoint(json.getInt("reward_point"));
            } catch(JSONException e){
                Log.d("CyvenorSDK","reward_point is not set.");
            }
            try {
                setRewardRate(json.getInt("reward_rate"));
            } catch(JSONException e){
                Log.d("CyvenorSDK","reward_rate is not set.");
            }
            try {
                setRewardSkin(json.getString("reward_skin"));
            } catch(JSONException e){
                Log.d("CyvenorSDK","reward_skin is not set.");
            }
        }
    }
}
