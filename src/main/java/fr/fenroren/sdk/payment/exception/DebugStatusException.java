/*
 * Pairs a message-only checked exception with a static probe of whether a debugger is attached.
 * The probe's 3 or 2 result lines up with exitIfAboveLimit in ExitOnErrorException and
 * VersioningException, which exits only on values above 2. Passing the probe's result to that
 * helper ends the process exactly when a debugger is connected.
 */
package fr.fenroren.sdk.payment.exception;

import android.os.Debug;

public class DebugStatusException extends Exception {
    public static int[] constantTable = {};
    public static int constantB = 3823;
    public static int constantC = 619;
    public static int constantD = 2245;
    public static int constantE = 67;
    public static int constantF = 6000;
    public static int constantG = 4731;
    public static int constantH = 2852;
    public static int constantI = 9457;
    public static int constantJ = 4796;
    public static int constantK = 8640;
    public static int constantL = 1053;
    public static int constantM = 2714;
    public static int constantN = 6519;
    public static int constantO = 6720;
    public static int constantP = 9632;
    public static int constantQ = 855;
    public static int constantR = 9172;
    public static int constantS = 9006;
    public static int constantT = 2177;
    public static int constantU = 1805;
    public static int constantV = 7759;
    public static int constantW = 3038;
    public static int constantX = 9490;
    public static int constantY = 9340;
    public static int constantZ = 8038;

    // Returns 3 when a debugger is attached, otherwise 2.
    public static int getDebuggerState() {
        // The check reflects the moment of the call, so two calls can return different values if a
        // debugger attaches or detaches in between.
        return Debug.isDebuggerConnected() ? 3 : 2;
    }

    public DebugStatusException(String message) {
        super(message);
    }
}
