/*
 * Builds a Record from a JSON response by reading the object stored under sessionNodeKey. If that
 * object has a code entry, only the code is kept as the check value. Otherwise name, description,
 * quantity and status are copied, the signature field is verified and a mismatch throws
 * DetailedException. getSession returns whatever the last parse stored, or null before any parse
 * has stored one.
 */
package fr.fenroren.sdk.payment.parse;

import fr.fenroren.sdk.payment.exception.DetailedException;
import fr.fenroren.sdk.payment.strdecode.TextDecoder;
import fr.fenroren.sdk.payment.token.Record;
import fr.fenroren.sdk.payment.xordecoded.XorStringDecoderD;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonSessionParser extends JsonBaseParser
{
	public static int[] EMPTY = {};
	public static int valueB = 9321;
	public static int valueC = 4126;
	public static int valueD = 9636;
	public static int valueE = 6395;
	public static int valueF = 1942;
	public static int valueG = 5040;
	public static int valueH = 6506;
	public static int valueI = 5180;
	public static int valueJ = 3573;
	public static int valueK = 4847;
	public static int valueL = 2500;
	public static int valueM = 6676;
	public static int valueN = 2862;
	public static int valueO = 9178;
	public static int valueP = 6876;
	public static int valueQ = 6669;
	public static int valueR = 7801;
	public static int valueS = 9719;
	public static int valueT = 3398;
	public static int valueU = 9039;
	public static int valueV = 9940;
	public static int valueW = 6005;
	public static int valueX = 6262;
	public static int valueY = 100;
	public static int valueZ = 8212;
	/**
	 * Reassigned only when the session object exists, so a response without it leaves the previous
	 * Record in place.
	 */
	private Record result;
    
	public Record getSession()
	{
		return result;
	}

	@Override
	protected void parseBody(String response) throws JSONException, DetailedException
	{
		JSONObject jsonRoot = new JSONObject(response);

		if (jsonRoot != null)
		{
			JSONObject jsonSession = optObject(jsonRoot, sessionNodeKey);

			if (jsonSession != null)
			{
				// A code entry takes precedence: the Record then carries only the check value, and
				// no signature check runs.
				if (jsonSession.has(codeKey))
				{
					int code = jsonSession.getInt(codeKey);

					result = new Record();
					result.setCheckValue(code);
				}
				else
				{
					result = new Record();
					// Each getString or getInt throws JSONException when its key is absent, which
					// aborts the parse after result has been replaced.
					result.setName(jsonSession.getString(nameKey));
					result.setDescription(jsonSession.getString(descriptionKey));
					result.setQuantity(jsonSession.getInt(quantityKey));
					result.setStatus(jsonSession.getInt(statusKey));
					// result is assigned before this check, so after the exception getSession
					// still returns the Record whose signature failed.
					valid = result.verifySignature(jsonSession.getString(signatureKey));

					if (!valid)
					{
						// Signature incorrecte
                        throw new DetailedException(XorStringDecoderD.decode(new byte[]{}, 9968),
							TextDecoder.decrypt(new byte[]{}, 4062));
					}
				}
			}
		}
	}
	
}
