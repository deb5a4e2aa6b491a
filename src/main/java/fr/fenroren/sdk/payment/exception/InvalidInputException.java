/*
 * A checked exception that carries nothing beyond a caller-supplied message, so callers tell it
 * apart from its siblings only by type.
 */
package fr.fenroren.sdk.payment.exception;

public class InvalidInputException extends Exception {
    /**
     * Static and non-final, so these values are shared by every use of the class and can be
     * changed at runtime.
     */
    public static int[] constantTable = {};
    public static int constantB = 6329;
    public static int constantC = 3975;
    public static int constantD = 4779;
    public static int constantE = 5565;
    public static int constantF = 9982;
    public static int constantG = 8595;
    public static int constantH = 8681;
    public static int constantI = 458;
    public static int constantJ = 2198;
    public static int constantK = 5090;
    public static int constantL = 1536;
    public static int constantM = 3418;
    public static int constantN = 2175;
    public static int constantO = 547;
    public static int constantP = 3354;
    public static int constantQ = 897;
    public static int constantR = 9577;
    public static int constantS = 3200;
    public static int constantT = 6691;
    public static int constantU = 496;
    public static int constantV = 47;
    public static int constantW = 7292;
    public static int constantX = 877;
    public static int constantY = 6736;
    public static int constantZ = 7871;

    public InvalidInputException(String message) {
        // Exception keeps the message as given; no cause is attached, so getCause returns null
        // unless initCause is called later.
        super(message);
    }
}
