/*
 * Shared HTTP constants, decoded once when the class loads: three header names, one string used
 * elsewhere, and the cookie name HttpResult uses to pick out the session cookie. Each value comes
 * from its own decoder call with a separate integer argument.
 */
package fr.fenroren.sdk.payment.http;

import android.os.Debug;

import fr.fenroren.sdk.payment.chardecode.CharDecoder;
import fr.fenroren.sdk.payment.antidebug.DebuggerGuard;
import fr.fenroren.sdk.payment.ax.GuardedStringDecoder;
import fr.fenroren.sdk.payment.seeddecoder.SeedDecoder;

public class HttpConstants {
	public static final String stringE = SeedDecoder.decodeWithSeed(new byte[0], 15589);
	public static final String deviceAgentHeader = DebuggerGuard.decode(new byte[0], 23029);
	public static final String userAgentHeader = GuardedStringDecoder.decode(new byte[0], 18806);
	public static final String cookieHeader = CharDecoder.decrypt(new byte[0], 9541);

	/**
	 * HttpResult compares each cookie name in the client's cookie store against this value to find
	 * the session cookie.
	 */
	public static final String cookieName = DebuggerGuard.decode(new byte[0], 30082);

	/**
	 * Returns 3 while a debugger is attached to the process and 2 otherwise.
	 */
	public static int debuggerStatus() {
		return Debug.isDebuggerConnected() ? 3 : 2;
	}

	public static int[] emptyCodes = new int[] { };
	public static int magicZ = 9501;
	public static int magicY = 2101;
	public static int magicX = 5882;
	public static int magicW = 5814;
	public static int magicV = 1747;
	public static int magicU = 2189;
	public static int magicT = 5160;
	public static int magicS = 961;
	public static int magicR = 9509;
	public static int magicQ = 428;
	public static int magicP = 1788;
	public static int magicO = 2715;
	public static int magicN = 1738;
	public static int magicM = 4778;
	public static int magicL = 8860;
	public static int magicK = 4718;
	public static int magicJ = 3557;
	public static int magicI = 3707;
	public static int magicH = 7536;
	public static int magicG = 2499;
	public static int magicF = 3814;
	public static int magicE = 3212;
	public static int magicD = 1758;
	public static int magicC = 2215;
	public static int magicB = 1677;
}
