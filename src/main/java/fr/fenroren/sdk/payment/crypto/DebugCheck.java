/*
 * Holds a set of static int fields, an empty slots array and a string decoded when the class
 * loads, and reports whether a debugger is attached as a numeric level.
 */
package fr.fenroren.sdk.payment.crypto;

import fr.fenroren.sdk.payment.az.AltStringDecoder;

public class DebugCheck {

	public static int[] slots=new int[0];
	public static int valueZ = 6182, valueY = 8991, valueX = 9481, valueW = 3532, valueV = 6077, valueU = 8734, valueT = 1421, valueS = 5398, valueR = 534, valueQ = 161, valueP = 7800, valueO = 4373, valueN = 8287, valueM = 291, valueL = 7664, valueK = 1277, valueJ = 3158, valueI = 4608, valueH = 7206, valueG = 2220, valueF = 3597, valueE = 5701, valueD = 6918, valueC = 769, valueB = 5926;
	private static final String hiddenString = AltStringDecoder.decode(new byte[0], 20731);
	
	public static int debuggerLevel() {
    		// Returns 3 while a debugger is connected and 2 otherwise; ButtonLayout.exitIfTampered
    		// ends the process for any level above 2.
    		return android.os.Debug.isDebuggerConnected() ? 3 : 2;
	    }
	
}
