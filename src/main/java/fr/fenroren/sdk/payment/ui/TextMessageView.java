/*
 * Shows a fixed text between the two buttons of ButtonPairView, labeled from the PropertiesStore
 * keys keyAe and keyAa. The text is either the keyAi value or the string passed in. It is kept in
 * messageText, so reset can rebuild the text view after the parent has rebuilt its buttons.
 */
package fr.fenroren.sdk.payment.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.fenroren.sdk.payment.config.PropertiesStore;
import fr.fenroren.sdk.payment.style.FontStyles;
import fr.fenroren.sdk.payment.style.Palette;

/**
 * Displays a dialog with a predefined message.
 */
public class TextMessageView extends ButtonPairView {

    /**
     * The default message comes from keyAi.
     */
    public TextMessageView(Context context) {
        super(context, PropertiesStore.getValue(PropertiesStore.keyAe),
                PropertiesStore.getValue(PropertiesStore.keyAa));
        messageText = PropertiesStore.getValue(PropertiesStore.keyAi);
        buildMessageView(messageText);
    }
    /**
     * Same as the other constructor, but with text supplied by the caller.
     */
    public TextMessageView(Context context, String message) {
        super(context, PropertiesStore.getValue(PropertiesStore.keyAe),
                PropertiesStore.getValue(PropertiesStore.keyAa));
        messageText = message;
        buildMessageView(messageText);
    }

    /**
     * Sets up the message view
     * @param message the message to display
     */
    private void buildMessageView(String message) {
        // A new TextView is built each time and is not kept in a field, so this class never
        // changes the text after the view is built.
        TextView msgView = new TextView(getContext());
        msgView.setText(message);
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        msgView.setTypeface(FontStyles.boldFont);
        msgView.setTextColor(Palette.charcoal);
        msgView.setGravity(Gravity.CENTER);
        msgView.setPadding(10, 0, 10, 0);

        // Full-size params with buttonSpacing() as the bottom margin; attachView applies them and
        // adds the view to the button area.
        RelativeLayout.LayoutParams msgViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        msgViewParams.setMargins(0, 0, 0, buttonSpacing());
        attachView(msgView, msgViewParams);
    }

    /**
     * The source of the text for every rebuild.
     */
    private String messageText;

    public static int[] byteKey3 = new int[]{
            -129, 22, -66, -47, 34, -140, -45, 105, -142, -132,
            27, -76, -143, 85, -67, -192, 11, -129, -139, 166,
            -185, -108, 181, -95, -23, 43, -144, -195, 168, -151,
            -183, 112, -66, -17, 8, -92, -190, 187, -130, -54, 60,
            -46, -81, 85, -88, -105, 36, -39, -130, 31, -28,
            -169, 160, -155, -190, 180, -158, -124, 53, -168, -57,
            65, -26, -195, 60, -109, -93, 118, -146, -181, 63,
            -175, -152, 86, -33, -150, 29, -135, -37, 52, -115,
            -131, 100, -172, -171, 187, -117, -95, 73, -113
    };
    public static int numberKey111 = 5183;
    public static int numberKey27 = 5216;
    public static int numberKey33 = 4369;
    public static int numberKey43 = 2428;
    public static int numberKey53 = 3448;
    public static int numberKey63 = 9028;
    public static int numberKey73 = 3442;
    public static int numberKey83 = 5002;
    public static int numberKey93 = 9922;
    public static int numberKey103 = 8046;
    public static int numberKey113 = 8982;
    public static int numberKey123 = 9311;
    public static int numberKey133 = 3906;
    public static int numberKey143 = 7453;
    public static int numberKey153 = 2753;
    public static int numberKey163 = 7756;
    public static int numberKey173 = 7087;
    public static int numberKey183 = 6964;
    public static int numberKey193 = 4169;
    public static int numberKey203 = 9609;
    public static int numberKey213 = 8614;
    public static int numberKey223 = 3699;
    public static int numberKey233 = 2107;
    public static int numberKey243 = 9949;
    public static int numberKey253 = 88;

    @Override
    public void reset() {
        // The parent rebuilds the buttons first, then the text view is added again from
        // messageText.
        super.reset();
        buildMessageView(messageText);
    }
}
