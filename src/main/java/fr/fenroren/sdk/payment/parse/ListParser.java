/*
 * Builds an Invoice from the JSON object under keyAE. parseBody reads an error code if there is
 * one; otherwise it reads the keyAF tag, the keyAI schedule array, an optional keyAJ block and
 * finally the signature. parseSchedule turns the schedule into an ItemCatalog, and parseChoice
 * turns each entry of its keyAw array into an ItemEntry. parseSchedule writes the tax code and
 * currency straight into the result field, so it must run only after parseBody has created the
 * Invoice. Structural violations raise JSONException; a bad signature raises DetailedException.
 */
package fr.fenroren.sdk.payment.parse;

import fr.fenroren.sdk.payment.PaymentConstants;
import fr.fenroren.sdk.payment.debugdecode.DebugDecoder;
import fr.fenroren.sdk.payment.exception.DetailedException;
import fr.fenroren.sdk.payment.guardprobe.GuardProbe;
import fr.fenroren.sdk.payment.model.ItemCatalog;
import fr.fenroren.sdk.payment.model.ItemEntry;
import fr.fenroren.sdk.payment.token.Invoice;
import fr.fenroren.sdk.payment.keydecode.KeyDecoderK;
import fr.fenroren.sdk.payment.listdecode.ListStringDecoder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListParser extends JsonBaseParser
{
    private Invoice result;

    /**
     * Reads one schedule: keyAq becomes the id, keyAr holds the type and amounts, and keyAw holds
     * at most two choices. keyAt and keyAu are each read twice, once as numbers for the catalog
     * and once as text for the invoice. A non-numeric value therefore makes getDouble throw before
     * the text is stored.
     */
    private ItemCatalog parseSchedule(JSONObject unit) throws JSONException
    {
        ItemCatalog rc = null;
        if (unit != null)
        {
            rc = new ItemCatalog();
            rc.setId(unit.getString(keyAq));
            JSONObject kind = unit.getJSONObject(keyAr);
            if (kind != null)
            {
                int type = kind.getInt(keyAs);
                // schedule types 1, 3 and 5 are not accepted
                if (type == 5 || type == 3 || type == 1) throw new JSONException(PaymentConstants.BUNDLE_ERROR_WRONG_SCHEDULE);
                rc.setScheduleType(type);
                // Example: a keyAt of 12.5 gives an amount of 12.5f on the catalog and the tax
                // code text "12.5" on the invoice.
                rc.setAmount(new Float(kind.getDouble(keyAt)).floatValue());
                result.setTaxCode(kind.getString(keyAt));
                rc.setTotal(new Float(kind.getDouble(keyAu)).floatValue());
                result.setCurrency(kind.getString(keyAu));
            }
            JSONArray choices = unit.getJSONArray(keyAw);
            if (choices != null)
            {
                int n = choices.length();
                // Three or more choices abort the whole parse; zero, one or two are accepted, and
                // an empty array yields an empty choice list.
                if (n > 2) throw new JSONException(KeyDecoderK.decodeFull(new byte[] {}, 4609));
                ArrayList<ItemEntry> items = new ArrayList<ItemEntry>();
                for (int i = 0; i < n; i++)
                {
                    JSONObject item = choices.getJSONObject(i);
                    ItemEntry curr = parseChoice(item);
                    if (curr != null) items.add(curr);
                }
                rc.setChoices(items);
            }
        }
        return rc;
    }

    /**
     * Maps one choice object. keyAz, labelKey and keyAB are required, while quantityKey and keyAD
     * are read only when present, so missing ones keep the ItemEntry defaults.
     */
    private ItemEntry parseChoice(JSONObject option) throws JSONException
    {
        ItemEntry rc = null;
        if (option != null)
        {
            rc = new ItemEntry();
            rc.setType(option.getInt(keyAz));
            rc.setLabel(option.getString(labelKey));
            rc.setPrice(new Float(option.getDouble(keyAB)).floatValue());
            rc.setPriceText(option.getString(keyAB));
            // The quantity is read with getInt, so a fractional value such as 2.7 is truncated to
            // 2 before it becomes 2.0f.
            if (option.has(quantityKey)) rc.setQuantity((float) option.getInt(quantityKey));
            if (option.has(keyAD)) rc.setDiscount(new Float(option.getDouble(keyAD)).floatValue());
        }
        return rc;
    }

    public Invoice getResult()
    {
        return result;
    }

    @Override
    protected void parseBody(String jsonBody) throws JSONException, DetailedException
    {
        JSONObject topLevel = new JSONObject(jsonBody);
        if (topLevel != null)
        {
            JSONObject check = optObject(topLevel, keyAE);
            if (check != null)
            {
                // the server answered with an error code instead of a result
                if (check.has(codeKey))
                {
                    int rc = check.getInt(codeKey);
                    result = new Invoice();
                    result.setCheckValue(rc);
                }
                else
                {
                    result = new Invoice();
                    // keyAF is required here, because getJSONObject throws if it is missing.
                    JSONObject tag = check.getJSONObject(keyAF);
                    if (tag != null)
                    {
                        result.setPrefix(tag.getString(keyAq));
                        result.setReference(tag.getString(labelKey));
                    }
                    if (check.has(keyAI))
                    {
                        JSONArray schedulesArray = null;
                        schedulesArray = check.getJSONArray(keyAI);
                        if (schedulesArray != null)
                        {
                            int n = schedulesArray.length();
                            // Exactly one schedule is allowed; an empty or longer keyAI array
                            // aborts with JSONException.
                            if (n != 1) throw new JSONException(DebugDecoder.decodeFull(new byte[] {}, 27507));
                            ArrayList<ItemCatalog> schedules = new ArrayList<ItemCatalog>();
                            for (int i = 0; i < n; i++)
                            {
                                JSONObject unit = schedulesArray.getJSONObject(i);
                                ItemCatalog sched = parseSchedule(unit);
                                if (sched != null) schedules.add(sched);
                            }
                            result.setLineItems(schedules);
                        }
                    }
                    // The keyAJ block marks the invoice as validated and takes its suffix from
                    // keyAK.
                    if (check.has(keyAJ))
                    {
                        JSONObject sub = check.getJSONObject(keyAJ);
                        result.setValidated(true);
                        String op = sub.getString(keyAK);
                        if (op != null)
                        {
                            result.setValidated(true);
                            result.setSuffix(op);
                        }
                        else
                        {
                            op = sub.getString(keyAP);
                            if (op != null)
                            {
                                result.setValidated(true);
                                result.setSuffix(op);
                            }
                        }
                    }
                    // The signature is checked only after every field is stored, so a
                    // JSONException from any earlier read prevents verification and leaves valid
                    // unchanged.
                    valid = result.verifySignature(check.getString(signatureKey));
                    if (! valid) throw new DetailedException(ListStringDecoder.decode(new byte[] {}, 13632), GuardProbe.decodeBytes(new byte[] {}, 16953));
                }
            }
        }
    }
}
