/*
 * Holds a token, a reference and a date string, and checks a caller's signature against a hash
 * built from them. A per-instance SimpleDateFormat with the French locale checks dates in
 * setDateText and parses them back in getTimeMillis. The checkValue inherited from SecureBase
 * decides what gets hashed.
 */
package fr.fenroren.sdk.payment.token;

import android.text.TextUtils;

import fr.fenroren.sdk.payment.crypto.Hasher;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
* This class represents a dated token with verification of its signature.
*/
public class DatedToken extends SecureBase{

    private String token;
    private String dateText;
    private String reference;

    private SimpleDateFormat dateFormat;
	 public static int[] reserved4 = {};
	
	public static  int code024 = 87;
	 public static  int code034 = 2115;
	 public static  int code044 = 2770;
	 public static  int code054 = 9311;
	 public static  int code064 = 1856;
	 public static  int code074 = 2812;
	 public static  int code084 = 806;
	 public static  int code094 = 1878;
	 public static  int code104 = 6790;
	 public static  int code114 = 5764;
	 public static  int code124 = 6028;
	 public static  int code134 = 8160;
	 public static  int code144 = 1563;
	 public static  int code154 = 3543;
	 public static  int code164 = 1608;
	 public static  int code174 = 2315;
	 public static  int code184 = 4379;
	 public static  int code194 = 1271;
	 public static  int code204 = 2338;
	 public static  int code214 = 5158;
	 public static  int code224 = 4712;
	 public static  int code234 = 3397;
	 public static  int code244 = 23;
	 public static  int code254 = 7722;
	 public static  int code264 = 5386;

    private static final String datePattern = fr.fenroren.sdk.payment.guard.ExitGuard.decode(new byte[]{},30395);

    private static final String emptyValue = fr.fenroren.sdk.payment.ax.GuardedStringDecoder.decode(new byte[]{},6333);

    public DatedToken() {
    	this.token  = fr.fenroren.sdk.payment.ba.KeyGuardedStringDecoder.decode(new byte[]{},40483);
        this.dateFormat =  new SimpleDateFormat(datePattern, Locale.FRANCE);
    }

    /**
     * With a check value and a non-empty token, the token is hashed with the value appended, so
     * "ab" and 5 hash "ab5". With a check value and a null or empty token, a decoded salt plus the
     * value is hashed. Otherwise token, reference and date are appended in that order, and any
     * null field adds the text "null".
     */
    public boolean verifySignature(String signature){
    	if(this.checkValue>-1 && !TextUtils.isEmpty(token)){
			return Hasher.hash(token+checkValue).equals(signature);
		}else{
			if(this.checkValue>-1){
                String n = fr.fenroren.sdk.payment.datedsalt.StringDecoder.decrypt(new byte[]{},36999)+checkValue;
			return Hasher.hash(n).equals(signature);
		}else return Hasher.hash(new StringBuffer().append(token).append(reference).append(dateText).toString()).equals(signature);
		}
    }

    /**
	 * Gets the date in milliseconds.
	 * @return the parsed date, or the current time if none is set or it cannot be parsed
	 */
    public long getTimeMillis() {
        // Starts as the current time, so a missing or unparsable date yields now, not zero.
        Date date = new Date();
        try {
            if (dateText != null)
            date = dateFormat.parse(dateText);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    	return date.getTime();
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    /**
	 * Is this token empty -> true if it is the case.
	 * @return true if the token equals the empty value
	 */
    public boolean isTokenEmpty() {
        // A null or zero-length token reports false.
        if(TextUtils.isEmpty(token)) return false;
        else return token.equals(emptyValue);
    }

    public void setToken(String token)    {
        this.token = token;
    }

    public void setDateText(String dateText)    {
        try{
            // SimpleDateFormat is lenient by default, so day 32 in a pattern with a day field
            // rolls into the next month. Reformatting then gives different text, and the value is
            // dropped while any earlier date stays.
            Date date = dateFormat.parse(dateText);
        String dateText2 = dateFormat.format(date);
        if(dateText2.compareTo(dateText)==0)
        this.dateText = dateText;
        }catch( ParseException e){e.printStackTrace();}
    }
}
