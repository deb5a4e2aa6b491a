/*
 * A table of request-parameter name strings, each computed once when StringTable is first touched.
 * The values come from a range of decoder classes, each taking an integer argument. Because the
 * fields are static final but set by method calls, they are not compile-time constants: other
 * classes read them at run time instead of having them copied in.
 */
package fr.fenroren.sdk.payment.http;

import fr.fenroren.sdk.payment.az.AltStringDecoder;
import fr.fenroren.sdk.payment.bytedecoder.ByteDecoder;
import fr.fenroren.sdk.payment.debugcheck.DebugGuard;
import fr.fenroren.sdk.payment.debugprobe.DebugProbe;
import fr.fenroren.sdk.payment.guard2.GuardDecoder;
import fr.fenroren.sdk.payment.keydecode.KeyDecoder;
import fr.fenroren.sdk.payment.keyedstringdecoder.KeyedStringDecoder;
import fr.fenroren.sdk.payment.probedecoder.ProbeDecoder;
import fr.fenroren.sdk.payment.simplestringdecoder.SimpleStringDecoder;
import fr.fenroren.sdk.payment.stringdecryptor.StringDecryptor;
import fr.fenroren.sdk.payment.xordecoder.XorDecoder;
import fr.fenroren.sdk.payment.xordecode.XorStringDecoder;
import fr.fenroren.sdk.payment.xordecodeb.XorStringDecoderB;
import fr.fenroren.sdk.payment.xordecoded.XorStringDecoderD;

public class StringTable {
    
    /**
     * If any decoder call in this block throws, class initialisation fails and every later use of
     * StringTable raises an error. One failing call therefore breaks all of the parameter names.
     */
    public final static String hashParam = XorStringDecoderB.decode(new byte[0], 22033);
    public final static String actionParam = DebugProbe.decodeBytes(new byte[0], 4834);
    /**
     * GuardDecoder is also used twice, here and for sdkVersionParam, again with only the integer
     * argument differing.
     */
    public final static String timestampParam = GuardDecoder.decodeBytes(new byte[0], 22983);
    public final static String merchantIdParam = DebugGuard.decrypt(new byte[0], 9349);
    public final static String productIdParam = KeyDecoder.decrypt(new byte[0], 4458);
    public final static String proposalTimestampParam = XorDecoder.decodeXor(new byte[0], 344);
    public final static String proposalIdParam = StringDecryptor.decode(new byte[0], 7724);
    public final static String amountParam = SimpleStringDecoder.decode(new byte[0], 627);
    /**
     * KeyedStringDecoder is called twice, here and for scheduleParam, with the same empty input
     * and only the integer argument differing.
     */
    public final static String autoConfirmParam = KeyedStringDecoder.decodeWithSeed(new byte[0], 6927);
    public final static String descriptionParam = XorStringDecoderD.decode(new byte[0], 16092);
    public final static String categoryParam = ProbeDecoder.decode(new byte[0], 16117);
    public final static String scheduleParam = KeyedStringDecoder.decodeWithSeed(new byte[0], 14146);
    public final static String catalogPriceParam = XorStringDecoder.decode(new byte[0], 6372);
    public final static String purchaseIdParam = AltStringDecoder.decode(new byte[0], 27872);
    public final static String appIdParam = ByteDecoder.decode(new byte[0], 5432);
    /**
     * This is the last field initialiser, and JVM static initialisation runs top to bottom. A
     * field defined later in the class cannot be read safely from any of these decoder calls.
     */
    public final static String sdkVersionParam = GuardDecoder.decodeBytes(new byte[0], 5963);
    
    public static int[] emptyCodes = new int[] { };
    public static int magicZ = 3529;
    public static int magicY = 4066;
    public static int magicX = 2165;
    public static int magicW = 7273;
    public static int magicV = 391;
    public static int magicU = 6727;
    public static int magicT = 4143;
    public static int magicS = 687;
    public static int magicR = 8409;
    public static int magicQ = 6450;
    public static int magicP = 6056;
    public static int magicO = 5298;
    public static int magicN = 4935;
    public static int magicM = 3755;
    public static int magicL = 4389;
    public static int magicK = 9666;
    public static int magicJ = 1142;
    public static int magicI = 6417;
    public static int magicH = 9102;
    public static int magicG = 804;
    public static int magicF = 8836;
    public static int magicE = 9708;
    public static int magicD = 3594;
    public static int magicC = 4193;
    public static int magicB = 8318;

}
