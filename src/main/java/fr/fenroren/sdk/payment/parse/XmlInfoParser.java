/*
 * Reads an XML document event by event into a new CounterRecord. Three elements give integer
 * counters and a fourth gives the label text. Other elements are passed over. Separately,
 * getDebugLevel reports 3 when a debugger is attached and 2 otherwise. exitOnBadLevel ends the
 * process for any level above 2, so passing it the result of getDebugLevel exits only under a
 * debugger.
 */
package fr.fenroren.sdk.payment.parse;

import android.os.Debug;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import fr.fenroren.sdk.payment.token.CounterRecord;

public class XmlInfoParser extends XmlBaseParser {
    public static int[] EMPTY = {};
    public static int valueB = 6876;
    public static int valueC = 2349;
    public static int valueD = 4705;
    public static int valueE = 9101;
    public static int valueF = 1974;
    public static int valueG = 239;
    public static int valueH = 9770;
    public static int valueI = 3296;
    public static int valueJ = 8953;
    public static int valueK = 6617;
    public static int valueL = 3352;
    public static int valueM = 8729;
    public static int valueN = 2007;
    public static int valueO = 6285;
    public static int valueP = 9344;
    public static int valueQ = 9364;
    public static int valueR = 5799;
    public static int valueS = 3215;
    public static int valueT = 8749;
    public static int valueU = 7671;
    public static int valueV = 6876;
    public static int valueW = 7160;
    public static int valueX = 139;
    public static int valueY = 4255;
    public static int valueZ = 5979;
    private CounterRecord info;

    public static int getDebugLevel() {
        // With no debugger attached the value is 2, which exitOnBadLevel lets pass.
        if (Debug.isDebuggerConnected()) {
            return 3;
        } else {
            return 2;
        }
    }

    // Terminates the process when a debugger level was reported
    public static void exitOnBadLevel(int debugLevel) {
        // For example, level 3 calls System.exit(0), while levels 2 or lower return normally.
        if (debugLevel > 2) {
            System.exit(0);
        }
    }


    @Override
    protected void parseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Each call starts a fresh record, so a field whose element is absent keeps the
        // CounterRecord default.
        info = new CounterRecord();
        int type = parser.getEventType();

        while (type != XmlPullParser.END_DOCUMENT) {
            if (type == XmlPullParser.START_TAG) {
                // Matching is on the element name alone, so a repeated element overwrites the
                // earlier value.
                String nodeName = parser.getName();

                if (primaryKey.equals(nodeName)) {
                    // nextText leaves the parser on the matching end tag, and the next() below
                    // moves on from there. Non-numeric text makes Integer.parseInt throw
                    // NumberFormatException, which is unchecked and escapes this method.
                    info.setPrimary(Integer.parseInt(parser.nextText()));
                } else if (secondaryKey.equals(nodeName)) {
                    info.setSecondary(Integer.parseInt(parser.nextText()));
                } else if (tertiaryKey.equals(nodeName)) {
                    info.setTertiary(Integer.parseInt(parser.nextText()));
                } else if (labelKey.equals(nodeName)) {
                    // The label is stored as raw text without conversion.
                    info.setLabel(parser.nextText());
                }
            }
            if (type != XmlPullParser.END_DOCUMENT) {
                type = parser.next();
            }
        }

    }

    public CounterRecord getInfo() {
        return info;
    }
}
