/*
 * A checked exception that holds only a message. It subclasses Exception directly, so it shares no
 * supertype below Exception with the other exceptions here.
 */
package fr.fenroren.sdk.payment.exception;

public class ServiceUnavailableException extends Exception {
    /**
     * Not final and public, so any code can replace these values for the whole process.
     */
    public static int[] constantTable = {};
    public static int constantB = 1726;
    public static int constantC = 9252;
    public static int constantD = 4268;
    public static int constantE = 7216;
    public static int constantF = 4528;
    public static int constantG = 9862;
    public static int constantH = 1738;
    public static int constantI = 2330;
    public static int constantJ = 1419;
    public static int constantK = 3970;
    public static int constantL = 7530;
    public static int constantM = 7905;
    public static int constantN = 9330;
    public static int constantO = 9640;
    public static int constantP = 117;
    public static int constantQ = 1909;
    public static int constantR = 2174;
    public static int constantS = 6758;
    public static int constantT = 9252;
    public static int constantU = 3417;
    public static int constantV = 4048;
    public static int constantW = 2966;
    public static int constantX = 1258;
    public static int constantY = 4212;
    public static int constantZ = 9693;

    public ServiceUnavailableException(String message) {
        // Passing null is accepted and gives a null getMessage and a toString of just the class
        // name.
        super(message);
    }
}
