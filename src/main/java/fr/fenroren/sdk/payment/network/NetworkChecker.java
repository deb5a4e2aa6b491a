package fr.fenroren.sdk.payment.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Debug;
import android.telephony.TelephonyManager;

import java.util.Timer;

public class NetworkChecker
{
  public static int[] seedTable = {};
  public static int seedAlpha = 973;
  public static int seedBeta = 7945;
  public static int seedGamma = 7309;
  public static int seedDelta = 5303;
  public static int seedEpsilon = 652;
  public static int seedZeta = 6201;
  public static int seedEta = 9515;
  public static int seedTheta = 6043;
  public static int seedIota = 7013;
  public static int seedKappa = 5528;
  public static int seedLambda = 2991;
  public static int seedMu = 2874;
  public static int seedNu = 170;
  public static int seedXi = 6678;
  public static int seedOmicron = 5822;
  public static int seedPi = 5388;
  public static int seedRho = 7539;
  public static int seedSigma = 8228;
  public static int seedTau = 9092;
  public static int seedUpsilon = 6429;
  public static int seedPhi = 1892;
  public static int seedChi = 2617;
  public static int seedPsi = 1210;
  public static int seedOmega = 1300;
  public static int seedFinal = 9535;
  private ConnectivityManager connectivityManager;
  private TelephonyManager telephonyManager;
  WifiManager wifiManager;

  public NetworkChecker(Context context)
  {
    this.connectivityManager = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE));
    this.wifiManager = ((WifiManager)context.getSystemService(Context.WIFI_SERVICE));
    this.telephonyManager = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));
  }

  // Returns 3 while a debugger is attached, 2 otherwise.
  public static int debuggerState()
  {
    return Debug.isDebuggerConnected() ? 3 : 2;
  }

  public boolean hasConnectivity()
  {
    return (this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) || ((this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) && (this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected()) && (isMobileDataActive()));
  }

  public boolean isMobileAvailable()
  {
    return this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null ? this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isAvailable() : false;
  }

  public boolean isMobileDataActive()
  {
    return this.telephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED;
  }

  public boolean isMobileOnlyConnected()
  {
    return (!this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) && (this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) && (this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected());
  }

  public boolean isWifiConnected()
  {
    return this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
  }

  // When Wi-Fi is in use, turns it off and polls until the mobile data connection takes over.
  public void waitForNetwork(ConnectionCallback callback)
  {
    if (!hasConnectivity())
      callback.onFailed();
    else if ((isMobileOnlyConnected()) && (isMobileDataActive()))
      callback.onConnected();
    else
    {
      this.wifiManager.setWifiEnabled(false);
      new Timer().schedule(new ConnectionWaitTask(this, callback), 100L, 100L);
    }
  }
}
