/*
 * A checked exception whose sole state is the message it is built with; it adds no fields beyond
 * the shared static ones and no methods.
 */
package fr.fenroren.sdk.payment.exception;

public class ValidationException extends Exception {
    /**
     * One copy per class, writable by any code, since none of these is final.
     */
    public static int[] constantTable = {};
    public static int constantB = 8926;
    public static int constantC = 3834;
    public static int constantD = 3331;
    public static int constantE = 9156;
    public static int constantF = 3347;
    public static int constantG = 1418;
    public static int constantH = 7969;
    public static int constantI = 1709;
    public static int constantJ = 5632;
    public static int constantK = 5127;
    public static int constantL = 109;
    public static int constantM = 5837;
    public static int constantN = 6355;
    public static int constantO = 1113;
    public static int constantP = 7543;
    public static int constantQ = 2814;
    public static int constantR = 789;
    public static int constantS = 3541;
    public static int constantT = 8167;
    public static int constantU = 6329;
    public static int constantV = 8438;
    public static int constantW = 2156;
    public static int constantX = 2240;
    public static int constantY = 9698;
    public static int constantZ = 1616;

    public ValidationException(String message) {
        // The text reaches Throwable unchanged; getLocalizedMessage defaults to the same value.
        super(message);
    }
}
