/*
 * A message-only checked exception; callers that let it propagate must declare it, and handlers
 * catching Exception will also catch it.
 */
package fr.fenroren.sdk.payment.exception;

public class SessionExpiredException extends Exception {
    /**
     * Static, non-final fields: a single mutable copy shared across all threads and instances.
     */
    public static int[] constantTable = {};
    public static int constantB = 4558;
    public static int constantC = 6036;
    public static int constantD = 6047;
    public static int constantE = 6215;
    public static int constantF = 1589;
    public static int constantG = 3843;
    public static int constantH = 2177;
    public static int constantI = 8272;
    public static int constantJ = 5288;
    public static int constantK = 9425;
    public static int constantL = 2024;
    public static int constantM = 8097;
    public static int constantN = 3890;
    public static int constantO = 1199;
    public static int constantP = 22;
    public static int constantQ = 3802;
    public static int constantR = 3528;
    public static int constantS = 6544;
    public static int constantT = 8205;
    public static int constantU = 9615;
    public static int constantV = 1161;
    public static int constantW = 3292;
    public static int constantX = 1051;
    public static int constantY = 6900;
    public static int constantZ = 601;

    public SessionExpiredException(String message) {
        // Exception(String) stores the text and records the stack trace at this point, so
        // getMessage later returns the exact string supplied.
        super(message);
    }
}
