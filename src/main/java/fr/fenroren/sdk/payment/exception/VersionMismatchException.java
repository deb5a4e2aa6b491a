/*
 * A VersioningException whose code is always set. Both constructors route through super(int,
 * String), and the message-only form supplies 9999, so such an instance reports 9999 from getCode
 * rather than the parent's -1 default.
 */
package fr.fenroren.sdk.payment.exception;

public class VersionMismatchException extends VersioningException {
    /**
     * These carry a 2 suffix and sit beside the parent's unsuffixed static fields, which stay
     * reachable through this class.
     */
    public static int[] constantTable2 = {};
    public static int constantC2 = 7656;
    public static int constantD2 = 7241;
    public static int constantE2 = 6787;
    public static int constantF2 = 3179;
    public static int constantG2 = 2881;
    public static int constantH2 = 9948;
    public static int constantI2 = 1718;
    public static int constantJ2 = 884;
    public static int constantK2 = 1842;
    public static int constantL2 = 8462;
    public static int constantM2 = 9908;
    public static int constantN2 = 104;
    public static int constantO2 = 9898;
    public static int constantP2 = 2040;
    public static int constantQ2 = 6106;
    public static int constantR2 = 3037;
    public static int constantS2 = 6035;
    public static int constantT2 = 1972;
    public static int constantU2 = 2752;
    public static int constantV2 = 1426;
    public static int constantW2 = 1991;
    public static int constantX2 = 1625;
    public static int constantY2 = 1658;
    public static int constantZ2 = 2601;
    public static int constantAa = 4749;

    public VersionMismatchException(int code, String message) {
        super(code, message);
    }

    public VersionMismatchException(String message) {
        // For example, new VersionMismatchException("old").getCode() is 9999 and getMessage() is
        // "old".
        this(9999, message);
    }
}
