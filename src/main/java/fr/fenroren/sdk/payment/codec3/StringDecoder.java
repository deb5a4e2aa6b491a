/*
 * Holds two static helpers: decodeXor turns a byte array back into a String by XORing it with a
 * 16-byte keystream built from an integer seed, and debuggerStatus returns 3 when a debugger is
 * attached and 2 otherwise.
 */
package fr.fenroren.sdk.payment.codec3;

import android.os.Debug;

public class StringDecoder {

	public static int keys[] = {  };

	/**
	 * The keystream comes from sixteen steps of seed = (seed*8412+10898)%39750, keeping seed%255
	 * as each byte. For example, seed 1 gives 19310 and then the byte 185. Data byte i is XORed
	 * with key byte i%16, so longer input reuses the key. For a non-negative seed the value stays
	 * within 0..39749 after the first step. The bytes are turned into text with the platform
	 * default charset.
	 */
	static public final String decodeXor( byte data[], int seed )
	{ byte ret[] = new byte[ 16 ]; for ( int i = 0; i < 16; i++ ) { seed = ( ( seed * 8412 ) + 10898 ) % 39750; ret[ i ] = (byte)(seed % 255 ); } byte result[] = new byte[ data.length ]; int k = 0; for ( int i = 0, count = data.length; i < count; ++i ) { result[ k ] = (byte)( data[ i ] ^ ret[ k++ % ret.length  ] ); } return new String( result );

	}
	public static int constantB = 3978;
	public static int constantC = 3559;
	public static int constantD = 5687;
	public static int constantE = 317;
	public static int constantF = 854;
	public static int constantG = 1800;
	public static int constantH = 2743;
	public static int constantI = 9923;
	public static int constantJ = 3839;
	public static int constantK = 8283;
	public static int constantL = 735;
	public static int constantM = 3182;
	public static int constantN = 8381;
	public static int constantO = 1704;
	public static int constantP = 5535;
	public static int constantQ = 7208;
	public static int constantR = 8698;
	public static int constantS = 6550;
	public static int constantT = 4507;
	public static int constantU = 8905;
	public static int constantV = 3290;
	public static int constantW = 958;
	public static int constantX = 939;
	public static int constantY = 8017;
	public static int constantZ = 6965;

	public static int debuggerStatus() {
		boolean debugged = Debug.isDebuggerConnected();
        if(debugged) {
        	return 3;
        }
		return 2;
	}


}
