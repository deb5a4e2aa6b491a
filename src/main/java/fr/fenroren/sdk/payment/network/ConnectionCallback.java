package fr.fenroren.sdk.payment.network;

public abstract interface ConnectionCallback
{
  public abstract void onConnected();

  public abstract void onFailed();
}
