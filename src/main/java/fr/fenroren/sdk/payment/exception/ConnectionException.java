/*
 * A checked exception whose only state is the message passed to its constructor; callers must
 * catch it or declare it in a throws clause.
 */
package fr.fenroren.sdk.payment.exception;

public class ConnectionException extends Exception {
    /**
     * Public, static and non-final: one shared copy per class loader, writable from any code.
     */
    public static int[] constantTable = {};
    public static int constantB = 1323;
    public static int constantC = 7297;
    public static int constantD = 207;
    public static int constantE = 324;
    public static int constantF = 3895;
    public static int constantG = 3028;
    public static int constantH = 8164;
    public static int constantI = 5722;
    public static int constantJ = 2450;
    public static int constantK = 242;
    public static int constantL = 8301;
    public static int constantM = 9375;
    public static int constantN = 7740;
    public static int constantO = 8227;
    public static int constantP = 4280;
    public static int constantQ = 5447;
    public static int constantR = 1631;
    public static int constantS = 3668;
    public static int constantT = 6262;
    public static int constantU = 4788;
    public static int constantV = 9360;
    public static int constantW = 698;
    public static int constantX = 7513;
    public static int constantY = 8268;
    public static int constantZ = 1936;

    public ConnectionException(String message) {
        // Hands the message to Exception unchanged, so getMessage and toString report exactly that
        // text.
        super(message);
    }
}
