package fr.fenroren.sdk.payment.network;

import java.util.TimerTask;

class ConnectionWaitTask extends TimerTask
{
  final ConnectionCallback callback;
  final NetworkChecker checker;
  private int tickCount = 0;

  ConnectionWaitTask(NetworkChecker checker, ConnectionCallback callback)
  {
    this.checker = checker;
    this.callback = callback;
  }

  // Runs every 100 ms; gives up and turns Wi-Fi back on after 20 seconds.
  @Override
  public void run()
  {
    this.tickCount = (1 + this.tickCount);
    if ((this.checker.isMobileOnlyConnected()) && (this.checker.isMobileDataActive()))
    {
      this.callback.onConnected();
      cancel();
    }
    else if (this.tickCount * 100 > 20000)
    {
      this.checker.wifiManager.setWifiEnabled(true);
      this.callback.onFailed();
      cancel();
    }
  }
}
