/*
 * Holds a token and a date string and checks a signature against their hash. When the inherited
 * check value is zero or above, a decoded salt plus that value is hashed instead. A per-instance
 * SimpleDateFormat with the French locale keeps only dates that reformat identically, and
 * getTimeMillis parses them back. The public marker constants are decoded once at class load and
 * shared by all instances.
 */
package fr.fenroren.sdk.payment.token;

import android.os.Debug;

import fr.fenroren.sdk.payment.crypto.Hasher;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
* This class represents a timestamped token with verification of its signature.
*/
public class TimestampedToken extends SecureBase {

    private String token;
    private String dateText;

    private SimpleDateFormat dateFormat;
	 public static int[] reserved6 = {};
	
	public static  int code026 = 1181;
	 public static  int code036 = 4344;
	 public static  int code046 = 3429;
	 public static  int code056 = 9410;
	 public static  int code066 = 9927;
	 public static  int code076 = 1552;
	 public static  int code086 = 1824;
	 public static  int code096 = 3475;
	 public static  int code106 = 8019;
	 public static  int code116 = 9040;
	 public static  int code126 = 271;
	 public static  int code136 = 9886;
	 public static  int code146 = 9825;
	 public static  int code156 = 8815;
	 public static  int code166 = 8217;
	 public static  int code176 = 2916;
	 public static  int code186 = 8324;
	 public static  int code196 = 1013;
	 public static  int code206 = 1349;
	 public static  int code216 = 2373;
	 public static  int code226 = 6834;
	 public static  int code236 = 6946;
	 public static  int code246 = 1959;
	 public static  int code256 = 851;
	 public static  int code266 = 2896;
    
    public static final String emptyTokenValue = fr.fenroren.sdk.payment.bytedecode.ByteDecoder.decrypt(new byte[]{},8282);

    public static final String nullMarker = fr.fenroren.sdk.payment.nullmarker.StringDecoder.decode(new byte[]{},37935);
    public static final String pendingMarker = fr.fenroren.sdk.payment.pendingmarker.StringDecoderZ.decode(new byte[]{},13851);
    public static final String closedMarker = fr.fenroren.sdk.payment.closedmarker.StringDecoder.decode(new byte[]{},2039);

    private static final String datePattern = fr.fenroren.sdk.payment.ay.AuxStringDecoder.decode(new byte[]{},21889);
        
    public TimestampedToken() {
        // Each instance owns its SimpleDateFormat, which is not thread-safe, so one token should
        // not be parsed from several threads at once.
        this.dateFormat = new SimpleDateFormat(datePattern, Locale.FRANCE);
    }

    /**
     * 3 if a debugger is attached, else 2.
     */
    public static int debuggerState() {
        return Debug.isDebuggerConnected() ? 3 : 2;
    }

    public boolean verifySignature(String signature){
    	// This mode ignores the token and the date; only the decoded salt and the number reach the
    	// hash.
    	if(this.checkValue>-1){
			return Hasher.hash(fr.fenroren.sdk.payment.timestampsalt.StringDecoder.decode(new byte[]{},1167)+this.checkValue).equals(signature);
		} else {
            StringBuffer buffer = new StringBuffer();
        buffer.append(token);

        // The date joins the hash only if setDateText accepted one, so token "t" with no date
        // hashes just "t".
        if(dateText!=null)
            buffer.append(dateText);

        if(!Hasher.hash(buffer.toString()).equals(signature)){
        	return false;
        }else return true;
		}
    }

    /**
	 * Gets the date in milliseconds.
	 * @return the parsed date, or 0 if none is set or it cannot be parsed
	 */
    public long getTimeMillis() {
        new Date();
        // Unlike DatedToken, which falls back to now, a missing or unparsable date gives 0.
        long timeMillis = 0L;
        try {
            if(dateText!=null)
            timeMillis = dateFormat.parse(dateText).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    	return timeMillis;
    }

    public String getToken() {
        return token;
    }

    /**
	 * Is this token empty -> true if it is the case.
	 * @return true if the token equals the empty value
	 */
    public boolean isTokenEmpty() {
        // A token must be set; if it is null, equals throws NullPointerException.
        return token.equals(emptyTokenValue);
    }

    public void setToken(String token)    {
        this.token = token;
    }

    public void setDateText(String dateText)    {
        try {
        Date date = dateFormat.parse(dateText);
        String dateText2 = dateFormat.format(date);
        // An exact match after reformatting rejects text the lenient parser would read
        // differently, such as a missing leading zero, and any earlier date stays.
        if(dateText2.compareTo(dateText)==0)
        this.dateText = dateText;
        }catch( ParseException e){e.printStackTrace();}
    }
}
