/*
 * Parses a JSON reply into a TimestampedToken taken from the object under keyAe. A reply
 * containing codeKey yields a token that holds only the check value. Otherwise parseBody reads the
 * keyAf token, an optional keyAg date text and the signature. A failed verifySignature raises
 * DetailedException.
 */
package fr.fenroren.sdk.payment.parse;

import fr.fenroren.sdk.payment.debugcheck.DebugGuard;
import fr.fenroren.sdk.payment.exception.DetailedException;
import fr.fenroren.sdk.payment.token.TimestampedToken;
import fr.fenroren.sdk.payment.codec4.XorStringDecoderS;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailParser extends JsonBaseParser
{
    private TimestampedToken result;

    @Override
    protected void parseBody(String jsonBody) throws JSONException, DetailedException
    {
        JSONObject topLevel = new JSONObject(jsonBody);
        if (topLevel != null)
        {
            JSONObject check = optObject(topLevel, keyAe);
            if (check != null)
            {
                // the server answered with an error code instead of a result
                if (check.has(codeKey))
                {
                    int rc = check.getInt(codeKey);
                    result = new TimestampedToken();
                    result.setCheckValue(rc);
                }
                else
                {
                    result = new TimestampedToken();
                    result.setToken(check.getString(keyAf));
                    // keyAg is optional; when it is absent the date text is never set.
                    if (check.has(keyAg)) result.setDateText(check.getString(keyAg));
                    // valid keeps the outcome in the base-class field even when the exception
                    // follows.
                    valid = result.verifySignature(check.getString(signatureKey));
                    if (! valid) throw new DetailedException(XorStringDecoderS.decodeString(new byte[] {}, 11180), DebugGuard.decrypt(new byte[] {}, 40284));
                }
            }
        }
    }

    public TimestampedToken getResult()
    {
        return result;
    }
}
