/*
 * An abstract checked exception that adds an integer code to the message, falling back to -1 when
 * no code is given. It also holds a static helper that exits the process for values above 2,
 * matching the 3-or-2 results of getDebuggerState in the sibling classes.
 */
package fr.fenroren.sdk.payment.exception;

public abstract class VersioningException extends Exception {
    public static int[] constantTable = {};
    public static int constantB = 8584;
    public static int constantC = 1172;
    public static int constantD = 552;
    public static int constantE = 9561;
    public static int constantF = 2877;
    public static int constantG = 739;
    public static int constantH = 5353;
    public static int constantI = 1843;
    public static int constantJ = 4159;
    public static int constantK = 6431;
    public static int constantL = 4231;
    public static int constantM = 1946;
    public static int constantN = 6963;
    public static int constantO = 5677;
    public static int constantP = 8724;
    public static int constantQ = 3502;
    public static int constantR = 4065;
    public static int constantS = 5757;
    public static int constantT = 6236;
    public static int constantU = 3626;
    public static int constantV = 9473;
    public static int constantW = 299;
    public static int constantX = 3592;
    public static int constantY = 5202;
    public static int constantZ = 6755;
    /**
     * Protected, so subclasses may read or change it after construction; getCode returns whatever
     * it holds last.
     */
    protected int code;

    public VersioningException(int i, String str) {
        super(str);
        this.code = -1;
        this.code = i;
    }

    public VersioningException(String str) {
        super(str);
        // -1 marks that no code was supplied.
        this.code = -1;
    }

    public int getCode() {
        return this.code;
    }

    // Terminates the process when the given state is above 2.
    public static void exitIfAboveLimit(int i) {
        // Only values of 3 or more exit; 2 and below return normally.
        if (i > 2) {
            System.exit(0);
        }
    }
}
