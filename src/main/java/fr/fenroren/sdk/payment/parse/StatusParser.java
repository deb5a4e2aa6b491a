/*
 * Parses the object under keyAi into a PlainCredential. It stores either the error code under
 * codeKey or the tokenValueKey secret. The secret must then pass matches against the signatureKey
 * value, or a DetailedException is thrown. getDebugLevel, as in ResultParser, returns 3 when
 * Debug.isDebuggerConnected reports an attached debugger and 2 otherwise.
 */
package fr.fenroren.sdk.payment.parse;

import android.os.Debug;

import fr.fenroren.sdk.payment.exception.DetailedException;
import fr.fenroren.sdk.payment.token.PlainCredential;
import fr.fenroren.sdk.payment.monitor.MonitorProbe;
import fr.fenroren.sdk.payment.statusdecode.StatusStringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusParser extends JsonBaseParser
{
    private PlainCredential result;

    @Override
    protected void parseBody(String jsonBody) throws JSONException, DetailedException
    {
        JSONObject topLevel = new JSONObject(jsonBody);
        if (topLevel != null)
        {
            // A missing or non-object keyAi leaves result null and valid untouched, and throws
            // nothing.
            JSONObject check = optObject(topLevel, keyAi);
            if (check != null)
            {
                // the server answered with an error code instead of a result
                if (check.has(codeKey))
                {
                    int rc = check.getInt(codeKey);
                    result = new PlainCredential();
                    result.setCheckValue(rc);
                }
                else
                {
                    result = new PlainCredential();
                    result.setSecret(check.getString(tokenValueKey));
                    valid = result.matches(check.getString(signatureKey));
                    if (! valid) throw new DetailedException(StatusStringDecoder.decodeWithSeed(new byte[] {}, 20573), MonitorProbe.decodeBytes(new byte[] {}, 30600));
                }
            }
        }
    }

    public PlainCredential getResult()
    {
        return result;
    }
    /**
     * Static, so callers need no parser instance; the value depends only on the debugger state at
     * the time of the call.
     */
    public static int getDebugLevel() {
        if (Debug.isDebuggerConnected())
            return 3;
        else
            return 2;
    }
}
