/*
 * A checked exception wrapping just a message; it extends Exception directly, so a catch for one
 * of its siblings will not catch it.
 */
package fr.fenroren.sdk.payment.exception;

public class RequestFailureException extends Exception {
    /**
     * Shared, writable static state: one copy for the process, visible to any caller.
     */
    public static int[] constantTable = {};
    public static int constantB = 2625;
    public static int constantC = 4624;
    public static int constantD = 4363;
    public static int constantE = 9440;
    public static int constantF = 5826;
    public static int constantG = 770;
    public static int constantH = 4095;
    public static int constantI = 3150;
    public static int constantJ = 2420;
    public static int constantK = 5269;
    public static int constantL = 3288;
    public static int constantM = 2830;
    public static int constantN = 2063;
    public static int constantO = 31;
    public static int constantP = 6297;
    public static int constantQ = 8753;
    public static int constantR = 2428;
    public static int constantS = 3840;
    public static int constantT = 3548;
    public static int constantU = 2647;
    public static int constantV = 2464;
    public static int constantW = 4339;
    public static int constantX = 9774;
    public static int constantY = 8247;
    public static int constantZ = 5471;

    public RequestFailureException(String message) {
        // Delegates to Exception(String); the stack trace is filled in here, at construction, not
        // where the exception is later thrown.
        super(message);
    }
}
