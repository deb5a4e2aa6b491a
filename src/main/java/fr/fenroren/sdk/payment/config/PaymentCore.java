/*
 * Central singleton of the payment client: it holds the device's cached session token, profile
 * code and display metrics, and runs each server call through one guard sequence. Each of the
 * seven Bundle-based request methods first asks needsAuthentication whether a token is missing. It
 * then refreshes server configuration through syncConfig when configStore reports expiry, reads
 * timeout and retry counts from PropertiesStore, and passes typed parameters built from the
 * caller's Bundle to PaymentRequests. A response check value of 70 clears the stored token and
 * comes out as AuthenticationException on Wi-Fi or ConnectException otherwise. Token and profile
 * code are persisted per subscriber id, and checkVersion records a version query's outcome in
 * versionChecked, versionBlocked and error.
 */
package fr.fenroren.sdk.payment.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Debug;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import fr.fenroren.sdk.payment.PaymentConstants;
import fr.fenroren.sdk.payment.asset.AssetLoader;
import fr.fenroren.sdk.payment.http.PaymentRequests;
import fr.fenroren.sdk.payment.network.NetworkChecker;
import fr.fenroren.sdk.payment.core.model.params.PaymentRequest;
import fr.fenroren.sdk.payment.model.params.AppParams;
import fr.fenroren.sdk.payment.model.params.PaymentDetails;
import fr.fenroren.sdk.payment.model.params.ProductLookup;
import fr.fenroren.sdk.payment.model.params.ProductParams;
import fr.fenroren.sdk.payment.model.params.ProductReference;
import fr.fenroren.sdk.payment.model.params.PurchaseParams;
import fr.fenroren.sdk.payment.token.CounterRecord;
import fr.fenroren.sdk.payment.token.DatedToken;
import fr.fenroren.sdk.payment.token.HashedCredential;
import fr.fenroren.sdk.payment.token.Invoice;
import fr.fenroren.sdk.payment.token.PlainCredential;
import fr.fenroren.sdk.payment.token.Record;
import fr.fenroren.sdk.payment.token.SecureBase;
import fr.fenroren.sdk.payment.token.TimestampedToken;
import fr.fenroren.sdk.payment.token.Token;
import fr.fenroren.sdk.payment.storage.CodeStore;
import fr.fenroren.sdk.payment.storage.ConfigFileCache;
import fr.fenroren.sdk.payment.storage.SecureTokenStore;
import fr.fenroren.sdk.payment.exception.ConnectionException;
import fr.fenroren.sdk.payment.exception.DetailedException;
import fr.fenroren.sdk.payment.exception.DetailedMessageException;
import fr.fenroren.sdk.payment.exception.ErrorType;
import fr.fenroren.sdk.payment.exception.ExitOnErrorException;
import fr.fenroren.sdk.payment.exception.PaymentException;
import fr.fenroren.sdk.payment.exception.RequestFailureException;
import fr.fenroren.sdk.payment.exception.ServiceUnavailableException;
import fr.fenroren.sdk.payment.exception.VersionMismatchException;
import fr.fenroren.sdk.payment.exception.VersioningException;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Date;

import org.apache.http.auth.AuthenticationException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public class PaymentCore {

    /**
     * Longer screen side in pixels, shared by all instances; -1 means initDisplay has not measured
     * the display yet.
     */
    private static int screenLongSide = -1;

    /**
     * Profile code cached in memory; -1 means not loaded yet, so getCachedProfileId reads it from
     * profileStore.
     */
    private int profileId;
    /**
     * Session token cached in memory together with its expiry date dt; both are filled lazily by
     * getToken and reset to null once dt has passed.
     */
    private String token;
    private Date dt;
    private TelephonyManager telephonyManager;
    private AssetLoader imageCache;
    private ConfigFileCache configStore;
    private SecureTokenStore tokenStore;
    private CodeStore profileStore;
    /**
     * Set only after a version check completes without throwing, so later checkVersion calls
     * return at once.
     */
    private boolean versionChecked;
    /**
     * Last exception produced by checkVersion, exposed through getError so callers can inspect the
     * failure after it was thrown.
     */
    private VersioningException error;
    /**
     * True when the code returned by the version query is not retryable according to
     * PaymentException.isRetryable.
     */
    private boolean versionBlocked;
    private Context context;
    /**
     * Lazily created shared instance; the Context passed to the first getInstance call is the one
     * kept.
     */
    private static PaymentCore instance;
    /**
     * Shorter screen side in pixels; its -1 sentinel makes initDisplay measure the display only
     * once per process.
     */
    private static int screenShortSide;
    /**
     * Mirrors the application's FLAG_SUPPORTS_SCREEN_DENSITIES flag and decides whether scale and
     * loadBitmap apply density.
     */
    private static boolean supportsScreenDensities;
    /**
     * Display density factor from DisplayMetrics; it stays 0 until initDisplay runs.
     */
    private static float density;

    static {
        screenShortSide = -1;
        supportsScreenDensities = false;
        density = 0.0f;
    }

    // Pre-check for a product: returns the server status 21 or 24, or -1 when the request should go on.
    private int processRequest(Bundle extras, NetworkChecker nc, int maxRetries, int timeout) throws AuthenticationException, ServiceUnavailableException, ExitOnErrorException, RequestFailureException, ClientProtocolException, IOException, JSONException, DetailedException {
        // Type 0 builds a ProductReference and queries a DatedToken, type 1 builds a ProductLookup
        // and queries a TimestampedToken; any other type leaves result null, which ends in
        // RequestFailureException.
        SecureBase result = null;
        int code = -1;
        try {
            int type = extras.getInt(PaymentConstants.PRODUCT_TYPE_KEY);
            String productId = null;
            if (type == 0) {
                // A type 0 product flagged for charging again skips the pre-check and returns -1
                // at once, so the caller sends the real request.
                if (!extras.getBoolean(PaymentConstants.CHARGE_AGAIN_KEY)) {
                    ProductReference rp = new ProductReference(extras);
                    productId = rp.getProductId();
                    result = PaymentRequests.fetchDatedToken(maxRetries, timeout, rp, this, nc.isWifiConnected());
                } else {
                    return -1;
                }
            } else {
                if (type == 1) {
                    ProductLookup lp = new ProductLookup(extras);
                    productId = lp.getProductId();
                    result = PaymentRequests.fetchTimestampedToken(maxRetries, timeout, lp, this, nc.isWifiConnected());
                }
            }
            if (result == null) {
                throw new RequestFailureException(fr.fenroren.sdk.payment.strings.StringDecoder.decode(new byte[]{}, 10081));
            } else if (result.getCheckValue() == 70) {
                this.tokenStore.clear();
                throw new AuthenticationException();
            } else if (result.getCheckValue() == 21) {
                code = 21;
            } else if (result.getCheckValue() == 24) {
                code = 24;
            } else if (result.getCheckValue() <= -1 || result.getCheckValue() == 6) {
                if (type == 0 && ((DatedToken) result).isTokenEmpty()) {
                    throw new ServiceUnavailableException(fr.fenroren.sdk.payment.messages.StringDecoder.decode(new byte[]{}, 7443) + productId
                            + fr.fenroren.sdk.payment.literals.StringDecoder.decode(new byte[]{}, 5337)
                            + ((DatedToken) result).getTimeMillis());
                } else if (type == 1 && ((TimestampedToken) result).isTokenEmpty()) {
                    throw new ExitOnErrorException(fr.fenroren.sdk.payment.wording.StringDecoder.decode(new byte[]{}, 2170) + productId
                            + fr.fenroren.sdk.payment.phrases.StringDecoder.decode(new byte[]{}, 20357)
                            + ((TimestampedToken) result).getTimeMillis());
                }
            } else {
                throw new RequestFailureException(fr.fenroren.sdk.payment.text.StringDecoder.decode(new byte[]{}, 10693) + productId
                        + fr.fenroren.sdk.payment.labels.StringDecoder.decode(new byte[]{}, 18703));
            }
            return code;
        } catch (AuthenticationException e) {
            // Authentication failures surface as AuthenticationException only when Wi-Fi is
            // connected; otherwise they become ConnectException, which is an IOException.
            if (nc.isWifiConnected()) {
                throw e;
            } else {
                throw new ConnectException();
            }
        } catch (DetailedException e2) {
            throw e2;
        }
    }

    /**
     * Scales an image to targetWidth by targetHeight with a matrix; for example a 100 wide, 50
     * high image with targets 150 and 75 gets factors 1.5 and 1.5.
     */
    private static Bitmap resizeBitmap(Bitmap image, int targetHeight, int targetWidth) {
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        Matrix translatedMatrix = new Matrix();
        translatedMatrix.postScale(((float) targetWidth) / ((float) imageWidth), ((float) targetHeight) / ((float) imageHeight));
        return Bitmap.createBitmap(image, 0, 0, imageWidth, imageHeight, translatedMatrix, false);
    }

    public static int debugLevel() {
        // Returns 3 while a debugger is attached and 2 otherwise.
        return Debug.isDebuggerConnected() ? 3 : 2;
    }

    public static PaymentCore getInstance(Context ctx) {
        // Creation is lazy, so a later call with a different Context still returns the instance
        // built from the first one.
        if (instance == null) {
            instance = new PaymentCore(ctx);
        }
        return instance;
    }

    /**
     * Returns the current instance without creating one, so the result is null before the first
     * getInstance call.
     */
    public static PaymentCore peekInstance() {
        if (instance != null) {
            return instance;
        }
        return null;
    }

    public static int scale(float dim) {
        // Converts a dimension to pixels rounded half up when densities are supported; with
        // density 1.5, dim 11 gives (int)(16.5 + 0.5) = 17, while dim 10.3 gives 15.
        return supportsScreenDensities ? (int) ((density * dim) + 0.5f) : (int) dim;
    }

    private PaymentCore(Context ctx) {
        this.token = null;
        this.profileId = -1;
        this.versionChecked = false;
        this.error = null;
        this.versionBlocked = false;
        // The telephony manager must be set before getToken and getCachedProfileId, because both
        // key their stores by getSubscriberId.
        this.telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        initDisplay(ctx);
        this.imageCache = new AssetLoader();
        this.context = ctx;
        this.tokenStore = new SecureTokenStore(this.context);
        // Called here to warm the in-memory token from tokenStore, which therefore has to be
        // created on the line before.
        getToken();
        this.configStore = new ConfigFileCache();
        this.configStore.init(ctx);
        this.profileStore = new CodeStore(this.context);
        getCachedProfileId();
        PackageManager pm = ctx.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            // If the package lookup fails, supportsScreenDensities keeps its previous value, which
            // is false on first use.
            supportsScreenDensities = (appInfo.flags & ApplicationInfo.FLAG_SUPPORTS_SCREEN_DENSITIES) == ApplicationInfo.FLAG_SUPPORTS_SCREEN_DENSITIES;
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    private void initDisplay(Context ctx) {
        // Runs only on first use; afterwards the static metrics are reused by every instance.
        if (screenShortSide == -1) {
            Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics displaymetrics = new DisplayMetrics();
            display.getMetrics(displaymetrics);
            density = displaymetrics.density;
            screenShortSide = display.getWidth();
            screenLongSide = display.getHeight();
            // Swaps the sides so screenShortSide is never the larger one; a 1280 by 720 reading
            // gives short side 720 and long side 1280.
            if (screenShortSide > screenLongSide) {
                screenLongSide = display.getWidth();
                screenShortSide = display.getHeight();
            }
        }
    }

    public Bitmap loadBitmap(String name, Context ctx) {
        // Loads the asset variant picked by getDensityLevel, then scales it by density unless
        // densities are unsupported or the name is assetFolderB or assetFolderC.
        Bitmap bm = this.imageCache.loadBitmap(name, ctx, getDensityLevel());
        // With density 2.0 a 40 by 30 bitmap is resized to 80 by 60; note resizeBitmap takes
        // height before width.
        return (!supportsScreenDensities || name.equals(AssetLoader.assetFolderB) || name.equals(AssetLoader.assetFolderC)) ? bm : resizeBitmap(bm, (int) (((float) bm.getHeight()) * density), (int) (((float) bm.getWidth()) * density));
    }

    public Invoice processOrder(Context c, Bundle extras, int tentatives) throws ConnectException, AuthenticationException, ClientProtocolException, IOException, JSONException, DetailedException, ServiceUnavailableException, ExitOnErrorException, RequestFailureException, DetailedMessageException, ConnectionException {
        Invoice orderReceipt = null;
        NetworkChecker nc = new NetworkChecker(c);
        // A missing token that needs authentication stops the order before any network work.
        if (needsAuthentication(c, nc)) {
            throw new AuthenticationException();
        }
        // Refreshing configuration is best effort: only AuthenticationException is passed up, and
        // any other failure lets the order go on with the current properties.
        if (this.configStore.isExpired()) {
            try {
                syncConfig(c);
            } catch (AuthenticationException e) {
                throw e;
            } catch (Exception e2) {
            }
        }
        // Timeout and retry count are read and parsed on each call, so a non-numeric property
        // value raises NumberFormatException here.
        int timeout = Integer.parseInt(PropertiesStore.getValue(PropertiesStore.timeoutKey));
        int maxRetries = Integer.parseInt(PropertiesStore.getValue(PropertiesStore.maxRetriesKey));
        ProductParams op;
        // A pre-check status of 21 or 24 yields a local Invoice marked 21 without calling
        // fetchInvoice.
        if (processRequest(extras, nc, maxRetries, timeout) > -1) {
            orderReceipt = new Invoice();
            orderReceipt.setCheckValue(21);
        } else {
            op = new ProductParams(extras);
            try {
                orderReceipt = PaymentRequests.fetchInvoice(maxRetries, timeout, op, this, nc.isWifiConnected());
            } catch (AuthenticationException e3) {
                if (nc.isWifiConnected()) {
                    throw e3;
                }
                throw new ConnectException();
            } catch (DetailedException e4) {
                throw e4;
            } catch (JSONException e5) {
                // A JSON error whose message equals BUNDLE_ERROR_WRONG_SCHEDULE is reported as
                // ConnectionException; any other JSON error is rethrown unchanged.
                if (e5.getMessage().equals(PaymentConstants.BUNDLE_ERROR_WRONG_SCHEDULE)) {
                    throw new ConnectionException(e5.getMessage());
                }
                throw e5;
            }
            if (orderReceipt.getCheckValue() == 70) {
                this.tokenStore.clear();
                if (nc.isWifiConnected()) {
                    throw new AuthenticationException();
                }
                throw new ConnectException();
            } else if (orderReceipt.getCheckValue() == 45 && tentatives == 0) {
                orderReceipt = processOrder(c, extras, 1);
            }
        }
        return orderReceipt;
    }

    /**
     * Same guard sequence as processOrder, but without pre-check or retry: it sends PaymentDetails
     * through fetchRecord and handles only the 70 status.
     */
    public Record requestStatus(Context c, Bundle extras) throws AuthenticationException, IOException, JSONException, DetailedException, DetailedMessageException {
        NetworkChecker nc = new NetworkChecker(c);
        if (needsAuthentication(c, nc)) {
            throw new AuthenticationException();
        }
        if (this.configStore.isExpired()) {
            try {
                syncConfig(c);
            } catch (AuthenticationException e) {
                throw e;
            } catch (Exception e2) {
            }
        }
        PaymentDetails tp = new PaymentDetails(extras);
        int timeout = Integer.parseInt(PropertiesStore.getValue(PropertiesStore.timeoutKey));
        int maxRetries = Integer.parseInt(PropertiesStore.getValue(PropertiesStore.maxRetriesKey));
        Record statusReceipt = null;
        try {
            statusReceipt = PaymentRequests.fetchRecord(maxRetries, timeout, tp, this, nc.isWifiConnected());
        } catch (AuthenticationException e3) {
            if (nc.isWifiConnected()) {
                throw e3;
            }
            throw new ConnectException();
        } catch (DetailedException e4) {
            throw e4;
        }
        if (statusReceipt.getCheckValue() == 70) {
            this.tokenStore.clear();
            if (nc.isWifiConnected()) {
                throw new AuthenticationException();
            }
            throw new ConnectException();
        }
        return statusReceipt;
    }

    public void setProfileId(int profileId) {
        // The code is cached in memory and persisted under the current subscriber id, so a
        // different SIM reads a different stored code.
        this.profileId = profileId;
        this.profileStore.save(profileId, getSubscriberId());
    }

    public void checkVersion(Context c, String apikey) throws VersioningException {
        // Once a check has completed, later calls do nothing; a call that throws leaves
        // versionChecked false, so the next call queries again.
        if (!this.versionChecked) {
            try {
                // Without connectivity fetchVersion returns null, and the exception raised by
                // reading it lands in the general catch, which records a VersionMismatchException.
                CounterRecord vr = fetchVersion(c, apikey);
                int code = vr.getPrimary();
                int status = vr.getSecondary();
                int msg = vr.getTertiary();
                ErrorType detail;
                // Picks the code by precedence: secondary, then tertiary, then primary; with
                // primary 3, secondary -1 and tertiary 12 the code is 12 with detail
                // ERROR_TYPE_RESP_STATUS.
                if (status != -1) {
                    code = status;
                    detail = ErrorType.ERROR_TYPE_CODE;
                } else if (msg != -1) {
                    code = msg;
                    detail = ErrorType.ERROR_TYPE_RESP_STATUS;
                } else {
                    detail = ErrorType.ERROR_TYPE_ACTION_TYPE;
                }
                // A retryable code is stored in error and thrown; a code that is not retryable
                // sets versionBlocked and lets the method go on to mark the check as done.
                this.versionBlocked = !PaymentException.isRetryable(code);
                if (!this.versionBlocked) {
                    this.error = new PaymentException(code, vr.getLabel());
                    ((PaymentException) this.error).setDetail(detail);
                    throw this.error;
                }
            } catch (PaymentException e) {
                throw e;
            } catch (VersionMismatchException e2) {
                this.error = e2;
                throw e2;
            } catch (Exception e3) {
                this.error = new VersionMismatchException(PropertiesStore.getValue(PropertiesStore.keyN));
                throw this.error;
            }
            this.versionChecked = true;
            // After a completed check an expired configuration is refreshed on a background
            // thread; being a daemon, that thread does not keep the process alive.
            if (this.configStore.isExpired()) {
                Thread t = new ContextTask(this, c);
                t.setDaemon(true);
                t.setPriority(Thread.MAX_PRIORITY);
                t.start();
            }
        }
    }

    public void setToken(String token, Date dt) {
        // Updates the in-memory pair and persists token and expiry under the current subscriber
        // id.
        this.token = token;
        this.dt = dt;
        this.tokenStore.save(this.token, dt, getSubscriberId());
    }

    public boolean needsAuthentication(Context c, NetworkChecker nc) throws DetailedMessageException {
        // getToken also drops an expired token, so an expired session counts as missing here.
        if (TextUtils.isEmpty(getToken())) {
            // A missing token is tolerated when only mobile data is connected and active, it
            // requires authentication when mobile is merely available, and with neither the call
            // fails with DetailedMessageException.
            if (nc.isMobileOnlyConnected() && nc.isMobileDataActive()) {
                return false;
            }
            if (nc.isMobileAvailable()) {
                return true;
            }
            throw new DetailedMessageException(fr.fenroren.sdk.payment.captions.StringDecoder.decode(new byte[]{}, 2675));
        }
        return false;
    }

    /**
     * Guarded like the other requests; sends a ProductReference through fetchDatedToken and
     * handles only the 70 status.
     */
    public DatedToken queryStatus(Context c, Bundle extras) throws AuthenticationException, IOException, JSONException, DetailedException, DetailedMessageException {
        NetworkChecker nc = new NetworkChecker(c);
        if (needsAuthentication(c, nc)) {
            throw new AuthenticationException();
        }
        if (this.configStore.isExpired()) {
            try {
                syncConfig(c);
            } catch (AuthenticationException e) {
                throw e;
            } catch (Exception e2) {
            }
        }
        ProductReference query = new ProductReference(extras);
        int timeout = Integer.parseInt(PropertiesStore.getValue(PropertiesStore.timeoutKey));
        int maxRetries = Integer.parseInt(PropertiesStore.getValue(PropertiesStore.maxRetriesKey));
        DatedToken providerReceipt = null;
        try {
            providerReceipt = PaymentRequests.fetchDatedToken(maxRetries, timeout, query, this, nc.isWifiConnected());
        } catch (AuthenticationException e3) {
            if (nc.isWifiConnected()) {
                throw e3;
            }
            throw new ConnectException();
        }
        if (providerReceipt.getCheckValue() == 70) {
            this.tokenStore.clear();
            if (nc.isWifiConnected()) {
                throw new AuthenticationException();
            }
            throw new ConnectException();
        }
        return providerReceipt;
    }

    public CounterRecord fetchVersion(Context c, String apiKey) throws ClientProtocolException, IOException, XmlPullParserException, DetailedException, AuthenticationException, VersioningException {
        NetworkChecker nc;
        CounterRecord vr = null;
        nc = new NetworkChecker(c);
        // With no connectivity the method skips the request and returns null.
        if (nc.hasConnectivity()) {
            Bundle extras = new Bundle();
            // The query carries the caller's API key and the SDK version from PaymentRequests.
            extras.putString(PaymentConstants.APP_ID_KEY, apiKey);
            extras.putString(PaymentConstants.SDK_VER_KEY, PaymentRequests.sdkVersion);
            AppParams vp = new AppParams(extras);
            int timeout = Integer.parseInt(PropertiesStore.getValue(PropertiesStore.timeoutKey));
            int maxRetries = Integer.parseInt(PropertiesStore.getValue(PropertiesStore.maxRetriesKey));
            try {
                vr = PaymentRequests.fetchCounterRecord(vp, maxRetries, timeout, this);
            } catch (AuthenticationException e) {
                if (nc.isWifiConnected()) {
                    throw e;
                }
                throw new ConnectException();
            }
        }
        return vr;
    }

    /**
     * Follows processOrder's flow, sending PaymentRequest through fetchHashedCredential, with the
     * pre-check limited to schedule value 0.
     */
    public HashedCredential processSchedule(Context c, Bundle extras, int tentatives) throws AuthenticationException, IOException, JSONException, DetailedException, ServiceUnavailableException, ExitOnErrorException, RequestFailureException, DetailedMessageException {
        NetworkChecker nc = new NetworkChecker(c);
        if (needsAuthentication(c, nc)) {
            throw new AuthenticationException();
        }
        if (this.configStore.isExpired()) {
            try {
                syncConfig(c);
            } catch (AuthenticationException e) {
                throw e;
            } catch (Exception e2) {
            }
        }
        PaymentRequest sp = new PaymentRequest(extras);
        int timeout = Integer.parseInt(PropertiesStore.getValue(PropertiesStore.timeoutKey));
        int maxRetries = Integer.parseInt(PropertiesStore.getValue(PropertiesStore.maxRetriesKey));
        HashedCredential scheduleReceipt = null;
        // Bundle.getInt returns 0 for a missing key, so an absent schedule value also runs the
        // pre-check; with any other value the && skips processRequest entirely.
        if (extras.getInt(PaymentConstants.PRODUCT_SCHEDULE_KEY) == 0 && processRequest(extras, nc, maxRetries, timeout) > -1) {
            scheduleReceipt = new HashedCredential();
            scheduleReceipt.setCheckValue(21);
        } else {
            try {
                scheduleReceipt = PaymentRequests.fetchHashedCredential(maxRetries, timeout, sp, this, nc.isWifiConnected());
            } catch (AuthenticationException e3) {
                if (nc.isWifiConnected()) {
                    throw e3;
                }
                throw new ConnectException();
            } catch (DetailedException e4) {
                throw e4;
            }
            if (scheduleReceipt.getCheckValue() == 70) {
                this.tokenStore.clear();
                if (nc.isWifiConnected()) {
                    throw new AuthenticationException();
                }
                throw new ConnectException();
            } else if (scheduleReceipt.getCheckValue() == 45 && tentatives == 0) {
                scheduleReceipt = processSchedule(c, extras, 1);
            }
        }
        return scheduleReceipt;
    }

    public boolean isAirplaneModeOn(Context c) {
        // A missing setting counts as 0, meaning airplane mode is off.
        return Settings.System.getInt(c.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }

    public byte[] loadBytes(String name, Context ctx) {
        // Returns raw asset bytes for the density variant, with none of the scaling loadBitmap
        // applies.
        return this.imageCache.loadBytes(name, ctx, getDensityLevel());
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Guarded like the other requests; sends a ProductLookup through fetchTimestampedToken and
     * handles only the 70 status.
     */
    public TimestampedToken submitForm(Context c, Bundle extras) throws AuthenticationException, IOException, JSONException, DetailedException, DetailedMessageException {
        NetworkChecker nc = new NetworkChecker(c);
        if (needsAuthentication(c, nc)) {
            throw new AuthenticationException();
        }
        if (this.configStore.isExpired()) {
            try {
                syncConfig(c);
            } catch (AuthenticationException e) {
                throw e;
            } catch (Exception e2) {
            }
        }
        ProductLookup fp = new ProductLookup(extras);
        int timeout = Integer.parseInt(PropertiesStore.getValue(PropertiesStore.timeoutKey));
        int maxRetries = Integer.parseInt(PropertiesStore.getValue(PropertiesStore.maxRetriesKey));
        TimestampedToken regReceipt = null;
        try {
            regReceipt = PaymentRequests.fetchTimestampedToken(maxRetries, timeout, fp, this, nc.isWifiConnected());
        } catch (AuthenticationException e3) {
            if (nc.isWifiConnected()) {
                throw e3;
            }
            throw new ConnectException();
        }
        if (regReceipt.getCheckValue() == 70) {
            this.tokenStore.clear();
            if (nc.isWifiConnected()) {
                throw new AuthenticationException();
            }
            throw new ConnectException();
        }
        return regReceipt;
    }

    public void syncConfig(Context ctx) throws ConnectException, AuthenticationException, ClientProtocolException, IOException, DetailedMessageException {
        NetworkChecker nc = new NetworkChecker(ctx);
        // Configuration is fetched only when isMobileOnlyConnected and isMobileDataActive both
        // hold; without mobile-only connectivity it throws AuthenticationException, and with
        // inactive data it throws ConnectException.
        if (nc.isMobileOnlyConnected()) {
            if (nc.isMobileDataActive()) {
                int timeout = Integer.parseInt(PropertiesStore.getValue(PropertiesStore.timeoutKey));
                int maxRetries = Integer.parseInt(PropertiesStore.getValue(PropertiesStore.maxRetriesKey));
                try {
                    long lastSync = PaymentRequests.fetchServerTime(maxRetries, timeout, this, nc.isWifiConnected());
                    // A server time of -1 leaves the cache untouched; otherwise the properties
                    // fetched for that time replace the cached configuration.
                    if (lastSync != -1) {
                        this.configStore.store(PaymentRequests.fetchPropertiesChecked(maxRetries, timeout, this, nc.isWifiConnected(), lastSync));
                        return;
                    }
                    return;
                } catch (AuthenticationException e) {
                    if (nc.isWifiConnected()) {
                        throw e;
                    }
                    throw new ConnectException();
                } catch (ClientProtocolException e2) {
                    throw e2;
                } catch (IOException e3) {
                    throw e3;
                }
            }
            throw new ConnectException();
        }
        throw new AuthenticationException();
    }

    /**
     * Guarded like the other requests; sends PurchaseParams through fetchToken and handles only
     * the 70 status.
     */
    public Token queryCharge(Context c, Bundle extras) throws AuthenticationException, IOException, JSONException, DetailedException, DetailedMessageException {
        NetworkChecker nc = new NetworkChecker(c);
        if (needsAuthentication(c, nc)) {
            throw new AuthenticationException();
        }
        if (this.configStore.isExpired()) {
            try {
                syncConfig(c);
            } catch (AuthenticationException e) {
                throw e;
            } catch (Exception e2) {
            }
        }
        PurchaseParams pp = new PurchaseParams(extras);
        int timeout = Integer.parseInt(PropertiesStore.getValue(PropertiesStore.timeoutKey));
        int maxRetries = Integer.parseInt(PropertiesStore.getValue(PropertiesStore.maxRetriesKey));
        Token providerPurchaseReceipt = null;
        try {
            providerPurchaseReceipt = PaymentRequests.fetchToken(maxRetries, timeout, pp, this, nc.isWifiConnected());
        } catch (AuthenticationException e3) {
            if (nc.isWifiConnected()) {
                throw e3;
            }
            throw new ConnectException();
        }
        if (providerPurchaseReceipt.getCheckValue() == 70) {
            this.tokenStore.clear();
            if (nc.isWifiConnected()) {
                throw new AuthenticationException();
            }
            throw new ConnectException();
        }
        return providerPurchaseReceipt;
    }

    /**
     * Also built from PurchaseParams but sent through fetchPlainCredential; unlike the other
     * requests it clears the token store on an AuthenticationException from the call itself as
     * well.
     */
    public PlainCredential queryItem(Context c, Bundle extras) throws AuthenticationException, IOException, JSONException, DetailedException, DetailedMessageException {
        NetworkChecker nc = new NetworkChecker(c);
        if (needsAuthentication(c, nc)) {
            throw new AuthenticationException();
        }
        if (this.configStore.isExpired()) {
            try {
                syncConfig(c);
            } catch (AuthenticationException e) {
                throw e;
            } catch (Exception e2) {
            }
        }
        PurchaseParams subscriptionPayload = new PurchaseParams(extras);
        int timeout = Integer.parseInt(PropertiesStore.getValue(PropertiesStore.timeoutKey));
        int maxRetries = Integer.parseInt(PropertiesStore.getValue(PropertiesStore.maxRetriesKey));
        PlainCredential subscriptionReceipt = null;
        try {
            subscriptionReceipt = PaymentRequests.fetchPlainCredential(maxRetries, timeout, subscriptionPayload, this, nc.isWifiConnected());
        } catch (AuthenticationException e3) {
            this.tokenStore.clear();
            if (nc.isWifiConnected()) {
                throw e3;
            }
            throw new ConnectException();
        }
        if (subscriptionReceipt.getCheckValue() == 70) {
            this.tokenStore.clear();
            if (nc.isWifiConnected()) {
                throw new AuthenticationException();
            }
            throw new ConnectException();
        }
        return subscriptionReceipt;
    }

    public short getDensityLevel() {
        // Screens whose short side is under 320 pixels use asset level 0 and all others level 1; a
        // 240 pixel side gives 0, a 480 pixel side gives 1.
        return screenShortSide < 320 ? (short) 0 : (short) 1;
    }

    public String getToken() {
        if (this.token == null) {
            // The store returns the token and its expiry date as a two-element array, or null when
            // nothing is saved for this subscriber.
            Object[] info = this.tokenStore.load(getSubscriberId());
            if (info == null) {
                return null;
            }
            this.token = (String) info[0];
            this.dt = (Date) info[1];
        }
        // An expiry before now clears both fields in memory and returns null; the persisted entry
        // is left as it is.
        if (this.dt.before(new Date())) {
            this.token = null;
            this.dt = null;
            return null;
        }
        return this.token;
    }

    public int getCachedProfileId() {
        // The stored code is loaded when the cache still holds -1, so a stored value of -1 is read
        // again on every call.
        if (this.profileId == -1) {
            this.profileId = this.profileStore.getCode(getSubscriberId());
        }
        return this.profileId;
    }

    public VersioningException getError() {
        return this.error;
    }

    public boolean isVersionBlocked() {
        return this.versionBlocked;
    }

    public String getSubscriberId() {
        // Returns null when no telephony service is available; otherwise it is the subscriber id
        // that keys the token and profile stores.
        return this.telephonyManager == null ? null : this.telephonyManager.getSubscriberId();
    }
}
