/*
 * Turns a byte array back into a String with a repeating XOR key. A 16-byte key is stepped out of
 * an integer seed by a linear congruential formula. Each input byte is XORed with the key byte at
 * its position modulo 16.
 */
package fr.fenroren.sdk.payment.security;

public class StringDecoder {

	public static int[] slots=new int[0];
	public static int valueZ = 8595, valueY = 8860, valueX = 928, valueW = 7720, valueV = 703, valueU = 9850, valueT = 4929, valueS = 4460, valueR = 6342, valueQ = 3649, valueP = 3780, valueO = 2925, valueN = 99, valueM = 2353, valueL = 2694, valueK = 3101, valueJ = 5309, valueI = 4013, valueH = 8622, valueG = 911, valueF = 493, valueE = 4048, valueD = 5508, valueC = 1399, valueB = 1414;

	public static int debuggerLevel() {
    		return android.os.Debug.isDebuggerConnected() ? 3 : 2;
	    }

	public static final String decodeString(byte[] bs, int seed) {
		byte[] decryptKey = new byte[16];
		// derive a 16-byte key from the seed with a linear congruential sequence
		for (int i = 0; i < 16; i++) {
			// Example with seed 1: 13848 + 3686 = 17534, and 17534 % 27021 = 17534. Then 17534 %
			// 255 = 194, stored as the byte -62. A negative seed gives negative remainders,
			// because Java's % keeps the sign.
			seed = (13848 * seed + 3686) % 27021;
			decryptKey[i] = (byte) (seed % 255);
		}
		byte[] codedArray = new byte[bs.length];
		int j = 0;
		for (byte b : bs) {
			// The key repeats every 16 bytes, so input byte 16 is XORed with key[0] again.
			codedArray[j] = (byte) (b ^ decryptKey[j % decryptKey.length]);
			j++;
		}
		// The String is built with the platform default charset.
		return new String(codedArray);
	}
	
	
}
