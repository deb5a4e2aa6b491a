/*
 * Builds a DatedToken from a JSON response by reading the object stored under tokenNodeKey. If
 * that object has a code entry, only the code is kept as the check value. Otherwise token,
 * reference and date text are copied, the signature field is verified and a mismatch throws
 * DetailedException. getCredentials returns whatever the last parse stored, or null before any
 * parse has stored one.
 */
package fr.fenroren.sdk.payment.parse;

import fr.fenroren.sdk.payment.exception.DetailedException;
import fr.fenroren.sdk.payment.text2.XorStringDecoderR;
import fr.fenroren.sdk.payment.token.DatedToken;
import fr.fenroren.sdk.payment.decoding.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonTokenParser extends JsonBaseParser
{
	public static int[] EMPTY = {};
	public static int valueB = 2036;
	public static int valueC = 5779;
	public static int valueD = 9498;
	public static int valueE = 6937;
	public static int valueF = 3033;
	public static int valueG = 9981;
	public static int valueH = 1204;
	public static int valueI = 7920;
	public static int valueJ = 9572;
	public static int valueK = 3118;
	public static int valueL = 2662;
	public static int valueM = 5496;
	public static int valueN = 7639;
	public static int valueO = 6594;
	public static int valueP = 736;
	public static int valueQ = 7112;
	public static int valueR = 871;
	public static int valueS = 3231;
	public static int valueT = 8543;
	public static int valueU = 3420;
	public static int valueV = 8319;
	public static int valueW = 4004;
	public static int valueX = 3239;
	public static int valueY = 6974;
	public static int valueZ = 7714;
	/**
	 * Reassigned only when the token object exists, so a response without it keeps the earlier
	 * DatedToken.
	 */
	private DatedToken result;
	
	public DatedToken getCredentials()
	{
		return result;
	}

	@Override
	protected void parseBody(String response) throws JSONException, DetailedException
	{
		JSONObject jsonRoot = new JSONObject(response);

		if (jsonRoot != null)
		{
			JSONObject jsonToken = optObject(jsonRoot, tokenNodeKey);

			if (jsonToken != null)
			{
				// A code entry takes precedence: the DatedToken then holds only the check value,
				// and the signature is not checked.
				if (jsonToken.has(codeKey))
				{
					int code = jsonToken.getInt(codeKey);

					result = new DatedToken();
					result.setCheckValue(code);
				}
				else
				{
					result = new DatedToken();
					// A missing key makes getString throw JSONException, which stops the parse
					// with result already replaced.
					result.setToken(jsonToken.getString(tokenValueKey));
					result.setReference(jsonToken.getString(referenceKey));
					result.setDateText(jsonToken.getString(dateTextKey));
					// The verification result is stored in the inherited valid field before the
					// throw, so valid stays false after a mismatch.
					valid = result.verifySignature(jsonToken.getString(signatureKey));

					if (!valid)
					{
						// signature incorrecte
                        throw new DetailedException(XorStringDecoderR.decodeString(new byte[]{}, 8499),
							StringDecoder.decode(new byte[]{}, 32499));
					}
				}
			}
		}
	}
}
