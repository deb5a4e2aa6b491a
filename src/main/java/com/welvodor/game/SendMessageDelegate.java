/*
 * Abstract callback that PluginManager forwards plugin messages through; without one set, messages
 * are only logged.
 */
package com.welvodor.game;

public abstract class SendMessageDelegate {
    /**
     * Receives the sender name, function and parameter exactly as PluginManager.sendMessage got
     * them.
     */
    public abstract void sendMessage(String sName, String sFunction, String sParameter);
}
