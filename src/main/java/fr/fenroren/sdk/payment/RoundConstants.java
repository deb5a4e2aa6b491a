/*
 * Holds public static int values under lettered names, an empty static int table and an empty
 * per-instance byte table.
 */
package fr.fenroren.sdk.payment;

public class RoundConstants {
	/**
	 * Starts empty, so any indexed read fails until some class assigns a new array; the field is
	 * public and not final.
	 */
	public static int intTable[] = {};
	/**
	 * These values are not final, so a write from any class changes them for every reader.
	 */
	public static int constantB = 2237;
	public static int constantC = 1508;
	public static int constantD = 6503;
	public static int constantE = 8735;
	public static int constantF = 870;
	public static int constantG = 2281;
	public static int constantH = 9218;
	public static int constantI = 2922;
	public static int constantJ = 9763;
	public static int constantK = 4094;
	public static int constantL = 5178;
	public static int constantM = 6968;
	public static int constantN = 9455;
	public static int constantO = 6801;
	public static int constantP = 2115;
	public static int constantQ = 3590;
	public static int constantR = 8519;
	public static int constantS = 1045;
	public static int constantT = 6103;
	public static int constantU = 9828;
	public static int constantV = 7541;
	public static int constantW = 631;
	public static int constantX = 8770;
	public static int constantY = 5259;
	public static int constantZ = 9551;
	
	/**
	 * This table is an instance field, so each RoundConstants object gets its own empty array.
	 */
	public byte[] byteTable = {};
}
