/*
 * Wraps a token value and checks a signature against its hash, using the inherited check value
 * when it is zero or above. The constructor fills the value from a decoder, setTokenValue replaces
 * it, and isEmpty compares it against a decoded marker held once per class.
 */
package fr.fenroren.sdk.payment.token;

import android.text.TextUtils;

import fr.fenroren.sdk.payment.crypto.Hasher;

/**
* This class represents a token value with verification of its signature.
*/
public class Token  extends SecureBase{
    
    private String tokenValue;
   	 public static int[] reserved3 = {};
	
	public static  int code023 = 7960;
	 public static  int code033 = 9764;
	 public static  int code043 = 917;
	 public static  int code053 = 5661;
	 public static  int code063 = 6881;
	 public static  int code073 = 23;
	 public static  int code083 = 9320;
	 public static  int code093 = 4764;
	 public static  int code103 = 9213;
	 public static  int code113 = 9539;
	 public static  int code123 = 8839;
	 public static  int code133 = 9624;
	 public static  int code143 = 4047;
	 public static  int code153 = 6440;
	 public static  int code163 = 6862;
	 public static  int code173 = 3327;
	 public static  int code183 = 2230;
	 public static  int code193 = 3598;
	 public static  int code203 = 1193;
	 public static  int code213 = 5489;
	 public static  int code223 = 9865;
	 public static  int code233 = 3702;
	 public static  int code243 = 3377;
	 public static  int code253 = 2005;
	 public static  int code263 = 3503;

   private static final String emptyToken = fr.fenroren.sdk.payment.tokenmarker.StringDecoder.decodeWithSeed(new byte[]{},31058);
    
    public boolean isEmpty() {
        // Throws NullPointerException if setTokenValue was given null.
        return tokenValue.equals(emptyToken);
    }
    
    /**
     * Checks whether the orange token signature is ok or not (for subscriptions).
     * @param signature
     * @return true if the signature matches
     */
    public boolean verifyToken(String signature){
		// With a check value, a non-empty value is hashed with the number appended, so "xy" and 3
		// hash "xy3", while a null or empty value falls back to a decoded salt plus the number.
		// Without a check value, a null value throws NullPointerException at toString.
		if(this.checkValue>-1 && !TextUtils.isEmpty(tokenValue)){
			return Hasher.hash(tokenValue+checkValue).equals(signature);
		}else{
			if(this.checkValue>-1){
			return Hasher.hash(fr.fenroren.sdk.payment.checksalt.StringDecoder.decrypt(new byte[]{},1248)+checkValue).equals(signature);
		}else return Hasher.hash(tokenValue.toString()).equals(signature);
		}
    }
            
    public Token(){
        tokenValue = fr.fenroren.sdk.payment.ay.AuxStringDecoder.decode(new byte[]{},5801);
    }

    public void setTokenValue(String tokenValue)    {
        this.tokenValue = tokenValue;
    }
}
