/*
 * Builds the confirmation dialog body for an invoice. The constructor takes the two button labels
 * from PropertiesStore and stores the invoice. initViews then picks a message template and a
 * messageKind from whether the first item is active and has an entry, and formatMessage fills that
 * template with invoice fields. messageKind is the state shared between the two, so initViews must
 * set it before formatMessage reads it. A text set through setMessageText replaces the formatted
 * one and is reapplied after reset.
 */
package fr.fenroren.sdk.payment.ui;

import android.content.Context;
import android.os.Debug;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.fenroren.sdk.payment.config.PropertiesStore;
import fr.fenroren.sdk.payment.token.Invoice;
import fr.fenroren.sdk.payment.style.FontStyles;
import fr.fenroren.sdk.payment.style.Palette;

/**
 * Displays a dialog with a message built from invoice details.
 */
public class AmountMessageView extends ButtonPairView {

    /**
     * Recreated by every initViews call, so a reference kept from before a reset points to a view
     * that is no longer attached.
     */
    private TextView messageView;
    private Invoice details;

    /**
     * The invoice is stored before initViews runs, because initViews reads details straight away.
     */
    public AmountMessageView(Context context, Invoice details) {
       super(context, PropertiesStore.getValue(PropertiesStore.keyAe),
               PropertiesStore.getValue(PropertiesStore.keyZ));
        this.details = details;
        initViews();
    }

    /**
     * Holds only text passed to setMessageText, never the formatted template, so reset re-formats
     * the template first and then reapplies this value if it is non-empty.
     */
    private String messageText;

    /**
     * Selects the argument list in formatMessage: 0 is active with an entry, 1 is active without
     * an entry, 2 is inactive without an entry, 3 is inactive with an entry.
     */
    private int messageKind;

    public static int[] byteKey2 = new int[]{
            189, -137, 124, 174, -117, 30, 170, -95, 128, 172,
            -122, 37, 40, -59, 63, 171, -34, 127, 117, -20,
            30, 11, -39, 52, 176, -184, 144, 74, -100, 129, 38, -129,
            195, 68, -31, 91, 167, -123, 60, 171, -103, 37,
            80, -74, 191, 151, -19, 88, 181, -94, 65, 74,
            -191, 171, 5, -33, 141, 154, -121, 168, 139, -151,
            167, 111, -9, 152, 84, -30, 117, 106, -114, 198,
            124, -29, 61, 49, -37, 186, 82, -141, 62, 126,
            -43, 142, 96, -164, 144, 192, -17, 16
    };
    public static int numberKey110 = 9311;
    public static int numberKey26 = 9763;
    public static int numberKey32 = 7746;
    public static int numberKey42 = 7622;
    public static int numberKey52 = 5970;
    public static int numberKey62 = 5159;
    public static int numberKey72 = 574;
    public static int numberKey82 = 2792;
    public static int numberKey92 = 6554;
    public static int numberKey102 = 900;
    public static int numberKey112 = 7175;
    public static int numberKey122 = 6292;
    public static int numberKey132 = 4501;
    public static int numberKey142 = 2168;
    public static int numberKey152 = 2792;
    public static int numberKey162 = 7778;
    public static int numberKey172 = 4894;
    public static int numberKey182 = 9197;
    public static int numberKey192 = 7580;
    public static int numberKey202 = 1023;
    public static int numberKey212 = 9328;
    public static int numberKey222 = 2811;
    public static int numberKey232 = 6501;
    public static int numberKey242 = 2562;
    public static int numberKey252 = 6012;
    /**
     * Returns 3 while a debugger is attached and 2 otherwise.
     */
    public static int debuggerStatus() {
        return Debug.isDebuggerConnected() ? 3 : 2;
    }

    /**
     * Fills the message template with the invoice details and shows it.
     * @param msg the message template
     */
    private void formatMessage(String msg) {
        // With no invoice or no template, the text view keeps whatever it showed before.
        if (details == null || msg == null) {
            return;
        }

        String referenceId = details.getReference();
        String phone = details.getFirstItem().getPhone();
        String payerName = details.getFirstItem().getPayerName();

        // The maximum reference length comes from PropertiesStore; a limit of 8 turns ABCDEFGHIJ
        // into ABCDEFGH. A stored value that is not an integer is swallowed as
        // NumberFormatException, so the reference keeps its full length.
        try {
            int msl = Integer.parseInt(PropertiesStore.getValue(PropertiesStore.keyAV));
            if (referenceId.length() > msl) {
                referenceId = referenceId.substring(0, msl);
            }
        } catch (NumberFormatException err) {
        }


        // Each case passes its arguments in the order its template expects; a messageKind outside
        // 0 to 3 leaves the template unformatted and shows it as it is.
        switch (messageKind) {
            case 0:
                String contactName = titleForType(details.getFirstItem().getType());
                // The quantity is narrowed to int before the plural check.
                int itemCount = (int) details.getFirstItem().getEntry().getQuantity();
                String itemName;
                // With 3 items the noun comes from subtitleForType; with 1 or 0 the title from
                // titleForType is reused as the noun.
                if (itemCount > 1) {
                    itemName = subtitleForType(details.getFirstItem().getType());
                } else {
                    itemName = contactName;
                }
                msg = String.format(msg, new Object[]{referenceId, phone, itemCount,
                        itemName, payerName, contactName});
                break;
            case 1:
                contactName = titleForType(details.getFirstItem().getType());
                msg = String.format(msg, new Object[]{referenceId, phone, contactName});
                break;
            case 2:
                msg = String.format(msg, new Object[]{referenceId, phone});
                break;
            case 3:
                msg = String.format(msg, new Object[]{referenceId, phone, payerName});
                break;
        }
        messageView.setText(msg);
    }


    /**
     * Sets up UI
     */
    private void initViews() {
        showCloseButton();
        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        messageView.setTypeface(FontStyles.boldFont);
        messageView.setTextColor(Palette.charcoal);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(10, 0, 10, 0);

        // These params fill the parent and use buttonSpacing() as the bottom margin; attachView
        // applies them and adds the view to the button area.
        RelativeLayout.LayoutParams mvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mvParams.setMargins(0, 0, 0, buttonSpacing());
        attachView(messageView, mvParams);

        //compile the message data
        Invoice invoice = details;
        String pmsg;
        // Whether the first item is active picks between the keyG/keyF pair and the keyE/keyD
        // pair, and whether it has an entry picks within the pair.
        if (invoice.isFirstItemActive()) {
            if (invoice.getFirstItem().getEntry() != null) {
                pmsg = PropertiesStore.getValue(PropertiesStore.keyG);
                messageKind = 0;

            } else {
                pmsg = PropertiesStore.getValue(PropertiesStore.keyF);
                messageKind = 1;

            }
        } else {
            if (invoice.getFirstItem().getEntry() != null) {
                pmsg = PropertiesStore.getValue(PropertiesStore.keyE);
                messageKind = 3;

            } else {
                pmsg = PropertiesStore.getValue(PropertiesStore.keyD);
                messageKind = 2;

            }
        }

        formatMessage(pmsg);
    }

    /**
     * Resets the view, rebuilds its content and restores a message set earlier.
     */
    @Override
    public void reset() {
        // super.reset rebuilds the two buttons first. initViews then adds a fresh text view and
        // formats the template again, and a stored setMessageText value replaces that text.
        super.reset();
        initViews();
        if(!TextUtils.isEmpty(messageText)) {
            setMessageText(messageText);
        }
    }

    /**
     * Stores the text so reset can reapply it; an empty or null value is stored but is not
     * reapplied after reset.
     */
    public void setMessageText(String msg) {
        messageText = msg;
        messageView.setText(msg);
    }
}
