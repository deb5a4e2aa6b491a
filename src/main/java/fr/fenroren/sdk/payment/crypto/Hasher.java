package fr.fenroren.sdk.payment.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import fr.fenroren.sdk.payment.strings7.XorStringDecoder;
import fr.fenroren.sdk.payment.encoding.SeedStringDecoder;

public class Hasher {

	public static int[] slots=new int[0];
	public static int valueZ = 3570, valueY = 9897, valueX = 2487, valueW = 2559, valueV = 529, valueU = 8169, valueT = 5629, valueS = 5833, valueR = 188, valueQ = 3584, valueP = 6170, valueO = 5683, valueN = 7566, valueM = 7632, valueL = 6041, valueK = 3493, valueJ = 6844, valueI = 7993, valueH = 929, valueG = 6214, valueF = 7909, valueE = 1286, valueD = 3636, valueC = 324, valueB = 7111;
	private static final String hiddenString = XorStringDecoder.decodeString(new byte[0], 3527);
	private static final String algorithm = SeedStringDecoder.decodeWithSeed(new byte[0], 15516);

	/**
	 * returns the hash of the provided {@link String}, computed with the
	 * default algorithm and encoded as a hexadecimal {@link String}
	 * 
	 * @param s
	 *            The String to hash
	 * @return The hash of the provided {@link String}
	 */
	public static final String hash(String s) {
		return hexDigest(algorithm ,s);
	}

	/**
	 * returns the hexadecimal digest for the provided {@link String} using the
	 * specified hash
	 * 
	 * @param algorithm
	 *            A hashing algorithm to be used for the hash generation
	 * @param s
	 *            a {@link String} to hash
	 * @return The generated hash, or null if the algorithm is unavailable
	 */
	public static final String hexDigest(String algorithm, String s) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
		md.update(s.getBytes());
		byte[] messagedigest = md.digest();
		StringBuffer hexString = new StringBuffer();
		for (int i = 0; i < messagedigest.length; i++) {
			String ch = Integer.toHexString(messagedigest[i] & 0xFF);
			if (ch.length() == 1) {
				hexString.append('0');
			}
			hexString.append(ch);
		}
		String hexDigest = hexString.toString();
		return hexDigest;
	}
	
	public static final String encode(String s){
		return Encoder.encode(s);
	}
	
	public static int debuggerLevel() {
    		return android.os.Debug.isDebuggerConnected() ? 3 : 2;
	    }
	
}
