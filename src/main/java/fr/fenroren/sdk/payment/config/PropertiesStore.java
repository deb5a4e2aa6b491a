/*
 * Keeps one static Properties set that callers read through getValue, and stores a candidate set
 * only if it holds every required key. Each required key name is a static string computed once at
 * class load by a decoder call, and all of them are collected in propertyKeys for setProperties to
 * check. toHexXml and loadFromHexXml move the stored set out and back in as lowercase hexadecimal
 * text of its XML form. Loading goes through setProperties, so a set lacking a key is rejected and
 * the previous set stays. Until a set has been stored, getValue returns a fixed decoded fallback
 * and toHexXml throws NullPointerException, so one of the two setters must succeed first.
 */
package fr.fenroren.sdk.payment.config;

import fr.fenroren.sdk.payment.text.TextDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;

/**
 * Properties object manager.
 */
public class PropertiesStore {

    /**
     * Shared by every caller and null until setProperties first succeeds; only setProperties
     * assigns it, including when called from loadFromHexXml. It holds the caller's own Properties
     * object, so later changes the caller makes to that object are seen by getValue and toHexXml.
     */
    private static Properties properties;

    public static int[] emptyIntArray = {

    };

    public static int magicB = 1880;

    public static int magicC = 9989;

    public static int magicD = 8050;

    public static int magicE = 8424;

    public static int magicF = 7253;

    public static int magicG = 6012;

    public static int magicH = 713;

    public static int magicI = 1778;

    public static int magicJ = 612;

    public static int magicK = 1291;

    public static int magicL = 5912;

    public static int magicM = 9699;

    public static int magicN = 9987;

    public static int magicO = 9018;

    public static int magicP = 2273;

    public static int magicQ = 2060;

    public static int magicR = 4680;

    public static int magicS = 1671;

    public static int magicT = 8554;

    public static int magicU = 7775;

    public static int magicV = 9804;

    public static int magicW = 3850;

    public static int magicX = 3668;

    public static int magicY = 2714;

    public static int magicZ = 5300;

    /**
     * Each key field is computed once during class initialization by passing an empty byte array
     * and a number to a decoder routine. Static initializers run in textual order, so every key
     * must stay declared above propertyKeys; declared below it, the array would capture null for
     * that key. The fields are public so callers can pass them to getValue.
     */
    public static final String maxRetriesKey = TextDecoder.decodeBytes(new byte[] {}, 572);

    public static final String timeoutKey = fr.fenroren.sdk.payment.strings4.StringDecoder.decode(new byte[] {}, 2614);

    public static final String keyC = fr.fenroren.sdk.payment.seeddecode.StringDecoder.decodeWithSeed(new byte[] {  }, 3318);

    public static final String keyD = fr.fenroren.sdk.payment.codec2.CodecDecoder.decodeBytes(new byte[] {}, 4492);

    public static final String keyE = fr.fenroren.sdk.payment.guard.ExitGuard.decode(new byte[] {}, 41323);

    public static final String keyF = fr.fenroren.sdk.payment.guard.ExitGuard.decode(new byte[] {}, 19171);

    public static final String keyG = fr.fenroren.sdk.payment.guard2.GuardDecoder.decodeBytes(new byte[] {}, 34511);

    public static final String keyH = fr.fenroren.sdk.payment.chardecode.CharDecoder.decrypt(new byte[] {}, 1429);

    public static final String keyI = fr.fenroren.sdk.payment.ay.AuxStringDecoder.decode(new byte[] {}, 7625);

    public static final String keyJ = fr.fenroren.sdk.payment.debugstate.DebugDetector.decode(new byte[] {  }, 492);

    public static final String keyK = fr.fenroren.sdk.payment.antidebug.DebuggerGuard.decode(new byte[] {  }, 12004);

    public static final String keyL = fr.fenroren.sdk.payment.stringdecryptor.StringDecryptor.decode(new byte[] {  }, 20101);

    public static final String keyM = fr.fenroren.sdk.payment.plaindecode.StringDecoder.decode(new byte[] {}, 683);

    public static final String keyN = fr.fenroren.sdk.payment.strings6.StringDecoder.decode(new byte[] {  }, 5443);

    public static final String keyO = fr.fenroren.sdk.payment.antidebug.DebuggerGuard.decode(new byte[] {  }, 17983);

    public static final String keyP = fr.fenroren.sdk.payment.strings3.StringDecoder.decode(new byte[] {  }, 19525);

    public static final String keyQ = fr.fenroren.sdk.payment.xordecode.XorStringDecoder.decode(new byte[] {  }, 7616);

    public static final String keyR = fr.fenroren.sdk.payment.ax.GuardedStringDecoder.decode(new byte[] {  }, 26361);

    public static final String keyS = fr.fenroren.sdk.payment.seeddecode.StringDecoder.decodeWithSeed(new byte[] {  }, 15580);

    public static final String keyT = fr.fenroren.sdk.payment.ba.KeyGuardedStringDecoder.decode(new byte[] {  }, 33856);

    public static final String keyU = fr.fenroren.sdk.payment.basicdecode.StringDecoder.decode(new byte[] {  }, 31430);

    public static final String keyV = fr.fenroren.sdk.payment.b.KeyStringDecoder.decode(new byte[] {  }, 27386);

    public static final String keyW = fr.fenroren.sdk.payment.guard2.GuardDecoder.decodeBytes(new byte[] {  }, 23543);

    public static final String keyX = fr.fenroren.sdk.payment.ba.KeyGuardedStringDecoder.decode(new byte[] {  }, 1477);

    public static final String keyY = TextDecoder.decodeBytes(new byte[] {}, 4426);

    public static final String keyZ = fr.fenroren.sdk.payment.az.AltStringDecoder.decode(new byte[] {  }, 8596);

    public static final String keyAa = fr.fenroren.sdk.payment.codec2.CodecDecoder.decodeBytes(new byte[] {  }, 21556);

    public static final String keyAb = fr.fenroren.sdk.payment.xordecode2.XorDecoder.decrypt(new byte[] {  }, 381);

    public static final String keyAc = fr.fenroren.sdk.payment.guard.ExitGuard.decode(new byte[] {  }, 8761);

    public static final String keyAd = fr.fenroren.sdk.payment.simpledecode.StringDecoderZ.decode(new byte[] {  }, 30887);

    public static final String keyAe = fr.fenroren.sdk.payment.seeddecode.StringDecoder.decodeWithSeed(new byte[] {  }, 607);

    public static final String keyAf = fr.fenroren.sdk.payment.probe.DebugProbe.decodeBytes(new byte[] {  }, 16554);

    public static final String keyAg = fr.fenroren.sdk.payment.sequencecipher.SequenceCipher.decode(new byte[] {  }, 9192);

    public static final String keyAh = fr.fenroren.sdk.payment.bytedecode.ByteDecoder.decrypt(new byte[] {  }, 14305);

    public static final String keyAi = fr.fenroren.sdk.payment.b.KeyStringDecoder.decode(new byte[] {  }, 4848);

    public static final String keyAj = fr.fenroren.sdk.payment.strings6.StringDecoder.decode(new byte[] {  }, 21993);

    public static final String keyAk = fr.fenroren.sdk.payment.bytedecode.ByteDecoder.decrypt(new byte[] {  }, 23533);

    public static final String keyAl = fr.fenroren.sdk.payment.ba.KeyGuardedStringDecoder.decode(new byte[] {  }, 40068);

    public static final String keyAm = fr.fenroren.sdk.payment.xorcipher.XorCipher.decode(new byte[] {  }, 8533);

    public static final String keyAn = fr.fenroren.sdk.payment.stringdecryptor.StringDecryptor.decode(new byte[] {  }, 33522);

    public static final String keyAo = fr.fenroren.sdk.payment.sequencecipher.SequenceCipher.decode(new byte[] {  }, 23947);

    public static final String keyAp = fr.fenroren.sdk.payment.guard.ExitGuard.decode(new byte[] {  }, 8273);

    public static final String keyAq = fr.fenroren.sdk.payment.bytedecoder.ByteDecoder.decode(new byte[] {  }, 10951);

    public static final String keyAr = fr.fenroren.sdk.payment.probe.DebugProbe.decodeBytes(new byte[] {  }, 17317);

    public static final String keyAs = fr.fenroren.sdk.payment.codec2.CodecDecoder.decodeBytes(new byte[] {  }, 29659);

    public static final String keyAt = fr.fenroren.sdk.payment.plaindecode.StringDecoder.decode(new byte[] {  }, 11990);

    public static final String keyAu = fr.fenroren.sdk.payment.debugwatch.DebugProbe.decode(new byte[] {  }, 22945);

    public static final String keyAv = fr.fenroren.sdk.payment.ax.GuardedStringDecoder.decode(new byte[] {  }, 17356);

    public static final String keyAw = fr.fenroren.sdk.payment.debugmode.DebuggerCheck.decode(new byte[] {  }, 18031);

    public static final String keyAx = fr.fenroren.sdk.payment.xordecode2.XorDecoder.decrypt(new byte[] {  }, 7012);

    public static final String keyAy = fr.fenroren.sdk.payment.xordecoded.XorStringDecoderD.decode(new byte[] {  }, 9012);

    public static final String keyAz = fr.fenroren.sdk.payment.sequencecipher.SequenceCipher.decode(new byte[] {  }, 23754);

    public static final String keyAA = fr.fenroren.sdk.payment.bytedecode.ByteDecoder.decrypt(new byte[] {  }, 18853);

    public static final String keyAB = fr.fenroren.sdk.payment.xorstrings.StringDecoder.decodeXor(new byte[] {  }, 18801);

    public static final String keyAC = fr.fenroren.sdk.payment.sequencecipher.SequenceCipher.decode(new byte[] {  }, 10736);

    public static final String keyAD = fr.fenroren.sdk.payment.keydecode.KeyDecoder.decrypt(new byte[] {  }, 6809);

    public static final String keyAE = fr.fenroren.sdk.payment.commondecode.StringDecoder.decode(new byte[] {  }, 10571);

    public static final String keyAF = fr.fenroren.sdk.payment.stringtools.StringDecoder.decode(new byte[] {  }, 11284);

    public static final String keyAG = fr.fenroren.sdk.payment.seeddecode.StringDecoder.decodeWithSeed(new byte[] {  }, 12283);

    public static final String keyAH = fr.fenroren.sdk.payment.text2.XorStringDecoderR.decodeString(new byte[] {  }, 32650);

    public static final String keyAI = fr.fenroren.sdk.payment.antidebug.DebuggerGuard.decode(new byte[] {  }, 31475);

    public static final String keyAJ = fr.fenroren.sdk.payment.xordecode.XorStringDecoder.decode(new byte[] {  }, 14597);

    public static final String keyAK = fr.fenroren.sdk.payment.security.StringDecoder.decodeString(new byte[] {  }, 18851);

    public static final String keyAL = fr.fenroren.sdk.payment.commondecode.StringDecoder.decode(new byte[] {  }, 1121);

    public static final String keyAM = fr.fenroren.sdk.payment.codec4.XorStringDecoderS.decodeString(new byte[] {  }, 17114);

    public static final String keyAN = fr.fenroren.sdk.payment.ba.KeyGuardedStringDecoder.decode(new byte[] {  }, 6242);

    public static final String keyAO = fr.fenroren.sdk.payment.decodeutil.StringDecoder.decode(new byte[] {  }, 18533);

    public static final String keyAP = fr.fenroren.sdk.payment.bytedecode.ByteDecoder.decrypt(new byte[] {  }, 9166);

    public static final String keyAQ = fr.fenroren.sdk.payment.keydecode.KeyDecoder.decrypt(new byte[] {  }, 31233);

    public static final String keyAR = fr.fenroren.sdk.payment.xordecode.XorStringDecoder.decode(new byte[] {  }, 543);

    public static final String keyAS = fr.fenroren.sdk.payment.basicdecode.StringDecoder.decode(new byte[] {  }, 11759);

    public static final String keyAT = fr.fenroren.sdk.payment.decodeutil.StringDecoder.decode(new byte[] {  }, 3292);

    public static final String keyAU = fr.fenroren.sdk.payment.ba.KeyGuardedStringDecoder.decode(new byte[] {  }, 30254);

    public static final String keyAV = fr.fenroren.sdk.payment.xordecodeb.XorStringDecoderB.decode(new byte[] {  }, 16061);

    public static final String keyAW = fr.fenroren.sdk.payment.text2.XorStringDecoderR.decodeString(new byte[] {  }, 8816);

    public static final String keyAX = fr.fenroren.sdk.payment.bytedecoder.ByteDecoder.decode(new byte[] {  }, 40819);

    public static final String keyAY = fr.fenroren.sdk.payment.az.AltStringDecoder.decode(new byte[] {  }, 6529);

    public static final String keyAZ = TextDecoder.decodeBytes(new byte[] {}, 8669);

    public static final String keyBa = fr.fenroren.sdk.payment.ax.GuardedStringDecoder.decode(new byte[] {  }, 11878);

    public static final String keyBb = fr.fenroren.sdk.payment.strings6.StringDecoder.decode(new byte[] {  }, 12739);

    public static final String keyBc = fr.fenroren.sdk.payment.monitor.MonitorProbe.decodeBytes(new byte[] {  }, 24919);

    public static final String keyBd = fr.fenroren.sdk.payment.sequencecipher.SequenceCipher.decode(new byte[] {  }, 17254);

    public static final String keyBe = fr.fenroren.sdk.payment.strings1.StringDecoder.decode(new byte[] {  }, 4943);

    public static final String keyBf = fr.fenroren.sdk.payment.debugwatch.DebugProbe.decode(new byte[] {  }, 12769);

    /**
     * setProperties uses only the length of this array and membership of each entry, so the order
     * of entries, such as keyAT and keyAU placed after keyAY, has no effect. Adding a key field
     * without listing it here means stored sets are never checked for it.
     */
    static private final String propertyKeys[] = new String[] {
            maxRetriesKey, timeoutKey, keyC, keyD, keyE, keyF, keyG, keyH, keyI, keyJ,
            keyK, keyL, keyM, keyN, keyO, keyP, keyQ, keyR, keyS, keyT,
            keyU, keyV, keyW, keyX, keyY, keyZ, keyAa, keyAb, keyAc, keyAd,
            keyAe, keyAf, keyAg, keyAh, keyAi, keyAj, keyAk, keyAl, keyAm,
            keyAn, keyAo, keyAp, keyAq, keyAr, keyAs, keyAt, keyAu, keyAv,
            keyAw, keyAx, keyAy, keyAz, keyAA, keyAB, keyAC, keyAD, keyAE,
            keyAF, keyAG, keyAH, keyAI, keyAJ, keyAK, keyAL, keyAM, keyAN,
            keyAO, keyAP, keyAQ, keyAR, keyAS, keyAV, keyAW, keyAX, keyAY,
            keyAT, keyAU, keyAZ, keyBa, keyBb, keyBc, keyBd, keyBe, keyBf };

    /**
     * Get chosen value in properties container.
     * @param key property key
     * @return trimmed value, or the value of keyM when the key is missing
     */
    public static String getValue(String key) {
        if (properties == null) {
            // Returns a fixed decoded string instead of throwing when getValue is called before
            // any set has been stored.
            return fr.fenroren.sdk.payment.debugstate.DebugDetector.decode(new byte[] {  }, 7744);
        }
        // getProperty also consults the Properties object's default set if one was given when it
        // was built, so a key present only among the defaults still counts as found here.
        String value = properties.getProperty(key);
        if (value == null) {
            // A missing key falls back to the value stored under keyM. setProperties refuses any
            // set without keyM, so this lookup finds a value unless the caller removed keyM from
            // its object after storing it. For example, getValue("unknown") returns the keyM value
            // with its outer spaces removed.
            return properties.getProperty(keyM).trim();
        }
        // trim strips leading and trailing characters up to and including space, so a stored value
        // of "  30\n" comes back as "30".
        return value.trim();
    }

    /**
     * Set properties if all keys are found.
     * @param prop properties to check and store
     * @return true if the properties were stored
     */
    public static boolean setProperties(final Properties prop) {
        // Rejects cheaply before the per-key loop: a set with fewer entries than the array has
        // elements is refused at once. Extra entries beyond the required keys are allowed. A null
        // argument throws NullPointerException here.
        if (prop.size() < propertyKeys.length) {
            return false;
        }

        // containsKey checks only the set's own entries, not any default set, so every required
        // key must be present directly. The first missing key returns false and leaves the stored
        // set unchanged.
        for (final String key : Arrays.asList(propertyKeys)) {
            if (!prop.containsKey(key)) {
                return false;
            }
        }
        properties = prop;
        return true;
    }

    /**
     * Encode properties to hexa xml.
     * @return hexadecimal text of the properties xml
     * @throws IOException
     */
    public static byte[] toHexXml() throws IOException {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // storeToXML writes UTF-8 XML with a declaration and the decoded text as its comment
        // element, plus one entry element per property. If nothing has been stored yet, properties
        // is null and this line throws NullPointerException.
        properties.storeToXML(baos, fr.fenroren.sdk.payment.keycipher.KeyCipher.decode(new byte[] {  }, 25087));
        final byte[] xmlBytes = baos.toByteArray();

        final char[] digits = {
                '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
        };

        // Each XML byte becomes two hex digits, high nibble first, so the text is exactly twice as
        // long as the XML and always even in length. For byte 0x3C the shifts give 3 and 12,
        // writing "3c".
        final StringWriter writer = new StringWriter();
        for (int i = 0; i < xmlBytes.length; ++i) {
            // Java bytes are signed, so the shift sign-extends; the mask keeps only the low four
            // bits. For byte 0xE9, which is -23, shifting right by four gives -2, and masking with
            // 0xf gives 14, writing 'e'.
            writer.write(digits[(xmlBytes[i] >> 4) & 0xf]);
            writer.write(digits[(xmlBytes[i] >> 0) & 0xf]);
        }

        // The result holds only the characters 0-9 and a-f, which encode identically in any
        // ASCII-compatible default charset. Callers pass it back to loadFromHexXml as a String.
        return writer.toString().getBytes();
    }

    /**
     * Load properties from a hexa xml string; the current ones stay unless the xml has all keys.
     * @param toLoad hexadecimal text of a properties xml
     * @throws IOException if the xml is malformed or lacks a key
     */
    public static void loadFromHexXml(String toLoad) throws IOException {
        // pad odd-length input before parsing it as hexadecimal
        if ((toLoad.length() & 1) == 1) {
            // toHexXml always writes an even number of digits, so odd length means the text did
            // not come whole from it; the appended decoded text is joined on before parsing.
            toLoad = new String(toLoad
                    + fr.fenroren.sdk.payment.guard2.GuardDecoder.decodeBytes(new byte[] {  }, 30621));
        }
        // BigInteger parses the text as one signed base-16 number, and toByteArray returns its
        // shortest two's-complement form. Leading "00" pairs are therefore dropped, and a first
        // byte of 0x80 or above gains an extra leading 0x00. XML produced by toHexXml starts with
        // '<', byte 0x3C, so "3c3f" comes back as exactly 0x3C, 0x3F. Characters that are not hex
        // digits, or empty text, throw NumberFormatException, which is not an IOException.
        final byte[] bytes = new BigInteger(toLoad, 16).toByteArray();

        final ByteArrayInputStream stream = new ByteArrayInputStream(bytes);

        final Properties loaded = new Properties();
        // loadFromXML reads the whole stream and closes it; malformed XML raises
        // InvalidPropertiesFormatException, a subclass of IOException, before anything is stored.
        loaded.loadFromXML(stream);
        // The freshly parsed set is checked like any other, so loading text that lacks a required
        // key throws and leaves the previously stored set in place.
        if (!setProperties(loaded)) {
            throw new InvalidPropertiesFormatException("missing keys");
        }
    }
}
