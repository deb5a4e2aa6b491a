package fr.fenroren.sdk.payment.parse;

import fr.fenroren.sdk.payment.choicedecode.ChoiceStringDecoder;
import fr.fenroren.sdk.payment.exception.ApiException;
import fr.fenroren.sdk.payment.token.Token;
import fr.fenroren.sdk.payment.strings7.XorStringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceParser extends JsonBaseParser
{
    private Token result;

    @Override
    protected void parseBody(String jsonBody) throws JSONException, ApiException
    {
        JSONObject topLevel = new JSONObject(jsonBody);
        if (topLevel != null)
        {
            JSONObject check = optObject(topLevel, NODE_CHOICE);
            if (check != null)
            {
                // the server answered with an error code instead of a result
                if (check.has(KEY_ERROR_CODE))
                {
                    int rc = check.getInt(KEY_ERROR_CODE);
                    result = new Token();
                    result.setErrorCode(rc);
                }
                else
                {
                    result = new Token();
                    result.setToken(check.getString(KEY_TOKEN));
                    valid = result.matches(check.getString(KEY_SIGNATURE));
                    if (! valid) throw new ApiException(XorStringDecoder.decodeString(new byte[] {}, 10078), ChoiceStringDecoder.decodeWithSeed(new byte[] {}, 13741));
                }
            }
        }
    }

    public Token getResult()
    {
        return result;
    }
}
