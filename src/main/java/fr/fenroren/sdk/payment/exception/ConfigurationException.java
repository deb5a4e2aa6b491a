/*
 * A checked exception holding only a caller-supplied message; since it extends Exception and not
 * RuntimeException, every method that lets it escape must declare it.
 */
package fr.fenroren.sdk.payment.exception;

public class ConfigurationException extends Exception {
    /**
     * These fields are static and not final, so a single copy is shared process-wide and any code
     * may reassign it.
     */
    public static int[] constantTable = {};
    public static int constantB = 1484;
    public static int constantC = 4153;
    public static int constantD = 1942;
    public static int constantE = 3409;
    public static int constantF = 2378;
    public static int constantG = 5802;
    public static int constantH = 5471;
    public static int constantI = 589;
    public static int constantJ = 4265;
    public static int constantK = 3688;
    public static int constantL = 8648;
    public static int constantM = 5757;
    public static int constantN = 2602;
    public static int constantO = 2736;
    public static int constantP = 4432;
    public static int constantQ = 6520;
    public static int constantR = 7229;
    public static int constantS = 2596;
    public static int constantT = 7117;
    public static int constantU = 9730;
    public static int constantV = 713;
    public static int constantW = 7995;
    public static int constantX = 4928;
    public static int constantY = 5612;
    public static int constantZ = 464;

    public ConfigurationException(String message) {
        // The message goes straight to Exception, so getMessage returns it as given, null
        // included.
        super(message);
    }
}
