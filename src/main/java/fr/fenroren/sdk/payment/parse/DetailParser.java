package fr.fenroren.sdk.payment.parse;

import fr.fenroren.sdk.payment.debugcheck.DebugGuard;
import fr.fenroren.sdk.payment.exception.ApiException;
import fr.fenroren.sdk.payment.token.TimestampedToken;
import fr.fenroren.sdk.payment.codec4.XorStringDecoderS;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailParser extends JsonBaseParser
{
    private TimestampedToken result;

    @Override
    protected void parseBody(String jsonBody) throws JSONException, ApiException
    {
        JSONObject topLevel = new JSONObject(jsonBody);
        if (topLevel != null)
        {
            JSONObject check = optObject(topLevel, NODE_DETAIL);
            if (check != null)
            {
                // the server answered with an error code instead of a result
                if (check.has(KEY_ERROR_CODE))
                {
                    int rc = check.getInt(KEY_ERROR_CODE);
                    result = new TimestampedToken();
                    result.setErrorCode(rc);
                }
                else
                {
                    result = new TimestampedToken();
                    result.setAccessToken(check.getString(KEY_ACCESS_TOKEN));
                    if (check.has(KEY_TIMESTAMP)) result.setTimestamp(check.getString(KEY_TIMESTAMP));
                    valid = result.matches(check.getString(KEY_SIGNATURE));
                    if (! valid) throw new ApiException(XorStringDecoderS.decodeString(new byte[] {}, 11180), DebugGuard.decrypt(new byte[] {}, 40284));
                }
            }
        }
    }

    public TimestampedToken getResult()
    {
        return result;
    }
}
