/*
 * A checked exception that keeps its own message field and overrides getMessage to return it
 * instead of the text held by Throwable. It also offers the same 3-or-2 debugger probe as its
 * siblings.
 */
package fr.fenroren.sdk.payment.exception;

import android.os.Debug;

public class DetailedException extends Exception {
    public static int[] constantTable = {};
    public static int constantB = 7477;
    public static int constantC = 9779;
    public static int constantD = 9075;
    public static int constantE = 5532;
    public static int constantF = 1426;
    public static int constantG = 3316;
    public static int constantH = 404;
    public static int constantI = 4830;
    public static int constantJ = 8419;
    public static int constantK = 4744;
    public static int constantL = 8788;
    public static int constantM = 7871;
    public static int constantN = 2001;
    public static int constantO = 4635;
    public static int constantP = 2051;
    public static int constantQ = 6395;
    public static int constantR = 2641;
    public static int constantS = 2687;
    public static int constantT = 7878;
    public static int constantU = 7618;
    public static int constantV = 5998;
    public static int constantW = 6236;
    public static int constantX = 1215;
    public static int constantY = 5107;
    public static int constantZ = 345;
    /**
     * Backs getMessage; only the two-argument constructor sets it.
     */
    private String message;
    private String source;

    // Returns 3 when a debugger is attached, otherwise 2.
    public static int getDebuggerState() {
        return Debug.isDebuggerConnected() ? 3 : 2;
    }

    public DetailedException(String source) {
        // Throwable's message stays null and the message field is left unset, so getMessage
        // returns null and toString prints just the class name.
        this.source = source;
    }

    public DetailedException(String source, String message) {
        // Throwable stores source as its message, but getMessage is overridden, so callers see
        // message instead: source "net" with message "timeout" gives getMessage() equal to
        // "timeout".
        super(source);
        this.source = source;
        this.message = message;
    }

    @Override // java.lang.Throwable
    public String getMessage() {
        return this.message;
    }
}
