/*
 * Parses the object under keyAj into a HashedCredential. It stores either the error code under
 * codeKey, or the salt, secret, counter and flag, followed by a signature check through matches
 * that throws DetailedException on a mismatch. getDebugLevel is a static helper unrelated to
 * parsing; it reports 3 while a debugger is attached and 2 otherwise.
 */
package fr.fenroren.sdk.payment.parse;

import android.os.Debug;

import fr.fenroren.sdk.payment.exception.DetailedException;
import fr.fenroren.sdk.payment.token.HashedCredential;
import fr.fenroren.sdk.payment.seeddecode.SeedStringDecoder;
import fr.fenroren.sdk.payment.xordecodeb.XorStringDecoderB;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultParser extends JsonBaseParser
{
    private HashedCredential result;

    @Override
    protected void parseBody(String jsonBody) throws JSONException, DetailedException
    {
		JSONObject topLevel = new JSONObject(jsonBody);
		if (topLevel != null)
		{
			JSONObject check = optObject(topLevel, keyAj);
			if (check != null)
			{
				// the server answered with an error code instead of a result
				if (check.has(codeKey))
				{
					int rc = check.getInt(codeKey);
					result = new HashedCredential();
					result.setCheckValue(rc);
				}
				else
				{
					result = new HashedCredential();
					result.setSalt(check.getString(keyAk));
					result.setSecret(check.getString(keyAl));
					// keyAn and keyAo must be integers: getInt throws JSONException for missing or
					// non-numeric values, before any signature check runs.
					result.setCounter(check.getInt(keyAn));
					result.setFlag(check.getInt(keyAo));
					valid = result.matches(check.getString(signatureKey));
					if (! valid) throw new DetailedException(XorStringDecoderB.decode(new byte[] {}, 22109), SeedStringDecoder.decodeWithSeed(new byte[] {}, 19778));
				}
			}
		}
    }

    public HashedCredential getResult()
    {
        return result;
    }
    public static int getDebugLevel() {
        if (Debug.isDebuggerConnected())
            return 3;
        else
            return 2;
    }
}
