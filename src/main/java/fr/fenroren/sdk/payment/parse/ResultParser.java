package fr.fenroren.sdk.payment.parse;

import android.os.Debug;

import fr.fenroren.sdk.payment.exception.ApiException;
import fr.fenroren.sdk.payment.token.HashedCredential;
import fr.fenroren.sdk.payment.seeddecode.SeedStringDecoder;
import fr.fenroren.sdk.payment.xordecodeb.XorStringDecoderB;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultParser extends JsonBaseParser
{
    private HashedCredential result;

    @Override
    protected void parseBody(String jsonBody) throws JSONException, ApiException
    {
		JSONObject topLevel = new JSONObject(jsonBody);
		if (topLevel != null)
		{
			JSONObject check = optObject(topLevel, NODE_RESULT);
			if (check != null)
			{
				// the server answered with an error code instead of a result
				if (check.has(KEY_ERROR_CODE))
				{
					int rc = check.getInt(KEY_ERROR_CODE);
					result = new HashedCredential();
					result.setErrorCode(rc);
				}
				else
				{
					result = new HashedCredential();
					result.setIdentifier(check.getString(KEY_IDENTIFIER));
					result.setCredential(check.getString(KEY_CREDENTIAL));
					result.setValidity(check.getInt(KEY_VALIDITY));
					result.setAttempts(check.getInt(KEY_ATTEMPTS));
					valid = result.matches(check.getString(KEY_SIGNATURE));
					if (! valid) throw new ApiException(XorStringDecoderB.decode(new byte[] {}, 22109), SeedStringDecoder.decodeWithSeed(new byte[] {}, 19778));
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
