package fr.fenroren.sdk.payment.parse;

import android.os.Debug;

import fr.fenroren.sdk.payment.exception.ApiException;
import fr.fenroren.sdk.payment.token.PlainCredential;
import fr.fenroren.sdk.payment.monitor.MonitorProbe;
import fr.fenroren.sdk.payment.statusdecode.StatusStringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusParser extends JsonBaseParser
{
    private PlainCredential result;

    @Override
    protected void parseBody(String jsonBody) throws JSONException, ApiException
    {
        JSONObject topLevel = new JSONObject(jsonBody);
        if (topLevel != null)
        {
            JSONObject check = optObject(topLevel, NODE_STATUS);
            if (check != null)
            {
                // the server answered with an error code instead of a result
                if (check.has(KEY_ERROR_CODE))
                {
                    int rc = check.getInt(KEY_ERROR_CODE);
                    result = new PlainCredential();
                    result.setErrorCode(rc);
                }
                else
                {
                    result = new PlainCredential();
                    result.setToken(check.getString(KEY_TOKEN));
                    valid = result.matches(check.getString(KEY_SIGNATURE));
                    if (! valid) throw new ApiException(StatusStringDecoder.decodeWithSeed(new byte[] {}, 20573), MonitorProbe.decodeBytes(new byte[] {}, 30600));
                }
            }
        }
    }

    public PlainCredential getResult()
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
