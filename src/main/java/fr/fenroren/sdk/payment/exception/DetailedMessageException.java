/*
 * A checked exception whose getMessage is served from its own field rather than from Throwable,
 * with the same 3-or-2 debugger probe as its siblings.
 */
package fr.fenroren.sdk.payment.exception;

import android.os.Debug;

public class DetailedMessageException extends Exception {
    public static int[] constantTable = {};
    public static int constantB = 9692;
    public static int constantC = 3917;
    public static int constantD = 4433;
    public static int constantE = 9510;
    public static int constantF = 2824;
    public static int constantG = 4708;
    public static int constantH = 2039;
    public static int constantI = 3830;
    public static int constantJ = 7562;
    public static int constantK = 6812;
    public static int constantL = 5201;
    public static int constantM = 7890;
    public static int constantN = 2711;
    public static int constantO = 1951;
    public static int constantP = 848;
    public static int constantQ = 9688;
    public static int constantR = 4159;
    public static int constantS = 6957;
    public static int constantT = 7680;
    public static int constantU = 3986;
    public static int constantV = 311;
    public static int constantW = 3337;
    public static int constantX = 3634;
    public static int constantY = 8938;
    public static int constantZ = 7583;
    private String message;
    private String source;

    // Returns 3 when a debugger is attached, otherwise 2.
    public static int getDebuggerState() {
        return Debug.isDebuggerConnected() ? 3 : 2;
    }

    public DetailedMessageException(String source) {
        // super(message) is never called, so Throwable's own message is null; getMessage still
        // returns the text because it reads this field instead.
        this.source = source;
        this.message = source;
    }

    @Override // java.lang.Throwable
    public String getMessage() {
        return this.message;
    }
}
