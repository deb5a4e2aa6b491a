/*
 * Base for the JSON reply parsers. Callers use handle, which rejects a null or empty body with
 * DetailedException and then delegates to the subclass parseBody. Subclasses share optObject and
 * the valid flag.
 */
package fr.fenroren.sdk.payment.parse;

import android.text.TextUtils;

import fr.fenroren.sdk.payment.exception.DetailedException;
import fr.fenroren.sdk.payment.strdecode.TextDecoder;
import fr.fenroren.sdk.payment.strings5.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonBaseParser implements ResponseKeys
{

    protected static final String nodeName = TextDecoder.decrypt(new byte[] {}, 7485);

    /**
     * Holds the last signature check result; only subclasses set it in parseBody, so it stays
     * false until a signed reply has been processed.
     */
    protected boolean valid;

    protected abstract void parseBody(String jsonBody) throws JSONException, DetailedException;

    public void handle(String jsonBody) throws JSONException, DetailedException
    {
        if (TextUtils.isEmpty(jsonBody)) throw new DetailedException(StringDecoder.decode(new byte[] {}, 34453));
        parseBody(jsonBody);
    }

    // returns null when the key is absent or not an object
    protected JSONObject optObject(JSONObject target, String key)
    {
        JSONObject rc = null;
        try
        {
            rc = target.getJSONObject(key);
        }
        catch (Exception e) {}
        return rc;
    }
}
