/*
 * Holds public static int values under lettered names, an empty static int table and an empty
 * per-instance byte table.
 */
package fr.fenroren.sdk.payment;

public class StateConstants {
	/**
	 * This array is empty, so reading any index throws until another class assigns a replacement
	 * to this public, non-final field.
	 */
	public static int intTable[] = {};
	/**
	 * None of these are final, so a change made anywhere is seen by all code that reads them.
	 */
	public static int constantB = 4464;
	public static int constantC = 1655;
	public static int constantD = 833;
	public static int constantE = 4312;
	public static int constantF = 5402;
	public static int constantG = 3948;
	public static int constantH = 1358;
	public static int constantI = 5871;
	public static int constantJ = 9994;
	public static int constantK = 6458;
	public static int constantL = 1691;
	public static int constantM = 9516;
	public static int constantN = 2156;
	public static int constantO = 9127;
	public static int constantP = 8190;
	public static int constantQ = 4072;
	public static int constantR = 8717;
	public static int constantS = 2097;
	public static int constantT = 3890;
	public static int constantU = 3012;
	public static int constantV = 5079;
	public static int constantW = 4933;
	public static int constantX = 4833;
	public static int constantY = 5468;
	public static int constantZ = 3938;
	
	/**
	 * Declared per instance, unlike the static fields, so each StateConstants object holds its own
	 * empty array.
	 */
	public byte byteTable[] = {};
}
