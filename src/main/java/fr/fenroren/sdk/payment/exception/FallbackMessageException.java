/*
 * A no-argument checked exception whose message is produced by CodecDecoder rather than passed in
 * by the caller.
 */
package fr.fenroren.sdk.payment.exception;

import fr.fenroren.sdk.payment.codec2.CodecDecoder;

public class FallbackMessageException extends Exception {
    public static int[] constantTable = {};
    public static int constantB = 6110;
    public static int constantC = 559;
    public static int constantD = 3105;
    public static int constantE = 7420;
    public static int constantF = 4296;
    public static int constantG = 1790;
    public static int constantH = 5652;
    public static int constantI = 2648;
    public static int constantJ = 5305;
    public static int constantK = 480;
    public static int constantL = 3844;
    public static int constantM = 8376;
    public static int constantN = 1175;
    public static int constantO = 2342;
    public static int constantP = 786;
    public static int constantQ = 8421;
    public static int constantR = 4573;
    public static int constantS = 8071;
    public static int constantT = 5403;
    public static int constantU = 9546;
    public static int constantV = 7419;
    public static int constantW = 1565;
    public static int constantX = 5846;
    public static int constantY = 2100;
    public static int constantZ = 26;

    public FallbackMessageException() {
        // The decoder is invoked on every construction with an empty byte array and the integer
        // 24925, and its return value becomes the message reported by getMessage. Any exception
        // the decoder throws propagates out of this constructor, and no instance is created.
        super(CodecDecoder.decodeBytes(new byte[0], 24925));
    }
}
