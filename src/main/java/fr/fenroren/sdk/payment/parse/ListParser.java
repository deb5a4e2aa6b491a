package fr.fenroren.sdk.payment.parse;

import fr.fenroren.sdk.payment.PaymentConstants;
import fr.fenroren.sdk.payment.debugdecode.DebugDecoder;
import fr.fenroren.sdk.payment.exception.ApiException;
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

    private ItemCatalog parseSchedule(JSONObject unit) throws JSONException
    {
        ItemCatalog rc = null;
        if (unit != null)
        {
            rc = new ItemCatalog();
            rc.setId(unit.getString(KEY_ID));
            JSONObject kind = unit.getJSONObject(KEY_SCHEDULE);
            if (kind != null)
            {
                int type = kind.getInt(KEY_SCHEDULE_TYPE);
                // schedule types 1, 3 and 5 are not accepted
                if (type == 5 || type == 3 || type == 1) throw new JSONException(PaymentConstants.BUNDLE_ERROR_WRONG_SCHEDULE);
                rc.setScheduleType(type);
                rc.setAmount(new Float(kind.getDouble(KEY_AMOUNT)).floatValue());
                result.setAmountText(kind.getString(KEY_AMOUNT));
                rc.setTotal(new Float(kind.getDouble(KEY_TOTAL)).floatValue());
                result.setTotalText(kind.getString(KEY_TOTAL));
            }
            JSONArray choices = unit.getJSONArray(KEY_CHOICES);
            if (choices != null)
            {
                int n = choices.length();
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

    private ItemEntry parseChoice(JSONObject option) throws JSONException
    {
        ItemEntry rc = null;
        if (option != null)
        {
            rc = new ItemEntry();
            rc.setType(option.getInt(KEY_CHOICE_TYPE));
            rc.setLabel(option.getString(KEY_LABEL));
            rc.setPrice(new Float(option.getDouble(KEY_PRICE)).floatValue());
            rc.setPriceText(option.getString(KEY_PRICE));
            if (option.has(KEY_QUANTITY)) rc.setQuantity((float) option.getInt(KEY_QUANTITY));
            if (option.has(KEY_DISCOUNT)) rc.setDiscount(new Float(option.getDouble(KEY_DISCOUNT)).floatValue());
        }
        return rc;
    }

    public Invoice getResult()
    {
        return result;
    }

    @Override
    protected void parseBody(String jsonBody) throws JSONException, ApiException
    {
        JSONObject topLevel = new JSONObject(jsonBody);
        if (topLevel != null)
        {
            JSONObject check = optObject(topLevel, NODE_LIST);
            if (check != null)
            {
                // the server answered with an error code instead of a result
                if (check.has(KEY_ERROR_CODE))
                {
                    int rc = check.getInt(KEY_ERROR_CODE);
                    result = new Invoice();
                    result.setErrorCode(rc);
                }
                else
                {
                    result = new Invoice();
                    JSONObject tag = check.getJSONObject(KEY_PRODUCT);
                    if (tag != null)
                    {
                        result.setProductId(tag.getString(KEY_ID));
                        result.setProductLabel(tag.getString(KEY_LABEL));
                    }
                    if (check.has(KEY_SCHEDULES))
                    {
                        JSONArray schedulesArray = null;
                        schedulesArray = check.getJSONArray(KEY_SCHEDULES);
                        if (schedulesArray != null)
                        {
                            int n = schedulesArray.length();
                            if (n != 1) throw new JSONException(DebugDecoder.decodeFull(new byte[] {}, 27507));
                            ArrayList<ItemCatalog> schedules = new ArrayList<ItemCatalog>();
                            for (int i = 0; i < n; i++)
                            {
                                JSONObject unit = schedulesArray.getJSONObject(i);
                                ItemCatalog sched = parseSchedule(unit);
                                if (sched != null) schedules.add(sched);
                            }
                            result.setSchedules(schedules);
                        }
                    }
                    if (check.has(KEY_OPERATOR))
                    {
                        JSONObject sub = check.getJSONObject(KEY_OPERATOR);
                        result.setOperatorPresent(true);
                        String op = sub.getString(KEY_OPERATOR_CODE);
                        if (op != null)
                        {
                            result.setOperatorPresent(true);
                            result.setOperator(op);
                        }
                        else
                        {
                            op = sub.getString(KEY_OPERATOR_NAME);
                            if (op != null)
                            {
                                result.setOperatorPresent(true);
                                result.setOperator(op);
                            }
                        }
                    }
                    valid = result.matches(check.getString(KEY_SIGNATURE));
                    if (! valid) throw new ApiException(ListStringDecoder.decode(new byte[] {}, 13632), GuardProbe.decodeBytes(new byte[] {}, 16953));
                }
            }
        }
    }
}
