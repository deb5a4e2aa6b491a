/*
 * Sends HTTP GET and POST requests for the SDK after adding a fixed set of app and device
 * parameters to each request's list. post calls appendUniqueParams directly and get calls it
 * through createGetUrl. Each then either calls HttpRequest on the current thread or, when running
 * on the main looper's thread, starts an AsyncTask subclass and blocks for up to 60 seconds. The
 * background task hands its response and any exception back through two instance fields. The
 * calling method clears those fields before starting the task and reads them after the wait.
 */
package net.cyvenor.sdk;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import net.cyvenor.util.Encode;
import net.cyvenor.util.HttpRequest;
import net.cyvenor.util.Identifier;
import net.cyvenor.util.ServerConnectionException;
import net.cyvenor.util.ServerMaintenanceException;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.message.BasicNameValuePair;

/**
 *    {@link AppRequest} はHTTPリクエストを行う為のクラスです。<br>
 * <br>
 *    メインスレッドから呼ばれた場合は{@link AsyncTask}で実行し、最大60秒間結果を待ちます。
 *<br>
 */
@SuppressWarnings("deprecation")
public class AppRequest {

    /**
     * Set by the background task when its HTTP call throws. post and get rethrow it on the calling
     * thread after the wait, so a failure looks the same on either path.
     */
    private Exception asyncTaskException;
    /**
     * Response text written by the background task. It is the empty string when the HTTP call
     * threw or when the task got an unexpected number of arguments.
     */
    private String asyncTaskResponse;

    /**
     * Supplies the client, application, market and device values that appendUniqueParams adds to
     * every request.
     */
    private AppInformation appInformation;

    /**
     * {@link AppRequest}のインスタンスを生成します。
     * @param appInformation AppInformation{@link AppInformation}
     */
    protected AppRequest(AppInformation appInformation) {
        this.appInformation = appInformation;
    }

    /**
     * HTTP POSTリクエストを実行します<br>
     * @param postUrl アクセスURL
     * @param params 渡すパラメータ{@link NameValuePair}のリスト
     * @return レスポンスの文字列
     * @throws Exception その他の例外
     */
    public String post(String postUrl, List<NameValuePair> params)
            throws ServerMaintenanceException, UnsupportedEncodingException,
            ServerConnectionException, ConnectionPoolTimeoutException, ConnectTimeoutException,
            InterruptedIOException, IOException, Exception {

        // The caller's list is changed in place, so it must accept add. If the same list object is
        // passed to a second call, it gains a second copy of every added parameter.
        appendUniqueParams(params);

        // Only the names are logged. After appendUniqueParams the list holds at least the fixed
        // parameters, so this loop normally runs.
        if (params.size() > 0) {
            Iterator<NameValuePair> iterator = params.iterator();
            while (iterator.hasNext()) {
                NameValuePair elm = iterator.next();
                // 値にはアプリキーや端末識別子が含まれるため名前のみ出力する
                Log.d("CyvenorSDK", elm.getName() + "=");
            }
        }
        Log.d("CyvenorSDK", "postUrl=" + postUrl);

        String response = "";
        // Off the main thread the request runs inline on the caller's thread. On the main thread
        // it goes through an AsyncTask, and the caller blocks until the task ends or 60 seconds
        // pass.
        if (Looper.getMainLooper().equals(Looper.myLooper()) == false) {
            response = HttpRequest.post(postUrl, params);
        } else {
            // Both hand-off fields are cleared first, so a response or exception left by an
            // earlier request cannot be returned or rethrown for this one.
            asyncTaskResponse = null;
            asyncTaskException = null;
            AsyncHttpClientPost asyncPost = new AsyncHttpClientPost();
            asyncPost.execute(postUrl, params);
            // When get returns, doInBackground has finished, so its writes to the two fields are
            // visible here. If 60 seconds pass first, get throws TimeoutException, which leaves
            // post because post declares Exception.
            asyncPost.get(60, TimeUnit.SECONDS);
            // Exceptions caught inside the task are rethrown here. Without this, a failed request
            // would come back as an empty string.
            if (asyncTaskException != null) {
                throw asyncTaskException;
            }
            response = asyncTaskResponse;
        }
        return response;
    }

    /**
     * HTTP GETリクエストを実行します<br>
     * @param getUrl アクセスURL
     * @param params 渡すパラメータ{@link NameValuePair}のリスト
     * @return レスポンスの文字列
     * @throws Exception その他の例外
     */
    public String get(String getUrl, List<NameValuePair> params)
            throws ServerMaintenanceException, UnsupportedEncodingException,
            ServerConnectionException, ConnectionPoolTimeoutException, ConnectTimeoutException,
            InterruptedIOException, IOException, Exception {

        // createGetUrl also calls appendUniqueParams, so the query string carries the same added
        // parameters that post sends in its body.
        String queryUrl = this.createGetUrl(getUrl, params);
        String response = "";
        // Uses the same thread split as post. The finished URL is the task's only argument.
        if (Looper.getMainLooper().equals(Looper.myLooper()) == false) {
            response = HttpRequest.get(queryUrl);
        } else {
            asyncTaskResponse = null;
            asyncTaskException = null;
            AsyncHttpClientGet asyncGet = new AsyncHttpClientGet();
            asyncGet.execute(queryUrl);
            // Same 60-second limit and TimeoutException behaviour as in post.
            asyncGet.get(60, TimeUnit.SECONDS);
            if (asyncTaskException != null) {
                throw asyncTaskException;
            }
            response = asyncTaskResponse;
        }
        return response;
    }

    /**
     * GETリクエストのURLを生成します。<br>
     * @param getUrl アクセスURL
     * @param params 渡すパラメータ{@link NameValuePair}のリスト
     * @return GETリクエスト用のURL文字列
     */
    protected String createGetUrl(String getUrl, List<NameValuePair> params) {
        appendUniqueParams(params);
        // Each pair becomes name=value& with both parts encoded by the one-argument
        // URLEncoder.encode, which uses the platform's default charset. For example, base with a
        // caller pair b="x y" gives base?b=x+y&maid=…&uid=…& and so on, so the string ends with an
        // ampersand.
        StringBuffer buf = new StringBuffer(getUrl);
        // The question mark is only added when the list is non-empty.
        if (params.size() > 0) {
            buf.append("?");
            Iterator<NameValuePair> iterator = params.iterator();
            while (iterator.hasNext()) {
                NameValuePair elm = iterator.next();
                buf.append(URLEncoder.encode(elm.getName())).append("=")
                        .append(URLEncoder.encode(elm.getValue())).append("&");
            }
        }

        return buf.toString();
    }

    /**
     * Appends the Cyvenor unique parameters to argument list.<br>
     * Metapsのユニークパラメーターを渡されたリストに追加します。<br>
     * @param params NameValuePair list
     */
    protected void appendUniqueParams(List<NameValuePair> params) {

        // MACアドレスを暗号化して maid として渡す
        Log.d("CyvenorSDK", appInformation.getOsString());
        appInformation.getImei();
        // Holds the raw MAC address until it is replaced by its encrypted form. Only the encrypted
        // form is added to the list, under the name maid.
        String maidHash = "";
        try {
            // If getting Wi-Fi info throws, for example because the active activity or the service
            // is null, control goes to the outer catch, which adds no maid parameter.
            WifiManager wifi = (WifiManager) CyvenorFactory.activeActivity
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifi.getConnectionInfo();

            // The concatenation below turns a null address into the text null before encryption,
            // so a missing address does not by itself stop encryption.
            maidHash = wifiInfo.getMacAddress();
            try {
                // Encode.encrypt with the first key is tried first. Only NoSuchAlgorithmException
                // switches to Encode.encryptDES with the second key. The other listed crypto
                // exceptions are logged and leave maid out of the list.
                maidHash = Encode.encrypt(Const.getEncKey(), maidHash + ":end0");
                params.add(new BasicNameValuePair("maid", maidHash));
            } catch (NoSuchAlgorithmException e) {
                MLog.d("AppRequest", "Blowfish Encryption failed to encrypt parameters. (try to use DES) : " + e.getMessage());
                try {
                    maidHash = Encode.encryptDES(Const.getEncKeyDES(), maidHash + ":end0");
                    params.add(new BasicNameValuePair("maid", maidHash));
                } catch (Exception ex) {
                    MLog.e("AppRequest", "DES Encryption failed to encrypt parameters. : " + ex.getMessage());
                }
            } catch (InvalidKeyException e) {
                MLog.e("AppRequest", "Failed to encrypt parameters. : "
                        + e.getClass().getName() + " "
                        + e.getMessage());
            } catch (IllegalBlockSizeException e) {
                MLog.e("AppRequest", "Failed to encrypt parameters. : "
                        + e.getClass().getName() + " "
                        + e.getMessage());
            } catch (UnsupportedEncodingException e) {
                MLog.e("AppRequest", "Failed to encrypt parameters. : "
                        + e.getClass().getName() + " "
                        + e.getMessage());
            } catch (BadPaddingException e) {
                MLog.e("AppRequest", "Failed to encrypt parameters. : "
                        + e.getClass().getName() + " "
                        + e.getMessage());
            } catch (NoSuchPaddingException e) {
                MLog.e("AppRequest", "Failed to encrypt parameters. : "
                        + e.getClass().getName() + " "
                        + e.getMessage());
            }
        } catch (Exception e) {
            MLog.e("AppRequest", "Wifi state is not available. : "
                    + e.getClass().getName() + " "
                    + e.getMessage());
            maidHash = appInformation.getImei();
        }
        if(maidHash == null || maidHash.length() == 0){
            maidHash = appInformation.getImei();
        }

        // parameter設定
        params.add(new BasicNameValuePair("uid", appInformation.getClientId()));
        // uid, added just above, and cid both carry the client id.
        params.add(new BasicNameValuePair("cid", appInformation.getClientId()));
        params.add(new BasicNameValuePair("said", appInformation.getApplicationId()));
        params.add(new BasicNameValuePair("akey", appInformation.getApplicationKey()));
        params.add(new BasicNameValuePair("pid", appInformation.getPromotionId()));
        params.add(new BasicNameValuePair("mkt", appInformation.getMarket()));
        // The int list type is sent as its decimal text.
        params.add(new BasicNameValuePair("lt", String.valueOf(appInformation.getListType())));
        // The default locale is sent in Locale.toString form, such as ja_JP.
        params.add(new BasicNameValuePair("lcl", Locale.getDefault().toString()));
        params.add(new BasicNameValuePair("srl", appInformation.getImei()));
        params.add(new BasicNameValuePair("mid", appInformation.getMarketId()));
        params.add(new BasicNameValuePair("imsi", appInformation.getImsi()));
        params.add(new BasicNameValuePair("os", appInformation.getOsString()));
        params.add(new BasicNameValuePair("sdkv", "1.0.18"));
        // Request time in whole seconds. Integer division drops the milliseconds, so 12345999 ms
        // becomes 12345.
        params.add(new BasicNameValuePair("t", new StringBuffer().append(System.currentTimeMillis() / 1000).toString()));


        // The test-mode parameters are added only while Const reports test mode.
        if (Const.isInTestMode()) {
        	String encApplicationId = "";
            // The sponsor user id is sent, under the name sponserUserId, only when it is non-null
            // and non-empty.
            if(Const.getSponsorUserId() != null && Const.getSponsorUserId().length() > 0){
            	params.add(new BasicNameValuePair("sponserUserId", Const.getSponsorUserId()));
            }
            try {
                // The application id is encrypted the same way as the MAC address, with the same
                // DES fallback. On failure, no "cyvenorTestMode" parameter is sent.
                encApplicationId = Encode.encrypt(Const.getEncKey(), appInformation.getApplicationId() + ":end0");
                params.add(new BasicNameValuePair("cyvenorTestMode", encApplicationId));
            } catch (NoSuchAlgorithmException e) {
                MLog.d("AppRequest", "Blowfish Encryption failed to encrypt parameters. (try to use DES) : " + e.getMessage());
                try {
                    encApplicationId = Encode.encryptDES(Const.getEncKeyDES(), appInformation.getApplicationId() + ":end0");
                    params.add(new BasicNameValuePair("cyvenorTestMode", encApplicationId));
                } catch (Exception ex) {
                    MLog.e("AppRequest", "DES Encryption failed to encrypt parameters. : " + ex.getMessage());
                }
            } catch (InvalidKeyException e) {
                MLog.e("AppRequest", "Failed to encrypt parameters. : "
                        + e.getClass().getName() + " "
                        + e.getMessage());
            } catch (IllegalBlockSizeException e) {
                MLog.e("AppRequest", "Failed to encrypt parameters. : "
                        + e.getClass().getName() + " "
                        + e.getMessage());
            } catch (UnsupportedEncodingException e) {
                MLog.e("AppRequest", "Failed to encrypt parameters. : "
                        + e.getClass().getName() + " "
                        + e.getMessage());
            } catch (BadPaddingException e) {
                MLog.e("AppRequest", "Failed to encrypt parameters. : "
                        + e.getClass().getName() + " "
                        + e.getMessage());
            } catch(NoSuchPaddingException e) {
                MLog.e("AppRequest", "Failed to encrypt parameters. : "
                        + e.getClass().getName() + " "
                        + e.getMessage());
            }
        }

        // 端末識別子を100文字ずつ分割して渡す
        String terminalIds = Identifier.create(CyvenorFactory.activeActivity, Const.getEncKey(), Const.getEncKeyDES());
        // A null identifier adds nothing. An identifier of up to 100 characters goes out as one
        // mtpu pair; a longer one is cut into indexed 100-character pieces.
        if(terminalIds != null){
            // Example: a 250-character id gives mtpu[0] with characters 0–99, mtpu[1] with 100–199
            // and mtpu[2] with the last 50. Exactly 200 characters gives only mtpu[0] and mtpu[1]:
            // the loop stops when 100 characters remain, and that remainder is then added as index
            // 1.
            if(terminalIds.length() > 100){
                int paramCount = 0;
                while(terminalIds.length() > 100){
                    params.add(new BasicNameValuePair(new StringBuffer("mtpu").append("[")
                                    .append(paramCount).append("]").toString(),
                            terminalIds.substring(0, 100)));
                    terminalIds = terminalIds.substring(100);
                    paramCount ++;
                }
                if(terminalIds.length() > 0){
                    params.add(new BasicNameValuePair(new StringBuffer("mtpu").append("[")
                                    .append(paramCount).append("]").toString(),
                            terminalIds));
                }
            } else {
                // This branch also handles an empty string, which is sent as an empty mtpu value.
                params.add(new BasicNameValuePair("mtpu", terminalIds));
            }
        }
    }


    /**
     * Runs a GET for exactly one URL argument; any other argument count leaves the result empty.
     * The result reaches the caller through the outer instance's fields, not through
     * onPostExecute.
     */
    private class AsyncHttpClientGet extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... args) {
            String result = "";
            try {
                if (args.length == 1) {
                    result = HttpRequest.get(args[0]);
                }
            } catch (Exception e) {
                asyncTaskException = e;
            }
            // This is written even after an exception, so the response field is the empty string
            // whenever asyncTaskException is set.
            asyncTaskResponse = result;
            return result;
        }

        /**
         * Does nothing. The main thread is blocked in get until the task ends, and the caller
         * reads the fields instead.
         */
        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * POST counterpart that takes the URL and the parameter list as two Object arguments. The cast
     * back to the list type is unchecked, hence the suppression.
     */
    private class AsyncHttpClientPost extends AsyncTask<Object, Void, String> {
        @SuppressWarnings("unchecked")
        @Override
        protected String doInBackground(Object... args) {
            String result = "";
            try {
                if (args.length == 2) {
                    result = HttpRequest.post((String) args[0], (List<NameValuePair>) args[1]);
                }
            } catch (Exception e) {
                asyncTaskException = e;
            }
            asyncTaskResponse = result;
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }
}
