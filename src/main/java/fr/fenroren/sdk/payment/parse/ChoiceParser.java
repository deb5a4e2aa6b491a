/*
 * Turns a JSON reply body into a Token from the object under keyAc. That object holds either an
 * error code, stored through setCheckValue, or a token value and a signature that must verify. The
 * base-class handle method rejects empty bodies and then calls parseBody. getResult returns the
 * Token afterwards, or null when keyAc was absent.
 */
package fr.fenroren.sdk.payment.parse;

import fr.fenroren.sdk.payment.choicedecode.ChoiceStringDecoder;
import fr.fenroren.sdk.payment.exception.DetailedException;
import fr.fenroren.sdk.payment.token.Token;
import fr.fenroren.sdk.payment.strings7.XorStringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceParser extends JsonBaseParser
{
    /**
     * Set by parseBody before the signature check, so it is non-null even when a DetailedException
     * is thrown for a bad signature.
     */
    private Token result;

    @Override
    protected void parseBody(String jsonBody) throws JSONException, DetailedException
    {
        JSONObject topLevel = new JSONObject(jsonBody);
        if (topLevel != null)
        {
            JSONObject check = optObject(topLevel, keyAc);
            if (check != null)
            {
                // the server answered with an error code instead of a result
                if (check.has(codeKey))
                {
                    int rc = check.getInt(codeKey);
                    result = new Token();
                    result.setCheckValue(rc);
                }
                else
                {
                    result = new Token();
                    result.setTokenValue(check.getString(tokenValueKey));
                    valid = result.verifyToken(check.getString(signatureKey));
                    if (! valid) throw new DetailedException(XorStringDecoder.decodeString(new byte[] {}, 10078), ChoiceStringDecoder.decodeWithSeed(new byte[] {}, 13741));
                }
            }
        }
    }

    public Token getResult()
    {
        return result;
    }
}
