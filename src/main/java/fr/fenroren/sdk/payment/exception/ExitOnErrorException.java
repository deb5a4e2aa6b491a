/*
 * A message-only checked exception bundled with a static helper that ends the process when given a
 * value above 2. The sibling exceptions' getDebuggerState methods return 3 or 2. Passing that
 * result to the helper exits when a debugger is attached and returns otherwise.
 */
package fr.fenroren.sdk.payment.exception;

public class ExitOnErrorException extends Exception {
    public static int[] constantTable = {};
    public static int constantB = 5538;
    public static int constantC = 5453;
    public static int constantD = 1659;
    public static int constantE = 5360;
    public static int constantF = 5517;
    public static int constantG = 668;
    public static int constantH = 6692;
    public static int constantI = 3916;
    public static int constantJ = 1724;
    public static int constantK = 5095;
    public static int constantL = 8093;
    public static int constantM = 6106;
    public static int constantN = 8333;
    public static int constantO = 8937;
    public static int constantP = 4917;
    public static int constantQ = 6512;
    public static int constantR = 1817;
    public static int constantS = 4696;
    public static int constantT = 2150;
    public static int constantU = 9034;
    public static int constantV = 7169;
    public static int constantW = 3243;
    public static int constantX = 969;
    public static int constantY = 7214;
    public static int constantZ = 6337;

    public ExitOnErrorException(String message) {
        super(message);
    }

    // Terminates the process when the given state is above 2.
    public static void exitIfAboveLimit(int observed) {
        // Any value of 2 or less, negatives included, returns without effect.
        if (observed > 2) {
            // System.exit never returns normally, so the caller's following code and the finally
            // blocks on this thread are skipped.
            System.exit(0);
        }
    }
}
